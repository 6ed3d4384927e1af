package com.huawei.fastapp;

import android.provider.Settings;

/**
 * The manifest's Application as a set-up phone runs it: Robolectric uses this Test-named subclass in
 * its place, and the device's first-run setup is marked done (Settings.Global.DEVICE_PROVISIONED), as
 * on a phone past its setup wizard, before FastApplication.onCreate reads it.
 */
public class TestFastApplication extends FastApplication {
    @Override
    public void onCreate() {
        Settings.Global.putInt(getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        super.onCreate();
    }
}
