/*
 * Holder for config values: setters store two JSON objects and three strings, addTag collects
 * distinct non-null tags in first-added order, and addEntry collects non-null entries.
 * getJsLogLevel maps the stored name to a LogLevel.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.utils.LogLevel;

public class GlobalConfig {
    private JSONObject extra;
    private JSONObject meta;
    private String name;
    private String tag;
    private String type;
    /**
     * A repeated tag keeps its first position and is not stored twice.
     */
    private final java.util.Set<String> tags = new java.util.LinkedHashSet<>();
    private final java.util.List<JSONObject> entries = new java.util.ArrayList<>();

    public void addEntry(JSONObject entry) {
        if (entry != null) {
            entries.add(entry);
        }
    }

    public void addTag(String tag) {
        if (tag != null) {
            tags.add(tag);
        }
    }

    /**
     * The JS log level named by the manifest's config.logLevel (held in name): off, error, warn, info, debug,
     * verbose; LogLevel.ALL when absent or unknown.
     */
    public LogLevel getJsLogLevel() {
        if (name != null) {
            for (LogLevel level : LogLevel.values()) {
                // Matching trims and ignores case, so " Warn " finds a level whose getName() is
                // "warn". ALL is never matched by name, and a name with no match also gives ALL.
                if (level != LogLevel.ALL && level.getName().equalsIgnoreCase(name.trim())) {
                    return level;
                }
            }
        }
        return LogLevel.ALL;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public void setMeta(JSONObject meta) {
        this.meta = meta;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(String type) {
        this.type = type;
    }

}
