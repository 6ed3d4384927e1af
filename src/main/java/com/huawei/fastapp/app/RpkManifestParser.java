/*
 * Reads a fast-app package manifest, from a file or asset path, and turns its JSON into a
 * FastAppInfo bean. parseManifest is the main entry point. It branches on the manifest's app type:
 * "webapp" fills an AppConfig and a LogConfig, while every other type goes through private helpers
 * for permissions, feature params, widgets, router pages, log config and display styles.
 * parsePaths collects widget paths before parseRouter runs, so parsePages can mark matching pages
 * as preloaded. Parsing also changes process-wide state: the JS log level and loader flags in
 * WXEnvironment, the text-size mode in QuickAppManager, and an async i18n preload keyed by package
 * name.
 */
package com.huawei.fastapp.app;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.configuration.I18nProvider;
import com.huawei.fastapp.app.bean.AppLoader;
import com.huawei.fastapp.app.bean.FastAppInfo;
import com.huawei.fastapp.app.bean.LogConfig;
import com.huawei.fastapp.app.bean.PageConfig;
import com.huawei.fastapp.app.bean.PageInfo;
import com.huawei.fastapp.runtime.QuickAppManager;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.e0.view.AppConfigParser;
import com.huawei.fastapp.pages.AppConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.WXFileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 解析fastapp包
 *
 */
public class RpkManifestParser {
    private static final String TAG = "ParserRpk";

    /**
     * Manifest key whose value is an array of objects, each pairing a permission "name" with the
     * "desc" text that parsePermissionDesc collects.
     */
    public static final String PERMISSION_DESC = "permissionDesc";


    /**
     * Returns null both for an empty path and for a file or asset whose text is empty, so callers
     * must handle null as well as a parsed object.
     */
    public static JSONObject loadManifest(Context context, final String rpkPath) {
        if (TextUtils.isEmpty(rpkPath)) {
            return null;
        }
        final String json = WXFileUtils.loadFileOrAsset(rpkPath, context);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSON.parseObject(json);
    }



