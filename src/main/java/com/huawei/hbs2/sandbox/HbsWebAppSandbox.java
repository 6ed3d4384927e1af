/*
 * A bound Service that hands each client the SandboxBinder it holds. The nested empty subclasses
 * give separately declarable service classes that behave identically.
 */
package com.huawei.hbs2.sandbox;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class HbsWebAppSandbox extends Service {
    /**
     * Created once per service instance, so every client bound to the same instance shares this
     * binder and any state it keeps.
     */
    private final SandboxBinder binder = new SandboxBinder();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    public static class SandboxInstance0 extends HbsWebAppSandbox {}

    public static class SandboxInstance1 extends HbsWebAppSandbox {}

    public static class SandboxInstance2 extends HbsWebAppSandbox {}

    public static class SandboxInstance3 extends HbsWebAppSandbox {}

    public static class SandboxInstance4 extends HbsWebAppSandbox {}

    public static class SandboxInstance5 extends HbsWebAppSandbox {}

    public static class SandboxInstanceH5 extends HbsWebAppSandbox {}

    public static class SandboxInstanceDefault extends HbsWebAppSandbox{}

}
