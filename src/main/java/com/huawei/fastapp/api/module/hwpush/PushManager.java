/*
 * Serves as the single entry point for the host's push features. It keeps the Application passed
 * to init and lazily opens one PushTokenDatabase that holds token, config and last-pay-time
 * records; most accessors go through it and return a default value until init has run. It also
 * posts notifications for a package, either built here from a title and content with a deep-link
 * intent or passed in ready-made, and reports each outcome through AppStartBIReporter. Tokens are
 * cancelled through PushTokenRequest, while requestEngineToken sends a register broadcast and
 * waits up to 60 seconds for an InnerBroadcastManager event.
 */
package com.huawei.fastapp.api.module.hwpush;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.weex.R;
import com.huawei.android.hms.agent.common.q;
import com.huawei.fastapp.api.module.hwpush.token.PushTokenDatabase;
import com.huawei.fastapp.api.module.hwpush.token.PushTokenInfo;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.app.bi.AppStartBIReporter;
import com.huawei.fastapp.app.launcher.AgreementPrefs;
import com.huawei.fastapp.app.card.manager.MyAppManager;
import com.huawei.fastapp.app.db.AppInfo;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.app.db.FastAppDbManager;
import com.huawei.fastapp.app.processManager.DeepLinkActivity;
import com.huawei.fastapp.app.util.BitmapUtils;
import com.huawei.fastapp.account.EmuiVersion;
import com.huawei.fastapp.core.InnerBroadcastManager;
import com.huawei.fastapp.runtime.QuickAppManager;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * PushTool
 */
public class PushManager {
    /**
     * Extra holding the target package on the deep-link intent built by showNotification.
     */
    public static final String EXTRA_LOAD_PACKAGE = "rpk_load_package";
    /**
     * Extra naming the launch source on that intent; showNotification always sets it to
     * "pushNotification".
     */
    public static final String EXTRA_LOAD_SOURCE = "rpk_load_source";
    /**
     * Shared instance; unregisterToken and PushTokenRequest reach the manager through it, so state
     * set by init is visible to them.
     */
    public static final PushManager INSTANCE = new PushManager();
    private static final String TAG = "PushTool";
    /**
     * Inner broadcast event id; each event with this id stores a pay time for the current user.
     */
    private static final String PAID_EVENT_ID = "push_module_paid_event_id";
    private static final String ANDROID_PACKAGE = "android";
    /**
     * Action and extras of the register broadcast sent by requestEngineToken.
     */
    private static final String ACTION_REGISTER = "com.huawei.android.push.intent.REGISTER";
    private static final String EXTRA_PKG_NAME = "pkg_name";
    private static final String EXTRA_USER_ID = "userid";
    /**
     * Set only by init; while it is null, the guarded methods return false, null, an empty list or
     * the current time instead of touching storage.
     */
    private Application application;
    /**
     * Created on first use by getStorage and then reused for the life of the manager.
     */
    private PushTokenDatabase storage = null;

    /**
     * Called from init, so the listener exists only once the application has been stored.
     */
    private void registerPaidEventListener() {
        InnerBroadcastManager.INSTANCE.addListener(PAID_EVENT_ID, new InnerBroadcastManager.MessageListener() {
            @Override
            public void onMessage(String event, Bundle bundle) {
                // The user id is the app id of the active quick app callback, so a payment is
                // recorded only while a quick app is active.
                String currentUserId = getCurrentUserId();
                Application app = application;
                if (app == null || TextUtils.isEmpty(currentUserId)) {
                    return;
                }
                long time = System.currentTimeMillis();
                // Stores the current time in milliseconds as the last pay time for that id; the id
                // is read again here rather than reusing currentUserId.
                getStorage(app).setLastPayTime(getCurrentUserId(), time);
            }
        });
    }

    /**
     * Reads a config value by key from storage; PushTokenRequest calls it with "belong_id" to
     * build the server host.
     */
    public String getToken(String key) {
        if (application == null) {
            return null;
        }
        return getStorage(application).getConfigValue(key);
    }

    /**
     * Looks up the package name stored against the given value through getPkgNameByToken.
     */
    public String getPkgToken(String messageId) {
        if (application == null) {
            return null;
        }
        return getStorage(application).getPkgNameByToken(messageId);
    }

    /**
     * Reverse lookup: returns the stored token for a package, and unregisterToken relies on it to
     * decide whether anything must be cancelled.
     */
    public String getMessageId(String pkg) {
        if (application == null) {
            return null;
        }
        return getStorage(application).getTokenByPackage(pkg);
    }

