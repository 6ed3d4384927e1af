/*
 * Same check for RpkLoaderH5Activity, with no application override, so the manifest's application
 * is used.
 */
package com.huawei.fastapp.app.processManager;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The H5 loader started without an intent closes quietly instead of crashing.
 */
@RunWith(RobolectricTestRunner.class)
public class RpkLoaderH5NullIntentTest {
    @Test
    public void loaderWithoutIntentFinishes() {
        ActivityController<RpkLoaderH5Activity> controller =
                Robolectric.buildActivity(RpkLoaderH5Activity.class);
        // Cleared after the controller attaches its default intent and before create, so onCreate
        // reads null.
        controller.get().setIntent(null);

        RpkLoaderH5Activity loader = controller.create().get();

        assertTrue(loader.isFinishing());
    }
}
