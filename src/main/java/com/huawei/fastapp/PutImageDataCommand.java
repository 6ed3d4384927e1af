/*
 * Canvas operation that draws a stored bitmap scaled into a target rectangle and then flushes the
 * holder's buffer layer.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

public class PutImageDataCommand extends BaseCanvasOp
{
    private final int x;

    private final int y;

    private final int width;

    private final int height;

    private final Bitmap bitmap;

    public PutImageDataCommand(int x, int y, int width, int height, Bitmap bitmap)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
    }

    @Override
    public void drawTo(CanvasDrawHolder canvas)
    {
        if (bitmap == null)
        {
            return;
        }

        // A null source rect draws the whole bitmap stretched to fit; x 10, y 20, width 100,
        // height 50 give Rect(10, 20, 110, 70).
        canvas.currentCanvas.drawBitmap(bitmap, null, new Rect(x, y, x + width, y + height), null);
        canvas.flushBufferLayer();
    }
}
