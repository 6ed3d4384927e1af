/*
 * A FrameLayout base for video player controls: it inflates a layout chosen by the subclass,
 * tracks integer play and view states, and turns user actions such as pause/resume and the
 * fullscreen toggle into VideoEventListener calls plus state broadcasts through sendState.
 * Subclasses supply the layout id and player setup, and override the show, hide and progress
 * hooks. mShowProgress reschedules itself from the value setProgress returns, and mFadeOut reaches
 * hide through a weak reference. For fullscreen, hideActionBar saves the navigation bar color, the
 * action bar visibility and the window background before changing them, and showActionBar puts
 * them back, so the two are meant to be called in that order.
 */
package com.huawei.appgallery.videokit.impl.controller

import android.app.ActionBar
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import com.huawei.appgallery.log.Log
import com.huawei.appgallery.videokit.R
import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.api.VideoBaseInfo
import com.huawei.appgallery.videokit.impl.eventbus.LiveDataEventBus
import com.huawei.appgallery.videokit.impl.eventbus.StateInfoMessage
import com.huawei.appgallery.videokit.impl.player.base.AbstractPlayer
import com.huawei.appgallery.videokit.impl.trigger.VideoStateTrigger
import com.huawei.appgallery.videokit.impl.util.VideoColorUtils
import com.huawei.appgallery.videokit.impl.util.VideoStatusBarColor
import com.huawei.appgallery.videokit.impl.view.VideoNetChangeDialog
import com.huawei.fastapp.NetworkStateUtil

import java.lang.ref.WeakReference
import java.util.Formatter
import java.util.Locale

/**
 * Subclasses must supply getLayoutId and initPlayer; every other hook has an empty or default
 * body.
 */
