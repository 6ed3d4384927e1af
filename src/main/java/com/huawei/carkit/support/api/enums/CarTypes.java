/*
 * Integer codes for vehicle types; the nested source-retained annotation tags int values meant to
 * hold one of these codes.
 */
package com.huawei.carkit.support.api.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 车辆类型枚举
 * 
 */
public class CarTypes {
    /** 未知车辆类型 **/
    public static final int UNKNOWN = -1;
    /**
     * Known types start at zero, so zero is a real type and only -1 marks an unknown one.
     */
    public static final int VOLVO = 0;
    public static final int XIAO_KANG = 1;

    private CarTypes() {

    }

    /**
     * TYPE
     * 
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Enum {

    }
}
