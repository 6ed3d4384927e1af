/*
 * A video controller for a card that shows a poster, title, seek bar and bottom bar, and that is
 * driven by D-pad keys, taps and the player's states. setPlayState and setViewState turn numeric
 * states into handlers that show or hide the poster, loading indicator, bottom bar and play
 * button. show() makes the bottom bar visible and schedules mCardFadeOut to hide it five seconds
 * later. Progress flows from the player into the seek bar through setProgress, and back from drags
 * or D-pad keys through onStartTrackingTouch and onStopTrackingTouch into seekTo. Full screen
 * starts an orientation listener that rotates this view itself and locks the activity to
 * landscape; normal view releases the listener.
 */
package com.huawei.appgallery.videokit.impl

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.hardware.SensorManager
import android.os.Build
import android.os.Handler
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.huawei.appgallery.ui.dialog.api.IAlertDialog
import com.huawei.appgallery.videokit.R
import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.api.VideoBaseInfo
import com.huawei.appgallery.videokit.api.VideoEntireObserver
import com.huawei.appgallery.videokit.impl.controller.GestureVideoController
import com.huawei.appgallery.videokit.impl.controller.OrientationEventListener
import com.huawei.appgallery.videokit.impl.util.VideoKitUtil
import com.huawei.appgallery.foundation.global.GlobalizationUtil as VideoLocalRuleAdapter
import com.huawei.appgallery.videokit.impl.view.VideoNetChangeDialog
import com.huawei.fastapp.NetworkStateUtil
import com.huawei.fastapp.RemoteConnector

import java.lang.ref.WeakReference

import kotlin.math.abs

/**
 * 适用于非移动端
 */
