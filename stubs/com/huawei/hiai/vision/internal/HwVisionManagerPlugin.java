// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry). This device has no HiAI service: the plugin manager finds no plugin service, so init fails and every lookup gives null.
package com.huawei.hiai.vision.internal;

import android.content.Context;
import android.os.IBinder;

import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.hiai.vision.common.ConnectionCallback;

public final class HwVisionManagerPlugin {
    private static final HwVisionManagerPlugin INSTANCE = new HwVisionManagerPlugin();

    private HwVisionManagerPlugin() {
    }

    public static HwVisionManagerPlugin getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, ConnectionCallback callback) {
        return false;
    }

    public void destroy() {
    }

    public IPluginService getPluginService() {
        return null;
    }

    public ClassLoader getRemoteClassLoader(int apiId) {
        return null;
    }

    public IBinder getHealthService() {
        return null;
    }

    public Context getRemoteContext() {
        return null;
    }
}
