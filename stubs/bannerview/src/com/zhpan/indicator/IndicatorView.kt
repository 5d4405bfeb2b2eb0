/*
 * Stand-in for IndicatorView (com.zhpan.indicator, zhpanvip's viewpagerindicator), the page
 * indicator that goes with BannerViewPager. It is published on JitPack only, not on Maven Central,
 * so it cannot be had here. Written from the app's calls in HomeTabAdapter and HomeTabPageCallback,
 * which use the library's obfuscated one-letter member names; each member below keeps the name the
 * app calls and says which setting it is. It draws one slider per page and highlights the current
 * page's slider, following the pager's scroll.
 */
package com.zhpan.indicator

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class IndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private val argbEvaluator = ArgbEvaluator()
    private val density = resources.displayMetrics.density

    private var normalColor = Color.LTGRAY
    private var checkedColor = Color.WHITE
    private var normalWidth = 8 * density
    private var checkedWidth = 8 * density
    private var sliderGap = 8 * density
    private var slideMode = MODE_NORMAL
    private var indicatorStyle = STYLE_CIRCLE
    private var pageSize = 0
    private var currentPosition = 0
    private var pageOffset = 0f

    /** setSliderColor: colours of the other pages' sliders and of the current page's slider. */
    fun i(normalColor: Int, checkedColor: Int): IndicatorView {
        this.normalColor = normalColor
        this.checkedColor = checkedColor
        return this
    }

    /** setSliderWidth: widths of the other pages' sliders and of the current page's slider, in px. */
    fun m(normalWidth: Float, checkedWidth: Float): IndicatorView {
        this.normalWidth = normalWidth
        this.checkedWidth = checkedWidth
        return this
    }

    /** setSliderGap: the space between two sliders, in px. */
    fun k(gap: Float): IndicatorView {
        sliderGap = gap
        return this
    }

    /** setSlideMode: MODE_NORMAL jumps to the new page, MODE_SCALE follows the scroll. */
    fun h(mode: Int): IndicatorView {
        // Only MODE_SCALE follows the scroll here and any other value acts as MODE_NORMAL, while
        // the library also has smooth, worm and colour modes.
        slideMode = mode
        return this
    }

    /** setIndicatorStyle: STYLE_CIRCLE dots or STYLE_ROUND_RECT bars. */
    fun f(style: Int): IndicatorView {
        // Only STYLE_ROUND_RECT draws bars and any other value draws circles, while the library
        // also has a dash style.
        indicatorStyle = style
        return this
    }

    /** setPageSize: the number of pages. */
    fun g(size: Int): IndicatorView {
        pageSize = size
        return this
    }

    /** notifyDataChanged: draws again from the first page with the settings made so far. */
    fun c() {
        currentPosition = 0
        pageOffset = 0f
        requestLayout()
        invalidate()
    }

    /** onPageScrolled: position is the real page the scroll starts from. */
    fun b(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (slideMode == MODE_SCALE && pageSize > 0) {
            currentPosition = position % pageSize
            pageOffset = positionOffset
            invalidate()
        }
    }

    /** onPageSelected. */
    fun e(position: Int) {
        if (pageSize > 0 && (slideMode != MODE_SCALE || pageOffset == 0f)) {
            currentPosition = position % pageSize
            pageOffset = 0f
            invalidate()
        }
    }

    private fun sliderHeight(): Float =
        if (indicatorStyle == STYLE_ROUND_RECT) normalWidth / 2 else maxOf(normalWidth, checkedWidth)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = if (pageSize > 0) {
            (pageSize - 1) * (normalWidth + sliderGap) + checkedWidth
        } else 0f
        setMeasuredDimension(
            resolveSize((width + paddingLeft + paddingRight).toInt(), widthMeasureSpec),
            resolveSize((sliderHeight() + paddingTop + paddingBottom).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (pageSize <= 0) {
            return
        }
        val height = sliderHeight()
        val top = (getHeight() - height) / 2
        val next = (currentPosition + 1) % pageSize
        var left = paddingLeft.toFloat()
        for (index in 0 until pageSize) {
            // How much this slider is the current one: 1 for the current page, 0 for the others,
            // in between for the two pages of a scroll.
            val weight = when {
                index == currentPosition && index == next -> 1f
                index == currentPosition -> 1f - pageOffset
                index == next -> pageOffset
                else -> 0f
            }
            val width = normalWidth + (checkedWidth - normalWidth) * weight
            paint.color = argbEvaluator.evaluate(weight, normalColor, checkedColor) as Int
            if (indicatorStyle == STYLE_ROUND_RECT) {
                rect.set(left, top, left + width, top + height)
                canvas.drawRoundRect(rect, height / 2, height / 2, paint)
            } else {
                canvas.drawCircle(left + width / 2, top + height / 2, minOf(width, height) / 2, paint)
            }
            left += width + sliderGap
        }
    }

    companion object {
        const val MODE_NORMAL = 0
        const val MODE_SCALE = 4
        const val STYLE_CIRCLE = 0
        const val STYLE_ROUND_RECT = 4
    }
}
