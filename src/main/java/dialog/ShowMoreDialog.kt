/*
 * Title-less dialog whose window is restyled each time a view is set: transparent, placed on the
 * end edge, wrap_content wide and full height.
 */
package dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window

/**
 * The player's "more" panel: a dialog that stands along the right edge of the screen, full height.
 */
class ShowMoreDialog(activity: Activity) : Dialog(activity) {

    private var content: View? = null

    init {
        // Runs in init, before any content is set, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun setContentView(view: View) {
        content = view
        super.setContentView(view)
        // Only this View overload applies the window settings; setContentView with a layout id
        // skips them.
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.END)
            setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    fun contentView(): View? = content
}
