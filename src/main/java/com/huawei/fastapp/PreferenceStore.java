package com.huawei.fastapp;

import java.util.HashSet;
import java.util.Set;

public class PreferenceStore {
    public PreferenceStore() {
    }

    private static PreferenceStore sInstance;

    public static synchronized PreferenceStore getInstance() {
        if (sInstance == null) {
            sInstance = new PreferenceStore();
        }
        return sInstance;
    }

    public Object getStringSet(String arg0, HashSet<Object> arg1) {
        return null;
    }

    public void putStringSet(String arg0, Set<String> arg1) {
    }

}
