package com.huawei.appgallery.videokit.impl.player.base

/**
 * Set through AbstractPlayer.setPlayerEventListener. onInfo codes include those in
 * AbstractPlayer's companion object.
 */
interface PlayerEventListener {
    /**
     * @param what Type id
     * @param extra More information
     */
    fun onError(what: Int, extra: Int)

    /**
     * Player prepared can start play
     */
    fun onPrepared()

    /**
     * onInfo
     * @param what : Type id
     * @param extra More information
     */
    fun onInfo(what: Int, extra: Int)

    /**
     * completion
     */
    fun onCompletion()

    /**
     * Video Size changed
     *
     * @param width int
     * @param height int
     */
    fun onVideoSizeChanged(width: Int, height: Int)

    /**
     * player state changed
     *
     * @param playWhenReady boolean
     * @param playbackState int
     */
    fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int)

    /**
     * Track changed
     */
    fun onTracksChanged()
}
