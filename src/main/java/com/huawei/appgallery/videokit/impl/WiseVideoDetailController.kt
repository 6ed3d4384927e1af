/*
 * Drives the on-screen controls of a video player view. It inflates a control layout once, keeps
 * the portrait, landscape and picture-in-picture control groups in step with the view state, and
 * mirrors playback progress onto seek bars and time labels. Playback state changes arrive through
 * setPlayState, which toggles the loading indicator and pause icons and starts or stops the
 * mShowProgress refresh, whose calls to setProgress push position and percentage outward. Taps,
 * seek-bar drags and swipe gestures come back through the click, seek-bar and gesture callbacks
 * and become seeks, speed or clarity dialogs, lock toggling and center-view feedback. show and
 * hide share the mShowing flag and the mFadeOut timer, and in full screen they also change the
 * system bar flags of the hosting Activity.
 */
package com.huawei.appgallery.videokit.impl

import android.app.Activity
import android.app.PictureInPictureParams
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Rational
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.huawei.appgallery.videokit.R
import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.api.VideoBaseInfo
import com.huawei.appgallery.videokit.api.VideoEntireObserver
import com.huawei.appgallery.videokit.impl.controller.GestureVideoController
import com.huawei.appgallery.foundation.global.GlobalizationUtil as VideoLocalRuleAdapter
import com.huawei.appgallery.videokit.impl.util.VideoNetUtil
import com.huawei.appgallery.videokit.impl.util.VideoUiHelper
import com.huawei.appgallery.videokit.impl.view.CenterView
import com.huawei.appgallery.videokit.impl.view.ChangeVideoSettingDialog
import com.huawei.appgallery.videokit.impl.view.VideoNetChangeDialog

import huawei.widget.HwProgressBar

/**
 * Acts as its own gesture, click and seek-bar listener, so every control and gesture callback
 * lands in this one object and works on the same fields.
 */
