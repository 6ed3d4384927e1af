/*
 * Keeps one shared application and protocol handler, set through init on INSTANCE, and routes
 * protocol questions to that handler. The protocol calls reach the handler only when it is an
 * ActivityLauncher. Before init, or with another handler type, they fall back to fixed answers:
 * the protocol is not required but counts as accepted, nothing is shown, and the given intent
 * comes back unchanged. The foreground and background checks need only a non-null handler and
 * return true until one is set. isSetupRequired is independent of this state and reads the global
 * device_provisioned setting.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.app.processManager.LaunchActivityTask.LaunchCallback;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

public class ProtocolUtils {
    private static final String LOG_TAG = "ProtocolUtils";

    public static final ProtocolUtils INSTANCE = new ProtocolUtils();

    private Application application;

    private PluginBase protocolHandler;

    public void init(Application application, PluginBase pluginBase) {
        this.application = application;
        this.protocolHandler = pluginBase;
    }

    public boolean isProtocolRequired() {
        return this.application != null && this.protocolHandler instanceof ActivityLauncher ? ((ActivityLauncher) this.protocolHandler).isAvailable(this.application) : false;
    }

    public boolean isProtocolAccepted() {
        return this.application != null && this.protocolHandler instanceof ActivityLauncher ? ((ActivityLauncher) this.protocolHandler).isSupported(this.application) : true;
    }

    public void showProtocol(LaunchCallback launchCallback) {
        if (this.application != null && this.protocolHandler instanceof ActivityLauncher) {
            ((ActivityLauncher) this.protocolHandler).launch(this.application, launchCallback);
        }
    }

    public Intent getProtocolIntent(String str, Intent intent) {
        return (this.application == null || !(this.protocolHandler instanceof ActivityLauncher)) ? intent : ((ActivityLauncher) this.protocolHandler).createIntent(this.application, str, intent);
    }

    /**
     * The foreground check uses the caller's context, while the background check uses the stored
     * application.
     */
    public boolean checkProtocolForeground(Context context, LaunchCallback launchCallback) {
        if (this.application == null || this.protocolHandler == null) {
            return true;
        }
        FastLogUtils.d(LOG_TAG, "checkProtocolForeground");
        return this.protocolHandler.checkForeground(context, launchCallback);
    }

    public boolean checkProtocolBackground() {
        if (this.application == null || this.protocolHandler == null) {
            return true;
        }
        FastLogUtils.d(LOG_TAG, "checkProtocolBackground");
        return this.protocolHandler.checkBackground(this.application);
    }

    /**
     * A missing setting defaults to 0, so the device then counts as not provisioned and
     * isSetupRequired returns true.
     */
    private static boolean isDeviceProvisioned(@NonNull Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "device_provisioned", 0) == 1;
    }

    public static boolean isSetupRequired(@NonNull Context context) {
        return !isDeviceProvisioned(context);
    }
}
