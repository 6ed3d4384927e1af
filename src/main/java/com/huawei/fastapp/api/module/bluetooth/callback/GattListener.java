/*
 * Callback contract for GATT connection lifecycle events. GattReceiver passes address strings, and
 * a service list for discovery.
 */
package com.huawei.fastapp.api.module.bluetooth.callback;

public interface GattListener {
    public void onConnected(Object device);

    public void onDisconnected(Object device);

    public void onConnecting(Object device);

    public void onConnectFailed(Object device);

    public void onServicesDiscovered(Object device);
}
