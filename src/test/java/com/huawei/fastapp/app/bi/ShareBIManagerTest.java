package com.huawei.fastapp.app.bi;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A share reported with the "other" source goes through without a crash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareBIManagerTest {
    @Test
    public void shareFromOtherSourceIsReportedWithoutCrash() {
        Application app = RuntimeEnvironment.getApplication();
        new ShareBIManager().reportWithPackage(app, "com.example.notes", ShareBIManager.SRC_OTHER);
    }
}
