/*
 * Makes the menu show its status icon by registering a MediaRecorder with RecordingTracker and
 * setting a top page in AppRuntime. It then reads the private fadeInAnimator of the private
 * statusView through reflection and checks that onPause pauses it and onResume resumes it. Both
 * registrations live in singletons that outlive the test, so tearDown releases the menu and undoes
 * them.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.app.Activity;
import android.media.MediaRecorder;

import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.RecordingTracker;
import com.huawei.fastapp.core.RuntimeAppInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The menu's status icon (shown while recording or locating) stops with the screen's pause and animates
 * again on its resume.
 */
@RunWith(RobolectricTestRunner.class)
public class UniMenuDialogTest {
    /**
     * One instance is used for both addRecorder and removeRecorder, so tearDown removes the same
     * object the test added.
     */
    private final MediaRecorder recorder = new MediaRecorder();

    private UniMenuDialog menu;

    @After
    public void tearDown() {
        if (menu != null) {
            menu.release();
        }
        RecordingTracker.INSTANCE.removeRecorder(recorder);
        AppRuntime.INSTANCE.setTopPage(null);
    }

    @Test
    public void statusIconPausesOnPauseAndAnimatesOnResume() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RuntimeAppInfo app = new RuntimeAppInfo();
        app.setPackageName("com.example.app");
        app.setName("Example");
        AppRuntime.INSTANCE.setTopPage(app);
        RecordingTracker.INSTANCE.addRecorder(recorder);
        menu = new UniMenuDialog(activity, false, "");
        menu.show();
        // Two reflective reads: statusView from the menu, then fadeInAnimator from that view.
        // Field.get throws IllegalArgumentException unless statusView is an ImageFrameAnimator.
        Animator fadeIn = (Animator) field(ImageFrameAnimator.class, "fadeInAnimator")
                .get(field(UniMenuDialog.class, "statusView").get(menu));
        assertTrue(fadeIn.isRunning());

        menu.onPause();
        assertTrue("not paused on pause", fadeIn.isPaused());
        menu.onResume();
        assertTrue("paused on resume", !fadeIn.isPaused());
    }

    /**
     * getDeclaredField finds only fields declared by that exact class, not inherited ones, so
     * callers pass the declaring class.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
