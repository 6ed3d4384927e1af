/*
 * Wraps a SimpleExoPlayer. initPlayer builds a new player and source helper, setDataSource or
 * setNextPlaySource stores a MediaSource, prepareAsync prepares it, and start and pause toggle
 * playWhenReady. ExoPlayer callbacks become prepared, buffering, completion and error events for
 * the AbstractPlayer listener. Before initPlayer, or after release, most calls do nothing and the
 * getters return 0 or false.
 */
package com.huawei.appgallery.videokit.impl.player.exo

import android.content.Context
import android.view.Surface
import android.view.SurfaceHolder
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.video.VideoListener
import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.impl.player.base.AbstractPlayer
import java.util.Timer

/**
 * Plays through ExoPlayer behind AbstractPlayer, the player used when WisePlayer is absent. The
 * media source comes from ExoMediaSourceHelper; buffering that lasts LOADING_TIMEOUT is reported
 * as a loading error by LoadingTimerTask.
 */
class ExoMediaPlayer(context: Context?, private val cacheFile: String?) : AbstractPlayer(), Player.EventListener,
    VideoListener {
    private val TAG = "ExoMediaPlayer"
    /**
     * Only the application context is kept, so an activity passed in is not retained.
     */
    private val mAppContext: Context? = context?.applicationContext
    private var mMediaPlayer: SimpleExoPlayer? = null
    private var mMediaSourceHelper: ExoMediaSourceHelper? = null
    private var mMediaSource: MediaSource? = null
    /**
     * True from prepareAsync until the first READY state or an error, so that first READY is
     * reported as prepared rather than as the end of buffering.
     */
    private var mIsPreparing = false
    private var mLoadingTimer: Timer? = null

    @Volatile
    private var mIsPause: Boolean? = false

    /**
     * Read by LoadingTimerTask when its timer fires.
     */
    var mIsBuffering = false

    /**
     * Any earlier player is released first. The new player starts paused because setOptions clears
     * playWhenReady.
     */
    override fun initPlayer(videoKey: String?) {
        mMediaPlayer?.release()
        mMediaPlayer = ExoPlayerFactory.newSimpleInstance(mAppContext)
        mMediaSourceHelper = ExoMediaSourceHelper(mAppContext)
        mMediaSourceHelper?.setVideoKey(videoKey)
        setOptions()
        mMediaPlayer?.addListener(this)
        mMediaPlayer?.addVideoListener(this)
    }

    override fun setDataSource(path: String?) {
        mMediaSource = mMediaSourceHelper?.getMediaSource(path)
    }

    override fun start() {
        mMediaPlayer?.playWhenReady = true
    }

    override fun pause() {
        mMediaPlayer?.playWhenReady = false
    }

    override fun stop() {
        mMediaPlayer?.stop(false)
    }

    override fun prepareAsync() {
        // Without a data source, prepare is skipped and mIsPreparing stays false.
        val source = mMediaSource ?: return
        mIsPreparing = true
        mMediaPlayer?.prepare(source)
    }

    override fun setDisplay(holder: SurfaceHolder?) {
        mMediaPlayer?.setVideoSurfaceHolder(holder)
    }

    override fun setSurface(surface: Surface?) {
        mMediaPlayer?.setVideoSurface(surface)
    }

    /**
     * The loading timer is cancelled so no timeout fires after release. The source helper and the
     * stored media source are kept.
     */
    override fun release() {
        cancelLoadingTimer()
        mMediaPlayer?.removeListener(this)
        mMediaPlayer?.removeVideoListener(this)
        mMediaPlayer?.release()
        mMediaPlayer = null
        mIsPreparing = false
        mIsBuffering = false
    }

    override val currentPosition: Long
        get() = mMediaPlayer?.currentPosition ?: 0

    override val duration: Long
        get() = mMediaPlayer?.duration ?: 0

    /**
     * Counts as playing while buffering or ready with playWhenReady set. Idle and ended count as
     * not playing even when playWhenReady is true.
     */
    override val isPlaying: Boolean
        get() {
            val player = mMediaPlayer ?: return false
            return when (player.playbackState) {
                Player.STATE_BUFFERING, Player.STATE_READY -> player.playWhenReady
                else -> false
            }
        }

    /**
     * Example: 30000 ms buffered of 120000 ms gives 25. A duration of zero or less gives 0, and
     * the result is clamped to 0..100.
     */
    override val bufferedPercentage: Int
        get() {
            val player = mMediaPlayer ?: return 0
            val total = player.duration
            return if (total <= 0) 0 else (player.bufferedPosition * 100 / total).toInt().coerceIn(0, 100)
        }

    override fun isActivityPause(): Boolean? {
        return mIsPause
    }

    override fun setActivityPause(activityPause: Boolean?) {
        mIsPause = activityPause
    }

    override fun seekTo(time: Long?) {
        val player = mMediaPlayer ?: return
        player.seekTo(player.currentWindowIndex, time ?: 0)
    }

    override fun setOptions() {
        mMediaPlayer?.playWhenReady = false
    }

    override fun setSpeed(speed: Float) {
        mMediaPlayer?.setPlaybackParameters(PlaybackParameters(speed))
    }

    override fun setEnableMediaCodec(isEnable: Boolean) {
    }

    override fun setVolume(v1: Float, v2: Float) {
        // ExoPlayer takes a single volume, so the two channel values are averaged: 0.2 and 0.6
        // give 0.4.
        mMediaPlayer?.volume = (v1 + v2) / 2
    }

    override fun setLooping(isLooping: Boolean) {
        mMediaPlayer?.repeatMode = if (isLooping) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
    }

    override fun setNextPlaySource(url: String?) {
        // Only replaces the stored source; it plays after the next prepareAsync.
        mMediaSource = mMediaSourceHelper?.getMediaSource(url)
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // With no listener the whole callback is dropped, including the updates to the preparing
        // and buffering flags and to the loading timer.
        val listener = mPlayerEventListener ?: return
        listener.onPlayerStateChanged(playWhenReady, playbackState)
        // The first READY after prepareAsync ends preparation. It clears buffering, stops the
        // timer and reports onPrepared without a buffering-end event.
        if (mIsPreparing && playbackState == Player.STATE_READY) {
            mIsPreparing = false
            mIsBuffering = false
            cancelLoadingTimer()
            listener.onPrepared()
            return
        }
        when (playbackState) {
            // Each BUFFERING state restarts the loading timer, so the timeout counts from the
            // latest buffering start.
            Player.STATE_BUFFERING -> {
                mIsBuffering = true
                listener.onInfo(AbstractPlayer.MEDIA_INFO_BUFFERING_START, bufferedPercentage)
                startLoadingTimer()
            }
            Player.STATE_READY -> if (mIsBuffering) {
                mIsBuffering = false
                cancelLoadingTimer()
                listener.onInfo(AbstractPlayer.MEDIA_INFO_BUFFERING_END, bufferedPercentage)
            }
            Player.STATE_ENDED -> listener.onCompletion()
        }
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        VideoKitLog.LOG.e(TAG, "Exo player error")
        // Preparing is cleared so a later READY is not taken as prepared. Both error arguments are
        // MEDIA_THROW_ERROR.
        mIsPreparing = false
        cancelLoadingTimer()
        mPlayerEventListener?.onError(AbstractPlayer.MEDIA_THROW_ERROR, AbstractPlayer.MEDIA_THROW_ERROR)
    }

    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        if (width != 0 && height != 0) {
            mPlayerEventListener?.onVideoSizeChanged(width, height)
        }
    }

    /**
     * The first rendered frame is reported as rendering start, which PlayerListener turns into
     * state 3.
     */
    override fun onRenderedFirstFrame() {
        mPlayerEventListener?.onInfo(AbstractPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0)
    }

    /**
     * Any earlier timer is cancelled first, so at most one timeout is pending. The task receives
     * the listener as it is at this moment.
     */
    private fun startLoadingTimer() {
        cancelLoadingTimer()
        mLoadingTimer = Timer()
        mLoadingTimer?.schedule(LoadingTimerTask(this, mPlayerEventListener), LOADING_TIMEOUT)
    }

    private fun cancelLoadingTimer() {
        mLoadingTimer?.cancel()
        mLoadingTimer = null
    }

    companion object {
        /**
         * 15000 ms, that is 15 seconds of continuous buffering before the timeout task runs.
         */
        const val LOADING_TIMEOUT = 15000L
    }
}
