package com.huawei.appgallery.videokit.impl.render

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.view.View
import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.impl.player.base.AbstractPlayer
import kotlin.math.abs
import kotlin.math.max

@SuppressLint("ViewConstructor")
class TextureRenderView(context: Context, private val mMediaPlayer: AbstractPlayer?) : TextureView(context),
    IRenderView, TextureView.SurfaceTextureListener {

    private var mSurface: Surface? = null
    private var mSurfaceTexture: SurfaceTexture? = null
    private var surfaceCallBack: SurfaceCallBack? = null // surface is available callback
    internal var matrix: Matrix? = null
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * Starts true, so onMeasure defers to TextureView and the fit is done by the transform in
     * updateTextureViewSize.
     */
    private var isCenterCrop = true
    /**
     * [setDimension]  Measure the view to the aspect ratio of the video
     */
    private fun setDimension(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The video size is the fallback when a spec is UNSPECIFIED.
        var width = getDefaultSize(videoWidth, widthMeasureSpec)
        var height = getDefaultSize(videoHeight, heightMeasureSpec)
        if (videoWidth > 0 && videoHeight > 0) {
            val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
            val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
            val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
            val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                width = widthSpecSize
                height = heightSpecSize
                // Compares aspect ratios by cross-multiplying, with no division. For example, an
                // exact 1080x1080 box with 1920x1080 video gives 2073600 > 1166400, so height
                // becomes 1080*1080/1920 = 607.
                if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                width = widthSpecSize
                height = width * videoHeight / videoWidth
                // The AT_MOST limit caps the derived height, and width is scaled back to keep the
                // ratio.
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize
                    width = height * videoWidth / videoHeight
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                height = heightSpecSize
                width = height * videoWidth / videoHeight
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize
                    height = width * videoHeight / videoWidth
                }
            } else {
                // With no exact side, starts from the video size and shrinks to each AT_MOST limit
                // in turn.
                width = videoWidth
                height = videoHeight
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize
                    width = height * videoWidth / videoHeight
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize
                    height = width * videoHeight / videoWidth
                }
            }
        }
        setMeasuredDimension(width, height)
    }

    init {
        initView()
    }

    /**
     * [initView] Register this view as its own SurfaceTextureListener
     */
    private fun initView() {
        surfaceTextureListener = this
    }

    /**
     * Switches between center-crop and fit scaling and lays the view out again.
     */
    override fun setCenterCrop(isCenterCrop: Boolean) {
        this.isCenterCrop = isCenterCrop
        requestLayout()
    }

    /**
     * Releases the surface and its SurfaceTexture.
     */
    override fun release() {
        if (null != mSurface) {
            mSurface!!.release()
        }
        if (null != mSurfaceTexture) {
            mSurfaceTexture!!.release()
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun setOriginalMatrix() {
        // Restores the matrix captured in setVideoSize; before that call nothing is applied.
        if (matrix != null) {
            setTransform(matrix)
        }
    }

    /**
     * Applies the rotation only when it differs from the current one by more than one degree,
     * then re-measures and redraws the view.
     *
     * @param rotation angle of rotation
     */
    override fun setRotation(rotation: Float) {
        // Changes of one degree or less are ignored, which avoids a re-layout for the same angle.
        if (abs(rotation - getRotation()) > 1) {
            super.setRotation(rotation)
            // apply and calculate the realSize
            requestLayout()
            // Need to calculate the transform matrix
            invalidate()
        }

    }


    /**
     * set video rotation
     * param degree rotation degree
     */
    override fun setVideoRotation(degree: Int) {
        rotation = degree.toFloat()
    }

    /**
     * set video size
     * param videoWidth videoWidth
     */
    override fun setVideoSize(videoWidth: Int, videoHeight: Int) {
        // Returns only when the size is unchanged; a change of either dimension (1920x1080 to
        // 1280x1080) is applied.
        if (this.videoWidth == videoWidth && this.videoHeight == videoHeight) {
            return
        }
        this.videoWidth = videoWidth
        this.videoHeight = videoHeight
        if (isCenterCrop) {
            // Captures the current laid-out size; before the first layout both are 0.
            viewWidth = width
            viewHeight = height
            matrix = getMatrix()
            updateTextureViewSize()
        } else {
            requestLayout()
        }
    }

    override val view: View
        get() = this

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isCenterCrop) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        var tmpWidthMeasureSpec = widthMeasureSpec
        var tmpHeightMeasureSpec = heightMeasureSpec
        // At 90 or 270 degrees the drawn content is turned sideways, so width and height specs
        // swap.
        if (rotation == 90f || rotation == 270f) {
            tmpWidthMeasureSpec = heightMeasureSpec
            tmpHeightMeasureSpec = widthMeasureSpec
        }
        setDimension(tmpWidthMeasureSpec, tmpHeightMeasureSpec)
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        // reuse the first texture when the view is attached again
        val texture = mSurfaceTexture
        // The first texture is wrapped in a Surface for the player. Later availability reattaches
        // the stored texture, so the player keeps its surface and the callback is not repeated.
        if (texture == null) {
            mSurfaceTexture = surfaceTexture
            val surface = Surface(surfaceTexture)
            mSurface = surface
            mMediaPlayer?.setSurface(surface)
            surfaceCallBack?.surfaceAvailable()
        } else {
            setSurfaceTexture(texture)
        }
    }

    /**
     * @return true to let the system release the texture when this view holds none, false otherwise
     */
    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        // Returning false keeps the texture alive after detach for reuse; true only while none is
        // stored.
        return mSurfaceTexture == null
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {}

    /**
     * set scaleType and request a new layout
     *
     * @param scaleType scaleType
     */
    override fun setScaleType(scaleType: Int) {
        // The measurement already follows, so just re-layout.
        requestLayout()
    }

    /**
     * set surface callback
     */
    override fun setSurfaceCallBack(surfaceCallBack: SurfaceCallBack) {
        this.surfaceCallBack = surfaceCallBack
    }

    override fun updateTextureViewSize() {
        if (!isCenterCrop) {
            VideoKitLog.LOG.i(TAG, "updateTextureViewSize downSize$isCenterCrop")
            return
        }
        // Example: a 1080x1920 view with 1920x1080 video gives scaleX 0.5625, scaleY 1.78, and
        // scale 1.78.
        val scaleX = viewWidth.toFloat() / videoWidth
        val scaleY = viewHeight.toFloat() / videoHeight
        val newMatrix = Matrix()

        val scale = max(scaleX, scaleY)

        // padding
        newMatrix.preTranslate(
            (viewWidth - videoWidth) / 2.0f, (viewHeight - videoHeight) / 2.0f
        )

        // Transform to fit window
        newMatrix.preScale(videoWidth.toFloat() / viewWidth, videoHeight.toFloat() / viewHeight)

        // scale
        newMatrix.postScale(scale, scale, viewWidth / 2f, viewHeight / 2f)
        setTransform(newMatrix)
    }
    
    companion object {
        private const val TAG = "TextureRenderView"
    }
}
