// Stand-in for the JS bridge's component registry (com.taobao.weex.ui.WXComponentRegistry): component
// holders by tag name, and the list of tags told to the script side.
package com.taobao.weex.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXComponentRegistry {
    private static final Map<String, IFComponentHolder> sTypeComponentMap = new ConcurrentHashMap<>();
    private static final List<Map<String, Object>> sComponentInfos = new ArrayList<>();

    public static synchronized boolean registerComponent(String type, IFComponentHolder holder,
            Map<String, Object> componentInfo) {
        if (holder == null || type == null) {
            return false;
        }
        sTypeComponentMap.put(type, holder);
        if (componentInfo != null) {
            sComponentInfos.add(componentInfo);
        }
        return true;
    }

    public static IFComponentHolder getComponent(String type) {
        return type == null ? null : sTypeComponentMap.get(type);
    }

    public static synchronized List<Map<String, Object>> getJsComponents() {
        return new ArrayList<>(sComponentInfos);
    }
}
