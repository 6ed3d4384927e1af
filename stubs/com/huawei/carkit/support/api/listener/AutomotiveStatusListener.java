// Stand-in for com.huawei.carkit.support.api.listener.AutomotiveStatusListener of the phone maker's car kit (carkit), which no registry serves:
// takes the car's driving status changes from Android's car service and hands them, as the kit's events,
// to the app's listeners of that event type.
package com.huawei.carkit.support.api.listener;

import android.car.VehiclePropertyIds;
import android.util.SparseIntArray;

import com.huawei.carkit.support.api.entity.CarStatusEvent;
import com.huawei.carkit.support.api.manager.registry.CarStatusListenerRegistry;

public class AutomotiveStatusListener extends AutomotivePropertyListener {
    /** Car property id to the kit's event type. */
    private static final SparseIntArray EVENT_TYPES = new SparseIntArray();

    static {
        EVENT_TYPES.put(VehiclePropertyIds.IGNITION_STATE, 1);
        EVENT_TYPES.put(VehiclePropertyIds.PARKING_BRAKE_ON, 3);
        EVENT_TYPES.put(VehiclePropertyIds.PERF_ODOMETER, 4);
        EVENT_TYPES.put(VehiclePropertyIds.RANGE_REMAINING, 5);
    }

    public AutomotiveStatusListener() {
        super(EVENT_TYPES);
    }

    @Override
    protected void notifyChange(int type, long timestamp, float[] floatValues, int[] intValues) {
        CarStatusListenerRegistry.getInstance().notifyChange(type, new CarStatusEvent(type, timestamp, floatValues, intValues, null));
    }
}
