package com.huawei.fastapp.api.module.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Opens the system apps behind tel:, sms: and mailto: links: the dialer with the number, the
 * messages app with the recipient (and body), the mail app with the address. Each answers whether
 * an app was started.
 */
public final class Router {
    private static final String TAG = "Router";

    private Router() {
    }

    public static boolean openTel(Context context, String url) {
        return start(context, new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
    }

    public static boolean openSms(Context context, String url) {
        return start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
    }

    public static boolean openMailto(Context context, String url) {
        return start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
    }

    private static boolean start(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            FastLogUtils.w(TAG, "no app for " + intent.getData());
            return false;
        }
    }
}
