/*
 * Paints soft shadows with gradients derived from one base color. setColor makes start, mid and
 * end tints with falling alpha. drawLinearShadow fills a rectangle with a vertical linear
 * gradient, and drawArcShadow fills a pie slice with a radial gradient. Both draw methods save the
 * canvas, apply the matrix, draw and restore, and both change the RectF they receive. The color
 * and position arrays are static and are rewritten before every draw, so all instances share them.
 */
package com.huawei.fastapp;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 * 绘制阴影的工具类
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ShadowPainter
{

    /**
     * Alpha levels passed to ColorHelper.withAlpha in setColor, from the densest start tint down
     * to a fully transparent end tint.
     */
    private static final int START_ALPHA = 0x44;

    private static final int MID_ALPHA = 0x14;

    private static final int END_ALPHA = 0;

    private static final int[] LINEAR_COLORS = new int[3];

    private static final float[] LINEAR_POSITIONS = {
        0.0f, .5f, 1.0f
    };

    private static final int[] RADIAL_COLORS = new int[4];

    private static final float[] RADIAL_POSITIONS = {
        0.0f, 0.0f, .5f, 1.0f
    };

    private int startColor;

    private int midColor;

    private int endColor;

    private final Path shadowPath = new Path();

    private Paint clearPaint = new Paint();

    @NonNull
    private final Paint fillPaint;

    @NonNull
    private final Paint linearPaint;

    @NonNull
    private final Paint radialPaint;

    public ShadowPainter()
    {
        this(Color.BLACK);
    }

    public ShadowPainter(int color)
    {
        fillPaint = new Paint();
        setColor(color);
        clearPaint.setColor(Color.TRANSPARENT);
        // Dithering softens banding in the gradients. radialPaint copies linearPaint's flags and
        // fill style. Despite the names, linearPaint carries the radial shader and radialPaint the
        // linear one.
        linearPaint = new Paint(Paint.DITHER_FLAG);
        linearPaint.setStyle(Paint.Style.FILL);
        radialPaint = new Paint(linearPaint);
    }

    /**
     * 绘制扇形阴影
     *
     * @param canvas 画布
     * @param matrix 矩阵
     * @param arcBounds 绘制阴影范围
     * @param range 绘制阴影范围
     * @param startAngle 开始角度
     * @param sweepAngle 扫过的角度
     */
    public void drawArcShadow(@NonNull Canvas canvas, @Nullable Matrix matrix, @NonNull RectF arcBounds, int range,
                              float startAngle, float sweepAngle)
    {
        // With a negative sweep the color order is reversed, and no interior path is built or
        // inset applied. The given bounds are used as they are, with startColor at the outer edge.
        boolean isRotationNegative = sweepAngle < 0;
        Path curShadowPath = shadowPath;
        if (isRotationNegative)
        {
            RADIAL_COLORS[0] = 0;
            RADIAL_COLORS[1] = endColor;
            RADIAL_COLORS[2] = midColor;
            RADIAL_COLORS[3] = startColor;
        }
        else
        {
            // Draw the interior through the center.
            curShadowPath.rewind();
            curShadowPath.moveTo(arcBounds.centerX(), arcBounds.centerY());
            curShadowPath.arcTo(arcBounds, startAngle, sweepAngle);
            curShadowPath.close();

            // Growing the bounds by range on every side turns a ring range pixels wide, outside
            // the slice, into the shadow band. The caller's RectF is changed in place.
            float inset = -range;
            arcBounds.inset(inset, inset);

            RADIAL_COLORS[0] = 0;
            RADIAL_COLORS[1] = startColor;
            RADIAL_COLORS[2] = midColor;
            RADIAL_COLORS[3] = endColor;
        }

        //径向渐变参数计算
        float radius = arcBounds.width() / 2.0f;
        // Empty or inverted bounds give a non-positive radius, and the method returns before
        // touching the canvas.
        if (radius <= 0.0f)
        {
            return;
        }
        // The gradient starts at fraction 1 - range/radius of the radius. For example, 80-wide
        // bounds inset by range 10 become 100 wide with radius 50, giving stops 0, 0.8, 0.9 and
        // 1.0. The shading then covers only the outer 10 pixels, and the transparent first color
        // keeps the centre clear.
        float shadowRadius = 1 - (range / radius);
        RADIAL_POSITIONS[1] = shadowRadius;
        RADIAL_POSITIONS[2] = shadowRadius + ((1 - shadowRadius) / 2.0f);
        linearPaint.setShader(new RadialGradient(arcBounds.centerX(), arcBounds.centerY(), radius, RADIAL_COLORS,
            RADIAL_POSITIONS, Shader.TileMode.CLAMP));

        canvas.save();
        canvas.concat(matrix);
        // For a positive sweep the original slice is excluded from the clip, so the gradient is
        // painted only in the ring outside it.
        if (!isRotationNegative)
        {
            canvas.clipPath(curShadowPath, Region.Op.DIFFERENCE);
            canvas.drawPath(curShadowPath, clearPaint);
        }

        canvas.drawArc(arcBounds, startAngle, sweepAngle, true, linearPaint);
        canvas.restore();
    }

    /**
     * 绘制线性阴影
     *
     * @param canvas 画布
     * @param matrix 矩阵
     * @param rect 区域
     * @param range 范围
     */
    public void drawLinearShadow(@NonNull Canvas canvas, @Nullable Matrix matrix, @NonNull RectF rect, int range)
    {
        // The rect is extended down by range and then shifted up by range, so the bottom stays
        // where it was and the top rises by range. For example, top 20, bottom 50 and range 10
        // give top 10, bottom 50.
        rect.bottom += range;
        rect.offset(0, -range);
        // Colors run from transparent at the top to startColor at the bottom, so the shadow is
        // darkest along the bottom edge.
        LINEAR_COLORS[0] = endColor;
        LINEAR_COLORS[1] = midColor;
        LINEAR_COLORS[2] = startColor;

        radialPaint.setShader(new LinearGradient(rect.left, rect.top, rect.left, rect.bottom, LINEAR_COLORS,
            LINEAR_POSITIONS, Shader.TileMode.CLAMP));

        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(rect, radialPaint);
        canvas.restore();
    }

    @NonNull
    public Paint getPaint()
    {
        return fillPaint;
    }

    /**
     * Recomputes the three tints from the new base color. fillPaint, which getPaint returns, takes
     * the start tint.
     */
    public void setColor(int color)
    {
        startColor = ColorHelper.withAlpha(color, START_ALPHA);
        midColor = ColorHelper.withAlpha(color, MID_ALPHA);
        endColor = ColorHelper.withAlpha(color, END_ALPHA);
        fillPaint.setColor(startColor);
    }
}
