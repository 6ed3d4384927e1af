/*
 * Drives the inline video card: its play, mute, seek and full-screen controls, plus the rotation
 * handling that full screen needs. Player state codes go through setPlayState and view-state codes
 * through setViewState, each to a private do…Event handler that shows or hides the center button,
 * bottom bar, loading view and poster. The bottom bar is shown by show() and hidden again by the
 * posted mCardFadeOut task, while mShowProgress keeps the seek bar and time labels in step with
 * the player. Two orientation listeners share the controller's degree fields: one rotates the
 * controller view while full screen, the other restores the activity's requested orientation
 * afterwards. An activity lifecycle observer records whether the host was destroyed, which changes
 * how the mobile-data dialog resumes playback.
 */
package com.huawei.appgallery.videokit.impl

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.hardware.SensorManager
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.huawei.appgallery.aguikit.device.ScreenReaderUtils
import com.huawei.appgallery.ui.dialog.api.IAlertDialog
import com.huawei.appgallery.videokit.R
import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.api.VideoBaseInfo
import com.huawei.appgallery.videokit.api.VideoEntireController
import com.huawei.appgallery.videokit.api.VideoEntireManager
import com.huawei.appgallery.videokit.api.VideoEntireObserver
import com.huawei.appgallery.videokit.api.WiseVideoView
import com.huawei.appgallery.videokit.impl.controller.GestureVideoController
import com.huawei.appgallery.videokit.impl.controller.OrientationEventListener
import com.huawei.appgallery.videokit.impl.util.PlayUtil
import com.huawei.appgallery.videokit.impl.util.VideoKitUtil
import com.huawei.appgallery.foundation.global.GlobalizationUtil as VideoLocalRuleAdapter
import com.huawei.appgallery.videokit.impl.view.VideoNetChangeDialog
import com.huawei.fastapp.RemoteConnector
import com.huawei.fastapp.NetworkStateUtil as DeviceTypeUtils
import com.huawei.uikit.hwseekbar.widget.HwSeekBar
import java.lang.ref.WeakReference

/**
 * 卡片视频播放控制器，包含播放、静音和全屏按钮。
 */
open class WiseVideoCardController @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GestureVideoController(context, attrs, defStyleAttr), View.OnClickListener, HwSeekBar.OnSeekBarChangeListener, LifecycleEventObserver {

    /**
     * Inflated from the video stub on the first initPlayer call; a non-null value makes later
     * calls return at once.
     */
    private var videoControllerView: View? = null
    private var postUrl: String? = null
    private var unSupportHidePlay = false
    /**
     * Degree read by VideoKitUtil.getLockInitDegree on entering full screen;
     * OrientationSensorListener adds 0, 90 or 270 to it.
     */
    private var initDegree: Int = -1
    /**
     * Last angle passed to setControllerRotation by OrientationSensorListener, so an unchanged
     * reading is skipped; -1 until the first rotation.
     */
    private var rotationAngle = -1
    /**
     * Rotation of the view the first time setControllerRotation runs; a negative value means not
     * yet captured.
     */
    private var firstDegree = -1f
    /**
     * Degree of the previous setControllerRotation call; a 180 difference from it means the width
     * and height are already swapped.
     */
    private var lastDegree = 0f
    /**
     * Copied from the base info; makes HandlerRunnable apply the first 90-degree turn and makes
     * the sensor listener ignore early readings that match firstDegree.
     */
    private var isInitLandscape = false
    private var mRevertListener: OrientationResetListener? = null
    /**
     * Set once the sensor listener sees an angle other than firstDegree in the initial-landscape
     * case; startFullScreen clears it.
     */
    private var isDoFirstSensor = false
    private var sensorListener: OrientationSensorListener? = null
    private var isCannotPlay = false
    /**
     * Degree at which the reset listener restores the requested orientation; -1 whenever that
     * listener is released.
     */
    private var firstEnterDegree = -1
    private var viewStub: ViewStub? = null
    private var lifecycle: Lifecycle? = null
    /**
     * True after the host activity's ON_DESTROY and false again after ON_RESUME; read only by the
     * net dialog's continuePlaying.
     */
    private var isDestory = false
    /**
     * While true, setProgress returns 0 so the progress task does not move the thumb under the
     * user's finger.
     */
    private var mIsDragging = false

    /**
     * 滑动条
     */
    private var mSeek: HwSeekBar? = null

    private var mCenterStart: ImageView? = null
    private var mLoading: LinearLayout? = null
    private var mLandMute: ImageView? = null
    private var mPortMute: ImageView? = null
    private var mLandPlay: ImageView? = null
    private var mBgImage: ImageView? = null
    private var mLandFullScreen: ImageView? = null
    private var mPortFullScreen: ImageView? = null
    private var mPortControl: RelativeLayout? = null
    private var mLandControl: RelativeLayout? = null
    private var mRestartPause: ImageView? = null
    private var mLandPosition: TextView? = null
    private var mLandDuration: TextView? = null

