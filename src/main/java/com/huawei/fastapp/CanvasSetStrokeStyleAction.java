/*
 * Installs a tiled bitmap shader on the stroke paint, built from the image file and repetition
 * mode held by a CanvasHolder. drawTo decodes the image, maps the repetition string to X and Y
 * tile modes and sets the resulting BitmapShader on the draw holder's strokePaint. Any decode
 * problem is logged and leaves the paint unchanged.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader.TileMode;
import android.text.TextUtils;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;
import com.huawei.fastapp.api.view.canvas.CanvasHolder;
import com.huawei.fastapp.utils.FastLogUtils;

public class CanvasSetStrokeStyleAction extends BaseCanvasOp {
    private static final String TAG = "CanvasSetStrokeStyleCan";
    /**
     * Source of imageUri and repetition, read on each drawTo call rather than copied at
     * construction.
     */
    private final CanvasHolder canvas;

    public CanvasSetStrokeStyleAction(CanvasHolder canvas) {
        this.canvas = canvas;
    }

    /**
     * 画动作
     */
    @Override
    public void drawTo(CanvasDrawHolder canvasDrawHolder) {
        // Without a path there is nothing to decode, so the stroke paint keeps its current shader.
        if (TextUtils.isEmpty(canvas.imageUri)) {
            FastLogUtils.d(TAG, "op.mCanvasPattern.imageUri not right");
            return;
        }
        Bitmap image;
        try {
            // imageUri is used as a file system path, not a content URI.
            image = BitmapFactory.decodeFile(canvas.imageUri);
        } catch (OutOfMemoryError e) {
            // Large images can exhaust memory here; the op gives up instead of crashing the draw.
            FastLogUtils.e(TAG, "decodeFile OutOfMemoryError");
            return;
        }
        if (image == null) {
            FastLogUtils.e(TAG, "decodeFile failed");
            return;
        }
        // REPEAT on both axes is the fallback kept by any value not matched below.
        TileMode tileX = TileMode.REPEAT;
        TileMode tileY = TileMode.REPEAT;
        String repetition = canvas.repetition;

        switch (repetition) {
            case "repeat":
                tileX = TileMode.REPEAT;
                tileY = TileMode.REPEAT;
            break;
            case "repeat-x":
                tileX = TileMode.REPEAT;
                tileY = TileMode.CLAMP;
            break;
            case "repeat-y":
                tileX = TileMode.CLAMP;
                tileY = TileMode.REPEAT;
            break;
            // CLAMP stretches the image's edge pixels past its bounds, so "repeat-x" tiles
            // horizontally while the last row fills vertically.
            case "no-repeat":
                tileX = TileMode.CLAMP;
                tileY = TileMode.CLAMP;
            break;
            default:
            break;
        }

        BitmapShader bitmapShader = new BitmapShader(image, tileX, tileY);
        // Only the stroke paint is changed; fill drawing is unaffected.
        Paint paint = canvasDrawHolder.strokePaint;
        paint.setShader(bitmapShader);
    }
}
