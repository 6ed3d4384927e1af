// Stand-in for com.huawei.carkit.support.api.listener.AutomotiveCabinListener of the phone maker's car kit (carkit), which no registry serves:
// takes the car's doors, windows, lights and seats changes from Android's car service and hands them, as the kit's events,
// to the app's listeners of that event type.
package com.huawei.carkit.support.api.listener;

import android.car.VehiclePropertyIds;
import android.util.SparseIntArray;

import com.huawei.carkit.support.api.entity.CarCabinEvent;
import com.huawei.carkit.support.api.manager.registry.CabinListenerRegistry;

public class AutomotiveCabinListener extends AutomotivePropertyListener {
    /** Car property id to the kit's event type. */
    private static final SparseIntArray EVENT_TYPES = new SparseIntArray();

    static {
        EVENT_TYPES.put(VehiclePropertyIds.DOOR_LOCK, 1);
        EVENT_TYPES.put(VehiclePropertyIds.DOOR_MOVE, 2);
        EVENT_TYPES.put(VehiclePropertyIds.WINDOW_LOCK, 3);
        EVENT_TYPES.put(VehiclePropertyIds.WINDOW_MOVE, 4);
        EVENT_TYPES.put(VehiclePropertyIds.HEADLIGHTS_STATE, 5);
        EVENT_TYPES.put(VehiclePropertyIds.SEAT_BELT_BUCKLED, 6);
        EVENT_TYPES.put(VehiclePropertyIds.HVAC_SEAT_TEMPERATURE, 7);
        EVENT_TYPES.put(VehiclePropertyIds.HVAC_SEAT_VENTILATION, 8);
    }

    public AutomotiveCabinListener() {
        super(EVENT_TYPES);
    }

    @Override
    protected void notifyChange(int type, long timestamp, float[] floatValues, int[] intValues) {
        CabinListenerRegistry.getInstance().notifyChange(type, new CarCabinEvent(type, timestamp, floatValues, intValues, null));
    }
}
