// Stand-in for com.huawei.carkit.base.car.core.service.callback.ServiceConnectionCallback of the phone maker's car kit (carkit),
// which no registry serves: told when a V1 car service binds or unbinds.
package com.huawei.carkit.base.car.core.service.callback;

import android.content.ComponentName;

public interface ServiceConnectionCallback {
    void onServiceConnected(ComponentName name);

    void onServiceDisconnected(ComponentName name);
}
