// Stand-in for com.huawei.carkit.support.api.listener.stub.DiagnosticListenerStub of the phone maker's car kit (carkit), which no
// registry serves: receives the V1 diagnostic service's alarms and hands them, as the kit's events, to the app's listeners.
package com.huawei.carkit.support.api.listener.stub;

import com.huawei.carkit.support.api.entity.CarDiagnosticEvent;
import com.huawei.carkit.support.api.manager.registry.DiagnosticListenerRegistry;
import com.huawei.carkit.support.v1.api.listener.OnCarDiagnosticChangeListener;

public class DiagnosticListenerStub extends OnCarDiagnosticChangeListener.OnCarDiagnosticChangeListenerStub {
    @Override
    public void onAlarmEventChanged(int value, long timestamp) {
        DiagnosticListenerRegistry.getInstance().notifyChange(1, new CarDiagnosticEvent(1, timestamp, null, new int[]{value}, null));
    }
}
