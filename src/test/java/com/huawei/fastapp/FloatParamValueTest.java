package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FloatParamValueTest {
    /**
     * With no provider set, a float setting gives its default.
     */
    @Test
    public void floatSettingGivesItsDefault() {
        assertEquals(Float.valueOf(1.5f), GservicesValue.defineFloat("scale", 1.5f).get());
    }
}
