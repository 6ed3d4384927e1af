/*
 * Drives a video controller overlay: it turns numeric playback states into the visibility of a
 * center start button, a poster image and a loading indicator that appears only after a delay.
 * setPlayState first lets the base class record each state, then runs one handler per state. The
 * handlers start or cancel the loading timer and post or remove the inherited mShowProgress
 * runnable, whose updates come through setProgress. The player area is inflated lazily from a
 * ViewStub in initPlayer, so mLoading stays null until then, and inflateInitView must run first so
 * mCenterStart exists.
 */
package com.huawei.appgallery.videokit.impl

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import com.huawei.appgallery.videokit.R
import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.api.VideoBaseInfo
import com.huawei.appgallery.videokit.api.VideoEntireObserver
import com.huawei.appgallery.videokit.impl.controller.BaseVideoController
import com.huawei.appgallery.videokit.impl.view.VideoNetChangeDialog
import com.huawei.fastapp.NetworkStateUtil

class WiseVideoSteamController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseVideoController(context, attrs, defStyleAttr), View.OnClickListener {

    private var dialog: VideoNetChangeDialog? = null
    private var mCenterStart: ImageView? = null
    private var mLoading: LinearLayout? = null
    private var mBgImage: ImageView? = null
    /**
     * Poster URL taken from the base info; only whether it is empty matters, and it decides poster
     * visibility.
     */
    private var postUrl: String? = null
    /**
     * Created lazily by startLoadingTimer and set back to null by cancelLoadTimer, so each timer
     * cycle gets a fresh handler.
     */
    private var loadingHandler: Handler? = null
    private var viewStub: ViewStub? = null
    private var videoControllerView: View? = null

    init {
        mContext = context
    }

    /**
     * Drops any pending show of the loading view and hides it, so a fast move out of preparing or
     * buffering never flashes the indicator.
     */
    private fun cancelLoadTimer() {
        if (loadingHandler != null) {
            loadingHandler?.removeCallbacks(loadingRunnable)
        }
        loadingHandler = null
        if (mLoading != null) {
            mLoading?.visibility = View.GONE
        }
    }

