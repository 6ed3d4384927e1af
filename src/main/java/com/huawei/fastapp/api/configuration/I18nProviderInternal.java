/*
 * Loads the ordered language files for one package once, at construction, and resolves template
 * strings against that list without the shared static cache. translateText accepts "{{$...}}" and
 * "${...}" forms; template-shaped text that cannot be resolved becomes "" while plain text passes
 * through unchanged.
 */
package com.huawei.fastapp.api.configuration;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class I18nProviderInternal extends I18nProvider {

    private static final String logTag2 = "I18nProviderInternal";
    private List<JSONObject> languageFiles;

    /**
     * The implicit super() runs the no-argument I18nProvider constructor, which initializes
     * LocaleConfigStore for the current rpk; packageName is then replaced before getLanguageFiles,
     * so the files come from the given package.
     */
    public I18nProviderInternal(String packageName) {
        this.packageName = packageName;
        languageFiles = getLanguageFiles();
        FastLogUtils.d(logTag2, "languageFilesJsonObject:" + languageFiles);
    }

    /**
     * Checks the original text, whitespace included: "{{$x}}" and "${x}" give "", while "hello" or
     * "{{ $x }}" are returned as given.
     */
    private String emptyIfTemplate(@NonNull String template) {
        if (!template.startsWith("{{$") || !template.endsWith("}}")) {
            if (!template.startsWith("${") || !template.endsWith("}")) {
                return template;
            }
        }
        return "";
    }

    public Map<String, String> translateMap(@NonNull Map<String, String> data) {
        // Builds a new map with the same keys; a null or empty value becomes "".
        Map<String, String> translated = new HashMap<>();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String translateValue = translateText(entry.getValue());
            translated.put(entry.getKey(), translateValue);
        }
        return translated;
    }

    public String translateText(String template) {
        if (TextUtils.isEmpty(template)) {
            return "";
        }

        if (languageFiles == null || languageFiles.isEmpty()) {
            FastLogUtils.e(logTag2, "languageFilesJsonObject == null || languageFilesJsonObject.isEmpty");
            return emptyIfTemplate(template);
        }
        String realTemplate = template.replaceAll("\\s", "");

        int start;
        int end;
        // For "{{$msg.hi}}" start is 3 and end is length minus 2, leaving "msg.hi"; the "${...}"
        // form strips two leading and one trailing character.
        if (realTemplate.startsWith("{{$") && realTemplate.endsWith("}}")) {
            start = 3;
            end = realTemplate.length() - 2;
        } else if (realTemplate.startsWith("${") && realTemplate.endsWith("}")) {
            start = 2;
            end = realTemplate.length() - 1;
        } else {
            return emptyIfTemplate(template);
        }

        String[] keys = realTemplate.substring(start, end).split("\\.");
        if (keys.length == 0) {
            return emptyIfTemplate(template);
        }
        String value = null;
        // Files are searched in the order buildLanguageFiles produced, and the first value found
        // wins.
        for (JSONObject jsonObject : languageFiles) {
            value = getStringByPath(jsonObject, keys);
            if (value != null) {
                break;
            }
        }
        return value == null ? emptyIfTemplate(template) : value;
    }
}
