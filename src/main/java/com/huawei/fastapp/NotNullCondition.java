package com.huawei.fastapp;

import androidx.annotation.Nullable;

/**
 * implement of isNotNull
 *
 */

public class NotNullCondition {
    private static final String TAG = "IsNotNullImpl";

    /**
     * implement of isNotNull
     *
     * @param cardContext Card context
     * @param obj the object to test
     * @return true is the object is not null
     */
    public static boolean isNotNull(CardContext cardContext, @Nullable Object obj) {
        if (cardContext == null || obj == null) {
            return false;
        }
        // A String is treated as a key and looked up in the card context, not tested itself.
        if (obj instanceof String) {
            String key = obj.toString();
            try {
                return cardContext.getValue(key) != null;
            } catch (Throwable t) {
                // Any Throwable from the lookup is logged and counted as absent, so this returns
                // false instead of propagating.
                DebugLog.debug(TAG,"context don't has " + key);
            }
            return false;
        }

        // Any other non-null object counts as present.
        return true;
    }
}
