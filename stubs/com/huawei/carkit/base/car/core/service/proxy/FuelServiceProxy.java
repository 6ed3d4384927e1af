// Stand-in for com.huawei.carkit.base.car.core.service.proxy.FuelServiceProxy of the phone maker's car kit (carkit), which no
// registry serves: the V1 fuel service of the car kit app; fails as a device without that service.
package com.huawei.carkit.base.car.core.service.proxy;

import android.os.RemoteException;

import com.huawei.carkit.support.api.exception.HwCarException;
import com.huawei.carkit.support.api.listener.stub.FuelListenerStub;

public class FuelServiceProxy extends BaseServiceProxy {
    public int getFuelType() throws HwCarException {
        throw notConnected();
    }

    public int getFuelPercentageLevel() throws HwCarException {
        throw notConnected();
    }

    public void registerListener(FuelListenerStub listener) throws RemoteException {
        throw notConnected();
    }
}
