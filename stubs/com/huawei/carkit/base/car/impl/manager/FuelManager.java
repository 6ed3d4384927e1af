// Stand-in for com.huawei.carkit.base.car.impl.manager.FuelManager of the phone maker's car kit (carkit), which no registry serves:
// reads the car's fuel and battery on the automotive path.
package com.huawei.carkit.base.car.impl.manager;

import com.huawei.carkit.support.api.exception.HwCarException;
import com.huawei.carkit.support.api.listener.AutomotiveFuelListener;

public interface FuelManager {
    boolean isFuelLevelLow() throws HwCarException;

    float getFuelLevel() throws HwCarException;

    float getEvBatteryLevel() throws HwCarException;

    float getFuelCapacity() throws HwCarException;

    float getEvBatteryCapacity() throws HwCarException;

    float getAverageConsumption() throws HwCarException;

    int[] getFuelType() throws HwCarException;

    boolean isEvChargePortOpen() throws HwCarException;

    boolean isEvChargePortConnected() throws HwCarException;

    int getFuelPercentageLevel() throws HwCarException;

    void registerListener(AutomotiveFuelListener listener) throws HwCarException;
}
