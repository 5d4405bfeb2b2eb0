/*
 * Shows a row of three small colored bars and, while started, keeps re-laying each bar vertically
 * from its own endlessly repeating animator. startAnimations makes the view visible and rebuilds
 * one ValueAnimator per child; each frame callback goes through bounceChild, which acts at most
 * every 150 ms per bar. stopAnimations hides the view and cancels the animators, and detaching
 * from the window also cancels them and empties the list.
 */
package app.episode

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.scale.ScaleUtils
import app.util.AppUtils
import com.taldazo.note18.R
import kotlin.jvm.internal.Ref

class EpisodeAnimView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * One animator per child after startAnimations, kept so they can be cancelled and their
     * listeners, which capture the child views, removed.
     */
    private val animators = ArrayList<ValueAnimator>()

    init {
        addDivider()
        addDivider()
        addDivider()
    }

    fun addDivider() {
        val divider = View(context)
        val margin = resources.getDimensionPixelSize(R.dimen.w)
        val layoutParams = LayoutParams(margin, resources.getDimensionPixelSize(R.dimen.e0))
        layoutParams.marginEnd = resources.getDimensionPixelSize(R.dimen.w)
        divider.setBackgroundColor(AppUtils.getColorValue(R.color.d))
        addView(divider, layoutParams)
    }

    fun startAnimations() {
        visibility = VISIBLE
        // Cancelling the old set first keeps repeated calls from stacking a second animator on the
        // same child.
        animators.forEach { it.cancel(); it.removeAllUpdateListeners() }
        animators.clear()
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            val animator = ValueAnimator.ofFloat(0f, 1f)
            // A mutable box lets the listener lambda store the last repositioning time; starting
            // it at now delays each bar's first move by one period.
            val lastRepeat = Ref.LongRef()
            lastRepeat.element = System.currentTimeMillis()
            animator.addUpdateListener { valueAnimator ->
                bounceChild(lastRepeat, 150, child, valueAnimator)
            }
            animator.repeatCount = ValueAnimator.INFINITE
            animator.start()
            animators.add(animator)
        }
    }

    fun stopAnimations() {
        visibility = GONE
        for (a in animators) {
            a.cancel()
            a.removeAllUpdateListeners()
        }
    }

    // Repositions the child vertically at most once per repeat period.
    private fun bounceChild(
        lastRepeat: Ref.LongRef, repeatPeriod: Int, child: View, valueAnimator: ValueAnimator
    ) {
        // For example, if the animator started at t, a frame at t+160 ms passes (160 ≥ 150) and
        // resets the stamp, and a frame at t+200 ms then waits.
        if (System.currentTimeMillis() - lastRepeat.element >= repeatPeriod) {
            lastRepeat.element = System.currentTimeMillis()
            val offset = resources.getDimensionPixelSize(R.dimen.e0) * ScaleUtils.scale()
            child.layout(
                child.left, offset.toInt(), child.right, child.height + offset.toInt()
            )
        }
    }

    override fun onDetachedFromWindow() {
        for (a in animators) {
            a.cancel()
            a.removeAllUpdateListeners()
        }
        animators.clear()
        super.onDetachedFromWindow()
    }
}