    /**
     * Passes the value to updateDevicePushToken; getStorage makes the same call with null when it
     * first opens the database.
     */
    public void removeStored(String messageId) {
        if (application == null) {
            return;
        }
        getStorage(application).updateDevicePushToken(messageId);
    }

    /**
     * True only if MyAppManager reports the package as added to the user's list.
     */
    public boolean hasRpk(String packageName) {
        if (application == null) {
            return false;
        }
        return MyAppManager.getInstance().isAddedToMy(application, packageName);
    }

    /**
     * A fresh FastAppDbManager is created per call; the app counts as existing when an
     * installed-app record is found.
     */
    public boolean isAppExists(String packageName) {
        if (application == null) {
            return false;
        }
        FastAppDbManager dbManager = new FastAppDbManager(application);
        return (dbManager.getInstalledAppByPkgName(packageName) == null) ? false : true;
    }

    public boolean isPushEnabled(String packageName) {
        if (application == null) {
            return false;
        }
        FastAppDbManager dbManager = new FastAppDbManager(application);
        AppInfo appInfo = dbManager.getInstalledAppByPkgName(packageName);
        if (appInfo != null) {
            // Only a push status of exactly 1 counts as enabled; any other status, or no installed
            // record, yields false.
            return 1 == appInfo.getPushStatus();
        } else {
            return false;
        }
    }

    /**
     * Two checks in order: notifications must be enabled for the host app at system level, then
     * the package must hold the NOTIFYCATION permission in DynamicPermissionManager.
     */
    public boolean hasNotificationPermission(String packageName) {
        Application app = application;
        if (!NotificationManagerCompat.from(app).areNotificationsEnabled()) {
            FastAppLog.info(TAG, "the quick app center has no notification persion");
            return false;
        }
        // 判断fastApp是否有通知权限
        DynamicPermissionManager permissionManager = new DynamicPermissionManager(app);
        return permissionManager.checkPermission(packageName, "NOTIFYCATION");
    }

    /**
     * Returns true when no token is stored for the package; otherwise it returns what
     * hasStoredToken reported, computed before the cancel request is sent, and sends the cancel
     * with a create time of 0.
     */
    public boolean unregisterToken(String packageName) {
        String messageId = PushManager.INSTANCE.getMessageId(packageName);
        if (!TextUtils.isEmpty(messageId)) {
            boolean hasStored = PushManager.INSTANCE.hasStoredToken(packageName);
            PushTokenRequest.cancelTokens(new PushTokenInfo(packageName, messageId, 0));
            return hasStored;
        }
        return true;
    }

    public void unregisterAsync(final String packageName) {
        // The support check and the unregister both run inside the runnable handed to q.b.a, not
        // on the caller's path.
        q.b.a(new Runnable() {
            @Override
            public void run() {
                if (isPushSupported()) {
                    unregisterToken(packageName);
                } else {
                    FastAppLog.debug(TAG, "system not support hwpush");
                }
            }
        });
    }

    /**
     * Before init this returns the current time in milliseconds; after init it returns
     * getTimeSinceLastPay for the given package.
     */
    public long getStoredTimestamp(String packageName) {
        if (application == null) {
            return System.currentTimeMillis();
        }
        return getStorage(application).getTimeSinceLastPay(packageName);
    }

    /**
     * Must run before the other methods; it stores the application and registers the pay-time
     * listener.
     */
    public void init(Application application) {
        this.application = application;
        registerPaidEventListener();
    }

    /**
     * Returns null when no quick app callback is active, which the pay-time listener treats as "do
     * not record".
     */
    public String getCurrentUserId() {
        com.huawei.fastapp.runtime.AppInfo callback = QuickAppManager.INSTANCE.getActiveCallback();
        if (callback == null) {
            return null;
        }
        return callback.getAppId();
    }

    /**
     * Push counts as supported only on EMUI 8 or later and when IntentUtils does not flag the
     * device as special.
     */
    public boolean isPushSupported() {
        return EmuiVersion.getInstance().isEmui8OrLater() && !IntentUtils.isSpecialDevice();
    }

