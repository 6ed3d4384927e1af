/*
 * Hosts a video player inside a FrameLayout. The media type picks a player factory, the factory
 * builds a controller, and the render surface sits inside the controller, which lives in a
 * draggable container. Playback runs start, then startPlay, then initPlayer (reset, create player,
 * add display), then the surface callback, then startPrepare and prepareAsync. Play states come
 * back through sendPlayStateInUiThread and setPlayState. Fullscreen and picture-in-picture move
 * the container into the activity content view and back. Every play, view and mute change is
 * mirrored to VideoEntireObserver and broadcast on the LiveData bus and VideoStateTrigger.
 */
package com.huawei.appgallery.videokit.api

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleEventObserver

import com.huawei.appgallery.aguikit.device.ScreenReaderUtils
import com.huawei.appgallery.videokit.R
import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.impl.constants.AudioFocusHelper
import com.huawei.appgallery.videokit.impl.controller.BaseVideoController
import com.huawei.appgallery.videokit.impl.eventbus.LiveDataEventBus
import com.huawei.appgallery.videokit.impl.eventbus.StateInfoMessage
import com.huawei.appgallery.videokit.impl.observer.ControllerObserver
import com.huawei.appgallery.videokit.impl.player.base.AbstractPlayer
import com.huawei.appgallery.videokit.impl.player.base.PlayerFactory
import com.huawei.appgallery.videokit.impl.player.exo.ExoMediaPlayerFactory
import com.huawei.appgallery.videokit.impl.player.wise.WiseMediaPlayer
import com.huawei.appgallery.videokit.impl.player.wise.WiseMediaPlayerFactory
import com.huawei.appgallery.videokit.impl.render.IRenderView
import com.huawei.appgallery.videokit.impl.render.SurfaceCallBack
import com.huawei.appgallery.videokit.impl.render.SurfaceRenderView
import com.huawei.appgallery.videokit.impl.render.TextureRenderView
import com.huawei.appgallery.videokit.impl.task.PipCheckTask
import com.huawei.appgallery.videokit.impl.trigger.VideoStateTrigger
import com.huawei.appgallery.videokit.impl.util.DragFrameLayout
import com.huawei.appgallery.videokit.impl.util.LabelVideoUtil
import com.huawei.appgallery.videokit.impl.util.VideoKitUtil
import com.huawei.fastapp.NetworkStateUtil as DeviceTypeUtils
import com.huawei.wisevideo.WisePlayerCache
import com.huawei.wisevideo.entity.DataSourceOptions

import java.io.File
import java.lang.ref.WeakReference

import kotlin.math.roundToInt

/**
 * Also acts as its own key listener to forward keys to the controller, as the PipCheckTask
 * callback that polls picture-in-picture mode, and as a lifecycle observer of the hosting
 * ComponentActivity.
 */
open class WiseVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), View.OnKeyListener, PipCheckTask.PipTaskCallBack, LifecycleEventObserver {

    /**
     * Source URL used by prepareDataSource when no play parameter applies; also registered with
     * the player cache.
     */
    private var mUrl: String? = null

    /**
     * Key under which playback progress is saved and read back through VideoKitUtil.
     */
    private var mediaId: String? = null

    /**
     * Created lazily in addDisplay and released and nulled in resetMedia, so each new player gets
     * a fresh render view.
     */
    private var mRenderView: IRenderView? = null

    private var mUsingSurfaceView = false

    private var mCurrentPosition: Long = 0

    /**
     * Play state code; the checks below treat 0 as idle, 1 as preparing, 4 as paused and 5 as
     * completed, and doOnErrorEvent sets -1.
     */
    private var mCurrentPlayState = 0

    /**
     * View state code; isNormal, isFullScreen and isPipScreen read it as 10, 11 and 13.
     */
    private var mCurrentViewState = 10

    private var mController: BaseVideoController? = null

    /**
     * Media type 1 selects WiseMediaPlayerFactory; every other value selects
     * ExoMediaPlayerFactory.
     */
    private var mPlayerFactory: PlayerFactory<*, *>? = null

    private var mAudioFocusHelper: AudioFocusHelper? = null

    private var mContext: Context? = null

    /**
     * Stays -1 until the first mute change; mutePlay stores 1 and unMutePlay stores 2, and
     * initPlayer keeps sound on for viewType 0 only when it is 2.
     */
    private var mCurrentMuteState = -1

    /**
     * Window colors captured in setBackGroundColor; the bar colors are put back by
     * setBarColor(activity, true) when fullscreen ends.
     */
    private var originalBgColor = 0

    private var originalStatusBarColor = 0

    private var originalNavigationBarColor = 0

    /**
     * Message codes for the Handler that enterFullScreen hands to the drag container.
     */
    private val SET_SCALE = 0

    private val EXIT_FULL_SCREEN = 1

    private val SET_CONTROL_BAR_ALPHA = 2

    /**
     * Holds the controller and is moved between this view, dragView in fullscreen, and the
     * activity content view in picture-in-picture.
     */
    private var mPlayerContainer: DragFrameLayout? = null

    /**
     * Taken once at construction; identifies this view in every state message and observer call.
     */
    val videoKey: String = LabelVideoUtil.instance.videoKey

    /**
     * When true, start refuses to play while this view is hidden or not shown.
     */
    private var unSupportHidePlay: Boolean = false

    private var pipCheckTask: PipCheckTask? = null

    private var lifecycle: Lifecycle? = null

    /**
     * Black backdrop that hosts the container in fullscreen; handlerSetScale fades its background
     * with the drag fraction.
     */
    private var dragView: FrameLayout? = null

    /**
     * Window decor background captured in setBackGroundColor and reinstalled by
     * handlerBackGroundWindow.
     */
    private var detailBackGround: Drawable? = null

    private var viewType = 0

    private var mediaType = 0

    /**
     * Cache directory taken from the VideoEntireManager config at init.
     */
    private var cacheFile: String? = null

    /**
     * False until startPlay has run once; while false, start always takes the fresh startPlay
     * path.
     */
    private var isAlreadyPlay = false

    private var mMediaPlayer: AbstractPlayer? = null

    private var isCache: Boolean = false

    private var isSaveLocal = false

    private var startTime: Long = 0L

