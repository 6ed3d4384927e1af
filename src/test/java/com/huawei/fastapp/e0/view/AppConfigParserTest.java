/*
 * Parses JSON manifests into an AppConfig and checks what lands there. The first test covers the
 * root page, the tab bar defaults and filtering, window settings and sub packages. The second test
 * shows how entryPagePath and a later parse decide the root path.
 */
package com.huawei.fastapp.e0.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.pages.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The web app's app config (pages, entry page, tab bar, window, sub packages) is read into AppConfig.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppConfigParserTest {

    @Test
    public void parsesEntryTabBarWindowAndSubPackages() {
        JSONObject manifest = JSON.parseObject("{\"pages\":[\"pages/index\",\"pages/me\"],"
                + "\"tabBar\":{\"color\":\"#999\",\"position\":\"\",\"list\":[null,"
                + "{\"pagePath\":\"pages/me\",\"text\":\"Me\"}]},"
                + "\"window\":{\"title\":\"top\"},\"global\":{\"window\":{\"title\":\"global\"}},"
                + "\"subpackages\":[{\"name\":\"shop\",\"resource\":\"sub/shop\"}]}");
        AppConfig config = new AppConfig();
        AppConfigParser.parse(config, manifest);

        // With no entryPagePath, the first entry of pages becomes the root.
        assertEquals("pages/index", config.getRootPath());
        TabBarView.TabBarConfig tabBar = config.getPageType();
        assertEquals("#999", tabBar.getColor());
        // An empty position string falls back to bottom, and the absent borderStyle falls back to
        // black.
        assertEquals("bottom", tabBar.getPosition());
        assertEquals("black", tabBar.getBorderStyle());
        assertFalse(tabBar.isCustom());
        // The list held a null and one entry, and only the non-null entry is kept.
        assertEquals(1, tabBar.getList().size());
        assertEquals("Me", tabBar.getList().get(0).getText());
        // Both window and global.window set a title, and the global one is the value read.
        assertEquals("global", config.getWindowConfig().getString("title"));
        assertEquals("sub/shop", config.getPageList().getItems().get(0).getPath());
    }

    @Test
    public void entryPagePathWinsAndSetRootIsKept() {
        AppConfig config = new AppConfig();
        AppConfigParser.parse(config, JSON.parseObject("{\"pages\":[\"a\",\"b\"],\"entryPagePath\":\"b\"}"));
        assertEquals("b", config.getRootPath());
        // The second manifest has no entryPagePath and its first page is c, yet the root stays b,
        // so a root that is already set is not replaced.
        AppConfigParser.parse(config, JSON.parseObject("{\"pages\":[\"c\"]}"));
        assertEquals("b", config.getRootPath());
    }
}
