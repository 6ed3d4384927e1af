/*
 * Posts a system notification on behalf of an installed package. sendNotification checks that
 * package's notification permission, reads its stored name and icon through FastAppDBManager,
 * builds the notification and hands it to the NotificationManager. setAppIcon is called while the
 * notification is being built and may replace the bundled small icon with the package's own icon.
 * Tapping the notification starts GotoPageActivity with the url and package name as extras. If the
 * context is null, the permission is denied, no stored record exists or there is no manager, the
 * call ends with only a log entry.
 */
package com.huawei.fastapp.api.module.notification;

import com.huawei.fastapp.IconBitmapUtils;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.AppUsageInfo;

import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Notification utility class, Sending notifications to users
 *
 */
public class NotificationTool {
    private static final String TAG = "NotificationTool";

    /**
     * Sending notifications to users
     *
     * @param url rpk url
     * @param title Notification title
     * @param content Notification text
     */
    public static void sendNotification(Context context, String pkgName, String url, String title, String content) {
        if (null == context) {
            FastLogUtils.e(TAG, "context is null");
            return;
        }
        DynamicPermissionManager manager = new DynamicPermissionManager(context);
        boolean isAllowNotification = manager.checkPermission(pkgName, "NOTIFYCATION");
        if (!isAllowNotification) {
            FastLogUtils.e(TAG, "not have notify permission");
            return;
        }
        FastAppDBManager appInfoLoader = new FastAppDBManager(context);
        // A null record leaves no name or icon to show, so nothing is posted.
        AppUsageInfo appUsageInfo = appInfoLoader.getInstalledAppInfo(pkgName);
        if (appUsageInfo == null) {
            FastLogUtils.e(TAG, "not found app");
            return;
        }

        String appIcon = appUsageInfo.getIconPath();
        String appName = appUsageInfo.getAppName();
        // getSystemService returns Object here. The instanceof check sends an unexpected or null
        // service into the nm-is-null branch instead of throwing ClassCastException.
        Object object = context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationManager nm = null;
        if (object instanceof NotificationManager) {
            nm = (NotificationManager)object;
        }
        if (null == nm) {
            FastLogUtils.e(TAG, "nm is null!");
            return;
        }
        Notification.Builder nb = new Notification.Builder(context);
        if (!TextUtils.isEmpty(appName)) {
            nb.setSubText(appName);
        }
        // The bundled icon is set first, so a small icon exists even when the package icon is
        // missing or cannot be decoded.
        nb.setSmallIcon(R.drawable.fastapp_ic_launcher);
        setAppIcon(context, appIcon, nb);
        nb.setContentTitle(title);
        nb.setContentText(content);
        nb.setAutoCancel(true); // 设置消息被点击后，是否自动取消

        Intent intent = new Intent();
        intent.setClass(context, GotoPageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("intent_bundle_url", url);
        bundle.putString("pkgName", pkgName);
        intent.putExtras(bundle);

        // The request code is the current time in milliseconds modulo 1000000: a clock ending in
        // ...4123456 gives 123456. Successive notifications therefore usually get distinct
        // PendingIntents, each carrying its own extras. FLAG_ONE_SHOT lets the intent fire once,
        // and FLAG_IMMUTABLE stops the receiver from altering its Intent.
        PendingIntent pi = PendingIntent.getActivity(context,
            (int) (System.currentTimeMillis() % 1000000), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        nb.setContentIntent(pi);

        int importance = NotificationManager.IMPORTANCE_LOW;
        // From API 26 a notification must name a channel. One channel per package is created,
        // keyed by the package name, and re-creating an existing id only updates it. Low
        // importance shows the notification without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel barrierNC = new NotificationChannel(pkgName, appName, importance);
            nm.createNotificationChannel(barrierNC);
            FastLogUtils.d(TAG, "create Barrier NotificationChannel: channelId " + pkgName +
                    "channelName " + appName);
            nb.setChannelId(pkgName);
        }
        // The id is read from the clock again, so it can differ from the request code above.
        // Distinct ids keep each notification separate instead of replacing the previous one. Two
        // posts with the same millisecond value modulo 1000000 share an id.
        nm.notify((int) (System.currentTimeMillis() % 1000000), nb.build());
        FastLogUtils.i(TAG, "notify msg send");
    }

    /**
     * Decodes the icon at the given path as a rounded bitmap and scales it to the platform app
     * icon size. On API 23 and later it becomes the small icon; below that it becomes the large
     * icon, because Icon-based small icons do not exist there. An empty path or a failed decode
     * leaves the builder unchanged.
     */
    private static void setAppIcon(Context context, String appIcon, Notification.Builder nb) {
        if (!TextUtils.isEmpty(appIcon)) {
            Bitmap iconBitmap = IconBitmapUtils.decodeRoundedIcon(context, appIcon);
            if (iconBitmap != null) {
                int size = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(iconBitmap, size, size, false);
                // createScaledBitmap can return the same instance when the size already matches.
                // The source is recycled only when a new bitmap was made; otherwise the bitmap
                // about to be used would be freed.
                if (scaledBitmap != iconBitmap) {
                    iconBitmap.recycle();
                }
                iconBitmap = scaledBitmap;
            }
            if (iconBitmap != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    nb.setSmallIcon(Icon.createWithBitmap(iconBitmap));
                } else {
                    nb.setLargeIcon(iconBitmap);
                }
            }
        }
    }
}
