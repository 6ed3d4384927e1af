package com.huawei.carkit.support.api.enums.types;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Diagnostic status changed callback.
 * 
 */
public final class CarDiagnosticTypes {
    /**
     * Holds constants only. Type codes are plain integers starting at 1, not bit masks.
     */
    private CarDiagnosticTypes() {

    }

    /**
     * Alarm events for vehicles, such as low fuel level and an unfastened seat belt.
     *
     */
    public static final int TYPE_ALARM_EVENT = 1;

    /**
     * TYPE
     * 
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Enum {

    }
}
