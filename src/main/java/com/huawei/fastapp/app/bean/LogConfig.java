/*
 * Plain holder for log settings: a type that defaults to "log", an optional prefix and suffix, two
 * JSON objects, and a set of filter strings that grows through addFilter.
 */
package com.huawei.fastapp.app.bean;

import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Log configuration class
 */

public class LogConfig {
    private static final String DEFAULT_LOG_TYPE = "log";

    private String logType = DEFAULT_LOG_TYPE;

    /**
     * prefix, suffix, params and extras all stay null until their setters are called.
     */
    private String prefix = null;

    private String suffix = null;

    private JSONObject params = null;

    private JSONObject extras = null;

    /**
     * A HashSet, so adding the same filter twice keeps one copy and iteration does not follow
     * insertion order; getFilters hands out this same set.
     */
    private Set<String> filters = new HashSet<>();

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setLogType(String type) {
        this.logType = type;
    }

    public String getLogType() {
        return this.logType;
    }

    public JSONObject getExtras() {
        return this.extras;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public void addFilter(String filter) {
        this.filters.add(filter);
    }

    public JSONObject getParams() {
        return this.params;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public Set<String> getFilters() {
        return this.filters;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }
}