    /**
     * 控制栏自动隐藏任务。
     */
    protected val mCardFadeOut = Runnable {
        // Runs DEFAULT_TIME_HIDE ms after the latest show(); a paused card then keeps the bar in
        // full screen, or swaps it for the big play button in the small view.
        hide()
        if (isPaused()) {
            if (isFullScreen()) {
                mBottomBar?.visibility = View.VISIBLE
            } else {
                mBottomBar?.visibility = View.GONE
                mCenterStart?.visibility = View.VISIBLE
                mCenterStart?.setImageResource(R.drawable.videokit_ic_public_play_big)
            }
        }
    }

    init {
        // Keeps the constructor context in mContext, which the Activity checks and dialogs below
        // rely on.
        mContext = context
    }

    /**
     * 获取布局信息。
     */
    override fun getLayoutId(): Int {
        return R.layout.wisevideo_card_controller
    }

    /**
     * 初始化中间播放按钮和背景图片。
     */
    override fun inflateInitView() {
        // The base inflation must run first so mControllerView exists before the lookups.
        super.inflateInitView()
        mCenterStart = mControllerView?.findViewById(R.id.center_start)
        mCenterStart?.setOnClickListener(this)
        mBgImage = mControllerView?.findViewById(R.id.image)
    }

    /**
     * 初始化播放小窗口控制控件。
     */
    override fun initPlayer() {
        // A ViewStub can be inflated only once, so a second call must not reach
        // viewStub.inflate().
        if (null != videoControllerView) {
            return
        }
        if (null == viewStub) {
            viewStub = mControllerView?.findViewById(R.id.video_stub)
        }
        if (videoControllerView == null) {
            videoControllerView = viewStub?.inflate()
        }
        // The casts are non-nullable, so the inflated layout must contain each id with the
        // matching view type or this throws.
        mBottomBar = videoControllerView?.findViewById<View>(R.id.bottom) as RelativeLayout
        mRestartPause = videoControllerView?.findViewById<View>(R.id.center_control) as ImageView
        mLandControl = videoControllerView?.findViewById<View>(R.id.land_control) as RelativeLayout
        mPortControl = videoControllerView?.findViewById<View>(R.id.port_control) as RelativeLayout
        mLandPosition = videoControllerView?.findViewById<View>(R.id.position) as TextView
        mLandDuration = videoControllerView?.findViewById<View>(R.id.duration) as TextView
        mSeek = videoControllerView?.findViewById<View>(R.id.seek) as HwSeekBar
        mLandFullScreen = videoControllerView?.findViewById<View>(R.id.land_full_screen) as ImageView
        mLandMute = videoControllerView?.findViewById<View>(R.id.land_mute) as ImageView
        mPortFullScreen = videoControllerView?.findViewById<View>(R.id.port_full_screen) as ImageView
        mPortMute = videoControllerView?.findViewById<View>(R.id.port_mute) as ImageView
        mLandPlay = videoControllerView?.findViewById<View>(R.id.land_play) as ImageView
        mLoading = videoControllerView?.findViewById<View>(R.id.loading) as LinearLayout
        mRestartPause?.setOnClickListener(this)
        mLandFullScreen?.setOnClickListener(this)
        mPortFullScreen?.setOnClickListener(this)
        mLandMute?.setOnClickListener(this)
        mPortMute?.setOnClickListener(this)
        mLandPlay?.setOnClickListener(this)
        mSeek?.setOnSeekBarChangeListener(this)
        mLoading?.isClickable = false
        mLandFullScreen?.contentDescription = context.resources.getString(R.string.video_fullscreen)
        mPortFullScreen?.contentDescription = context.resources.getString(R.string.video_fullscreen)
        mRestartPause?.contentDescription = context.resources.getString(R.string.video_play_or_pause)
        mLandPlay?.contentDescription = context.resources.getString(R.string.video_play_or_pause)
        mCenterStart?.contentDescription = context.resources.getString(R.string.video_play_or_pause)
        if (mSeek != null) {
            // seek bar 可拖动位置的像素点
            val maxProgressLeft = mSeek?.paddingStart
            if (VideoLocalRuleAdapter.isRTL(mSeek?.context)) {
                mLandDuration?.setPadding(maxProgressLeft ?: 0, 0, 0, 0)
                mLandPosition?.setPadding(0, 0, maxProgressLeft ?: 0, 0)
            } else {
                mLandPosition?.setPadding(maxProgressLeft ?: 0, 0, 0, 0)
                mLandDuration?.setPadding(0, 0, maxProgressLeft ?: 0, 0)
            }
        }
        // Observed only when hosted by a ComponentActivity; LifecycleRegistry ignores a second
        // addObserver for the same observer, so the call in onAttachedToWindow does not register
        // twice.
        if (mContext is ComponentActivity) {
            lifecycle = (mContext as ComponentActivity).lifecycle
            lifecycle?.addObserver(this)
        }
    }

    /**
     * 获取背景图片。
     */
    override fun getBackImage(): ImageView? {
        return mBgImage
    }

    /**
     * 隐藏底部。
     */
    override fun hide() {
        if (mShowing) {
            mBottomBar?.visibility = View.GONE
            mShowing = false
        }
    }