abstract class BaseVideoController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "BaseVideoController"
        const val INIT_SENSOR_DELAY = 30
    }

    //Instance of media player which controls the VideoView playback
    open var mediaPlayer: AbstractPlayer? = null

    // Media resource ID
    protected var mediaId: String? = null

    //URL of video file
    protected var mUrl: String? = null

    //hides the controller
    protected var mFadeOut: Runnable = FadeRunnable(this)

    //video state
    protected var mCurrentPlayState: Int = 0
    /**
     * Starts at 10, the value isNormal checks for; isFullScreen checks for 11, and SetBackground
     * reads this state when it runs.
     */
    private var mCurrentViewState = 10
    /**
     * Tags every StateInfoMessage that sendState publishes, so listeners can tell which player a
     * state change came from.
     */
    open var videoKey = ""

    /**
     * Whether the controller is locked
     */
    protected var mIsLocked: Boolean = false

    //Context the controller was created with
    @JvmField
    protected var mContext: Context? = null

    //Flag variable to show the state of controller
    protected var mShowing: Boolean = false

    /**
     * The setter only stores the value; every user action in this class reaches the player through
     * this listener, and a null listener makes those actions do nothing.
     */
    open var videoEventListener: VideoEventListener? = null
        set(value) {
            field = value
        }
    /**
     * Saved by hideActionBar and restored by showActionBar; if showActionBar runs first, white is
     * applied.
     */
    private var navigationBarColor: Int = Color.WHITE
    open var wifiWLanStr: String? = null
    var isActionBarShow = false // 记录进入播放界面时actionbar是否是显示的
    /**
     * Filled in by setWindowDecorDrawable only when the window background is a ColorDrawable, and
     * written back by reSetWindowDecorDrawable.
     */
    private var originalBgColor = 0
    private var windowBgDrawable: Drawable? = null

    protected var mBottomBar: RelativeLayout? = null

    protected var mControllerView: View? = null
    /**
     * mFormatter appends into this builder, which stringForTime clears before each use.
     */
    private var mFormatBuilder: StringBuilder? = null
    private var mFormatter: Formatter? = null
    protected var mShowProgress: Runnable = object : Runnable {
        override fun run() {
            val pos = setProgress()
            if (mediaPlayer == null) {
                return
            }
            // The delay lines the next tick up with the next whole second: pos 2300 gives 1000 -
            // 300 = 700 ms. A null result counts as 0 and gives 1000 ms. The loop stops once
            // mediaPlayer is null, and that check runs after setProgress.
            postDelayed(this, (1000 - ((pos ?: 0) % 1000)).toLong())
        }
    }

    /**
     * initView runs during construction, so a subclass's getLayoutId and inflateInitView are
     * called before that subclass's own property initializers have run.
     */
    init {
        mContext = context
        initView()
    }

    /**
     *  关闭ActionBar显示隐藏的动画效果
     */
    private fun disableShowHideAnimationEnabled(actionBar: ActionBar) {
        // The method is looked up by reflection. If this throws, for example because the method is
        // missing, the error is only logged and the action bar hides with its default animation.
        try {
            val setShowHideAnimationEnabledMethod =
                actionBar.javaClass.getDeclaredMethod("setShowHideAnimationEnabled",
                    java.lang.Boolean.TYPE)
            setShowHideAnimationEnabledMethod.invoke(actionBar, false)
        } catch (e: Exception) {
            Log.w(TAG, "setShowHideAnimationEnabled error: IllegalStateException")
        }
    }

    /**
     * Retrieve id of video layout
     * @return the layout id
     */
    protected abstract fun getLayoutId(): Int

    /**
     * Initialize the media player
     */
    abstract fun initPlayer()

    /**
     * 获取backImage
     */
    open fun getBackImage(): ImageView? {
        return null
    }

    /**
     * Inflate the view with the specified layout
     */
    open fun inflateInitView() {}

    protected fun isInPlaybackState(): Boolean {
        // Excludes error (-1), idle (0), preparing (1) and completed (5), so prepared, playing,
        // paused, buffering and buffered all count as playback.
        return mediaPlayer != null && mCurrentPlayState != -1 && mCurrentPlayState != 0 && mCurrentPlayState != 1 && mCurrentPlayState != 5
    }

    protected fun sendState(infoType: Int, state: Int) {
        // Each state change goes to two receivers, the "state_changed" LiveData bus and
        // VideoStateTrigger, and each gets its own message object.
        LiveDataEventBus.with("state_changed").value =
            StateInfoMessage(videoKey, infoType, state)
        VideoStateTrigger.getInstance()
            .notifyVideoStateChange(StateInfoMessage(videoKey, infoType, state))
    }

    protected fun isInIdleState(): Boolean {
        return mCurrentPlayState == 0
    }

    protected fun isFullScreen(): Boolean {
        return mCurrentViewState == 11
    }

    protected fun isNormal(): Boolean {
        return mCurrentViewState == 10
    }

    /**
     * Initialize the media controller with default values
     */
    protected open fun initView() {
        // A layout id of 0 skips inflation, the formatter setup, the focus flags and
        // inflateInitView.
        if (getLayoutId() == 0) {
            return
        }

        //* Inflate the specified layout into view
        val inflate = LayoutInflater.from(mContext).inflate(getLayoutId(), this)
        // With a root given, inflate attaches the layout to this view and returns the root, so
        // mControllerView is the controller itself.
        mControllerView = inflate

        mFormatBuilder = StringBuilder()
        mFormatter = Formatter(mFormatBuilder, Locale.getDefault())

        // Enable the view to respond to touch events
        isClickable = true
        //Enable user to move focus and select an item present inside the view
        isFocusable = true

        // Called last so that subclasses can look up the views just inflated.
        inflateInitView()
    }

    open fun onBackPressed(): Boolean {
        return false
    }

    open fun onKey(keyEvent: KeyEvent) {}

    /**
     * 显示播放控制条
     *
     */
    open fun show() {}

    /**
     * 隐藏播放控制条
     *
     */
    open fun hide() {}

    /**
     * 设置播放控制条内边距
     *
     * @param leftPadding
     */
    open fun setCutoutPadding(leftPadding: Int?) {}

    /**
     * 自定义顶部ActionBar
     *
     * @param topMargin
     */
    open fun setTopBarMargin(topMargin: Int) {}

    /**
     * 显示初始视图
     */
    open fun showInitView(visible: Int) {}

    open fun setFullIconVisibility(visibility: Int) {}

    open fun setBaseInfo(baseInfo: VideoBaseInfo) {
        // Only the media id and URL are kept from the base info.
        mediaId = baseInfo.mediaId
        mUrl = baseInfo.mediaUrl
    }

    open fun setPlayState(playState: Int) {
        this.mCurrentPlayState = playState
    }

    open fun setViewState(viewState: Int) {
        this.mCurrentViewState = viewState
    }

    interface VideoEventListener {
        /**
         * 切换静音播放
         * @return 是否处理了该事件
         */
        fun doMutePlay(): Boolean

        /**
         * 取消静音
         * @return 是否处理了该事件
         */
        fun doUnMutePlay(): Boolean

        /**
         * 暂停播放
         */
        fun doPause()

        /**
         * 开始播放
         */
        fun doStart()

        /**
         * 进入全屏
         */
        fun doEnterFullScreen()

        /**
         * 退出全屏
         */
        fun doExitFullScreen()

        /**
         * 释放播放器
         */
        fun doRelease()

        /**
         * 控制VideoSurfaceView是否可见
         */
        fun doSurfaceViewVisible(visible: Int)

        /**
         * 倍速点击
         *
         * @param speed 倍速
         */
        fun doSpeedChangeEvent(speed: Float)
    }

    /**
     * Holds the controller weakly so that a pending delayed post does not keep it alive; if the
     * controller has been collected, run does nothing.
     */
    private class FadeRunnable(controller: BaseVideoController) : Runnable {
        private val weakController: WeakReference<BaseVideoController> = WeakReference(controller)

        override fun run() {
            weakController.get()?.hide()
        }
    }

    /**
     * Pause or play the video, hide/show controller accordingly
     */
    protected fun doPauseResume() {
        // Playing (3), buffering (6) and buffered (7) pause. Paused (4) and idle (0) try to start.
        // Error, preparing, prepared and completed fall through and nothing happens.
        if (isPlaying() || isBuffering() || isBuffered()) {
            sendState(5, 0) // 点击暂停按钮时
            videoEventListener?.doPause()
        } else if (isPaused() || isInIdleState()) {
            // With no network connection, start is requested directly, with no warning dialog and
            // no broadcast.
            if (!NetworkStateUtil.isNetworkConnected(mContext)) {
                if (!isCompleted()) {
                    videoEventListener?.doStart()
                }
                return
            }
            // With a network, a warning calls the showNetDialog hook instead of starting;
            // otherwise the start state (5, 1) is broadcast before doStart.
            if (showNetWarning()) {
                // 如果wifi和移动网络可用，弹出提示框让用户选择
                showNetDialog()
            } else {
                sendState(5, 1)
                videoEventListener?.doStart()
            }
        }

    }

    /**
     * 显示切换网络提示
     */
    open fun showNetDialog() {}

    protected fun isCompleted(): Boolean {
        return mCurrentPlayState == 5
    }

    protected fun isPreparing(): Boolean {
        return mCurrentPlayState == 1
    }

    /**
     * Change the view's state between fullscreen and non-fullscreen
     */
    protected fun doStartStopFullScreen() {
        // Only entering fullscreen broadcasts (5, 20); leaving goes straight to the listener.
        if (isFullScreen()) {
            stopFullScreen()
        } else {
            sendState(5, 20)
            startFullScreen()
        }
    }

    protected open fun startFullScreen() {
        //请求全屏，弹出横屏播放界面
        videoEventListener?.doEnterFullScreen()
    }

    /**
     * Stop displaying the video in full screen mode
     */
    fun stopFullScreen() {
        videoEventListener?.doExitFullScreen()
    }

    /**
     * 设置播放控制条旋转角度
     *
     * @param rotation
     */
    open fun setControllerRotation(rotation: Float) {}

    /**
     * Hide status bar and action bar
     * @param context       Application context
     */
    open fun hideActionBar(context: Context) {
        // Non-Activity contexts are ignored. The order matters here: each original value is
        // recorded before it is overwritten, so showActionBar can restore it later.
        if (context is Activity) {
            val window = (context as Activity).window
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            //获取ActionBar，可能为空
            var actionBar: ActionBar? = (context as Activity).actionBar
            if (actionBar != null && actionBar.isShowing) {
                isActionBarShow = true//记录当前ActionBar是显示的
                disableShowHideAnimationEnabled(actionBar)
                actionBar.hide()
            }

            // 获取导航条颜色
            navigationBarColor = window.navigationBarColor
            // 支持在状态栏和导航栏画占位区域
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // 导航栏不使用浅色样式
            setLightNavigationBar(context as Activity, false)
            // 设置状态栏字体颜色
            VideoStatusBarColor.setTextColor(window, 1)
            // 设置透明的导航栏
            window.setNavigationBarColor(Color.TRANSPARENT)
            // Also records the current background, which reSetWindowDecorDrawable needs later.
            setWindowDecorDrawable(window)
        }
    }

    /**
     * 设置导航栏是否为浅色样式
     */
    private fun setLightNavigationBar(activity: Activity, light: Boolean) {
        val window = activity.window
        val decorView = window.decorView
        var option = decorView.systemUiVisibility
        if (light) {
            option = option or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        } else {
            // Clears only the light navigation bar bit and leaves the other visibility flags as
            // they were.
            option = option and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        }
        decorView.systemUiVisibility = option
    }

    /**
     * setWindowDecorDrawable
     */
    fun setWindowDecorDrawable(window: Window?) {
        windowBgDrawable = window?.decorView?.background
        if (windowBgDrawable is ColorDrawable) {
            originalBgColor = (windowBgDrawable as ColorDrawable).color
        }
        // Posted, so the fullscreen check in SetBackground happens when the runnable runs on the
        // UI thread, not at this call.
        this.post(SetBackground(window, this))
    }

    /**
     * 设置actionBar透明等信息
     */
    open fun resetSettings() {}

    /**
     * Show action bar and restore window styles
     */
    open fun showActionBar(context: Context) {
        if (context is Activity) {
            val window = (context as Activity).window
            onlyShowActionBar(context)
            // 恢复导航条颜色
            window.setNavigationBarColor(navigationBarColor)
            // 根据导航条颜色设置状态栏文字颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && VideoStatusBarColor.isNewHwHint()) {
                val isDarkNavigationBg = VideoColorUtils.isDarkRGB(navigationBarColor)
                VideoStatusBarColor.setTextColor(window,
                    if (isDarkNavigationBg) 1 else 0)
            }
            // 恢复屏幕背景默认颜色
            reSetWindowDecorDrawable(window)
        }
    }

    /**
     * only show action bar
     */
    fun onlyShowActionBar(context: Context?) {
        if (context is Activity) {
            val actionBar = context.actionBar
            if (actionBar != null && isActionBarShow) {
                actionBar.show()
            }
            // The fullscreen flag is cleared even when no action bar is shown again.
            context.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    fun reSetWindowDecorDrawable(window: Window?) {
        if (windowBgDrawable != null) {
            if (windowBgDrawable is ColorDrawable) {
                (windowBgDrawable as ColorDrawable).setColor(originalBgColor)
            }
            // Does nothing if setWindowDecorDrawable never ran and no drawable was saved.
            window?.decorView?.background = windowBgDrawable
        }
    }

    class SetBackground(internal var window: Window?, frameLayout: BaseVideoController?) : Runnable {
        private var weakView: WeakReference<BaseVideoController?>? = null

        init {
            weakView = WeakReference(frameLayout)
        }

        override fun run() {
            // A collected controller counts as not fullscreen, so the background is left alone.
            val isFull: Boolean = weakView?.get()?.isFullScreen() ?: false
            if (isFull) {
                VideoKitLog.LOG.i(TAG, "decorView setBackgroundColor BLACK")
                window?.decorView?.setBackgroundColor(Color.BLACK)
            }
        }
    }

    /**
     * Hide navigation and status bars
     */
    open fun saveUiOption() {}

    open fun restoreSystemUiOptions() {}

    /**
     * Update the view during playback
     * @return current progress, used to schedule the next update
     */
    protected open fun setProgress(): Int? {
        // With this default, mShowProgress ticks every 1000 ms until mediaPlayer is null.
        return 0
    }

    open fun reverseRotation() {
        // 对view作2d变换
        super.setRotation(0F)
        setTranslationX(0F)
        setTranslationY(0F)
        // 设置全屏
        val lp = layoutParams
        // Requires the view to already have layout params, so it must be attached to a parent
        // first.
        lp.height = FrameLayout.LayoutParams.MATCH_PARENT
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT
        // 更新布局
        requestLayout()
    }

    /**
     *
     * @param timeMs
     * @return
     */
    protected fun stringForTime(timeMs: Int?): String {
        // Example: 3725000 ms gives 3725 s, so hours 1, minutes 2, seconds 5 and the result
        // "1:02:05"; 65000 ms has no hours and gives "01:05".
        val totalSeconds: Int? = (timeMs?.div(1000))
        val seconds: Int? = (totalSeconds?.rem(60))
        val minutes: Int = (totalSeconds?.div(60) ?: 0) % 60
        val hours: Int? = totalSeconds?.div(3600)

        // Formatter appends to the builder, so without this reset each result would contain all
        // the earlier ones.
        mFormatBuilder?.setLength(0)
        return if ((hours ?: 0) > 0) {
            mFormatter?.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            mFormatter?.format("%02d:%02d", minutes, seconds).toString()
        }
    }

    protected fun showNoNetToast() {
        Toast.makeText(context,
            R.string.video_no_available_network_prompt_toast,
            Toast.LENGTH_SHORT).show()
    }

    /**
     * No warning on unmetered Wi-Fi. On mobile or metered networks, there is no warning if the
     * dialog has been turned off. If auto-play was agreed to, there is none in any case. Only when
     * all three checks fail is true returned.
     */
    open fun showNetWarning(): Boolean {
        if (NetworkStateUtil.isWifiConnected(context) && !NetworkStateUtil.isMeteredWifi(
                context)) { // 如果wifi可用 没有打开热点 则直接返回
            return false
        }
        if (NetworkStateUtil.isMobileOrMeteredNetwork(
                mContext) && !VideoNetChangeDialog.isNeedShowDialog(mContext)
        ) {
            // 如果不是wifi，勾选了不提示就玩的
            return false
        }
        if (VideoNetChangeDialog.isAgreeAutoPlay) {
            // 如果是wifi，勾选了自动播放
            return false
        }
        return true
    }

    /**
     * 是否播放中
     *
     * @return 判断
     */
    protected fun isPlaying(): Boolean {
        // The predicates here and above use these play-state codes: -1 error, 0 idle, 1 preparing,
        // 2 prepared, 3 playing, 4 paused, 5 completed, 6 buffering and 7 buffered.
        return mCurrentPlayState == 3
    }

    protected fun isPaused(): Boolean {
        return mCurrentPlayState == 4
    }

    protected fun isError(): Boolean {
        return mCurrentPlayState == -1
    }

    protected fun isPrepared(): Boolean {
        return mCurrentPlayState == 2
    }

    protected fun isBuffering(): Boolean {
        return mCurrentPlayState == 6
    }

    protected fun isBuffered(): Boolean {
        return mCurrentPlayState == 7
    }
}
