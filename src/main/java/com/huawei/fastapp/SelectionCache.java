/*
 * Process-wide plugin selection state held in static maps, so every instance and the static
 * helpers share it. select marks one plugin and clears the flag of all others.
 * getSelectedFirstValue and getSelectedSecondValue then look up that plugin in firstValues and
 * secondValues. Lookups for empty or unknown names return false or 0, and reset clears the three
 * maps but not pluginNames.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 被选择记录缓存
 */
public class SelectionCache {

    /**
     * getPluginNames returns this list directly, so callers see and can change the shared list;
     * reset leaves it untouched.
     */
    private static final List<String> pluginNames = new ArrayList<>();

    private static Map<String, Integer> firstValues = new HashMap<>();

    private static Map<String, Integer> secondValues = new HashMap<>();

    private static Map<String, Boolean> selectedFlags = new HashMap<>();

    private static SelectionCache INSTANCE = new SelectionCache();

    public static List<String> getPluginNames() {
        return pluginNames;
    }

    public static SelectionCache getInstance() {
        return INSTANCE;
    }

    /**
     * 添加插件
     *
     * @param plugin 插件名
     */
    public static void addPluginName(String plugin) {
        SelectionCache.pluginNames.add(plugin);
    }

    /**
     * 重置所有内容
     */
    public void reset() {
        selectedFlags.clear();
        firstValues.clear();
        secondValues.clear();
    }

    /**
     * 获取插件被选中的状态标记
     *
     * @param plugin 插件名
     * @return 被选中的状态标记
     */
    public boolean isSelected(String plugin) {
        if (StringCheckUtils.isEmpty(plugin)) {
            return false;
        }
        // A plugin never selected counts as not selected.
        return selectedFlags.containsKey(plugin) ? selectedFlags.get(plugin) : false;
    }

    /**
     * 获取被选中插件的第二个值
     *
     * @return 被选中插件的第二个值
     */
    public int getSelectedSecondValue() {
        // select leaves at most one true flag, so the first true entry is the selected plugin.
        // With none selected, or after reset, the result is 0.
        for (Map.Entry<String, Boolean> flag : selectedFlags.entrySet()) {
            if (flag.getValue()) {
                return getSecondValue(flag.getKey());
            }
        }
        return 0;
    }

    /**
     * 获取被选中插件的第一个值
     *
     * @return 被选中插件的第一个值
     */
    public int getSelectedFirstValue() {
        for (Map.Entry<String, Boolean> flag : selectedFlags.entrySet()) {
            if (flag.getValue()) {
                return getFirstValue(flag.getKey());
            }
        }
        return 0;
    }

    /**
     * 根据插件名获取关联的第二个值
     *
     * @param plugin 插件名
     * @return 第二个值
     */
    public int getSecondValue(String plugin) {
        if (secondValues == null || StringCheckUtils.isEmpty(plugin)) {
            return 0;
        }
        // A missing entry reads as 0, the same as a stored 0, so callers cannot tell the two
        // apart.
        return secondValues.containsKey(plugin) ? secondValues.get(plugin) : 0;
    }

    /**
     * 根据插件名获取关联的第一个值
     *
     * @param plugin 插件名
     * @return 第一个值
     */
    public int getFirstValue(String plugin) {
        if (firstValues == null || StringCheckUtils.isEmpty(plugin)) {
            return 0;
        }
        return firstValues.containsKey(plugin) ? firstValues.get(plugin) : 0;
    }

    /**
     * 设置第二个值
     *
     * @param plugin 插件名
     * @param value  第二个值
     */
    public void setSecondValue(String plugin, int value) {
        if (StringCheckUtils.isEmpty(plugin)) {
            return;
        }
        secondValues.put(plugin, value);
    }

    /**
     * 设置第一个值
     *
     * @param plugin 插件名
     * @param value  第一个值
     */
    public void setFirstValue(String plugin, int value) {
        if (StringCheckUtils.isEmpty(plugin)) {
            return;
        }
        firstValues.put(plugin, value);
    }

    /**
     * 根据插件名标记选中
     *
     * @param plugin 插件名
     */
    public void select(String plugin) {
        // Previously selected plugins keep their entries with false, so the map grows with each
        // new name until reset. Selecting a and then b leaves {a=false, b=true}.
        if (StringCheckUtils.isEmpty(plugin)) {
            return;
        }
        Set<Map.Entry<String, Boolean>> flags = selectedFlags.entrySet();
        for (Map.Entry<String, Boolean> entry : flags) {
            entry.setValue(false);
        }
        selectedFlags.put(plugin, true);
    }
}
