/*
 * Integer codes that name which air-conditioning value changed in a callback; the source-retained
 * annotation tags int fields or parameters holding them.
 */
package com.huawei.carkit.support.api.enums.types;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 空调状态发生变化回调
 * 
 */
public final class CarHvacTypes {
    /** 空调状态 **/
    public static final int TYPE_HVAC_STATE = 1;
    /** 感测温度 **/
    public static final int TYPE_ACTUAL_TEMP = 1 << 1;
    /** 环境温度 **/
    public static final int TYPE_ENV_OUT_TEMP = 3;
    /** 空调AC状态 **/
    public static final int TYPE_HVAC_AC_STATE = 1 << 2;
    /** 温度设置值 **/
    public static final int TYPE_HVAC_TEMP_SETPOINT = 5;

    /**
     * Only the constants are used; the private constructor keeps the class from being
     * instantiated.
     */
    private CarHvacTypes() {

    }

    /**
     * TYPE
     * 
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Enum {

    }
}
