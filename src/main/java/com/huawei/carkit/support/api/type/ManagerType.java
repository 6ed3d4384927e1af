/*
 * Source-only annotation whose string constants name each car manager type by its simple class
 * name.
 */
package com.huawei.carkit.support.api.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Names of the car manager types.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ManagerType {
    String HW_CAR_INFO_MANAGER = "HwCarInfoManager";

    /**
     * Matches the simple class name of HwCarStatusManager.
     */
    String HW_CAR_STATUS_MANAGER = "HwCarStatusManager";

    String HW_CAR_CABIN_MANAGER = "HwCarCabinManager";

    String HW_CAR_HVAC_MANAGER = "HwCarHvacManager";

    String HW_CAR_FUEL_MANAGER = "HwCarFuelManager";

    String HW_CAR_DIAGNOSTIC_MANAGER = "HwCarDiagnosticManager";
}
