// Stand-in for com.huawei.carkit.base.car.impl.manager.HvacManager of the phone maker's car kit (carkit), which no registry serves:
// reads the car's climate control on the automotive path.
package com.huawei.carkit.base.car.impl.manager;

import com.huawei.carkit.support.api.exception.HwCarException;
import com.huawei.carkit.support.api.listener.AutomotiveHvacListener;

public interface HvacManager {
    boolean isHvacOn() throws HwCarException;

    float getSetPointTemp() throws HwCarException;

    float getEnvOutTemp() throws HwCarException;

    float getActualTemp() throws HwCarException;

    void registerListener(AutomotiveHvacListener listener) throws HwCarException;
}
