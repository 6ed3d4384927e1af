// Stand-in for the phone maker's car kit (carkit), which no registry serves: the common part of the kit's
// Automotive*Listener classes. It takes car property changes from Android's car service, maps the property to the
// kit's event type and hands the value on (a float, or an int with the property's area) to the subclass, which
// builds the kit's event and notifies its registry.
package com.huawei.carkit.support.api.listener;

import android.car.hardware.CarPropertyValue;
import android.car.hardware.property.CarPropertyManager;
import android.util.SparseIntArray;

import com.huawei.carkit.baselibrary.log.Logger2;

public abstract class AutomotivePropertyListener implements CarPropertyManager.CarPropertyEventCallback {
    /** Car property id to the kit's event type. */
    private final SparseIntArray eventTypes;

    protected AutomotivePropertyListener(SparseIntArray eventTypes) {
        this.eventTypes = eventTypes;
    }

    public int[] getPropertyIds() {
        int[] ids = new int[eventTypes.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = eventTypes.keyAt(i);
        }
        return ids;
    }

    /** Builds the kit's event from the float or the int values and notifies the listeners of that type. */
    protected abstract void notifyChange(int type, long timestamp, float[] floatValues, int[] intValues);

    @Override
    public void onChangeEvent(CarPropertyValue value) {
        int type = eventTypes.get(value.getPropertyId(), -1);
        if (type < 0) {
            return;
        }
        Object raw = value.getValue();
        long timestamp = System.currentTimeMillis();
        if (raw instanceof Float) {
            notifyChange(type, timestamp, new float[]{(Float) raw}, null);
        } else if (raw instanceof Boolean) {
            notifyChange(type, timestamp, null, new int[]{((Boolean) raw) ? 1 : 0, value.getAreaId()});
        } else if (raw instanceof Integer) {
            notifyChange(type, timestamp, null, new int[]{(Integer) raw, value.getAreaId()});
        } else {
            Logger2.warn("Automotive-->unsupported value of property " + value.getPropertyId());
        }
    }

    @Override
    public void onErrorEvent(int propertyId, int areaId) {
        Logger2.error("Automotive-->property error " + propertyId + ", area " + areaId);
    }
}
