/*
 * Only errors and some info codes reach the view. Size, player-state and track callbacks are
 * ignored, as are info codes other than rendering start and buffering start and end.
 */
package com.huawei.appgallery.videokit.api

import com.huawei.appgallery.videokit.impl.player.base.AbstractPlayer
import com.huawei.appgallery.videokit.impl.player.base.PlayerEventListener

/**
 * Turns the player's events into the play states of its WiseVideoView: 2 prepared, 3 playing,
 * 5 completed, 6 buffering, 7 buffered; errors go to doOnErrorEvent.
 */
class PlayerListener(private val wiseVideoView: WiseVideoView) : PlayerEventListener {
    override fun onError(what: Int, extra: Int) {
        wiseVideoView.doOnErrorEvent(what, extra)
    }

    override fun onPrepared() {
        wiseVideoView.sendPlayStateInUiThread(2)
    }

    override fun onInfo(what: Int, extra: Int) {
        // ExoMediaPlayer sends rendering start from its first rendered frame and buffering start
        // and end from its state changes. Any other code matches no branch and is ignored.
        when (what) {
            AbstractPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> wiseVideoView.sendPlayStateInUiThread(3)
            AbstractPlayer.MEDIA_INFO_BUFFERING_START -> wiseVideoView.sendPlayStateInUiThread(6)
            AbstractPlayer.MEDIA_INFO_BUFFERING_END -> wiseVideoView.sendPlayStateInUiThread(7)
        }
    }

    override fun onCompletion() {
        wiseVideoView.sendPlayStateInUiThread(5)
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
    }

    override fun onTracksChanged() {
    }
}
