// Stands in for the maker's wireless acceleration SDK (com.huawei.hms.framework.wlac): wrap.UserInfo, the
// user fields sent as extra headers with acceleration requests.
package com.huawei.hms.framework.wlac.wrap;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {
    private final Map<String, String> map = new HashMap<>();

    public void put(String key, String value) {
        map.put(key, value);
    }

    public Map<String, String> getMap() {
        return map;
    }
}
