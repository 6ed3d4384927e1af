package com.huawei.skinner.attr;

/**
 * Maintain type resources that are common to Android
 *
 */
public class ResTypes {
    public static final int NO_RES_ID = -1;
    /**
     * Unboxing this to int throws NullPointerException; NO_RES_ID is the int sentinel.
     */
    public static final Integer NULL_RES_ID = null;

    // types
    public static final String DRAWABLE_TYPE = "drawable";
    public static final String COLOR_TYPE = "color";
    public static final String COLOR_STATE_LIST_TYPE = "color_state_list";
    public static final String DIMEN_TYPE = "dimen";
}
