// Stand-in for com.huawei.carkit.support.api.listener.AutomotiveFuelListener of the phone maker's car kit (carkit), which no registry serves:
// takes the car's fuel and battery changes from Android's car service and hands them, as the kit's events,
// to the app's listeners of that event type.
package com.huawei.carkit.support.api.listener;

import android.car.VehiclePropertyIds;
import android.util.SparseIntArray;

import com.huawei.carkit.support.api.entity.CarFuelEvent;
import com.huawei.carkit.support.api.manager.registry.FuelChangeRegistry;

public class AutomotiveFuelListener extends AutomotivePropertyListener {
    /** Car property id to the kit's event type. */
    private static final SparseIntArray EVENT_TYPES = new SparseIntArray();

    static {
        EVENT_TYPES.put(VehiclePropertyIds.FUEL_LEVEL, 3);
        EVENT_TYPES.put(VehiclePropertyIds.EV_BATTERY_LEVEL, 4);
        EVENT_TYPES.put(VehiclePropertyIds.EV_CHARGE_PORT_OPEN, 6);
        EVENT_TYPES.put(VehiclePropertyIds.EV_CHARGE_PORT_CONNECTED, 7);
        EVENT_TYPES.put(VehiclePropertyIds.FUEL_LEVEL_LOW, 9);
    }

    public AutomotiveFuelListener() {
        super(EVENT_TYPES);
    }

    @Override
    protected void notifyChange(int type, long timestamp, float[] floatValues, int[] intValues) {
        FuelChangeRegistry.getInstance().notifyChange(type, new CarFuelEvent(type, timestamp, floatValues, intValues, null));
    }
}
