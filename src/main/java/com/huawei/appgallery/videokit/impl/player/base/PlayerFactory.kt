/*
 * Abstract factory that pairs a player type P with a controller type T. createPlayer must return a
 * player, while createController may return null.
 */
package com.huawei.appgallery.videokit.impl.player.base

import android.content.Context

import com.huawei.appgallery.videokit.impl.controller.BaseVideoController

abstract class PlayerFactory<P : AbstractPlayer, T : BaseVideoController> {
    /**
     * create player instance
     */
    abstract fun createPlayer(context: Context?, cacheFile : String?): P

    /**
     * create controller instance
     */
    abstract fun createController(context: Context?, type: Int?): T?
}
