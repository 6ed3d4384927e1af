package com.huawei.fastapp.quickcard.ability.impl;

import android.util.Log;

import com.huawei.fastapp.I18nFunParser;
import com.huawei.fastapp.utils.FastLogUtils;

import org.apache.commons.jexl3.JexlContext;

/**
 * Static helpers for card expressions evaluated against a JexlContext.
 */
public class CardMethodImpl {
    private static final String TAG = "CardMethodImpl";

    /**
     * Check if the context has a key-value pair
     *
     * @param key the key to check
     * @param context the context to search in
     * @return true of the key exists, else false
     */
    public static boolean hasContextValue(Object key, JexlContext context) {
        if (!(key instanceof String)) {
            FastLogUtils.print2Ide(Log.ERROR, "please input an valid key!");
            return false;
        }
        if (context == null) {
            FastLogUtils.e(TAG, "vm context is null, error!");
            return false;
        }
        String keyStr = key.toString();

        // A key that is present but holds null counts as absent.
        if (context.has(keyStr)) {
            return null != context.get(keyStr);
        }

        // A key not held directly is evaluated as an expression wrapped in "${...}". A null result
        // means absent.
        Object value = I18nFunParser.evaluateExpression("${" + keyStr + "}", context, false);
        return null != value;
    }
}