    /**
     * Fires LOADING_SHOW_DELAY after startLoadingTimer, so loading appears only when preparing or
     * buffering lasts at least that long.
     */
    private val loadingRunnable = object : Runnable {
        override fun run() {
            if (mLoading != null) {
                mLoading?.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Starting playback is left to the listener; with no listener attached, a tap here does
     * nothing.
     */
    private fun centerClick() {
        if (videoEventListener != null) {
            videoEventListener?.doStart()
        }
    }

    override fun getBackImage(): ImageView? {
        return mBgImage
    }

    private fun doBufferedEvent() {
        cancelLoadTimer()
    }

    private fun doBufferingEvent() {
        startLoadingTimer()
        if (mCenterStart != null) {
            mCenterStart?.visibility = View.GONE
        }
    }

    private fun doCompletedEvent() {
        cancelLoadTimer()
        removeCallbacks(mShowProgress)
        if (mCenterStart != null) {
            mCenterStart?.visibility = View.GONE
        }
    }

    private fun doErrorEvent() {
        doIdleEvent()
    }

    /**
     * Shows the poster only when a player exists, and offers the start button only when a source
     * URL is set.
     */
    private fun doIdleEvent() {
        cancelLoadTimer()
        setPosterVisible()
        if (TextUtils.isEmpty(mUrl)) {
            if (mCenterStart != null) {
                mCenterStart?.visibility = View.GONE
            }
        } else if (mCenterStart != null) {
            mCenterStart?.visibility = View.VISIBLE
        }

        removeCallbacks(mShowProgress)
    }

    private fun doPauseEvent() {
        removeCallbacks(mShowProgress)
        cancelLoadTimer()
        if (mCenterStart != null) {
            mCenterStart?.visibility = View.VISIBLE
        }
    }

    /**
     * Posting mShowProgress starts the progress updates; the poster and the loading view are
     * hidden once frames play.
     */
    private fun doPlayingEvent() {
        post(mShowProgress)
        setBgImageVisibility(false)
        cancelLoadTimer()
        if (mCenterStart != null) {
            mCenterStart?.visibility = View.GONE
        }
        show()
    }

    private fun doPreParingEvent() {
        startLoadingTimer()
        if (mCenterStart != null) {
            mCenterStart?.visibility = View.GONE
        }
    }

    private fun doPreparedEvent() {

    }

    override fun getLayoutId(): Int {
        return R.layout.wisevideo_steam_controller
    }

    private fun initControllerImage(imageView: ImageView?, url: String?) {
        if (TextUtils.isEmpty(url)) {
            imageView?.visibility = View.GONE
            return
        }
        imageView?.visibility = View.VISIBLE
    }

    override fun inflateInitView() {
        super.inflateInitView()
        mCenterStart = mControllerView?.findViewById(R.id.center_start) as ImageView?
        mBgImage = mControllerView?.findViewById(R.id.image) as ImageView?

    }

    override fun initPlayer() {
        // Makes initPlayer run only once, because a ViewStub cannot be inflated a second time.
        if (videoControllerView != null) return
        if (viewStub == null) {
            viewStub = mControllerView?.findViewById(R.id.video_stub) as ViewStub?
        }
        if (videoControllerView == null) {
            videoControllerView = viewStub?.inflate()
        }
        // mLoading is first set here, so a loading timer that fires before initPlayer has no view
        // to show.
        mLoading = videoControllerView?.findViewById<View>(R.id.loading) as LinearLayout
        mLoading?.isClickable = false
        mCenterStart?.contentDescription = context.resources.getString(R.string.video_play_or_pause)
        // A tap anywhere on the controller area is handled by onClick.
        mControllerView?.setOnClickListener(this)
    }

    /**
     * Inside an Activity in full screen, back only leaves full screen and consumes the event.
     */
    override fun onBackPressed(): Boolean {
        if (mContext is Activity && isFullScreen()) {
            stopFullScreen()
            return true
        }
        return super.onBackPressed()
    }

    /**
     * In the idle or error state a tap starts playback; in any other state it toggles pause and
     * resume through the base class.
     */
    override fun onClick(view: View) {
        if (isInIdleState() || isError()) {
            centerClick()
        } else {
            doPauseResume()
        }
    }

    override fun setBaseInfo(baseInfo: VideoBaseInfo) {
        super.setBaseInfo(baseInfo)
        postUrl = baseInfo.getPostUrl()
        initControllerImage(mBgImage, postUrl)
        initControllerImage(mCenterStart, mUrl)
        if (isPaused() || isInIdleState()) {
            if (mCenterStart != null) {
                mCenterStart?.visibility = View.VISIBLE
            }
        } else {
            if (mCenterStart != null) {
                mCenterStart?.visibility = View.GONE
            }
        }
        // This last block decides the button's state: VISIBLE for any non-null mUrl and GONE for
        // null, whatever the paused or idle check above set.
        if (mUrl == null) {
            if (mCenterStart != null) {
                mCenterStart?.visibility = View.GONE
            }
        } else {
            if (mCenterStart != null) {
                mCenterStart?.visibility = View.VISIBLE
            }
        }
    }

    private fun setBgImageVisibility(visible: Boolean) {
        if (mBgImage != null) {
            mBgImage?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Codes: 0 idle, 1 preparing, 2 prepared (no UI change), 3 playing, 4 paused, 5 completed, 6
     * buffering, 7 buffered, -1 error. Other values only reach the base class.
     */
    override fun setPlayState(playState: Int) {
        VideoKitLog.LOG.d(TAG, playState.toString())
        super.setPlayState(playState)
        when (playState) {
            0 -> doIdleEvent()
            1 -> doPreParingEvent()
            2 -> doPreparedEvent()
            6 -> doBufferingEvent()
            7 -> doBufferedEvent()
            3 -> doPlayingEvent()
            4 -> doPauseEvent()
            5 -> doCompletedEvent()
            -1 -> doErrorEvent()
        }
    }

    private fun startLoadingTimer() {
        // An indicator already showing is left alone. Otherwise the callback is removed before it
        // is posted, so repeated preparing or buffering events keep one pending callback and
        // restart the delay.
        if (mLoading?.visibility == View.VISIBLE) return
        if (loadingHandler == null) {
            loadingHandler = Handler()
        }
        loadingHandler?.removeCallbacks(loadingRunnable)
        loadingHandler?.postDelayed(loadingRunnable, LOADING_SHOW_DELAY.toLong())
    }

    /**
     * Returns 0 with no player or in a state below 3 (idle, preparing, prepared, error). Otherwise
     * it publishes the position and duration for videoKey and returns the position, e.g. 12345
     * gives 12345.
     */
    override fun setProgress(): Int? {
        if (mediaPlayer == null) {
            return 0
        }
        if (mCurrentPlayState < 3) {
            return 0
        }
        val position = mediaPlayer?.currentPosition?.toInt()
        VideoEntireObserver.instance.setCurrentPosition(
            videoKey,
            mediaPlayer?.currentPosition)
        VideoEntireObserver.instance.setDuration(
            videoKey,
            mediaPlayer?.duration)
        return position ?: 0
    }

    /**
     * Without a player, the poster is left as it is; with one, it shows only for a non-empty
     * postUrl.
     */
    private fun setPosterVisible() {
        if (mediaPlayer == null) {
            return
        }
        setBgImageVisibility(if (TextUtils.isEmpty(postUrl)) false else true)
    }

    override fun showNetDialog() {
        // A new dialog is built on every call. The wifiWLanStr text is used only while no dialog
        // has been built yet; later calls use the default constructor.
        if (dialog == null && wifiWLanStr != null) {
            dialog = VideoNetChangeDialog(mContext, wifiWLanStr)
        } else {
            dialog = VideoNetChangeDialog(mContext)
        }
        dialog?.setOnclickListener(object : VideoNetChangeDialog.EduVideoNetChangeCallBack {
            override fun continuePlaying() {
                if (mCenterStart != null) {
                    mCenterStart?.visibility = View.GONE
                }
                if (videoEventListener != null) {
                    videoEventListener?.doStart()
                }
            }

            // A cancel leaves a playing or full-screen video alone; otherwise it sends state 4,
            // the code setPlayState treats as pause.
            override fun onCancel() {
                if (isInPlaybackState() || isFullScreen()) {
                    return
                }
                sendState(4, 1)
            }
        })
        dialog?.show()
    }

    /**
     * With no network connection at all, no warning is shown; otherwise the base class decides.
     */
    override fun showNetWarning(): Boolean {
        if (!NetworkStateUtil.isNetworkConnected(mContext)) {
            return false
        }
        return super.showNetWarning()
    }

    companion object {
        private const val TAG = "WiseVideoSteamController"
        /**
         * Delay in milliseconds passed to postDelayed before the loading view appears.
         */
        private const val LOADING_SHOW_DELAY = 1000
    }
}
