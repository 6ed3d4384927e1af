package com.huawei.fastapp;

import android.content.Context;

public class PlayServicesInstaller {
    public static class InstallListener {
    }

    public static Object apiAvailability;

    public static void installIfNeeded(Context arg0) {
    }

}
