/*
 * Shows a message dialog with a confirm button and an optional cancel button. Callers pass texts
 * and listeners through setDialogData, either before the fragment is shown or after, and the
 * values are kept in fields. initData applies them to the views, but only after onViewCreated has
 * looked the views up and set isInitialized. Each button runs the caller's listener, if any, and
 * then dismisses the dialog.
 */
package com.taldazo.note18.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.taldazo.note18.R as AppResources
import listener.NoDoubleClickListener

class CommonDialogFragment : DialogFragment() {

    private var msg: String? = null
    private var confirm: String? = null
    private var cancel: String? = null
    private var confirmClick: View.OnClickListener? = null
    private var cancelClick: View.OnClickListener? = null

    private lateinit var tvMsg: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvConfirm: TextView
    private lateinit var divider: View
    /**
     * Set at the end of onViewCreated, because before that the lateinit views are unassigned and
     * initData must not touch them.
     */
    private var isInitialized = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, AppResources.style.b)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(AppResources.layout.r, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping outside the dialog does not close it.
        dialog?.setCanceledOnTouchOutside(false)

        val window = dialog?.window
        val decorView = window?.decorView
        // Zeroing the decor padding stops the window's default inset from taking space out of the
        // width set below.
        decorView?.setPadding(0, 0, 0, 0)

        val params = window?.attributes
        // The width comes from a dimension resource, and the height follows the layout's content.
        params?.width = requireContext().resources.getDimensionPixelSize(AppResources.dimen.J)
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Assigning the attributes back is what makes the window apply the new width and height.
        window?.attributes = params

        tvMsg = view.findViewById(AppResources.id.U4)
        tvCancel = view.findViewById(AppResources.id.S4)
        tvConfirm = view.findViewById(AppResources.id.T4)
        divider = view.findViewById(AppResources.id.a6)

        isInitialized = true
        initData()
    }

    private fun initData() {
        if (!isInitialized) return

        // While msg is null or empty, nothing is bound and the views keep their layout defaults.
        if (!TextUtils.isEmpty(msg)) {
            tvMsg.text = msg
            // An empty confirm leaves the button's layout text in place.
            if (!TextUtils.isEmpty(confirm)) {
                tvConfirm.text = confirm
            }

            tvConfirm.setOnClickListener(object : NoDoubleClickListener {
                override fun onClick(view: View) {
                    super.onClick(view)
                    // The caller's listener runs before dismiss, while the dialog is still
                    // showing.
                    confirmClick?.onClick(view)
                    dismiss()
                }
            })

            // With no cancel text, both the cancel button and its divider are hidden, leaving only
            // the confirm button.
            if (TextUtils.isEmpty(cancel)) {
                tvCancel.visibility = View.GONE
                divider.visibility = View.GONE
                return
            } else {
                tvCancel.visibility = View.VISIBLE
                divider.visibility = View.VISIBLE

                tvCancel.text = cancel
                tvCancel.setOnClickListener(object : NoDoubleClickListener {
                    override fun onClick(view: View) {
                        super.onClick(view)
                        cancelClick?.onClick(view)
                        dismiss()
                    }
                })
            }
        }
    }

    /**
     * Only msg is required, and the other arguments default to null, so a bare call gives a single
     * confirm button.
     */
    fun setDialogData(
        msg: String,
        confirm: String? = null,
        confirmClick: View.OnClickListener? = null,
        cancel: String? = null,
        cancelClick: View.OnClickListener? = null
    ) {
        this.msg = msg
        this.confirm = confirm
        this.confirmClick = confirmClick
        this.cancel = cancel
        this.cancelClick = cancelClick

        // 兼容处理：如果此时Dialog已经创建好了，直接刷新UI；如果是刚new出来，等 onViewCreated 回调时会自动读 initData
        initData()
    }
}
