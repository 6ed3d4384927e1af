/*
 * Adapts the WisePlayer engine to the AbstractPlayer interface, so the video kit can drive it like
 * its other players. initPlayer replaces any existing engine with a fresh one and attaches six
 * private listeners, which forward engine callbacks to mPlayerEventListener. Until initPlayer
 * runs, data source, display and playback calls do nothing because they go through null-safe
 * calls. Playback control methods catch engine exceptions and report them as errors to the
 * listener instead of throwing. The buffering percentage is cached from callbacks, and the
 * activity-pause flag decides whether finishing preparation starts playback on its own.
 */
package com.huawei.appgallery.videokit.impl.player.wise

import android.media.MediaPlayer
import android.net.Uri
import android.view.Surface
import android.view.SurfaceHolder

import com.huawei.appgallery.log.Log
import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.impl.player.base.AbstractPlayer
import com.huawei.wiseplayerimp.IMediaPlayer
import com.huawei.wisevideo.WisePlayer
import com.huawei.wisevideo.entity.DataSourceOptions

import java.io.IOException

class WiseMediaPlayer :
    AbstractPlayer() {
    private val TAG = "WiseMediaPlayer"
    /**
     * Engine that every playback call goes to; it stays null until initPlayer runs.
     */
    private var mWisePlayer :WisePlayer?= null
    /**
     * Last percentage reported by the buffering callback; it is 0 until the first callback
     * arrives, and initPlayer does not reset it.
     */
    private var mBufferedPercent = 0
    /**
     * Second engine prepared by setNextPlaySource and chained after the current one; it is
     * released by release or by the next setNextPlaySource call.
     */
    private var mNextPlayer: WisePlayer? = null

    /**
     * Set by setActivityPause and read in onPrepared, where only false triggers auto-start, so
     * null behaves like paused. Volatile makes a write from one thread visible to readers on
     * another.
     */
    @Volatile
    private var mIsPause: Boolean? = false

    /**
     * No engine options are applied, so the call in initPlayer has no effect.
     */
    override fun setOptions() {}

    /**
     * Media codec selection is ignored by this player.
     */
    override fun setEnableMediaCodec(isEnable: Boolean) {
    }

    /**
     * Returns 0 when no engine exists, and duration does the same.
     */
    override val currentPosition: Long get() {
        return mWisePlayer?.currentPosition ?: 0
    }

    override val duration: Long get() {
        return mWisePlayer?.duration ?: 0
    }

    /**
     * Releases the previous engine before creating a new one, so only one engine is held at a
     * time; videoKey is not used. Listeners are attached here, so each fresh engine reports
     * through mPlayerEventListener.
     */
    override fun initPlayer(videoKey: String?) {
        mWisePlayer?.release()
        mWisePlayer = null
        mWisePlayer = WisePlayer()
        setOptions()
        mWisePlayer?.setOnErrorListener(onErrorListener)
        mWisePlayer?.setOnCompletionListener(onCompletionListener)
        mWisePlayer?.setOnInfoListener(onInfoListener)
        mWisePlayer?.setOnBufferingUpdateListener(onBufferingUpdateListener)
        mWisePlayer?.setOnPreparedListener(onPreparedListener)
        mWisePlayer?.setOnVideoSizeChangedListener(onVideoSizeChangedListener)
    }

    override fun isActivityPause(): Boolean? {
        return mIsPause
    }

    /**
     * An engine in an invalid state is treated as not playing instead of throwing.
     */
    override val isPlaying: Boolean get() {
        return try {
            mWisePlayer?.isPlaying ?: false
        } catch (e: IllegalStateException) {
            VideoKitLog.LOG.i(TAG, "isPlaying IllegalStateException")
            false
        }
    }

    override fun pause() {
        try {
            VideoKitLog.LOG.i(TAG, "WisePlayer Pause")
            mWisePlayer?.pause()
        } catch (e: IllegalStateException) {
            // The engine rejected the call in its current state, so the failure is reported to the
            // listener rather than thrown; start and stop do the same.
            mPlayerEventListener?.onError(
                10006, 10006
            )
        }
    }

    /**
     * Preparation finishes later in onPreparedListener; an IOException is reported with what and
     * extra both 0.
     */
    override fun prepareAsync() {
        try {
            mWisePlayer?.prepareAsync()
        } catch (e: IOException) {
            mPlayerEventListener?.onError(0, 0)
        }
    }

    /**
     * Detaches all callbacks first, so releasing sends no further events to mPlayerEventListener,
     * then releases both the current and the chained engine. mWisePlayer keeps its reference, so
     * initPlayer is needed before the player is used again.
     */
    override fun release() {
        mWisePlayer?.setOnErrorListener(null)
        mWisePlayer?.setOnCompletionListener(null)
        mWisePlayer?.setOnInfoListener(null)
        mWisePlayer?.setOnBufferingUpdateListener(null)
        mWisePlayer?.setOnPreparedListener(null)
        mWisePlayer?.setOnVideoSizeChangedListener(null)
        mWisePlayer?.release()
        mNextPlayer?.release()
        mNextPlayer = null
    }

    /**
     * A null time seeks to 0; otherwise the Long is narrowed with toInt before reaching the
     * engine.
     */
    override fun seekTo(time: Long?) {
        try {
            mWisePlayer?.seekTo(time?.toInt() ?: 0)
        } catch (e: IllegalStateException) {
            mPlayerEventListener?.onError(0, 0)
        }
    }

    override fun setActivityPause(value: Boolean?) {
        mIsPause = value
    }

    /**
     * The path is parsed as a Uri and turned back into a string before it is passed on; any
     * exception, including one from parsing, is reported as an error.
     */
    override fun setDataSource(path: String?) {
        try {
            mWisePlayer?.setDataSource(Uri.parse(path).toString())
        } catch (e: Exception) {
            Log.e(TAG, "openMediaPlayer error Exception")
            mPlayerEventListener?.onError(
                10006,
                10006
            )
        }
    }

    /**
     * Overload outside AbstractPlayer that passes its three parameters straight to the engine.
     */
    fun setDataSource(playParam: String?, appId: String?, options: DataSourceOptions?) {
        try {
            mWisePlayer?.setDataSource(playParam, appId, options)
        } catch (e: Exception) {
            Log.e(TAG, "setDataSource error Exception")
            mPlayerEventListener?.onError(
                10006,
                10006
            )
        }
    }

    override fun setDisplay(holder: SurfaceHolder?) {
        mWisePlayer?.setDisplay(holder)
    }

    override fun setLooping(isLooping: Boolean) {
        mWisePlayer?.setLooping(isLooping)
    }

    /**
     * A null url leaves the current chain untouched. Any earlier next engine is released first,
     * and the new one is prepared synchronously before it is attached, so this call blocks until
     * preparation finishes. Only IllegalArgumentException is caught; other exceptions propagate.
     */
    override fun setNextPlaySource(url: String?) {
        url ?: return
        try {
            mNextPlayer?.release()
            mNextPlayer = null
            val nextPlayer = WisePlayer()
            mNextPlayer = nextPlayer
            nextPlayer.setDataSource(Uri.parse(url).toString())
            nextPlayer.prepare()
            mWisePlayer?.setNextMediaPlayer(nextPlayer)
        } catch (e: IllegalArgumentException) {
            VideoKitLog.LOG.i(TAG, "setNextPlaySource IllegalArgumentException")
        }
    }

    override fun setSpeed(speed: Float) {
        mWisePlayer?.setPlaySpeed(speed)
    }

    override fun setSurface(surface: Surface?) {
        mWisePlayer?.setSurface(surface)
    }

    override fun setVolume(leftVolume: Float, rightVolume: Float) {
        mWisePlayer?.setVolume(leftVolume, rightVolume)
    }

    override fun start() {
        try {
            VideoKitLog.LOG.i(TAG, "WisePlayer Start")
            mWisePlayer?.start()
        } catch (e: IllegalStateException) {
            mPlayerEventListener?.onError(
                10006, 10006
            )
        }

    }

    override fun stop() {
        try {
            mWisePlayer?.stop()
        } catch (e: IllegalStateException) {
            mPlayerEventListener?.onError(
                10006, 10006
            )
        }
    }

    /**
     * Value cached by onBufferingUpdateListener.
     */
    override val bufferedPercentage: Int get() {
        return mBufferedPercent
    }

    private val onErrorListener: IMediaPlayer.OnErrorListener =
        object : IMediaPlayer.OnErrorListener {
            override fun onError(mp: IMediaPlayer, what: Int, extra: Int): Boolean {
                // Every error is logged and forwarded unchanged, with the same what and extra.
                Log.e(TAG, "what=" + what + "extra=" + extra)
                mPlayerEventListener?.onError(what, extra)
                return true
            }
        }

    private val onCompletionListener: IMediaPlayer.OnCompletionListener =
        object : IMediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: IMediaPlayer) {
                mPlayerEventListener?.onCompletion()
            }
        }

    private val onInfoListener: IMediaPlayer.OnInfoListener =
        object : IMediaPlayer.OnInfoListener {
            override fun onInfo(
                media: IMediaPlayer?, what: Int, extra: Int, obj: Any?
            ): Boolean {
                // Without a listener the event is dropped, but it still returns true.
                if (mPlayerEventListener == null) return true
                // Map WisePlayer info codes onto their MediaPlayer equivalents
                var temp = what
                // Codes other than these three pass through unchanged; for example, 204 reaches
                // onInfo as MediaPlayer.MEDIA_INFO_BUFFERING_START.
                when (what) {
                    204 -> temp = MediaPlayer.MEDIA_INFO_BUFFERING_START
                    205 -> temp = MediaPlayer.MEDIA_INFO_BUFFERING_END
                    207 -> temp = MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START
                }
                mPlayerEventListener?.onInfo(temp, extra)
                return true
            }
        }

    private val onBufferingUpdateListener: IMediaPlayer.OnBufferingUpdateListener =
        object : IMediaPlayer.OnBufferingUpdateListener {
            override fun onBufferingUpdate(mp: IMediaPlayer, percent: Int) {
                // Only stores the value; no listener is notified.
                mBufferedPercent = percent
            }
        }

    private val onPreparedListener: IMediaPlayer.OnPreparedListener =
        object : IMediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: IMediaPlayer) {
                mPlayerEventListener?.onPrepared()
                // Only an explicit false starts playback; true or null leaves the player prepared
                // but idle until start is called.
                if (mIsPause == false) {
                    VideoKitLog.LOG.e(TAG, "not in pause")
                    start()
                }
            }
        }

    private val onVideoSizeChangedListener: IMediaPlayer.OnVideoSizeChangedListener =
        object : IMediaPlayer.OnVideoSizeChangedListener {
            override fun onVideoSizeChanged(
                mp: IMediaPlayer, width: Int, height: Int
            ) {
                // Reads the size from the player instead of the callback arguments, and reports
                // nothing while either dimension is 0.
                val videoWidth = mp.videoWidth
                val videoHeight = mp.videoHeight
                if (videoWidth != 0 && videoHeight != 0) {
                    mPlayerEventListener?.onVideoSizeChanged(videoWidth, videoHeight)
                }
            }
        }
}
