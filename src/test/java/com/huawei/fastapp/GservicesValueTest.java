/*
 * Checks that settings defined with only a key and a default return that default from get() when
 * no value provider is set, for each of the five typed definers.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GservicesValueTest {
    /**
     * With no provider set, a setting of each type gives its default.
     */
    @Test
    public void eachSettingGivesItsDefaultWithoutProvider() {
        // get() returns a boxed value that is compared by equals with the boxed default, so the
        // float must come back as exactly 1.5f.
        assertEquals(Float.valueOf(1.5f), GservicesValue.defineFloat("scale", 1.5f).get());
        assertEquals("https://example.com", GservicesValue.defineString("url", "https://example.com").get());
        assertEquals(Integer.valueOf(3), GservicesValue.defineInteger("count", 3).get());
        assertEquals(Long.valueOf(7L), GservicesValue.defineLong("size", 7L).get());
        assertEquals(Boolean.TRUE, GservicesValue.defineBoolean("enabled", true).get());
    }
}
