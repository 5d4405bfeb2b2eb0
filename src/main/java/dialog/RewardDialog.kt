/*
 * Inflates dialog_reward in init. Cancel dismisses the dialog, and confirm does nothing until
 * setOnConfirmClickListener attaches the caller's listener.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import com.taldazo.note18.R
import listener.NoDoubleClickListener

/**
 * 下载前的激励提示：观看一段广告后即可下载。确认后对话框保持打开，由调用方在广告结束后关闭。
 */
class RewardDialog(context: Context) : Dialog(context) {

    init {
        setContentView(R.layout.dialog_reward)
        findViewById<View>(R.id.reward_cancel)?.setOnClickListener { dismiss() }
    }

    fun setOnConfirmClickListener(listener: NoDoubleClickListener) {
        // If the layout has no confirm view, the safe call skips it.
        findViewById<View>(R.id.reward_confirm)?.setOnClickListener(listener)
    }
}
