// Stand-in for com.huawei.carkit.base.car.impl.automotive.AutomotiveVehicleManager of the phone maker's car kit (carkit), which no registry serves:
// reads the car's identity (VIN, model, model year, maker) from Android's car service through CarManager; without a connected car each call
// throws HwCarException, as on a device without a car.
package com.huawei.carkit.base.car.impl.automotive;


import com.huawei.carkit.base.car.impl.car.CarManager;
import com.huawei.carkit.base.car.impl.manager.VehicleManager;
import com.huawei.carkit.support.api.exception.HwCarException;

public class AutomotiveVehicleManager implements VehicleManager {
    @Override
    public String getVin() throws HwCarException {
        return CarManager.getInstance().getInfoManager().getVehicleId();
    }

    @Override
    public String getModel() throws HwCarException {
        return CarManager.getInstance().getInfoManager().getModel();
    }

    @Override
    public String getModelYear() throws HwCarException {
        return CarManager.getInstance().getInfoManager().getModelYear();
    }

    @Override
    public String getManufacturer() throws HwCarException {
        return CarManager.getInstance().getInfoManager().getManufacturer();
    }
}
