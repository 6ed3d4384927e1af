/*
 * Clips a RelativeLayout's children, and optionally its own background, to a rounded rectangle
 * with per-corner radii, and can trace a stroke along that outline. Radii, stroke and the clip
 * flag come from XML attributes at construction. onSizeChanged turns the radii into mClipPath,
 * inset by padding, and setRadius rebuilds that path. dispatchDraw renders the children into an
 * offscreen layer, strokes the path, then erases everything outside it with a blend mode.
 */
package com.huawei.appgallery.videokit.impl.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.huawei.appgallery.log.Log
import com.huawei.appgallery.videokit.R

class VideoRoundCornerLayout @JvmOverloads constructor(context: Context,
                                                       attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(
    context,
    attrs,
    defStyleAttr) {

    companion object {
        private const val TAG = "VideoRoundCornerLayout"

    }

    /**
     * When true, draw clips the whole view to mClipPath, background included; otherwise
     * dispatchDraw masks only the children.
     */
    private var clipBackground: Boolean = false
    private var mClipPath: Path? = null
    /**
     * Corner radii as four x/y pairs in the order addRoundRect expects: top-left, top-right,
     * bottom-right, bottom-left. Both values of a pair are kept equal, so corners are circular.
     */
    private val mRadius = FloatArray(8)
    private var mPaint: Paint? = null
    /**
     * Bounds of the offscreen layer: the full view size set in onSizeChanged, unlike the clip
     * path, which is inset by padding.
     */
    private var mLayer: RectF? = null
    /**
     * Stroke width in pixels; a value of zero or less skips the outline.
     */
    private var mStrokeWidth: Int = 0
    private var mStrokeColor: Int = 0


    init {
        initAttrs(context, attrs)
    }

    /**
     * Without XML attributes every radius stays 0 and the stroke is off, but the paint, path and
     * layer rect are still created.
     */
    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val roundCornerAttrs = context.obtainStyledAttributes(attrs,
                R.styleable.VideoRoundCornerLayout)
            try {
                // A RuntimeException while reading is only logged and keeps whatever values were
                // read before it. The outer catch recycles the TypedArray on any other throwable
                // and rethrows it; the normal path recycles it after the try.
                try {
                    mStrokeWidth = roundCornerAttrs?.getDimensionPixelSize(
                        R.styleable.VideoRoundCornerLayout_stroke_width,
                        resources.getDimensionPixelSize(R.dimen.videokit_card_stroke_width)) ?: 0
                    // Shared fallback for the four corner attributes, so a single round_corner
                    // value sets every corner that is not given its own value.
                    val roundCorner = roundCornerAttrs.getDimensionPixelSize(
                        R.styleable.VideoRoundCornerLayout_round_corner,
                        0)
                    mStrokeColor = roundCornerAttrs.getColor(
                        R.styleable.VideoRoundCornerLayout_stroke_color,
                        resources.getColor(R.color.videokit_color_card_stroke_normal))
                    val roundCornerTopLeft =
                        roundCornerAttrs.getDimensionPixelSize(
                            R.styleable.VideoRoundCornerLayout_round_corner_top_left,
                            roundCorner)
                    val roundCornerTopRight =
                        roundCornerAttrs.getDimensionPixelSize(
                            R.styleable.VideoRoundCornerLayout_round_corner_top_right,
                            roundCorner)
                    val roundCornerBottomLeft =
                        roundCornerAttrs.getDimensionPixelSize(
                            R.styleable.VideoRoundCornerLayout_round_corner_bottom_left,
                            roundCorner)
                    val roundCornerBottomRight =
                        roundCornerAttrs.getDimensionPixelSize(
                            R.styleable.VideoRoundCornerLayout_round_corner_bottom_right,
                            roundCorner)
                    clipBackground = roundCornerAttrs
                        .getBoolean(R.styleable.VideoRoundCornerLayout_clip_background, false)
                    // Example: top_left 8 and bottom_right 4 give mRadius[0] and mRadius[1] of 8
                    // and mRadius[4] and mRadius[5] of 4.
                    mRadius[1] = roundCornerTopLeft.toFloat()
                    mRadius[0] = mRadius[1]
                    mRadius[3] = roundCornerTopRight.toFloat()
                    mRadius[2] = mRadius[3]
                    mRadius[5] = roundCornerBottomRight.toFloat()
                    mRadius[4] = mRadius[5]
                    mRadius[7] = roundCornerBottomLeft.toFloat()
                    mRadius[6] = mRadius[7]
                } catch (e: RuntimeException) {
                    Log.e(TAG, "VideoRoundCornerLayout initAttrs() RuntimeException")
                }
            } catch (th: Throwable) {
                roundCornerAttrs?.recycle()
                throw th
            }
            roundCornerAttrs?.recycle()
        }
        mClipPath = Path()
        mPaint = Paint()
        mPaint?.color = Color.WHITE
        mPaint?.isAntiAlias = true
        mLayer = RectF()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn into a separate layer, so the blend modes below act only on their
        // pixels and not on what lies beneath the view.
        canvas.saveLayer(mLayer, null, Canvas.ALL_SAVE_FLAG)
        super.dispatchDraw(canvas)
        // The stroke is centred on the path, so the mask pass below trims its outer half and only
        // the inner half of mStrokeWidth stays visible.
        if (mStrokeWidth > 0) {
            mPaint?.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
            mPaint?.setStrokeWidth(mStrokeWidth.toFloat())
            mPaint?.color = mStrokeColor
            mPaint?.style = Paint.Style.STROKE
            mClipPath?.let { path -> mPaint?.let { canvas.drawPath(path, it) } }
        }
        // Resets the paint to an opaque fill for the mask pass, undoing the stroke colour and
        // style set above.
        mPaint?.color = Color.WHITE
        mPaint?.style = Paint.Style.FILL
        // Up to API 27, DST_IN keeps only the layer pixels under the filled path. Newer versions
        // instead clear the region between the layer bounds and the path, which gives the same
        // visible shape.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            mPaint?.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            mClipPath?.let { path -> mPaint?.let { canvas.drawPath(path, it) } }
        } else {
            mPaint?.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
            val backgroundPath = Path()
            backgroundPath.addRect(0f, 0f, (mLayer?.width()?.toInt() ?: 0).toFloat(),
                (mLayer?.height()?.toInt() ?: 0).toFloat(), Path.Direction.CW)
            // DIFFERENCE leaves only the corners and the padding band outside the rounded rect,
            // and drawing them with DST_OUT makes those pixels transparent.
            backgroundPath.op(mClipPath!!, Path.Op.DIFFERENCE)
            mPaint?.let { canvas.drawPath(backgroundPath, it) }
        }
        canvas.restore()
    }

    override fun draw(canvas: Canvas) {
        // Clipping before super.draw also cuts the background and foreground, which the
        // dispatchDraw mask would leave square.
        if (clipBackground) {
            canvas.save()
            mClipPath?.let { canvas.clipPath(it) }
            super.draw(canvas)
            canvas.restore()
        } else {
            super.draw(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Example: a 200 by 100 view with padding 10 on every side gives a layer of (0,0,200,100)
        // and a clip rect of (10,10,190,90), so the padding area is masked out as well.
        mLayer?.set(0F, 0F, w.toFloat(), h.toFloat())
        val mLayout = RectF()
        mLayout.left = paddingLeft.toFloat()
        mLayout.top = paddingTop.toFloat()
        mLayout.right = (w - paddingRight).toFloat()
        mLayout.bottom = (h - paddingBottom).toFloat()
        // reset discards the previous outline, so repeated size changes do not pile several
        // rounded rects into one path.
        mClipPath?.reset()
        mClipPath?.addRoundRect(mLayout, mRadius, Path.Direction.CW)
    }

    /**
     * Overwrites all eight values with one radius; for example, setRadius(12) gives 12 by 12
     * corners. It then rebuilds the path at the current size by calling onSizeChanged directly,
     * and redraws.
     */
    fun setRadius(radius: Int) {
        for (i in mRadius.indices) {
            mRadius[i] = radius.toFloat()
        }
        onSizeChanged(width, height, width, height)
        invalidate()
    }
}
