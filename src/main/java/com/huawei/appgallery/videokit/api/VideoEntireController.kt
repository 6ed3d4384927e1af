/*
 * Keeps weak references to video view observers and sends playback, screen mode and UI commands to
 * every observer whose video key matches. Each public command either calls an observer method
 * directly or passes a numeric action code to useObserverToControl, which maps the code to one
 * observer method. Observers join through addObserver and leave through removeObserver, and all
 * callers share one lazily created instance. A command for a key that no observer holds does
 * nothing.
 */
package com.huawei.appgallery.videokit.api

import android.content.Context

import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.impl.player.exo.ExoVideoCacheManager

import java.lang.ref.WeakReference

import kotlin.LazyThreadSafetyMode

/**
 * @Description 实现多控件绑定，联动在线视频、全屏播放、画中画播放等场景
 */
class VideoEntireController private constructor() {

    /**
     * With weak references a view can be collected without unregistering; a collected entry yields
     * null from get(), so it never matches a non-null key, but it stays in the list.
     */
    private val observerList = mutableListOf<WeakReference<WiseVideoView.ConcreteObserver>>()

    companion object {
        private const val TAG = "VideoEntireController"
        // Created once on first access; the synchronized lazy mode makes concurrent first accesses
        // get the same instance.
        val instance: VideoEntireController by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            VideoEntireController()
        }
    }

    /**
     * Every matching observer receives the call, so two views that share a key both act on it.
     */
    private fun autoPlay(videoKey: String?, baseInfo: VideoBaseInfo) {
        observerList.forEach {
            if (it.get()?.getVideoKey() == videoKey) {
                it.get()?.autoPlay(baseInfo)
            }
        }
    }

    /**
     * 是否循环播放
     * @param videoKey String
     * @param isLoop Boolean
     */
    private fun setLoop(videoKey: String?, isLoop: Boolean) {
        observerList.forEach {
            if (it.get()?.getVideoKey() == videoKey) {
                it.get()?.setLoop(isLoop)
            }
        }
    }

    private fun setNextSource(videoKey: String?, url: String?) {
        observerList.forEach {
            if (it.get()?.getVideoKey() == videoKey) {
                it.get()?.setNextSource(url)
            }
        }
    }

    /**
     * 使用观察者控制模式
     * @param type Int
     */
    private fun useObserverToControl(videoKey: String?, type: Int) {
        VideoKitLog.LOG.i(TAG, "videoKey = $videoKey type=$type")
        observerList.forEach {
            if (it.get()?.getVideoKey() == videoKey) {
                // Codes 4, 7, 8, 9 and 11 have no branch, so they and any other unmapped code do
                // nothing. Example: pause passes 2, which calls pause() on each observer with that
                // key.
                when (type) {
                    1 -> it.get()?.start()
                    2 -> it.get()?.pause()
                    3 -> it.get()?.release()
                    5 -> it.get()?.unMutePlay()
                    6 -> it.get()?.mutePlay()
                    10 -> it.get()?.exitFullScreen()
                    12 -> it.get()?.enterFullScreen()
                    13 -> it.get()?.enterPipScreen()
                    14 -> it.get()?.exitPipScreen()
                    15 -> it.get()?.restartWithOutNet()
                    16 -> it.get()?.showOnlyStart()
                    17 -> it.get()?.startWithOutNet()
                }
            }
        }
    }

    /**
     * 增加一次监听回调
     * @param concreteObserver ConcreteObserver?
     */
    fun addObserver(concreteObserver: WiseVideoView.ConcreteObserver?) {
        // A null observer is ignored; adding the same observer twice creates two entries, so it
        // would then receive each command twice.
        if (concreteObserver == null) {
            return
        }
        observerList.add(WeakReference(concreteObserver))
    }

    /**
     * 全屏入口开启全屏模式
     * @param videoKey String
     */
    fun enterFullScreen(videoKey: String) {
        useObserverToControl(videoKey, 12)
    }

    /**
     * 画中画操作：进入画中画模式
     * @param videoKey String
     */
    fun enterPipScreen(videoKey: String) {
        useObserverToControl(videoKey, 13)
    }

    /**
     * 全屏交互：退出全屏模式
     * @param videoKey String
     */
    fun exitFullScreen(videoKey: String) {
        useObserverToControl(videoKey, 10)
    }

    /**
     * 画中画操作：退出画中画模式
     * @param videoKey String
     */
    fun exitPipScreen(videoKey: String) {
        useObserverToControl(videoKey, 14)
    }

    /**
     * 静音播放
     * @param videoKey String
     */
    fun mutePlay(videoKey: String) {
        useObserverToControl(videoKey, 6)
    }

    /**
     * 暂停播放
     * @param videoKey String
     */
    fun pause(videoKey: String) {
        useObserverToControl(videoKey, 2)
    }

    /**
     * 播放下一个
     * @param videoKey String
     */
    fun playNext(videoKey: String, baseInfo: VideoBaseInfo) {
        autoPlay(videoKey, baseInfo)
    }

    /** 预加载视频*/
    fun preLoadVideo(videoUrl: String?, context: Context?) {
        // Caching is handed straight to ExoVideoCacheManager; no observer is involved.
        ExoVideoCacheManager.preLoadVideo(videoUrl, context)
    }

    /**
     * 移除一个监听，注意使用了视图复用的场景，应该使用observerList.removeAt(index),避免全部observer全部擦除
     * @param videoKey String
     */
    fun removeObserver(videoKey: String) {
        if (observerList.size == 0) {
            return
        }
        var index = -1
        // The whole list is scanned and the index of the last match is kept, so when several
        // observers share a key, each call removes only the last registered one.
        observerList.forEach {
            if (it.get()?.getVideoKey() == videoKey) {
                // indexOf compares WeakReference objects, which use identity equality, so it
                // returns this entry's own position.
                index = observerList.indexOf(it)
            }
        }
        // index stays -1 when nothing matched, and then the list is left unchanged.
        if (index >= 0 && index < observerList.size) {
            observerList.removeAt(index)
        }
    }

    /**
     * 重新连接播放
     * @param videoKey String
     */
    fun restartWithOutNet(videoKey: String) {
        useObserverToControl(videoKey, 15)
    }

    /**
     * 设置全屏按钮的显示状态
     * @param visibility Int
     */
    fun setFullIconVisibility(videoKey: String, visibility: Int) {
        // Commands that carry an argument skip the action codes and call the observer method
        // directly, with the same key matching.
        observerList.forEach {
            if (it.get()?.getVideoKey() == videoKey) {
                it.get()?.setFullIconVisibility(visibility)
            }
        }
    }

    /**
     * 是否循环播放
     * @param videoKey String
     * @param isLoop Boolean
     */
    fun setMediaPlayerLoop(videoKey: String, isLoop: Boolean) {
        setLoop(videoKey, isLoop)
    }

    fun setNextMediaSource(videoKey: String, url: String) {
        setNextSource(videoKey, url)
    }

    /**
     * 修改组件可见时顶部的高度
     * @param videoKey String
     * @param marginTop Int
     */
    fun setTopBarMarginTop(videoKey: String, marginTop: Int) {
        observerList.forEach {
            if (it.get()?.getVideoKey() == videoKey) {
                it.get()?.setTopBarMargin(marginTop)
            }
        }
    }

    /**
     * 展示图片，暂不播放
     * @param videoKey String
     */
    fun showOnlyStartImage(videoKey: String) {
        useObserverToControl(videoKey, 16)
    }

    /**
     * 开始播放视频
     */
    fun start(videoKey:String) {
        useObserverToControl(videoKey, 1)
    }

    /**
     * 开始离线播放
     * @param videoKey String
     */
    fun startWithOutNet(videoKey: String) {
        useObserverToControl(videoKey, 17)
    }

    /**
     * 停止播放
     */
    fun stop(videoKey: String) {
        useObserverToControl(videoKey, 3)
    }

    /**
     * 正常播放
     */
    fun unMutePlay(videoKey: String) {
        useObserverToControl(videoKey, 5)
    }
}
