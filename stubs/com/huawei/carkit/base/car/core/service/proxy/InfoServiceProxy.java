// Stand-in for com.huawei.carkit.base.car.core.service.proxy.InfoServiceProxy of the phone maker's car kit (carkit), which no
// registry serves: the V1 info service of the car kit app; fails as a device without that service.
package com.huawei.carkit.base.car.core.service.proxy;

import android.os.RemoteException;

import com.huawei.carkit.support.api.exception.HwCarException;

public class InfoServiceProxy extends BaseServiceProxy {
    public String getVin() throws HwCarException {
        throw notConnected();
    }

    public String getModel() throws HwCarException {
        throw notConnected();
    }
}
