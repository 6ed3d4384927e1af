/*
 * Reads an app manifest JSON object into an AppConfig. parse calls parseSubPackages first, then
 * handles the router, tabBar, window, page and routeMapping sections in turn. Each of these
 * sections except router only calls its AppConfig setter when its key is present. router is passed
 * to setPagesConfig even when it is null. A tabBar object becomes a TabBarConfig holding one
 * TabItem per entry in its list array.
 */
package com.huawei.fastapp.e0.view;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.e0.view.TabBarView.TabBarConfig;
import com.huawei.fastapp.e0.view.TabBarView.TabItem;
import com.huawei.fastapp.pages.AppConfig;
import com.huawei.fastapp.pages.PageList;
import com.huawei.fastapp.pages.PageList.PageItem;

import java.util.ArrayList;
import java.util.List;

public class AppConfigParser {

    /**
     * parse manifest file.
     *
     * @param appConfig config data.
     * @param configData to get info.
     */
    public static void parse(AppConfig appConfig, JSONObject configData) {
        // A root path that is already set is kept. Otherwise entryPagePath wins, and the first
        // entry of pages is the fallback: {"pages":["a/index","b/index"]} with no entryPagePath
        // gives the root path a/index. Without a pages array, the root path is left untouched even
        // when entryPagePath exists.
        if (TextUtils.isEmpty(appConfig.getRootPath())) {
            JSONArray pages = configData.getJSONArray("pages");
            if (pages != null) {
                String entryPage = configData.getString("entryPagePath");
                if (TextUtils.isEmpty(entryPage)) {
                    if (pages != null && pages.size() > 0) {
                        entryPage = pages.getString(0);
                    }
                }
                appConfig.setRootPath(entryPage);
            }
        }

        parseSubPackages(appConfig, configData);

        JSONObject pagesInfo = configData.getJSONObject("router");
        appConfig.setPagesConfig(pagesInfo);

        // tabBar
        JSONObject tabBar = configData.getJSONObject("tabBar");
        if (tabBar != null) {
            TabBarConfig tabBarConfig = new TabBarConfig();
            appConfig.setPageType(tabBarConfig);
            tabBarConfig.setColor(tabBar.getString("color"));
            tabBarConfig.setBackgroundColor(tabBar.getString("backgroundColor"));
            tabBarConfig.setSelectedColor(tabBar.getString("selectedColor"));
            String borderStyle = tabBar.getString("borderStyle");
            if (!TextUtils.isEmpty(borderStyle)) {
                tabBarConfig.setBorderStyle(borderStyle);
            }
            String position = tabBar.getString("position");
            if (!TextUtils.isEmpty(position)) {
                tabBarConfig.setPosition(position);
            }

            // custom is written only when the key exists, so otherwise the config keeps its
            // default of false.
            if (tabBar.containsKey("custom")) {
                tabBarConfig.setCustom(tabBar.getBooleanValue("custom"));
            }

            JSONArray tabBarList = tabBar.getJSONArray("list");
            if (tabBarList != null) {
                List<TabItem> list = new ArrayList<>();
                // Null entries are skipped, so positions in the built list can shift relative to
                // the manifest array.
                tabBarConfig.setList(list);
                int count = tabBarList.size();
                for (int i = 0; i < count; i++) {
                    JSONObject itemObj = tabBarList.getJSONObject(i);
                    if (itemObj != null) {
                        TabItem tabItem = new TabItem();
                        tabItem.setPagePath(itemObj.getString("pagePath"));
                        tabItem.setIconPath(itemObj.getString("iconPath"));
                        tabItem.setSelectedIconPath(itemObj.getString("selectedIconPath"));
                        tabItem.setText(itemObj.getString("text"));
                        list.add(tabItem);
                    }
                }
            }
        }

        // window
        JSONObject global = configData.getJSONObject("global");
        // When a global object exists, window is read only from global.window. In that case a
        // top-level window is ignored, and a global without a window leaves the window config
        // unset.
        JSONObject window = global == null ? configData.getJSONObject("window") : global.getJSONObject("window");
        if (window != null) {
            appConfig.setWindowConfig(window);
        }

        JSONObject strings = configData.getJSONObject("page");
        if (strings != null) {
            appConfig.setAppConfig(strings);
        }

        JSONObject height = configData.getJSONObject("routeMapping");
        if (height != null) {
            appConfig.setGlobalConfig(height);
        }
    }

    private static void parseSubPackages(AppConfig appConfig, JSONObject configData) {
        JSONArray subPackages = configData.getJSONArray("subpackages");

        if (subPackages != null) {
            PageList pageList = new PageList();

            // Each entry must be a non-null JSON object. Its name and resource become one
            // PageItem, added in array order.
            for (int i = 0; i < subPackages.size(); i++) {
                String path = subPackages.getJSONObject(i).getString("resource");
                PageItem pageItem = pageList.new PageItem();
                pageItem.setName(subPackages.getJSONObject(i).getString("name"));
                pageItem.setPath(path);
                pageList.addItem(pageItem);
            }
            appConfig.setPageList(pageList);
        }
    }
}
