/*
 * Gives ProcessManager a fake list of running processes and records, runs it, and captures the
 * process name and new flag it reports through onProcessFlagChanged. The run helper adds both a
 * running process LAUNCHER plus slot, with pid 100 plus slot, and a record tying the package to
 * it. starting maps process names to packages whose process is up but has no record. choose
 * installs the running list into the shadow ActivityManager before each run, so later run calls
 * change later choices.
 */
package com.huawei.fastapp.app.processManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.huawei.fastapp.AppProcessInfo;
import com.huawei.fastapp.AppProcessRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Choosing the launcher process for an app: its own running process first, else a free slot,
 * else the first recorded process is reused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProcessManagerTest {
    /**
     * The slot number is appended to this prefix, e.g. slot 2 gives LAUNCHER + "2".
     */
    private static final String LAUNCHER = "com.huawei.fastapp.app.launcher";

    private final List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();

    private final List<AppProcessRecord> records = new ArrayList<>();

    private final Map<String, String> starting = new HashMap<>();

    /**
     * Set by the listener; they keep their previous values if the listener is not called.
     */
    private String chosen;

    private boolean chosenIsNew;

    @Test
    public void runningAppKeepsItsProcess() {
        run("com.example.other", 0);
        run("com.example.news", 2);

        assertEquals(LAUNCHER + "2", choose("com.example.news"));
        assertEquals(true, chosenIsNew);
    }

    @Test
    public void freeSlotsFirstThenTheFirstRecordIsReused() {
        run("com.example.a", 0);
        assertEquals(LAUNCHER + "1", choose("com.example.new"));
        assertEquals(true, chosenIsNew);

        // With slot 0 this makes slots 0 to 5 all run an app; the expected answer is slot 0, the
        // first record, with the new flag false.
        for (int slot = 1; slot < 6; slot++) {
            run("com.example.app" + slot, slot);
        }
        assertEquals(LAUNCHER + "0", choose("com.example.new"));
        assertEquals(false, chosenIsNew);
    }

    @Test
    public void slotStillStartingForAnotherAppIsNotChosen() {
        run("com.example.other", 2);
        // Slot 0's process is up but its app has not attached a record yet.
        ActivityManager.RunningAppProcessInfo startingSlot = new ActivityManager.RunningAppProcessInfo();
        startingSlot.processName = LAUNCHER + "0";
        startingSlot.pid = 100;
        running.add(startingSlot);
        // Slot 0 is claimed for another package, so the expected choice moves on to slot 1.
        starting.put(LAUNCHER + "0", "com.example.first");

        assertEquals(LAUNCHER + "1", choose("com.example.second"));
        assertEquals(true, chosenIsNew);
    }

    private void run(String packageName, int slot) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = LAUNCHER + slot;
        info.pid = 100 + slot;
        running.add(info);
        AppProcessRecord record = new AppProcessRecord();
        record.setPackageName(packageName);
        record.setProcessName(info.processName);
        record.setProcessId(info.pid);
        records.add(record);
    }

    /**
     * The records go in as a copy, so ProcessManager's changes to its list don't touch the test's;
     * the starting map is shared.
     */
    private String choose(String packageName) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(running);
        new ProcessManager(context, packageName, new ProcessStateListener() {
            @Override
            public void onProcessAttached(AppProcessInfo processInfo) {
            }

            @Override
            public void onProcessFlagChanged(String processName, boolean isNew) {
                chosen = processName;
                chosenIsNew = isNew;
            }

            @Override
            public void onProcessMessage(String appName, String action) {
            }
        }, new ArrayList<>(records), starting).run();
        return chosen;
    }
}