    /**
     * 隐藏actionBar。
     */
    override fun hideActionBar(context: Context) {
        super.hideActionBar(context)
        if (context is Activity) {
            val window = context.window
            window.navigationBarColor = Color.BLACK
        }
    }

    /**
     * 检测屏幕旋转角度。
     */
    open fun initReverOriSensor(mContext: Context?) {
        // Creates the reset listener once and enables it again on each call; a null context leaves
        // it untouched.
        if (mContext == null) {
            return
        }
        if (null == mRevertListener) {
            mRevertListener = OrientationResetListener(mContext, SensorManager.SENSOR_DELAY_NORMAL, this)
        }
        mRevertListener?.enable()
    }

    /**
     * 判断当前是否可以自动播放。
     *
     * @return 是否可自动播放。
     */
    open fun isAutoPlayAvailable(): Boolean {
        // Setting 2 turns auto-play off; 1 needs an unmetered Wi-Fi connection; any other value
        // skips the network check. Every passing case still needs battery above 30, so setting 1
        // on unmetered Wi-Fi with battery at 30 returns false.
        val isAutoPlay = PlayUtil.getVideoSettingStatus(context)
        when (isAutoPlay) {
            2 -> {
                VideoKitLog.LOG.d(TAG, "close auto play")
                return false
            }

            1 -> {
                if (!DeviceTypeUtils.isWifiConnected(context) || DeviceTypeUtils.isMeteredWifi(context)) {
                    return false
                }
            }

            else -> {}
        }
        return VideoKitUtil.getBatteryLevel(context) > 30
    }

    /**
     * 回退按键。
     */
    override fun onBackPressed(): Boolean {
        // Back is consumed only to leave full screen inside an Activity; otherwise the base class
        // decides.
        if (mContext is Activity && isFullScreen()) {
            stopFullScreen()
            return true
        }
        return super.onBackPressed()
    }

    /**
     * 各种点击事件。
     */
    override fun onClick(view: View) {
        // Matches by reference, so the landscape and portrait copies of a control share one
        // action; unknown views are ignored.
        when {
            view === mCenterStart -> centerClick()
            view === mRestartPause || view === mLandPlay -> doPauseResume()
            view === mLandMute || view === mPortMute -> muteClick()
            view === mLandFullScreen || view === mPortFullScreen -> doStartStopFullScreen()
        }
    }

    /**
     * 非全屏状态下从窗口分离时释放方向传感器。
     */
    override fun onDetachedFromWindow() {
        // The reset listener is released only in the normal view, so a full-screen controller
        // keeps it while detached; the lifecycle observer is always removed.
        if (isNormal()) {
            releaseReverOriSensor()
            firstEnterDegree = -1
        }
        lifecycle?.removeObserver(this)
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycle?.addObserver(this)
    }

    /**
     * Returning false leaves double taps unhandled here.
     */
    override fun onDoubleTap(event: MotionEvent): Boolean {
        return false
    }

    override fun onProgressChanged(seekBar: HwSeekBar, progress: Int, fromUser: Boolean) {
        // Only updates the position label while the user drags; the actual seek waits for
        // onStopTrackingTouch. With duration 60000 and max 1000, progress 250 shows 15000.
        if (fromUser) {
            if (!isInPlaybackState()) {
                return
            }
            if (mediaPlayer != null) {
                val duration = mediaPlayer?.duration
                val max = mSeek?.max ?: 0
                val newPosition = if (max != 0) ((duration?.times(progress) ?: 0L) / max).toInt() else 0
                mLandPosition?.text = stringForTime(newPosition)
            }
        }
    }

