package com.huawei.appgallery.foundation.ui.css;

import android.util.Log;

import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSMonoColor;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSValue;
import com.huawei.appgallery.foundation.ui.css.adapter.type.factory.CSSImageFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;

/**
 * A style sheet given as json: each key whose value is an object is a nested rule (its selector),
 * every other key is a property of the enclosing rule. Properties whose names end in "color" are
 * colors, those ending in "image" are images.
 */
public class CSSStyleSheet {
    private static final String TAG = "CSSStyleSheet";

    private final CSSRule rootRule = new CSSRule("");

    public CSSRule getRootRule() {
        return rootRule;
    }

    /**
     * The sheet of the json text, or null when the text is not a json object.
     */
    public static CSSStyleSheet parse(String css) {
        if (css == null) {
            return null;
        }
        try {
            CSSStyleSheet sheet = new CSSStyleSheet();
            fill(sheet.rootRule, new JSONObject(css));
            return sheet;
        } catch (JSONException e) {
            Log.w(TAG, "parse css failed");
            return null;
        }
    }

    private static void fill(CSSRule rule, JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value instanceof JSONObject) {
                CSSRule child = new CSSRule(key);
                fill(child, (JSONObject) value);
                rule.addChild(child);
            } else if (value != null && value != JSONObject.NULL) {
                CSSValue cssValue = toValue(key, String.valueOf(value));
                if (cssValue != null) {
                    rule.getStyleDeclaration().setPropertyValue(key, cssValue);
                }
            }
        }
    }

    private static CSSValue toValue(String name, String text) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith("color")) {
            return CSSMonoColor.parse(text);
        }
        if (lower.endsWith("image")) {
            return new CSSImageFactory().create(text);
        }
        return null;
    }
}
