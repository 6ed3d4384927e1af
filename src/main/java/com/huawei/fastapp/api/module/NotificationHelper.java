/*
 * Manages notification channels whose IDs are app package names, and builds the small custom
 * notification view for one app. createChannel and deleteChannel act only on Android O (API 26)
 * and above, where channels exist. deleteAppChannels walks every app record from FastAppDBManager
 * and deletes the channel named after each package, while deleteOldChannels removes a fixed list
 * of channel IDs. buildRemoteViews fills the notification_small layout with icon, title, text and
 * app name, and wires its manage button to a PendingIntent that opens either the host's app detail
 * page or HistoryAppInfoActivity.
 */
package com.huawei.fastapp.api.module;

import com.huawei.fastapp.IconBitmapUtils;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.huawei.fastapp.R;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.DeviceChecker;

import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.DeviceInfoUtil2;

import java.util.List;

/**
 * 通知渠道的帮助类
 */
public class NotificationHelper {
    private static final String TAG = "FastAppNotification";

    /**
     * Create Notification Channel for SDK26+
     *
     * @param context Context
     * @param channelID Notification Channel ID
     * @param channelName Notification Channel name
     */
    public static void createChannel(Context context, String channelID, String channelName) {
        // An empty or null ID or name is logged and nothing is created.
        if (TextUtils.isEmpty(channelID) || TextUtils.isEmpty(channelName)) {
            FastLogUtils.e(TAG, "channelID or channelName is empty");
            return;
        }

        // Below API 26 this method does nothing, because the channel classes do not exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            context.getApplicationContext().getSystemService(NotificationManager.class)
                    .createNotificationChannel(notificationChannel);
        }
    }

    /**
     * 删除所有App的Channel
     *
     * @param context Context
     */
    public static void deleteAppChannels(Context context) {
        FastAppDBManager loader = new FastAppDBManager(context);
        // Each stored app's package name is used as its channel ID, so this loop removes every
        // per-app channel. Records with an empty package name are skipped by deleteChannel's own
        // check.
        List<AppUsageInfo> appList = loader.getAllAppInfos();
        for (AppUsageInfo item : appList) {
            deleteChannel(context, item.getPackageName());
        }
    }

    /**
     * 删除单个App的Channel
     *
     * @param context Context
     * @param channelID ChannelID
     */
    public static void deleteChannel(Context context, String channelID) {
        if (TextUtils.isEmpty(channelID)) {
            FastLogUtils.e(TAG, "channelID is empty");
            return;
        }
        FastLogUtils.d(TAG, "deleteNotificationChannel: " + channelID);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The instanceof check guards the cast. It is also false when the service lookup
            // returns null, and that case is logged instead.
            if (context.getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE) instanceof NotificationManager) {
                NotificationManager nm = (NotificationManager) context.getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // A SecurityException is caught and logged so that one failed deletion does not
                // abort callers that loop over many apps, such as deleteAppChannels.
                try {
                    nm.deleteNotificationChannel(channelID);
                } catch (SecurityException e) {
                    FastLogUtils.eF(TAG, "deleteNotificationChannel report SecurityException");
                }
            } else {
                FastLogUtils.e(TAG, "deleteNotificationChannel failed");
            }
        }
    }

    /**
     * 删除以前使用的Notification Channel
     *
     * @param context Context
     */
    public static void deleteOldChannels(Context context) {
        FastLogUtils.i(TAG, "deleteOldNotificationChannels()");
        // Each fixed ID goes through deleteChannel, so on devices below API 26 these calls do
        // nothing.
        deleteChannel(context, "QuickApp_Service");
        deleteChannel(context, "ID");
        deleteChannel(context, "ChannelId_push");
        deleteChannel(context, "ID_Notification");
        deleteChannel(context, "ID_WEB");
    }

    /**
     * 通知栏 setContent(RemoteViews)
     *
     * @param title 卡片标题
     * @param text 卡片内容
     * @return RemoteViews
     */
    public static RemoteViews buildRemoteViews(Context context, AppUsageInfo item, String title, String text) {
        // Returns null rather than an empty view when context or item is missing, so callers must
        // check the result.
        if (context == null || item == null) {
            FastLogUtils.e(TAG, "getCustomRemoteViews: context or item is null");
            return null;
        }
        RemoteViews smallContentView = new RemoteViews(context.getPackageName(), R.layout.notification_small);
        // With an icon path, a decode that returns null leaves the layout's own default image. The
        // launcher drawable is set explicitly only when the path is empty.
        if (!TextUtils.isEmpty(item.getIconPath())) {
            Bitmap b = IconBitmapUtils.decodeRoundedIcon(context, item.getIconPath());
            if (b != null) {
                int iconSize = (int) context.getResources().getDimension(R.dimen.notification_app_icon_size);
                // Scales to the square notification_app_icon_size without filtering.
                // createScaledBitmap can return the source object itself when sizes already match,
                // so the source is recycled only when a new bitmap was produced; otherwise the
                // bitmap about to be shown would be recycled.
                Bitmap icon = Bitmap.createScaledBitmap(b, iconSize, iconSize, false);
                if (icon != b) {
                    b.recycle();
                }
                if (icon != null) {
                    smallContentView.setImageViewBitmap(R.id.iv_icon, icon);
                }
            }
        } else {
            smallContentView.setImageViewResource(R.id.iv_icon, R.drawable.ic_fastapp_launcher);
        }
        smallContentView.setTextViewText(R.id.tv_content_title, title);
        smallContentView.setTextViewText(R.id.tv_content_text, text);

        if (!TextUtils.isEmpty(item.getAppName())) {
            smallContentView.setTextViewText(R.id.app_name, item.getAppName());
        }
        Intent intent = null;
        // With the host available, the detail intent comes from ContextUtils. Otherwise an
        // explicit intent to HistoryAppInfoActivity carries the app's identity as extras, and the
        // intent returned by putRpkExtras is the one used.
        if (DeviceInfoUtil2.isHostAvailable(context)) {
            intent = ContextUtils.createAppDetailIntent(context, item);
        } else {
            intent = new Intent(context, HistoryAppInfoActivity.class);
            intent.putExtra("open_by", "open_by_notification");
            intent.putExtra("app_name", item.getAppName());
            intent.putExtra("app_package_name", item.getPackageName());
            intent.putExtra("app_type", item.getAppType());

            if (!TextUtils.isEmpty(item.getIconProcess())) {
                intent.putExtra("app_icon", item.getIconProcess());
            }
            intent = DeviceChecker.putRpkExtras(intent, item.getDetailType(), item.getShowDetailUrl(),
                    item.getExemptionType());
        }
        // If neither branch yields an intent, the manage button is left with no click action.
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The request code is the current millisecond time modulo 1,000,000, giving 0 to
            // 999,999; for example, a time ending in 123456 gives 123456. Differing codes keep
            // separate PendingIntents apart. FLAG_CANCEL_CURRENT replaces any matching earlier
            // one, and FLAG_IMMUTABLE keeps the intent unchangeable by the receiver.
            PendingIntent pendingIntent = PendingIntent
                    .getActivity(context, (int) (System.currentTimeMillis() % 1000000L), intent,
                            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            smallContentView.setOnClickPendingIntent(R.id.manage, pendingIntent);
        }
        return smallContentView;
    }
}
