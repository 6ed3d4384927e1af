package com.huawei.carkit.support.api.enums.area;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Area definition for Mirror property.
 * 
 */
public final class HwVehicleAreaMirror {
    /**
     * Holds constants only. Each area is a distinct bit (1, 2, 4), so areas can be OR-ed, e.g. 3
     * for left plus right.
     */
    private HwVehicleAreaMirror() {

    }

    /**
     * The area driver left.
     */
    public static final int MIRROR_DRIVER_LEFT = 1;

    /**
     * The area driver right.
     */
    public static final int MIRROR_DRIVER_RIGHT = 2;

    /**
     * The area driver center.
     */
    public static final int MIRROR_DRIVER_CENTER = 4;

    /**
     * HwVehicleAreaMirror
     * 
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Enum {

    }
}