class WiseVideoTVCardController @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : GestureVideoController(context, attrs, defStyleAttr), View.OnClickListener,
    SeekBar.OnSeekBarChangeListener {

    companion object {
        private const val TAG = "WiseVideoTVCardController"

        /**
         * Milliseconds that show() waits before posting mCardFadeOut, so the bottom bar hides five
         * seconds after the last show() call.
         */
        private const val DEFAULT_TIME_HIDE = 5000

        /**
         * Used by getSeekProgress: every SEEK_RATE key repeats add SEEK_MIN seconds to the step,
         * which is capped at SEEK_MAX seconds; for example, repeatCount 9 gives 9 / 4 = 2, and 2 *
         * 10 gives a 20 second step.
         */
        const val SEEK_RATE = 4
        const val SEEK_MAX = 120
        const val SEEK_MIN = 10
    }

    /**
     * Last angle the sensor listener applied; starting at -1 means the first mapped reading always
     * differs and triggers setControllerRotation.
     */
    private var rotationAngle = -1

    /**
     * Taken from VideoBaseInfo; when true, HandlerRunnable first rotates a portrait screen by 90
     * degrees, and the sensor listener ignores readings that equal firstDegree until
     * isDoFirstSensor is set.
     */
    private var isInitLandscape: Boolean = false
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; setProgress returns early while
     * it is set so polling does not overwrite the user's seek, and onKey only commits on ACTION_UP
     * when it is set.
     */
    private var mIsDragging = false
    private var mBgImage: ImageView? = null
    private var mLandControl: FrameLayout? = null
    private var mLandPosition: TextView? = null
    private var mLandPlay: ImageView? = null
    private var mSeek: SeekBar? = null
    private var mLandDuration: TextView? = null
    private var mDivision: TextView? = null
    private var mFocusView: View? = null
    private var titleName: TextView? = null
    private var title: String? = null
    private var subtitleView: FrameLayout? = null
    private var mLoading: LinearLayout? = null

    /**
     * Filled lazily by initPlayer; once videoControllerView is non-null, initPlayer returns at
     * once, so the stub is inflated a single time.
     */
    private var viewStub: ViewStub? = null
    private var videoControllerView: View? = null
    /**
     * Decides whether the poster image is shown: a null or empty value hides it in
     * initControllerImage and setPosterVisible.
     */
    private var postUrl: String? = null

    /**
     * Posted by show(). hide() sets the bottom bar to GONE, so while paused it is turned back to
     * visible in full screen, which leaves seek and time in view; outside full screen it stays
     * GONE.
     */
    private val mCardFadeOut = Runnable {
        hide()
        if (this@WiseVideoTVCardController.isPaused()) {
            if (isFullScreen()) {
                this@WiseVideoTVCardController.mBottomBar?.visibility = View.VISIBLE
            } else {
                this@WiseVideoTVCardController.mBottomBar?.visibility = View.GONE
            }
        }
    }

    init {
        // mContext is read later for dialogs, the orientation lock and back handling.
        mContext = context
    }

    override fun getBackImage(): ImageView? {
        return mBgImage
    }

    override fun getLayoutId(): Int {
        return R.layout.wisevideo_tv_controller
    }

    override fun inflateInitView() {
        super.inflateInitView()
        // Picks the poster view from the base layout once the base class has inflated it;
        // getBackImage hands out this same view.
        mBgImage = mControllerView?.findViewById(R.id.image)
    }

    /**
     * Inflates the stub layout and binds its views and listeners. Every other handler reaches
     * these views through nullable fields, so they do nothing until this has run.
     */
    override fun initPlayer() {
        //初始化播放简单模式UI
        if (videoControllerView != null) {
            return
        }
        if (viewStub == null) {
            mControllerView?.apply {
                viewStub = findViewById(R.id.video_stub)
            }
        }
        if (videoControllerView == null) {
            viewStub?.let {
                videoControllerView = it.inflate()
            }
        }

        // Each lookup is cast to a concrete class, so the stub layout must contain these ids with
        // these view types.
        mBottomBar = videoControllerView?.findViewById<View>(R.id.bottom) as RelativeLayout
        mLandControl = videoControllerView?.findViewById<View>(R.id.land_control) as FrameLayout
        mLandPosition = videoControllerView?.findViewById<View>(R.id.position) as TextView
        mLandDuration = videoControllerView?.findViewById<View>(R.id.duration) as TextView
        mDivision = videoControllerView?.findViewById<View>(R.id.division) as TextView
        titleName = videoControllerView?.findViewById<View>(R.id.course_title) as TextView
        subtitleView = videoControllerView?.findViewById<View>(R.id.course_subtitle) as FrameLayout
        mSeek = videoControllerView?.findViewById<View>(R.id.seek) as SeekBar
        mLandPlay = videoControllerView?.findViewById<View>(R.id.land_play) as ImageView
        mLoading = videoControllerView?.findViewById<View>(R.id.loading) as LinearLayout
        mFocusView = videoControllerView?.findViewById(R.id.focus_view)

        mLandPlay?.setOnClickListener(this)
        mFocusView?.setOnClickListener(this)
        // Consumes up and down D-pad keys on the focus view so they go no further; left, right and
        // select keys pass on.
        mFocusView?.setOnKeyListener(ButtonInterceptor())
        mSeek?.setOnSeekBarChangeListener(this)
        mLoading?.isClickable = false
        mLandPlay?.contentDescription = context.resources.getString(R.string.video_play_or_pause)
        // The controller itself does not take focus; doFullScreenEvent requests focus on
        // mFocusView instead.
        isFocusable = false
    }

    private fun initControllerImage(view: ImageView?, url: String?) {
        // A null view is left alone; otherwise the view is visible only when url is non-empty.
        val controlView = view ?: return
        controlView.visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun setBaseInfo(baseInfo: VideoBaseInfo) {
        super.setBaseInfo(baseInfo)
        postUrl = baseInfo.postUrl
        title = baseInfo.name
        // Any previous subtitle view is removed before the new one is added, so repeated calls do
        // not stack views.
        subtitleView?.removeAllViews()
        baseInfo.subtitleView?.let {
            subtitleView?.addView(it, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT))
        }
        isInitLandscape = baseInfo.isInitLandscape
        // The poster follows the new postUrl at once, before any player state arrives.
        initControllerImage(mBgImage, postUrl)
    }


    /**
     * Run by doOrientationEvent after a short delay. The initial 90-degree rotation comes before
     * the sensor starts, so setControllerRotation records firstDegree from the unrotated view.
     */
    private val HandlerRunnable = Runnable {
        if (isInitLandscape) {
            doFirstInitDegreeEvent(0)
        }
        initSensor(context)
    }

    override fun reverseRotation() {
        super.reverseRotation()
        // Sets lastDegree back to 0 so the next setControllerRotation measures its 180-degree flip
        // check from an unrotated view.
        lastDegree = 0f
    }

    private fun setPosterVisible() {
        // With no player, the poster visibility is left unchanged.
        if (mediaPlayer == null) {
            return
        }
        setBgImageVisibility(if (postUrl.isNullOrEmpty()) View.GONE else View.VISIBLE)
    }

    private fun setBgImageVisibility(visibility: Int) {
        mBgImage?.visibility = visibility
    }

    override fun setPlayState(playState: Int) {
        VideoKitLog.LOG.d(TAG, playState.toString())
        super.setPlayState(playState)
        // States -1 to 7 each map to one handler below; any other value is only passed to the base
        // class.
        when (playState) {
            -1 -> {
                doErrorEvent()
            }
            0 -> {
                doIdleEvent()
            }
            1 -> {
                doPreParingEvent()
            }
            2 -> {
                doPreparedEvent()
            }
            3 -> {
                doPlayingEvent()
            }
            4 -> {
                doPauseEvent()
            }
            5 -> {
                doCompletedEvent()
            }
            6 -> {
                doBufferingEvent()
            }
            7 -> {
                doBufferedEvent()
            }
        }
    }

    /**
     * Hides the loading indicator; in full screen, the play button's selected state follows
     * whether the player is playing, or false with no player.
     */
    private fun doBufferedEvent() {
        this@WiseVideoTVCardController.mLoading?.visibility = View.GONE
        if (isFullScreen()) {
            this@WiseVideoTVCardController.mLandPlay?.isSelected =
                this@WiseVideoTVCardController.mediaPlayer?.isPlaying ?: false
        }
    }

    /**
     * Same as doBufferedEvent, except that the loading indicator is shown.
     */
    private fun doBufferingEvent() {
        this@WiseVideoTVCardController.mLoading?.visibility = View.VISIBLE
        if (isFullScreen()) {
            this@WiseVideoTVCardController.mLandPlay?.isSelected =
                this@WiseVideoTVCardController.mediaPlayer?.isPlaying ?: false
        }
    }

    private fun doCompletedEvent() {
        this@WiseVideoTVCardController.mLoading?.visibility = View.GONE
        // Stops progress polling and hides the bar, then shows the poster again if a URL is set.
        removeCallbacks(this@WiseVideoTVCardController.mShowProgress)
        this@WiseVideoTVCardController.hide()
        setPosterVisible()
    }

    /**
     * In full screen, shows a dialog whose negative button is hidden, and whose button leaves full
     * screen and resets to idle; the text depends on whether the network is connected. Outside
     * full screen, goes straight to idle.
     */
    private fun doErrorEvent() {
        if (isFullScreen()) {
            val interactive = RemoteConnector.getServiceManager().lookup("AGDialog")
                .create(IAlertDialog::class.java)

            this@WiseVideoTVCardController.mLoading?.visibility = View.GONE
            // Cancels the pending fade so the bottom bar stays visible behind the dialog.
            this@WiseVideoTVCardController.removeCallbacks(this@WiseVideoTVCardController.mCardFadeOut)
            this@WiseVideoTVCardController.mBottomBar?.visibility = View.VISIBLE
            interactive.setButtonVisibility(DialogInterface.BUTTON_NEGATIVE, View.GONE)
            interactive.setOnClickListener(object : com.huawei.appgallery.ui.dialog.api.OnClickListener {
                override fun onClick(activity: Activity?, dialog: DialogInterface?, which: Int) {
                    videoEventListener?.doExitFullScreen()
                    doIdleEvent()
                }
            })
            if (!NetworkStateUtil.isNetworkConnected(mContext)) {
                interactive.setContent(mContext?.getString(R.string.video_no_available_network_prompt_toast))
                interactive.show(mContext, "showFailedDialog")
                return
            }
            interactive.setContent(mContext?.getString(R.string.video_card_load_failed))
            interactive.show(mContext, "showFailedDialog")
        } else {
            doIdleEvent()
        }
    }

    /**
     * Hides the controls and the loading indicator and shows the poster when there is a URL.
     */
    private fun doIdleEvent() {
        this@WiseVideoTVCardController.hide()
        setPosterVisible()
        this@WiseVideoTVCardController.mBottomBar?.visibility = View.GONE
        this@WiseVideoTVCardController.mLoading?.visibility = View.GONE
    }

    private fun doNormalEvent() {
        // View state 10: stops orientation updates and makes the bars invisible, so they keep
        // their layout space, then drops focus from mFocusView.
        releaseSensor()
        this@WiseVideoTVCardController.mBottomBar?.visibility = View.INVISIBLE
        this@WiseVideoTVCardController.mLandControl?.visibility = View.INVISIBLE
        this@WiseVideoTVCardController.mFocusView?.clearFocus()
    }

    /**
     * The bottom bar is pinned visible only in full screen, by cancelling the fade; the play
     * button shows as unselected either way.
     */
    private fun doPauseEvent() {
        this@WiseVideoTVCardController.mLoading?.visibility = View.GONE
        if (isFullScreen()) {
            this@WiseVideoTVCardController.removeCallbacks(this@WiseVideoTVCardController.mCardFadeOut)
            this@WiseVideoTVCardController.mBottomBar?.visibility = View.VISIBLE
        }
        this@WiseVideoTVCardController.mLandPlay?.isSelected = false
    }

    private fun doPlayingEvent() {
        if (isFullScreen()) {
            // In full screen, restarts progress polling and shows the bar with a fresh fade timer.
            this@WiseVideoTVCardController.post(this@WiseVideoTVCardController.mShowProgress)
            this@WiseVideoTVCardController.show()
        }
        setBgImageVisibility(View.GONE)
        this@WiseVideoTVCardController.mLoading?.visibility = View.GONE
        this@WiseVideoTVCardController.mLandPlay?.isSelected = true
    }

    private fun doPreParingEvent() {
        this@WiseVideoTVCardController.hide()
        this@WiseVideoTVCardController.mLoading?.visibility = View.VISIBLE
    }

    private fun doPreparedEvent() {
        // Starts progress polling as soon as the player is prepared.
        this@WiseVideoTVCardController.post(this@WiseVideoTVCardController.mShowProgress)
    }

    override fun setViewState(viewState: Int) {
        super.setViewState(viewState)
        // Only 10 (normal) and 11 (full screen) are handled here; other values only reach the base
        // class.
        when (viewState) {
            10 -> {
                doNormalEvent()
            }
            11 -> {
                doFullScreenEvent()
            }
        }
    }

    private fun doFullScreenEvent() {
        // The sensor start is scheduled first and runs after the delay; meanwhile the controls are
        // shown, focus goes to mFocusView so D-pad keys arrive, and polling and fade start.
        doOrientationEvent()
        this@WiseVideoTVCardController.mLandControl?.visibility = View.VISIBLE
        this@WiseVideoTVCardController.mFocusView?.requestFocusFromTouch()
        this@WiseVideoTVCardController.post(this@WiseVideoTVCardController.mShowProgress)
        this@WiseVideoTVCardController.show()
        // 全屏时强制横屏
        lockScreenOrientation()
    }

    /**
     * 延迟后按初始方向旋转并启动方向传感器
     */
    private fun doOrientationEvent() {
        // Only an Activity context schedules the rotation; the Handler posts HandlerRunnable 30 ms
        // later on the calling thread's looper.
        val context = mContext
        if (context is Activity) {
            val handler: Handler = Handler()
            handler.postDelayed(HandlerRunnable, 30)
        }
    }

    /**
     * Rotates this view and resizes it so the rotated content fills the screen. Example: width
     * 1080, height 600, rotation 90, firstDegree 0, lastDegree 0 gives translationX (1080 - 600) /
     * 2 = 240, translationY (600 - 1080) / 2 = -240, and layout width 600, height 1080.
     */
    override fun setControllerRotation(rotation: Float) {
        if (firstDegree < 0) {
            // firstDegree is recorded once, from the view's rotation before the first change.
            firstDegree = this.rotation
        }
        // Changes of 0.001 degrees or less are ignored, so repeated identical angles cause no
        // relayout.
        if (abs(rotation - this.rotation) > 0.001) {
            var width = this.width
            var height = this.height
            super.setRotation(rotation)
            // Back at 0, or flipped 180 degrees from the first angle, the view sits unshifted.
            if (rotation == 0F || abs(firstDegree - rotation) == 180F) {
                translationX = 0F
                translationY = 0F
            } else if (abs(lastDegree - rotation) != 180F) { // 屏幕反转不处理横向平移，纵向平移
                // The horizontal shift is mirrored for right-to-left layouts.
                translationX =
                    (if (VideoLocalRuleAdapter.isRTL(context)) height - width else width - height) / 2f
                translationY = (height - width) / 2f
            }
            val layoutParams = this.layoutParams
            // Width and height are swapped unless this is a 180-degree flip from the last angle,
            // because a flip keeps the same orientation.
            if (abs(lastDegree - rotation) != 180F) {
                layoutParams.height = width
                layoutParams.width = height
            } else {
                layoutParams.height = height
                layoutParams.width = width
            }
            lastDegree = rotation

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // On API levels above M, the landscape control is also forced to re-lay out before
                // requestLayout.
                this.mLandControl?.forceLayout()
            }
            requestLayout()
        }
    }

    private fun lockScreenOrientation() {
        val context = mContext
        if (context is Activity) {
            // Keeps the activity in landscape while full screen, whatever the sensor reports.
            context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    override fun setProgress(): Int? {
        // Returns 0 without touching the UI when there is no player, the user is dragging, or
        // playback is not active.
        if (mediaPlayer == null || mIsDragging || !isInPlaybackState()) {
            return 0
        }

        // States below 3 (playing) also skip the update.
        if (mCurrentPlayState < 3) {
            return 0
        }

        val position = mediaPlayer?.currentPosition
        val duration = mediaPlayer?.duration?.toInt() ?: 0

        // Publishes position and duration to the shared observer under this video's key on every
        // poll.
        VideoEntireObserver.instance.setCurrentPosition(videoKey, mediaPlayer?.currentPosition)
        VideoEntireObserver.instance.setDuration(videoKey, mediaPlayer?.duration)

        if (mSeek != null) {
            if (duration > 0) {
                mSeek?.isEnabled = true
                // Maps position to seek bar units; for example, position 30000, duration 120000
                // and max 1000 give 0.25 * 1000 = 250.
                var pos = 1.0 * (position ?: 0) / duration
                pos = (pos * (mSeek?.max ?: 0)).toLong().toDouble()
                mSeek?.progress = pos.toInt()
            } else {
                mSeek?.isEnabled = false
            }

            val percent = mediaPlayer?.bufferedPercentage
            if (percent ?: 0 >= 95) { // 缓冲达到95%及以上时视为已全部缓冲
                mSeek?.secondaryProgress = mSeek?.max ?: 0
            } else {
                // Below the threshold, the buffered percent is scaled by 10, so 40 percent gives a
                // secondary progress of 400.
                mSeek?.secondaryProgress = (percent ?: 0) * 10
            }

            mLandDuration?.text = stringForTime(duration)

            mLandPosition?.text = stringForTime(position?.toInt())
            mDivision?.visibility = View.VISIBLE
            titleName?.text = title
        }

        if (mediaPlayer?.isPlaying == true) {
            // Percent played, published only while playing; for example, 30000 * 100 / 120000 =
            // 25. A zero duration publishes 0.
            var p = mediaPlayer?.duration?.toInt() ?: 0
            if (p != 0) {
                p = ((mediaPlayer?.currentPosition?.times(100) ?: 0L) / p).toInt()
            }
            VideoEntireObserver.instance.setProgress(videoKey, p)
        }

        // The raw position is returned, or null when there is no player.
        return position?.toInt()
    }

    override fun onClick(v: View) {
        // Only the focus view toggles pause and resume.
        if (v === mFocusView) {
            doPauseResume()
        }
    }

    /**
     * Previews the target time while the user drags, without seeking; for example, duration
     * 120000, progress 250 and max 1000 show 30000.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (!fromUser) {
            return
        }

        if (!isInPlaybackState()) {
            return
        }

        if (mediaPlayer != null) {
            val duration = mediaPlayer?.duration
            val max = mSeek?.max ?: 0

            val newPosition = if (max != 0) {
                ((duration?.times(progress) ?: 0L) / max).toInt()
            } else {
                0
            }

            mLandPosition?.text = stringForTime(newPosition)
            mDivision?.visibility = View.VISIBLE
            mBottomBar?.visibility = View.VISIBLE
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // Stops polling and the fade so the bar neither jumps nor hides during the drag.
        mIsDragging = true
        removeCallbacks(mShowProgress)
        removeCallbacks(mCardFadeOut)
    }

    /**
     * Commits the drag: seeks to duration * progress / max, or 0 when max is 0, then restarts
     * polling and the fade, and starts playback if paused.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        mIsDragging = false
        if (!isInPlaybackState()) {
            return
        }

        if (mediaPlayer != null) {
            val duration = mediaPlayer?.duration
            val max = mSeek?.max ?: 0

            val newPosition: Long =
                if (max != 0) (duration?.times(seekBar.progress) ?: 0) / max else 0

            mediaPlayer?.seekTo(newPosition)
            mIsDragging = false
            post(mShowProgress)
            show()
            if (isPaused()) {
                videoEventListener?.doStart()
            }
        }
    }

    override fun onSingleTapConfirmed(cie: MotionEvent): Boolean {
        // A tap toggles the controls. Hiding while paused keeps the bottom bar in full screen,
        // like mCardFadeOut; showing happens only while paused, playing, buffered or in full
        // screen.
        if (mShowing) {
            hide()
            if (isPaused()) {
                this.mBottomBar?.visibility = if (isFullScreen()) { View.VISIBLE } else { View.GONE }
            }
        } else if (isPaused() || isPlaying() || isBuffered() || isFullScreen()) {
            show()
        }

        return true
    }

    override fun onDoubleTap(cie: MotionEvent): Boolean {
        // Returning false leaves double taps unconsumed and without effect here.
        return false
    }

    /**
     * Converts a step in seconds into seek bar units. With duration 120000 in milliseconds and max
     * 1000, repeatCount 0 gives 10 s, and 10 * 1000 * 1000 / 120000 = 83; a long hold caps at 120
     * s, which is 1000, the whole bar. A zero duration gives 0.
     */
    private fun getSeekProgress(event: KeyEvent): Int {
        var seekProgress = SEEK_MIN
        val step = event.repeatCount / SEEK_RATE * SEEK_MIN
        if (step > 0) {
            seekProgress = if (step >= SEEK_MAX) {
                SEEK_MAX
            } else {
                VideoKitLog.LOG.i(TAG, "seekProgress = $step")
                step
            }
        }
        val duration = mediaPlayer?.duration?.toInt() ?: 0
        if (duration == 0) {
            return 0
        }
        return seekProgress * (mSeek?.max ?: 0) * 1000 / duration
    }

    override fun onKey(event: KeyEvent) {
        // Any key shows the controls and restarts the fade timer.
        this.show()

        if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
            event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // A held key sends repeated ACTION_DOWN events with a rising repeatCount, so the steps
            // grow; each one starts tracking, moves the bar and previews the time, while the seek
            // waits for ACTION_UP.
            if (event.action == KeyEvent.ACTION_DOWN) {
                val seekProgress = getSeekProgress(event)
                mSeek?.let { onStartTrackingTouch(it) }
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    mSeek?.apply {
                        // Setting progress clamps to the range 0 to max, and it reports fromUser
                        // false, so onProgressChanged skips it and the preview is done below.
                        this.progress = this.progress + seekProgress
                    }
                } else {
                    mSeek?.apply {
                        this.progress = this.progress - seekProgress
                    }
                }
                if (mediaPlayer != null) {
                    val max = this.mSeek?.max ?: 0
                    val newPosition = if (max == 0) {
                        0
                    } else {
                        val duration: Long? = mediaPlayer?.duration
                        ((if (duration != null) duration else 0) * (this.mSeek?.progress ?: 0)
                                / max).toInt()
                    }
                    mLandPosition?.text = stringForTime(newPosition)
                    mDivision?.visibility = View.VISIBLE
                    mBottomBar?.visibility = View.VISIBLE
                }
            } else if (event.action == KeyEvent.ACTION_UP) {
                if (mIsDragging) {
                    // The guard skips the commit when no ACTION_DOWN began tracking.
                    mSeek?.let { onStopTrackingTouch(it) }
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        val context = mContext
        if (context is Activity) {
            // With an Activity context in full screen, back leaves full screen and is consumed;
            // otherwise the base class decides.
            if (isFullScreen()) {
                stopFullScreen()
                return true
            }
        }
        return super.onBackPressed()
    }

    override fun startFullScreen() {
        // Re-arms the initial-landscape skip in the sensor listener for each full screen session.
        isDoFirstSensor = false
        super.startFullScreen()
    }

    override fun show() {
        // Repeated calls only reset the timer, so the bar hides five seconds after the last call.
        if (!mShowing) {
            mBottomBar?.visibility = View.VISIBLE
            mShowing = true
        }

        removeCallbacks(mCardFadeOut)
        postDelayed(mCardFadeOut, DEFAULT_TIME_HIDE.toLong())
    }

    override fun hide() {
        if (mShowing) {
            mBottomBar?.visibility = View.GONE
            mShowing = false
        }
    }

    /**
     * Offset added to every mapped sensor angle; nothing here changes it from 0.
     */
    private var initDegree: Int = 0
    private var firstDegree: Float = -1f
    private var lastDegree: Float = 0f
    /**
     * Created once by initSensor and reused; releaseSensor disables it without dropping it.
     */
    private var sensorListener: OrientationSensorListener? = null
    private var isDoFirstSensor: Boolean = false

    /**
     * 首次进入按照传入的角度旋转
     */
    private fun doFirstInitDegreeEvent(degree: Int) {
        // Rotates to 90 degrees only when the screen is portrait and the degree passed is 0.
        if ((isScreenOrientationPortrait(mContext)) && degree == 0) {
            setControllerRotation(90F)
        }
    }

    private fun initSensor(context: Context?) {
        if (context == null) {
            return
        }
        if (sensorListener == null) {
            // Created with this controller, which the listener holds only weakly.
            sensorListener = OrientationSensorListener(context, SensorManager.SENSOR_DELAY_NORMAL, this)
        }
        sensorListener?.enable()
    }

    private fun releaseSensor() {
        sensorListener?.disable()
    }

    private fun isScreenOrientationPortrait(context: Context?): Boolean {
        if (context == null || context.getResources() == null) {
            return false
        }
        // False for a null context or missing resources, so no initial rotation happens then.
        return (context.getResources().getConfiguration() != null && context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
    }

    private class OrientationSensorListener(
        context: Context,
        rate: Int,
        controller: WiseVideoTVCardController
    ) : OrientationEventListener(context, rate) {

        companion object {
            private var ORIENTATION_UNKNOWN = -1
        }

        /**
         * Held weakly so the sensor listener does not keep a released controller alive.
         */
        private val weakController = WeakReference(controller)
        private var nowRotationAngle = 0

        override fun isNeedSensorChanged(): Boolean {
            val reference = weakController.get()
            // Returns whether rotation is enabled for the controller's context; if the controller
            // is gone, a null context is passed.
            return VideoKitUtil.isRotateEnabled(reference?.context)
        }

        override fun onOrientationChanged(orientation: Int) {
            // Readings stop once the controller has been collected.
            val activity = weakController.get() ?: return

            // 判断当前是90度，270度，还是0度,此处根据角度范围大小区分横竖屏,手动锁定角度,保持90或270不变
            if (76 <= orientation && 105 >= orientation) {
                // Readings from 76 to 105 map to 270 and from 256 to 285 map to 90, while readings
                // above 345 or up to 15 map to 0, each plus initDegree; any other reading keeps
                // the previous angle, so the view only turns near the main orientations.
                nowRotationAngle = activity.initDegree + 270 // 270
            } else if (256 <= orientation && 285 >= orientation) {
                nowRotationAngle = activity.initDegree + 90 // 90
            } else if (orientation > 345 || orientation <= 15) {
                nowRotationAngle = activity.initDegree
            }
            //监听角度变化
            if (orientation == ORIENTATION_UNKNOWN) {
                // 手机平放时，检测不到有效的角度
                return
            }
            // 角度超过360时减去一圈
            if (nowRotationAngle >= 360) {
                // With initDegree 0, the largest sum is 270, so this only matters for a non-zero
                // offset.
                nowRotationAngle -= 360
            }

            if (activity.isInitLandscape) {
                // The first reading that matches the starting angle is ignored; any other reading
                // lifts the skip for the rest of the session.
                if (activity.firstDegree.toInt() == nowRotationAngle && !activity.isDoFirstSensor) {
                    return
                } else {
                    activity.isDoFirstSensor = true
                }
            }

            // 设置角度
            if (activity.rotationAngle != nowRotationAngle) {
                // Rotation is applied only when the mapped angle changes.
                activity.rotationAngle = nowRotationAngle
                activity.setControllerRotation(activity.rotationAngle.toFloat())
            }
        }
    }

    private class ButtonInterceptor : View.OnKeyListener {
        override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
            // Returns true, which consumes the key, only for up and down.
            return keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
        }
    }

    override fun showNetWarning(): Boolean {
        // Returning false turns off the base class's network warning for this controller.
        return false
    }

    override fun showNetDialog() {
        // Uses the custom text when wifiWLanStr is set, and the dialog's default otherwise.
        val netDialog = wifiWLanStr?.let {
            VideoNetChangeDialog(mContext, it)
        } ?: VideoNetChangeDialog(mContext)

        netDialog.setOnclickListener(object : VideoNetChangeDialog.EduVideoNetChangeCallBack {
            override fun continuePlaying() {
                // Continuing starts playback through the event listener, if there is one.
                videoEventListener?.let {
                    if (videoEventListener != null) {
                        videoEventListener?.doStart()
                    }
                }
            }

            override fun onCancel() {
                // Cancelling outside playback sends state 4, 1, except in full screen, where
                // nothing happens.
                if (!isInPlaybackState()) {
                    if (isFullScreen()) {
                        return
                    }
                    sendState(4, 1)
                }
            }
        })
        netDialog.show()
    }
}
