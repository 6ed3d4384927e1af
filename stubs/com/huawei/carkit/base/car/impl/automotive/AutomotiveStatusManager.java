// Stand-in for com.huawei.carkit.base.car.impl.automotive.AutomotiveStatusManager of the phone maker's car kit (carkit), which no registry serves:
// reads the car's driving status from Android's car service through CarManager; without a connected car each call
// throws HwCarException, as on a device without a car.
package com.huawei.carkit.base.car.impl.automotive;

import android.car.VehiclePropertyIds;
import android.car.drivingstate.CarUxRestrictions;
import android.car.hardware.property.CarPropertyManager;

import com.huawei.carkit.base.car.impl.car.CarManager;
import com.huawei.carkit.base.car.impl.manager.StatusManager;
import com.huawei.carkit.support.api.entity.HwCarUxRestrictions;
import com.huawei.carkit.support.api.exception.HwCarException;
import com.huawei.carkit.support.api.listener.AutomotiveStatusListener;

public class AutomotiveStatusManager implements StatusManager {
    @Override
    public int getIgnitionState() throws HwCarException {
        return CarManager.getInstance().getPropertyManager().getIntProperty(VehiclePropertyIds.IGNITION_STATE, 0);
    }

    @Override
    public int getDrivingState() throws HwCarException {
        return CarManager.getInstance().getDrivingStateManager().getCurrentCarDrivingState().eventValue;
    }

    @Override
    public boolean isParkingBrakeOn() throws HwCarException {
        return CarManager.getInstance().getPropertyManager().getBooleanProperty(VehiclePropertyIds.PARKING_BRAKE_ON, 0);
    }

    @Override
    public float getOdometer() throws HwCarException {
        return CarManager.getInstance().getPropertyManager().getFloatProperty(VehiclePropertyIds.PERF_ODOMETER, 0);
    }

    @Override
    public float getRangeRemaining() throws HwCarException {
        return CarManager.getInstance().getPropertyManager().getFloatProperty(VehiclePropertyIds.RANGE_REMAINING, 0);
    }

    @Override
    public HwCarUxRestrictions getCurrentUxRestrictions() throws HwCarException {
        CarUxRestrictions restrictions = CarManager.getInstance().getUxRestrictionsManager().getCurrentCarUxRestrictions();
        if (restrictions == null) {
            return new HwCarUxRestrictions();
        }
        return new HwCarUxRestrictions.Builder(restrictions.isRequiresDistractionOptimization(),
                restrictions.getActiveRestrictions(), restrictions.getTimeStamp())
                .setMaxContentDepth(restrictions.getMaxContentDepth())
                .setMaxCumulativeContentItems(restrictions.getMaxCumulativeContentItems())
                .setMaxStringLength(restrictions.getMaxRestrictedStringLength())
                .build();
    }

    @Override
    public void registerListener(AutomotiveStatusListener listener) throws HwCarException {
        CarPropertyManager propertyManager = CarManager.getInstance().getPropertyManager();
        for (int propertyId : listener.getPropertyIds()) {
            propertyManager.registerCallback(listener, propertyId, CarPropertyManager.SENSOR_RATE_ONCHANGE);
        }
    }
}
