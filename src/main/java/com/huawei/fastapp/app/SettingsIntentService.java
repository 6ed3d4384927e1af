/*
 * IntentService that stores a region code and an optional custom screen resolution from an
 * intent's extras into FastAppPreferences, and exits the running quick app when it accepts a
 * resolution value. On Android O and later it runs in the foreground with a low-importance
 * notification while alive. Intents are handled one at a time on the service's worker thread.
 */
package com.huawei.fastapp.app;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.weex.R;
import com.huawei.fastapp.AppExitHelper;
import com.huawei.fastapp.app.permission.prefs.FastAppPreferences;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 保存传入的区域和分辨率参数
 */
public class SettingsIntentService extends IntentService {
    private static final String TAG = "SettingsIntentService";

    /**
     * No-argument constructor the platform uses to create the service; the name is handed on to
     * IntentService.
     */
    public SettingsIntentService() {
        this(TAG);
    }

    public SettingsIntentService(String name) {
        super(name);
        FastAppLog.info(TAG, "SettingsIntentService onCreate");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // NOTIFICATION_ID is nonzero, as startForeground requires.
            startForeground(NOTIFICATION_ID, createForegroundNotification());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without extras nothing is stored, not even the default zone.
        if (intent == null || intent.getExtras() == null) {
            FastAppLog.error(TAG, "intent is null");
            return;
        }
        // A missing zone extra stores DEFAULT_ZONE, so every handled intent overwrites the stored
        // region.
        int zone = intent.getExtras().getInt("zone", DEFAULT_ZONE);
        FastAppLog.info(TAG, "get zone is " + (zone));
        FastAppPreferences.getInstance(this).putInt("key_loader_region", zone);

        // 获取 "resolution" 的值
        String resolution = intent.getExtras().getString("resolution", "");
        // An absent or empty resolution leaves all resolution settings and the running app
        // untouched.
        if (!TextUtils.isEmpty(resolution)) {
            FastAppLog.info(TAG, "get resolution is " + resolution);
            // 当resolution = "0*0" 的时候代表不执行分辨率适配
            if (TextUtils.equals(resolution, "0*0")) {
                FastAppPreferences.getInstance(getApplicationContext()).putBoolean("custom_resolution_switch", false);
                AppExitHelper.INSTANCE.exitQuickApp(getApplicationContext());
            } else {
                FastAppPreferences.getInstance(getApplicationContext()).putBoolean("custom_resolution_switch", true);
                // Both sides need at least two digits and no leading zero: '1080*2340' matches,
                // while '9*16' and '0720*1280' do not. The switch is already stored as true by
                // this point, so a non-matching value turns it on without storing a size or
                // exiting.
                Pattern pattern = Pattern.compile("^[1-9]\\d+\\*[1-9]\\d+$");
                Matcher matcher = pattern.matcher(resolution);
                if (matcher.find()) {
                    FastAppPreferences.getInstance(getApplicationContext())
                        .putString("custom_resolution_settings", resolution);
                    AppExitHelper.INSTANCE.exitQuickApp(getApplicationContext());
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private Notification createForegroundNotification() {
        NotificationManager manager =
            IntentUtils.safeCast(getSystemService(Context.NOTIFICATION_SERVICE), NotificationManager.class, false);
        // One id serves as channel id and name; creating a channel that already exists again only
        // updates it, so each onCreate can call this.
        String channelId = "Loader";
        NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW);
        manager.createNotificationChannel(channel);

        Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.mipmap.ic_launcher);

        builder.setChannelId(channelId);

        return builder.build();
    }

    private static final int NOTIFICATION_ID = 0x100;

    /**
     * Region stored when the intent has no zone extra.
     */
    private static final int DEFAULT_ZONE = 0;
}
