/*
 * Maps an app id to a JavaScript object name from a fixed table filled once at class load; unknown
 * ids return null.
 */
package com.huawei.fastapp.api.component.game;

import java.util.HashMap;
import java.util.Map;

public final class GameObjectNames {
    private static Map<String, String> objectNames = new HashMap<String, String>();
    static {
        objectNames.put("fastgame", "HwFastappObject");
    }

    private GameObjectNames() {
    }

    public static String getObjectName(String appId) {
        return objectNames.get(appId);
    }
}
