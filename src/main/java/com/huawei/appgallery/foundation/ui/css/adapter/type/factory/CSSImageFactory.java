/*
 * Builds an image CSS value from a string. JSON object text is read for its "url" field, and any
 * other text is used as the image location itself.
 */
package com.huawei.appgallery.foundation.ui.css.adapter.type.factory;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSImage;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSValue;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.StringCheckUtils;

import org.json.JSONObject;

public class CSSImageFactory implements CSSValueFactory {
    private static final String TAG = "CSSImageFactory";

    private CSSImage parser(String str) {
        try {
            String optString = new JSONObject(str).optString("url");
            // A missing or empty url, or JSON that fails to parse, yields null instead of an
            // image, so callers must handle a null value.
            if (TextUtils.isEmpty(optString)) {
                return null;
            }
            return new CSSImage(optString);
        } catch (Exception e) {
            AppLogger.errorLog(TAG, "parser image parameter failed from: " + str, e);
            return null;
        }
    }

    @Override
    public CSSValue create(String str) {
        if (StringCheckUtils.isJsonObject(str)) {
            return parser(str);
        }
        return new CSSImage(str);
    }
}
