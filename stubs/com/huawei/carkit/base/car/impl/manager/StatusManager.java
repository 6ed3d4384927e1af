// Stand-in for com.huawei.carkit.base.car.impl.manager.StatusManager of the phone maker's car kit (carkit), which no registry serves:
// reads the car's driving status on the automotive path.
package com.huawei.carkit.base.car.impl.manager;

import com.huawei.carkit.support.api.entity.HwCarUxRestrictions;
import com.huawei.carkit.support.api.exception.HwCarException;
import com.huawei.carkit.support.api.listener.AutomotiveStatusListener;

public interface StatusManager {
    int getIgnitionState() throws HwCarException;

    int getDrivingState() throws HwCarException;

    boolean isParkingBrakeOn() throws HwCarException;

    float getOdometer() throws HwCarException;

    float getRangeRemaining() throws HwCarException;

    HwCarUxRestrictions getCurrentUxRestrictions() throws HwCarException;

    void registerListener(AutomotiveStatusListener listener) throws HwCarException;
}
