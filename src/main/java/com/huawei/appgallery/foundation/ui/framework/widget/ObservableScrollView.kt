/*
 * Extends ScrollView to report whether its content is idle, being dragged or coasting after a
 * fling. Touch callbacks track whether a finger is down, and onScrollChanged picks the dragging or
 * fling state from that flag. After a release or a fling movement, a handler polls scrollY every
 * 100 ms and reports idle once two polls in a row see the same offset with no finger down. The
 * listener hears only real state changes.
 */
package com.huawei.appgallery.foundation.ui.framework.widget

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

import java.lang.ref.WeakReference

/**
 *@Descripiton ScrollView滑动监听
 */
class ObservableScrollView : ScrollView {

    /**
     * Receives scroll state changes; the companion constants are the values passed as scrollState.
     */
    interface ScrollStateListener {
        companion object {

            /**
             * The view is not scrolling.
             */
            const val SCROLL_STATE_IDLE = 0

            /**
             * The user is scrolling using  touch, and their finger is still on the screen
             */
            const val SCROLL_STATE_TOUCH_SCROLL = 1

            /**
             * The user had previously been scrolling using touch and had performed a fling. The animation is now coasting to a stop
             */
            const val SCROLL_STATE_FLING = 2
        }

        /**
         * Callback method to be invoked when the scroll state of the view changes.
         *
         * @param scrollView the view
         * @param scrollState the new scroll state
         */
        fun onScrollStateChanged(scrollView: ObservableScrollView, scrollState: Int)
    }

    /**
     * Last reported state; it starts at 0, the idle value, so idle is not reported until a touch
     * or fling state has been entered first.
     */
    private var scrollState = 0
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; both onScrollChanged and the polling
     * handler read it.
     */
    private var isBeingTouching = false
    private var scrollStateListener: ScrollStateListener? = null
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so polls
     * run on that thread.
     */
    private val stateChangeHandler: StateChangeHandler = StateChangeHandler(WeakReference(this))

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
    }

    /**
     * Removing the pending message first keeps at most one check queued, so each call pushes the
     * next check 100 ms later instead of stacking polls.
     */
    private fun scheduleScrollEndCheck() { //loop check 判断滚动结束
        stateChangeHandler.removeMessages(MSG_SCROLL_END_CHECK)
        stateChangeHandler.sendEmptyMessageDelayed(MSG_SCROLL_END_CHECK, SCROLL_END_CHECK_DELAY)
    }

    /**
     * Equal states are dropped, so the many scroll callbacks of one drag notify the listener only
     * once.
     */
    private fun setScrollState(state: Int) {
        if (scrollState != state) {
            scrollState = state
            scrollStateListener?.onScrollStateChanged(this, state)
        }
    }

    /**
     * The release is handled both here and in onTouchEvent, so the flag is cleared whichever of
     * the two receives the up or cancel event.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            isBeingTouching = true
        } else if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            isBeingTouching = false
            scheduleScrollEndCheck()
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * A scroll change with no finger down is taken as a fling; rescheduling on every such change
     * keeps the poll from reporting idle while the view still moves.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (isBeingTouching) {
            setScrollState(ScrollStateListener.SCROLL_STATE_TOUCH_SCROLL)
        } else {
            setScrollState(ScrollStateListener.SCROLL_STATE_FLING)
            scheduleScrollEndCheck()
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.action
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isBeingTouching = false //用户松手了 ，有可能已经开始fling了,再次校验
            scheduleScrollEndCheck()
        }
        return super.onTouchEvent(ev)
    }

    fun setScrollStateListener(scrollStateListener: ScrollStateListener?) {
        this.scrollStateListener = scrollStateListener
    }

    /**
     * Only a weak reference to the view is held, so a queued check does not keep the view
     * reachable; if the view is gone, the message is ignored.
     */
    private class StateChangeHandler(val scrollViewRef: WeakReference<ObservableScrollView>) : Handler() {
        /**
         * Offset seen by the previous poll; Int.MIN_VALUE means no sample yet, so the first poll
         * after a reset never matches.
         */
        private var lastY = Int.MIN_VALUE
        override fun handleMessage(msg: Message) {
            val scrollView = scrollViewRef.get() ?: return
            when (msg.what) {
                MSG_SCROLL_END_CHECK -> {
                    val top = scrollView.scrollY
                    //用户没有触摸屏幕且两次Y值(0/100)相同
                    if (scrollView.isBeingTouching || lastY != top) {
                        lastY = top
                        scrollView.scheduleScrollEndCheck()  //loop check
                    } else {
                        // Reset so the next scroll episode starts without a stale sample.
                        lastY = Int.MIN_VALUE
                        scrollView.setScrollState(ScrollStateListener.SCROLL_STATE_IDLE)
                    }
                }
            }
        }

    }

    companion object {
        private const val MSG_SCROLL_END_CHECK = 1
        private const val SCROLL_END_CHECK_DELAY = 100L
    }
}
