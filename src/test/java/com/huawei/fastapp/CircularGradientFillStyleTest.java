/*
 * Builds a two-circle gradient from six strings with red and blue stops and applies it as a fill
 * style to a CanvasDrawHolder. The holder's current canvas is a 20 by 20 bitmap. The test then
 * paints a rectangle onto another bitmap with the holder's fill paint and checks that the centre
 * pixel is fully opaque.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;
import com.huawei.fastapp.api.view.canvas.CircularGradient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircularGradientFillStyleTest {

    @Test
    public void twoCircleFillStillDrawsAfterItIsSet() {
        CanvasDrawHolder holder = new CanvasDrawHolder(null, null);
        // A 20 by 20 bitmap-backed canvas is set as the holder's current canvas before the style
        // is applied.
        holder.currentCanvas = new Canvas(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        CircularGradient gradient = new CircularGradient("10", "10", "2", "10", "10", "8");
        gradient.mColors = new int[] {Color.RED, Color.BLUE};
        gradient.mPositions = new float[] {0f, 1f};
        new CircularGradientFillStyle(gradient, true).drawTo(holder);

        Bitmap out = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawRect(0, 0, 20, 20, holder.fillPaint);
        // Both stop colours are opaque, so alpha 255 at (10, 10) shows that the fill paint left by
        // the style covers that pixel.
        assertEquals(255, Color.alpha(out.getPixel(10, 10)));
    }
}
