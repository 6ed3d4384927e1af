// Stand-in for com.huawei.carkit.base.car.impl.automotive.AutomotiveHvacManager of the phone maker's car kit (carkit), which no registry serves:
// reads the car's climate control from Android's car service through CarManager; without a connected car each call
// throws HwCarException, as on a device without a car.
package com.huawei.carkit.base.car.impl.automotive;

import android.car.VehiclePropertyIds;
import android.car.hardware.property.CarPropertyManager;

import com.huawei.carkit.base.car.impl.car.CarManager;
import com.huawei.carkit.base.car.impl.manager.HvacManager;
import com.huawei.carkit.support.api.exception.HwCarException;
import com.huawei.carkit.support.api.listener.AutomotiveHvacListener;

public class AutomotiveHvacManager implements HvacManager {
    @Override
    public boolean isHvacOn() throws HwCarException {
        return CarManager.getInstance().getPropertyManager().getBooleanProperty(VehiclePropertyIds.HVAC_POWER_ON, 0);
    }

    @Override
    public float getSetPointTemp() throws HwCarException {
        return CarManager.getInstance().getPropertyManager().getFloatProperty(VehiclePropertyIds.HVAC_TEMPERATURE_SET, 0);
    }

    @Override
    public float getEnvOutTemp() throws HwCarException {
        return CarManager.getInstance().getPropertyManager().getFloatProperty(VehiclePropertyIds.ENV_OUTSIDE_TEMPERATURE, 0);
    }

    @Override
    public float getActualTemp() throws HwCarException {
        return CarManager.getInstance().getPropertyManager().getFloatProperty(VehiclePropertyIds.HVAC_TEMPERATURE_CURRENT, 0);
    }

    @Override
    public void registerListener(AutomotiveHvacListener listener) throws HwCarException {
        CarPropertyManager propertyManager = CarManager.getInstance().getPropertyManager();
        for (int propertyId : listener.getPropertyIds()) {
            propertyManager.registerCallback(listener, propertyId, CarPropertyManager.SENSOR_RATE_ONCHANGE);
        }
    }
}
