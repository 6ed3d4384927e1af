/*
 * Runs push handling for the quick app runtime through one shared instance, PushTool.INSTANCE, and
 * init(Application) must be called on it first; until then, methods that check application return
 * early. Token and config data live in a PushTokenDatabase that getPushStore creates on first use
 * and keeps for the instance's life. registerPush sends a register broadcast and waits on the
 * "inner_messageid_engine_token" inner channel for the reply. A listener on the paid-event channel
 * records the last payment time of the app on top. showNotification and sendNotification check the
 * per-app notification permission, create a channel on Android 8.0 and later, post the
 * notification and report an outcome code through OperationDataReporter.
 */
package com.huawei.fastapp.api.module.hwpush;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.huawei.android.hms.agent.common.s;
import com.huawei.fastapp.AppTokenInfo;
import com.huawei.fastapp.FastAppWhitelistImpl;
import com.huawei.fastapp.ProtocolUtils;
import com.huawei.fastapp.PwaAppDbLogic;
import com.huawei.fastapp.PwaShortcutInfo;
import com.huawei.fastapp.PushTokenDatabase;
import com.huawei.fastapp.R;
import com.huawei.fastapp.AppManager;
import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.EmuiSupportUtil;
import com.huawei.fastapp.api.module.NotificationHelper;
import com.huawei.fastapp.app.bi.OperationDataReporter;
import com.huawei.fastapp.app.management.ui.TransitActivity;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.InnerBroadcastManager;
import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//快应用运行时，消息推送管理类
public class PushTool {
    private static final String TAG = "PushTool";

    /**
     * Extra keys that showNotification puts on the TransitActivity intent: the package name and
     * the source "pushNotification".
     */
    public static final String EXTRA_LOAD_PACKAGE = "rpk_load_package";
    public static final String EXTRA_LOAD_SOURCE = "rpk_load_source";

    // 内部消息通道：支付事件
    private static final String PAID_EVENT_ID = "push_module_paid_event_id";

    /**
     * The shared instance; init sets its fields and the other methods read them.
     */
    public static final PushTool INSTANCE = new PushTool();

    /**
     * Target package of the register broadcast sent in registerPush.
     */
    private static final String PLATFORM_ANDROID = "android";

    // 注册的意图
    private static final String ACTION_PUSH_REGISTER = "com.huawei.android.push.intent.REGISTER";

    /**
     * Extras on the register broadcast: the host package name and, when one is found, the user id.
     */
    private static final String EXTRA_PKG_NAME = "pkg_name";

    private static final String EXTRA_USER_ID = "userid";

    // Ignore sonar warning: we has init it when init() called.
    private Application application; // NOSONAR

    /**
     * Set in init; isBannerNotification reads the banner list from it.
     */
    private IFastAppWhiteList whiteList;

    /**
     * Created by the first getPushStore call and reused after that.
     */
    private PushTokenDatabase pushStore = null;

    //初始化application
    public void init(Application application) {
        // Each call stores the Application, builds a new whitelist and registers a new paid-event
        // listener object.
        this.application = application;
        whiteList = new FastAppWhitelistImpl(application);
        registerPaidEventListener();
    }

    // 注册pay内部消息通道
    private void registerPaidEventListener() {
        // Ignore sonar warning: only use this in below class.
        InnerBroadcastManager.MessageListener listener = new InnerBroadcastManager.MessageListener() { // NOSONAR
            @Override
            public void onMessage(String messageId, Bundle bundle) {
                // Records the current time as the last pay time of the top page's package. Events
                // that arrive with no Application or no top page are dropped. The app id is read
                // again for the write, so it reflects the top page at that moment.
                String appId = getCurrentAppId();
                if (application == null || TextUtils.isEmpty(appId)) {
                    return;
                }
                long currentTime = System.currentTimeMillis();
                getPushStore(application).setLastPayTime(getCurrentAppId(), currentTime);
            }
        };
        InnerBroadcastManager.INSTANCE.addListener(PAID_EVENT_ID, listener);
    }

    //获取存储对象
    private PushTokenDatabase getPushStore(Context context) {
        // On first use the database is opened and resetTokenIfNeeded runs with a null key; later
        // calls return the same object.
        if (pushStore == null) {
            FastLogUtils.iF(TAG, "init push db");
            pushStore = new PushTokenDatabase(context);
            pushStore.resetTokenIfNeeded(null);
        }
        return pushStore;
    }

