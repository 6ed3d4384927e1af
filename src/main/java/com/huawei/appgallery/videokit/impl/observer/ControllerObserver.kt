/*
 * Declares the commands a controller observer must handle: play and pause, release, mute,
 * full-screen and picture-in-picture switching, starts without network, and queueing a next
 * source.
 */
package com.huawei.appgallery.videokit.impl.observer

import com.huawei.appgallery.videokit.api.VideoBaseInfo

interface ControllerObserver {
    fun start()
    fun pause()
    fun autoPlay(baseInfo: VideoBaseInfo)
    fun enterPipScreen()
    fun exitPipScreen()
    fun release()
    fun mutePlay()
    fun unMutePlay()
    fun enterFullScreen()
    fun exitFullScreen()
    fun startWithOutNet()
    fun restartWithOutNet()
    fun showOnlyStart()
    fun setNextSource(url: String?)
}
