/*
 * Checks that tapping the audio notification reopens the right app. A stub package adapter is
 * installed in the registry just long enough for AudioSession to record the app's package and load
 * path from a FastSdkInstance, and then the registry is restored. NotifyManager is then bound to a
 * bare Robolectric service and asked to show the playing state. The test reads the service's last
 * foreground notification, takes the Intent saved in its content PendingIntent and checks three
 * extras. parseLoaderInfo has to run before showPlay, because LOAD_PATH can only come from the
 * stub adapter.
 */
package com.huawei.fastapp.api.module.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.fastapp.api.module.audio.AudioSession;
import com.huawei.fastapp.api.module.audio.service.PlayerStatus;
import com.huawei.fastapp.commons.adapter.PackageInfoAdapter;
import com.huawei.fastapp.core.AdapterHolder;
import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.core.FastSdkInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotifyManagerTest {
    private static final String PACKAGE = "com.example.music";

    private static final String LOAD_PATH = "/data/rpk/com.example.music";

    /**
     * Minimal host for the notification: NotifyManager needs a real Service instance to post to.
     * The test never binds, so onBind returns null.
     */
    public static class AudioHostService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Test
    public void tapCarriesTheAppsLoadPathAndPackage() {
        Application app = RuntimeEnvironment.getApplication();
        FastAppRegistry registry = FastAppRegistry.getInstance();
        // Captures the registry's current adapters so the finally block can put them back and the
        // stub does not stay in the singleton for later tests.
        AdapterHolder previous = new AdapterHolder.Builder().primaryAdapter(registry.getAdapter())
            .secondaryAdapter(registry.getAdapterFactory()).config(registry.getImageViewFactory()).build();
        // Stub adapter that reports every package as installed, at LOAD_PATH and named Music. The
        // load path it returns is the one the tap intent must carry.
        registry.initFromConfig(new AdapterHolder.Builder().primaryAdapter(new PackageInfoAdapter() {
            @Override
            public String getLoadPath(Context context, String pkgName) {
                return LOAD_PATH;
            }

            @Override
            public boolean isPackageInstalled(Context context, String pkgName) {
                return true;
            }

            @Override
            public String getAppName(Context context, String pkgName) {
                return "Music";
            }

            @Override
            public String getAppIconUrl(Context context, String pkgName) {
                return "http://127.0.0.1/icon.png";
            }
        }).build());
        try {
            FastSdkInstance instance = new FastSdkInstance(app);
            instance.getPageConfig().setPackageName(PACKAGE);
            // Records the package and load path in the AudioSession singleton while the stub is
            // still registered. It must run before finally restores the earlier adapters.
            AudioSession.getInstance().parseLoaderInfo(instance);
        } finally {
            registry.initFromConfig(previous);
        }
        Service service = Robolectric.buildService(AudioHostService.class).create().get();
        // The status reports playing but not ready while the notification is built.
        NotifyManager.getInstance().init(service, new PlayerStatus() {
            @Override
            public boolean isReady() {
                return false;
            }

            @Override
            public boolean isPlaying() {
                return true;
            }
        });
        // Posts the playing notification for id "1". getLastForegroundNotification below only
        // finds it if this puts the service in the foreground.
        NotifyManager.getInstance().showPlay("1");

        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The saved Intent is what a tap would send. The package value is expected in both the
        // app-id and the package extras.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LOAD_PATH, tap.getStringExtra(NotifyManager.EXTRA_PATH));
        assertEquals(PACKAGE, tap.getStringExtra(NotifyManager.EXTRA_APP_ID));
        assertEquals(PACKAGE, tap.getStringExtra(NotifyManager.EXTRA_PACKAGE));
    }
}
