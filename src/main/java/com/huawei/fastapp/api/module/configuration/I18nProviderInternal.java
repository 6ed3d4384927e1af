/*
 * Translates placeholder strings for one package using a language file list loaded once in the
 * constructor, so an existing instance does not follow later locale changes. translate accepts the
 * {{$...}} and ${...} forms and resolves the dotted key through the files in order. A placeholder
 * it cannot resolve becomes "", while plain text passes through; translateMap applies this to each
 * map value.
 */
package com.huawei.fastapp.api.module.configuration;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class I18nProviderInternal extends I18nProvider {
    private static final String LOG_TAG = "I18nProviderInternal";

    /**
     * Taken from the locale current at construction; empty when no file could be loaded.
     */
    private List<JSONObject> languageFiles;

    public I18nProviderInternal(String packageName) {
        this.packageName = packageName;
        languageFiles = buildLanguageFileList();
        FastAppLog.debug(LOG_TAG, "languageFilesJsonObject:" + this.languageFiles);
    }

    /**
     * Returns an empty string for an unresolved placeholder, otherwise the text itself.
     */
    private String stripPlaceholder(@NonNull String text) {
        if (text.startsWith("{{$") && text.endsWith("}}")) {
            return "";
        }
        if (text.startsWith("${") && text.endsWith("}")) {
            return "";
        }
        return text;
    }

    /**
     * Returns a new map with the same keys and translated values; the input map is not changed.
     */
    public Map<String, String> translateMap(@NonNull Map<String, String> data) {
        Map<String, String> resources = new HashMap<>();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String checkKey = this.translate(entry.getValue());
            resources.put(entry.getKey(), checkKey);
        }
        return resources;
    }

    public String translate(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }

        if (this.languageFiles == null || this.languageFiles.isEmpty()) {
            FastAppLog.error(LOG_TAG, "languageFilesJsonObject == null "
                    + "|| languageFilesJsonObject.isEmpty");
            return stripPlaceholder(data);
        }

        String key = data.replaceAll("\\s", "");
        String[] subKeys;
        if (key.startsWith("{{$") && key.endsWith("}}")) {
            // Cuts the three-character prefix and two-character suffix, so "{{$menu.title}}" gives
            // ["menu","title"].
            subKeys = key.substring(3, key.length() - 2).split("\\.");
        } else if (key.startsWith("${") && key.endsWith("}")) {
            subKeys = key.substring(2, key.length() - 1).split("\\.");
        } else {
            return stripPlaceholder(data);
        }

        if (subKeys.length == 0) {
            return stripPlaceholder(data);
        }

        String result = null;
        for (JSONObject json : this.languageFiles) {
            result = resolveKey(json, subKeys);
            if (result != null) {
                break;
            }
        }
        // stripPlaceholder checks the text as given, whitespace included, so only an unresolved
        // placeholder written without leading spaces inside its braces becomes "".
        return result == null ? stripPlaceholder(data) : result;
    }
}