    /**
     * 解析manifest内容
     *
     * @param manifestJsonString manifest的json文本
     * @return <code>FastAppInfo</code>
     */
    public static FastAppInfo parseManifest(String manifestJsonString) {
        // A null parse result makes the whole call return null rather than an empty bean, so
        // callers must null-check before use.
        final JSONObject manifestJsonObject = JSON.parseObject(manifestJsonString);
        if (manifestJsonObject == null) {
            return null;
        }

        String icon = manifestJsonObject.getString("icon");
        String appType = manifestJsonObject.getString("appType");
        // "type" is read only when "appType" is missing or null. A present but empty "appType" is
        // kept as is, and it is only mapped to "fastapp" near the end.
        if (appType == null) {
            appType = manifestJsonObject.getString("type");
        }
        // getIntValue yields 0 for a missing key. A non-numeric string raises
        // NumberFormatException, which is logged, and the value stays 0.
        int versionCode = 0;
        try {
            versionCode = manifestJsonObject.getIntValue("versionCode");
        } catch (NumberFormatException e) {
            FastAppLog.error(TAG, "versionCode is NumberFormatException");
        }

        // This default is kept when "minPlatformVersion" is absent or not numeric. It is later
        // stored through setStatus.
        int minPlatformVersion = 1075;
        try {
            Integer minPlatformVersionInteger = manifestJsonObject.getInteger("minPlatformVersion");
            if (minPlatformVersionInteger != null) {
                minPlatformVersion = minPlatformVersionInteger;
            }
        } catch (NumberFormatException e) {
            FastAppLog.error(TAG, "minPlatformVersion is NumberFormatException");
        }

        FastAppInfo fastAppInfo = new FastAppInfo();
        // Webapp manifests skip permissions, features and display parsing. They get an AppConfig
        // certificate and an optional "wxpay" service config instead.
        if ("webapp".equals(appType)) {
            AppConfig appConfig = new AppConfig();
            fastAppInfo.setCertificate(appConfig);
            // Only webapp icons get a leading slash. For example, "img/logo.png" becomes
            // "/img/logo.png", while icons of other app types are stored unchanged.
            if (icon != null && !icon.startsWith("/")) {
                icon = "/" + icon;
            }

            JSONObject configJson = manifestJsonObject.getJSONObject("config");
            LogConfig logConfig = new LogConfig();

            // Without a config object, or without "logLevel" in it, the LogConfig keeps its
            // defaults and the WXEnvironment JS log level is left untouched.
            if (configJson != null) {
                String logLevel = configJson.getString("logLevel");
                if (logLevel != null) {
                    logConfig.setLogType(logLevel);
                    WXEnvironment.setJSLogLevel(logConfig.getLogType());
                }
            }
            fastAppInfo.setLogConfig(logConfig);


            // Widgets and the loader are parsed only when both "router" and "widgets" are present.
            // The router "entry" becomes the AppConfig root path whenever a router exists.
            if (manifestJsonObject.containsKey("router")) {
                JSONObject routerObject = manifestJsonObject.getJSONObject("router");
                if (manifestJsonObject.containsKey("widgets")) {
                    JSONArray widgets = manifestJsonObject.getJSONArray("widgets");
                    fastAppInfo.setSubPackages(parseWidgets(widgets));
                    fastAppInfo.setLoader(parseRouter(routerObject, parsePaths(widgets), appType));
                }
                FastAppLog.error("routerObj.getString" + routerObject.getString("entry"));
                appConfig.setRootPath(routerObject.getString("entry"));
            }
            // The "wxpay" object is wrapped under the key "service.wxpay", giving it the same
            // name-to-params shape that parseNamedParams builds for the other app types.
            JSONObject weChatConfig = manifestJsonObject.getJSONObject("wxpay");
            if (weChatConfig != null) {
                Map<String, JSONObject> jsonConfigs = new HashMap<>();
                jsonConfigs.put("service.wxpay", weChatConfig);
                fastAppInfo.setJsonConfigs(jsonConfigs);
            }

            // Runs after the root path has been set on appConfig, so the remaining manifest fields
            // are applied on top of it.
            AppConfigParser.parse(appConfig, manifestJsonObject);
        } else {
            // Each helper below tolerates a missing section and returns an empty or default value.
            // For parseConfig, a missing config also means WXEnvironment is not changed.
            JSONArray features = manifestJsonObject.getJSONArray("features");
            JSONObject config = manifestJsonObject.getJSONObject("config");
            JSONObject router = manifestJsonObject.getJSONObject("router");
            JSONArray widgets = manifestJsonObject.getJSONArray("widgets");
            fastAppInfo.setPermissions(parseUsesPermissions(manifestJsonObject));
            fastAppInfo.setJsonConfigs(parseNamedParams(features));
            fastAppInfo.setSubPackages(parseWidgets(widgets));
            fastAppInfo.setLoader(parseRouter(router, parsePaths(widgets), appType));
            fastAppInfo.setLogConfig(parseConfig(config));
            
            // The display object is parsed with no global config, so parseDisplay falls back to a
            // fresh PageConfig(appType). Its "textSizeAdjust" value is also pushed to the shared
            // QuickAppManager instance.
            JSONObject display = manifestJsonObject.getJSONObject("display");
            if (display != null) {
                fastAppInfo.setWindowConfig(parseDisplay(display, null, appType));
                String mode = display.getString("textSizeAdjust");
                if (mode != null) {
                    QuickAppManager.INSTANCE.setMode(mode);
                }
            }
        }

        // Runs for both branches. The result is an empty map when the manifest has no usable
        // "permissionDesc".
        Map<String, String> permissionDesMap = parsePermissionDesc(manifestJsonObject);
        fastAppInfo.setExtraParams(permissionDesMap);

        // These values are stored through setters whose names differ from the manifest keys.
        // "package" goes to setAppVersion, "name" to setSourceUrl and setHapPath, the icon to
        // setAppFolder, "versionName" to setInstallPath, the version code to setPriority and the
        // minimum platform version to setStatus. Readers must use the matching getters.
        String packageName = manifestJsonObject.getString("package");
        String name = manifestJsonObject.getString("name");

        String versionName = manifestJsonObject.getString("versionName");
        fastAppInfo.setAppVersion(packageName);
        fastAppInfo.setSourceUrl(name);
        fastAppInfo.setHapPath(name);
        fastAppInfo.setAppFolder(icon);
        fastAppInfo.setInstallPath(versionName);
        fastAppInfo.setPriority(versionCode);
        fastAppInfo.setStatus(minPlatformVersion);
        // The lower-case key "processmode" wins. "processMode" is read only when the first is
        // missing or empty, and the result goes to setAppName.
        String processMode = manifestJsonObject.getString("processmode");
        if (TextUtils.isEmpty(processMode)) {
            processMode = manifestJsonObject.getString("processMode");
        }
        fastAppInfo.setAppName(processMode);
        // The plugin flag is set only when the key exists, so otherwise the bean keeps its own
        // default.
        if (manifestJsonObject.containsKey("isPlugin")) {
             boolean isPlayIn = manifestJsonObject.getBoolean("isPlugin");
             fastAppInfo.setInstalled(isPlayIn);
        }

        fastAppInfo.setHeaders(parseSubpackages(manifestJsonObject.getJSONArray("subpackages")));
        fastAppInfo.setPaths(parseTrustedSslDomains(manifestJsonObject.getJSONArray("trustedSslDomains")));
        // An empty or missing app type is recorded as "fastapp". This matches parsePages, which
        // already treats an empty type like "fastapp".
        if (TextUtils.isEmpty(appType)) {
            fastAppInfo.setAppType("fastapp");
        } else {
            fastAppInfo.setAppType(appType);
        }

        // The "debugable" flag is stored via setForceUpdate, and only when the key is present.
        if (manifestJsonObject.containsKey("debugable")) {
             boolean debugable = manifestJsonObject.getBoolean("debugable");
             fastAppInfo.setForceUpdate(debugable);
        }
        // Starts the i18n preload for the package asynchronously, after the bean is fully filled,
        // and does not wait for it.
        I18nProvider.preloadAsync(packageName);
        return fastAppInfo;
    }

