/*
 * Gives fragments a shared setup: layoutView inflates the view, onViewCreated runs initView, init
 * and bindEvent in that order and registers with EventBus only when isRegisterEventBus() allows
 * it, and onDestroy unregisters. ViewModels come from a factory built on BaseApplication.context.
 */
package com.taldazo.note18.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : Fragment() {

    open fun isRegisterEventBus() = false

    private fun setRegisterEventBus(r: Boolean) {
        // The isRegistered check matters because onViewCreated can run again for a recreated view,
        // and EventBus refuses to register the same subscriber twice.
        if (r && !EventBus.getDefault().isRegistered(this )) {
            EventBus.getDefault().register(this )
        }
    }

    open fun switchEditStatus(isVisible: Boolean): Boolean {
        return true
    }

    open fun <T : ViewModel> getViewModel(modelClass: Class<T>): T {
        return getViewModel(this .viewModelStore, modelClass)
    }

    abstract fun layoutView(inflater: LayoutInflater, container: ViewGroup?): View

    open fun <T : ViewModel> getViewModel(store: ViewModelStore, modelClass: Class<T>): T {
        // Requires BaseApplication.context to be set; passing an activity's store shares one
        // instance across its fragments.
        return ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.context)).get(modelClass)
    }

    open fun isFragmentNotActive(): Boolean {
        // True when there is no activity, the activity is finishing or destroyed, or the fragment
        // is detached, not added or being removed.
        return activity == null || (activity != null && activity!!.isFinishing) || (activity != null && activity!!.isDestroyed) || this .isDetached || !this .isAdded ||
                this .isRemoving
    }

    /** isFragmentNotActive() read as a property, as some fragments do. */
    val isFragmentNotActive: Boolean
        /**
         * A separate JVM name avoids a clash with the signature of the isFragmentNotActive()
         * method.
         */
        @JvmName("isFragmentNotActiveValue") get() = isFragmentNotActive()

    open fun init(savedInstanceState: Bundle? ) {}
    open fun initView(rootView: View ) {}
    open fun bindEvent() {}
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return layoutView(inflater, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState);
        initView(view)
        init(savedInstanceState)
        bindEvent()
        val register = isRegisterEventBus()
        setRegisterEventBus (register)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this )) {
            EventBus.getDefault().unregister(this )
        }
    }


}