    /**
     * Registered with VideoEntireController at init so outside code can drive this view through
     * it.
     */
    private var concreteObserver: ConcreteObserver = ConcreteObserver(this)

    /**
     * Last speed that was applied; sendPlayStateInUiThread reapplies it after each posted state
     * change.
     */
    private var mCurrentSpeed = 1.0f

    /**
     * Set only after the cache is created, so setBaseInfo keeps retrying initialisation until it
     * succeeds.
     */
    private var isInitWisePlayerCache: Boolean = false

    private var wifiWLanStr: String? = null

    private var wisePlayerCache: WisePlayerCache? = null

    /**
     * While true, isNeedShowDialog skips the network warning for an Activity context; start clears
     * it once playback begins.
     */
    private var isPlayOnly = false

    /**
     * With a WiseMediaPlayer, a non-empty play parameter is used as the data source together with
     * appId and accessToken instead of mUrl.
     */
    private var playParam: String? = null

    private var appId: String? = null

    private var accessToken: String? = null

    /**
     * Controls whether the fullscreen container can be dragged, and picks its background for
     * viewType 0.
     */
    private var dragVideo = true

    private var isCenterCrop = true

    /**
     * Crop mode restored by renderViewExitEvent; isCenterCrop holds the mode currently in force.
     */
    private var needCenterCrop = true

    /**
     * When true, startPlay prepares at once instead of waiting for the surface callback.
     */
    private var playWithOutSurface: Boolean? = false

    private val playerListener = PlayerListener(this)

    /**
     * Routes controller UI actions to this view's private methods; playNextMedia and
     * restartWithOutNet also call doStart on it.
     */
    private val videoEventListener: BaseVideoController.VideoEventListener =
        object : BaseVideoController.VideoEventListener {
            override fun doStart() {
                this@WiseVideoView.start()
            }

            override fun doMutePlay(): Boolean {
                return this@WiseVideoView.mutePlay()
            }

            override fun doUnMutePlay(): Boolean {
                return this@WiseVideoView.unMutePlay()
            }

            override fun doPause() {
                this@WiseVideoView.pause()
            }

            override fun doEnterFullScreen() {
                this@WiseVideoView.enterFullScreen()
            }

            override fun doExitFullScreen() {
                this@WiseVideoView.exitFullScreen()
            }

            override fun doSpeedChangeEvent(speed: Float) {
                this@WiseVideoView.setSpeed(speed)
            }

            override fun doSurfaceViewVisible(goneOrShow: Int) {
                // Sets the render view's visibility directly, without changing any play state.
                mRenderView?.view?.visibility = goneOrShow
            }

            override fun doRelease() = this@WiseVideoView.release()
        }

    /**
     * Lets AudioFocusHelper start, pause, mute or unmute this view when audio focus changes; the
     * mute results are dropped.
     */
    private val audioCallBack: AudioFocusHelper.AudioFocusChangeCallBack =
        object : AudioFocusHelper.AudioFocusChangeCallBack {
            override fun doStart() {
                this@WiseVideoView.start()
            }

            override fun doMutePlay() {
                this@WiseVideoView.mutePlay()
            }

            override fun doUnMutePlay() {
                this@WiseVideoView.unMutePlay()
            }

            override fun doPause() {
                this@WiseVideoView.pause()
            }
        }

    /**
     * Order matters: the attributes give mediaType, which selects the factory, and the controller
     * must exist before initView adds it to the container.
     */
    init {
        mContext = context
        VideoEntireController.instance.addObserver(concreteObserver)
        // With no config the cache fields keep their defaults; cacheSize is in the companion, so
        // each instance's config overwrites it for all views.
        VideoEntireManager.getConfig()?.let {
            cacheFile = it.cacheFile
            wifiWLanStr = it.wifiWLanStr
            cacheSize = it.cacheSize
        }
        val a = context.obtainStyledAttributes(attrs, R.styleable.WiseVideo)
        viewType = a.getInt(R.styleable.WiseVideo_view_type, 0)
        mediaType = a.getInt(R.styleable.WiseVideo_media_type, 0)
        a.recycle()

        mAudioFocusHelper = AudioFocusHelper(mContext, videoKey)
        mAudioFocusHelper?.setAudioFocusChangeCallBack(audioCallBack)
        mPlayerFactory = if (mediaType != 1) {
            ExoMediaPlayerFactory.create()
        } else {
            WiseMediaPlayerFactory.create()
        }
        val initialContext = mContext
        if (initialContext != null && mController == null) {
            mController = mPlayerFactory?.createController(initialContext, viewType)
        }
        (mContext as? ComponentActivity)?.let {
            lifecycle = it.lifecycle
            lifecycle?.addObserver(this)
        }
        initView()
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
    }

    /**
     * Creates the cache only for media type 1 with caching on, a non-empty directory that exists
     * or can be made, and the WisePlayer class present. cacheSize is truncated to Int for both
     * size arguments.
     */
    private fun initWisePlayerCache() {
        if (isCache && !TextUtils.isEmpty(cacheFile) && mediaType == 1
            && isFolderExists(cacheFile!!) && VideoKitUtil.checkClassIsExit("com.huawei.wisevideo.WisePlayer")
        ) {
            wisePlayerCache = WisePlayerCache(mContext)
            wisePlayerCache?.initCache(cacheFile, cacheSize.toInt(), cacheSize.toInt())
            isInitWisePlayerCache = true
        }
    }

    /**
     * Registers the current URL with the cache; when the cache was never created, the call does
     * nothing.
     */
    private fun addWisePlayerCache() {
        if (isCache && !TextUtils.isEmpty(cacheFile) && VideoKitUtil.checkClassIsExit("com.huawei.wisevideo.WisePlayer")
            && mediaType == 1
        ) {
            wisePlayerCache?.addURL(mUrl, cacheSize.toInt())
        }
    }

    /**
     * mkdir creates only the last path element, so a missing parent directory yields false and the
     * cache is not set up.
     */
    private fun isFolderExists(strFolder: String): Boolean {
        val file = File(strFolder)
        return if (!file.exists()) file.mkdir() else true
    }

    /**
     * Surface readiness is the usual trigger for preparing the data source, unless
     * playWithOutSurface made startPrepare run earlier.
     */
    private val mSurfaceCallBack: SurfaceCallBack = object : SurfaceCallBack {
        override fun surfaceAvailable() {
            startPrepare()
        }
    }

