/*
 * Holds the inspector console's setting rows: section titles plus selectable items, each choosing
 * one ConsoleOption from a fixed list. applySettings copies selections in from JSON by key.
 * toExpression turns a selected theme, direction or font option into a deviceInfo binding
 * expression. Selections live in the item objects, so the collection from getSettings reflects
 * every later change.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.inspector.log.InspectorLogger;
import com.huawei.fastapp.inspector.quickcard.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class ConsoleSettingsModel {
    public static final String CONSOLE_MODEL_TAG = "ConsoleModel";
    static final String KEY_WIDTH = "width";
    static final String KEY_HEIGHT = "height";
    static final String KEY_UI_MODE = "uiMode";
    static final String KEY_LAYOUT_DIRECTION = "layoutDirection";
    static final String KEY_FONT_SCALE = "fontScale";
    private static final String FORMAT_RAW = "${$configuration.deviceInfo.%s=%s}";
    private static final String FORMAT_QUOTED = "${$configuration.deviceInfo.%s='%s'}";
    private static final List<ConsoleOption> SIZE_OPTIONS = Arrays.asList(ConsoleOption.WRAP, ConsoleOption.MATCH,
            ConsoleOption.CUSTOM);
    private static final List<ConsoleOption> LAYOUT_DIRECTION_OPTIONS = Arrays.asList(
            ConsoleOption.LAYOUT_FOLLOW_SYSTEM, ConsoleOption.LTR, ConsoleOption.RTL);
    private static final List<ConsoleOption> THEME_OPTIONS = Arrays.asList(ConsoleOption.THEME_FOLLOW_SYSTEM,
            ConsoleOption.LIGHT, ConsoleOption.DARK);
    private static final List<ConsoleOption> FONT_SCALE_OPTIONS = Arrays.asList(ConsoleOption.FONT_FOLLOW_SYSTEM,
            ConsoleOption.FONT_85, ConsoleOption.FONT_100, ConsoleOption.FONT_115, ConsoleOption.FONT_130,
            ConsoleOption.FONT_145);
    /**
     * List order is display order; TitleItem rows sit before the items they head.
     */
    private final ArrayList<SettingItem> settings = new ArrayList<>();

    public ConsoleSettingsModel() {
        //布局相关
        settings.add(new TitleItem(R.string.console_title_layout));
        SettingItem width = new SettingItem(KEY_WIDTH, R.string.console_title_width, SIZE_OPTIONS);
        // Width starts on MATCH; every other item starts at index 0, the first option of its list.
        width.selectValue(ConsoleOption.MATCH);
        settings.add(width);
        settings.add(new SettingItem(KEY_HEIGHT, R.string.console_title_height, SIZE_OPTIONS));

        // 显示相关
        settings.add(new TitleItem(R.string.console_title_display));
        // 1、theme light dark
        settings.add(new SettingItem(KEY_UI_MODE, R.string.console_title_theme, THEME_OPTIONS));
        //layout direction
        settings.add(new SettingItem(KEY_LAYOUT_DIRECTION, R.string.console_title_layout_direction,
                LAYOUT_DIRECTION_OPTIONS));
        // 2、字体大小
        settings.add(new SettingItem(KEY_FONT_SCALE, R.string.console_title_font_scale, FONT_SCALE_OPTIONS));
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public Collection<SettingItem> getSettings() {
        return settings;
    }

    /**
     * A null argument returns the current list unchanged.
     */
    public Collection<SettingItem> applySettings(JSONObject settings) {
        if (settings == null) {
            return this.settings;
        }
        HashMap<String, SettingItem> settingItems = new HashMap<>();
        for (SettingItem item : this.settings) {
            // Title rows have null keys and are skipped, so JSON keys only ever reach real items.
            if (item == null || TextUtils.isEmpty(item.key)) {
                continue;
            }
            settingItems.put(item.key, item);
        }
        try {
            // Unknown keys are ignored; a JSONException ends the loop, so keys after the failing
            // one are not applied, though earlier ones stay applied.
            Iterator<String> keys = settings.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                SettingItem settingItem = settingItems.get(key);
                if (settingItem == null) {
                    continue;
                }
                settingItem.selectValue(settings.get(key));
            }
        } catch (JSONException exception) {
            InspectorLogger.error(CONSOLE_MODEL_TAG, "Console setSettings error" + exception.getMessage());
        }
        return this.settings;
    }

    static class SettingItem {
        public final String key;

        public final List<ConsoleOption> options;

        public final int titleRes;

        /**
         * Free text kept when a size item is set to CUSTOM; every selectIndex call clears it.
         */
        public String customValue;

        /**
         * Index into options; changed only through selectIndex.
         */
        private int selectedIndex = 0;

        public SettingItem(String key, int titleRes, List<ConsoleOption> options) {
            this.key = key;
            this.titleRes = titleRes;
            this.options = options;
        }

        /**
         * Width and height options fall to the default branch and return null, as does an item
         * with no selection.
         */
        public String toExpression() {
            ConsoleOption item = getSelectedOption();
            if (item == null) {
                return null;
            }
            String settingName;
            switch (item) {
                case LAYOUT_FOLLOW_SYSTEM:
                case LTR:
                case RTL: {
                    settingName = KEY_LAYOUT_DIRECTION;
                    break;
                }
                case THEME_FOLLOW_SYSTEM:
                case LIGHT:
                case DARK: {
                    settingName = KEY_UI_MODE;
                    break;
                }
                case FONT_FOLLOW_SYSTEM:
                case FONT_85:
                case FONT_100:
                case FONT_115:
                case FONT_130:
                case FONT_145: {
                    settingName = KEY_FONT_SCALE;
                    break;
                }
                default: {
                    settingName = "";
                }
            }
            if (TextUtils.isEmpty(settingName)) {
                return null;
            }
            // A String value is wrapped in single quotes and anything else is formatted raw; for
            // example, a theme option whose value is the String s gives
            // ${$configuration.deviceInfo.uiMode='s'}.
            String format = item.value instanceof String ? FORMAT_QUOTED : FORMAT_RAW;
            return String.format(Locale.ROOT, format, settingName, item.value);
        }

        public ConsoleOption getSelectedOption() {
            if (options == null || selectedIndex > options.size()) {
                return null;
            }
            return options.get(selectedIndex);
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public boolean isSizeOption() {
            // Compares list identity, so only items built with SIZE_OPTIONS count.
            return options == SIZE_OPTIONS;
        }

        public boolean isCustomSelected() {
            ConsoleOption item = getSelectedOption();
            if (item == null) {
                return false;
            }
            return item == ConsoleOption.CUSTOM;
        }

        /**
         * An index not below options.size() is ignored and leaves the old selection and custom
         * text.
         */
        public void selectIndex(int index) {
            if (options.size() > index) {
                this.selectedIndex = index;
                this.customValue = "";
            }
        }

        /**
         * Matches by identity or by an equal string form of the option's value; the first match
         * wins.
         */
        public void selectValue(Object value) {
            int size = options.size();
            for (int i = 0; i < size; i++) {
                ConsoleOption item = options.get(i);
                if (value == item
                        || TextUtils.equals(String.valueOf(value), String.valueOf(item.value))) {
                    selectIndex(i);
                    return;
                }
            }
            // For width and height, an unmatched value selects CUSTOM and only then stores the
            // text, because selectIndex clears customValue; other items keep their previous
            // selection.
            if (isSizeOption()) {
                selectValue(ConsoleOption.CUSTOM);
                this.customValue = value.toString();
            }
        }
    }

    /**
     * Header row with no key and no options, so getSelectedOption returns null and
     * isCustomSelected is false.
     */
    static class TitleItem extends SettingItem {
        public TitleItem(int titleRes) {
            super(null, titleRes, null);
        }
    }
}
