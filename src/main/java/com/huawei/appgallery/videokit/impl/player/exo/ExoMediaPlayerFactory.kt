/*
 * Builds the player and controller pair for the video kit. createPlayer returns a new
 * ExoMediaPlayer tied to the given cache file on every call, and createController picks a
 * controller class from the index type. Callers get a factory through create(), which makes a new
 * instance each time.
 */
package com.huawei.appgallery.videokit.impl.player.exo

import android.content.Context

import com.huawei.appgallery.videokit.impl.WiseVideoCardController
import com.huawei.appgallery.videokit.impl.WiseVideoSplashController
import com.huawei.appgallery.videokit.impl.WiseVideoSteamController
import com.huawei.appgallery.videokit.impl.WiseVideoTVCardController
import com.huawei.appgallery.videokit.impl.controller.BaseVideoController
import com.huawei.appgallery.videokit.impl.player.base.AbstractPlayer
import com.huawei.appgallery.videokit.impl.player.base.PlayerFactory

/**
 * The factory for media types other than 1: ExoPlayer with the same controllers as WiseMediaPlayerFactory.
 */
class ExoMediaPlayerFactory :
    PlayerFactory<AbstractPlayer, BaseVideoController>() {
    /**
     * Returns null without a context instead of building a controller. Index types 4, 5 and 3 map
     * to the steam, splash and TV card controllers; any other value, null included, falls to the
     * card controller, so indexType 7 yields a WiseVideoCardController.
     */
    override fun createController(context: Context?, indexType: Int?): BaseVideoController? {
        return if (context == null) {
            null
        } else when (indexType) {
            4 -> WiseVideoSteamController(context)
            5 -> WiseVideoSplashController(context)
            3 -> WiseVideoTVCardController(context)
            else -> WiseVideoCardController(context)
        }
    }

    override fun createPlayer(context: Context?, cacheFile: String?): AbstractPlayer {
        return ExoMediaPlayer(context, cacheFile)
    }

    companion object {
        fun create(): ExoMediaPlayerFactory {
            return ExoMediaPlayerFactory()
        }
    }
}