    /**
     * Toggles the bar: a showing bar is hidden, and a paused card then gets the big play icon;
     * otherwise the bar appears only in paused, playing, buffered or full-screen states. The tap
     * is always consumed.
     */
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        when {
            mShowing -> {
                hide()
                if (isPaused()) {
                    if (isFullScreen()) {
                        mBottomBar?.visibility = View.VISIBLE
                    } else {
                        mBottomBar?.visibility = View.GONE
                        mCenterStart?.visibility = View.VISIBLE
                    }
                    mCenterStart?.setImageResource(R.drawable.videokit_ic_public_play_big)
                }
            }
            isPaused() || isPlaying() || isBuffered() || isFullScreen() -> {
                mRestartPause?.visibility = View.VISIBLE
                show()
            }
        }
        return true
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Only activity lifecycles change isDestory; other owners are ignored.
        if (source is ComponentActivity) {
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    isDestory = false
                }
                Lifecycle.Event.ON_DESTROY -> {
                    isDestory = true
                }
                else -> {}
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: HwSeekBar) {
        // Stops both the progress updates and the fade-out so the bar stays still and visible
        // during the drag.
        sendState(5, 12)
        mIsDragging = true
        removeCallbacks(mShowProgress)
        removeCallbacks(mCardFadeOut)
    }

    override fun onStopTrackingTouch(seekBar: HwSeekBar) {
        mIsDragging = false
        if (!isInPlaybackState()) {
            return
        }
        if (mediaPlayer != null) {
            val duration = mediaPlayer?.duration
            val max = mSeek?.max ?: 0
            // Maps the thumb back to a player position the same way as onProgressChanged; a max of
            // 0 seeks to 0.
            val newPosition = if (max != 0) ((duration?.times(seekBar.progress) ?: 0L) / max).toInt() else 0
            mediaPlayer?.seekTo(newPosition.toLong())
            mIsDragging = false
            post(mShowProgress)
            show()
            // Releasing the thumb on a paused video also starts playback.
            if (isPaused()) {
                videoEventListener?.doStart()
            }
        }
    }

    override fun reverseRotation() {
        super.reverseRotation()
        // Resetting lastDegree makes the next setControllerRotation treat the layout as unrotated.
        lastDegree = 0f
    }

    /**
     * 信息绑定，更新播放行卡布局状态。
     */
    override fun setBaseInfo(baseInfo: VideoBaseInfo) {
        super.setBaseInfo(baseInfo)
        // Poster and center-button visibility follow the two urls: an empty url hides the matching
        // view, and mCenterStart is set again from mUrl at the end.
        postUrl = baseInfo.getPostUrl()
        isInitLandscape = baseInfo.isInitLandscape()
        initControllerImage(mCenterStart, mUrl)
        initControllerImage(mBgImage, postUrl)
        isCannotPlay = baseInfo.getIsCannotPlay()
        unSupportHidePlay = baseInfo.isUnSupportHidePlay()
        if (mCenterStart == null) {
            return
        }
        mCenterStart?.visibility = if (TextUtils.isEmpty(mUrl)) View.GONE else View.VISIBLE
    }

    /**
     * 显示或者隐藏底部控制栏。
     */
    protected fun setBottomVisible(visible: Int) {
        mBottomBar?.visibility = visible
    }

    /**
     * 设置控件的旋转角度。
     */
    override fun setControllerRotation(degree: Float) {
        // Example: a 1080x608 view rotated from 0 to 90 gets translationX 236 and translationY
        // -236 (236 and 236 in RTL), and its layout becomes 608 wide and 1080 tall; a later turn
        // to 270 differs by 180, so translation stays and the already swapped size is kept.
        if (firstDegree < 0) {
            firstDegree = rotation
        }
        // Changes under 0.001 degree are ignored, which also stops repeated sensor callbacks from
        // relayouting.
        if (Math.abs(degree - rotation) > 0.001) {
            val centerX = width
            val centerY = height
            super.setRotation(degree)
            when {
                // Back at 0, or opposite the first captured rotation, the view sits in place with
                // no offset.
                degree == 0f || Math.abs(firstDegree - degree) == 180f -> {
                    translationX = 0f
                    translationY = 0f
                }
                Math.abs(lastDegree - degree) == 180f -> {
                }
                else -> {
                    translationX = if (VideoLocalRuleAdapter.isRTL(context)) (centerY - centerX) / 2.0f else (centerX - centerY) / 2.0f
                    translationY = (centerY - centerX) / 2.0f
                }
            }
            // The swap must follow the rotation, since a 90-degree turn shows the width as height.
            val params = layoutParams as ViewGroup.LayoutParams
            if (Math.abs(lastDegree - degree) == 180f) {
                params.height = centerY
                params.width = centerX
            } else {
                params.height = centerX
                params.width = centerY
            }
            lastDegree = degree
            // The landscape control group is forced to lay out again on SDK levels above M.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                mLandControl?.forceLayout()
            }
            requestLayout()
        }
    }

    /**
     * Forwards the code to the base class first, then runs the matching handler; codes without a
     * branch change only the base state.
     */
    override fun setPlayState(playState: Int) {
        VideoKitLog.LOG.d(TAG, playState.toString())
        super.setPlayState(playState)
        when (playState) {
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
            6 -> {
                doBufferingEvent()
            }
            7 -> {
                doBufferedEvent()
            }
            4 -> {
                doPauseEvent()
            }
            -1 -> {
                doErrorEvent()
            }
            5 -> {
                doCompletedEvent()
            }
        }
    }

    /**
     * 有封面地址时显示封面。
     */
    protected fun setPosterVisible() {
        // Without a media player the poster is left as it is; with one it shows only for a
        // non-empty postUrl.
        if (null == mediaPlayer) {
            return
        }
        setBgImageVisibility(if (null == postUrl || "" == postUrl) View.GONE else View.VISIBLE)
    }

    /**
     * 更新进度条和播放时间。
     *
     * @return 当前播放位置
     */
    override fun setProgress(): Int? {
        // Returns 0 and leaves the bar as is when there is no player, during a drag, outside the
        // playback state, or at state codes below 3.
        if (null == mediaPlayer || mIsDragging) {
            return 0
        }
        if (!isInPlaybackState()) {
            return 0
        }
        if (mCurrentPlayState < 3) {
            return 0
        }
        val position = mediaPlayer?.currentPosition?.toInt() ?: 0
        val duration = mediaPlayer?.duration?.toInt() ?: 0
        // Publishes the position and duration under videoKey before the UI update.
        VideoEntireObserver.instance.setCurrentPosition(videoKey, mediaPlayer?.currentPosition)
        VideoEntireObserver.instance.setDuration(videoKey, mediaPlayer?.duration)
        //控制seekbar是否可编辑
        if (mSeek != null) {
            if (duration > 0) {
                mSeek?.isEnabled = true
                // Example: position 30000 of duration 60000 with max 1000 gives 500; a duration of
                // 0 disables the seek bar instead.
                val pos = if (duration == 0) 0 else ((position * 1.0 / duration) * (mSeek?.max ?: 0)).toInt()
                mSeek?.progress = pos
            } else {
                mSeek?.isEnabled = false
            }
            val percent = mediaPlayer?.bufferedPercentage ?: 0
            // Buffering of 95 percent or more fills the secondary track; below that it is percent
            // times 10, so 50 gives 500.
            if (percent >= 95) {
                mSeek?.secondaryProgress = mSeek?.max ?: 0
            } else {
                mSeek?.secondaryProgress = percent * 10
            }
        }
        mLandDuration?.text = stringForTime(duration)
        mLandPosition?.text = stringForTime(position)
        return position
    }

    /**
     * 根据视图状态切换普通或全屏布局。
     */
    override fun setViewState(viewState: Int) {
        // Code 10 switches to the portrait controls and 11 to the landscape ones; other codes
        // change only the base state.
        super.setViewState(viewState)
        when (viewState) {
            10 -> {
                doNormalEvent()
            }
            11 -> {
                doFullScreenEvent()
            }
            else -> {
            }
        }
    }

    override fun show() {
        // Each call restarts the fade timer, even when the bar is already visible.
        if (!mShowing) {
            mBottomBar?.visibility = View.VISIBLE
            mShowing = true
        }
        removeCallbacks(mCardFadeOut)
        postDelayed(mCardFadeOut, DEFAULT_TIME_HIDE.toLong())
    }

    /**
     * 显示播放小窗口下“正在使用流量”弹框。
     */
    override fun showNetDialog() {
        // Uses wifiWLanStr as the dialog text when it is set.
        val mDialog = if (wifiWLanStr != null) VideoNetChangeDialog(mContext, wifiWLanStr) else VideoNetChangeDialog(mContext)
        mDialog.setOnclickListener(object : VideoNetChangeDialog.EduVideoNetChangeCallBack {
            override fun continuePlaying() {
                // Continue does nothing for a card that cannot hide-play outside an Activity, and
                // shows a toast instead of playing when offline in the normal view.
                if (unSupportHidePlay && mContext !is Activity) {
                    return
                }
                // 判断是否有网络
                if (!DeviceTypeUtils.isNetworkConnected(mContext) && isNormal()) {
                    VideoKitLog.LOG.i(TAG, "continue Play No Net")
                    Toast.makeText(context, R.string.video_no_available_network_prompt_toast, Toast.LENGTH_SHORT).show()
                    return
                }
                mCenterStart?.visibility = View.GONE
                // After the host was destroyed, every non-hidden registered video with the same
                // url is started through VideoEntireController. Each entry visited is removed from
                // the map, matching or not.
                if (isDestory) {
                    VideoKitLog.LOG.d(TAG, "WiseVideo Destroy dialog click start video")
                    val it = WiseVideoView.getWiseVideoMap().iterator()
                    while (it.hasNext()) {
                        val video = it.next()
                        val url = video.url
                        if (!TextUtils.isEmpty(url) && url.equals(mUrl, ignoreCase = false)) {
                            if (!video.isHide()) {
                                VideoEntireController.instance.startWithOutNet(video.videoKey)
                            }
                        }
                        it.remove()
                    }
                } else {
                    videoEventListener?.doStart()
                }
                sendState(5, 1)
            }

            override fun onCancel() {
                // Cancelling leaves full screen, or when nothing is playing, reports state code 4
                // with logic id 1.
                if (isFullScreen()) {
                    videoEventListener?.doExitFullScreen()
                } else if (!isInPlaybackState()) {
                    sendState(4, 1)
                }
            }
        })
        mDialog.show()
    }

    /**
     * 无网络时提示并返回false。
     */
    override fun showNetWarning(): Boolean {
        if (!DeviceTypeUtils.isNetworkConnected(mContext)) {
            showNoNetToast()
            return false
        }
        return super.showNetWarning()
    }

    /**
     * 进入全屏，重置首次传感器处理标志。
     */
    override fun startFullScreen() {
        isDoFirstSensor = false
        super.startFullScreen()
    }

    private fun centerClick() {
        // With a screen reader enabled the center button does not start playback.
        if (ScreenReaderUtils.getInstance().isEnable()) {
            return
        }
        if (!DeviceTypeUtils.isNetworkConnected(context)) {
            showNoNetToast()
            return
        }
        if (isCannotPlay) {
            return
        }
        videoEventListener?.doStart()
        sendState(5, 1)
    }

    private fun doBufferedEvent() {
        mLoading?.visibility = View.GONE
        setPlayVolumeStatus()
        // Play buttons show selected only when the player reports it is playing; no player counts
        // as not playing.
        mLandPlay?.isSelected = mediaPlayer?.isPlaying ?: false
        mRestartPause?.isSelected = mediaPlayer?.isPlaying ?: false
    }

    private fun doBufferingEvent() {
        setPlayVolumeStatus()
        mLoading?.visibility = View.VISIBLE
        mCenterStart?.visibility = View.GONE
        if (isFullScreen()) {
            mLandPlay?.isSelected = mediaPlayer?.isPlaying ?: false
        }
    }

    private fun doCompletedEvent() {
        // Completion first leaves full screen, then stops progress updates and shows the poster
        // and the center play button.
        if (isFullScreen()) {
            stopFullScreen()
        }
        mLoading?.visibility = View.GONE
        removeCallbacks(mShowProgress)
        hide()
        setPosterVisible()
        mCenterStart?.visibility = View.VISIBLE
    }

    private fun doErrorEvent() {
        // In the small view an error resets to idle; in full screen a dialog from the "AGDialog"
        // module opens instead and the bar stays up, because the fade task is removed.
        if (!isFullScreen()) {
            doIdleEvent()
        } else {
            val mDialog = RemoteConnector.getInstance()
                .lookup("AGDialog")
                .create(IAlertDialog::class.java)
            mLoading?.visibility = View.GONE
            removeCallbacks(mCardFadeOut)
            mBottomBar?.visibility = View.VISIBLE
            // -2 is the negative button id in DialogInterface, so only the confirm button remains;
            // confirming exits full screen and resets to idle.
            mDialog.setButtonVisibility(-2, View.GONE)
            mDialog.setOnClickListener(object : com.huawei.appgallery.ui.dialog.api.OnClickListener {
                override fun onClick(activity: Activity, di: DialogInterface, i: Int) {
                    videoEventListener?.doExitFullScreen()
                    doIdleEvent()
                }
            })
            if (!DeviceTypeUtils.isNetworkConnected(mContext)) {
                mDialog.setContent(mContext?.getString(R.string.video_no_available_network_prompt_toast))
                mDialog.show(mContext, "showFailedDialog")
            } else {
                mDialog.setContent(mContext?.getString(R.string.video_card_load_failed))
                mDialog.show(mContext, "showFailedDialog")
            }
        }
    }

    private fun doFirstInitDegreeEvent(currentDegree: Int) {
        // Rotates the controller by 90 only when the configuration is portrait and the recorded
        // degree is 0.
        if (isScreenOrientationPortrait(mContext) && currentDegree == 0) {
            setControllerRotation(90f)
        }
    }

    private fun doFullScreenEvent() {
        // The orientation work is posted 30 ms ahead, so it reads the initDegree and
        // firstEnterDegree assigned just below.
        doOrientationEvent()
        if (mContext is Activity) {
            val activity = mContext as Activity
            initDegree = VideoKitUtil.getLockInitDegree(activity)
            firstEnterDegree = VideoKitUtil.getLockInitDegree(activity)
        }
        mPortControl?.visibility = View.INVISIBLE
        mLandControl?.visibility = View.VISIBLE
        mCenterStart?.visibility = View.GONE
        if (null != mediaPlayer) {
            mLandPlay?.isSelected = mediaPlayer?.isPlaying ?: false
        }
        mLandFullScreen?.setImageResource(R.drawable.aguikit_ic_public_reduce)
        mLandFullScreen?.contentDescription = context.resources.getString(R.string.video_exitfullscreen)
        post(mShowProgress)
        show()
        // Arms the reset listener, which ignores readings while in full screen, and then pins the
        // activity to its current display rotation.
        initReverOriSensor(context)
        lockScreenOrientation()
        setPlayVolumeStatus()
    }

    private fun doIdleEvent() {
        // The center button follows mUrl, so a card without a url shows no play button even when
        // idle.
        hide()
        if (TextUtils.isEmpty(mUrl)) {
            mCenterStart?.visibility = View.GONE
        } else {
            mCenterStart?.visibility = View.VISIBLE
        }
        setPosterVisible()
        mBottomBar?.visibility = View.GONE
        mLoading?.visibility = View.GONE
    }

    private fun doNormalEvent() {
        show()
        // Only the rotation listener is disabled; the reset listener stays armed to restore
        // orientation when the device returns to firstEnterDegree.
        releaseSensor()
        mPortFullScreen?.setImageResource(R.drawable.aguikit_ic_public_enlarge)
        mPortFullScreen?.contentDescription = context.resources.getString(R.string.video_fullscreen)
        mLandControl?.visibility = View.INVISIBLE
        mPortControl?.visibility = View.VISIBLE
        mRestartPause?.visibility = View.VISIBLE
        setPlayVolumeStatus()
    }

    private fun doOrientationEvent() {
        if (mContext is Activity) {
            // A no-argument Handler posts to the current thread's looper, and nothing happens
            // outside an Activity.
            Handler().postDelayed(HandlerRunnable(), 30L)
        }
    }

    private fun doPauseEvent() {
        mLoading?.visibility = View.GONE
        if (isFullScreen()) {
            removeCallbacks(mCardFadeOut)
            mBottomBar?.visibility = View.VISIBLE
        } else if (mBottomBar == null || mBottomBar?.visibility != View.VISIBLE) {
            mCenterStart?.visibility = View.VISIBLE
        }
        mLandPlay?.isSelected = false
        mCenterStart?.isSelected = false
        mRestartPause?.isSelected = false
    }

    private fun doPlayingEvent() {
        if (isFullScreen()) {
            post(mShowProgress)
        }
        setPlayVolumeStatus()
        // Reapplies the mute state and its icons on every transition into playing.
        initMuteDrawable()
        setBgImageVisibility(View.GONE)
        mLoading?.visibility = View.GONE
        mCenterStart?.visibility = View.GONE
        mRestartPause?.isSelected = true
        mLandPlay?.isSelected = true
        show()
    }

    private fun doPreParingEvent() {
        hide()
        mLoading?.visibility = View.VISIBLE
        mCenterStart?.visibility = View.GONE
    }

    private fun doPreparedEvent() {
        post(mShowProgress)
        setPlayVolumeStatus()
    }

    private fun initControllerImage(imageView: ImageView?, url: String?) {
        if (null == imageView) {
            return
        }
        // Visibility depends only on the url being empty; the url is not loaded here.
        imageView.visibility = if (TextUtils.isEmpty(url)) View.GONE else View.VISIBLE
    }

    private fun initMuteDrawable() {
        val isMute = isPlayMuted()
        // mutePlay already updates the icon when the listener accepts; the explicit drawable keeps
        // the icon right when it does not.
        mutePlay(isMute)
        if (isMute) {
            setMuteDrawable()
        } else {
            setUnMuteDrawable()
        }
    }

    private fun initSensor(mContext: Context?) {
        if (mContext == null) {
            return
        }
        // Created once and enabled again each time; it only drives setControllerRotation while
        // full screen.
        if (null == sensorListener) {
            sensorListener = OrientationSensorListener(mContext, SensorManager.SENSOR_DELAY_NORMAL, this)
        }
        sensorListener?.enable()
    }

    private fun isPlayMuted(): Boolean {
        var isMute = false
        // 如果是默认值
        val volumeStatus = VideoKitUtil.getPlayVolumeStatus(mediaId)
        VideoKitLog.LOG.i(TAG, "volumeStatus = $volumeStatus")
        // -1 is the unset default: the card is muted in the small view when auto-play is allowed,
        // and unmuted in full screen or when auto-play is off.
        if (volumeStatus == -1) {
            if (isAutoPlayAvailable()) {
                isMute = !isFullScreen()
            }
        } else {
            // 1 静音，2 不静音
            val volume = 1
            isMute = volumeStatus == volume
        }
        return isMute
    }

    private fun isScreenOrientationPortrait(mContext: Context?): Boolean {
        val resources = mContext?.resources
        val configuration = resources?.configuration
        return if (configuration != null) configuration.orientation == Configuration.ORIENTATION_PORTRAIT else false
    }

    private fun lockScreenOrientation() {
        if (mContext is Activity) {
            val activity = mContext as Activity
            val display = activity.windowManager.defaultDisplay
            // ROTATION_90 locks landscape, ROTATION_270 reverse landscape, and any other rotation
            // locks portrait.
            when (display.rotation) {
                Surface.ROTATION_90 -> {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
                Surface.ROTATION_270 -> {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                }
                else -> {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        }
    }

    private fun muteClick() {
        val logicId: Int
        // Toggles from the computed mute state, stores the new choice per mediaId, and reports
        // logic id 18 for unmute or 17 for mute.
        if (isPlayMuted()) {
            mutePlay(false)
            // 取消静音
            VideoKitUtil.setPlayVolumeStatus(mediaId, 2)
            logicId = 18
        } else {
            VideoKitUtil.setPlayVolumeStatus(mediaId, 1)
            logicId = 17
            mutePlay(true)
        }
        sendState(5, logicId)
    }

    private fun mutePlay(isMute: Boolean) {
        // The icon changes only when the listener reports success, and with no listener nothing
        // changes.
        if (isMute) {
            videoEventListener?.let {
                if (it.doMutePlay()) {
                    setMuteDrawable()
                }
            }
        } else {
            videoEventListener?.let {
                if (it.doUnMutePlay()) {
                    setUnMuteDrawable()
                }
            }
        }
    }

    private fun releaseReverOriSensor() {
        mRevertListener?.let {
            it.disable()
        }
        // Resetting to -1 means no reading can match until full screen is entered again.
        firstEnterDegree = -1
    }

    private fun releaseSensor() {
        sensorListener?.disable()
    }

    private fun setBgImageVisibility(visibility: Int) {
        mBgImage?.visibility = visibility
    }

    private fun setMuteDrawable() {
        mLandMute?.setImageResource(R.drawable.aguikit_ic_public_sound_off)
        mPortMute?.setImageResource(R.drawable.aguikit_ic_public_sound_off)
        mLandMute?.contentDescription = context.resources.getString(R.string.video_volume_mute)
        mPortMute?.contentDescription = context.resources.getString(R.string.video_volume_mute)
    }

    private fun setPlayVolumeStatus() {
        //判断播放是否静音
        mutePlay(isPlayMuted())
    }

    private fun setUnMuteDrawable() {
        mLandMute?.setImageResource(R.drawable.aguikit_ic_public_sound)
        mPortMute?.setImageResource(R.drawable.aguikit_ic_public_sound)
        mLandMute?.contentDescription = context.resources.getString(R.string.video_volume_open)
        mPortMute?.contentDescription = context.resources.getString(R.string.video_volume_open)
    }

    private inner class HandlerRunnable : Runnable {
        override fun run() {
            // Runs 30 ms after entering full screen: applies the initial 90-degree turn for
            // initially landscape videos, then starts the rotation listener.
            if (isInitLandscape) {
                doFirstInitDegreeEvent(firstEnterDegree)
            }
            initSensor(context)
        }
    }

    private class OrientationResetListener : OrientationEventListener {
        /**
         * Held weakly so the sensor listener does not keep a discarded controller alive.
         */
        private val weakController: WeakReference<WiseVideoCardController>
        private var nowDegree = -1

        constructor(context: Context, rate: Int, controller: WiseVideoCardController) : super(context, rate) {
            weakController = WeakReference(controller)
        }

        /**
         * 是否监听屏幕旋转。
         */
        override fun isNeedSensorChanged(): Boolean {
            // Ignores all readings while in full screen; otherwise it reacts only when system
            // rotation is enabled.
            val controller = weakController.get()
            return if (controller != null && controller.isFullScreen()) {
                false
            } else VideoKitUtil.isRotateEnabled(weakController.get()?.context)
        }

        /**
         * 转回进入全屏时的方向后释放监听并恢复屏幕方向设置。
         */
        override fun onOrientationChanged(orientation: Int) {
            if (orientation == -1) {
                return
            }
            // Readings are snapped to 90 for 76..105, 270 for 256..285 and 0 above 345 or up to
            // 15; any other reading keeps the previous snapped degree.
            if (76 <= orientation && 105 >= orientation) {
                nowDegree = 90
            } else if (256 <= orientation && 285 >= orientation) {
                nowDegree = 270
            } else if (orientation > 345 || orientation <= 15) {
                nowDegree = 0
            }
            val controller = weakController.get()
            // On reaching the entry degree, releases itself and sets the requested orientation to
            // portrait or unspecified according to VideoEntireManager.isLockActivityPortrait.
            if (controller != null && nowDegree == controller.firstEnterDegree && controller.context != null && controller.context is Activity) {
                controller.releaseReverOriSensor()
                val isPortrait = VideoEntireManager.isLockActivityPortrait()
                (controller.context as? Activity)?.requestedOrientation =
                    (if (isPortrait) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            }
        }
    }

    private class OrientationSensorListener : OrientationEventListener {
        private val weakController: WeakReference<WiseVideoCardController>
        private var nowRotationAngle = 0

        constructor(context: Context, rate: Int, controller: WiseVideoCardController) : super(context, rate) {
            weakController = WeakReference(controller)
        }

        /**
         * 是否需要检测屏幕方向变化。
         */
        override fun isNeedSensorChanged(): Boolean {
            // Unlike the reset listener, this ignores full-screen state and checks only system
            // rotation.
            return VideoKitUtil.isRotateEnabled(weakController.get()?.context)
        }

        /**
         * 根据设备方向旋转控制器。
         */
        override fun onOrientationChanged(orientation: Int) {
            val controller = weakController.get()
            if (controller == null) {
                return
            }
            // The band is offset from initDegree by 270 for 90-ish readings and by 90 for 270-ish
            // readings; with initDegree 90 a reading of 90 gives 360, which wraps to 0.
            if (76 <= orientation && 105 >= orientation) {
                nowRotationAngle = controller.initDegree + 270
            } else if (256 <= orientation && 285 >= orientation) {
                nowRotationAngle = controller.initDegree + 90
            } else if (orientation > 345 || (orientation in 0..15)) {
                nowRotationAngle = controller.initDegree
            }
            // -1 falls in no band and is skipped here; 360 is subtracted at most once.
            if (orientation != -1) {
                if (nowRotationAngle >= 360) {
                    nowRotationAngle -= 360
                }
                if (controller.isInitLandscape) {
                    // For initially landscape videos, readings equal to firstDegree are skipped
                    // until a different angle arrives once.
                    if (controller.firstDegree.toInt() == nowRotationAngle && !controller.isDoFirstSensor) {
                        return
                    } else {
                        controller.isDoFirstSensor = true
                    }
                }
                // 如果旋转角度相同，则返回
                if (controller.rotationAngle == nowRotationAngle) {
                    return
                }
                controller.rotationAngle = nowRotationAngle
                controller.setControllerRotation(controller.rotationAngle.toFloat())
            }
        }
    }

    companion object {
        private const val TAG = "WiseVideoCardController"
        /**
         * Delay in milliseconds before mCardFadeOut hides the bar after show().
         */
        private const val DEFAULT_TIME_HIDE = 3000
    }
}
