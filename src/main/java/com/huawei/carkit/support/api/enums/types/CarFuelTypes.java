package com.huawei.carkit.support.api.enums.types;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Fuel status changed callback.
 * 
 */
public final class CarFuelTypes {
    /**
     * Holds constants only. The codes are 1 to 9 plus 16. The shift forms are just 2, 4, 8 and 16,
     * mixed with plain numbers, so these are not bit flags and must not be OR-ed.
     */
    private CarFuelTypes() {

    }

    /**
     * The fuel type.
     */

    public static final int TYPE_FUEL_TYPE = 1;

    /**
     * The max fuel capacity.
     */
    public static final int TYPE_FUEL_CAPACITY = 1 << 1;

    /**
     * The fuel level.
     */
    public static final int TYPE_FUEL_LEVEL = 3;

    /**
     * The average fuel consumption.
     */
    public static final int TYPE_AVERAGE_CONSUMPTION = 5;

    /**
     * The EV battery level.
     */
    public static final int TYPE_EV_BATTERY_LEVEL = 1 << 2;

    /**
     * The charge port open state.
     */
    public static final int TYPE_EV_CHARGE_PORT_OPEN = 6;

    /**
     * The charge port connection state.
     */
    public static final int TYPE_EV_CHARGE_PORT_CONNECTED = 7;

    /**
     * The fuel level as percentage.
     */
    public static final int TYPE_FUEL_PERCENTAGE_LEVEL = 1 << 3;

    /**
     * The low fuel level event.
     */
    public static final int TYPE_FUEL_LEVEL_LOW_EVENT = 9;

    /**
     * The EV battery capacity.
     */
    public static final int TYPE_EV_BATTERY_CAPACITY = 1 << 4;

    /**
     * TYPE
     * 
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Enum {

    }
}
