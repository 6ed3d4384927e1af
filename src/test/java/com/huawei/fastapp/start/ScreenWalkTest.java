package com.huawei.fastapp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.fastapp.app.management.ui.AboutActivity;
import com.huawei.fastapp.app.management.ui.SettingsActivity;
import com.huawei.fastapp.app.management.ui.WebSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * The walk from the start by touch on a 360 x 740 dp phone (1080 x 2220 px): the launcher, its button that picks a
 * file, its overflow menu, Settings, About and Web settings. On each screen every shown view that code uses (one
 * with a click listener, or a text with words) has a size, lies on the screen, and a touch at its centre reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class ScreenWalkTest {

    @Test
    public void walkFromStartByTouch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity start = Robolectric.buildActivity(cls,
                new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(app, name))).setup().get();
        ShadowLooper.idleMainLooper();
        View startRoot = start.getWindow().getDecorView();
        check(startRoot);

        touch(find(startRoot, "Load app from storage"));
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertNotNull("the button started nothing", pick);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        touch(find(startRoot, null));
        List<View> windows = windows();
        View popup = windows.get(windows.size() - 1);
        assertTrue("no menu window", popup != startRoot);
        check(popup);
        Host host = new Host();
        Activity settings = walk(host, start, find(popup, "Settings"), SettingsActivity.class);
        View settingsRoot = settings.getWindow().getDecorView();
        walk(host, settings, find(settingsRoot, "About"), AboutActivity.class).onBackPressed();
        walk(host, settings, find(settingsRoot, "Web settings"), WebSettingsActivity.class);
    }

    /** Touches the target, follows to the screen it opens, which must be the expected one, and checks that. */
    private static Activity walk(Host host, Activity from, View target, Class<?> expected) throws Exception {
        touch(target);
        Activity shown = host.follow(from, 5000);
        assertTrue("not " + expected.getSimpleName() + ": " + shown, expected.isInstance(shown));
        check(shown.getWindow().getDecorView());
        return shown;
    }

    /** Every shown view of the window that code uses has a size, lies on the screen and is reached by a touch. */
    private static void check(View root) {
        List<View> used = shown(root, true);
        assertTrue("nothing shown in " + root, !used.isEmpty());
        for (View v : used) {
            int[] at = new int[2];
            int[] in = new int[2];
            v.getLocationOnScreen(at);
            v.getLocationInWindow(in);
            String what = describe(v) + " [" + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight() + "]";
            assertTrue(what + " has no size", v.getWidth() > 0 && v.getHeight() > 0);
            assertTrue(what + " is off the screen", at[0] >= 0 && at[1] >= 0 && at[0] + v.getWidth() <= 1080
                    && at[1] + v.getHeight() <= 2220);
            View hit = topmost(root, in[0] + v.getWidth() / 2, in[1] + v.getHeight() / 2, 0, 0);
            boolean reached = hit != null && (inside(hit, v) || (hit.isClickable() && inside(v, hit)));
            assertTrue(what + " is not reached by a touch, which lands on " + describe(hit), reached);
        }
    }

    /** The shown views under v: all, or (used) those that code uses, with a click listener or a text with words. */
    private static List<View> shown(View v, boolean used) {
        List<View> views = new ArrayList<>();
        if (v.getVisibility() == View.VISIBLE) {
            if (!used || v.hasOnClickListeners() || (v instanceof TextView && ((TextView) v).getText().length() > 0)) {
                views.add(v);
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                views.addAll(shown(((ViewGroup) v).getChildAt(i), used));
            }
        }
        return views;
    }

    /** The topmost shown view under the point (px in the window), as touch dispatch finds it: last child first. */
    private static View topmost(View v, int x, int y, int left, int top) {
        left += v.getLeft();
        top += v.getTop();
        if (v.getVisibility() != View.VISIBLE || x < left || y < top || x >= left + v.getWidth() || y >= top + v.getHeight()) {
            return null;
        }
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View hit = topmost(((ViewGroup) v).getChildAt(i), x, y, left - v.getScrollX(), top - v.getScrollY());
            if (hit != null) {
                return hit;
            }
        }
        return v;
    }

    private static boolean inside(View v, View outer) {
        return v == outer || (v.getParent() instanceof View && inside((View) v.getParent(), outer));
    }

    /** The shown view of the window with these words, or (words null) the overflow menu button. */
    private static View find(View root, String words) {
        for (View v : shown(root, false)) {
            if (words == null ? v.getClass().getSimpleName().equals("OverflowMenuButton")
                    : v instanceof TextView && ((TextView) v).getText().toString().equals(words)) {
                return v;
            }
        }
        throw new AssertionError("not shown: " + (words == null ? "the overflow menu button" : words));
    }

    /** A finger's tap at the view's centre, dispatched to its window's root view. */
    private static void touch(View target) {
        int[] in = new int[2];
        target.getLocationInWindow(in);
        float x = in[0] + target.getWidth() / 2f;
        float y = in[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        target.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        target.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // the time a tap takes, for the pressed state and the click that a list posts after it
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** The shown windows (their root views), as WindowManagerGlobal holds them, last on top. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return ((List<View>) views.get(global.getMethod("getInstance").invoke(null))).stream()
                .filter(v -> v.isAttachedToWindow() && v.getVisibility() == View.VISIBLE).collect(Collectors.toList());
    }

    private static String describe(View v) {
        return v == null ? "nothing" : v.getClass().getSimpleName()
                + (v.getId() >= 0x01000000 ? " " + v.getResources().getResourceEntryName(v.getId()) : "")
                + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "");
    }
}
