/*
 * Mutable container for one log record: a name defaulting to "log", a type, a tag, extra and meta
 * JSON objects, an ordered list of JSON entries and a set of tags. getJsLogLevel reads the name as
 * a level.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.utils.LogLevel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LogRecord {
    private static final String DEFAULT_NAME = "log";
    private Set<String> tags = new HashSet<>();
    private String name = DEFAULT_NAME;
    private String type = null;
    private String tag = null;
    private JSONObject extra = null;
    private JSONObject meta = null;
    /**
     * The getters return these live collections, so callers can add to or clear them directly.
     */
    private List<JSONObject> entries = new ArrayList<>();

    public void addEntry(JSONObject entry) {
        this.entries.add(entry);
    }

    public void addTag(String str) {
        // A Set, so adding the same tag twice keeps a single copy.
        this.tags.add(str);
    }

    public List<JSONObject> getEntries() {
        return this.entries;
    }

    public Set<String> getTags() {
        return this.tags;
    }

    public JSONObject getExtra() {
        return this.extra;
    }

    public String getType() {
        return this.type;
    }

    public String getName() {
        return this.name;
    }

    public JSONObject getMeta() {
        return this.meta;
    }

    public String getTag() {
        return this.tag;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public void setType(String str) {
        this.type = str;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setMeta(JSONObject meta) {
        this.meta = meta;
    }

    public void setTag(String str) {
        this.tag = str;
    }

    /**
     * The JS log level named by the manifest's config.logLevel (held in name): off, error, warn, info, debug,
     * verbose; LogLevel.ALL when absent or unknown (as GlobalConfig, the setter-only twin, maps it).
     */
    public LogLevel getJsLogLevel() {
        if (name != null) {
            for (LogLevel level : LogLevel.values()) {
                // Matching trims the name and ignores case, so " WARN " selects warn; ALL is
                // skipped here because it is already the fallback returned below.
                if (level != LogLevel.ALL && level.getName().equalsIgnoreCase(name.trim())) {
                    return level;
                }
            }
        }
        return LogLevel.ALL;
    }
}
