// Stand-in for com.huawei.carkit.base.car.impl.manager.CabinManager of the phone maker's car kit (carkit), which no registry serves:
// reads the car's doors, windows, lights and seats on the automotive path.
package com.huawei.carkit.base.car.impl.manager;

import com.huawei.carkit.support.api.exception.HwCarException;
import com.huawei.carkit.support.api.listener.AutomotiveCabinListener;

public interface CabinManager {
    boolean isDoorLocked(int area) throws HwCarException;

    int getDoorMove(int area) throws HwCarException;

    int getHeadLightState() throws HwCarException;

    boolean isWindowLocked(int area) throws HwCarException;

    int getWindowMove(int area) throws HwCarException;

    boolean isSeatBeltBuckled(int area) throws HwCarException;

    int getHvacSeatTemperature(int area) throws HwCarException;

    int getHvacSeatVentilation(int area) throws HwCarException;

    void registerListener(AutomotiveCabinListener listener) throws HwCarException;
}
