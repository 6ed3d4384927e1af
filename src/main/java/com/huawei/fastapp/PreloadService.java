/*
 * Bound service that lets other apps request a quick app preload through an AIDL binder. Each
 * preload call resolves the calling package, checks its signing-key hash against the allow list
 * for that package, and then hands the app info to PreloadHandler, but only once setup is finished
 * and the protocol is agreed. When started on API 26 or later, it runs in the foreground with a
 * minimal-importance notification. On destroy, tracked service connections are unbound and the
 * handler is disconnected on a worker thread.
 */
package com.huawei.fastapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Service to preload quick app.
 *
 */
public class PreloadService extends Service {
    private static final String TAG = "PreloadService";

    private PreloadBinder binder;

    private PreloadHandler preloadManager;

    /**
     * Keyed by string; releaseConnections unbinds every entry and then replaces the map.
     */
    private ConcurrentHashMap<String, ServiceConnection> connections;

    public class PreloadBinder extends PreloadAidlInterface.Stub {

        @Override
        public void preload(String appInfo) {
            // The caller is resolved while handling the binder call; an empty name stops the
            // request before any signature check.
            String packageName = CallerPackageUtils.getCallingPackage(PreloadService.this);
            if (TextUtils.isEmpty(packageName)) {
                FastLogUtils.d(TAG, "get sign or callPkgName error");
                return;
            }
            boolean result = isCallerAllowed(packageName);

            if (!result) {
                FastLogUtils.d(TAG, "check sign or callPkgName error");
                return;
            }
            downloadPreload(appInfo);
        }
    }

    /**
     * Matches the caller's signing-key hash against the entries allowed for that same package
     * name; a package with no entry or an empty list is refused, e.g. a hash listed only under
     * another package does not pass.
     */
    private boolean isCallerAllowed(String packageName) {
        String hashCode = AppTrustChecker.getSigningKeyHash(this, packageName);
        List<String> allowedList = new FastAppWhitelistImpl(getApplicationContext()).getAppAllowList().get(packageName);

        if (allowedList == null || allowedList.size() == 0) {
            return false;
        }
        for (String key : allowedList) {
            if (hashCode.equals(key)) {
                return true;
            }
        }
        return false;
    }


    public PreloadService() {
        this.binder = new PreloadBinder();
        this.connections = new ConcurrentHashMap<String, ServiceConnection>();
        this.preloadManager = new PreloadHandler();
    }


    public void downloadPreload(String appInfo) {
        FastLogUtils.d(TAG, "dealDownload :" + appInfo);
        if (TextUtils.isEmpty(appInfo)) {
            FastLogUtils.e(TAG, "preloadQuickApp fail, parameter is null");
            return;
        }
        // Skips preloading while device setup is still required or when the background protocol
        // check fails.
        if (ProtocolUtils.isSetupRequired(getApplicationContext())
                || !ProtocolUtils.INSTANCE.checkProtocolBackground()) {
            FastLogUtils.d(TAG, "is in OOBE or not agree protocol");
            return;
        }
        preloadManager.preload(this.getApplicationContext(), appInfo);
    }

    /**
     * 释放任务
     */
    protected void releaseConnections() {
        // An unbind failure is logged so the remaining entries are still released; afterwards the
        // map is replaced with an empty one.
        if (!connections.isEmpty()) {
            for (Map.Entry<String, ServiceConnection> entry : connections.entrySet()) {
                ServiceConnection item = entry.getValue();
                if (item != null) {
                    try {
                        this.unbindService(item);
                    } catch (IllegalArgumentException e) {
                        FastLogUtils.e("onStop: illegal exception for unbindService " + e.getMessage());
                    }
                }
            }
            connections = new ConcurrentHashMap<String, ServiceConnection>();
        }
        // Runs whether or not any connection was tracked.
        preloadManager.disconnectFromService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        FastLogUtils.d(TAG, "onBind");
        return binder;
    }

    @Override
    public void onDestroy() {
        FastLogUtils.e(TAG, "onDestroy");
        // Matches onStartCommand, which enters the foreground only on API 26 and later.
        if (Build.VERSION.SDK_INT >= 26) {
            stopForeground(true);
        }
        // Release runs on a worker thread, so unbinding and disconnecting do not block onDestroy.
        ThreadHelper.execute(this::releaseConnections);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FastLogUtils.e(TAG, "onStartCommand");
        // From API 26 a notification channel is needed for the foreground notification;
        // IMPORTANCE_MIN with vibration off keeps it unobtrusive.
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ONE_ID = "QuickApp_Service";
            String CHANNEL_ONE_NAME = "QuickApp";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_MIN);
            notificationChannel.enableVibration(false);
            Object systemService = getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only when the system service has the expected type, but the
            // notification uses the channel id either way.
            if (systemService instanceof NotificationManager) {
                NotificationManager notificationManager = (NotificationManager) systemService;
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID)
                    .setAutoCancel(true)
                    .build();
            // Entering the foreground keeps the started service running under the background
            // limits of API 26 and later.
            startForeground(768, notification);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
