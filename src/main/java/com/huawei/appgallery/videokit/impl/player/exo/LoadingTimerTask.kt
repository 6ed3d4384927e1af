/*
 * Acts as a timer check for stalled loading: when run, if the player is still alive and still
 * buffering, it reports error code 10008 to the listener.
 */
package com.huawei.appgallery.videokit.impl.player.exo

import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.impl.player.base.PlayerEventListener

import java.lang.ref.WeakReference
import java.util.TimerTask

class LoadingTimerTask(
    exoMediaPlayer: ExoMediaPlayer?,
    playerEventListener: PlayerEventListener?
) :
    TimerTask() {
    /**
     * Weak references keep a scheduled timer from holding the player and listener alive, so either
     * may already be cleared when run fires.
     */
    private var exoMediaPlayer: WeakReference<ExoMediaPlayer>? = null
    private var playerEventListener: WeakReference<PlayerEventListener>? = null

    override fun run() {
        if (exoMediaPlayer != null) {
            val player = exoMediaPlayer!!.get()
            if (player != null && player.mIsBuffering) {
                VideoKitLog.LOG.i("LoadingTimerTask","Exo Loading Error")
                if (playerEventListener != null) {
                    val listener = playerEventListener!!.get()
                    listener?.onError(10008, 10008)
                }
            }
        }
    }

    /**
     * This block runs after the property initializers above, which is why its assignments aren't
     * reset to null.
     */
    init {
        this.exoMediaPlayer = WeakReference(exoMediaPlayer)
        this.playerEventListener = WeakReference(playerEventListener)
    }
}
