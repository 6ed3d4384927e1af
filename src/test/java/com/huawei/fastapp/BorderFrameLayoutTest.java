/*
 * Gives a BorderFrameLayout a ShadowConfig with only a left padding and no background, and places
 * it in a 100 by 50 FrameLayout. It then measures, lays out and draws the parent into a bitmap,
 * and checks that the layout's own onDraw ran.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A border given to a layout without a background is painted when its parent draws.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BorderFrameLayoutTest {
    @Test
    public void borderWithoutBackgroundIsDrawn() {
        // A one-element array, because the anonymous subclass can capture only effectively final
        // locals but has to set the flag.
        boolean[] drawn = {false};
        BorderFrameLayout layout = new BorderFrameLayout(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onDraw(Canvas canvas) {
                // super.onDraw runs first so the layout paints as it normally would before the
                // flag is set.
                super.onDraw(canvas);
                drawn[0] = true;
            }
        };
        layout.applyAttribute(new ShadowConfig.Builder().setPaddingLeft(4f).build(), false);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(layout, new FrameLayout.LayoutParams(100, 50));
        // Measure and layout give the child its 100 by 50 bounds before the parent draws.
        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 50);
        parent.draw(new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        // Android skips onDraw for a view marked as not drawing itself, as a ViewGroup is by
        // default, so a set flag shows the border made the layout draw.
        assertTrue(drawn[0]);
    }
}
