/*
 * Each start command rebuilds a silent, low-importance channel named after the package and title.
 * It prepares a main launch intent for the package through RpkRunnerLauncher and posts the result
 * with startForeground. Every start reuses one notification id, so the latest request replaces the
 * notification already shown.
 */
package com.huawei.fastapp.api.module.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.huawei.fastapp.R;
import com.huawei.fastapp.RpkRunnerLauncher;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * Foreground service that shows a notification which opens the quick app.
 */
public class NotificationService extends Service {

    private static final String TAG = "NotificationService";
    private static final String PKG_NAME_EXTRA_KEY = "pkgName";
    private static final String TITLE_EXTRA_KEY = "contentTitle";
    private static final String TEXT_EXTRA_KEY = "contentText";
    private static final String REQ_ID_EXTRA_KEY = "reqID";
    private static final String PACKAGE_EXTRA_KEY = "rpk_load_package";

    private static final int NOTIFICATION_ID = 888;

    @Override
    public IBinder onBind(Intent intent) {
        FastLogUtils.e(TAG, "onBind");
        return null;
    }

    /**
     * 启动Notification
     *
     * @return START_NOT_STICKY
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FastLogUtils.d(TAG, "onStartCommand");
        // Without an intent there are no extras to show, so nothing is posted.
        if (intent == null) {
            return START_NOT_STICKY;
        }

        Context context = getApplicationContext();
        Notification.Builder builder;
        // The default channel is used to create the builder. On Android 8.0 and later it is
        // replaced by the package name once the channel is created, and kept when no
        // NotificationManager is available.
        String channelId = "QuickApp_Service";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }

        SafeIntent safeIntent = new SafeIntent(intent);
        String pkgName = safeIntent.getStringExtra(PKG_NAME_EXTRA_KEY);
        String channelName = safeIntent.getStringExtra(TITLE_EXTRA_KEY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = pkgName != null ? pkgName : "QuickApp_Service";
            channelName = channelName != null ? channelName : "QuickApp";
            NotificationChannel channel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_LOW);
            // Sound is cleared on the channel so posting or updating this notification makes no
            // noise.
            channel.setSound(null, null);
            Object object = getSystemService(Context.NOTIFICATION_SERVICE);
            if (object instanceof NotificationManager) {
                NotificationManager notificationManager = (NotificationManager) object;
                notificationManager.createNotificationChannel(channel);
                FastLogUtils.d(TAG, "create Location NotificationChannel: channelId " + channelId
                        + "channelName " + channelName);
                builder.setChannelId(channelId);
            }
        }

        Intent intentForeground = new Intent();
        intentForeground.setAction(Intent.ACTION_MAIN);
        RpkRunnerLauncher.prepareLaunchIntent(context, intentForeground);
        intentForeground.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentForeground.putExtra(PACKAGE_EXTRA_KEY, pkgName);
        // Launch the fastapp framework main activity.
        int reqIdExtra = safeIntent.getIntExtra(REQ_ID_EXTRA_KEY, 0);
        // The reqID extra becomes the request code, 0 when absent. With FLAG_UPDATE_CURRENT,
        // starts sharing a reqID reuse one PendingIntent and refresh its extras, while different
        // reqIDs keep distinct ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, reqIdExtra,
                intentForeground, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String titleStr = safeIntent.getStringExtra(TITLE_EXTRA_KEY);
        String textStr = safeIntent.getStringExtra(TEXT_EXTRA_KEY);
        builder.setContentTitle(titleStr).setContentText(textStr).setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_fastapp_launcher).setContentIntent(pendingIntent);

        Notification notification = builder.build();
        // The notification id is the fixed 888, so each start replaces the same foreground
        // notification instead of adding another.
        startForeground(NOTIFICATION_ID, notification);

        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

}
