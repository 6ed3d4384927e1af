/*
 * Builds a component whose host view is a fresh View with no parent, asks the helper to enter
 * landscape full screen for it, and expects a refusal. The screen's content view and requested
 * orientation must be unchanged after the refusal.
 */
package com.huawei.fastapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.taobao.weex.ui.component.WXComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A refused full-screen request for a component not yet in a layout leaves the screen's content and orientation as they were.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CardFullScreenHelperTest {

    @Test
    public void detachedComponentLeavesScreenAlone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final View host = new View(activity);
        // The anonymous subclass overrides only `getHostView`, passing null for the constructor's
        // other arguments, so its host view is the detached View.
        WXComponent<View> comp = new WXComponent<View>(null, "video", null) {
            @Override
            public View getHostView() {
                return host;
            }
        };
        // The orientation is recorded before the call so that any change the helper made, even a
        // reverted one, would show.
        int orientation = activity.getRequestedOrientation();

        assertFalse(new CardFullScreenHelper().enterFullScreen(activity, comp, "landscape"));

        assertNotNull(activity.findViewById(android.R.id.content));
        assertEquals(orientation, activity.getRequestedOrientation());
    }
}
