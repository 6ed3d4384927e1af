/*
 * Parses a two-level JSON config into named sections. Each top-level key whose value is an object
 * becomes a ProviderRegistry named after it. Each nested object inside becomes a ParamBuilder
 * registered under its key, and the leaf values fill that builder. Non-object values and empty
 * objects are skipped at each level, and a null or empty input yields null rather than an empty
 * parser.
 */
package com.huawei.fastapp;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ConfigParser {
    private final Map<String, ProviderRegistry> sections = new ArrayMap<>();

    private void putSection(String name, ProviderRegistry data) {
        sections.put(name, data);
    }

    public static ConfigParser parse(JSONObject json) {
        if (json == null || json.length() == 0) {
            // For example {"a":{"x":{"k":"v","e":""}},"b":1} yields section "a" holding entry "x"
            // with k=v only. "b" is skipped because its value is not an object.
            return null;
        }
        ConfigParser parser = new ConfigParser();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String section = it.next();
            JSONObject obj = json.optJSONObject(section);
            if (obj == null) {
                continue;
            }
            ProviderRegistry result = ConfigParser.parseSection(section, obj);
            if (result != null) {
                parser.putSection(section, result);
            }
        }
        return parser;
    }

    private static ProviderRegistry parseSection(String section, JSONObject json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        ProviderRegistry registry = new ProviderRegistry();
        registry.setName(section);
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String name = it.next();
            JSONObject entry = json.optJSONObject(name);
            if (entry == null) {
                continue;
            }
            ParamBuilder params = parseEntries(entry);
            if (params != null) {
                registry.register(name, params);
            }
        }
        return registry;
    }

    private static ParamBuilder parseEntries(JSONObject json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        ParamBuilder builder = new ParamBuilder();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String name = it.next();
            // optString turns non-string values such as numbers into their text form, so they are
            // kept. Missing or empty values come back as "" and are dropped.
            String value = json.optString(name);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            builder.put(name, value);
        }
        return builder;
    }

    /**
     * Returns null for names that were never stored, which includes sections skipped while
     * parsing.
     */
    public ProviderRegistry getSection(String section) {
        return sections.get(section);
    }
}
