/*
 * Checks `VersionUtils.isPlatformVersionSupported` at both sides of the platform version, in short
 * and long form.
 */
package com.huawei.fastapp.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A min platform version, short (1079) or long (1079000, 1078001) form, is compared with the platform's 1078.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VersionUtilsTest {

    @Test
    public void comparesShortAndLongVersionForms() {
        assertTrue(VersionUtils.isPlatformVersionSupported(1079));
        assertFalse(VersionUtils.isPlatformVersionSupported(1078));
        // Here 1078000 is treated like 1078 and 1079000 like 1079, while 1078001, just above
        // 1078000, is supported. The long form therefore keeps its full value in the comparison.
        assertFalse(VersionUtils.isPlatformVersionSupported(1078000));
        assertTrue(VersionUtils.isPlatformVersionSupported(1078001));
        assertTrue(VersionUtils.isPlatformVersionSupported(1079000));
    }
}
