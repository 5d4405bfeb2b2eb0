/*
 * Builds its view in code, with no layout resource: a FrameLayout holding one ProgressBar centered
 * at wrap_content size. Once the view exists, the dialog window gets a transparent background, so
 * only the spinner shows over the activity.
 */
package com.taldazo.note18.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment

/**
 * Loading dialog: a spinner over the screen until the activity dismisses it.
 */
class CommonLoadingDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = FrameLayout(inflater.context)
        layout.addView(
            ProgressBar(inflater.context),
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        )
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Touching outside does not dismiss; only the activity (or back) closes it.
        dialog?.setCanceledOnTouchOutside(false)
        // dialog is null when the fragment is added as a plain fragment instead of being shown as
        // a dialog; the safe calls then skip this setting and the one above.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
