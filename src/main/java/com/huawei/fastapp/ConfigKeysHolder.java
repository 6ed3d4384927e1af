package com.huawei.fastapp;

public class ConfigKeysHolder {

    /**
     * Keys for configuration values. Readers match on these strings, so changing a value changes
     * which entry is read or written.
     */
    public interface ConfigKeys {
        /**
         * Current UI mode
         */
        String UI_MODE = "uiMode";

        /**
         * language
         */
        String LOCALE = "locale";

        /**
         * Current font Scale
         */
        String FONT_SCALE = "fontScale";

        /**
         * Current screen direction
         */
        String ORIENTATION = "orientation";

        /**
         * The layout of display
         */
        String LAYOUT_DIRECTION = "layoutDirection";

        /**
         * The screenDensity of display
         */
        String SCREEN_DENSITY = "screenDensity";

        /**
         * the current device type
         * */
        String DEVICE_TYPE = "deviceType";

        /**
         * the current Network Type
         * */
        String NETWORK_TYPE = "networkType";
    }
}