    //初始化存储对象的key
    public void initStoreKey(String key) {
        if (application == null) {
            return;
        }
        FastLogUtils.iF(TAG, "initPushStoreKey");
        // If the store is created by this call, resetTokenIfNeeded runs first with null and then
        // with this key.
        PushTokenDatabase store = getPushStore(application);
        store.resetTokenIfNeeded(key);
    }

    //保存token列表到数据库
    public void savePushTokens(List<AppTokenInfo> tokenList) {
        if (application == null) {
            return;
        }
        // Does nothing when there is no Application.
        getPushStore(application).insertOrUpdateTokens(tokenList);
    }

    //更新Token
    public boolean updateToken(String pkgName, String token) {
        if (application == null) {
            return false;
        }
        // Writes through saveConfig rather than insertOrUpdateTokens and returns its result; gives
        // false when there is no Application.
        return getPushStore(application).saveConfig(pkgName, token);
    }

    //保存Token信息
    public void saveToken(String pkgName, String token, long time) {
        if (application == null) {
            return;
        }
        PushTokenDatabase pushStore = getPushStore(application);
        // One token, with the caller's time, is wrapped into a one-item list for
        // insertOrUpdateTokens.
        List<AppTokenInfo> list = new ArrayList<>();
        list.add(new AppTokenInfo(pkgName, token, time));
        pushStore.insertOrUpdateTokens(list);
    }

    //获取push注册间隔时间
    public long getTokenTime(String pkgName) {
        if (application == null) {
            // With no Application this returns the current clock time rather than an elapsed
            // value.
            return System.currentTimeMillis();
        }
        PushTokenDatabase store = getPushStore(application);
        return store.getElapsedSinceLastPay(pkgName);
    }

    public String getTokenName(String pkgName) {
        // Returns the stored token for pkgName, or null when there is no Application.
        if (application == null) {
            return null;
        }
        PushTokenDatabase store = getPushStore(application);
        return store.getToken(pkgName);
    }

    //移除一项token
    public boolean removeToken(String pkgName) {
        if (application == null) {
            return false;
        }
        // Deletes the package's stored token and returns the store's result; gives false with no
        // Application.
        return getPushStore(application).deleteByPkgName(pkgName);
    }

    public List<AppTokenInfo> getAllTokens() {
        if (application == null) {
            // The empty list returned with no Application is immutable.
            return Collections.emptyList();
        }
        PushTokenDatabase pushStore = getPushStore(application);
        return pushStore.queryAllTokenInfo();
    }

    // 获取当前应用ID
    public String getCurrentAppId() {
        // The current app is the package of AppRuntime's top page; the result is null when there
        // is no top page.
        RuntimeAppInfo applicationInfo = AppRuntime.INSTANCE.getTopPage();
        if (applicationInfo == null) {
            return null;
        }
        return applicationInfo.getPackageName();
    }

    // 异步取消订阅push消息
    public void unsubscribeInThread(final String pkgName) {
        // The Runnable is handed to s.b.a. The push-support check and the unsubscribe both run
        // inside it, and the result of unsubscribePushMsg is discarded.
        s.b.a(new Runnable() {
            @Override
            public void run() {
                if (isPushSupported()) {
                    FastLogUtils.iF(TAG, "unSubscribePushMsgInThread pkgName = " + pkgName);
                    unsubscribePushMsg(pkgName);
                } else {
                    FastLogUtils.d(TAG, "system not support hwpush");
                }
            }
        });
    }

    //取消订阅push消息
    public boolean unsubscribePushMsg(String pkgName) {
        // Works on INSTANCE, the shared store.
        String token = INSTANCE.getTokenName(pkgName);
        // 如果本地不存在token，不需要上报
        if (!TextUtils.isEmpty(token)) {
            // The local row is removed first, and cancelTokens then tells the server. The server's
            // answer is ignored, so the returned flag reflects only the local delete. The time 0
            // does not matter because cancelTokens sends only pkgName and token.
            boolean removeResult = INSTANCE.removeToken(pkgName);
            PushTokenApi.cancelTokens(new AppTokenInfo(pkgName, token, 0));
            return removeResult;
        } else {
            FastLogUtils.iF(TAG, "unSubscribePushMsg token is empty.");
        }
        // When no token is stored locally, nothing is sent and the call counts as success.
        return true;
    }

    public String queryToken(String key) {
        if (application == null) {
            return null;
        }
        // Reads a config value by key; getServerUrl uses this with "belong_id".
        return getPushStore(application).getConfigValue(key);
    }

    public String getPkgNameByToken(String token) {
        if (application == null) {
            return null;
        }
        return getPushStore(application).getPkgNameByToken(token);
    }

