package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPrefStringTest {
    /**
     * With no provider set, a string setting gives its default.
     */
    @Test
    public void stringSettingGivesItsDefault() {
        assertEquals("https://example.com", GservicesValue.defineString("url", "https://example.com").get());
    }
}
