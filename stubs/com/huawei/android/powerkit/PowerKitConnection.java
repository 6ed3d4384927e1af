// Stands in for the maker's OS extras (com.huawei.android.*), answering as a plain device that is not the maker's: powerkit.PowerKitConnection, told whether the power service connected.
package com.huawei.android.powerkit;

public interface PowerKitConnection {
    void onServiceConnected();

    void onServiceDisconnected();
}
