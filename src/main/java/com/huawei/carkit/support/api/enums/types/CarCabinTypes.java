package com.huawei.carkit.support.api.enums.types;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Cabin status changed callback.
 * 
 */
public final class CarCabinTypes {
    /**
     * Holds constants only. Despite the shift form, these are sequential codes 1 to 8 (1 << 1 is
     * just 2), not flags. They must not be OR-ed: DOOR_LOCK | DOOR_MOVE gives 3, which is
     * TYPE_WINDOW_LOCK_STATE.
     */
    private CarCabinTypes() {

    }

    /**
     * The lock state of the vehicle door.
     * 
     */
    public static final int TYPE_DOOR_LOCK_STATE = 1;

    /**
     * The door position of the vehicle.
     * 
     */
    public static final int TYPE_DOOR_MOVE = 1 << 1;

    /**
     * The lock state of the vehicle window.
     * 
     */
    public static final int TYPE_WINDOW_LOCK_STATE = 3;

    /**
     * The window position of the vehicle.
     * 
     */
    public static final int TYPE_WINDOW_MOVE = 4;

    /**
     * The lighting states of the vehicle's headlamps.
     * 
     */
    public static final int TYPE_HEAD_LIGHT_STATE = 5;

    /**
     * The status of the vehicle safety belt.
     * 
     */
    public static final int TYPE_SEAT_BELT_BUCKLED = 6;

    /**
     * The temperature setting status of the air conditioner in the front seat of the vehicle.
     * 
     */
    public static final int TYPE_HVAC_SEAT_TEMP = 7;

    /**
     * The status of air conditioner air supply in the front seat of the vehicle.
     * 
     */
    public static final int TYPE_HVAC_SEAT_VENTILATION = 8;

    /**
     * TYPE
     * 
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Enum {

    }
}
