/*
 * Defines the contract each player backend implements: setup, data source, playback controls,
 * display target and read-only progress state. The one concrete part is the event listener, which
 * callers set and then read to get callbacks. The companion holds shared info and error codes.
 */
package com.huawei.appgallery.videokit.impl.player.base

import android.view.Surface
import android.view.SurfaceHolder

/**
 * This class define the abstract method for player.
 */

abstract class AbstractPlayer {

    /**
     * Stays null until setPlayerEventListener runs, so readers must handle null.
     */
    var mPlayerEventListener: PlayerEventListener? = null
        protected set

    abstract fun initPlayer(videoKey: String?)
    abstract fun setDataSource(path: String?)
    abstract fun start()
    abstract fun pause()
    abstract fun stop()
    abstract fun prepareAsync()
    abstract fun setDisplay(holder: SurfaceHolder?)
    abstract fun setSurface(surface: Surface?)
    abstract fun release()
    abstract val currentPosition: Long
    abstract val duration: Long
    abstract val isPlaying: Boolean
    abstract val bufferedPercentage: Int
    abstract fun isActivityPause(): Boolean?
    abstract fun setActivityPause(activityPause : Boolean?)
    abstract fun seekTo(time: Long?)
    abstract fun setOptions()
    abstract fun setSpeed(speed: Float)
    abstract fun setEnableMediaCodec(isEnable: Boolean)
    abstract fun setVolume(v1: Float, v2: Float)
    abstract fun setLooping(isLooping: Boolean)
    abstract fun setNextPlaySource(url: String?)
    /**
     * Takes a non-null listener, so this call cannot clear a listener that is already set.
     */
    fun setPlayerEventListener(playerEventListener: PlayerEventListener) {
        mPlayerEventListener = playerEventListener
    }

    companion object {
        const val LOADING_ERROR = 10008             // loading error
        const val MEDIA_THROW_ERROR = 10006
        /**
         * The values 3, 701 and 702 match the info codes in android.media.MediaPlayer.
         */
        const val MEDIA_INFO_VIDEO_RENDERING_START = 3
        // Buffering start.
        const val MEDIA_INFO_BUFFERING_START = 701
        // Buffering end.
        const val MEDIA_INFO_BUFFERING_END = 702
    }
}
