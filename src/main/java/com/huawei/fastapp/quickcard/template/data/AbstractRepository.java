/*
 * Shared base for template repositories. Subclasses supply loadTemplate; get adds lazy JSON
 * parsing of the content, and contains decides whether a stored template still fits a uri.
 */
package com.huawei.fastapp.quickcard.template.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.fastapp.utils.FastLogUtils;

abstract class AbstractRepository implements TemplateRepository {
    private static final String TAG = "AbstractRepo";

    @Override
    public boolean contains(@NonNull TemplateUri uri, @NonNull CardTemplate template) {
        // A template fits only when its content is non-empty, its card id equals the uri host, its
        // hash equals the uri sign ignoring case, and the minimum platform versions are equal. A
        // null sign never fits.
        return !TextUtils.isEmpty(template.content)
            && TextUtils.equals(uri.getHost(), template.cardId)
            && uri.getSign() != null && uri.getSign().equalsIgnoreCase(template.hash)
            && uri.getMinPlatformVersion() == template.minPlatformVersion;
    }

    @NonNull
    @Override
    public CardTemplate get(@NonNull TemplateUri uri) {
        CardTemplate template = loadTemplate(uri);
        // Parsing happens at most once per template object. On malformed JSON, parsedContent stays
        // null while content is kept.
        if (!TextUtils.isEmpty(template.content) && template.parsedContent == null) {
            try {
                template.parsedContent = JSON.parseObject(template.content);
            } catch (JSONException e) {
                FastLogUtils.e(TAG, "parse content to json failed.");
            }
        }

        return template;
    }

    @NonNull
    abstract CardTemplate loadTemplate(@NonNull TemplateUri uri);
}
