/*
 * Turns touches on a video controller into gestures. A double tap toggles pause and resume. A
 * horizontal drag seeks. A vertical drag changes music volume on the right half of the view and
 * window brightness on the left half. initView routes every touch through a GestureDetector.
 * onDown snapshots volume and brightness and clears the mode flags. The first onScroll fixes one
 * mode for the whole drag. The slide methods then compute absolute values from the snapshots plus
 * the total drag offset. A seek is only recorded while dragging and is performed in onTouchEvent
 * on up or cancel.
 */
package com.huawei.appgallery.videokit.impl.controller

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.impl.util.VideoUiHelper

/**
 * 手势控制层，继承此类的控制器播放器将默认拥有手势功能。
 */
public abstract class GestureVideoController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseVideoController(context, attrs, defStyleAttr), GestureDetector.OnGestureListener,
    GestureDetector.OnDoubleTapListener, View.OnTouchListener {

    private var mGestureDetector: GestureDetector? = null
    private var mAudioManager: AudioManager? = null
    /**
     * Seek target in the player's position units, written by slideToChangePosition and applied
     * when the finger lifts.
     */
    private var mPosition = 0
    /**
     * Brightness and volume captured in onDown; each scroll step adds the total offset from the
     * down point to these, so values do not accumulate per step.
     */
    private var mBrightness = 0f
    private var mStreamVolume = 0
    /**
     * True from onDown until the first accepted scroll, so the drag mode is chosen once per
     * gesture.
     */
    private var mIsFirstTouch: Boolean = false
    private var mIsChangePosition: Boolean = false
    private var mIsChangeBrightness: Boolean = false
    private var mIsChangeVolume: Boolean = false
    /**
     * Set while a seek target is pending and cleared once onTouchEvent has sought to it.
     */
    private var isSeekPosition: Boolean = false
    /**
     * Starts false, so drags are ignored until a subclass enables gestures; mIsPipScreen blocks
     * double-tap pause and makes scrolls a no-op.
     */
    protected var mIsGestureEnabled: Boolean = false
    protected var mIsPipScreen: Boolean = false

    private var mGestureListener: GestureListener? = null

    open interface GestureListener {
        open fun onStartSlide()

        open fun onStopSlide()

        open fun onPositionChange(slidePosition: Int, currentPosition: Int, duration: Int)

        open fun onBrightnessChange(percent: Int)

        open fun onVolumeChange(percent: Int)
    }

    fun setGestureListener(gestureListener: GestureListener) {
        mGestureListener = gestureListener
    }

    /**
     * Without a context nothing is installed, so the detector stays null and onTouch reports
     * false.
     */
    open override fun initView() {
        super.initView()
        mContext ?: return
        mAudioManager = mContext?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Because this class also implements OnDoubleTapListener, GestureDetector uses it for
        // double-tap callbacks too.
        mGestureDetector = GestureDetector(mContext, this)
        setOnTouchListener(this)
    }

    open override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
        return false
    }

    open override fun onSingleTapConfirmed(motionEvent: MotionEvent): Boolean {
        return true
    }

    open override fun onDoubleTap(motionEvent: MotionEvent): Boolean {
        // A double tap after completion is consumed without any effect.
        if (isCompleted() == true) {
            VideoKitLog.LOG.i("GestureController", "isCompleted not support pause")
            return true
        }
        VideoKitLog.LOG.i("GestureController", "onDoubleTap")
        if (!mIsPipScreen && !mIsLocked) {
            doPauseResume()
        }
        return true
    }

    open override fun onDoubleTapEvent(motionEvent: MotionEvent): Boolean {
        return false
    }

    open override fun onDown(motionEvent: MotionEvent): Boolean {
        // Rejecting the down leaves the mode flags and snapshots from the previous gesture
        // untouched.
        if (!mIsGestureEnabled || VideoUiHelper.isEdge(mContext, motionEvent)) {
            return false
        }
        mStreamVolume = mAudioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
        // screenBrightness can be -1 for the default level; slideToChangeBrightness maps that to
        // 0.5.
        mBrightness = if (mContext is Activity) {
            (mContext as Activity).window.attributes.screenBrightness
        } else {
            0f
        }
        mIsFirstTouch = true
        mIsChangePosition = false
        mIsChangeBrightness = false
        mIsChangeVolume = false
        return true
    }

    open override fun onShowPress(motionEvent: MotionEvent) {
    }

    open override fun onScroll(
        motionEvent: MotionEvent?,
        nextMotionEvent: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // The platform may pass no down event; without it there is no drag start to measure from.
        if (motionEvent == null) {
            return false
        }
        if (mIsGestureEnabled && !VideoUiHelper.isEdge(mContext, motionEvent) && isInPlaybackState() && !mIsLocked) {
            // Offsets from the down point to the current point, positive when the finger has moved
            // left or up.
            val mGoldPos = motionEvent.x - nextMotionEvent.x
            val mGoldVol = motionEvent.y - nextMotionEvent.y
            if (mIsPipScreen) {
                return true
            }
            // 首次滑动时决定调节进度、音量还是亮度
            if (mIsFirstTouch) {
                // distanceX and distanceY come from the first scroll step only; ties choose
                // seeking, for example 3 and 3.
                mIsChangePosition = Math.abs(distanceX) >= Math.abs(distanceY)
                if (!mIsChangePosition) {
                    if (nextMotionEvent.x > width / 2) {
                        mIsChangeVolume = true
                    } else {
                        mIsChangeBrightness = true
                    }
                }
                if (mGestureListener != null) {
                    mGestureListener?.onStartSlide()
                }
                mIsFirstTouch = false
            }
            if (mIsChangePosition) {
                slideToChangePosition(mGoldPos)
            } else {
                if (mIsChangeBrightness) {
                    slideToChangeBrightness(mGoldVol)
                } else {
                    if (mIsChangeVolume) {
                        slideToChangeVolume(mGoldVol)
                    }
                }
            }
            return true
        }
        return false
    }

    open override fun onLongPress(motionEvent: MotionEvent) {}

    open override fun onFling(
        motionEvent: MotionEvent?,
        nextMotionEvent: MotionEvent,
        v: Float,
        v1: Float
    ): Boolean {
        return false
    }

    open override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        // Every touch on this view goes to the detector, which calls back into the listener
        // methods above.
        return mGestureDetector?.onTouchEvent(motionEvent) ?: false
    }

    open override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        val action = motionEvent.action
        // onStopSlide fires on every up or cancel, including taps that never started a slide.
        if (action == MotionEvent.ACTION_UP
            || action == MotionEvent.ACTION_CANCEL
        ) {
            if (mGestureListener != null) {
                mGestureListener?.onStopSlide()
            }
            if (isSeekPosition) {
                // A paused player is started before the seek so the new position plays.
                if (isPaused()) {
                    videoEventListener?.doStart()
                }
                show()
                mediaPlayer?.seekTo(mPosition.toLong())
                isSeekPosition = false
            }
        }
        return super.onTouchEvent(motionEvent)
    }

    /**
     * 调节进度
     */
    protected fun slideToChangePosition(deltaX: Float) {
        var delta: Float = deltaX
        // Negated so that dragging right (a negative mGoldPos) moves forward.
        delta = -delta
        val width: Int = measuredWidth
        try {
            // Parsing through toString means a null player or a value that is not an Int throws
            // NumberFormatException, which skips recording a seek.
            val duration: Int = mediaPlayer?.duration.toString().toInt()
            val currentPosition: Int = mediaPlayer?.currentPosition.toString().toInt()
            // One full view width spans the whole duration; width 1000, duration 60000, current
            // 10000 and a 250 px drag right give 25000, clamped to 0..duration.
            var position: Int = (delta / width * duration + currentPosition).toInt()
            if (position > duration) {
                position = duration
            }
            if (position < 0) {
                position = 0
            }
            if (mGestureListener != null) {
                mGestureListener?.onPositionChange(position, currentPosition, duration)
            }
            mPosition = position
            isSeekPosition = true
        } catch (e: NumberFormatException) {
            VideoKitLog.LOG.i("GestureController", "NumberFormatException")
        }
    }

    /**
     * 调节声音
     */
    protected fun slideToChangeVolume(deltaY: Float) {
        val streamMaxVolume: Int =
            mAudioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 0
        val maxVolume: Float = streamMaxVolume.toFloat()
        // Half the view height spans the full range; max 15, height 600, start 5 and a 150 px drag
        // up give 7.5, index 12.5, volume set to 12, percent 83.
        var deltaV: Float = deltaY * 2 / measuredHeight * maxVolume
        var index: Float = mStreamVolume + deltaV
        if (index > maxVolume) {
            index = maxVolume
        }
        if (index < 0) {
            index = 0f
        }
        // The second argument is 9 when below the snapshot and 8 otherwise, equal included.
        sendState(5, if (index < mStreamVolume) 9 else 8)

        // A zero maximum would make the division meaningless, so the percent falls back to 0.
        val i = if (streamMaxVolume != 0) (index / maxVolume * 100).toInt() else 0

        // Flags 0 request no system volume UI; the index is truncated toward zero.
        mAudioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, index.toInt(), 0)
        if (mGestureListener != null) {
            mGestureListener?.onVolumeChange(i)
        }
    }

    /**
     * 调节亮度
     *
     * 亮度范围是0～1，如果为-1则恢复默认亮度
     */
    protected fun slideToChangeBrightness(deltaY: Float) {
        val window: Window
        // Brightness is a window attribute, so a non-Activity context leaves it unchanged.
        if (mContext is Activity) {
            window = (mContext as Activity).window
        } else {
            return
        }
        val attributes: WindowManager.LayoutParams = window.attributes
        val totalBrightness: Int = measuredHeight
        // Replacing the default marker in the field keeps 0.5 as the baseline for the rest of the
        // drag.
        if (mBrightness == -1.0f) {
            mBrightness = 0.5f
        }
        // Same scale as volume; height 800, baseline 0.3 and a 200 px drag up give 0.8.
        var percent = (deltaY * 2 / totalBrightness * 1.0f + mBrightness)
        if (percent < 0) {
            percent = 0f
        }
        if (percent > 1.0f) {
            percent = 1.0f
        }
        // 11 when dimmer than the baseline, otherwise 10.
        sendState(5, if (percent < mBrightness) 11 else 10)
        val i = (percent * 100).toInt()
        // 变更亮度
        attributes.screenBrightness = percent
        // Assigning the attributes back to the window is what applies the new brightness.
        window.attributes = attributes
        if (mGestureListener != null) {
            mGestureListener?.onBrightnessChange(i)
        }
    }

    companion object {

        private var statusBarHeight: Int = 0
    }
}
