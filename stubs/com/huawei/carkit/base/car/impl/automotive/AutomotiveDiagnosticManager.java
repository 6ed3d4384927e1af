// Stand-in for com.huawei.carkit.base.car.impl.automotive.AutomotiveDiagnosticManager of the phone maker's car kit (carkit), which no registry serves:
// reads the car's diagnostic alarms from Android's car service through CarManager; without a connected car each call
// throws HwCarException, as on a device without a car.
package com.huawei.carkit.base.car.impl.automotive;

import android.car.VehiclePropertyIds;
import android.car.hardware.property.CarPropertyManager;

import com.huawei.carkit.base.car.impl.car.CarManager;
import com.huawei.carkit.base.car.impl.manager.DiagnosticManager;
import com.huawei.carkit.support.api.exception.HwCarException;
import com.huawei.carkit.support.api.listener.AutomotiveDiagnosticListener;

public class AutomotiveDiagnosticManager implements DiagnosticManager {
    @Override
    public void registerListener(AutomotiveDiagnosticListener listener) throws HwCarException {
        CarPropertyManager propertyManager = CarManager.getInstance().getPropertyManager();
        for (int propertyId : listener.getPropertyIds()) {
            propertyManager.registerCallback(listener, propertyId, CarPropertyManager.SENSOR_RATE_ONCHANGE);
        }
    }
}
