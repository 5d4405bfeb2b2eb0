/*
 * Search screen: pressing the keyboard's search action with non-empty text posts a SearchKeyEvent
 * on EventBus, and onSearchKeyEvent handles it on the main thread. The first search adds a result
 * fragment tagged "SearchResult" on the back stack, and later searches pass the key to that same
 * fragment. Each handled search is also stored as history through SearchViewModel. Cancel pops the
 * result fragment when it exists and otherwise closes the screen. The keyboard is shown on resume
 * and hidden on stop and after each search.
 */
package com.taldazo.note18

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import app.util.AppUtils
import app.viewmodel.SearchViewModel
import com.taldazo.note18.base.BaseActivity
import com.taldazo.note18.fragment.SearchResultFragment
import com.taldazo.note18.network.response.SearchKeyEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchActivity : BaseActivity() {
    private val viewModel: SearchViewModel by lazy { getViewModel(SearchViewModel::class.java) }

    override fun getLayoutId(): Int {
        return R.layout.j
    }

    override fun initViews() {
        super.initViews()
        etSearch = findViewById(R.id.b0)
        tvSearchCancel = findViewById(R.id.o4)
    }

    override fun initData() {
        super.initData()
        tvSearchCancel.setOnClickListener { onCancelClick(it) }
        etSearch.setOnEditorActionListener { v, actionId, event ->
            onEditorAction(v, actionId, event)
        }
    }

    override fun onStop() {
        super.onStop()
        hideKeyboard()
    }

    override fun onResume() {
        super.onResume()
        // Posting delays focus until the view has been handled by the message queue, after which
        // the keyboard is requested.
        etSearch.post { focusAndShowKeyboard() }
    }

    private fun focusAndShowKeyboard() {
        etSearch.requestFocusFromTouch()
        AppUtils.showSoftInput2(etSearch)
    }

    private fun hideKeyboard() {
        AppUtils.hideSoftInput(etSearch)
    }


    /**
     * Always returns false, so the action is never reported as consumed; empty text posts nothing.
     */
    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        val searchKey = etSearch.text.toString()
        if (TextUtils.isEmpty(searchKey)) {
            return false
        }
        when (actionId) {
            EditorInfo.IME_ACTION_SEARCH -> {
                EventBus.getDefault().post(SearchKeyEvent(searchKey))
            }
        }
        return false
    }

    private fun onCancelClick(v: View) {
        // With results open, cancel pops them and clears the text, going back to the plain search
        // view instead of closing.
        if (supportFragmentManager.findFragmentByTag("SearchResult") != null) {
            supportFragmentManager.popBackStack()
            etSearch.setText("")
        } else {
            finish()
        }
    }

    private lateinit var etSearch: EditText
    private lateinit var tvSearchCancel: TextView

    /**
     * Runs on the main thread, since it changes views and fragment transactions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchKeyEvent(event: SearchKeyEvent) {
        etSearch.setText(event.key)
        viewModel.insertHistory(event.key)
        val fragment =
            supportFragmentManager.findFragmentByTag("SearchResult") as SearchResultFragment?
        if (fragment == null) {
            val bundle = Bundle()
            bundle.putString("SearchKey", event.key)
            supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(
                    R.anim.b, R.anim.d,
                    R.anim.c, R.anim.d
                )
                .add(
                    R.id.y0,
                    SearchResultFragment::class.java, bundle, "SearchResult"
                )
                .commit()
        } else {
            fragment.searchResult(event.key)
        }
        // The key is also written into the field, so a search posted from elsewhere shows its text
        // too.
        hideKeyboard()
    }
}
