/*
 * Checks the real application start and the launcher list together. No application override is
 * configured, so Robolectric uses the manifest's Application, which must have registered the
 * system.storage module. One usage record is written, the launcher activity is set up, and the
 * test polls until a row shows the app name. It then checks that the list is visible and the empty
 * view is gone. The shows and contains helpers build each adapter row and search its view tree for
 * a TextView with the exact text.
 */
package com.huawei.fastapp.app.management.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.weex.R;
import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.FastApplication;
import com.taobao.weex.bridge.WXModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * The start: the manifest's Application runs its initialisation, and the launcher screen lists the
 * apps the user has run (read from the installed-apps table on a pool thread).
 */
@RunWith(RobolectricTestRunner.class)
public class FastAppCenterActivityTest {
    @Test
    public void launcherShowsTheAppList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // There is no @Config application here, so this instance comes from the manifest.
        assertTrue(app instanceof FastApplication);
        assertTrue(WXModuleManager.hasModule("system.storage"));

        AppUsageInfo info = new AppUsageInfo();
        info.setPackageName("com.example.game");
        info.setAppName("Example Game");
        info.setIconPath("/data/icons/com.example.game.png");
        info.setLastUseTime(1L);
        new FastAppDBManager(app).updateAppInfoList(Collections.singletonList(info));

        FastAppCenterActivity activity = Robolectric.buildActivity(FastAppCenterActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.use_history_lv);
        // Up to 100 rounds of a 50 ms sleep followed by a main-looper idle, so that a list filled
        // off the main thread can reach the UI.
        for (int i = 0; i < 100 && !shows(list, "Example Game"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(shows(list, "Example Game"));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_no_record).getVisibility());
    }

    private static boolean shows(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        // A null adapter, before the list is filled, counts as not showing the text.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (contains(adapter.getView(i, null, list), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(View view, String text) {
        // contentEquals compares the TextView's CharSequence exactly, with no toString needed.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Searches the children depth first, and the first match ends the search.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
