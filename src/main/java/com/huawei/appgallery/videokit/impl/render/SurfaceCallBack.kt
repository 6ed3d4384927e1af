package com.huawei.appgallery.videokit.impl.render

/**
 * When Surface or TextureView can display video
 */
interface SurfaceCallBack {
    /**
     * SurfaceRenderView calls this on every surfaceChanged, TextureRenderView only for its first
     * texture.
     */
    fun surfaceAvailable()
}
