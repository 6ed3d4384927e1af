/*
 * Holds the string keys of parameter and result maps as shared constants, so spellings stay the
 * same wherever they are used. The constants fall into a group of call and timing keys and a group
 * of geometry, region and text keys, and none of them has behaviour of its own.
 */
package com.huawei.fastapp.api.ai;

/**
 * parameters keys
 */
public class AiParamKeys {
    public static final String TIMESTAMP = "timestamp";
    public static final String CALL_PKG = "callPkg";
    public static final String CALL_STATE = "callState";
    public static final String CALL_VERSION = "callVersion";
    public static final String FONT_TIME = "fontTime";
    public static final String BACK_TIME = "backTime";
    public static final String TOTAL_TIME = "totalTime";

    public static final String SCALE = "scale";
    public static final String TYPE = "type";
    public static final String COORDINATES = "coordinates";
    public static final String TOP_LEFT = "topLeft";
    public static final String TOP_RIGHT = "topRight";
    public static final String BOTTOM_LEFT = "bottomLeft";
    public static final String BOTTOM_RIGHT = "bottomRight";
    /**
     * The four corner names appear twice, in camel case above and in snake case here, so either
     * spelling can be matched with a constant.
     */
    public static final String TOP_LEFT_UNDERSCORE = "top_left";
    public static final String TOP_RIGHT_UNDERSCORE = "top_right";
    public static final String BOTTOM_LEFT_UNDERSCORE = "bottom_left";
    public static final String BOTTOM_RIGHT_UNDERSCORE = "bottom_right";
    public static final String X_KEY = "x";
    public static final String Y_KEY = "y";
    public static final String ROI = "roi";
    public static final String LEFT = "left";
    public static final String RIGHT = "right";
    public static final String TOP = "top";
    public static final String BOTTOM = "bottom";
    public static final String LEVEL = "level";
    public static final String TEXT = "text";
    public static final String CATEGORY = "category";
    public static final String MODULE = "module";
    public static final String IS_SENDER = "isSender";

}
