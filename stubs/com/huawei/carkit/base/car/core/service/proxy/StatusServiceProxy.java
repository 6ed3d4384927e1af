// Stand-in for com.huawei.carkit.base.car.core.service.proxy.StatusServiceProxy of the phone maker's car kit (carkit), which no
// registry serves: the V1 status service of the car kit app; fails as a device without that service.
package com.huawei.carkit.base.car.core.service.proxy;

import android.os.RemoteException;

import com.huawei.carkit.support.api.exception.HwCarException;
import com.huawei.carkit.support.api.listener.stub.StatusListenerStub;
import com.huawei.carkit.support.v1.api.HwCarUxRestrictions2;

public class StatusServiceProxy extends BaseServiceProxy {
    public int getIgnitionState() throws HwCarException {
        throw notConnected();
    }

    public float getRangeRemaining() throws HwCarException {
        throw notConnected();
    }

    public HwCarUxRestrictions2 getCurrentUxRestrictions() throws HwCarException {
        throw notConnected();
    }

    public void registerListener(StatusListenerStub listener) throws RemoteException {
        throw notConnected();
    }
}
