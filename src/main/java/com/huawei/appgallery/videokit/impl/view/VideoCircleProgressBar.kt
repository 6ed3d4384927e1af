/*
 * Draws a circular progress ring: a faint white full circle as the track and, over it, an arc in
 * the video progress colour whose length is progress read as a percentage. setProgress stores the
 * value and invalidates the view, so the next onDraw repaints with it.
 */
package com.huawei.appgallery.videokit.impl.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.huawei.appgallery.videokit.R
import com.huawei.appgallery.videokit.impl.util.VideoUiHelper

class VideoCircleProgressBar(context: Context, attrs: AttributeSet) : View(context, attrs) {
    /**
     * The default of 300 gives a sweep of 1080 degrees, and drawArc draws the whole oval for
     * sweeps of 360 or more, so the ring shows full until setProgress is called.
     */
    private var progress = DEFAULT_PROCESS
    private val paint: Paint = Paint()
    private val oval: RectF = RectF()

    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var width = width
        var height = height
        // Squares the drawing area to the shorter side, anchored top-left; a 120 by 80 view draws
        // in an 80 by 80 square.
        if (width != height) {
            width = Math.min(width, height)
            height = width
        }
        paint.isAntiAlias = true
        paint.color = Color.WHITE
        // Alpha is set after the colour because setting the colour also replaces the alpha; 80 of
        // 255 leaves the track about 31 percent opaque.
        paint.alpha = PAINT_ALPHA
        canvas.drawColor(Color.TRANSPARENT)
        // The stroke is 1dp wide; if dp2px gives null the width becomes 0, which Paint draws as a
        // hairline.
        paint.strokeWidth =
            VideoUiHelper.dp2px(context, 1)?.toFloat() ?: 0.toFloat()
        paint.style = Paint.Style.STROKE
        // The 2px inset keeps the stroke inside the view; for an 80px square the oval spans 2 to
        // 78 on both axes.
        oval.left = 2f
        oval.top = 2f
        oval.right = (width - 2).toFloat()
        oval.bottom = (height - 2).toFloat()
        val startAngle: Int = START_ANGLE
        val sweepAngle: Int = SWEEP_ANGLE
        canvas.drawArc(
            oval, startAngle.toFloat(), sweepAngle.toFloat(),
            false, paint
        )
        paint.alpha =
            MAX_ALPHA
        paint.color = context.resources.getColor(R.color.video_progress_color)
        // The division is done in float, so progress 25 gives 25 / 100 * 360 = 90 degrees, drawn
        // clockwise from 12 o'clock (start -90).
        canvas.drawArc(
            oval, startAngle.toFloat(), progress.toFloat() / MAX_PROGRESS * sweepAngle,
            false, paint
        )
    }

    companion object {
        private const val PROGRESS_STROKE_WIDTH = 4
        private const val DEFAULT_PROCESS = 300
        private const val MAX_PROGRESS = 100
        private const val MAX_ALPHA = 255
        private const val PAINT_ALPHA = 80
        private const val SWEEP_ANGLE = 360
        private const val START_ANGLE = -90
    }
}
