package com.huawei.carkit.support.api.enums.area;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Area definition for Window property
 * 
 */
public final class HwVehicleAreaWindow {
    /**
     * Holds constants only. Each area is one bit, so several can be OR-ed into one mask, e.g. row
     * 1 left plus right is 0x10 | 0x40 = 0x50. Side windows use every other bit from 4 to 14; roof
     * tops use bits 16 and 17.
     */
    private HwVehicleAreaWindow() {

    }

    /**
     * The area front windshield.
     */
    public static final int WINDOW_FRONT_WINDSHIELD = 1;

    /**
     * The area rear windshield.
     */
    public static final int WINDOW_REAR_WINDSHIELD = 1 << 1;

    /**
     * The area row 1 left.
     */
    public static final int WINDOW_ROW_1_LEFT = 1 << 4;

    /**
     * The area row 1 right.
     */
    public static final int WINDOW_ROW_1_RIGHT = 1 << 6;

    /**
     * The area row 2 left.
     */
    public static final int WINDOW_ROW_2_LEFT = 1 << 8;

    /**
     * The area row 2 right.
     */
    public static final int WINDOW_ROW_2_RIGHT = 1 << 10;

    /**
     * The area row 3 left.
     */
    public static final int WINDOW_ROW_3_LEFT = 1 << 12;

    /**
     * The area row 3 right.
     */
    public static final int WINDOW_ROW_3_RIGHT = 1 << 14;

    /**
     * The area roof top 1.
     */
    public static final int WINDOW_ROOF_TOP_1 = 1 << 16;

    /**
     * The area roof top 2.
     */
    public static final int WINDOW_ROOF_TOP_2 = 1 << 17;

    /**
     * HwVehicleAreaWindow
     * 
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Enum {

    }
}