    /**
     * Builds and posts a notification for an installed quick app; each exit reports a code to
     * AppStartBIReporter: "2" when permission is missing, "3" when the app or the notification
     * service is missing or system notifications are off, and "0" after a post while notifications
     * are enabled.
     */
    public void showNotification(final String packageName, final String path, final String query, final String title,
            final String content, AppPushReceiver.RingtoneSettings ringtoneConfig) {
        Context context = application;
        if (context == null) {
            FastAppLog.error(TAG, "context is null");
            return;
        }

        // 判断fastApp是否有通知权限
        DynamicPermissionManager permissionManager = new DynamicPermissionManager(context);
        boolean permissionAllow = permissionManager.checkPermission(packageName, "NOTIFYCATION");
        if (!permissionAllow) {
            FastAppLog.error(TAG, "not have notify permission");
            // Returns before any lookup, so the installed-app record is never read for a package
            // without permission.
            AppStartBIReporter.getInstance().reportPushReceive(context, packageName, "2");
            return;
        }
        // 获取fastApp在数据库中的记录
        FastAppDbManager dbManager = new FastAppDbManager(context);
        AppInfo appInfo = dbManager.getInstalledAppByPkgName(packageName);
        if (appInfo == null) {
            AppStartBIReporter.getInstance().reportPushReceive(context, packageName, "3");
            FastAppLog.error(TAG, "not found app");
            return;
        }
        String iconUrl = appInfo.getIconUrl();
        // The app description is used as the notification's sub-text when it is not empty.
        String appName = appInfo.getDescription();

        // getSystemService may not return a NotificationManager, so the cast is guarded and a null
        // result ends the method with code "3".
        Object nmObj = context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationManager nm = null;
        if (nmObj instanceof NotificationManager) {
            nm = ((NotificationManager) nmObj);
        }
        if (nm == null) {
            AppStartBIReporter.getInstance().reportPushReceive(context, packageName, "3");
            FastAppLog.error(TAG, "nm is null!");
            return;
        }

        Notification.Builder builder = new Notification.Builder(context);
        if (!TextUtils.isEmpty(appName)) {
            builder.setSubText(appName);
        }
        // Sets the launcher icon as a default first; attachIcon may replace it with the app's own
        // icon on API 23 and above.
        builder.setSmallIcon(R.drawable.fastapp_ic_launcher);
        attachIcon(context, iconUrl, builder);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setAutoCancel(true);

        String param = TextUtils.isEmpty(query) ? "" : "?" + query;
        Intent intent = new Intent();
        intent.setClass(context, DeepLinkActivity.class);
        intent.setData(Uri.parse("hwfastapp://" + packageName + path + param));
        // The activity is started from the application context, which is outside any activity
        // task, so a new task is needed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_LOAD_PACKAGE, packageName);
        intent.putExtra(EXTRA_LOAD_SOURCE, "pushNotification");

        // The request code is the current milliseconds mod 1000000, so 5001234567 ms gives 234567;
        // FLAG_ONE_SHOT lets the PendingIntent fire once, and FLAG_IMMUTABLE stops the sender from
        // changing the intent.
        PendingIntent pi = PendingIntent.getActivity(context, (int) (System.currentTimeMillis() % 1000000),
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pi);

        // From API 26 a notification needs a channel; the fixed channel is created on every call
        // and then set on the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel("ChannelId_push", "Push Messages", NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(channel);
            builder.setChannelId("ChannelId_push");
        }

        // In a setVibrate pattern, values alternate between wait and vibrate times in
        // milliseconds: wait 200, vibrate 500, wait 200, vibrate 500.
        long[] pattern = {200, 500, 200, 500};
        if (ringtoneConfig != null) {
            if (ringtoneConfig.isVibrationEnabled()) {
                builder.setVibrate(pattern);
            }
            if (ringtoneConfig.isBreathLightEnabled()) {
                // With the light enabled but vibration disabled, an all-zero pattern is set
                // explicitly so that no vibration occurs.
                if (!ringtoneConfig.isVibrationEnabled()) {
                    builder.setVibrate(new long[] {0, 0, 0, 0});
                }
                // Blinks the light in opaque green (ARGB), 1000 ms on and 1000 ms off.
                builder.setLights(0xFF00FF00, 1000, 1000);
            }
        }

        Notification notification = builder.build();
        // The id is taken from a second clock read using the same mod-1000000 rule, so it may
        // differ from the request code; two posts in the same millisecond window share an id and
        // the second replaces the first.
        int id = (int) (System.currentTimeMillis() % 1000000);
        nm.notify(id, notification);
        FastAppLog.info(TAG, "notify msg send");

