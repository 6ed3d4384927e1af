package com.huawei.fastapp.app.bi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The open source of an app start, as the start report gives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppStartBIReporterTest {
    @Test
    public void aShortcutSourceIsReportedAsAShortcut() {
        AppStartBIReporter.getInstance().parseOpenSource("shortcut_api|News");
        assertEquals(BiConstants.SHORT_CUT_EVENT, AppStartBIReporter.getInstance().getStartSource());
    }
}
