/*
 * Keeps one process-wide ExoPlayer disk cache and prefetches the start of videos into it. getCache
 * must run first: it creates the SimpleCache under the given folder with an LRU evictor, and
 * preLoadVideo does nothing while the cache is absent. Prefetch jobs run on a two-thread pool and
 * read through a DefaultDataSourceFactory built with the user agent of the first context seen.
 */
package com.huawei.appgallery.videokit.impl.player.exo

import android.content.Context
import android.text.TextUtils

import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheUtil
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.api.WiseVideoView

import android.net.Uri
import java.io.File
import java.util.concurrent.Executors

object ExoVideoCacheManager {
    const val TAG = "ExoVideoCacheManager"
    private var sCache: Cache? = null
    /**
     * Prefetch length in bytes: 500 * 1024 = 512000, about the first half megabyte of each video.
     */
    private var PRE_CACHE_SIZE = 500 * 1024
    private var dataSourceFactory: DataSource.Factory? = null
    private val CACHE_VIDEO_EXECUTOR = Executors.newFixedThreadPool(2)
    private fun isFolderExists(strFolder: String): Boolean {
        val file = File(strFolder)
        return if (!file.exists()) {
            if (file.mkdirs()) {
                true
            } else {
                false
            }
        } else true
    }

    private fun  newCache(cacheFilePath: String?):Cache{
        // A null path throws here via !!; the directory is created if missing before SimpleCache
        // opens it.
        isFolderExists(cacheFilePath!!)
        return SimpleCache(File(cacheFilePath),LeastRecentlyUsedCacheEvictor(WiseVideoView.cacheSize.toLong()))//创建缓存实例
    }
    fun getCache(cacheFilePath: String?): Cache? {
        // Only the first path ever passed takes effect; later calls return the existing cache
        // whatever their argument.
        if (sCache == null) sCache = newCache(cacheFilePath)
        return sCache

    }
    fun preLoadVideo(videoUrl: String?, context: Context?) {
        if (!TextUtils.isEmpty(videoUrl) && sCache != null && context != null) {
            // 正常播放器使用的DataSource.Factory为DefaultDataSourceFactory
            // 如果播放器内部使用不同的DataSource，则这里也要对应更改
            if (dataSourceFactory == null) {
                val userAgent = Util.getUserAgent(context, context.applicationInfo.name)
                dataSourceFactory = DefaultDataSourceFactory(context, userAgent)
            }
            CACHE_VIDEO_EXECUTOR.execute{
                // Requests bytes 0 through 511999 of the URL, with no custom cache key.
                val dataSpec = DataSpec(Uri.parse(videoUrl), 0, PRE_CACHE_SIZE.toLong(), null)
                val cacheWriter = CacheUtil.CachingCounters()
                try {
                    CacheUtil.cache(dataSpec, sCache, dataSourceFactory?.createDataSource(), cacheWriter,null)
                } catch (e: Exception) {
                    VideoKitLog.LOG.e("ExoVideoCacheManager", "cache error: Exception" )
                }
            }
        }
    }
}
