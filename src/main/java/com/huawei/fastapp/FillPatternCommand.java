package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.os.Build;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;
import com.huawei.fastapp.api.view.canvas.CanvasHolder;

/**
 * fillStyle as a pattern (createPattern(image, repetition)): the fill paint takes a bitmap shader
 * of the image, repeated in the directions the repetition names ("repeat", "repeat-x",
 * "repeat-y", "no-repeat").
 */
public class FillPatternCommand extends BaseCanvasOp {
    private final CanvasHolder pattern;

    private Bitmap bitmap;

    public FillPatternCommand(CanvasHolder pattern) {
        this.pattern = pattern;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        if (pattern == null || holder.fillPaint == null) {
            return;
        }
        if (bitmap == null) {
            bitmap = DrawImageCommand.loadBitmap(holder.instance, pattern.imageUri);
            if (bitmap == null) {
                return;
            }
        }
        String repetition = pattern.repetition == null ? "repeat" : pattern.repetition;
        boolean repeatX = "repeat".equals(repetition) || "repeat-x".equals(repetition);
        boolean repeatY = "repeat".equals(repetition) || "repeat-y".equals(repetition);
        holder.fillPaint.setShader(new BitmapShader(bitmap, tileMode(repeatX), tileMode(repeatY)));
    }

    private static Shader.TileMode tileMode(boolean repeat) {
        if (repeat) {
            return Shader.TileMode.REPEAT;
        }
        // outside the image nothing is drawn (DECAL); before API 31 the edge pixels stretch
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Shader.TileMode.DECAL : Shader.TileMode.CLAMP;
    }
}
