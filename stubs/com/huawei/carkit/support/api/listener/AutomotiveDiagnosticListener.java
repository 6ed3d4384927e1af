// Stand-in for com.huawei.carkit.support.api.listener.AutomotiveDiagnosticListener of the phone maker's car kit (carkit), which no registry serves:
// takes the car's the car's diagnostic alarms changes from Android's car service and hands them, as the kit's events,
// to the app's listeners of that event type.
package com.huawei.carkit.support.api.listener;

import android.car.hardware.CarPropertyValue;
import android.car.hardware.property.CarPropertyManager;
import android.util.SparseIntArray;

import com.huawei.carkit.baselibrary.log.Logger2;
import com.huawei.carkit.support.api.entity.CarDiagnosticEvent;
import com.huawei.carkit.support.api.manager.registry.DiagnosticListenerRegistry;

public class AutomotiveDiagnosticListener implements CarPropertyManager.CarPropertyEventCallback {
    /** Car property id to the kit's event type. */
    private static final SparseIntArray EVENT_TYPES = new SparseIntArray();

    static {
        // Android's car property service carries no diagnostic alarm events, so none is mapped.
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
        CarDiagnosticEvent event;
        if (raw instanceof Float) {
            event = new CarDiagnosticEvent(type, timestamp, new float[]{(Float) raw}, null, null);
        } else if (raw instanceof Boolean) {
            event = new CarDiagnosticEvent(type, timestamp, null, new int[]{((Boolean) raw) ? 1 : 0, value.getAreaId()}, null);
        } else if (raw instanceof Integer) {
            event = new CarDiagnosticEvent(type, timestamp, null, new int[]{(Integer) raw, value.getAreaId()}, null);
        } else {
            Logger2.warn("Automotive-->unsupported value of property " + value.getPropertyId());
            return;
        }
        DiagnosticListenerRegistry.getInstance().notifyChange(type, event);
    }

    @Override
    public void onErrorEvent(int propertyId, int areaId) {
        Logger2.error("Automotive-->property error " + propertyId + ", area " + areaId);
    }
}
