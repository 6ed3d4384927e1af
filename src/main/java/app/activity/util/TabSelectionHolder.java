/*
 * Stores an int per tab key and a selected flag per key in static maps that every caller shares.
 * selectOnly keeps the selected keys down to the one it flags. getSelectedValue returns the int
 * stored for a flagged key. clearAll empties both maps but keeps the registered key list.
 */
package app.activity.util;

import com.huawei.appmarket.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于临时保存Tab选择条件, 同一时间只有一个Tab被选中
 */

public class TabSelectionHolder {

    /**
     * registerKey appends without checking for duplicates, and getRegisteredKeys returns this same
     * list.
     */
    private static final List<String> registeredKeys = new ArrayList<String>();

    public static List<String> getRegisteredKeys() {
        return registeredKeys;
    }

    private static Map<String, Integer> intValues = new HashMap<String, Integer>();
    private static Map<String, Boolean> selectedFlags = new HashMap<String, Boolean>();
    private static TabSelectionHolder instance = new TabSelectionHolder();

    public static TabSelectionHolder getInstance() {
        return instance;
    }

    public void putInt(final String key, int value) {
        if (StringUtils.isEmpty(key)) return;
        intValues.put(key, value);
    }

    /**
     * Returns 0 for an empty or unknown key, which looks the same as a stored 0.
     */
    public int getInt(final String key) {
        if (intValues == null || StringUtils.isEmpty(key)
                || !intValues.containsKey(key))
            return 0;
        return intValues.get(key);
    }

    public static void registerKey(final String key) {
        registeredKeys.add(key);
    }

    /**
     * Every existing flag is cleared first. For example, with A selected, selectOnly("B") leaves A
     * false and B true.
     */
    public void selectOnly(final String key) {
        if (StringUtils.isEmpty(key))
            return;
        for (Map.Entry<String, Boolean> entry : selectedFlags.entrySet()) {
            entry.setValue(false);
        }
        selectedFlags.put(key, true);
    }

    public boolean isSelected(final String key) {
        if (StringUtils.isEmpty(key) || !selectedFlags.containsKey(key))
            return false;
        return selectedFlags.get(key);
    }

    /**
     * Returns 0 when no key is flagged true.
     */
    public int getSelectedValue() {
        for (Map.Entry<String, Boolean> entry : selectedFlags.entrySet()) {
            if (entry.getValue())
                return getInt(entry.getKey());
        }
        return 0;
    }

    public void clearAll() {
        selectedFlags.clear();
        intValues.clear();
    }

}
