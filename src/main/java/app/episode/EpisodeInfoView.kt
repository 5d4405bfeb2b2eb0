/*
 * Builds a white info panel with a title and three labeled text lines that slides up into place
 * and back down. setInfo fills the texts and colors each line after its three-character label.
 * show and hide animate translationY between 2000 and 0 over 200 ms and set the showing flag
 * immediately, so isShowing reports the last request rather than whether the slide has finished.
 * The close button only calls hide.
 */
package app.episode

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.AppUtils
import com.taldazo.note18.R

class EpisodeInfoView(
    context: Context, attrs: AttributeSet?
) : RelativeLayout(context, attrs) {

    private val titleView: TextView
    private val directorView: TextView
    private val actorView: TextView
    private val introView: TextView
    private val closeButton: View

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.C0, this, true)
        view.setBackgroundColor(Color.WHITE)

        titleView = view.findViewById(R.id.H)
        directorView = view.findViewById(R.id.G)
        actorView = view.findViewById(R.id.E)
        introView = view.findViewById(R.id.F)
        closeButton = view.findViewById(R.id.D)

        closeButton.setOnClickListener { onCloseClick(it) }
    }

    private var shown = false

    val isShowing: Boolean
        get() = shown

    fun onCloseClick(view: View) {
        hide()
    }

    fun hide() {
        shown = false
        val animator = ObjectAnimator.ofFloat(this, "translationY", 0f, 2000f)
        animator.duration = 200
        animator.interpolator = AccelerateInterpolator()
        animator.start()
    }

    fun show() {
        shown = true
        val animator = ObjectAnimator.ofFloat(this, "translationY", 2000f, 0f)
        animator.duration = 200
        animator.interpolator = DecelerateInterpolator()
        animator.start()
    }

    fun setInfo(title: String?, director: String?, actor: String?, intro: String?) {
        // Null parts become empty text, so the label always remains; for example, a null director
        // gives just the label, of length 3.
        val directorStr = "导演：${director ?: ""}"
        val actorStr = "演员：${actor ?: ""}"
        val introStr = "简介：${intro ?: ""}"

        titleView.text = title
        // Passing the full length makes the color span cover everything after the label: "导演：Lee"
        // has length 6, so characters 3 to 6 ("Lee") are colored.
        directorView.text = buildSpannable(directorStr, directorStr.length)
        actorView.text = buildSpannable(actorStr, actorStr.length)
        introView.text = buildSpannable(introStr, introStr.length)
    }

    private fun buildSpannable(str: String, i: Int): SpannableString? {
        if (TextUtils.isEmpty(str)) {
            return null
        }
        val spannable = SpannableString(str)
        // Strings shorter than three characters get no span, and a bare label of length 3 gets an
        // empty span from 3 to 3.
        if (3 > i) {
            return spannable
        } else {
            spannable.setSpan(
                ForegroundColorSpan(AppUtils.getColorValue(R.color.p)),
                3,
                i,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }
}
