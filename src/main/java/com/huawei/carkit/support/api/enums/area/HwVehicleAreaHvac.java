package com.huawei.carkit.support.api.enums.area;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Area definition for Hvac property.
 * 
 */
public final class HwVehicleAreaHvac {
    /**
     * Holds constants only. SEAT_ALL 0x75 equals HVAC_DRIVER_LEFT | HVAC_DRIVER_RIGHT | HVAC_REAR
     * (0x01 | 0x04 | 0x70), so areas act as bit masks.
     */
    private HwVehicleAreaHvac() {

    }

    /**
     * The area driver left.
     */
    public static final int HVAC_DRIVER_LEFT = 1;

    /**
     * The area driver right.
     */
    public static final int HVAC_DRIVER_RIGHT = 4;

    /**
     * The area rear.
     */
    public static final int HVAC_REAR = 0x70;

    /**
     * The all seat area.
     */
    public static final int SEAT_ALL = 0x75;

    /**
     * HwVehicleAreaHvac
     * 
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Enum {

    }
}
