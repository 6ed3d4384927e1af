/*
 * Builds RpkLoaderActivityEntry0 under a plain Application, clears its intent before onCreate, and
 * checks that the activity finishes itself during create.
 */
package com.huawei.fastapp.app.processManager;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A loader entry started without an intent closes quietly instead of crashing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RpkLoaderEntryNullIntentTest {
    @Test
    public void entryWithoutIntentFinishes() {
        ActivityController<RpkLoaderActivityEntry0> controller =
                Robolectric.buildActivity(RpkLoaderActivityEntry0.class);
        // Must come before create so onCreate sees no intent; the controller otherwise attaches a
        // default one.
        controller.get().setIntent(null);

        RpkLoaderActivityEntry0 entry = controller.create().get();

        assertTrue(entry.isFinishing());
    }
}
