package com.huawei.carkit.support.api.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Vehicle driving status.
 * 
 */
public final class DrivingStatus {
    /* The status of parking. */
    public static final int PARK = 0;
    /* The status of stopping. */
    public static final int STOP = 1;
    /* The status of driving */
    public static final int DRIVING = 2;

    /* The assigned value of the invalid status code. **/
    public static final int UNDEFINED = -1;

    /**
     * Holds constants only. UNDEFINED is -1, outside the 0 to 2 range of real states, so it never
     * equals one of them.
     */
    private DrivingStatus() {

    }

    /**
     * Vehicle driving status.
     * 
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Enum {

    }
}