    /**
     * Inserts the render view at index 0 of the controller so the controls draw above the video;
     * it is removed first so the same view is never added twice.
     */
    private fun addDisplay() {
        if (mRenderView == null) {
            mRenderView = if (mUsingSurfaceView) {
                SurfaceRenderView(context, mMediaPlayer)
            } else {
                TextureRenderView(context, mMediaPlayer)
            }
        }
        mRenderView?.setSurfaceCallBack(mSurfaceCallBack)
        mController?.removeView(mRenderView?.view)
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            Gravity.CENTER
        )
        mController?.addView(mRenderView?.view, 0, lp)
    }

    /**
     * With no player it reports success and leaves the mute state unchanged. Otherwise it silences
     * the player, gives up audio focus and stores mute state 1; an IllegalStateException from the
     * player returns false.
     */
    private fun mutePlay(): Boolean {
        try {
            if (mMediaPlayer == null) {
                return true
            }
            mMediaPlayer?.setVolume(0f, 0f)
            mAudioFocusHelper?.abandonFocus()
            setMuteState(1)
            return true
        } catch (e: java.lang.IllegalStateException) {
            VideoKitLog.LOG.e(TAG, "mute play error")
            return false
        }
    }

    /**
     * Audio focus is requested only when not paused, so unmuting a paused video does not take
     * focus.
     */
    private fun unMutePlay(): Boolean {
        try {
            if (mMediaPlayer == null) {
                return true
            }
            mMediaPlayer?.setVolume(1f, 1f)
            setMuteState(2)
            if (!isPaused()) {
                mAudioFocusHelper?.requestFocus()
            }
            return true
        } catch (e: java.lang.IllegalStateException) {
            VideoKitLog.LOG.e(TAG, "unmute play error")
            return false
        }
    }

    /**
     * Used on entering fullscreen or picture-in-picture: center crop is turned off and the render
     * matrix is reset.
     */
    private fun renderViewEnterEvent() {
        mRenderView?.setCenterCrop(false)
        isCenterCrop = false
        mRenderView?.setOriginalMatrix()
    }

    /**
     * Used on leaving fullscreen or picture-in-picture: puts back the configured crop mode and
     * clears any rotation.
     */
    private fun renderViewExitEvent() {
        mRenderView?.setCenterCrop(needCenterCrop)
        isCenterCrop = needCenterCrop
        mRenderView?.setVideoRotation(0)
    }

    /**
     * Rebuilds the factory and controller from the current mediaType and viewType; with no context
     * the factory changes but the old controller stays.
     */
    private fun initController() {
        mPlayerFactory = if (mediaType != 1) {
            ExoMediaPlayerFactory.create()
        } else {
            WiseMediaPlayerFactory.create()
        }
        val currentContext = mContext ?: return
        mController = mPlayerFactory?.createController(currentContext, viewType)
    }

    /**
     * Rebuilds this view's children from scratch with a new container, and re-reads the window
     * colors each time. The current controller is wired with videoKey, wifiWLanStr and the event
     * listener before it is attached.
     */
    private fun initView() {
        mPlayerContainer = DragFrameLayout(mContext)
        mContext?.let {
            dragView = FrameLayout(it)
        }
        setBackGroundColor()
        if (viewType == 4) {
            isCenterCrop = false
        }
        if (viewType == 0) {
            mPlayerContainer?.setBackgroundColor(Color.TRANSPARENT)
        } else {
            mPlayerContainer?.setBackgroundColor(Color.BLACK)
        }
        val params = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        removeAllViews()
        this.addView(mPlayerContainer, params)
        mController?.videoKey = videoKey
        mController?.wifiWLanStr = wifiWLanStr
        mController?.videoEventListener = videoEventListener
        // A View may have only one parent, so the controller is detached from any earlier
        // container before it is added to the new one.
        val parent: ViewParent? = mController?.parent
        if (parent is ViewGroup) {
            parent.removeView(mController)
        }
        mController?.let {
            mPlayerContainer?.addView(it)
        }
        this.setOnKeyListener(this)
    }

    /**
     * Always releases the previous player and render view first through resetMedia. With caching
     * on and a cache directory set, the player is created with that directory, otherwise with an
     * empty string. addDisplay then builds the surface whose callback starts preparation.
     */
    private fun initPlayer(videoKey: String) {
        resetMedia()
        if (isCache && !TextUtils.isEmpty(cacheFile)) {
            mContext?.let { currentContext ->
                cacheFile?.let {
                    mMediaPlayer = mPlayerFactory?.createPlayer(currentContext, it)
                }
            }
        } else {
            mContext?.let {
                mMediaPlayer = mPlayerFactory?.createPlayer(it, "")
            }
        }
        mController?.mediaPlayer = mMediaPlayer
        mMediaPlayer?.setPlayerEventListener(playerListener)
        mMediaPlayer?.initPlayer(videoKey)
        // Volume by viewType: 0 starts muted unless the user unmuted (state 2), 5 is always muted,
        // and all others play at full volume.
        when (viewType) {
            0 -> {
                if (mCurrentMuteState != 2) {
                    mMediaPlayer?.setVolume(0f, 0f)
                }
            }
            5 -> mMediaPlayer?.setVolume(0f, 0f)
            else -> mMediaPlayer?.setVolume(1f, 1f)
        }
        addDisplay()
    }

    /**
     * Posted to the UI thread. The error state -1 goes straight to the observer and the
     * controller, and the bus message carries a text made of whatError followed by extra, e.g.
     * what 1 and extra -1004 give "1-1004".
     */
    internal fun doOnErrorEvent(whatError: Int, extra: Int) {
        post(object : Runnable {
            override fun run() {
                VideoKitLog.LOG.i(TAG, "onError$videoKey")
                saveProgress()
                if (mMediaPlayer != null && mMediaPlayer?.isPlaying == true) {
                    mMediaPlayer?.pause()
                }
                mCurrentPlayState = -1
                VideoEntireObserver.instance.setPlayState(videoKey, mCurrentPlayState)
                // For viewType 4, release resets mCurrentPlayState to 0, so the controller call
                // below gets 0, while the bus messages still carry -1.
                if (viewType == 4) {
                    release()
                }
                sendState(5, 19)
                mController?.setPlayState(mCurrentPlayState)
                val message1 = LiveDataEventBus.with("state_changed")
                message1.value = StateInfoMessage(
                    videoKey, 1, -1,
                    whatError.toString() + extra, whatError
                )
                VideoStateTrigger.getInstance().notifyVideoStateChange(
                    StateInfoMessage(
                        videoKey, 1, -1,
                        whatError.toString() + extra, whatError
                    )
                )
            }
        })
    }

    /**
     * The polling task is created once and restarted on every call, even when the view is already
     * in picture-in-picture. Otherwise the container moves into the activity content view with a
     * black background, and view state 13 is set.
     */
    private fun enterPipScreen() {
        //检查是否需要开启轮询线程
        if (pipCheckTask == null) {
            pipCheckTask = PipCheckTask()
            pipCheckTask?.initTimerTask()
            pipCheckTask?.setTimeTaskCallBack(this)
        }
        pipCheckTask?.startTask()
        if (this.isPipScreen()) {
            return
        }
        val activity: Activity = mContext as? Activity ?: return
        mController?.hideActionBar(activity)
        renderViewEnterEvent()
        val contentView: ViewGroup = getContentView() ?: return
        // The container is removed from this view and from any other parent so that adding it to
        // the content view cannot fail.
        removeView(mPlayerContainer)
        val params = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val parent = mPlayerContainer?.getParent()
        if (parent is ViewGroup) {
            parent.removeView(mPlayerContainer)
        }
        contentView.addView(mPlayerContainer, params)
        mPlayerContainer?.setBackgroundColor(Color.BLACK)
        setViewState(13)
    }

    /**
     * Moves the container back into this view and sets view state 10; a player in error state -1
     * is released. It does nothing unless the view state is 13 and the context is an Activity.
     */
    private fun exitPipScreen() {
        if (!isPipScreen()) {
            return
        }
        if (!(mContext is Activity)) {
            return
        }
        renderViewExitEvent()
        mController?.reverseRotation()
        val contentView = getContentView() ?: return
        contentView.removeView(mPlayerContainer)
        val params = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val parent = mPlayerContainer?.getParent()
        if (parent is ViewGroup) {
            parent.removeView(mPlayerContainer)
        }
        this.addView(mPlayerContainer, params)
        mPlayerContainer?.setBackgroundColor(Color.BLACK)
        setViewState(10)
        if (mCurrentPlayState == -1) {
            release()
        }
        mController?.let {
            it.showActionBar(mContext as Activity)
        }
    }

    /**
     * Records the container's screen position and measured size before detaching it, so the
     * DragFrameLayout knows where it started. It then places the container inside dragView and
     * adds dragView to the content view, which sets view state 11.
     */
    private fun enterFullScreen() {
        if (this.isFullScreen()) {
            return
        }
        val activity: Activity = mContext as? Activity ?: return
        VideoKitLog.LOG.i(TAG, "enterFullScreen")
        mController?.hideActionBar(activity)
        renderViewEnterEvent()
        val contentView = getContentView()
        // The landscape orientation request happens before the content-view check, so for viewType
        // 1 it applies even if the method then returns early.
        if (viewType == 1) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
        if (contentView == null) {
            return
        }
        mPlayerContainer?.let { container ->
            val location: IntArray = getRawLocation(mPlayerContainer)
            container.setInitialLocation(
                location, (mPlayerContainer?.getMeasuredHeight()) ?: 0,
                (mPlayerContainer?.getMeasuredWidth()) ?: 0
            )
        }
        this.removeView(mPlayerContainer)
        val params = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        (mPlayerContainer?.getParent() as? ViewGroup)?.removeView(mPlayerContainer)
        when (viewType) {
            0 -> if (!dragVideo) {
                mPlayerContainer?.setBackgroundColor(Color.BLACK)
            } else {
                mPlayerContainer?.setBackgroundColor(Color.TRANSPARENT)
            }
            else -> mPlayerContainer?.setBackgroundColor(Color.TRANSPARENT)
        }
        mPlayerContainer?.setMoveView(dragVideo)
        dragView?.addView(mPlayerContainer)
        dragView?.setBackgroundColor(Color.BLACK)
        contentView.addView(dragView, params)
        mCurrentViewState = 11
        setViewState(11)
        if (viewType == 0) {
            sendState(5, 16)
        }
        // Saves the system UI options that restoreFromFullScreen later restores through
        // restoreSystemUiOptions.
        mController?.saveUiOption()
        handlerBackGroundWindow()
        // The no-argument Handler binds to the calling thread's Looper. SET_SCALE and
        // SET_CONTROL_BAR_ALPHA messages carry a Float in obj, and EXIT_FULL_SCREEN leaves
        // fullscreen.
        val handler: Handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    SET_SCALE -> handlerSetScale(msg)
                    EXIT_FULL_SCREEN -> exitFullScreen()
                    SET_CONTROL_BAR_ALPHA -> handlerSetControlAlpha(msg)
                }
            }
        }
        mPlayerContainer?.setHandler(handler)
    }

    /**
     * Returns the view's [x, y] on screen, or [0, 0] when the view is null.
     */
    private fun getRawLocation(view: DragFrameLayout?): IntArray {
        val location = IntArray(2)
        view?.getLocationOnScreen(location)
        return location
    }

    /**
     * Does nothing for a non-Activity context. Otherwise it captures the decor background
     * drawable, its color when it is a ColorDrawable, and both bar colors.
     */
    private fun setBackGroundColor() {
        val activity = context as? Activity ?: return
        val background = activity.window.decorView.background
        detailBackGround = background
        if (background is ColorDrawable) {
            originalBgColor = background.color
        }
        originalStatusBarColor = activity.window.statusBarColor
        originalNavigationBarColor = activity.window.navigationBarColor
    }

    /**
     * Only on API 26 and above: puts the captured color back on the saved drawable, reinstalls it
     * as the decor background, and paints both bars black.
     */
    private fun handlerBackGroundWindow() {
        val activity = mContext as Activity
        if (detailBackGround != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val drawable = detailBackGround
            if (drawable is ColorDrawable) {
                (drawable as ColorDrawable).color = originalBgColor
            }
            activity.window.decorView.background = detailBackGround
            setBarColor(activity, false)
        }
    }

    /**
     * true restores the captured bar colors; false paints both bars black.
     */
    private fun setBarColor(activity: Activity, isAlpha: Boolean) {
        if (isAlpha) {
            activity.window.statusBarColor = originalStatusBarColor
            activity.window.navigationBarColor = originalNavigationBarColor
        } else {
            activity.window.statusBarColor = Color.BLACK
            activity.window.navigationBarColor = Color.BLACK
        }
    }

    /**
     * Exit is refused and logged while the container reports it cannot be touched.
     * returnNormalScreen runs before the fullscreen check, so scale and translation are reset even
     * outside fullscreen.
     */
    private fun exitFullScreen() {
        mPlayerContainer?.let {
            if (!it.isCanTouch()) {
                VideoKitLog.LOG.e(TAG, "exitFullScreen false")
                return
            }
        }
        returnNormalScreen()
        if (!this.isFullScreen()) {
            return
        }
        if (mContext !is Activity) {
            return
        }
        VideoKitLog.LOG.i(TAG, "exitFullScreen")
        val activity: Activity = mContext as Activity
        setBarColor(activity, true)
        val handler = mPlayerContainer?.getHandler()
        // Pending drag messages are dropped so that none runs after exit, including a queued
        // EXIT_FULL_SCREEN that would call this method again.
        handler?.removeCallbacksAndMessages(null)
        mPlayerContainer?.setHandler(null)
        renderViewExitEvent()
        mRenderView?.updateTextureViewSize()
        val contentView = getContentView() ?: return
        contentView.removeView(mPlayerContainer)
        contentView.removeView(dragView)
        mPlayerContainer?.setMoveView(false)
        restoreFromFullScreen()
        mController?.showActionBar(activity)
        // For viewType 0 and 1, orientation returns to portrait when the activity is configured to
        // be locked, otherwise to unspecified.
        if (viewType == 1 || viewType == 0) {
            activity.requestedOrientation =
                if (VideoEntireManager.isLockActivityPortrait()) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    /**
     * Returns the activity's android.R.id.content view, or null when the context is not an
     * Activity.
     */
    private fun getContentView(): ViewGroup? {
        return if (!(mContext is Activity)) {
            null
        } else (mContext as Activity).findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)
    }

    private fun isPipScreen(): Boolean {
        return mCurrentViewState == 13
    }

    private fun isFullScreen(): Boolean {
        return mCurrentViewState == 11
    }

    internal fun isNormal(): Boolean {
        return mCurrentViewState == 10
    }

    /**
     * Stores the state at once on the calling thread so later checks see it before the posted
     * runnable runs. On the UI thread it then broadcasts the state and reapplies the stored speed.
     */
    internal fun sendPlayStateInUiThread(
        playState: Int
    ) {
        mCurrentPlayState = playState
        post(object : Runnable {
            override fun run() {
                setPlayState(playState)
                setSpeed(mCurrentSpeed)
            }
        })
    }

    /**
     * 保存当前播放进度，下次播放时读取
     */
    private fun saveProgress() {
        // Saves the position only after preparation, with the player present and the state none of
        // 0, 1, 2 or 5; isSaveLocal is passed through to choose where VideoKitUtil stores it.
        if (mMediaPlayer != null && isAlreadyPreparedState()) {
            if (!isInIdleState()) {
                VideoKitUtil.saveProgress(
                    mContext, mediaId, mMediaPlayer?.currentPosition ?: 0L, isSaveLocal
                )
            } else {
                VideoKitLog.LOG.e(TAG, "error")
            }
        }
    }

    private fun setPlayOnLy(playOnly: Boolean) {
        this.isPlayOnly = playOnly
    }

    /**
     * Broadcasts the state as infoType 1. For states 3 and 7, viewType 2 requests audio focus only
     * when unmuted (state 2), viewType 1, 3 and 4 always request it, and other view types never
     * do.
     */
    internal fun setPlayState(playState: Int) {
        mCurrentPlayState = playState
        VideoEntireObserver.instance.setPlayState(videoKey, mCurrentPlayState)
        sendState(1, mCurrentPlayState)
        if (mCurrentPlayState == 3
            || mCurrentPlayState == 7
        ) {
            if (mCurrentMuteState == 2 && viewType == 2) {
                mAudioFocusHelper?.requestFocus()
            }
            if (viewType == 4 || viewType == 1 || viewType == 3) {
                mAudioFocusHelper?.requestFocus()
            }
        }
        mController?.setPlayState(playState)
    }

    /**
     * For an Activity context the warning is skipped in play-only mode and, on API 24 and above,
     * while in picture-in-picture. For other contexts only viewType 0 checks it. Showing the
     * dialog pauses playback and returns true, so the caller stops starting.
     */
    private fun isNeedShowDialog(): Boolean {
        if (mContext is Activity) {
            if (isPlayOnly) {
                return false
            }
            var isInPipMode: Boolean = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                isInPipMode = (mContext as Activity).isInPictureInPictureMode
            }
            if (showNetWarning() && !isInPipMode) {
                mController?.showNetDialog()
                if (isPlaying()) pause()
                return true
            }
            return false
        } else if (viewType == 0) {
            if (showNetWarning()) {
                mController?.showNetDialog()
                if (isPlaying()) pause()
                return true
            }
            return false
        }
        return false
    }

    private fun showNetWarning(): Boolean {
        return mController?.showNetWarning() ?: false
    }

    /**
     * Updates the field, the controller and the observer, then broadcasts the state as infoType 2.
     */
    private fun setViewState(viewState: Int) {
        mCurrentViewState = viewState
        mController?.setViewState(viewState)
        VideoEntireObserver.instance.setViewState(videoKey, mCurrentViewState)
        sendState(2, mCurrentViewState)
    }

    /**
     * Stores the mute state, informs the observer, and broadcasts it as infoType 3.
     */
    private fun setMuteState(muteState: Int) {
        mCurrentMuteState = muteState
        VideoEntireObserver.instance.setMuteState(videoKey, mCurrentMuteState)
        sendState(3, mCurrentMuteState)
    }

    /**
     * Leaves fullscreen first, then releases the player and render view, stops picture-in-picture
     * polling and clears keep-screen-on. The view state is assigned 10 directly, so this step
     * sends no view-state message.
     */
    private fun release() {
        mRenderView?.view?.visibility = View.GONE
        // Must run before resetMedia, which nulls the player and sets state 0, after which
        // saveProgress would do nothing.
        saveProgress()
        if (isFullScreen()) {
            exitFullScreen()
        }
        resetMedia()
        pipCheckTask?.cancelTimerTask()
        setKeepScreenOn(false)
        if (viewType == 0 || viewType == 4
            || mCurrentPlayState != -1
        ) {
            setPlayState(0)
        }
        mCurrentViewState = 10
        sendState(5, 19)
    }

    /**
     * 退回视频界面，重置状态
     */
    private fun restoreFromFullScreen() {
        mController?.reverseRotation()
        val params = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        (mPlayerContainer?.getParent() as? ViewGroup)?.removeView(mPlayerContainer)
        this.addView(mPlayerContainer, params)
        mPlayerContainer!!.requestLayout()
        if (viewType == 0) {
            mPlayerContainer?.setBackgroundColor(Color.TRANSPARENT)
        } else {
            mPlayerContainer?.setBackgroundColor(Color.BLACK)
        }
        mCurrentViewState = 10
        setViewState(10)
        mController?.restoreSystemUiOptions()
        if (viewType == 0) {
            sendState(
                5, 15
            )
        }
    }

    /**
     * 将控制层透明度及播放容器的缩放、位移恢复为默认值
     */
    private fun returnNormalScreen() {
        mController?.setAlpha(1.0f)
        mPlayerContainer?.setScaleY(1.0f)
        mPlayerContainer?.setScaleX(1.0f)
        mPlayerContainer?.setTranslationX(0.0f)
        mPlayerContainer?.setTranslationY(0.0f)
    }

    /**
     * True for any state other than -1, 0, 1 and 5 while a player exists, so states such as 2, 3
     * and 4 count as playback.
     */
    private fun isInPlaybackState(): Boolean {
        return mMediaPlayer != null
        && (mCurrentPlayState != -1
        && mCurrentPlayState != 0
        && mCurrentPlayState != 1
        && mCurrentPlayState != 5
        )
    }

    /**
     * Unlike isInPlaybackState, state 2 is excluded here and -1 is included.
     */
    private fun isAlreadyPreparedState(): Boolean {
        return (mMediaPlayer != null
        && (mCurrentPlayState != 2
        && mCurrentPlayState != 0
        && mCurrentPlayState != 1
        && mCurrentPlayState != 5))
    }

    private fun isInIdleState(): Boolean {
        return (mMediaPlayer == null || mCurrentPlayState == 0)
    }

    private fun isPaused(): Boolean {
        return mCurrentPlayState == 4
    }

    private fun isPlaying(): Boolean {
        return (isInPlaybackState() && mMediaPlayer?.isPlaying == true)
    }

    /**
     * Nothing plays while a screen reader is on or the media is marked unplayable. An error state
     * is released first, so the following idle check leads to a fresh startPlay.
     */
    private fun start() {
        if (ScreenReaderUtils.getInstance().isEnable()) {
            return
        }
        if (isCannotPlay) {
            // MediaItem 的状态是播放不可用的
            return
        }
        if (mCurrentPlayState == -1) {
            release()
        }
        if ((!this.isShown || this.visibility == View.INVISIBLE || this.visibility == View.GONE)
            && unSupportHidePlay
        ) {
            return
        }
        var startPlay = false
        mController?.initPlayer()
        // Plays fresh when idle, completed or never played, and resumes when in a playback state.
        // Any other case, such as preparing, does nothing and leaves keep-screen-on unchanged.
        if ((isInIdleState() || isCompleted() || !isAlreadyPlay)) {
            VideoKitLog.LOG.i(TAG, "start PlAY" + mCurrentPlayState)
            startTime = System.nanoTime()
            startPlay()
            startPlay = true
        } else if (isInPlaybackState()) {
            VideoKitLog.LOG.i(TAG, "start in play state" + mCurrentPlayState)
            startInPlaybackState()
            startPlay = true
        }
        if (startPlay) {
            setKeepScreenOn(true)
            isPlayOnly = false
        }
    }

    /**
     * Sends the marker for viewType 0 before the network dialog check, so a blocked resume has
     * still emitted it. The start marker is sent only when the check passes.
     */
    private fun startInPlaybackState() {
        if (viewType == 0) {
            sendState(
                5, 21
            )
        }
        if (isNeedShowDialog()) {
            return
        }
        if (viewType == 0 || viewType == 4) {
            sendState(
                5, 14
            )
        }
        mRenderView?.view?.visibility = View.VISIBLE
        mMediaPlayer?.start()
        setPlayState(3)
    }

    /**
     * Without a network connection it returns at once unless viewType is 4 or 5. Preparation then
     * waits for the surface callback unless playWithOutSurface is true.
     */
    private fun startPlay() {
        if (!DeviceTypeUtils.isNetworkConnected(mContext)) {
            if (viewType != 4 && viewType != 5) {
                return
            }
        }
        if (viewType == 0) {
            sendState(
                5, 21
            )
        }
        if (isNeedShowDialog()) {
            return
        }
        if (viewType == 0 || viewType == 4) {
            sendState(
                5, 14
            )
        }
        mRenderView?.view?.visibility = View.VISIBLE
        setPlayOnLy(false)
        // Reads the saved progress for mediaId, falling back to 0.
        mCurrentPosition = VideoKitUtil.getSavedProgress(mContext, mediaId, isSaveLocal) ?: 0L
        initPlayer(videoKey)
        isAlreadyPlay = true
        if (playWithOutSurface == true) {
            startPrepare()
        }
    }

    /**
     * Play state becomes 1 only if a data source was actually set; otherwise the state is left as
     * it was.
     */
    private fun startPrepare() {
        if (prepareDataSource()) {
            mMediaPlayer?.prepareAsync()
            setPlayState(1)
        }
    }

    /**
     * Keeps the screen on, clears controller settings and audio focus, releases and nulls both the
     * player and the render view, then sets state 0. Because the player is null, later checks see
     * the view as idle.
     */
    private fun resetMedia() {
        setKeepScreenOn(true)
        mCurrentPosition = 0
        mController?.resetSettings()
        mAudioFocusHelper?.abandonFocus()
        if (viewType == 0) {
            mPlayerContainer?.setBackgroundColor(Color.TRANSPARENT)
        } else {
            mPlayerContainer?.setBackgroundColor(Color.BLACK)
        }
        mMediaPlayer?.release()
        mMediaPlayer = null
        mController?.removeView(mRenderView?.view)
        mRenderView?.release()
        mRenderView = null
        setPlayState(0)
    }

    private fun setLooping(isLooping: Boolean) {
        mMediaPlayer?.setLooping(isLooping)
    }

    /**
     * Returns false when no play parameter applies and mUrl is null or empty, and startPrepare
     * then skips preparation.
     */
    private fun prepareDataSource(): Boolean {
        if (mMediaPlayer is WiseMediaPlayer && !TextUtils.isEmpty(playParam)) {
            val builder = DataSourceOptions.Builder()
            builder.setAccessToken(accessToken)
            (mMediaPlayer as WiseMediaPlayer).setDataSource(
                playParam,
                appId, builder.builder()
            )
            return true
        } else {
            mUrl?.let {
                if (!TextUtils.isEmpty(it)) {
                    mMediaPlayer?.setDataSource(it)
                    return true
                }
            }
        }
        return false
    }

    fun setNeedCenterCrop(needCenterCrop: Boolean) {
        this.needCenterCrop = needCenterCrop
    }

    fun setPlayWithOutSurface(playWithOutSurface: Boolean?) {
        this.playWithOutSurface = playWithOutSurface
    }

    /**
     * Polled by PipCheckTask on API 24 and above. In picture-in-picture, a container outside the
     * content view is first exited and then re-entered; outside picture-in-picture the view leaves
     * picture-in-picture mode.
     */
    override fun checkPipMode() {
        if (mContext is Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val isInPipMode = (mContext as Activity).isInPictureInPictureMode

                if (isInPipMode) {
                    val contentView: ViewGroup = getContentView() ?: return
                    if (mPlayerContainer?.getParent() !== contentView) {
                        this.exitPipScreen()
                    }
                    this.enterPipScreen()
                } else {
                    this.exitPipScreen()
                }
            }
        }
    }

    fun onBackPressed(): Boolean {
        return mController?.onBackPressed() ?: false
    }

    /**
     * Only events from a ComponentActivity count. ON_PAUSE pauses every viewType except 1 and 4,
     * and ON_DESTROY empties the shared list of all attached views, not just this one, before
     * releasing.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (source is ComponentActivity) {
            when (event) {
                Lifecycle.Event.ON_RESUME -> mMediaPlayer?.setActivityPause(false)
                Lifecycle.Event.ON_PAUSE -> {
                    mMediaPlayer?.setActivityPause(true)
                    if (viewType != 1 && viewType != 4) {
                        pause()
                    }
                }
                Lifecycle.Event.ON_DESTROY -> {
                    val iterator = wisVideoViewList.iterator()
                    while (iterator.hasNext()) {
                        iterator.next()
                        iterator.remove()
                    }
                    this.release()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Ignored while idle or preparing; otherwise it saves progress, gives up audio focus, sets
     * state 4 and lets the screen turn off.
     */
    private fun pause() {
        if (isInIdleState() || isPreParing()) {
            return
        }
        mMediaPlayer?.pause()
        saveProgress()
        mAudioFocusHelper?.abandonFocus()
        setPlayState(4)
        setKeepScreenOn(false)
    }

    /**
     * Hidden or invisible views send nothing. The same message goes both to the "state_changed"
     * LiveData bus and to VideoStateTrigger.
     */
    internal fun sendState(infoType: Int, state: Int) {
        if (this.visibility == View.VISIBLE && this.isShown) {
            VideoKitLog.LOG.i(TAG, "infoType = $infoType State =$state")
            val message = LiveDataEventBus.with("state_changed")
            message.value = StateInfoMessage(videoKey, infoType, state)
            VideoStateTrigger.getInstance().notifyVideoStateChange(
                StateInfoMessage(videoKey, infoType, state)
            )
        }
    }

    fun getMediaType(): Int {
        return this.mediaType
    }

    /**
     * Rebuilds the factory, controller and children, so a controller passed to setController is
     * replaced.
     */
    fun setMediaType(mediaType: Int) {
        this.mediaType = mediaType
        this.initController()
        this.initView()
    }

    fun isHide(): Boolean {
        return !this.isShown || this.visibility == View.INVISIBLE || this.visibility == View.GONE
    }

    private fun isPreParing(): Boolean {
        return mCurrentPlayState == 1
    }

    /**
     * Returns false so the key event continues to other handlers after the controller has seen it.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        mController?.onKey(event)
        return false
    }

    /**
     * The companion list holds every attached view; detaching removes it again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        wisVideoViewList.add(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        wisVideoViewList.remove(this)
    }

    /**
     * Outside a playback state the call is ignored and the stored speed is left unchanged.
     */
    protected fun setSpeed(speed: Float) {
        if (isInPlaybackState()) {
            mMediaPlayer?.setSpeed(speed)
            mCurrentSpeed = speed
        }
    }

    /**
     * The fraction sets the backdrop alpha, e.g. 0.5 gives 255 * 0.5 = 127.5, rounded to 128. A
     * normal view state whose container is not fullscreen exits fullscreen. When both report
     * fullscreen the window background is reset, otherwise only the action bar is shown.
     */
    open fun handlerSetScale(msg: Message) {
        msg.obj?.let {
            val fraction = msg.obj as Float
            dragView?.background?.alpha = (255 * fraction).roundToInt()
            val activity = mContext as? Activity ?: return
            if (isNormal() && mPlayerContainer?.isFullScreen() != true) {
                exitFullScreen()
                return
            }
            if (mPlayerContainer != null && mPlayerContainer!!.isFullScreen() && isFullScreen()) {
                post(
                    BaseVideoController.SetBackground(
                        activity.window, mController
                    )
                )
            } else {
                mController?.onlyShowActionBar(activity)
                mController?.reSetWindowDecorDrawable(activity.window)
            }
        }
    }

    /**
     * A Float of 0.9 or less hides the controls and a larger value shows them, e.g. 0.9 hides and
     * 0.95 shows.
     */
    private fun handlerSetControlAlpha(msg: Message) {
        msg.obj?.let {
            if (msg.obj as Float <= 0.9f) {
                mController?.hide()
            } else {
                mController?.show()
            }
        }
    }

    /**
     * initView gives the new controller this view's key, network text and event listener.
     */
    fun setController(controller: BaseVideoController?) {
        this.mController = controller
        this.initView()
    }

    val url: String?
        get() = mUrl

    /**
     * isCache must be set before initWisePlayerCache, which checks it. The URL is registered with
     * the cache on every call, and the controller receives the same info last.
     */
    fun setBaseInfo(baseInfo: VideoBaseInfo) {
        this.mUrl = baseInfo.getMediaUrl()
        this.mediaId = baseInfo.getMediaId()
        this.isCache = baseInfo.isNeedCache()
        this.isSaveLocal = baseInfo.isSaveLocal()
        this.unSupportHidePlay = baseInfo.isUnSupportHidePlay()
        if (!isInitWisePlayerCache) {
            initWisePlayerCache()
        }
        mAudioFocusHelper?.setIsOnlive(baseInfo.isOnLive())
        isCannotPlay = baseInfo.getIsCannotPlay()
        playParam = baseInfo.getPlayParam()
        appId = baseInfo.getAppId()
        accessToken = baseInfo.getAccessToken()
        addWisePlayerCache()
        mController?.setBaseInfo(baseInfo)
    }

    fun getViewType(): Int {
        return viewType
    }

    /**
     * Progress is saved before setBaseInfo replaces mediaId, so it is stored under the old media.
     * resetMedia then sets state 0 and doStart plays the new source fresh.
     */
    private fun playNextMedia(baseInfo: VideoBaseInfo) {
        saveProgress()
        setBaseInfo(baseInfo)
        resetMedia()
        videoEventListener.doStart()
    }

    /**
     * Like setMediaType, this replaces the controller and rebuilds the children.
     */
    fun setViewType(viewType: Int) {
        this.viewType = viewType
        this.initController()
        this.initView()
    }

    fun setCutoutPadding(cutoutPadding: Int?) {
        mController?.setCutoutPadding(cutoutPadding)
    }

    /**
     * A null value leaves the current setting unchanged.
     */
    fun setDragVideo(dragVideo: Boolean?) {
        if (dragVideo != null) {
            this.dragVideo = dragVideo
        }
    }

    fun getMediaId(): String? {
        return mediaId
    }

    fun getBackImage(): ImageView? {
        return mController?.getBackImage()
    }

    internal fun isCompleted(): Boolean {
        return mCurrentPlayState == 5
    }

    /**
     * Set from the base info; while true, start returns without playing.
     */
    private var isCannotPlay = false

    /**
     * Holds the view weakly so registration with VideoEntireController does not keep it alive;
     * every call does nothing once the view has been collected.
     */
    class ConcreteObserver(wiseVideoView: WiseVideoView) : ControllerObserver {

        private var weakWiseVideoView: WeakReference<WiseVideoView?>? =
            WeakReference<WiseVideoView?>(wiseVideoView)

        override fun mutePlay() {
            weakWiseVideoView?.get()?.mutePlay()
        }

        override fun pause() {
            weakWiseVideoView?.get()?.pause()
        }

        override fun start() {
            weakWiseVideoView?.get()?.start()
        }

        override fun autoPlay(baseInfo: VideoBaseInfo) {
            weakWiseVideoView?.get()?.playNextMedia(baseInfo)
        }

        override fun release() {
            weakWiseVideoView?.get()?.release()
        }

        /**
         * Hides the video surface and shows the controller's initial view, without touching the
         * player.
         */
        override fun showOnlyStart() {
            weakWiseVideoView?.get()?.mRenderView?.view?.visibility = View.GONE
            weakWiseVideoView?.get()?.mController?.let {
                it.showInitView(View.VISIBLE)
            }
        }

        /**
         * Play-only mode skips the network dialog; after the reset the state is idle, so doStart
         * takes the startPlay path. startPlay still stops without a network connection unless
         * viewType is 4 or 5.
         */
        override fun restartWithOutNet() {
            weakWiseVideoView?.get()?.setPlayOnLy(true)
            weakWiseVideoView?.get()?.resetMedia()
            weakWiseVideoView?.get()?.videoEventListener?.doStart()
        }

        override fun unMutePlay() {
            weakWiseVideoView?.get()?.unMutePlay()
        }

        fun setLoop(isLoop: Boolean) {
            weakWiseVideoView?.get()?.setLooping(isLoop)
        }

        override fun startWithOutNet() {
            weakWiseVideoView?.get()?.setPlayOnLy(true)
            weakWiseVideoView?.get()?.start()
        }

        override fun enterPipScreen() {
            weakWiseVideoView?.get()?.enterPipScreen()
        }

        override fun exitPipScreen() {
            weakWiseVideoView?.get()?.exitPipScreen()
        }

        override fun enterFullScreen() {
            weakWiseVideoView?.get()?.enterFullScreen()
        }

        override fun exitFullScreen() {
            weakWiseVideoView?.get()?.exitFullScreen()
        }

        fun setTopBarMargin(topMargin: Int) {
            weakWiseVideoView?.get()?.mController?.setTopBarMargin(topMargin)
        }

        override fun setNextSource(url: String?) {
            weakWiseVideoView?.get()?.mMediaPlayer?.setNextPlaySource(url)
        }

        fun getVideoKey(): String? {
            return weakWiseVideoView?.get()?.videoKey
        }

        fun setFullIconVisibility(visibility: Int) {
            weakWiseVideoView?.get()?.mController?.setFullIconVisibility(visibility)
        }
    }

    /**
     * cacheSize is shared by all instances. getWiseVideoMap returns the live list itself, so
     * callers see and can change its current contents.
     */
    companion object {
        private const val TAG = "WiseVideoView"
        var cacheSize: Long = 0
        private val wisVideoViewList: ArrayList<WiseVideoView> = ArrayList()
        fun getWiseVideoMap(): ArrayList<WiseVideoView> {
            return wisVideoViewList
        }
    }
}
