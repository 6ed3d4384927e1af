// Stand-in for com.huawei.carkit.base.car.core.service.proxy.DiagnosticServiceProxy of the phone maker's car kit (carkit), which no
// registry serves: the V1 diagnostic service of the car kit app; fails as a device without that service.
package com.huawei.carkit.base.car.core.service.proxy;

import android.os.RemoteException;

import com.huawei.carkit.support.api.exception.HwCarException;
import com.huawei.carkit.support.api.listener.stub.DiagnosticListenerStub;

public class DiagnosticServiceProxy extends BaseServiceProxy {
    public int getAlarmEvent() throws HwCarException {
        throw notConnected();
    }

    public int getFuelLevelLowState() throws HwCarException {
        throw notConnected();
    }

    public void registerListener(DiagnosticListenerStub listener) throws RemoteException {
        throw notConnected();
    }
}
