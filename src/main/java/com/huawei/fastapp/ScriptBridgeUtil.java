package com.huawei.fastapp;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Ids of the script sessions (card JS contexts): each session gets the next number on its first call
 * and keeps it while it lives.
 */
public class ScriptBridgeUtil {
    private static final Map<ScriptSession, Integer> IDS = new WeakHashMap<>();

    private static int lastId;

    public static synchronized int getContextId(ScriptSession session) {
        Integer id = IDS.get(session);
        if (id == null) {
            id = ++lastId;
            IDS.put(session, id);
        }
        return id;
    }
}
