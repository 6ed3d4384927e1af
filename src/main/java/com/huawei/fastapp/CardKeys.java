/*
 * Holds string constants used as property names, grouped in the nested Keys class; some values
 * carry a leading dollar sign and others are plain words.
 */
package com.huawei.fastapp;

public class CardKeys {
    /**
     * Static nested holder, so callers reach the constants as CardKeys.Keys.NAME without an
     * instance of either class; changing a value here changes it for every caller that references
     * the constant.
     */
    public static class Keys {
        public static final String ELEMENT_KEY = "$element";
        public static final String MESSAGE_KEY = "message";
        public static final String ASSETS_KEY = "assets";
        public static final String CONFIGURATION_KEY = "configuration";
        public static final String ITEM_KEY = "$item";
        public static final String INDEX_KEY = "$idx";
        public static final String QUICKSYS_KEY = "quicksys";
        public static final String REFRESH_CARD_DATA_KEY = "refreshCardData";
        public static final String COUNT_DOWN_TIMER_KEY = "$countDownTimer";
        public static final String TC_DEF_KEY = "$tcDef";
        public static final String ELEMENT_UTILS_KEY = "$elementUtils";
        public static final String TC_FUN_KEY = "$tcFun";
        public static final String EVENT_KEY = "$event";
        public static final String TC_KEY = "$tc";
        public static final String T_KEY = "$t";
        public static final String IS_NOT_NULL_KEY = "isNotNull";
        public static final String REFRESH_DATA_UTILS_KEY = "refreshDataUtils";
        public static final String ACTION_KEY = "$action";
        public static final String CARD_METHODS_KEY = "$cardMethods";
        public static final String JSON_KEY = "JSON";
    }
}
