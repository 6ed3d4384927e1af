/*
 * Initialises the AgreementUtil singleton with the application and an AgreementImpl, then changes
 * LOADER_REGION in FastAppPreferences and reads the resolved country and locale back. tearDown
 * calls setup(null, null) so the singleton does not carry this test's context into other tests.
 */
package com.huawei.fastapp.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.fastapp.app.permission.prefs.FastAppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The agreement's country and language follow the loader region setting: region 0 (default) is China, any other
 * region is overseas (US, en-rUS).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AgreementUtilTest {

    @After
    public void tearDown() {
        AgreementUtil.INSTANCE.setup(null, null);
    }

    @Test
    public void countryFollowsLoaderRegion() {
        Application app = RuntimeEnvironment.getApplication();
        FastAppPreferences prefs = FastAppPreferences.getInstance(app);
        // Removing the key makes the default region apply, which is expected to give China with a
        // Chinese locale.
        prefs.removeValue(FastAppPreferences.LOADER_REGION);
        AgreementUtil.INSTANCE.setup(app, new AgreementImpl());
        assertTrue(AgreementUtil.INSTANCE.isChinaCountry());
        assertTrue(AgreementUtil.INSTANCE.isChineseLocale());

        // The region is changed after setup, so the later asserts show that the region is read
        // again rather than cached at setup time.
        prefs.putInt(FastAppPreferences.LOADER_REGION, 1);
        // A Chinese locale is passed in, yet the overseas region still gives US and en-rUS: the
        // region wins over the requested locale.
        AgreementUtil.INSTANCE.setLocale("zh-CN");
        assertFalse(AgreementUtil.INSTANCE.isChinaCountry());
        assertEquals("US", AgreementUtil.INSTANCE.getResolvedCountry());
        assertEquals("en-rUS", AgreementUtil.INSTANCE.getLocale());
        // Clears the region so later tests that use the same preferences start from the default.
        prefs.removeValue(FastAppPreferences.LOADER_REGION);
    }
}
