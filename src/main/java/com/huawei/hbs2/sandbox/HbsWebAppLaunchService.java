/*
 * A Service with no binding interface: onBind returns null, so binding clients get no IBinder. The
 * nested subclasses add nothing of their own, and each is a separate Service class that can be
 * declared as its own component.
 */
package com.huawei.hbs2.sandbox;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class HbsWebAppLaunchService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static class LauncherInstance0 extends HbsWebAppLaunchService {}

    public static class LauncherInstance1 extends HbsWebAppLaunchService {}

    public static class LauncherInstance2 extends HbsWebAppLaunchService {}

    public static class LauncherInstance3 extends HbsWebAppLaunchService {}

    public static class LauncherInstance4 extends HbsWebAppLaunchService {}

    public static class LauncherInstance5 extends HbsWebAppLaunchService {}

    public static class LauncherInstanceH5 extends HbsWebAppLaunchService {}
}
