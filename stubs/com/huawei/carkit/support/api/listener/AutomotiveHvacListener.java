// Stand-in for com.huawei.carkit.support.api.listener.AutomotiveHvacListener of the phone maker's car kit (carkit), which no registry serves:
// takes the car's the car's climate control changes from Android's car service and hands them, as the kit's events,
// to the app's listeners of that event type.
package com.huawei.carkit.support.api.listener;

import android.car.VehiclePropertyIds;
import android.car.hardware.CarPropertyValue;
import android.car.hardware.property.CarPropertyManager;
import android.util.SparseIntArray;

import com.huawei.carkit.baselibrary.log.Logger2;
import com.huawei.carkit.support.api.entity.CarHvacEvent;
import com.huawei.carkit.support.api.manager.registry.HvacChangeRegistry;

public class AutomotiveHvacListener implements CarPropertyManager.CarPropertyEventCallback {
    /** Car property id to the kit's event type. */
    private static final SparseIntArray EVENT_TYPES = new SparseIntArray();

    static {
        EVENT_TYPES.put(VehiclePropertyIds.HVAC_POWER_ON, 1);
        EVENT_TYPES.put(VehiclePropertyIds.HVAC_TEMPERATURE_CURRENT, 2);
        EVENT_TYPES.put(VehiclePropertyIds.ENV_OUTSIDE_TEMPERATURE, 3);
        EVENT_TYPES.put(VehiclePropertyIds.HVAC_TEMPERATURE_SET, 5);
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
        CarHvacEvent event;
        if (raw instanceof Float) {
            event = new CarHvacEvent(type, timestamp, new float[]{(Float) raw}, null, null);
        } else if (raw instanceof Boolean) {
            event = new CarHvacEvent(type, timestamp, null, new int[]{((Boolean) raw) ? 1 : 0, value.getAreaId()}, null);
        } else if (raw instanceof Integer) {
            event = new CarHvacEvent(type, timestamp, null, new int[]{(Integer) raw, value.getAreaId()}, null);
        } else {
            Logger2.warn("Automotive-->unsupported value of property " + value.getPropertyId());
            return;
        }
        HvacChangeRegistry.getInstance().notifyChange(type, event);
    }

    @Override
    public void onErrorEvent(int propertyId, int areaId) {
        Logger2.error("Automotive-->property error " + propertyId + ", area " + areaId);
    }
}
