/*
 * Stand-in for BannerViewPager (com.zhpan.bannerview, zhpanvip's BannerViewPager 3.x). The library
 * is published on JitPack only, not on Maven Central, so it cannot be had here. Written from the
 * app's calls in HomeTabAdapter, which uses the library's obfuscated one- and two-letter member
 * names; each member below keeps the name the app calls and says which setting it is. It does the
 * work on a ViewPager2: pages of the given adapter, auto-play and looping, page margin, reveal width
 * and scaled side pages, round corners, page clicks and page-change callbacks in real positions.
 */
package com.zhpan.bannerview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class BannerViewPager<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), DefaultLifecycleObserver {

    /** Told of a tap on a page, with the page's real position. */
    fun interface OnPageClickListener {
        fun onPageClick(clickedView: View, position: Int)
    }

    private val viewPager = ViewPager2(context)
    private var bannerAdapter: BaseBannerAdapter<T>? = null
    private var autoPlay = false
    private var canLoop = false
    private var disallowParentIntercept = false
    private var stopLoopWhenDetached = false
    /**
     * Always DEFAULT_INTERVAL here, as this stub has no setter for it, while the library's
     * setInterval lets it change.
     */
    private var interval = DEFAULT_INTERVAL
    private var scrollDuration = 0
    private var pageMargin = 0
    private var roundCorner = 0
    private var revealLeft = 0
    private var revealRight = 0
    private var pageStyle = PAGE_STYLE_NORMAL
    private var indicatorVisibility = View.GONE
    private var pageClickListener: OnPageClickListener? = null
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    private var lifecycle: Lifecycle? = null
    private var looping = false
    private var scrollAnimator: ValueAnimator? = null

    private val loopTask = Runnable { showNextPage() }

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                pageChangeCallback?.onPageScrolled(realPosition(position), positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                pageChangeCallback?.onPageSelected(realPosition(position))
            }

            override fun onPageScrollStateChanged(state: Int) {
                pageChangeCallback?.onPageScrollStateChanged(state)
                // A finger on the banner pauses auto-play until the pages settle again.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING && !viewPager.isFakeDragging) {
                    stopLoop()
                } else if (state == ViewPager2.SCROLL_STATE_IDLE && !looping) {
                    startLoop()
                }
            }
        })
    }

    /** setAdapter: the adapter that builds and binds the pages. */
    fun X(adapter: BaseBannerAdapter<T>): BannerViewPager<T> {
        bannerAdapter = adapter
        return this
    }

    /** setLifecycleRegistry: auto-play pauses with the lifecycle and stops when it is destroyed. */
    fun P(lifecycle: Lifecycle?): BannerViewPager<T> {
        this.lifecycle?.removeObserver(this)
        this.lifecycle = lifecycle
        lifecycle?.addObserver(this)
        return this
    }

    /** setAutoPlay: turn to the next page every DEFAULT_INTERVAL ms. */
    fun M0(autoPlay: Boolean): BannerViewPager<T> {
        this.autoPlay = autoPlay
        return this
    }

    /** setCanLoop: after the last page comes the first one again, both ways. */
    fun a0(canLoop: Boolean): BannerViewPager<T> {
        this.canLoop = canLoop
        return this
    }

    /** setScrollDuration: how long an automatic page turn takes, in ms. */
    fun G0(duration: Int): BannerViewPager<T> {
        scrollDuration = duration
        return this
    }

    /** disallowParentInterceptDownEvent: a touch that starts on the banner stays with the banner. */
    fun Y(disallow: Boolean): BannerViewPager<T> {
        disallowParentIntercept = disallow
        return this
    }

    /**
     * setIndicatorVisibility: this stand-in draws no indicator of its own (the app brings its own
     * IndicatorView and hides the built-in one), so the value is only kept.
     */
    fun w0(visibility: Int): BannerViewPager<T> {
        indicatorVisibility = visibility
        return this
    }

    /** stopLoopWhenDetachedFromWindow: auto-play stops while the banner is off the window. */
    fun Z(stop: Boolean): BannerViewPager<T> {
        stopLoopWhenDetached = stop
        return this
    }

    /** setPageMargin: the gap between pages, in px. */
    fun C0(margin: Int): BannerViewPager<T> {
        pageMargin = margin
        return this
    }

    /** setRoundCorner: the corner radius of every page, in px. */
    fun v0(radius: Int): BannerViewPager<T> {
        roundCorner = radius
        return this
    }

    /** setRevealWidth: how much of the side pages shows left and right, in px (multi-page styles). */
    fun B0(left: Int, right: Int): BannerViewPager<T> {
        revealLeft = left
        revealRight = right
        return this
    }

    /** setPageStyle: PAGE_STYLE_NORMAL, or PAGE_STYLE_MULTI_PAGE_SCALE for smaller side pages. */
    fun o0(style: Int): BannerViewPager<T> {
        pageStyle = style
        return this
    }

    /** setOnPageClickListener. */
    fun s0(listener: OnPageClickListener): BannerViewPager<T> {
        pageClickListener = listener
        return this
    }

    /** registerOnPageChangeCallback: told of page scrolls and selections in real positions. */
    fun Q(callback: ViewPager2.OnPageChangeCallback): BannerViewPager<T> {
        pageChangeCallback = callback
        return this
    }

    /** create: shows these pages with the settings made so far, from the first page. */
    fun p(data: List<T>?) {
        val adapter = bannerAdapter ?: throw IllegalStateException("No banner adapter: call X(adapter) before p(data)")
        stopLoop()
        adapter.isCanLoop = canLoop
        adapter.cornerRadius = roundCorner
        adapter.pageClickListener = pageClickListener
        adapter.setData(data)
        setupPages()
        if (viewPager.adapter !== adapter) {
            viewPager.adapter = adapter
        }
        val size = adapter.getListSize()
        val start = if (adapter.isLooping()) {
            val middle = BaseBannerAdapter.LOOP_COUNT / 2
            middle - middle % size
        } else 0
        viewPager.setCurrentItem(start, false)
        if (size > 0) {
            pageChangeCallback?.onPageSelected(0)
        }
        startLoop()
    }

    /** startLoop: auto-play, when it is on and there is more than one page. */
    fun startLoop() {
        val adapter = bannerAdapter ?: return
        if (looping || !autoPlay || adapter.getListSize() <= 1) {
            return
        }
        looping = true
        postDelayed(loopTask, interval)
    }

    /** stopLoop. */
    fun L0() {
        stopLoop()
    }

    fun stopLoop() {
        looping = false
        removeCallbacks(loopTask)
    }

    private fun realPosition(position: Int): Int = bannerAdapter?.getRealPosition(position) ?: position

    private fun setupPages() {
        val recyclerView = viewPager.getChildAt(0) as? RecyclerView
        val transformer = CompositePageTransformer()
        if (pageMargin > 0) {
            transformer.addTransformer(MarginPageTransformer(pageMargin))
        }
        // Any other style is laid out as single full-width pages, while the library also shows
        // side pages for its plain multi-page and overlap styles.
        if (pageStyle == PAGE_STYLE_MULTI_PAGE_SCALE) {
            // The side pages show through the padding, scaled down as they move away from the middle.
            recyclerView?.setPadding(revealLeft + pageMargin, 0, revealRight + pageMargin, 0)
            recyclerView?.clipToPadding = false
            viewPager.offscreenPageLimit = 1
            transformer.addTransformer { page, position ->
                val scale = if (abs(position) >= 1f) MIN_SCALE else 1f - (1f - MIN_SCALE) * abs(position)
                page.scaleX = scale
                page.scaleY = scale
            }
        } else {
            recyclerView?.setPadding(0, 0, 0, 0)
        }
        viewPager.setPageTransformer(transformer)
    }

    private fun showNextPage() {
        val adapter = bannerAdapter
        if (!looping || adapter == null || adapter.getListSize() <= 1) {
            looping = false
            return
        }
        val current = viewPager.currentItem
        if (current + 1 >= adapter.itemCount) {
            // The last page of a banner without looping goes back to the first.
            viewPager.setCurrentItem(0, true)
        } else {
            smoothScrollToNext()
        }
        postDelayed(loopTask, interval)
    }

    /** Turns one page forward over scrollDuration ms, by dragging the pager. */
    private fun smoothScrollToNext() {
        val recyclerView = viewPager.getChildAt(0) as? RecyclerView
        val pageWidth = (recyclerView?.let { it.width - it.paddingLeft - it.paddingRight } ?: viewPager.width) + pageMargin
        if (scrollDuration <= 0 || pageWidth <= 0 || viewPager.isFakeDragging || !viewPager.beginFakeDrag()) {
            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
            return
        }
        var dragged = 0f
        scrollAnimator = ValueAnimator.ofFloat(0f, pageWidth.toFloat()).apply {
            duration = scrollDuration.toLong()
            addUpdateListener { animator ->
                val value = animator.animatedValue as Float
                if (viewPager.isFakeDragging) {
                    viewPager.fakeDragBy(-(value - dragged))
                }
                dragged = value
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (viewPager.isFakeDragging) {
                        viewPager.endFakeDrag()
                    }
                }
            })
            start()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (disallowParentIntercept && ev.actionMasked == MotionEvent.ACTION_DOWN) {
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (stopLoopWhenDetached) {
            startLoop()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (stopLoopWhenDetached) {
            stopLoop()
            scrollAnimator?.cancel()
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        startLoop()
    }

    override fun onPause(owner: LifecycleOwner) {
        stopLoop()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        stopLoop()
        owner.lifecycle.removeObserver(this)
        lifecycle = null
    }

    companion object {
        const val PAGE_STYLE_NORMAL = 0
        const val PAGE_STYLE_MULTI_PAGE_SCALE = 8
        const val DEFAULT_INTERVAL = 3000L
        private const val MIN_SCALE = 0.85f
    }
}