        Application app = application;
        // The notification has already been posted here; this check only picks the reported code
        // based on the current system setting.
        if (NotificationManagerCompat.from(app).areNotificationsEnabled()) {
            AppStartBIReporter.getInstance().reportPushReceive(app, packageName, "0");
        } else {
            AppStartBIReporter.getInstance().reportPushReceive(app, packageName, "3");
        }
    }

    /**
     * 通知栏添加通知图标
     *
     * @param context 上下文
     * @param iconUrl 图标url
     * @param builder 通知builder
     */
    private void attachIcon(Context context, String iconUrl, Notification.Builder builder) {
        if (TextUtils.isEmpty(iconUrl)) {
            return;
        }
        Bitmap bitmap = BitmapUtils.getIconBitmap(context, iconUrl);

        if (bitmap != null) {
            // The icon is scaled to the system's app icon size in pixels, with filtering off.
            int iconPixelSize = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, iconPixelSize, iconPixelSize, false);
            // createScaledBitmap can return the source bitmap itself when no scaling is needed, so
            // the original is recycled only when a new bitmap was made.
            if (scaledBitmap != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaledBitmap;
        }

        if (bitmap != null) {
            // On API 23 and above the bitmap becomes the small icon through Icon, replacing the
            // default; on older versions it is set as the large icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                builder.setSmallIcon(Icon.createWithBitmap(bitmap));
            } else {
                builder.setLargeIcon(bitmap);
            }
        }
    }

    /**
     * Returns whatever deleteTokenByPackage reports for the package, or false before init;
     * unregisterToken calls it before cancelling.
     */
    public boolean hasStoredToken(String packageName) {
        if (application == null) {
            return false;
        }
        return getStorage(application).deleteTokenByPackage(packageName);
    }

    /**
     * Returns the result of saveConfigValue with the package as key and the given value; false
     * before init.
     */
    public boolean hasStoredTokenFor(String packageName, String messageId) {
        if (application == null) {
            return false;
        }
        return getStorage(application).saveConfigValue(packageName, messageId);
    }

    public List<PushTokenInfo> getStoredTokens() {
        if (application == null) {
            // Before init, callers get an empty immutable list rather than null.
            return Collections.emptyList();
        }
        return getStorage(application).queryAllTokens();
    }

    public void storeTokens(List<PushTokenInfo> tokens) {
        if (application == null) {
            return;
        }
        getStorage(application).insertOrUpdateTokens(tokens);
    }

    /**
     * Wraps a single record in a one-element list so it uses the same insert-or-update path as
     * storeTokens.
     */
    public void storeToken(String packageName, String pushToken, long createTime) {
        if (application == null) {
            return;
        }
        PushTokenDatabase storage = getStorage(application);
        List<PushTokenInfo> tokens = new ArrayList<>();
        tokens.add(new PushTokenInfo(packageName, pushToken, createTime));
        storage.insertOrUpdateTokens(tokens);
    }

    /**
     * The listener gets exactly one call: either the first "inner_messageid_engine_token" event
     * that arrives, or a null Bundle on timeout, on missing init or when the user agreement is
     * still pending.
     */
    public void requestEngineToken(final InnerBroadcastManager.MessageListener listener) {
        final Application context = application;
        if (context == null) {
            if (listener != null) {
                listener.onMessage("inner_messageid_engine_token", null);
            }
            return;
        }
        // 判断是否需要用户协议
        if (AgreementPrefs.isAgreementNeeded(context)) {
            FastAppLog.error(TAG, "user protocol not agree");
            if (listener != null) {
                listener.onMessage("inner_messageid_engine_token", null);
            }
            return;
        }
        // Shared between the wrapper and the timeout; compareAndSet lets only the first of them
        // forward a result.
        final AtomicBoolean answered = new AtomicBoolean(false);
        final InnerBroadcastManager.MessageListener wrapper = new InnerBroadcastManager.MessageListener() {
            @Override
            public void onMessage(String eventId, Bundle params) {
                // The wrapper unregisters itself on any event, so later events for this id are not
                // forwarded through it.
                InnerBroadcastManager.INSTANCE.removeListener("inner_messageid_engine_token", this);
                if (answered.compareAndSet(false, true) && listener != null) {
                    listener.onMessage(eventId, params);
                }
            }
        };
        // The wrapper is registered before the broadcast is sent, so a reply cannot arrive before
        // anyone is listening.
        InnerBroadcastManager.INSTANCE.addListener("inner_messageid_engine_token", wrapper);

        // The register broadcast is aimed at the "android" package and carries the host's own
        // package name.
        Intent intent = new Intent(ACTION_REGISTER);
        intent.setPackage(ANDROID_PACKAGE);
        intent.putExtra(EXTRA_PKG_NAME, context.getPackageName());
        int versionCode = IntentUtils.getUserId();
        // The value from IntentUtils.getUserId is added as a string extra unless it equals -999.
        if (-999 != versionCode) {
            intent.putExtra(EXTRA_USER_ID, String.valueOf(versionCode));
        }
        // Also lets receivers in packages that are in the stopped state get the broadcast.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);

        // 超时时间为60s
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // After 60000 ms on the main looper, the wrapper is removed and the listener gets null if
        // no reply has come.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InnerBroadcastManager.INSTANCE.removeListener("inner_messageid_engine_token", wrapper);
                if (answered.compareAndSet(false, true) && listener != null) {
                    listener.onMessage("inner_messageid_engine_token", null);
                }
            }
        }, 60 * 1000);
    }

    /**
     * Posts a ready-made notification for an installed app, looked up through FastAppDBManager,
     * and returns true only when the post succeeds while system notifications are enabled;
     * outcomes are reported under the name-plus-version key.
     */
    public boolean postNotification(String pwaName, String tag, int id, Notification notification, String channelName) {
        Context context = application;
        // 是否存在fastApp
        FastAppDBManager appInfoLoader = new FastAppDBManager(context);
        AppUsageInfo appManifest = appInfoLoader.getInstalledAppInfo(pwaName);
        if (appManifest == null) {
            FastAppLog.info("the pwaApp is not exist");
            return false;
        }
        // The report key joins name and version, so name "demo" with version "1.0.2" gives
        // "demo_1.0.2".
        String pwaKey = pwaName + "_" + appManifest.getVersionName();

        // 判断是否有通知权限
        DynamicPermissionManager permissionManager = new DynamicPermissionManager(context);
        boolean permissionAllow = permissionManager.checkPermission(pwaName, "NOTIFYCATION");
        if (!permissionAllow) {
            FastAppLog.error(TAG, "not have notify permission");
            AppStartBIReporter.getInstance().reportPushReceive(context, pwaKey, "2");
            return false;
        }
        Object nmObj = context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationManager notificationManager = null;
        if (nmObj instanceof NotificationManager) {
            notificationManager = ((NotificationManager) nmObj);
        }
        if (notificationManager == null) {
            FastAppLog.error(TAG, "nm is null!");
            AppStartBIReporter.getInstance().reportPushReceive(context, pwaKey, "3");
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // If the notification carries no channel id, a channel named "Pwa_Push" is created.
            // That channel id is then set on the notification itself.
            String channelId = (notification.getChannelId() != null) ? notification.getChannelId() : "Pwa_Push";
            NotificationChannel channel =
                    new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            if (notification.getChannelId() == null) {
                // Notification has no setter for its channel, so it is rebuilt through
                // recoverBuilder with the channel id added.
                notification = Notification.Builder.recoverBuilder(context, notification).setChannelId(channelId).build();
            }
        }
        // A failure in notify is caught, reported with code "3" and returned as false rather than
        // thrown.
        try {
            notificationManager.notify(tag, id, notification);
            FastAppLog.info(TAG, "notify msg send");
        } catch (Exception e) {
            FastAppLog.info(TAG, "notify msg failed: " + e.getMessage());
            AppStartBIReporter.getInstance().reportPushReceive(context, pwaKey, "3");
            return false;
        }
        // Even after a successful post, the method returns false with code "3" if notifications
        // are disabled for the host.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            AppStartBIReporter.getInstance().reportPushReceive(context, pwaKey, "0");
            return true;
        } else {
            AppStartBIReporter.getInstance().reportPushReceive(context, pwaKey, "3");
            return false;
        }
    }

    /**
     * Cancels by tag and id through the NotificationManager; returns false only when the service
     * cannot be obtained.
     */
    public boolean cancelNotification(String pwaName, String tag, int id) {
        Object object = application.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationManager manager = null;
        if (object instanceof NotificationManager) {
            manager = ((NotificationManager) object);
        }
        if (manager == null) {
            FastAppLog.error(TAG, "nm is null!");
            return false;
        }
        manager.cancel(tag, id);
        return true;
    }

    /**
     * Opens the database once and calls updateDevicePushToken(null) only on that first open; every
     * storage accessor above goes through here.
     */
    private PushTokenDatabase getStorage(Context context) {
        if (storage == null) {
            storage = new PushTokenDatabase(context);
            storage.updateDevicePushToken(null);
        }
        return storage;
    }
}
