/*
 * Groups six empty subclasses of HbsWebAppSandbox, numbered 0 to 5. None of them adds behaviour,
 * so each differs from the base class only in its class name.
 */
package com.huawei.fastapp.app.plugin;

import com.huawei.hbs2.sandbox.HbsWebAppSandbox;

public class SandboxPlugins {
    public static class SandboxPlugin0 extends HbsWebAppSandbox {
    }

    public static class SandboxPlugin1 extends HbsWebAppSandbox {
    }

    public static class SandboxPlugin2 extends HbsWebAppSandbox {
    }

    public static class SandboxPlugin3 extends HbsWebAppSandbox {
    }

    public static class SandboxPlugin4 extends HbsWebAppSandbox {
    }

    public static class SandboxPlugin5 extends HbsWebAppSandbox {
    }
}
