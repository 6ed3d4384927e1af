/*
 * Drives the mute button of a splash-screen video and keeps a per-media volume status in step with
 * it. initPlayer finds the mute ImageView in the inflated controller view and makes this class its
 * click listener. setPlayState hands numeric states to handlers, and only the prepared state (2)
 * does work: it applies the stored status. Muting and unmuting go through videoEventListener, and
 * the icon changes only when that listener returns true. A status of -1 or 1 counts as muted, and
 * 2 means sound on.
 */
package com.huawei.appgallery.videokit.impl

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.huawei.appgallery.videokit.R
import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.impl.controller.BaseVideoController
import com.huawei.appgallery.videokit.impl.util.VideoKitUtil

class WiseVideoSplashController @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                          defStyle: Int = 0
) :
    BaseVideoController(context, attrs, defStyle),
    View.OnClickListener {

    companion object {
        private const val TAG = "WiseVideoSplashController"
    }

    /**
     * Stays null until initPlayer finds the button, and the drawable setters skip it while null.
     */
    private var mVideoMute: ImageView? = null

    init {
        mContext = context
    }

    override fun getLayoutId(): Int {
        return R.layout.wisevideo_splashscreen_controller
    }

    override fun initPlayer() {
        // If mControllerView is null here, the button is never found and clicks are never wired.
        mVideoMute = mControllerView?.findViewById(R.id.splashscreen_video_mute)
        mVideoMute?.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        muteClick()
    }

    /**
     * 设置播放状态
     *
     * @param playState 播放状态
     */
    override fun setPlayState(playState: Int) {
        VideoKitLog.LOG.d(TAG, playState.toString())
        // The base class sees every state first. Values without a branch, such as 8, fall through
        // to the empty else.
        super.setPlayState(playState)
        when (playState) {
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
            -1 -> {
                doErrorEvent()
            }
            0 -> {
                doIdleEvent()
            }
            else -> {
            }
        }
    }

    private fun doPreParingEvent() {}

    private fun doPlayingEvent() {}

    private fun doIdleEvent() {}

    private fun doCompletedEvent() {}

    private fun doBufferingEvent() {}

    private fun doBufferedEvent() {}

    private fun doPauseEvent() {}

    private fun doErrorEvent() {}

    private fun doPreparedEvent() {
        // Applies the stored status once playback is ready. For example, a stored -1 makes
        // isPlayMuted true, so mutePlay(true) runs.
        mutePlay(isPlayMuted())
    }

    /**
     * 返回该视频是否播放静音。
     *
     * @return true：播放静音；false：不播放静音
     */
    private fun isPlayMuted(): Boolean {
        // Any value other than -1 or 1, such as 2 or 0, reads as not muted.
        val volumeStatus = VideoKitUtil.getPlayVolumeStatus(mediaId)
        VideoKitLog.LOG.i(TAG, "volumeStatus = $volumeStatus")
        // -1 and 1 mean muted, 2 means sound on
        return (volumeStatus == -1
            || volumeStatus == 1)
    }

    /**
     * mute click
     */
    private fun muteClick() {
        // Stored 1 gives true: mutePlay(false) runs, then status 2 is written whatever the
        // listener returned. The else branch writes 1 before trying to mute.
        if (isPlayMuted()) {
            mutePlay(false)
            VideoKitUtil.setPlayVolumeStatus(
                mediaId, 2)
        } else {
            VideoKitUtil.setPlayVolumeStatus(
                mediaId, 1)
            mutePlay(true)
        }
    }

    /**
     * mute play
     *
     * @param isMute mute status
     */
    private fun mutePlay(isMute: Boolean) {
        if (isMute) {
            // With no listener, neither the status nor the icon changes.
            if (videoEventListener == null) {
                return
            }
            // A true result saves status 1 and shows the silence icon with its description. A
            // false result changes nothing.
            if (videoEventListener!!.doMutePlay()) {
                VideoKitUtil.setPlayVolumeStatus(
                    mediaId, 1)
                setMuteDrawable()
            }
        } else {
            if (videoEventListener == null) {
                return
            }
            if (videoEventListener!!.doUnMutePlay()) {
                VideoKitUtil.setPlayVolumeStatus(
                    mediaId, 2)
                setUnMuteDrawable()
            }
        }
    }

    /**
     * set mute drawable
     */
    private fun setMuteDrawable() {
        if (mVideoMute != null) {
            mVideoMute!!.setImageResource(R.drawable.videokit_ic_video_silence)
        }
        if (mVideoMute != null) {
            mVideoMute!!.contentDescription =
                context.resources
                    .getString(R.string.video_volume_mute)
        }
    }

    /**
     * set no mute drawable
     */
    private fun setUnMuteDrawable() {
        if (mVideoMute != null) {
            mVideoMute!!.setImageResource(R.drawable.videokit_ic_sound)
        }
        if (mVideoMute != null) {
            mVideoMute!!.contentDescription =
                context.resources
                    .getString(R.string.video_volume_open)
        }
    }

    /**
     * show actionBar
     *
     * @param ctx ctx
     */
    override fun showActionBar(ctx: Context) {
        // Only an Activity gets these window changes. The bar is shown only when isActionBarShow
        // is set, and clearing FLAG_FULLSCREEN leaves full-screen mode. The base call runs for
        // every context.
        if (ctx is Activity) {
            val bar = ctx.actionBar
            if (bar != null && isActionBarShow) {
                bar.show()
            }
            ctx.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        super.showActionBar(ctx)
    }
}
