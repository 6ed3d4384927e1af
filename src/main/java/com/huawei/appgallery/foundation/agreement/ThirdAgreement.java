/*
 * Builds the intent for the protocol screen, restricted to the caller's own package through
 * setPackage. It also wraps that intent in immutable activity PendingIntents, with or without an
 * extra string under KEY_EXTRA_DATA.
 */
package com.huawei.appgallery.foundation.agreement;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

public class ThirdAgreement {
    public static final String PROTOCOL_ACTION = "com.huawei.appmarket.intent.action.PROTOCOL";
    public static final String KEY_EXTRA_DATA = "String.extraData";

    @NonNull
    public static Intent getIntent(@NonNull Context context) {
        Intent ret = new Intent(PROTOCOL_ACTION);
        ret.setPackage(context.getPackageName());
        return ret;
    }

    @NonNull
    public static PendingIntent getPendingIntent(@NonNull Context context) {
        // Both overloads use request code 0 and FLAG_UPDATE_CURRENT on intents that differ only in
        // extras, so they resolve to the same PendingIntent. Creating one replaces the extras of
        // any earlier one.
        return PendingIntent.getActivity(context, 0, getIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @NonNull
    public static PendingIntent getPendingIntent(@NonNull Context context, String extraData) {
        Intent intent = getIntent(context);
        intent.putExtra(KEY_EXTRA_DATA, extraData);
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
