/*
 * Turns touches on one view into taps, double taps, long presses, horizontal drags and vertical
 * drags on the left or right half of the screen. The constructor feeds the view's touch events to
 * a GestureDetector, whose callbacks forward results to the listener set through
 * setOnGestureListener. Three flags, shared across scroll callbacks, lock each drag into one kind
 * until lift or cancel, when onFinishTouch clears them and reports the end.
 */
package gesture

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.blankj.utilcode.util.ScreenUtils
import kotlin.math.abs

@SuppressLint("ClickableViewAccessibility")
class GestureHandler(mContext: Context, mGestureView: View) {

    /**
     * Reads and writes the outer class's flags, so how one drag is classified carries across its
     * many onScroll calls.
     */
    private val gestureListener: GestureDetector.OnGestureListener = object : GestureDetector.OnGestureListener {

        // 记录按下的 x 坐标，用来判断是否左右侧滑动
        private var downX: Float = 0f
        // A down exactly at half the screen width is in neither half, so that drag sends no vertical
        // callback. Integer division truncates: 1081 / 2 = 540.
        private fun isLeftHalf(x: Int): Boolean = x < ScreenUtils.getScreenWidth() / 2

        private fun isRightHalf(x: Int): Boolean = x > ScreenUtils.getScreenWidth() / 2
        // Returning true makes the detector report the down as handled, so the touch listener
        // keeps receiving the rest of the gesture.
        override fun onDown(e: MotionEvent): Boolean {
            downX = e.x
            return true
        }

        override fun onShowPress(e: MotionEvent) {
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return false
        }

        // distanceX and distanceY are the step since the previous call, while e1 is the down
        // event, so callbacks get the start and current positions. Example: a first step of
        // distanceX 12 and distanceY 5 marks the drag horizontal, and every later step stays
        // horizontal even if it is vertical.
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            //手势未开启，直接返回
            if (!gestureEnabled) {
                return false
            }
            // Horizontal can only be chosen before a side drag has begun; once a side flag is set,
            // sideways steps no longer switch the drag.
            if (abs(distanceX) > abs(distanceY) && !leftSideScrolling && !rightSideScrolling) {
                // 标记横向划动
                horizontalScroll = true
            }
            // A null e1 skips this callback, and the side branches below also need e1, so such a
            // step sends nothing but is still consumed.
            if (horizontalScroll && e1 != null) {
                gestureView?.onHorizontalScroll(e1.x, e2.x)
                return true
            }
            // The side is chosen from downX, not the current x, so a drag that crosses the middle
            // keeps reporting to the side it started on.
            if (multiWindow && gestureView2 != null) {
                // 分屏状态下同样按屏幕中点区分左右侧
                 if (isLeftHalf(downX.toInt()) && e1 != null) {
                    leftSideScrolling = true
                    gestureView?.onLeftScroll(e1.y, e2.y)
                } else if (isRightHalf(downX.toInt()) && e1 != null) {
                    rightSideScrolling = true
                    gestureView?.onRightScroll(e1.y, e2.y)
                }
                return true
            }

            // 屏幕整体的中点
            if (isLeftHalf(downX.toInt()) && e1 != null) {
                leftSideScrolling = true
                gestureView?.onLeftScroll(e1.y, e2.y)
            } else if (isRightHalf(downX.toInt()) && e1 != null) {
                rightSideScrolling = true
                gestureView?.onRightScroll(e1.y, e2.y)
            }
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            gestureView?.onLongPress();
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            return false
        }

    }

    // 是否是横向滚动
    private var horizontalScroll: Boolean = false

    // 是否是左侧垂直滚动
    private var leftSideScrolling: Boolean = false

    // 是否是右侧垂直滚动
    private var rightSideScrolling: Boolean = false

    fun setOnGestureListener(gestureListener: GestureView.OnGestureListener?) {
        this.gestureView = gestureListener
    }

    // 手势监听
    private var gestureView: GestureView.OnGestureListener? = null

    // 是否是分屏状态
    private var multiWindow = false

    fun setMultiWindow(multiWindow: Boolean) {
        this.multiWindow = multiWindow
    }

    // 当前存在手势关系的 View
    private var gestureView2: View? = null

    fun setGestureView2(gestureView2: View?) {
        this.gestureView2 = gestureView2
    }

    // 全局上下文
    var context: Context = mContext

    // 定义外部手势是否开启
    private var gestureEnabled = true
    fun setGestureEnabled(gestureEnabled: Boolean) {
        this.gestureEnabled = gestureEnabled
    }

    // 手势识别器
    private var gestureEnabled2: GestureDetector? = null

    init {
        gestureEnabled2 = GestureDetector(context, gestureListener)
        mGestureView.setOnTouchListener(handleTouch())
        gestureEnabled2?.setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
            // Called only after the double-tap timeout passes with no second tap, so single taps
            // arrive late but never come before a double tap.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                gestureView?.onSingleTap()
                return false
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                gestureView?.onDoubleTap()
                return false
            }

            override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                return false
            }

        })
    }

    /**
     * @return 处理触摸事件
     */
    private fun handleTouch(): View.OnTouchListener {
        return View.OnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP ->
                    // 触摸完毕，恢复参数状态
                    onFinishTouch()
            }
            // The flags are reset before the detector sees the up or cancel event. The detector's
            // return value becomes the listener's.
            return@OnTouchListener gestureEnabled2?.onTouchEvent(event) ?: false
        }
    }

    // 触摸完成之后的后续操作，还原参数设置，通知 View 滚动完毕
    private fun onFinishTouch() {
        leftSideScrolling = false
        rightSideScrolling = false
        horizontalScroll = false
        gestureView?.onGestureEnd()
    }

}
