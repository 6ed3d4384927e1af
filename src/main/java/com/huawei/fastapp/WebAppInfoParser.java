package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Fills a web app's config from its manifest: the package as id, the router (its pages and, when
 * no entry was set, its entry as home path), the window config ("window", else "display"), the
 * alias map ("alias"), the platform feature ("platformFeature") and the subpackages (name and
 * resource root, independent flag).
 */
public class WebAppInfoParser {
    public static void parse(WebAppInfo info, JSONObject manifest) {
        if (info == null || manifest == null) {
            return;
        }
        info.setId(manifest.getString("package"));
        JSONObject router = manifest.getJSONObject("router");
        if (router != null) {
            info.setRouterConfig(router);
            info.setPages(router.getJSONObject("pages"));
            if (info.getHomePath() == null) {
                info.setHomePath(router.getString("entry"));
            }
        }
        JSONObject window = manifest.getJSONObject("window");
        info.setWindowConfig(window != null ? window : manifest.getJSONObject("display"));
        info.setAliasMap(manifest.getJSONObject("alias"));
        info.setPlatformFeature(manifest.getJSONObject("platformFeature"));
        JSONArray subpackages = manifest.getJSONArray("subpackages");
        if (subpackages == null) {
            return;
        }
        SubpackageManager manager = new SubpackageManager();
        for (int i = 0; i < subpackages.size(); i++) {
            JSONObject item = subpackages.getJSONObject(i);
            if (item == null) {
                continue;
            }
            SubpackageManager.Subpackage subpackage = new SubpackageManager.Subpackage();
            subpackage.setName(item.getString("name"));
            subpackage.setRoot(item.getString("resource"));
            subpackage.setIndependent(item.getBooleanValue("independent"));
            manager.addSubpackage(subpackage);
        }
        info.setSubpackageManager(manager);
    }
}
