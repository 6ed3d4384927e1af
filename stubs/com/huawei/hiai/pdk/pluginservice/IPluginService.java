// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry). This device has no HiAI service: plugin service interface; no instance exists on this device.
package com.huawei.hiai.pdk.pluginservice;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

public interface IPluginService {
    boolean isOpen(int apiId) throws RemoteException;

    int checkPluginInstalled(List<PluginRequest> requests) throws RemoteException;

    void downloadInstallPlugin(List<PluginRequest> requests, String packageName, ILoadPluginCallback callback)
            throws RemoteException;

    void startInstallPlugin(List<PluginRequest> requests, String packageName, ILoadPluginCallback callback)
            throws RemoteException;

    String getSplitBinderName(int apiId) throws RemoteException;

    IBinder getSplitBinder(int apiId) throws RemoteException;

    String getPluginName(int apiId) throws RemoteException;

    abstract class Stub extends android.os.Binder implements IPluginService {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.pluginservice.IPluginService";

        /** The service in this process, if any; a remote binder gives none (this device has no HiAI service). */
        public static IPluginService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            android.os.IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPluginService ? (IPluginService) local : null;
        }
    }
}
