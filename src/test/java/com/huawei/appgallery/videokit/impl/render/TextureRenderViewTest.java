/*
 * Sets a 1920x1080 video size and measures the view, then sets 1280x1080 and measures again with
 * the same specs. Both times it checks that the measured height follows the current video's aspect
 * ratio.
 */
package com.huawei.appgallery.videokit.impl.render;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A new video size is taken even when one side matches the old size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TextureRenderViewTest {

    @Test
    public void newSizeWithSameHeightChangesMeasuredHeight() {
        TextureRenderView view = new TextureRenderView(RuntimeEnvironment.getApplication(), null);
        view.setCenterCrop(false);
        // Width is exactly 1000 and height is at most 1000, so with center crop off the height
        // comes from the aspect ratio: 1000*1080/1920 = 562.5, cut to 562.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);

        view.setVideoSize(1920, 1080);
        view.measure(widthSpec, heightSpec);
        assertEquals(562, view.getMeasuredHeight());

        // Only the video width changes while 1080 stays the same; 1000*1080/1280 = 843.75, cut to
        // 843, whereas a size that was not taken would leave 562.
        view.setVideoSize(1280, 1080);
        view.measure(widthSpec, heightSpec);
        assertEquals(843, view.getMeasuredHeight());
    }
}
