/*
 * Keeps the value each drag started from, so each move computes its result from that start and the
 * whole drag so far rather than adding up steps, and shows the result as text in one popup centred
 * over the anchor.
 */
package gesture

import android.app.Activity
import android.graphics.Color
import android.media.AudioManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.blankj.utilcode.util.VolumeUtils

/**
 * Brightness and volume for the player's vertical drags, with an indicator over the player. The
 * drag distance counts from the touch down, so a drag works from the value read at its first
 * event; release() ends the drag.
 */
class VolumeBrightnessController(private val activity: Activity) {

    /**
     * -1 means no drag is under way; a start is stored only while the field is negative, and
     * release restores -1.
     */
    private var startBrightness = -1
    private var startVolume = -1f
    private var anchor: View? = null
    private var indicator: PopupWindow? = null

    /**
     * Starts a brightness drag at brightness (0-100). Later calls in the same drag keep the start.
     */
    fun begin(anchor: View, brightness: Int) {
        this.anchor = anchor
        if (startBrightness < 0) startBrightness = brightness
    }

    /**
     * The brightness (0-100) for a drag of dyPercent of the view height, downwards positive, so
     * dragging up brightens.
     */
    fun computeValue(dyPercent: Int): Int {
        // Example: a drag begun at 60 that moves up a quarter of the height (dyPercent -25) gives
        // 85; a drag of 80 downwards gives -20, clamped to 0.
        val value = (startBrightness - dyPercent).coerceIn(0, 100)
        anchor?.let { show(it, "亮度 $value%") }
        return value
    }

    /**
     * The music volume at the start of the current drag.
     */
    fun currentValue(): Float {
        // Queried from the system only on the first call of a drag; later calls return the stored
        // value until release.
        if (startVolume < 0) startVolume = VolumeUtils.getVolume(AudioManager.STREAM_MUSIC).toFloat()
        return startVolume
    }

    /**
     * Shows the volume as percent (0-100).
     */
    fun update(anchor: View, percent: Float) {
        show(anchor, "音量 ${percent.toInt()}%")
    }

    fun hideIndicator() {
        indicator?.dismiss()
    }

    fun release() {
        startBrightness = -1
        startVolume = -1f
    }

    private fun show(anchor: View, text: String) {
        // The popup and its TextView are built on the first show and reused, so later calls only
        // replace the text.
        val popup = indicator ?: PopupWindow(
            TextView(activity).apply {
                setTextColor(Color.WHITE)
                setBackgroundColor(0x99000000.toInt())
                setPadding(40, 20, 40, 20)
            },
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).also { indicator = it }
        (popup.contentView as TextView).text = text
        if (!popup.isShowing) popup.showAtLocation(anchor, Gravity.CENTER, 0, 0)
    }
}
