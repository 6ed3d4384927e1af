/*
 * Loads a file URI that does not exist into an ImageView with clearing turned on, then polls until
 * the loaded listener has been called. It checks the listener was called exactly once and that it
 * received null.
 */
package com.huawei.appgallery.imageloader.impl.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.fastapp.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A load that asks for its task to be cleared on failure tells its listener of the failure and clears the task.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageUtilsTest {

    @Test
    public void failedLoadWithClearReportsNull() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        ImageView view = new ImageView(context);
        List<Object> results = new ArrayList<>();
        ImageUtils.asyncLoadImage("file:///no/such/picture.png", new ImageBuilder.Builder()
                .setImageView(view)
                .setNeedClear(true)
                .setImageLoadedListener(results::add)
                .build());

        // The result may arrive on another thread or be posted to the paused main looper, so the
        // loop sleeps and drains the looper until a result shows up or 20 seconds pass; a timeout
        // leaves the list empty and the size check fails.
        long end = System.currentTimeMillis() + 20000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last idle runs anything posted after the first result, so a second callback would
        // show up as a size of 2.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals(null, results.get(0));
    }
}
