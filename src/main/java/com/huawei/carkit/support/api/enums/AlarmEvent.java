package com.huawei.carkit.support.api.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Abnormal event of vehicle
 *
 */
public class AlarmEvent {
    /**
     * there is no abnormal event
     *
     */
    public static final int NONE = 0;
    /**
     * seat belt is not fastened
     *
     */
    public static final int SEAT_BELT_UNFASTENED = 1 << 0;
    /**
     * fuel level is low
     *
     */
    public static final int FUEL_LEVEL_LOW = 1 << 1;
    /**
     * wiper water level is low
     *
     */
    public static final int LOW_WIPER_WATER = 1 << 4;

    /**
     * Holds constants only. Each event is its own bit (1, 2, 16), so several events can be OR-ed
     * together; NONE is 0.
     */
    private AlarmEvent() {

    }

    /**
     * AlarmEvent
     *
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Enum {

    }
}
