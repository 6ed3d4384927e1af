/*
 * Starts a local store server for the whole class that answers plugin-list requests with one bus
 * plugin, app-info requests with that plugin's name and slogan, and anything else with a bare
 * success code. The test builds the find manager screen, declines the location prompt, then polls
 * the view tree until the slogan shows or the rounds run out. It then checks that the heading,
 * name and slogan are all on screen. The server is stopped once after the class.
 */
package com.huawei.fastapp.app.management.ui.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;

import com.huawei.fastsdk.FrescoUtils;
import com.huawei.fastapp.start.LocalStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The find manager's plugin list, opened by a new user with the store's address set to a server on
 * this machine: the store's plugins show with the names and slogans that it answers for each.
 */
@RunWith(RobolectricTestRunner.class)
public class FindManagerListTest {
    /**
     * The one plugin's packageName matches BUS's pkgName, which ties the app-info answer to this
     * entry.
     */
    private static final String PLUGINS = "[{packageName:'com.example.bus',pluginDesc:'Bus times',weight:5,"
            + "pluginCategory:'LBS'}]";

    /**
     * The slogan the test looks for is carried in the url field of the app info.
     */
    private static final String BUS = "{rtnCode:0,rpkInfo:{pkgName:'com.example.bus',appName:'Bus Now',"
            + "url:'Next buses near you'}}";

    @BeforeClass
    public static void startStore() throws IOException {
        // Requests are routed by substring, with the plugin list checked before app info.
        LocalStore.start(request -> request.contains("method=rpk.getPlugins") ? PLUGINS
                : request.contains("method=rpk.appInfo") ? BUS : "{rtnCode:0}");
    }

    @AfterClass
    public static void stopStore() {
        LocalStore.stop();
    }

    @Test
    public void theStoresPluginsShow() throws InterruptedException {
        // Blocks until the image library has finished initialising, before the activity is built.
        FrescoUtils.waitFrescoInit();
        FindManagerActivity activity = Robolectric.buildActivity(FindManagerActivity.class).setup().get();
        // the user declines the location prompt
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        List<String> texts = new ArrayList<>();
        // At most 100 rounds, each idling the main looper for 100 ms and sleeping 100 ms, so about
        // 20 s in all; the loop stops early once the slogan is seen.
        for (int i = 0; i < 100 && !texts.contains("Next buses near you"); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            // Cleared each round so only the current view tree counts.
            texts.clear();
            LocalStore.collectTexts(activity.getWindow().getDecorView(), texts);
        }
        // The collected texts are the failure message, so a failure shows what was on screen.
        assertTrue(texts.toString(), texts.contains("Plugins") && texts.contains("Bus Now")
                && texts.contains("Next buses near you"));
    }

}
