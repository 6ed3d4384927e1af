// Stand-in for com.huawei.carkit.base.car.impl.manager.DiagnosticManager of the phone maker's car kit (carkit), which no registry serves:
// reads the car's diagnostic alarms on the automotive path.
package com.huawei.carkit.base.car.impl.manager;

import com.huawei.carkit.support.api.exception.HwCarException;
import com.huawei.carkit.support.api.listener.AutomotiveDiagnosticListener;

public interface DiagnosticManager {
    void registerListener(AutomotiveDiagnosticListener listener) throws HwCarException;
}
