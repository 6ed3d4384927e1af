/*
 * Plain holder for a plugin's configuration: a name, a list of entry strings and one key/value
 * callback item. Each is set and read through getters and setters with no checks.
 */
package com.huawei.fastapp.core;

import java.util.List;

/**
 * 配置类
 */
public class PluginConfig {

    private String name;
    /**
     * A single key/value pair that stays null until setCallback runs.
     */
    private PluginItem callback;
    /**
     * The same list reference is stored and returned, so callers share it with this object.
     */
    private List<String> entries;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getEntries() {
        return entries;
    }

    public void setEntries(List<String> entries) {
        this.entries = entries;
    }

    public PluginItem getCallback() {
        return callback;
    }

    public void setCallback(PluginItem callback) {
        this.callback = callback;
    }

    public static class PluginItem {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
