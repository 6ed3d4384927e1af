/*
 * Turns any Intent, including null, into a SafeIntent. An existing SafeIntent is returned as is,
 * and anything else, null included since instanceof fails on it, is wrapped in a new SafeIntent.
 */
package com.huawei.appgallery.foundation.intent;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.secure.android.common.intent.SafeIntent;

public class AppGalleryIntentUtils {
    @NonNull
    public static SafeIntent toSafeIntent(@Nullable Intent intent) {
        return intent instanceof SafeIntent ? (SafeIntent) intent : new SafeIntent(intent);
    }
}
