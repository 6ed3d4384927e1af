// Stand-in for com.huawei.carkit.base.car.impl.manager.VehicleManager of the phone maker's car kit (carkit), which no registry serves:
// reads the car's identity (VIN, model, model year, maker) on the automotive path.
package com.huawei.carkit.base.car.impl.manager;

import com.huawei.carkit.support.api.exception.HwCarException;

public interface VehicleManager {
    String getVin() throws HwCarException;

    String getModel() throws HwCarException;

    String getModelYear() throws HwCarException;

    String getManufacturer() throws HwCarException;
}
