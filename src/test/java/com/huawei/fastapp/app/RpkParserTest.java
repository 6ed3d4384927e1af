/*
 * Feeds JSON manifests to RpkParser.parseAppConfig and RpkManifestParser.parseManifest and checks
 * what the getters return. The cases cover a full app manifest with two pages, a game manifest
 * with no router, and a manifest with no versionCode. The getter names differ from the manifest
 * keys: getAppPath gives the package, getRank the versionCode, getLevel the platform level,
 * getScene the app type and getBundleInfo the router.
 */
package com.huawei.fastapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.fastapp.RpkAppInfo;
import com.huawei.fastapp.RouterInfo;
import com.huawei.fastapp.app.bean.FastAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Reading an app's manifest: package, name, version, platform level and the router's pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RpkParserTest {
    @Test
    public void manifestGivesTheAppAndItsPages() {
        String manifest = "{\"package\":\"com.example.news\",\"name\":\"News\",\"versionCode\":3,"
                + "\"router\":{\"entry\":\"Main\",\"pages\":{\"Main\":{\"component\":\"index\"},"
                + "\"Detail\":{\"component\":\"index\",\"path\":\"/pages/detail\"}}}}";

        RpkAppInfo info = RpkParser.parseAppConfig(RuntimeEnvironment.getApplication(), manifest);

        assertEquals("com.example.news", info.getAppPath());
        assertEquals("News", info.getAppName());
        assertEquals(3, info.getRank());
        // With no minPlatformVersion in the manifest the level comes back as 1079. The game case
        // shows that an explicit value, 1100, is taken as given.
        assertEquals(1079, info.getLevel());
        assertEquals("fastapp", info.getScene());
        RouterInfo router = info.getBundleInfo();
        assertEquals("Main", router.getEntry());
        // A page with no path gets a slash plus its name, so Main becomes /Main, while Detail
        // keeps its declared /pages/detail.
        assertEquals("/Main", router.getPages().get("Main").getPath());
        assertEquals("/pages/detail", router.getPages().get("Detail").getPath());
    }

    @Test
    public void gameTypeIsReadAsFastGame() {
        RpkAppInfo info = RpkParser.parseAppConfig(RuntimeEnvironment.getApplication(),
                "{\"package\":\"com.example.game\",\"type\":\"game\",\"versionCode\":1,\"minPlatformVersion\":1100}");

        // Type game maps to the scene fastgame. The first case has no type and gives fastapp.
        assertEquals("fastgame", info.getScene());
        assertEquals(1100, info.getLevel());
        // A manifest with no router block still yields a router whose page map is empty, not null.
        assertTrue(info.getBundleInfo().getPages().isEmpty());
    }

    @Test
    public void manifestWithoutVersionCodeParsesAsVersionZero() {
        FastAppInfo info = RpkManifestParser.parseManifest("{\"package\":\"com.example.news\",\"name\":\"News\"}");

        // getAppVersion holds the package and getPriority the versionCode, which is 0 when the
        // manifest leaves it out.
        assertEquals("com.example.news", info.getAppVersion());
        assertEquals(0, info.getPriority());
    }
}