    //对外提供取消本地Push
    public boolean cancelNotification(String pkgName, String tag, int resId) {
        // Cancels the notification that matches both tag and id; returns false only when the
        // notification service can't be obtained.
        Object ns = application.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationManager nm = null;
        if (ns instanceof NotificationManager) {
            nm = (NotificationManager) ns;
        }
        if (nm == null) {
            FastLogUtils.e(TAG, "nm is null!");
            return false;
        }
        nm.cancel(tag, resId);
        return true;
    }

    //判断是否允许接收推送
    public boolean isPushAllowed(String pkgName) {
        if (application == null) {
            return false;
        }
        // A package may receive pushes only if AppManager reports it as added for this
        // Application.
        return AppManager.getInstance().isAdded(application, pkgName);
    }

    public boolean getAppInfo(String pkgName){
        if (application == null) {
            return false;
        }

        // True when the app database holds an installed-app record for pkgName.
        FastAppDBManager fastAppDBManager = new FastAppDBManager(application);
        AppUsageInfo appInfoRecord = fastAppDBManager.getInstalledAppInfo(pkgName);

        if (appInfoRecord==null)
            return  false;

        return  true;
    }

    //是否支持华为PUSH
    public boolean isPushSupported() {
        // Both conditions are needed: the EmuiSupportUtil version check must pass and the device
        // must not be a TV.
        return EmuiSupportUtil.getInstance().isAtLeastEmui8() && !CommonUtils.isTvDevice();
    }

    //检查通知开启状态
    public boolean isAppNotifyEnabled(String pkgName) {
        if (application == null) {
            return false;
        }
        FastAppDBManager dbManager = new FastAppDBManager(application);
        AppUsageInfo appInfo = dbManager.getInstalledAppInfo(pkgName);
        // Enabled only when an installed-app record exists and its getTopExist value is exactly 1;
        // a missing record gives false.
        return (appInfo != null && 1 == appInfo.getTopExist());
    }

    // 用来判断通知开关是否开启
    public boolean hasNotifyPermission(String pkgName) {
        Application application = this.application;
        // Runs two checks in order: first whether the host app's notifications are on, then the
        // per-app "NOTIFYCATION" permission; the first check that fails returns false.
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(application);
        if (!notificationManagerCompat.areNotificationsEnabled()) {
            FastLogUtils.i(TAG, "the quick app center has no notification persion");
            return false;
        }
        DynamicPermissionManager dynamicPermissionManager = new DynamicPermissionManager(application);
        return dynamicPermissionManager.checkPermission(pkgName, "NOTIFYCATION");
    }