class WiseVideoDetailController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GestureVideoController(context, attrs, defStyleAttr), GestureVideoController.GestureListener, View.OnClickListener,
    SeekBar.OnSeekBarChangeListener {

    companion object {
        private const val TAG = "WiseVideoDetailController"
        /**
         * Resource entry name that isNavigationBarExist looks for among the decor view's direct
         * children.
         */
        private const val NAVIGATION = "navigationBarBackground"
        /**
         * Delay in milliseconds, the unit postDelayed takes, before show lets mFadeOut run.
         */
        private const val DEFAULT_TIME_HIDE = 3000
    }

    /**
     * Kept so the title reaches mTitle whichever of setBaseInfo and initPlayer runs last, since
     * both call setTitle with it.
     */
    private var titleText: String? = null
    private var mTitle: TextView? = null
    private var mScreenLock: ImageView? = null
    private var mPortFullScreen: ImageView? = null
    private var mPortPause: ImageView? = null
    private var mLandPause: ImageView? = null
    private var mPipScreen: ImageView? = null
    private var mLandTitle: RelativeLayout? = null
    private var mLastTextLayout: RelativeLayout? = null
    private var mPipControl: RelativeLayout? = null
    private var mLandTimeSpeed: TextView? = null
    private var mLandResolution: TextView? = null
    private var mLandControl: RelativeLayout? = null
    private var mPortControl: RelativeLayout? = null
    private var mLandExitFullScreen: RelativeLayout? = null
    private var mLandBottomLayout: RelativeLayout? = null
    private var mPortSeek: SeekBar? = null
    private var mLandSeek: SeekBar? = null
    private var mPortDuration: TextView? = null
    private var mPortPosition: TextView? = null
    private var mLandDuration: TextView? = null
    private var mLandPosition: TextView? = null
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While it is set, setProgress
     * returns 0 without touching the bars, so the thumb the user is dragging is not moved back.
     */
    private var mIsDragging = false
    private var mLoading: LinearLayout? = null
    /**
     * Taken from the base info. When true, the exit-full-screen control releases the player and
     * finishes the Activity instead of leaving full screen.
     */
    private var mIsOnlyFullScreen = false
    /**
     * System UI flags captured by saveUiOption. restoreSystemUiOptions writes them back only once
     * isUIOpChanged is true, and nothing here clears that flag again.
     */
    private var originalUiOptions = 0
    private var isUIOpChanged = false

    private var mPipProgressBar: HwProgressBar? = null

    private var mCenterView : CenterView? = null

    /**
     * Inflated from viewStub at most once and reused by later initPlayer calls, because a ViewStub
     * removes itself from its parent when inflated and cannot be inflated twice.
     */
    private var videoControllerView: View? = null
    private var viewStub: ViewStub? = null

    /**
     * Both dialogs are anchored to mBottomBar and created in initPlayer; until then they are null
     * and the methods that use them skip them.
     */
    private var changeVideoSpeedDialog: ChangeVideoSettingDialog? = null
    private var changeVideoClarityDialog: ChangeVideoSettingDialog? = null

    init {
        // Gestures are enabled from construction, before any control layout is inflated.
        mIsGestureEnabled = true
    }


    override fun getLayoutId(): Int {
        return R.layout.wisevideo_detail_controller
    }

    private val speedChangeListener: ChangeVideoSettingDialog.OnSpeedChangedListener =
        object : ChangeVideoSettingDialog.OnSpeedChangedListener {
        override fun onSpeedChanged(oldIndex: Int, speedyIndex: Int) {
            // The second argument only records whether the new index is lower or higher than the
            // old one. Old 2 and new 1 sends 2; old 1 and new 3 sends 3; an equal index also falls
            // to the else branch and sends 3.
            sendState(
                5, if (oldIndex > speedyIndex) {
                    2
                } else {
                    3
                }
            )
            // The same index reads the label and the playback factor from two parallel lists, so
            // both lists must hold matching entries in the same order.
            val speed = ChangeVideoSettingDialog.STRING_SPEED_LIST[speedyIndex]
            if (mLandTimeSpeed != null) {
                mLandTimeSpeed!!.text = speed
            }
            val speedValue = ChangeVideoSettingDialog.FLOAT_SPEED_LIST[speedyIndex]
            videoEventListener?.doSpeedChangeEvent(speedValue)

            if (mLandPause != null) {
                // The pause icons are refreshed from the player itself. mediaPlayer is asserted
                // non-null here, so this callback requires a player to exist.
                mLandPause!!.isSelected = mediaPlayer!!.isPlaying
            }
            if (mPortPause != null) {
                mPortPause!!.isSelected = mediaPlayer!!.isPlaying
            }

            Toast.makeText(mContext, mContext!!.getString(R.string.video_speed_change, speed), Toast.LENGTH_SHORT)
                .show()
        }

        override fun onSpeedNotChanged() {
            // Closing without a change hides the controls and turns the navigation bar transparent
            // again, undoing the black bar set when the dialog was shown.
            hide()
            setNavigationBarBlack(false)
        }

        override fun onDisMissChanged() {
            hide()
            setNavigationBarBlack(false)
        }
    }

    private val clarityListener: ChangeVideoSettingDialog.OnClarityChangedListener =
        object : ChangeVideoSettingDialog.OnClarityChangedListener {
        override fun onClarityChanged(oldIndex: Int, clarityIndex: Int) {
            // This callback only reports the direction of the change (old above new sends 4,
            // otherwise 5). Unlike the speed callback, it neither hides the controls nor resets
            // the navigation bar itself.
            sendState(
                5, if (oldIndex > clarityIndex) {
                    4
                } else {
                    5
                }
            )
        }

        override fun onClarityNotChanged() {
            hide()
            setNavigationBarBlack(false)
        }

        override fun onDisMissChanged() {
            hide()
            setNavigationBarBlack(false)
        }
    }

    override fun initPlayer() {
        if (viewStub == null) {
            // Looked up only once; after inflation the stub is no longer in the hierarchy, so a
            // second lookup would find nothing.
            viewStub = findViewById(R.id.video_stub)
        }
        if (videoControllerView == null) {
            videoControllerView = viewStub!!.inflate()
        }
        // Each lookup is cast to a non-null type. A layout that lacks any of these ids makes that
        // cast throw here instead of leaving the field null.
        mBottomBar = videoControllerView?.findViewById<View>(R.id.bottom) as RelativeLayout
        mLandTitle = videoControllerView?.findViewById<View>(R.id.land_title) as RelativeLayout
        mLandBottomLayout = videoControllerView?.findViewById<View>(R.id.land_bottom_layout) as RelativeLayout
        mPortPause = videoControllerView?.findViewById<View>(R.id.port_pause) as ImageView
        mScreenLock = videoControllerView?.findViewById<View>(R.id.screen_lock) as ImageView
        mPipScreen = videoControllerView?.findViewById<View>(R.id.port_pip_control) as ImageView
        mLandControl = videoControllerView?.findViewById<View>(R.id.land_control) as RelativeLayout
        mPortControl = videoControllerView?.findViewById<View>(R.id.port_control) as RelativeLayout
        mPipControl = videoControllerView?.findViewById<View>(R.id.pip_view_control) as RelativeLayout
        mLastTextLayout = videoControllerView?.findViewById<View>(R.id.land_lasttext) as RelativeLayout
        mLandTimeSpeed = videoControllerView?.findViewById<View>(R.id.land_timespeed) as TextView
        mLandResolution = videoControllerView?.findViewById<View>(R.id.land_resolution) as TextView
        mPortPosition = videoControllerView?.findViewById<View>(R.id.port_position) as TextView
        mPortDuration = videoControllerView?.findViewById<View>(R.id.port_duration) as TextView
        mLandPosition = videoControllerView?.findViewById<View>(R.id.land_position) as TextView
        mLandDuration = videoControllerView?.findViewById<View>(R.id.land_duration) as TextView
        // Unlike the other lookups, this one has no cast, so a missing title view only leaves
        // mTitle null.
        mTitle = videoControllerView?.findViewById(R.id.land_titletext)
        setTitle(titleText)
        mPortSeek = videoControllerView?.findViewById<View>(R.id.port_seek) as SeekBar
        mLandSeek = videoControllerView?.findViewById<View>(R.id.land_seek) as SeekBar
        mPipProgressBar = videoControllerView?.findViewById<View>(R.id.pip_progress) as HwProgressBar
        mPortFullScreen = videoControllerView?.findViewById<View>(R.id.port_full_screen) as ImageView
        mLandExitFullScreen = videoControllerView?.findViewById<View>(R.id.land_exitfullscreen) as RelativeLayout
        mLandPause = videoControllerView?.findViewById<View>(R.id.land_pause) as ImageView
        mLoading = videoControllerView?.findViewById<View>(R.id.loading) as LinearLayout
        changeVideoClarityDialog = ChangeVideoSettingDialog(mContext, mBottomBar)
        changeVideoSpeedDialog = ChangeVideoSettingDialog(mContext, mBottomBar)
        // Initial selected indices are 0 in the clarity list and 1 in the speed list.
        changeVideoClarityDialog?.setClarityGrade(0)
        changeVideoSpeedDialog?.setSpeedGrade(1)
        // Listeners, padding and PiP button visibility are set last, once every field above is
        // bound.
        initClickListen()
        setPipControlVisible()
    }

    override fun initView() {
        super.initView()
        setGestureListener(this)
        // The center feedback view is created in code and added on top of the inflated controls.
        // The swipe callbacks show, fill and hide it.
        mCenterView= CenterView(mContext)
        addView(mCenterView)
    }

    override fun resetSettings() {
        super.resetSettings()
        // Duration 0 disables both bars and shows zero times. Progress and secondary progress are
        // then cleared explicitly, because setSeekBarText never sets progress when duration is 0
        // and sets secondary progress from the player's buffer.
        setSeekBarText(mPortSeek, mPortPosition, mPortDuration, 0, 0)
        setSeekBarText(mLandSeek, mLandPosition, mLandDuration, 0, 0)
        if (mPortSeek != null) {
            mPortSeek!!.progress = 0
        }
        if (mLandSeek != null) {
            mLandSeek!!.progress = 0
        }
        if (mPortSeek != null) {
            mPortSeek!!.secondaryProgress = 0
        }
        if (mLandSeek != null) {
            mLandSeek!!.secondaryProgress = 0
        }
        if (mBottomBar != null) {
            // The bottom bar is hidden directly, without changing mShowing, so the next show or
            // hide still acts on the old flag.
            mBottomBar!!.visibility = GONE
        }
    }

    /**
     * Maps a position and duration onto the bar's own max and writes both times. The time labels
     * are updated even when seekBar is null.
     */
    fun setSeekBarText(
        seekBar: SeekBar?, positionText: TextView?, durationText: TextView?,
        position: Int, duration: Int
    ) {
        if (seekBar != null) {
            if (duration > 0) {
                seekBar.isEnabled = true
                // Example: position 30000 and duration 120000 give 0.25, so a bar with max 1000
                // gets progress 250.
                val pos = position * 1.0 / duration
                seekBar.progress = (pos * seekBar.max).toInt()
                // The PiP progress bar follows the same ratio, but only while mIsPipScreen is set
                // by doPipEvent.
                if (mPipProgressBar != null && mIsPipScreen) {
                    mPipProgressBar!!.progress = (pos * mPipProgressBar!!.max).toInt()
                }
            } else {
                seekBar.isEnabled = false
            }
            // The buffer percent comes from the player, or is 0 without one. Below 95 it is
            // multiplied by ten, so 40 becomes 400; 95 or more fills the secondary progress to
            // max.
            var percent = 0
            if (mediaPlayer != null) {
                percent = mediaPlayer!!.bufferedPercentage
            }
            if (percent >= 95) { //解决缓冲进度不能100%问题
                seekBar.secondaryProgress = seekBar.max
            } else {
                seekBar.secondaryProgress = percent * 10
            }
        }
        if (durationText != null) {
            durationText.text = stringForTime(duration)
        }
        if (positionText != null) {
            positionText.text = stringForTime(position)
        }
    }


    override fun setProgress(): Int {
        // Returns 0 without any update when there is no player, the user is dragging, or the
        // player is outside playback state.
        if (mediaPlayer == null || mIsDragging || !isInPlaybackState()) {
            return 0
        }
        // States 0 to 2 are idle, preparing and prepared, going by the logging in setPlayState, so
        // progress is reported only from playing onwards.
        if (mCurrentPlayState < 3) {
            return 0
        }
        val position = mediaPlayer!!.currentPosition.toInt()
        val duration = mediaPlayer!!.duration.toInt()
        // Only one set of controls is refreshed: the portrait bar when isNormal, the landscape bar
        // in every other case.
        if (isNormal()) {
            setSeekBarText(mPortSeek, mPortPosition, mPortDuration, position, duration)
        } else {
            setSeekBarText(mLandSeek, mLandPosition, mLandDuration, position, duration)
        }
        if (mediaPlayer!!.isPlaying) {
            var percent = 0
            // Example: position 45000 of duration 90000 gives 50. A zero duration leaves the
            // percent at 0 instead of dividing, and nothing is reported while the player is not
            // playing.
            if (mediaPlayer!!.duration.toInt() != 0) {
                percent = (mediaPlayer!!.currentPosition * 100 / mediaPlayer!!.duration).toInt()
            }
            VideoEntireObserver.instance.setProgress(videoKey, percent)
        }
        return position
    }

    override fun startFullScreen() {
        super.startFullScreen()
        // post defers the system UI change to a later pass of the view's message queue, after
        // anything super.startFullScreen already queued.
        setupNavigationBar()
    }


    override fun setPlayState(playState: Int) {
        // super runs first so the base controller has the new state recorded before the UI reacts.
        // State 5 and any unlisted value reach only super.
        super.setPlayState(playState)
        when (playState) {
            0 -> {
                VideoKitLog.LOG.i(TAG, "STATE_IDLE")
                doIdleEvent()
            }
            1 -> {
                VideoKitLog.LOG.i(TAG, "STATE_PREPARING")
                doPreParingEvent()
            }
            2 -> {
                VideoKitLog.LOG.i(TAG, "STATE_PREPARED")
                doPreparedEvent()
            }
            3 -> {
                VideoKitLog.LOG.i(TAG, "STATE_PLAYING")
                doPlayingEvent()
            }
            4 -> {
                VideoKitLog.LOG.i(TAG, "STATE_PAUSED")
                doPauseEvent()
            }
            6 -> {
                VideoKitLog.LOG.i(TAG, "STATE_BUFFERING")
                doBufferingEvent()
            }
            7 -> {
                VideoKitLog.LOG.i(TAG, "STATE_BUFFERED")
                doBufferedEvent()
            }
            else -> {
            }
        }
    }

    private fun doIdleEvent() {
        hide()
        if (mBottomBar != null) {
            mBottomBar!!.visibility = GONE
        }
        if (mLoading != null) {
            mLoading!!.visibility = GONE
        }
        // Stops the mShowProgress loop, so setProgress no longer runs for an idle player.
        removeCallbacks(mShowProgress)
    }

    private fun doPreParingEvent() {
        if (mLoading != null) {
            mLoading!!.visibility = VISIBLE
        }
    }

    private fun doPreparedEvent() {}

    private fun doPlayingEvent() {
        if (mLoading != null) {
            mLoading!!.visibility = GONE
        }
        if (mPortPause != null) {
            mPortPause!!.isSelected = true
        }
        if (mLandPause != null) {
            mLandPause!!.isSelected = true
        }
        if (mBottomBar != null) {
            mBottomBar!!.visibility = VISIBLE
        }
        // Starts the periodic progress refresh and shows the controls, which also schedules
        // mFadeOut.
        post(mShowProgress)
        show()
    }

    private fun doPauseEvent() {
        if (mLoading != null) {
            mLoading!!.visibility = GONE
        }
        if (mPortPause != null) {
            mPortPause!!.isSelected = false
        }
        if (mLandPause != null) {
            mLandPause!!.isSelected = false
        }
        // The controls stay as they are, but the progress refresh stops until doPlayingEvent posts
        // it again.
        removeCallbacks(mShowProgress)
    }

    private fun doBufferingEvent() {
        if (mLoading != null) {
            mLoading!!.visibility = VISIBLE
        }
        // Only the pause icon of the active layout is synced to the player here, while
        // doBufferedEvent marks both icons selected.
        if (mediaPlayer != null) {
            if (isFullScreen()) {
                if (mLandPause != null) {
                    mLandPause!!.isSelected = mediaPlayer!!.isPlaying
                }
            } else {
                if (mPortPause != null) {
                    mPortPause!!.isSelected = mediaPlayer!!.isPlaying
                }
            }
        }
    }

    private fun doBufferedEvent() {
        if (mLoading != null) {
            mLoading!!.visibility = GONE
        }
        if (mLandPause != null) {
            mLandPause!!.isSelected = true
        }
        if (mPortPause != null) {
            mPortPause!!.isSelected = true
        }
    }

    private fun doNormalEvent() {
        // Leaving full screen or PiP closes any open speed or clarity dialog, which are opened
        // only from the landscape controls.
        mIsPipScreen = false
        if (mPipControl != null) {
            mPipControl!!.visibility = INVISIBLE
        }
        if (mLandControl != null) {
            mLandControl!!.visibility = INVISIBLE
        }
        if (mPortControl != null) {
            mPortControl!!.visibility = VISIBLE
        }
        setDialogDismiss()
    }

    /**
     * Lines the time labels up with the seek bar's start padding. Left to right, the position
     * label gets left padding and the duration label right padding; in RTL the sides swap.
     * setPadding takes left and right, not start and end, which is why the branch is explicit.
     */
    private fun setPaddingEvent(seekBar: SeekBar?, positionText: TextView?,
                                durationText: TextView?) {
        if (seekBar != null) {
            val seekBarPadding = seekBar.paddingStart
            if (VideoLocalRuleAdapter.isRTL(seekBar.context)) {
                if (durationText != null) {
                    durationText.setPadding(seekBarPadding, 0, 0, 0)
                }
                if (positionText != null) {
                    positionText.setPadding(0, 0, seekBarPadding, 0)
                }
            } else {
                if (positionText != null) {
                    positionText.setPadding(seekBarPadding, 0, 0, 0)
                }
                if (durationText != null) {
                    durationText.setPadding(0, 0, seekBarPadding, 0)
                }
            }
        }
    }

    private fun doFullScreenEvent() {
        // Unlike doNormalEvent, this does not dismiss the dialogs.
        mIsPipScreen = false
        if (mPipControl != null) {
            mPipControl!!.visibility = INVISIBLE
        }
        if (mPortControl != null) {
            mPortControl!!.visibility = INVISIBLE
        }
        if (mLandControl != null) {
            mLandControl!!.visibility = VISIBLE
        }
    }

    private fun doPipEvent() {
        mIsPipScreen = true
        // Cancels the pending fade so the PiP controls stay up. mIsPipScreen also turns on the PiP
        // bar updates in setSeekBarText.
        removeCallbacks(mFadeOut)
        if (mPipControl != null) {
            mPipControl!!.visibility = VISIBLE
        }
        if (mLandControl != null) {
            mLandControl!!.visibility = INVISIBLE
        }
        if (mPortControl != null) {
            mPortControl!!.visibility = INVISIBLE
        }
    }

    /**
     * super.setViewState runs first, so isFullScreen() already reflects the new state when
     * setBottomMargin reads it. Codes 10, 11 and 13 select normal, full screen and PiP; other
     * codes only adjust the margin.
     */
    override fun setViewState(viewState: Int) {
        super.setViewState(viewState)
        setBottomMargin()
        when (viewState) {
            10 -> doNormalEvent()
            11 -> doFullScreenEvent()
            13 -> doPipEvent()
        }
    }

    override fun onClick(v: View) {
        // Clicks are matched by identity against the bound views; any other view does nothing.
        if (v === mLandPause || v === mPortPause) {
            doPauseResume()
        } else if (v === mPortFullScreen) {
            startFullScreen()
        } else if (v === mLandResolution) {
            showClarityDialog()
        } else if (v === mLandTimeSpeed) {
            showSpeedDialog()
        } else if (v === mScreenLock) {
            screenClickLock()
        } else if (v === mPipScreen) {
            showPipDialog()
        } else if (v === mLandExitFullScreen) {
            doExitFullScreenEvent()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // Reports the drag start, then stops both the refresh and the auto-hide, so the controls
        // stay up and unchanged while the user drags.
        sendState(5, 12)
        mIsDragging = true
        removeCallbacks(mShowProgress)
        removeCallbacks(mFadeOut)
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Only user drags update the position label. The actual seek waits for
        // onStopTrackingTouch.
        if (fromUser) {
            if (!isInPlaybackState()) {
                return
            }
            if (mediaPlayer != null) {
                if (isNormal()) {
                    // Example: duration 200000, progress 500 and max 1000 give 100000, shown
                    // through stringForTime.
                    val newPosition = mediaPlayer!!.duration * progress / mPortSeek!!.max
                    if (mPortPosition != null) {
                        mPortPosition!!.text = stringForTime(newPosition.toInt())
                    }
                } else {
                    val newPosition = mediaPlayer!!.duration * progress / mLandSeek!!.max
                    if (mLandPosition != null) {
                        mLandPosition!!.text = stringForTime(newPosition.toInt())
                    }
                }
            }
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Outside playback state the drag is dropped: there is no seek, only the flag reset and
        // the refresh restarted.
        if (!isInPlaybackState()) {
            mIsDragging = false
            post(mShowProgress)
            return
        }
        if (mediaPlayer != null) {
            val newPosition: Long
            newPosition = if (isNormal()) {
                mediaPlayer!!.duration * seekBar.progress / mPortSeek!!.max
            } else {
                mediaPlayer!!.duration * seekBar.progress / mLandSeek!!.max
            }
            // The seek is applied once, on release. The refresh then resumes, show restarts the
            // fade window, and a paused player is started again through the listener.
            mediaPlayer!!.seekTo(newPosition)
            mIsDragging = false
            post(mShowProgress)
            show()
            if (isPaused()) {
                val videoEventListener = videoEventListener
                videoEventListener?.doStart()
            }
        }
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        // A single tap toggles the controls, driven by mShowing.
        if (mShowing) {
            hide()
        } else {
            show()
        }
        return true
    }

    override fun onBackPressed(): Boolean {
        // The order matters. A locked screen swallows back and only reveals the controls, so the
        // lock must be released with the lock button. Next, full screen inside an Activity leaves
        // full screen. Everything else is left to super.
        if (mIsLocked) {
            show()
            return true
        }
        if (mContext !is Activity) {
            return super.onBackPressed()
        }
        if (isFullScreen()) {
            stopFullScreen()
            return true
        }
        return super.onBackPressed()
    }

    override fun onStartSlide() {
        // The center view is visible only while a swipe is in progress.
        mCenterView?.visibility=View.VISIBLE
    }


    override fun onStopSlide() {
        if (mCenterView?.visibility==View.VISIBLE){
            mCenterView?.visibility=View.GONE
        }
    }

    override fun onVolumeChange(percent: Int) {
        // Volume and brightness use seek type 1 with a percent; position changes use type 0.
        mCenterView?.setSeekType(1)
        mCenterView?.setProgress(percent)
        // 0 percent switches to the mute icon and label; any other value uses the plain volume
        // ones.
        if (percent == 0) {
            mCenterView?.setIcon(R.drawable.videokit_ic_volume_down)
            mCenterView?.setTextView(mContext!!.getString(R.string.video_volume_mute))
        } else {
            mCenterView?.setIcon(R.drawable.videokit_ic_volume)
            mCenterView?.setTextView(mContext!!.getString(R.string.video_volume))

        }
    }

    override fun onPositionChange(slidePosition: Int, currentPosition: Int, duration: Int) {
        mCenterView?.setSeekType(0)
        // Example: slidePosition 30000 of duration 120000 gives 25 percent, and the label shows
        // the slide target time.
        mCenterView?.setProgress((slidePosition*100).div(duration))
        mCenterView?.setTextView(stringForTime(slidePosition))
    }


    override fun onBrightnessChange(percent: Int) {
        mCenterView?.setSeekType(1)
        mCenterView?.setProgress(percent)
        mCenterView?.setIcon(R.drawable.videokit_ic_brightness)
        mCenterView?.setTextView(mContext!!.getString(R.string.video_brightness))

    }

    /**
     * Toggles mIsLocked. Locking hides the landscape title, the bottom controls and the system
     * bars; unlocking restores them. mIsLocked changes before setNavigationBarVisibility because
     * that call reads it through isScreenLock: on unlock, a stale true would hide the bars again.
     */
    private fun screenClickLock() {
        if (mIsLocked) {
            if (mLandTitle != null) {
                mLandTitle!!.visibility = VISIBLE
            }
            if (mLandBottomLayout != null) {
                mLandBottomLayout!!.visibility = VISIBLE
            }
            if (mScreenLock != null) {
                mScreenLock!!.setImageResource(R.drawable.videokit_ic_play_unlock)
            }
            mIsLocked = false
            setNavigationBarVisibility(true)
            sendState(5, 7)
        } else {
            if (mLandTitle != null) {
                mLandTitle!!.visibility = INVISIBLE
            }
            if (mLandBottomLayout != null) {
                mLandBottomLayout!!.visibility = INVISIBLE
            }
            if (mScreenLock != null) {
                mScreenLock!!.setImageResource(R.drawable.videokit_ic_play_lock)
            }
            mIsLocked = true
            setNavigationBarVisibility(false)
            sendState(5, 6)
        }
    }

    private fun doExitFullScreenEvent() {
        // In full-screen-only mode there is no smaller view to return to, so the player is
        // released before the Activity finishes. With a context that is not an Activity, this
        // branch does nothing.
        if (mIsOnlyFullScreen) {
            if (mContext is Activity) {
                val activity = mContext as Activity
                if (videoEventListener != null) {
                    videoEventListener!!.doRelease()
                }
                activity.finish()
            }
        } else {
            stopFullScreen()
        }
    }

    private fun initClickListen() {
        if (mPortPause != null) {
            mPortPause!!.setOnClickListener(this)
        }
        if (mLandPause != null) {
            mLandPause!!.setOnClickListener(this)
        }
        if (mScreenLock != null) {
            mScreenLock!!.setOnClickListener(this)
        }
        if (mPortFullScreen != null) {
            mPortFullScreen!!.setOnClickListener(this)
        }
        if (mLandExitFullScreen != null) {
            mLandExitFullScreen!!.setOnClickListener(this)
        }
        if (mPortSeek != null) {
            mPortSeek!!.setOnSeekBarChangeListener(this)
        }
        if (mLandSeek != null) {
            mLandSeek!!.setOnSeekBarChangeListener(this)
        }
        if (mLandTimeSpeed != null) {
            mLandTimeSpeed!!.setOnClickListener(this)
        }
        if (mLandResolution != null) {
            mLandResolution!!.setOnClickListener(this)
        }
        if (mPipScreen != null) {
            mPipScreen!!.setOnClickListener(this)
        }
        // Exit and enter full screen share one accessibility label, as do both pause buttons.
        mLandExitFullScreen?.contentDescription = context.resources.getString(R.string.video_fullscreen)
        mPortFullScreen?.contentDescription = context.resources.getString(R.string.video_fullscreen)
        mPortPause?.contentDescription = context.resources.getString(R.string.video_play_or_pause)
        mLandPause?.contentDescription = context.resources.getString(R.string.video_play_or_pause)
        setPaddingEvent(mPortSeek, mPortPosition, mPortDuration)
        setPaddingEvent(mLandSeek, mLandPosition, mLandDuration)
    }

    /**
     * Both branches lay the content out behind the system bars with sticky immersive flags. Only
     * true while unlocked leaves the bars showing; false, or true while locked, adds the flags
     * that hide the navigation and status bars. Without an Activity nothing changes.
     */
    private fun setNavigationBarVisibility(isFullscreen: Boolean) {
        if (mContext is Activity) {
            val activity = mContext as Activity
            val window = activity.window
            val decorView = window.decorView
            if (isFullscreen && !isScreenLock) {
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            } else {
                decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
            }
        }
    }

    private fun setTitle(title: String?) {
        // A null or empty title is ignored, so any earlier title stays in place.
        if (TextUtils.isEmpty(title)) {
            return
        }
        if (mTitle != null) {
            mTitle!!.text = title
        }
    }

    private fun setPipControlVisible() {
        // The PiP button is shown only on API 26 and above, the same level enterPicInPic requires.
        mPipScreen?.visibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun setBaseInfo(baseInfo: VideoBaseInfo) {
        super.setBaseInfo(baseInfo)
        titleText = baseInfo.name
        mIsOnlyFullScreen = baseInfo.isOnlyFullScreen
        setTitle(titleText)
        // Dialog callbacks attach here only if initPlayer has already created the dialogs;
        // otherwise the null checks in setListener skip them.
        setListener()
    }

    override fun showNetWarning(): Boolean {
        // With no active network, a toast is shown and the base check is skipped.
        if (!VideoNetUtil.hasActiveNetwork(mContext)) {
            showNoNetToast()
            return false
        }
        return super.showNetWarning()
    }

    override fun show() {
        // mShowing guards the visibility and system-bar change, but the fade timer is reset on
        // every call, so repeated calls keep pushing the auto-hide 3000 ms further out.
        if (!mShowing) {
            if (mBottomBar != null) {
                mBottomBar!!.visibility = VISIBLE
            }
            mShowing = true
            if (isFullScreen()) {
                setNavigationBarVisibility(true)
            }
        }
        removeCallbacks(mFadeOut)
        postDelayed(mFadeOut, DEFAULT_TIME_HIDE.toLong())
    }

    override fun hide() {
        // Any pending mFadeOut is left in place.
        if (mShowing) {
            if (mBottomBar != null) {
                mBottomBar!!.visibility = GONE
            }
            mShowing = false
            if (isFullScreen()) {
                setNavigationBarVisibility(false)
            }
        }
    }

    override fun showNetDialog() {
        val changeNetDialog: VideoNetChangeDialog
        // A custom network label is passed to the dialog when one is set; otherwise the dialog's
        // own constructor is used.
        if (wifiWLanStr != null){
            changeNetDialog = VideoNetChangeDialog(mContext, wifiWLanStr)
        } else {
            changeNetDialog = VideoNetChangeDialog(mContext)
        }

        changeNetDialog.setOnclickListener(object : VideoNetChangeDialog.EduVideoNetChangeCallBack {
            override fun onCancel() {
                // Cancelling leaves full screen through the listener first, then reports a state
                // only when the player is still idle.
                if (isFullScreen()) {
                    if (videoEventListener != null) {
                        videoEventListener!!.doExitFullScreen()
                    }
                }
                if (isInIdleState()) {
                    sendState(4, 1)
                }
            }

            override fun continuePlaying() {
                // Continuing reports a state only when playback has not started, then always asks
                // the listener to start.
                if (!isInPlaybackState()) {
                    sendState(4, 0)
                }
                if (videoEventListener != null) {
                    videoEventListener!!.doStart()
                }
            }
        })
        changeNetDialog.show()
    }

    private fun setListener() {
        if (changeVideoClarityDialog != null) {
            changeVideoClarityDialog!!.setOnClarityCheckedListener(clarityListener)
        }
        if (changeVideoSpeedDialog != null) {
            changeVideoSpeedDialog!!.setOnSpeedCheckedListener(speedChangeListener)
        }
    }

    private fun showClarityDialog() {
        if (changeVideoClarityDialog != null) {
            changeVideoClarityDialog!!.show()
        }
        // While the dialog is open, auto-hide is cancelled and the navigation bar is painted
        // black. The listeners' dismiss callbacks hide the controls and make it transparent again.
        removeCallbacks(mFadeOut)
        setNavigationBarBlack(true)
    }

    private fun showPipDialog() {
        enterPicInPic()
    }

    private fun enterPicInPic() {
        // 进入画中画模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val params = PictureInPictureParams.Builder()
            //设置视频比例的格式
            if (height * 2.39 < width) {
                params.setAspectRatio(Rational(16, 9))
            } else {
                params.setAspectRatio(Rational(width, height))
            }
            // Only an Activity can enter picture-in-picture; any other context makes the click do
            // nothing.
            if (mContext is Activity) {
                (mContext as Activity).enterPictureInPictureMode(params.build())
            }
        }
    }

    private fun showSpeedDialog() {
        if (changeVideoSpeedDialog != null) {
            changeVideoSpeedDialog!!.show()
        }
        removeCallbacks(mFadeOut)
        setNavigationBarBlack(true)
    }

    private fun setDialogDismiss() {
        if (changeVideoSpeedDialog != null) {
            changeVideoSpeedDialog!!.dismiss()
        }
        if (changeVideoClarityDialog != null) {
            changeVideoClarityDialog!!.dismiss()
        }
    }

    /**
     * Has effect only when a navigation bar view exists. In full screen, the end margin of
     * mLastTextLayout equals the navigation bar height; otherwise it is 0.
     */
    private fun setBottomMargin() {
        if (!isNavigationBarExist(mContext)) {
            return
        }
        if (isFullScreen()) {
            // mLastTextLayout is cast to non-null MarginLayoutParams, so it must be bound by
            // initPlayer before any view state change on a device with a navigation bar.
            val marginLayoutParams = mLastTextLayout?.layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.marginEnd = VideoUiHelper.getNavigationBarHeight(this.resources)
        } else {
            val marginLayoutParams = mLastTextLayout?.layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.marginEnd = 0
        }
    }

    private fun setNavigationBarBlack(isShowAction: Boolean) {
        if (mContext is Activity) {
            val window = (mContext as Activity).window
            if (isShowAction) {
                // Black while a settings dialog is open and transparent otherwise; without an
                // Activity nothing changes.
                window.navigationBarColor = Color.BLACK
            } else {
                window.navigationBarColor = Color.TRANSPARENT
            }
        }
    }

    /**
     * Checks the direct children of the decor view for one whose resource entry name is
     * navigationBarBackground. Children without an id are skipped because getResourceEntryName
     * throws for an id it cannot resolve. A context that is not an Activity returns false.
     */
    private fun isNavigationBarExist(activity: Context?): Boolean {
        if (activity is Activity) {
            val window = activity.window
            val decorView = window.decorView
            val vp = decorView as ViewGroup
            for (i in 0 until vp.childCount) {
                vp.getChildAt(i).context.packageName
                if (vp.getChildAt(i).id != View.NO_ID && NAVIGATION == activity.resources.getResourceEntryName(
                        vp.getChildAt(i).id
                    )
                ) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Read by setNavigationBarVisibility, so the lock state decides whether the bars may show.
     */
    private val isScreenLock: Boolean
        get() = mIsLocked

    private fun setupNavigationBar() {
        // Runs on a later pass of the message queue, not during the call.
        post { setNavigationBarVisibility(true) }
    }

    override fun showActionBar(context: Context) {
        // The action bar is shown only when isActionBarShow allows it, but FLAG_FULLSCREEN is
        // cleared for any Activity before control passes to super.
        if (context is Activity) {
            val ab = context.actionBar
            if (ab != null && isActionBarShow) {
                ab.show()
            }
            context.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        super.showActionBar(context)
    }

    override fun saveUiOption() {
        if (mContext is Activity) {
            val activity = mContext as Activity
            val window = activity.window
            val decorView = window.decorView
            // Each call overwrites the saved flags; restoreSystemUiOptions applies whichever value
            // was saved last.
            originalUiOptions = decorView.systemUiVisibility
            isUIOpChanged = true
        }
    }

    override fun restoreSystemUiOptions() {
        // Before any save, a restore leaves the decor view untouched.
        if (mContext is Activity && isUIOpChanged) {
            val activity = mContext as Activity
            val window = activity.window
            val decorView = window.decorView
            decorView.systemUiVisibility = originalUiOptions
        }
    }
}
