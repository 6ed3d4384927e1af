package com.huawei.appgallery.videokit.impl.render

import android.view.View

/**
 * Rendering surface for a player, implemented by SurfaceRenderView and TextureRenderView; calls a
 * view cannot support are left as no-ops.
 */
interface IRenderView {

    /**
     * 视频横向铺满，竖向做中心拉升
     */
    fun setCenterCrop(isCenterCrop: Boolean)

    /**
     * Only available for TextureView
     */
    fun setOriginalMatrix()

    /**
     * Releases the resources held for rendering
     */
    fun release()

    /**
     * The view that renders the video
     */
    val view: View

    /**
     * set video rotation
     */
    fun setVideoRotation(degree: Int)

    /**
     * set video size
     */
    fun setVideoSize(videoWidth: Int, videoHeight: Int)

    /**
     * set scale type and request a new layout
     */
    fun setScaleType(scaleType: Int)

    /**
     * callback for when SurfaceView or TextureView can display video
     */
    fun setSurfaceCallBack(surfaceCallBack: SurfaceCallBack)
    /**
     * Recomputes the center-crop transform from the stored view and video sizes.
     */
    fun updateTextureViewSize()
}
