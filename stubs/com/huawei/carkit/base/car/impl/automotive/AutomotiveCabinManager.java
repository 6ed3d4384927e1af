// Stand-in for com.huawei.carkit.base.car.impl.automotive.AutomotiveCabinManager of the phone maker's car kit (carkit), which no registry serves:
// reads the car's doors, windows, lights and seats from Android's car service through CarManager; without a connected car each call
// throws HwCarException, as on a device without a car.
package com.huawei.carkit.base.car.impl.automotive;

import android.car.VehiclePropertyIds;
import android.car.hardware.property.CarPropertyManager;

import com.huawei.carkit.base.car.impl.car.CarManager;
import com.huawei.carkit.base.car.impl.manager.CabinManager;
import com.huawei.carkit.support.api.exception.HwCarException;
import com.huawei.carkit.support.api.listener.AutomotiveCabinListener;

public class AutomotiveCabinManager implements CabinManager {
    @Override
    public boolean isDoorLocked(int area) throws HwCarException {
        return CarManager.getInstance().getPropertyManager().getBooleanProperty(VehiclePropertyIds.DOOR_LOCK, area);
    }

    @Override
    public int getDoorMove(int area) throws HwCarException {
        return CarManager.getInstance().getPropertyManager().getIntProperty(VehiclePropertyIds.DOOR_MOVE, area);
    }

    @Override
    public int getHeadLightState() throws HwCarException {
        return CarManager.getInstance().getPropertyManager().getIntProperty(VehiclePropertyIds.HEADLIGHTS_STATE, 0);
    }

    @Override
    public boolean isWindowLocked(int area) throws HwCarException {
        return CarManager.getInstance().getPropertyManager().getBooleanProperty(VehiclePropertyIds.WINDOW_LOCK, area);
    }

    @Override
    public int getWindowMove(int area) throws HwCarException {
        return CarManager.getInstance().getPropertyManager().getIntProperty(VehiclePropertyIds.WINDOW_MOVE, area);
    }

    @Override
    public boolean isSeatBeltBuckled(int area) throws HwCarException {
        return CarManager.getInstance().getPropertyManager().getBooleanProperty(VehiclePropertyIds.SEAT_BELT_BUCKLED, area);
    }

    @Override
    public int getHvacSeatTemperature(int area) throws HwCarException {
        return CarManager.getInstance().getPropertyManager().getIntProperty(VehiclePropertyIds.HVAC_SEAT_TEMPERATURE, area);
    }

    @Override
    public int getHvacSeatVentilation(int area) throws HwCarException {
        return CarManager.getInstance().getPropertyManager().getIntProperty(VehiclePropertyIds.HVAC_SEAT_VENTILATION, area);
    }

    @Override
    public void registerListener(AutomotiveCabinListener listener) throws HwCarException {
        CarPropertyManager propertyManager = CarManager.getInstance().getPropertyManager();
        for (int propertyId : listener.getPropertyIds()) {
            propertyManager.registerCallback(listener, propertyId, CarPropertyManager.SENSOR_RATE_ONCHANGE);
        }
    }
}
