/*
 * Integer codes that name which vehicle status value changed in a callback, with a source-retained
 * annotation to tag ints holding them.
 */
package com.huawei.carkit.support.api.enums.types;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 车辆状态发生变化回调
 * 
 */
public final class CarStatusTypes {

    /**
     * The values run 1 through 6 even where written as shifts (1 << 2 is 4), so they are plain
     * codes, not combinable flags: 1 | 2 gives 3, which is TYPE_PARKING_BRAKE.
     */
    private CarStatusTypes() {

    }

    /** 点火 */
    public static final int TYPE_IGNITION = 1;

    /** 行车 */
    public static final int TYPE_DRIVING = 1 << 1;

    /** 驻车制动 */
    public static final int TYPE_PARKING_BRAKE = 3;

    /** 里程表 */
    public static final int TYPE_ODOMETER = 1 << 2;
    /** 剩余里程 */
    public static final int TYPE_RANGE_REMAINING = 5;
    /** 限制行驶信息 **/
    public static final int TYPE_UX_RESTRICTIONS = 6;

    /**
     * TYPE
     * 
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Enum {

    }
}