    // 发送PWA推送通知
    public boolean sendNotification(String pkgName, String tag, int resId,
        Notification notification, String channelName) {
        Context context = this.application;
        // Only packages with a PWA record can be notified. The report key joins pkgName and the
        // manifest URL with "_", so "p" and "m" give "p_m".
        PwaAppDbLogic appDbLogic = new PwaAppDbLogic(context);
        PwaShortcutInfo pwaApp = appDbLogic.queryByPackageName(pkgName);
        if (pwaApp == null) {
            FastLogUtils.i("the pwaApp is not exist");
            return false;
        }
        String manifestUrl = pwaApp.getManifestUrl();
        String packageName = pkgName;
        String url = packageName + "_" + manifestUrl;
        DynamicPermissionManager dynamicPermissionManager = new DynamicPermissionManager(context);
        boolean hasNotify = dynamicPermissionManager.checkPermission(pkgName, "NOTIFYCATION");

        // 判断是否授予通知权限
        if (!hasNotify) {
            FastLogUtils.e(TAG, "not have notify permission");
            OperationDataReporter.getInstance().reportPushReceive(context, url, "2");
            return false;
        }
        NotificationManager nm = null;
        Object ns = context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (ns instanceof NotificationManager) {
            nm = (NotificationManager) ns;
        }
        if (nm == null) {
            FastLogUtils.e(TAG, "nm is null!");
            OperationDataReporter.getInstance().reportPushReceive(context, url, "3");
            return false;
        }

        String channelId;

        // 若为Android 8.0 创建NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notification.getChannelId() != null) {
                channelId = notification.getChannelId();
            } else {
                channelId = "Pwa_Push";
            }
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            nm.createNotificationChannel(mChannel);
        }

        try {
            // If notify throws, the error is caught, "3" is reported and the method returns false.
            nm.notify(tag, resId, notification);
            FastLogUtils.i(TAG, "notify msg send");
        } catch (Exception ex) {
            FastLogUtils.i(TAG, "notify msg failed: " + ex.getMessage());
            OperationDataReporter.getInstance().reportPushReceive(context, url, "3");
            return false;
        }

        // 判断消息通知是否打开
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            OperationDataReporter.getInstance().reportPushReceive(context, url, "0");
            return true;
        } else {
            OperationDataReporter.getInstance().reportPushReceive(context, url, "3");
            return false;
        }
    }

    // 判断是否在横幅通知白名单中
    private boolean isBannerNotification(String pkgName) {
        String currentNotification;
        // True only when the whitelist's banner list holds an exact match for pkgName; a null or
        // empty list gives false.
        List<String> bannerNotificationList = whiteList.getBannerNotificationList();
        if (CollectionUtils.isNullOrEmpty(bannerNotificationList)) {
            FastLogUtils.d(TAG, "whiteList is empty");
            return false;
        }
        for (int i = 0; i < bannerNotificationList.size(); i++) {
            currentNotification = bannerNotificationList.get(i);
            if (currentNotification.equals(pkgName)){
                return true;
            }
        }
        return false;
    }

    // 发送快应用推送通知
    public void showNotification(String pkgName, String pagePath, String extPage, String title,
        String desc, AppPushReceiver.RingtoneSettings ringtoneSettings, boolean isSilence) {
        Context context = this.application;
        // Order of steps: permission, then the installed-app record, then the notification
        // service, then the channel, then the intent. Each failure reports a code and returns
        // without posting.
        if (context == null) {
            FastLogUtils.eF(TAG, "context is null");
            return;
        }
        DynamicPermissionManager dynamicPermissionManager = new DynamicPermissionManager(context);
        boolean hasNotify =
            dynamicPermissionManager.checkPermission(pkgName, "NOTIFYCATION");

        // 判断是否授予通知权限
        if (!hasNotify) {
            FastLogUtils.eF(TAG, "not have notify permission");
            // A missing permission is reported with "2" and the method stops.
            OperationDataReporter.getInstance().reportPushReceive(context, pkgName, "2");
            return;
        }

        // 查询 快应用包信息，若不存在报错
        FastAppDBManager appDBManager = new FastAppDBManager(context);
        // The installed record supplies the channel name and the custom view below; with no
        // record, "3" is reported and the method stops.
        AppUsageInfo appInfo = appDBManager.getInstalledAppInfo(pkgName);
        if (appInfo == null) {
            OperationDataReporter.getInstance().reportPushReceive(context, pkgName, "3");
            FastLogUtils.eF(TAG, "not found app");
            return;
        }
        String channelName = appInfo.getAppName();

        NotificationManager nm = null;
        Object ns = context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (ns instanceof NotificationManager) {
            nm = (NotificationManager)ns;
        }
        if (nm == null) {
            OperationDataReporter.getInstance().reportPushReceive(context, pkgName, "3");
            FastLogUtils.eF(TAG, "nm is null!");
            return;
        }

        // The package name is the builder's channel id, which matches the channel created below,
        // so each quick app has its own channel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,pkgName);
        // Banner-whitelisted apps get priority 1 and a high-importance channel; other apps get -1
        // and low importance. On Android 8.0 and later the channel importance takes the place of
        // the builder priority.
        boolean isPriorityHigh =  isBannerNotification(pkgName);
        if (isPriorityHigh) {
            builder.setPriority(1);
        } else {
            builder.setPriority(-1);
        }

        String channelId;

        // 若为Android 8.0 创建NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = pkgName;
            int importance =
                    isPriorityHigh ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            nm.createNotificationChannel(mChannel);
            FastLogUtils.d(TAG, "create Push NotificationChannel: channelId "+channelId+"channelName "+channelName);
        }
        //拼装快应用跳转路径

        String path = "";

        if (!TextUtils.isEmpty(extPage)) {
            path += "?" + extPage;
        }

        // 使用快应用快应用协议跳转
        // hwfastapp://packageName + 快应用页面路由 + 快应用参数
        Uri uri = Uri.parse("hwfastapp://" + pkgName + pagePath + path);
        Intent intent = new Intent();
        intent.setClass(context, TransitActivity.class);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_LOAD_PACKAGE, pkgName);
        intent.putExtra(EXTRA_LOAD_SOURCE, "pushNotification");
        // The request code is the current millis modulo 1000000, so it lies in 0..999999; for
        // example, 12345678 ms gives 345678. FLAG_ONE_SHOT lets the PendingIntent fire only once.
        int requestCode = (int) (System.currentTimeMillis() % 1000000);
        PendingIntent contentIntent =
            PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(contentIntent);

        // A silent push stops after the intent is built: nothing is posted and no receive report
        // is sent.
        if (isSilence) {
            FastLogUtils.iF(TAG, "just set, not send notification.");
            return;
        }
        // In the vibration pattern, the first value is the delay before starting, and the values
        // after it alternate on and off: wait 200 ms, vibrate 500, pause 200, vibrate 500.
        long[] longs = new long[] {200L, 500L, 200L, 500L};
        if (ringtoneSettings != null) {
            if (ringtoneSettings.isVibrationEnabled()) {
                builder.setVibrate(longs);
            }
            if (ringtoneSettings.isBreathLightEnabled()) {
                // When lights are wanted without vibration, an all-zero pattern is set explicitly.
                // The lights use colour 0xFF00FF00 with 1000 ms on and 1000 ms off.
                if (!ringtoneSettings.isVibrationEnabled()) {
                    builder.setVibrate(new long[] {0L, 0L, 0L, 0L});
                }
                builder.setLights(0xFF00FF00, 1000, 1000);
            }
        }

        // The custom view from NotificationHelper replaces the standard layout, while the title
        // and text stay set; auto-cancel removes the notification when it is tapped.
        builder.setSmallIcon(R.drawable.ic_fastapp_launcher).setContentTitle(title)
            .setContentText(desc)
            .setAutoCancel(true)
            .setCustomContentView(NotificationHelper.buildRemoteViews(context, appInfo, title, desc));

        // The notification id uses the same millis-modulo value, so two pushes posted in the same
        // millisecond, or exactly 1000 seconds apart, share an id, and the later one replaces the
        // earlier.
        int notifyId = (int) (System.currentTimeMillis() % 1000000);
        nm.notify(notifyId, builder.build());
        FastLogUtils.iF(TAG, "notify msg send");
        // After posting, "0" is reported when the host app's notifications are on and "3" when
        // they are off.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            FastLogUtils.iF(TAG, "notifications enabled.");
            OperationDataReporter.getInstance().reportPushReceive(context, pkgName, "0");
        } else {
            FastLogUtils.eF(TAG, "notifications disable.");
            OperationDataReporter.getInstance().reportPushReceive(context, pkgName, "3");
        }
    }

    //注册通道
    public void registerPush(final InnerBroadcastManager.MessageListener listener) {
        Context context = this.application;
        // With no Application, the caller is answered at once with the token channel id and a null
        // bundle, and no broadcast is sent.
        if (context == null) {
            if (listener != null) {
                listener.onMessage("inner_messageid_engine_token", null);
            }
            return;
        }

        //用户是否阅读并同意《用户隐私声明》, 如果未同意不允许注册push
        if (!ProtocolUtils.INSTANCE.checkProtocolBackground()) {
            FastLogUtils.e(TAG, "user protocol not agree");
            if (listener != null) {
                listener.onMessage("inner_messageid_engine_token", null);
            }
            return;
        }

        //接收token消息
        final InnerBroadcastManager.MessageListener innerListener = new InnerBroadcastManager.MessageListener() {
            // A one-shot listener: on the first token message it removes itself, then passes the
            // id and bundle on to the caller.
            @Override
            public void onMessage(String messageId, Bundle bundle) {
                //移除内部通道
                InnerBroadcastManager.INSTANCE.removeListener("inner_messageid_engine_token", this);

                //回调给调用方
                if (listener != null) {
                    listener.onMessage(messageId, bundle);
                }
            }
        };
        //加入一个生命周期内的内部通道
        InnerBroadcastManager.INSTANCE.addListener("inner_messageid_engine_token", innerListener);

        Intent intent = new Intent(ACTION_PUSH_REGISTER);
        try {
            intent.setPackage(PLATFORM_ANDROID);
        } catch (IllegalArgumentException ex) {
            FastLogUtils.e(TAG, "setPackage throw");
        }
        intent.putExtra(EXTRA_PKG_NAME, context.getPackageName());

        // The user id extra is added only when getUserId returns a value other than -999.
        int userId = CommonUtils.getUserId();
        if (-999 != userId) {
            intent.putExtra(EXTRA_USER_ID, String.valueOf(userId));
        }
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in apps that are in the
        // stopped state; setFlags replaces any flags set before it.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);

        // handler 为apk的main 线程的handler, 异步延迟1分钟清除内部消息通道，防止通道泄露
        Handler handler = new Handler(Looper.getMainLooper());
        // If no reply arrives within 60 seconds (60 * 1000 ms), the listener is removed on the
        // main looper and the caller gets no callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InnerBroadcastManager.INSTANCE.removeListener("inner_messageid_engine_token",
                        innerListener);
            }
        }, 60 * 1000);
    }
}
