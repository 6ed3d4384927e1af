/*
 * Constant names for resource types as strings, plus default values: a null Integer and -1 for
 * int.
 */
package com.huawei.fastapp;

public class ResourceTypes {
    public static final Integer DEFAULT_INTEGER_VALUE = null;

    public static final int DEFAULT_INT_VALUE = -1;

    public static final String TYPE_DRAWABLE = "drawable";

    public static final String TYPE_COLOR = "color";

    public static final String TYPE_COLOR_STATE_LIST = "color_state_list";

    public static final String TYPE_DIMEN = "dimen";
}
