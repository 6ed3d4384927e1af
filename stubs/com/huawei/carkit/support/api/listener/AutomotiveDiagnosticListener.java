// Stand-in for com.huawei.carkit.support.api.listener.AutomotiveDiagnosticListener of the phone maker's car kit (carkit), which no registry serves:
// takes the car's diagnostic alarms changes from Android's car service and hands them, as the kit's events,
// to the app's listeners of that event type.
package com.huawei.carkit.support.api.listener;

import android.util.SparseIntArray;

import com.huawei.carkit.support.api.entity.CarDiagnosticEvent;
import com.huawei.carkit.support.api.manager.registry.DiagnosticListenerRegistry;

public class AutomotiveDiagnosticListener extends AutomotivePropertyListener {
    /** Car property id to the kit's event type. */
    private static final SparseIntArray EVENT_TYPES = new SparseIntArray();

    static {
        // Android's car property service carries no diagnostic alarm events, so none is mapped.
    }

    public AutomotiveDiagnosticListener() {
        super(EVENT_TYPES);
    }

    @Override
    protected void notifyChange(int type, long timestamp, float[] floatValues, int[] intValues) {
        DiagnosticListenerRegistry.getInstance().notifyChange(type, new CarDiagnosticEvent(type, timestamp, floatValues, intValues, null));
    }
}
