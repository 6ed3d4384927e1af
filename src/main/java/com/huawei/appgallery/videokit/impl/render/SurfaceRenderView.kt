package com.huawei.appgallery.videokit.impl.render

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import com.huawei.appgallery.videokit.impl.player.base.AbstractPlayer

@SuppressLint("ViewConstructor")
class SurfaceRenderView(context: Context, private val mMediaPlayer: AbstractPlayer?) : SurfaceView(context),
    IRenderView, SurfaceHolder.Callback {

    private var surfaceCallBack: SurfaceCallBack? = null //surface is available callback

    init {
        initView()
    }

    /**
     * initial the SurfaceView and register the SurfaceHolder Callback
     */
    private fun initView() {
        val holder: SurfaceHolder = holder
        holder.addCallback(this)
        // Requests a 32-bit RGBA surface before the holder creates the surface.
        holder.setFormat(PixelFormat.RGBA_8888)
    }


    /**
     * Uses the parent's specs as given, so the video aspect ratio is not applied here.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * nothing to release for SurfaceView
     */
    override fun release() {}

    /**
     * TextureRenderView use only
     */
    @SuppressLint("ObsoleteSdkInt")
    override fun setOriginalMatrix() {
        //Only available for TextureView support setTransform(Matrix)
    }

    override fun setCenterCrop(isCenterCrop: Boolean) {
        //can not support this method
    }

    /**
     * set video rotation
     * param degree degree of rotation
     */
    override fun setVideoRotation(degree: Int) {
        // Rotates the view itself, so the whole SurfaceView turns by this many degrees.
        rotation = degree.toFloat()
    }

    /**
     * set video size
     * param videoWidth  VideoWidth, video width
     */
    override fun setVideoSize(videoWidth: Int, videoHeight: Int) {
        // A zero or negative size, as before the video is known, skips the re-layout.
        if (videoWidth > 0 && videoHeight > 0) {
            requestLayout()
        }
    }


    override val view: View
        get() = this

    /**
     * set scaleType, the scale type itself is not used
     *
     * @param scaleType  scaleType
     */
    override fun setScaleType(scaleType: Int) {
        // The measurement already follows, so just re-layout.
        requestLayout()
    }

    override fun updateTextureViewSize() {
        //凑活调用，不支持此方法
    }


    /**
     * Holds one callback; a later call replaces the earlier one.
     */
    override fun setSurfaceCallBack(surfaceCallBack: SurfaceCallBack) {
        this.surfaceCallBack = surfaceCallBack
    }

    override fun surfaceCreated(holder: SurfaceHolder) {}

    /**
     * surfaceChanged runs after creation and again on each size or format change, so the player is
     * re-bound to the holder and the callback may run several times.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        mMediaPlayer?.setDisplay(holder)

        surfaceCallBack?.surfaceAvailable()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {}


}
