// Stand-in for com.huawei.carkit.support.api.listener.AutomotiveHvacListener of the phone maker's car kit (carkit), which no registry serves:
// takes the car's climate control changes from Android's car service and hands them, as the kit's events,
// to the app's listeners of that event type.
package com.huawei.carkit.support.api.listener;

import android.car.VehiclePropertyIds;
import android.util.SparseIntArray;

import com.huawei.carkit.support.api.entity.CarHvacEvent;
import com.huawei.carkit.support.api.manager.registry.HvacChangeRegistry;

public class AutomotiveHvacListener extends AutomotivePropertyListener {
    /** Car property id to the kit's event type. */
    private static final SparseIntArray EVENT_TYPES = new SparseIntArray();

    static {
        EVENT_TYPES.put(VehiclePropertyIds.HVAC_POWER_ON, 1);
        EVENT_TYPES.put(VehiclePropertyIds.HVAC_TEMPERATURE_CURRENT, 2);
        EVENT_TYPES.put(VehiclePropertyIds.ENV_OUTSIDE_TEMPERATURE, 3);
        EVENT_TYPES.put(VehiclePropertyIds.HVAC_TEMPERATURE_SET, 5);
    }

    public AutomotiveHvacListener() {
        super(EVENT_TYPES);
    }

    @Override
    protected void notifyChange(int type, long timestamp, float[] floatValues, int[] intValues) {
        HvacChangeRegistry.getInstance().notifyChange(type, new CarHvacEvent(type, timestamp, floatValues, intValues, null));
    }
}
