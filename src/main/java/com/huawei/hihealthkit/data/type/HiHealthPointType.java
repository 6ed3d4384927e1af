/*
 * Holds integer codes for point data types, grouped by numeric range: step, calorie, distance and
 * altitude-offset sums at 40002–40005, oxygen saturation readings at 47201–47204, and two blocks
 * in the 101xxx range. The class has no behaviour; callers pass these constants wherever a point
 * type code is expected.
 */
package com.huawei.hihealthkit.data.type;

/**
 * Inner type.
 *
 */
public class HiHealthPointType extends HiHealthDataType {
    public static final int DATA_POINT_STEP_SUM = 40002;

    public static final int DATA_POINT_CALORIES_SUM = 40003;

    public static final int DATA_POINT_DISTANCE_SUM = 40004;

    public static final int DATA_POINT_ALTITUDE_OFFSET_SUM = 40005;

    /**
     * At 2000, this code sits far below the 40xxx and 47xxx runs, so it cannot be reached by
     * counting up from any other code here.
     */
    public static final int DATA_POINT_HEALTH_MIN = 2000;

    public static final int DATA_POINT_EXERCISE_INTENSITY = 47101;

    public static final int DATA_POINT_MAX_OXYGEN_SATURATION = 47201;
    public static final int DATA_POINT_MIN_OXYGEN_SATURATION = 47202;
    public static final int DATA_POINT_AVG_OXYGEN_SATURATION = 47203;
    public static final int DATA_POINT_LAST_OXYGEN_SATURATION = 47204;

    /**
     * Private base markers: each public code in a block sits just above its base, so 101000 is
     * followed by 101001–101003 and 101200 by 101201–101204.
     */
    private static final int HEALTH_KIT_NEW_DATA_TYPE_MIN = 101000;
    public static final int HEALTH_KIT_NEW_DATA_TYPE_USER_PROFILE_BASIC_INFORMATION = 101001;
    public static final int HEALTH_KIT_NEW_DATA_TYPE_USER_PROFILE_BASIC_FEATURE = 101002;
    public static final int HEALTH_KIT_NEW_DATA_TYPE_REAL_TIME_SPORT_DATA = 101003;

    private static final int HEALTH_KIT_NEW_DATA_TYPE_DEVICE_MIN = 101200;
    public static final int HEALTH_KIT_NEW_DATA_TYPE_DEVICE_INFORMATION = 101201;
    public static final int HEALTH_KIT_NEW_DATA_TYPE_DEVICE_DATA = 101202;
    public static final int HEALTH_KIT_NEW_DATA_TYPE_DEVICE_BASIC_CONTROL = 101203;
    public static final int HEALTH_KIT_NEW_DATA_TYPE_DEVICE_ADVANCED_CONTROL = 101204;

}
