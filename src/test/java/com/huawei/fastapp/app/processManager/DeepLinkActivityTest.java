/*
 * Opens VIEW intents in DeepLinkActivity or TransitActivity and reads the next activity each one
 * starts. An app counts as installed when a record for its package is written through
 * FastAppDBManager before the link is opened. One test instead runs the package once through Host
 * under TestFastApplication and follows the started screens to the loader. The provider's host
 * package is set before each test.
 */
package com.huawei.fastapp.app.processManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.TestFastApplication;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.RpkRunnerActivity;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;
import com.huawei.fastapp.app.management.ui.TransitActivity;
import com.huawei.fastapp.app.protocol.RpkPageInfo;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.start.Host;

import com.huawei.quickapp.QuickAppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The deep-link entry: a hap:// link opens the installed app's page in the runner, whose loader shows
 * that page with the link's query; a link to an
 * app that is not installed goes to the app center; another app's scheme goes to that app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeepLinkActivityTest {
    @Before
    public void setUp() {
        // the installed-apps provider's authority, as the app's attachBaseContext sets it
        QuickAppManager.setHostPackageName(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void hapLinkOpensTheInstalledAppPage() {
        Application app = RuntimeEnvironment.getApplication();
        // Only package and name are set; the record is written as a one-element list.
        AppUsageInfo info = new AppUsageInfo();
        info.setPackageName("com.example.news");
        info.setAppName("News");
        new FastAppDBManager(app).updateAppInfoList(Collections.singletonList(info));

        // The link splits into package "com.example.news", page "/pages/detail" and extras {id:
        // "7"}, as the assertions below read them from the page info.
        Intent started = open("hap://app/com.example.news//pages/detail?id=7");

        assertEquals(RpkRunnerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.example.news", started.getStringExtra("packagename"));
        RpkPageInfo page = (RpkPageInfo) started.getSerializableExtra("rpk_load_page");
        assertEquals("com.example.news", page.getPageUri());
        assertEquals("/pages/detail", page.getPageId());
        assertEquals("7", page.getExtras().getString("id"));
    }

    /**
     * Overrides the class-level plain Application for this test only.
     */
    @Test
    @Config(application = TestFastApplication.class)
    public void hapLinkToAPageShowsThatPageWithItsQuery() throws Exception {
        // the app is run once from its package, which installs it
        Host.runPackage("com.example.news", "News").finish();

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hap://app/com.example.news/Detail?k=v"));
        // Follows the screens the deep link starts until the loader, with a limit of 20000.
        Activity loader = new Host().follow(Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get(), 20000);

        FastSdkInstance instance = ((BaseLoaderActivity) loader).getInstance();
        assertEquals("Detail", instance.getPageName());
        assertEquals("(function(){ /* News detail */ })();", instance.getTemplate());
        // The query k=v becomes the JSON init data.
        assertEquals("{\"k\":\"v\"}", instance.getInitData());
    }

    @Test
    public void hapLinkWithQueryButNoPageOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        AppUsageInfo info = new AppUsageInfo();
        info.setPackageName("com.example.news");
        new FastAppDBManager(app).updateAppInfoList(Collections.singletonList(info));

        // With no page segment the link goes to TransitActivity directly; only create runs.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hap://app/com.example.news?id=7"));
        TransitActivity transit = Robolectric.buildActivity(TransitActivity.class, link).create().get();
        Intent started = shadowOf(transit).getNextStartedActivity();

        assertEquals("com.example.news", started.getStringExtra("packagename"));
        // The query still reaches the page info's extras even without a page.
        assertEquals("7", ((RpkPageInfo) started.getSerializableExtra("rpk_load_page")).getExtras().getString("id"));
    }

    @Test
    public void linkToAnAppNotInstalledOpensTheAppCenter() {
        // No record is written in this test, so the package counts as not installed.
        Intent started = open("hwfastapp://com.example.absent/pages/main");

        assertEquals(FastAppCenterActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void linkOfAnotherAppsSchemeIsHandedToThatApp() {
        Intent started = open("weixin://dl/chat");

        // Only the action and data are checked; the started intent names no component here.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("weixin://dl/chat", started.getDataString());
    }

    /**
     * Runs only create; if nothing was started the result is null and the caller's assertions
     * fail.
     */
    private static Intent open(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, intent).create().get();
        return shadowOf(activity).getNextStartedActivity();
    }
}
