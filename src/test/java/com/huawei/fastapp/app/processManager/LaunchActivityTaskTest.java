package com.huawei.fastapp.app.processManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.fastapp.app.RpkRunnerActivity;
import com.huawei.fastapp.utils.ProcessUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Running an app: the runner hands the package to the launch task, which picks a free launcher
 * process and starts that slot's loader entry with the app's load data.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTaskTest {
    @Test
    public void runnerStartsTheLoaderEntryOfAFreeSlot() throws Exception {
        Intent run = new Intent();
        run.putExtra("packagename", "com.example.news");
        run.putExtra("rpk_load_path", "/data/rpks/com.example.news.rpk");
        Robolectric.buildActivity(RpkRunnerActivity.class, run).create();

        Application app = RuntimeEnvironment.getApplication();
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            ShadowLooper.idleMainLooper();
            started = shadowOf(app).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull("no loader entry was started", started);
        // slot 0's loader activity, as the build mode chose it when ProcessUtils loaded
        assertEquals(ProcessUtils.getLoaderActivityClass(ProcessUtils.LAUNCHER_0).getName(),
                started.getComponent().getClassName());
        assertEquals("com.example.news", started.getStringExtra("rpk_load_package"));

        // the user has not agreed yet: slot 0's entry asks first
        RpkLoaderActivityEntry0 entry = Robolectric.buildActivity(RpkLoaderActivityEntry0.class, started).create().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(com.huawei.fastapp.app.protocol.ProtocolActivity.class.getName(), next.getComponent().getClassName());
    }
}
