// Stand-in for com.huawei.carkit.support.api.listener.AutomotiveFuelListener of the phone maker's car kit (carkit), which no registry serves:
// takes the car's the car's fuel and battery changes from Android's car service and hands them, as the kit's events,
// to the app's listeners of that event type.
package com.huawei.carkit.support.api.listener;

import android.car.VehiclePropertyIds;
import android.car.hardware.CarPropertyValue;
import android.car.hardware.property.CarPropertyManager;
import android.util.SparseIntArray;

import com.huawei.carkit.baselibrary.log.Logger2;
import com.huawei.carkit.support.api.entity.CarFuelEvent;
import com.huawei.carkit.support.api.manager.registry.FuelChangeRegistry;

public class AutomotiveFuelListener implements CarPropertyManager.CarPropertyEventCallback {
    /** Car property id to the kit's event type. */
    private static final SparseIntArray EVENT_TYPES = new SparseIntArray();

    static {
        EVENT_TYPES.put(VehiclePropertyIds.FUEL_LEVEL, 3);
        EVENT_TYPES.put(VehiclePropertyIds.EV_BATTERY_LEVEL, 4);
        EVENT_TYPES.put(VehiclePropertyIds.EV_CHARGE_PORT_OPEN, 6);
        EVENT_TYPES.put(VehiclePropertyIds.EV_CHARGE_PORT_CONNECTED, 7);
        EVENT_TYPES.put(VehiclePropertyIds.FUEL_LEVEL_LOW, 9);
    }

    public int[] getPropertyIds() {
        int[] ids = new int[EVENT_TYPES.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = EVENT_TYPES.keyAt(i);
        }
        return ids;
    }

    @Override
    public void onChangeEvent(CarPropertyValue value) {
        int type = EVENT_TYPES.get(value.getPropertyId(), -1);
        if (type < 0) {
            return;
        }
        Object raw = value.getValue();
        long timestamp = System.currentTimeMillis();
        CarFuelEvent event;
        if (raw instanceof Float) {
            event = new CarFuelEvent(type, timestamp, new float[]{(Float) raw}, null, null);
        } else if (raw instanceof Boolean) {
            event = new CarFuelEvent(type, timestamp, null, new int[]{((Boolean) raw) ? 1 : 0, value.getAreaId()}, null);
        } else if (raw instanceof Integer) {
            event = new CarFuelEvent(type, timestamp, null, new int[]{(Integer) raw, value.getAreaId()}, null);
        } else {
            Logger2.warn("Automotive-->unsupported value of property " + value.getPropertyId());
            return;
        }
        FuelChangeRegistry.getInstance().notifyChange(type, event);
    }

    @Override
    public void onErrorEvent(int propertyId, int areaId) {
        Logger2.error("Automotive-->property error " + propertyId + ", area " + areaId);
    }
}
