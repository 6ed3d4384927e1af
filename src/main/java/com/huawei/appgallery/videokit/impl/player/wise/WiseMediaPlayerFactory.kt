/*
 * Builds the controller and player pair for the video kit. createController picks a controller
 * from indexType and returns null when there is no context. createPlayer uses WiseMediaPlayer only
 * when the WisePlayer class is found at runtime, and otherwise falls back to ExoMediaPlayer.
 */
package com.huawei.appgallery.videokit.impl.player.wise

import android.content.Context

import com.huawei.appgallery.videokit.impl.WiseVideoCardController
import com.huawei.appgallery.videokit.impl.WiseVideoSplashController
import com.huawei.appgallery.videokit.impl.WiseVideoSteamController
import com.huawei.appgallery.videokit.impl.WiseVideoTVCardController
import com.huawei.appgallery.videokit.impl.controller.BaseVideoController
import com.huawei.appgallery.videokit.impl.player.base.AbstractPlayer
import com.huawei.appgallery.videokit.impl.player.base.PlayerFactory
import com.huawei.appgallery.videokit.impl.player.exo.ExoMediaPlayer
import com.huawei.appgallery.videokit.impl.util.VideoKitUtil

class WiseMediaPlayerFactory :
    PlayerFactory<AbstractPlayer, BaseVideoController>() {
    /**
     * indexType 4, 5 and 3 select dedicated controllers; null or any other value, such as 1, falls
     * back to WiseVideoCardController.
     */
    override fun createController(context: Context?, indexType: Int?): BaseVideoController? {
        return if (context == null) {
            null
        } else when (indexType) {
            4 -> WiseVideoSteamController(
                context
            )
            5 -> WiseVideoSplashController(
                context
            )
            3 -> WiseVideoTVCardController(
                context
            )
            else -> WiseVideoCardController(context)
        }
    }

    override fun createPlayer(context: Context?, cacheFile: String?): AbstractPlayer {
        // context and cacheFile are only passed to ExoMediaPlayer; the WisePlayer path ignores
        // both.
        return if (VideoKitUtil.checkClassIsExit(WISE_PLAYER_CLASS)) WiseMediaPlayer()  else ExoMediaPlayer(
            context,
            cacheFile
        )

    }

    companion object {
        /**
         * Fully qualified name checked by createPlayer; it names the same class that
         * WiseMediaPlayer instantiates.
         */
        const val WISE_PLAYER_CLASS = "com.huawei.wisevideo.WisePlayer"

        /**
         * Returns a new factory on every call; no instance is shared.
         */
        fun create(): WiseMediaPlayerFactory {
            return WiseMediaPlayerFactory()
        }
    }
}
