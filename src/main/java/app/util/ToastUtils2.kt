/*
 * Keeps one Toast for the process. The first call creates it with LENGTH_LONG and that call's
 * context; later calls only set the new text and show it again. Exceptions are printed and
 * dropped.
 */
package app.util

import android.content.Context
import android.widget.Toast

object ToastUtils2 {
    private var toast: Toast? = null


    fun showToast(context: Context, message: String) {
        try {
            if (toast == null) {
                toast = Toast.makeText(context, message, Toast.LENGTH_LONG)
            } else {
                toast!!.setText(message)
            }
            toast?.show()
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    /** The name the download dialog calls showToast by. */
    fun show(context: Context, message: String) = showToast(context, message)
}
