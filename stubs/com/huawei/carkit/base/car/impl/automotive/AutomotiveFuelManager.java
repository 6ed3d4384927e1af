// Stand-in for com.huawei.carkit.base.car.impl.automotive.AutomotiveFuelManager of the phone maker's car kit (carkit), which no registry serves:
// reads the car's fuel and battery from Android's car service through CarManager; without a connected car each call
// throws HwCarException, as on a device without a car.
package com.huawei.carkit.base.car.impl.automotive;

import android.car.VehiclePropertyIds;
import android.car.hardware.property.CarPropertyManager;

import com.huawei.carkit.base.car.impl.car.CarManager;
import com.huawei.carkit.base.car.impl.manager.FuelManager;
import com.huawei.carkit.support.api.exception.HwCarException;
import com.huawei.carkit.support.api.listener.AutomotiveFuelListener;

public class AutomotiveFuelManager implements FuelManager {
    @Override
    public boolean isFuelLevelLow() throws HwCarException {
        return CarManager.getInstance().getPropertyManager().getBooleanProperty(VehiclePropertyIds.FUEL_LEVEL_LOW, 0);
    }

    @Override
    public float getFuelLevel() throws HwCarException {
        return CarManager.getInstance().getPropertyManager().getFloatProperty(VehiclePropertyIds.FUEL_LEVEL, 0);
    }

    @Override
    public float getEvBatteryLevel() throws HwCarException {
        return CarManager.getInstance().getPropertyManager().getFloatProperty(VehiclePropertyIds.EV_BATTERY_LEVEL, 0);
    }

    @Override
    public float getFuelCapacity() throws HwCarException {
        return CarManager.getInstance().getInfoManager().getFuelCapacity();
    }

    @Override
    public float getEvBatteryCapacity() throws HwCarException {
        return CarManager.getInstance().getInfoManager().getEvBatteryCapacity();
    }

    @Override
    public float getAverageConsumption() throws HwCarException {
        // The car's property service reports no average consumption.
        throw new UnsupportedOperationException("average consumption is not reported by the car");
    }

    @Override
    public int[] getFuelType() throws HwCarException {
        return CarManager.getInstance().getInfoManager().getFuelTypes();
    }

    @Override
    public boolean isEvChargePortOpen() throws HwCarException {
        return CarManager.getInstance().getPropertyManager().getBooleanProperty(VehiclePropertyIds.EV_CHARGE_PORT_OPEN, 0);
    }

    @Override
    public boolean isEvChargePortConnected() throws HwCarException {
        return CarManager.getInstance().getPropertyManager().getBooleanProperty(VehiclePropertyIds.EV_CHARGE_PORT_CONNECTED, 0);
    }

    @Override
    public int getFuelPercentageLevel() throws HwCarException {
        float capacity = getFuelCapacity();
        if (capacity <= 0) {
            return 0;
        }
        return Math.round(getFuelLevel() * 100 / capacity);
    }

    @Override
    public void registerListener(AutomotiveFuelListener listener) throws HwCarException {
        CarPropertyManager propertyManager = CarManager.getInstance().getPropertyManager();
        for (int propertyId : listener.getPropertyIds()) {
            propertyManager.registerCallback(listener, propertyId, CarPropertyManager.SENSOR_RATE_ONCHANGE);
        }
    }
}
