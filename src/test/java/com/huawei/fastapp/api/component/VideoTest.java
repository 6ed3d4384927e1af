/*
 * Creates a Video component under a RootComponent on a plain WXSDKInstance attached to a
 * Robolectric activity. It then calls requestFullscreen and checks the orientation the activity
 * was asked for.
 */
package com.huawei.fastapp.api.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.RootComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A video asked by the script to go full screen takes the whole screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Test
    public void requestFullscreenOnAPlainInstanceEntersFullScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKInstance instance = new WXSDKInstance(activity);
        RootComponent root = new RootComponent(instance, "_root", null);
        Video video = new Video(instance, "video", root);
        // The view is created first, so requestFullscreen acts on a component that already has its
        // view.
        video.createView();

        // The cast fixes the argument's compile-time type as Object, which picks the
        // requestFullscreen method that takes Object; the options object is empty.
        video.requestFullscreen((Object) new JSONObject());

        // Full screen is observed through the activity's requested orientation: sensor landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }
}
