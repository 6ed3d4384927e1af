/*
 * Pairs an Intent with the content URIs it refers to. startIntent first grants read permission on
 * each URI to the intent's target package and only then starts the activity, so the receiver can
 * open the URIs as soon as it runs.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.List;

public final class IntentStarter {

    @NonNull
    private final Intent intent;
    @NonNull
    private final List<Uri> uris;

    IntentStarter(@NonNull Intent intent, @NonNull List<Uri> uris) {
        this.intent = intent;
        this.uris = uris;
    }

    private void grantUriPermissions(Context context) {
        // An empty list grants nothing, and the intent is still started.
        for (Uri uri: uris) {
            context.grantUriPermission(intent.getPackage(), uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    @NonNull
    public Intent getIntent() {
        return intent;
    }

    public void startIntent(@NonNull Context context) {
        grantUriPermissions(context);
        ContextCompat.startActivity(context, intent, null);
    }

}