    /**
     * Returns a new list on every path. Only String entries are kept, so ["a", 1, null] yields
     * ["a"].
     */
    private static ArrayList<String> parseUsesPermissions(JSONObject manifestObj) {
        if (manifestObj == null) {
            return new ArrayList<>();
        }
        if(manifestObj.containsKey("uses-permission")) {
            JSONArray jsonArray = manifestObj.getJSONArray("uses-permission");
            if (jsonArray == null) {
                return new ArrayList<>();
            }
            ArrayList<String> permissionList = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                Object permission = jsonArray.get(i);
                if (permission != null && permission instanceof String) {
                    permissionList.add((String) permission);
                }
            }
            return permissionList;
        }
        return new ArrayList<>();

    }

    /**
     * Maps each subpackage "name" to its "resource". Entries that are not objects, or that have an
     * empty name or resource, are skipped, and for a repeated name the later entry wins. The map
     * is stored via setHeaders.
     */
    private static Map<String, String> parseSubpackages(JSONArray subpackages) {
        Map<String, String> headers = new HashMap<>(20);
        if (subpackages == null) {
            return headers;
        }
        for (int i = 0, length = subpackages.size(); i < length; i++) {
            JSONObject jsonObject = subpackages.getJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            String key = jsonObject.getString("name");
            String value = jsonObject.getString("resource");
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            headers.put(key, value);
        }
        return headers;
    }

    /**
     * Keeps only String entries, in order, and returns an empty list for a missing array. The
     * result is stored via setPaths.
     */
    private static ArrayList<String> parseTrustedSslDomains(JSONArray trustedSslDomains) {
        if (trustedSslDomains == null) {
            return new ArrayList<>();
        }

        ArrayList<String> listValue = new ArrayList<>();
        for (int i = 0; i < trustedSslDomains.size(); i++) {
            Object domain = trustedSslDomains.get(i);
            if (domain != null && domain instanceof String) {
                listValue.add((String) domain);
            }
        }

        return listValue;
    }

    /**
     * 解析包名
     *
     * @param manifestStr json
     * @return package
     */
    public static String parsePackageName(String manifestStr) {
        // Reads only the "package" value, without building a FastAppInfo. It returns null for
        // empty text or an unparsable document.
        if (TextUtils.isEmpty(manifestStr)) {
            return null;
        }
        JSONObject jsonObject = JSON.parseObject(manifestStr);
        if (jsonObject == null) {
            return null;
        } else {
            return jsonObject.getString("package");
        }
    }

    /**
     * Returns 0 for a null object, an empty key or an absent key. Widgets without
     * "minPlatformVersion" therefore get priority 0.
     */
    private static int readInt(JSONObject json, String key) {
        if (json == null || TextUtils.isEmpty(key) || !json.containsKey(key)) {
            return 0;
        }
        return json.getInteger(key);
    }

    /**
     * Maps each feature's "name" to its "params" object, which may be null. Unnamed or non-object
     * entries are skipped, and for a repeated name the last one wins.
     */
    private static Map<String, JSONObject> parseNamedParams(JSONArray features) {
        Map<String, JSONObject> paramsMap = new HashMap<>(20);
        if (features == null) {
            return paramsMap;
        }
        int size = features.size();
        for (int i = 0; i < size; i++) {
            JSONObject feature = features.getJSONObject(i);
            if (feature != null) {
                String name = feature.getString("name");
                if (name != null) {
                    paramsMap.put(name, feature.getJSONObject("params"));
                }
            }
        }
        return paramsMap;
    }

    /**
     * Collects the non-empty widget "path" values. parsePages matches page paths against this set
     * to mark pages as preloaded.
     */
    private static Set<String> parsePaths(JSONArray widgets) {
        Set<String> pathSet = new HashSet<>();
        if (widgets == null || widgets.size() <= 0) {
            return pathSet;
        }
        int size = widgets.size();
        for (int i = 0; i < size; i++) {
            String path = widgets.getJSONObject(i).getString("path");
            if (!TextUtils.isEmpty(path)) {
                pathSet.add(path);
            }
        }
        return pathSet;
    }

    /**
     * Builds one PageInfo per object-valued entry of the router's "pages", keyed by page name.
     * Non-object entries are skipped.
     */
    private static Map<String, PageInfo> parsePages(JSONObject routerObject, Set<String> pathSet, String appType) {
        Map<String, PageInfo> pages = new HashMap<>(20);
        JSONObject pagesObj = routerObject.getJSONObject("pages");
        if (pagesObj != null) {
            for (Map.Entry<String, Object> entry : pagesObj.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value == null || !(value instanceof JSONObject)) {
                    continue;
                }
                JSONObject pageObj = (JSONObject) value;
                String component = pageObj.getString("component");
                PageInfo pageInfo = new PageInfo();
                pageInfo.setName(key);
                pageInfo.setComponent(component);
                String path = pageObj.getString("path");
                // A page without a "path" gets "/" plus its key, so the key "detail" becomes
                // "/detail".
                if (TextUtils.isEmpty(path)) {
                    path = "/" + key;
                }
                pageInfo.setPath(path);
                // A page counts as preloaded when a widget path equals either its path or its path
                // plus "/" plus its component. For example, path "/card" with component "index"
                // matches the widget path "/card/index".
                if (pathSet.contains(path) || pathSet.contains(path + "/" + component)) { // preload from widget
                    pageInfo.setPreloaded(true);
                }
                Object filterObj = pageObj.get("filter");
                if (filterObj != null && filterObj instanceof JSONObject) {
                    pageInfo.setFilter((JSONObject) filterObj);
                }
                pageInfo.setRedirect(pageObj.getString("redirect"));
                Object paramsObj = pageObj.get("params");
                if (paramsObj != null && paramsObj instanceof JSONObject) {
                    pageInfo.setParams((JSONObject) paramsObj);
                }
                // "singleTask" is honoured only for fast apps, meaning an empty type or "fastapp".
                // Any other launchMode value, and every page of other app types, gets "standard".
                String launchMode = "standard";
                if (TextUtils.isEmpty(appType) || "fastapp".equals(appType)) {
                    launchMode = "singleTask".equals(pageObj.getString("launchMode")) ? "singleTask" : launchMode;
                }
                pageInfo.setLaunchMode(launchMode);
                pages.put(key, pageInfo);
            }
            // The error page is added only when a "pages" object exists, so a router without pages
            // yields an empty map.
            addErrorPage(pages);
        }
        return pages;
    }

    private static void addErrorPage(Map<String, PageInfo> pages) {
        if(pages == null) {
            return;
        }
        PageInfo pageInfo = new PageInfo();
        pageInfo.setName("*error_page");
        pageInfo.setComponent("*error_page");
        pageInfo.setPath("/*error_page");
        pageInfo.setLaunchMode("singleTask");
        pages.put("*error_page",pageInfo);
    }

    /**
     * 解析页面的配置
     *
     * @param displayObject 页面配置
     * @param global        默认page
     * @param appType       应用类型
     * @return 页面配置
     */

    private static PageConfig parseDisplay(JSONObject displayObject, PageConfig global, String appType) {
        // Each display value overrides the matching value from global, and the Fallback setters
        // receive both the manifest value and the global one. For nested pages, global is the
        // app-level config, so page styles inherit app-wide values.
        if (global == null) {
            global = new PageConfig(appType);
        }
        if (displayObject == null) {
            return global;
        }
        // 页面属性
        PageConfig pageConfig = new PageConfig(appType);
        pageConfig.setTitleTextFallback(displayObject.getString("backgroundColor"),
                global.getTitleText());
        Boolean bool = displayObject.getBoolean("fullScreen");
        if (bool != null) {
            pageConfig.setNavBarHidden(bool);
        } else {
            pageConfig.setNavBarHidden(global.isNavBarHidden());
        }
        String textValue = displayObject.getString("orientation");
        if (textValue != null) {
            pageConfig.setOrientation(textValue);
        } else {
            pageConfig.setOrientation(global.getOrientation());
        }
        bool = displayObject.getBoolean("titleBar");
        if (bool != null) {
            pageConfig.setEnableBack(bool);
        } else {
            pageConfig.setEnableBack(global.isEnableBack());
        }
        // The values for "menu", "menuBarData", "textSizeAdjust", "designWidth" and
        // "statusBarImmersive" have no global fallback. When they are absent, the PageConfig
        // defaults remain instead of the parent's values.
        bool = displayObject.getBoolean("menu");
        if (bool != null) {
            pageConfig.setPullRefresh(bool);
        }
        JSONObject barObject = displayObject.getJSONObject("menuBarData");
        if (barObject != null) {
            pageConfig.setLaunchMode(barObject.getString("menuBarStyle"));
            bool = barObject.getBoolean("draggable");
            if (bool != null) {
                pageConfig.setTransparentNav(bool);
            }
        }
        textValue = displayObject.getString("textSizeAdjust");
        if (textValue != null) {
            pageConfig.setBackgroundImage(textValue);
        }
        pageConfig.setRootPath(displayObject.getString("designWidth"));
        pageConfig.setNavBarColorFallback(displayObject
                .getString("titleBarBackgroundColor"), global.getNavBarColor());
        pageConfig.setBgColorFallback(displayObject.getString("titleBarTextColor"), global.getBgColor());

        pageConfig.setTitleColorFallback(displayObject.getString("titleBarText"), global.getTitleColor());
        pageConfig.setSoftInputModeFallback(displayObject
                .getString("windowSoftInputMode"), global.getSoftInputMode());
        pageConfig.setTitleBarOpacityFallback(displayObject.getString("titleBarBackgroundOpacity"),
                global.getTitleBarOpacity());

        bool = displayObject.getBoolean("statusBarImmersive");
        if (bool != null) {
            pageConfig.setFullscreen(bool);
        }
        pageConfig.setStatusBarStyleFallback(displayObject.getString("statusBarTextStyle"),
                global.getStatusBarStyle());
        pageConfig.setBackgroundTextFallback(displayObject
                .getString("statusBarBackgroundColor"), global.getBackgroundText());
        pageConfig.setStatusBarOpacityFallback(displayObject
                .getString("statusBarBackgroundOpacity"), global.getStatusBarOpacity());

        // Nested "pages" are parsed only after this config is complete, so each page inherits the
        // final app-level values. The parsed page configs are stored in this config's page styles.
        parseDisplayPages(displayObject, pageConfig, appType);
        return pageConfig;
    }

    /**
     * Widgets without a "path" are skipped. For the rest, "distribute" goes to setIcon, "id" to
     * setVersion, "component" to setType and "minPlatformVersion" (0 when absent) to setPriority.
     */
    private static ArrayList<AppMeta> parseWidgets(JSONArray moduleArray) {
        ArrayList<AppMeta> modules = new ArrayList<>();
        if (moduleArray != null && moduleArray.size() > 0) {
            int size = moduleArray.size();
            for (int i = 0; i < size; i++) {
                JSONObject moduleObject = moduleArray.getJSONObject(i);
                String name = getOptionalString(moduleObject, "name");
                String path = getOptionalString(moduleObject, "path");
                String distribute= getOptionalString(moduleObject, "distribute");
                if(TextUtils.isEmpty(path)) {
                    continue;
                }
                AppMeta module = new AppMeta();
                module.setName(name);
                module.setPath(path);
                module.setIcon(distribute);
                String versionId= getOptionalString(moduleObject, "id");
                module.setVersion(versionId);
                String component= getOptionalString(moduleObject, "component");
                module.setType(component);
                int minPlatformVersion = readInt(moduleObject, "minPlatformVersion");
                module.setPriority(minPlatformVersion);
                modules.add(module);
            }
        }
        return modules;
    }

    /**
     * Returns null for a null object, an empty key or a missing key. Otherwise it returns the
     * stored value as a string.
     */
    private static String getOptionalString(JSONObject json, String key) {
        return json == null || TextUtils.isEmpty(key) || !json.containsKey(key) ? null : json.getString(key);
    }

    /**
     * Always returns a loader, which is empty when there is no router. The entry and error page
     * names are copied as given.
     */
    private static AppLoader parseRouter(JSONObject routerObject, Set<String> pathSet, String appType) {
        AppLoader loader = new AppLoader();
        if (routerObject == null) {
            return loader;
        }
        loader.setEntry(routerObject.getString("entry"));
        loader.setErrorPage(routerObject.getString("errorPage"));
        // Top-level pages are added first, then the pages of each router "subpackage" entry.
        // Because putAll is used, a later page with the same name replaces an earlier one, and
        // each call adds the error page again.
        loader.getPages().putAll(parsePages(routerObject, pathSet, appType));
        JSONArray subPackages = routerObject.getJSONArray("subpackage");
        if (subPackages != null) {
            for (int i = 0; i < subPackages.size(); i++) {
                JSONObject subPackage = subPackages.getJSONObject(i);
                loader.getPages().putAll(parsePages(subPackage, pathSet, appType));
            }
        }
        return loader;
    }

    /**
     * Returns a default LogConfig when the config object is missing. In that case WXEnvironment is
     * not changed at all.
     */
    private static LogConfig parseConfig(JSONObject configObject) {
        LogConfig config = new LogConfig();
        if (configObject != null) {
            Object logType = configObject.getString("logLevel");
            if (logType != null) {
                config.setLogType(logType.toString());
            }
            // The log level is applied even when "logLevel" is absent, using the LogConfig
            // default. The loader flag is set to true and debuggable to false whenever a config
            // object exists.
            WXEnvironment.setJSLogLevel(config.getLogType());
            WXEnvironment.setIsApkLoader(true);
            WXEnvironment.setApkDebugable(false);
            // "designWidth" is stored as the prefix and "recreateOnFolding" as the suffix.
            String prefix = configObject.getString("designWidth");
            config.setPrefix(prefix);
            String suffix = configObject.getString("recreateOnFolding");
            config.setSuffix(suffix);
            Object data = configObject.get("data");
            if (data != null && data instanceof JSONObject) {
                config.setParams((JSONObject) data);
            }
            Object network = configObject.get("network");
            if (network != null && network instanceof JSONObject) {
                config.setExtras((JSONObject) network);
            }
            // Each entry of the "features" array inside "background" is added as a filter, using
            // its string form.
            Object loggers = configObject.get("background");
            if (loggers != null && loggers instanceof JSONObject) {
                Object filter = ((JSONObject) loggers).get("features");
                if (filter != null && filter instanceof JSONArray) {
                    for (Object feature : (JSONArray) filter) {
                        config.addFilter(feature.toString());
                    }
                }
            }
        }
        return config;
    }

    /**
     * Only object-valued entries under "pages" become page styles. They are keyed by page name in
     * the style map of the config passed as global.
     */
    private static void parseDisplayPages(JSONObject displayObject, PageConfig global, String appType) {
        if (displayObject.containsKey("pages")) {
            JSONObject pagesObject = displayObject.getJSONObject("pages");
            if (pagesObject != null) {
                for (String key : pagesObject.keySet()) {
                    Object pageValue = pagesObject.get(key);
                    if (pageValue == null || !(pageValue instanceof JSONObject)) {
                        continue;
                    }
                    PageConfig pageConfig = parseDisplay((JSONObject) pageValue, global, appType);
                    global.getPageStyles().put(key, pageConfig);
                }
            }
        }
    }

    /**
     * 这个函数，就是解析json中的permission字段，并且输出。
     * 返回的是用户在使用权限的时候的提示文本。
     *
     * @param jsonObject 描述文件
     *
     * @return 权限描述
     */
    private static Map<String, String> parsePermissionDesc(JSONObject jsonObject) {
        // Always returns a map, which is empty when the key is missing or not an array. A failure
        // in one entry is logged and skipped, so the remaining descriptions are still collected.
        // Entries with an empty name or desc are dropped, and for a repeated name the last one
        // wins.
        Map<String, String> map = new HashMap<>();

        if (jsonObject == null) {
            FastAppLog.error(TAG, "jsonObject null");
            return map;
        }

        if (!jsonObject.containsKey(PERMISSION_DESC)) {
            FastAppLog.debug(TAG, "no PERMISSION_DESC");
            return map;
        }
        JSONArray permissionDescJArray = null;
        try {
            permissionDescJArray = jsonObject.getJSONArray(PERMISSION_DESC);
        } catch (Exception e) {
            FastAppLog.debug(TAG, "no PERMISSION_DESC 2");
            return map;
        }
        if (permissionDescJArray == null || permissionDescJArray.isEmpty()) {
            FastAppLog.debug(TAG, "no PERMISSION_DESC 3");
            return map;
        }
        for (int i = 0; i < permissionDescJArray.size(); i++) {
            try {
                JSONObject permissionObj = permissionDescJArray.getJSONObject(i);
                if (permissionObj == null) {
                    continue;
                }
                String name = permissionObj.getString("name");
                String desc = permissionObj.getString("desc");
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(desc)) {
                    continue;
                }
                map.put(name, desc);
            } catch (Exception e) {
                FastAppLog.error(TAG, "parsePermissionDesc with exception.");
            }
        }
        FastAppLog.debug(TAG, "parsePermissionDesc:" + map);
        return map;
    }
}
