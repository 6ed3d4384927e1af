/*
 * Builds ExoPlayer media sources from a URL: getMediaSource picks an HLS or extractor source by
 * the URL text and wraps it alone in a ConcatenatingMediaSource. Both read through one data source
 * factory, either given by setDataSourceFactory or built lazily over a cached HTTP factory that
 * captures videoKey and the user agent on first use, so setVideoKey must come first to take
 * effect.
 */
package com.huawei.appgallery.videokit.impl.player.exo

import android.content.Context
import android.net.Uri

import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Util
import com.huawei.appgallery.videokit.impl.util.VideoKitUtil

/**
 * description 用于构建[y]的工具类
 * <p>
 */
class ExoMediaSourceHelper(context: Context?) {

    private var mAppContext: Context? = null
    private var mHttpDataSourceFactory: HttpDataSource.Factory? = null

    private var mDataSourceFactory: DataSource.Factory? = null
    private var mUserAgent: String? = null
    private var videoKey: String? = null


    init {
        // Only the application context is kept; with a null context both the context and the user
        // agent stay null.
        mAppContext = context?.applicationContext
        mUserAgent = mAppContext?.let {
            Util.getUserAgent(it, it.applicationInfo?.name)
        }
    }

    private fun getHttpDataSourceFactory(): DataSource.Factory {
        // Created once, so setVideoKey calls made after this point never reach it.
        if (mHttpDataSourceFactory == null) {
            mHttpDataSourceFactory = VideoDataSourceFactory(
                videoKey,
                mUserAgent, null, 8 * 1000, 8 * 1000, true
            )
        }
        return mHttpDataSourceFactory as HttpDataSource.Factory
    }

    // 2: HLS, 3: other content
    private fun inferContentType(fileName: String?): Int {
        val fileNameLower = Util.toLowerInvariant(fileName)
        return if (fileNameLower.contains(".m3u8")) 2 else 3
    }

    /**
     * 生成DataSource创建工厂类
     * 默认使用HttpDataSource
     */
    fun getDataSourceFactory(): DataSource.Factory = DefaultDataSourceFactory(mAppContext, getHttpDataSourceFactory())

    fun getMediaSource(uri: String?): ConcatenatingMediaSource {
        val contentUri = Uri.parse(uri)
        val contentType = inferContentType(uri)
        // Cached after the first call, so a factory passed to setDataSourceFactory beforehand
        // replaces the default, and one set later applies to the next calls.
        if (mDataSourceFactory == null) {
            mDataSourceFactory = getDataSourceFactory()
        }
        val mediaSource = ConcatenatingMediaSource()
        val path2 = "com.google.android.exoplayer2.source.hls.HlsMediaSource"
        // The HLS factory is used only when VideoKitUtil reports that class present, so without
        // the HLS module even .m3u8 URLs fall back to the extractor source.
        val source = when (contentType) {
            // HLS content, only when the HLS module is present
            2 -> if (VideoKitUtil.checkClassIsExit(path2)) {
                com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(mDataSourceFactory) //mDataSourceFactory should not be null
                    .createMediaSource(contentUri)
            } else {
                ExtractorMediaSource.Factory(mDataSourceFactory) //mDataSourceFactory should not be null
                    .createMediaSource(contentUri)
            }
            else -> ExtractorMediaSource.Factory(mDataSourceFactory) //mDataSourceFactory should not be null
                .createMediaSource(contentUri)
        }
        mediaSource.addMediaSource(source)
        return mediaSource
    }

    fun setDataSourceFactory(factory: DataSource.Factory) {
        mDataSourceFactory = factory
    }

    fun setVideoKey(videokey: String?) {
        videoKey = videokey
    }

    companion object{
        const val HLS_PATH = "com.google.android.exoplayer2.source.hls.HlsMediaSource"
    }
}
