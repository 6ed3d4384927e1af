// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry). This device has no HiAI service: plugin load callback.
package com.huawei.hiai.pdk.pluginservice;

import android.os.RemoteException;

public interface ILoadPluginCallback {
    void onResult(int resultCode) throws RemoteException;
}
