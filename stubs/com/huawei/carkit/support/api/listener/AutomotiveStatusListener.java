// Stand-in for com.huawei.carkit.support.api.listener.AutomotiveStatusListener of the phone maker's car kit (carkit), which no registry serves:
// takes the car's the car's driving status changes from Android's car service and hands them, as the kit's events,
// to the app's listeners of that event type.
package com.huawei.carkit.support.api.listener;

import android.car.VehiclePropertyIds;
import android.car.hardware.CarPropertyValue;
import android.car.hardware.property.CarPropertyManager;
import android.util.SparseIntArray;

import com.huawei.carkit.baselibrary.log.Logger2;
import com.huawei.carkit.support.api.entity.CarStatusEvent;
import com.huawei.carkit.support.api.manager.registry.CarStatusListenerRegistry;

public class AutomotiveStatusListener implements CarPropertyManager.CarPropertyEventCallback {
    /** Car property id to the kit's event type. */
    private static final SparseIntArray EVENT_TYPES = new SparseIntArray();

    static {
        EVENT_TYPES.put(VehiclePropertyIds.IGNITION_STATE, 1);
        EVENT_TYPES.put(VehiclePropertyIds.PARKING_BRAKE_ON, 3);
        EVENT_TYPES.put(VehiclePropertyIds.PERF_ODOMETER, 4);
        EVENT_TYPES.put(VehiclePropertyIds.RANGE_REMAINING, 5);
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
        CarStatusEvent event;
        if (raw instanceof Float) {
            event = new CarStatusEvent(type, timestamp, new float[]{(Float) raw}, null, null);
        } else if (raw instanceof Boolean) {
            event = new CarStatusEvent(type, timestamp, null, new int[]{((Boolean) raw) ? 1 : 0, value.getAreaId()}, null);
        } else if (raw instanceof Integer) {
            event = new CarStatusEvent(type, timestamp, null, new int[]{(Integer) raw, value.getAreaId()}, null);
        } else {
            Logger2.warn("Automotive-->unsupported value of property " + value.getPropertyId());
            return;
        }
        CarStatusListenerRegistry.getInstance().notifyChange(type, event);
    }

    @Override
    public void onErrorEvent(int propertyId, int areaId) {
        Logger2.error("Automotive-->property error " + propertyId + ", area " + areaId);
    }
}
