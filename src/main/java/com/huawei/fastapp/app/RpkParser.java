/*
 * Turns a package manifest JSON string into an RpkAppInfo. parseAppConfig is the entry point: it
 * refreshes the static forceFullScreen flag, works out the scene from "appType" or "type", and
 * then takes one of two branches. The "webapp" branch fills a WebAppInfo, the widgets and the
 * router. Every other scene parses features, permissions, widgets, the router, the global config
 * and a display tree that inherits from parent to page. Both branches then set the common package,
 * version, subpackage and domain fields, and the parse also writes to shared runtime state in
 * WXEnvironment, AppRuntime and I18nProvider.
 */
package com.huawei.fastapp.app;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.RpkAppInfo;
import com.huawei.fastapp.PageDisplayConfig;
import com.huawei.fastapp.LogRecord;
import com.huawei.fastapp.PageRoute;
import com.huawei.fastapp.RouterInfo;
import com.huawei.fastapp.WebAppInfo;
import com.huawei.fastapp.WebAppInfoParser;
import com.huawei.fastapp.api.configuration.I18nProvider;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.utils.DeviceInfoUtil2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.WXFileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RpkParser {
    private static final String TAG = "ParserRpk";

    /**
     * Key of the top-level array that parsePermissionDescs turns into a name-to-description map.
     */
    public static final String PERMISSION_DESC_KEY = "permissionDesc";

    /**
     * Static and shared across calls: updateFullScreenFlag writes it at the start of each
     * parseAppConfig, and parseDisplayConfig reads it for every display level it builds.
     */
    private static boolean forceFullScreen;

    /**
     * Only for "fastgame": the root "orientation" is used when the display section is missing or
     * has no non-empty orientation of its own. Other scenes get a bare PageDisplayConfig.
     */
    private static PageDisplayConfig createDisplayConfig(JSONObject jsonObject, JSONObject displayJson,
        String scene) {
        // A null displayJson counts as an empty orientation. For example, scene "fastgame" with
        // display {"orientation":""} and root "orientation":"landscape" gets "landscape", while
        // display "portrait" leaves this config's orientation unset.
        PageDisplayConfig displayConfig = new PageDisplayConfig(scene);
        if ("fastgame".equals(scene) && jsonObject != null && TextUtils
            .isEmpty(displayJson == null ? "" : displayJson.getString("orientation"))) {
            String orientation = jsonObject.getString("orientation");
            if (!TextUtils.isEmpty(orientation)) {
                displayConfig.setOrientation(orientation);
            }
        }
        return displayConfig;
    }

    /**
     * Returns null when the name or the loaded content is empty. The content goes to
     * JSON.parseObject without a catch, so any exception it raises reaches the caller.
     */
    public static JSONObject loadJsonFromAsset(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String content = WXFileUtils.loadFileOrAsset(name, context);
        if (TextUtils.isEmpty(content)) {
            return null;
        } else {
            return JSON.parseObject(content);
        }
    }

    /**
     * Yields 0 when the object is null, the key is empty or the key is absent. parseWidgets relies
     * on this for a missing minPlatformVersion.
     */
    private static int getIntOrDefault(JSONObject jsonObject, String key) {
        int value = 0;
        if (jsonObject != null && !TextUtils.isEmpty(key)) {
            if (jsonObject.containsKey(key)) {
                value = jsonObject.getInteger(key);
            }
        }
        return value;
    }

    /**
     * Yields null on a null object, an empty key or an absent key, so callers can test presence
     * with TextUtils.isEmpty.
     */
    private static String getStringOrNull(JSONObject jsonObject, String key) {
        String value = null;
        if (jsonObject != null && !TextUtils.isEmpty(key)) {
            if (jsonObject.containsKey(key)) {
                value = jsonObject.getString(key);
            }
        }

        return value;
    }

    /**
     * Only a null or empty scene, or "fastapp", looks at the page's "launchMode", and only the
     * exact value "singleTask" is kept. For example, scene "fastgame" with "singleTask" still
     * yields "standard". jsonObject must be non-null on those scenes.
     */
    private static String resolveLaunchMode(String scene, JSONObject jsonObject) {
        String defaultLaunchMode = "standard";
        if (TextUtils.isEmpty(scene) || "fastapp".equals(scene)) {
            if (!"singleTask".equals(jsonObject.getString("launchMode"))) {
                defaultLaunchMode = "standard";
            } else {
                defaultLaunchMode = "singleTask";
            }
        }
        return defaultLaunchMode;
    }

    /**
     * Returns null for empty content or when parsing gives no object, otherwise the "package"
     * value, which may itself be null.
     */
    public static String parsePackageName(String content) {
        if (!TextUtils.isEmpty(content)) {
            JSONObject object = JSON.parseObject(content);
            if (object != null) {
                return object.getString("package");
            }
        }
        return null;
    }

    /**
     * Builds one route for each entry of root's "pages" whose value is a JSON object, keyed by the
     * entry name. Other values are skipped, and a missing "pages" returns an empty map without the
     * error page.
     */
    private static Map<String, PageRoute> parsePages(JSONObject root, Set<String> pagePaths,
        String scene) {
        Map<String, PageRoute> routerMap = new HashMap<>(20);
        JSONObject pagesObj = root.getJSONObject("pages");
        if (pagesObj == null) {
            return routerMap;
        }
        for (Map.Entry<String, Object> entry : pagesObj.entrySet()) {
            String pageName = entry.getKey();
            Object pageObj = entry.getValue();
            if (pageObj != null && pageObj instanceof JSONObject) {
                JSONObject page = (JSONObject) pageObj;
                String uri = page.getString("component");
                PageRoute routerApp = new PageRoute();

                routerApp.setName(pageName);
                routerApp.setComponent(uri);

                String path = page.getString("path");
                // A page with no path gets one from its name, so page "Detail" routes at
                // "/Detail".
                if (TextUtils.isEmpty(path)) {
                    path = "/" + pageName;
                }
                routerApp.setPath(path);

                // A route counts as a widget when its path, or its path plus "/" plus its
                // component, was listed by a widget. For example, path "/card" with component
                // "index" matches either "/card" or "/card/index".
                if (pagePaths.contains(path) || pagePaths.contains(path + "/" + uri)) {
                    routerApp.setWidget(true);
                }

                Object objFilter = page.get("filter");
                if (objFilter != null && objFilter instanceof JSONObject) {
                    routerApp.setFilter((JSONObject) objFilter);
                }

                routerApp.setRedirect(page.getString("redirect"));

                Object objParams = page.get("params");
                if (objParams != null && objParams instanceof JSONObject) {
                    routerApp.setParams((JSONObject) objParams);
                }
                routerApp.setLaunchMode(resolveLaunchMode(scene, page));

                routerMap.put(pageName, routerApp);
            }
        }
        // Added after the loop, so it replaces any manifest page that is also named "*error_page".
        addErrorPage(routerMap);
        return routerMap;
    }

    /**
     * Collects the non-empty "path" of each widget entry. parsePages matches routes against this
     * set to flag them as widgets.
     */
    private static Set<String> collectPagePaths(JSONArray pagesObj) {
        Set<String> paths = new HashSet<>();
        if (pagesObj != null && pagesObj.size() > 0) {
            int size = pagesObj.size();
            for (int i = 0; i < size; i++) {
                String pageName = pagesObj.getJSONObject(i).getString("path");
                if (!TextUtils.isEmpty(pageName)) {
                    paths.add(pageName);
                }
            }
        }

        return paths;
    }

    /**
     * Widget entries without a non-empty "path" are dropped. The other fields are copied as read
     * and may be null.
     */
    private static ArrayList<AppEntry> parseWidgets(JSONArray widgetsObj) {
        ArrayList<AppEntry> cards = new ArrayList<>();
        if (widgetsObj != null && widgetsObj.size() > 0) {
            int size = widgetsObj.size();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = widgetsObj.getJSONObject(i);
                String bundleName = getStringOrNull(jsonObject, "name");
                String pageName = getStringOrNull(jsonObject, "path");
                String widgetType = getStringOrNull(jsonObject, "distribute");
                if (!TextUtils.isEmpty(pageName)) {
                    AppEntry card = new AppEntry();
                    card.setName(bundleName);
                    card.setPath(pageName);
                    card.setDistribute(widgetType);
                    card.setId(getStringOrNull(jsonObject, "id"));
                    card.setComponent(getStringOrNull(jsonObject, "component"));
                    card.setMinPlatformVersion(getIntOrDefault(jsonObject, "minPlatformVersion"));
                    cards.add(card);
                }
            }
        }
        return cards;
    }

    public static RpkAppInfo parseAppConfig(Context context, String content) {
        // Must run first, because parseDisplayConfig later in this same call reads the flag it
        // sets.
        updateFullScreenFlag(context);
        JSONObject object = JSON.parseObject(content);
        if (object == null) {
            return null;
        }

        // "appType" takes precedence over "type", and "game" is normalised to "fastgame" so the
        // helpers below only need to check one name.
        String scene = object.getString("appType");
        if (scene == null) {
            scene = object.getString("type");
        }

        if ("game".equals(scene)) {
            scene = "fastgame";
        }

        // A non-numeric value is logged and leaves 0; a package without one is not valid.
        int versionCode = 0;
        try {
            if (object.getInteger("versionCode") == null) {
                FastLogUtils.eF(TAG, "versionCode is missing");
                return null;
            }
            versionCode = object.getInteger("versionCode");
        } catch (NumberFormatException e) {
            FastLogUtils.eF(TAG, "versionCode is NumberFormatException");
        }

        // Starts at 1079 and keeps that value when "minPlatformVersion" is absent or not numeric.
        int level = 1079;
        try {
            Integer tempInt = object.getInteger("minPlatformVersion");
            if (tempInt != null) {
                level = tempInt;
            }
        } catch (NumberFormatException e) {
            FastLogUtils.eF(TAG, "minPlatformVersion is NumberFormatException");
        }

        String certHash = object.getString("icon");

        int minPlatformVersion = level;
        RpkAppInfo appInfo = new RpkAppInfo();
        // Web apps keep their own info in a WebAppInfo, and the features, permissions and display
        // sections are not read here.
        if ("webapp".equals(scene)) {
            WebAppInfo statF = new WebAppInfo();
            appInfo.setStat(statF);
            // Only this branch prefixes the icon value, so "img/icon.png" becomes "/img/icon.png".
            // Other scenes store it as read.
            if (certHash != null && !certHash.startsWith("/")) {
                certHash = "/" + certHash;
            }

            JSONObject router = object.getJSONObject("router");
            JSONArray widgets = object.getJSONArray("widgets");
            JSONObject config = object.getJSONObject("wxpay");
            appInfo.setCards(parseWidgets(widgets));
            // Widget paths come from the same "widgets" array so that matching routes are flagged
            // as widgets.
            appInfo.setBundleInfo(parseRouter(router, collectPagePaths(widgets), scene));
            JSONObject jsonObject = object.getJSONObject("config");
            LogRecord config1 = new LogRecord();
            // Unlike parseGlobalConfig, this applies the JS log level only when "logLevel" is
            // present and leaves the loader flag untouched.
            if (jsonObject != null) {
                String logLevel = jsonObject.getString("logLevel");
                if (logLevel != null) {
                    config1.setName(logLevel);
                    WXEnvironment.setJSLogLevel(config1.getJsLogLevel());
                }
            }
            appInfo.setProvider(config1);
            // The router entry is copied into the WebAppInfo as well as into the RouterInfo built
            // above.
            if (router != null) {
                FastLogUtils.e("routerObj.getString" + router.getString("entry"));
                statF.setEntry(router.getString("entry"));
            }
            // The "wxpay" object is stored under "service.wxpay". Without it, this branch never
            // sets a page map.
            if (config != null) {
                HashMap<String, JSONObject> pageMap = new HashMap<>();
                pageMap.put("service.wxpay", config);
                appInfo.setPageMap(pageMap);
            }
            // Receives statF after its entry is set, together with the whole manifest.
            WebAppInfoParser.parse(statF, object);
        } else {
            JSONArray sysPermissions = object.getJSONArray("features");
            JSONObject jsonConfig = object.getJSONObject("config");
            JSONObject featureInfo = object.getJSONObject("router");
            JSONArray cardsJson = object.getJSONArray("widgets");
            // "uses-permission" strings go to setPageList, and "features" params keyed by feature
            // name go to setPageMap.
            appInfo.setPageList(parseUsesPermissions(object));
            appInfo.setPageMap(parseApiParams(sysPermissions));

            appInfo.setCards(parseWidgets(cardsJson));
            appInfo.setBundleInfo(parseRouter(featureInfo, collectPagePaths(cardsJson), scene));
            appInfo.setProvider(parseGlobalConfig(jsonConfig));

            JSONObject displayJson = object.getJSONObject("display");
            // Built before the display section is parsed so that it can serve as the parent level,
            // which lets a game with no display orientation inherit the root one.
            PageDisplayConfig displayConfig = createDisplayConfig(object, displayJson, scene);
            if (displayJson != null) {
                appInfo.setLoader(parseDisplayConfig(displayJson, displayConfig, scene));
                // textSizeAdjust is stored on this config and also pushed into the shared
                // AppRuntime state.
                String textSizeAdjust = displayJson.getString("textSizeAdjust");
                if (textSizeAdjust != null) {
                    AppRuntime.INSTANCE.setState(textSizeAdjust);
                }
            } else if ("fastgame".equals(scene)) {
                // a game without a display section uses the orientation taken from the root
                appInfo.setLoader(displayConfig);
            } else {
                FastLogUtils.d("Other case");
            }
        }
        // Runs for every scene, including web apps.
        appInfo.setHeaders(parsePermissionDescs(object));

        // set common info
        String appPath = object.getString("package");
        String appName = object.getString("name");
        String appType = object.getString("versionName");
        appInfo.setAppPath(appPath);
        appInfo.setAppName(appName);
        appInfo.setAppIcon(appName);
        appInfo.setCertHash(certHash);
        appInfo.setAppType(appType);
        appInfo.setRank(versionCode);
        appInfo.setLevel(minPlatformVersion);

        String processmode = object.getString("processmode");
        // The lowercase "processmode" wins, and the camelCase key is read only when the lowercase
        // one is missing or empty.
        if (TextUtils.isEmpty(processmode)) {
            processmode = object.getString("processMode");
        }
        appInfo.setOriginUrl(processmode);

        // Left unset when the key is absent, so the RpkAppInfo default stays.
        if (object.containsKey("isPlugin")) {
            Boolean isPlugin = object.getBoolean("isPlugin");
            appInfo.setReady(isPlugin);
        }

        appInfo.setDataMap(parseSubpackages(object.getJSONArray("subpackages")));
        appInfo.setPageNames(parseTrustedDomains(object.getJSONArray("trustedSslDomains")));

        // The "fastapp" default is applied only now, so the helpers above saw the raw value.
        // resolveLaunchMode treats an empty scene like "fastapp", so launch modes agree.
        if (TextUtils.isEmpty(scene)) {
            scene = "fastapp";
        }
        appInfo.setScene(scene);
        if (object.containsKey("debugable")) {
            boolean debugable = object.getBoolean("debugable");
            appInfo.setDebug(debugable);
        }
        // Called for every parsed manifest with the package name read above, which may be null.
        I18nProvider.setPackageAndPreload(appPath);
        JSONArray pageInfos = object.getJSONArray("assetStatements");
        if (pageInfos != null) {
            appInfo.setPageInfos(pageInfos);
        }
        return appInfo;
    }

    /**
     * Returns an empty LogRecord when the "config" object is missing. In that case no
     * WXEnvironment setting is touched.
     */
    private static LogRecord parseGlobalConfig(JSONObject obj) {
        LogRecord global = new LogRecord();
        if (obj != null) {
            String logLevel = obj.getString("logLevel");
            if (logLevel != null) {
                global.setName(logLevel);
            }
            // Called whenever a config object exists, so without "logLevel" the level comes from
            // LogRecord's default.
            WXEnvironment.setJSLogLevel(global.getJsLogLevel());
            WXEnvironment.setIsApkLoader(true);
            global.setType(obj.getString("designWidth"));
            global.setTag(obj.getString("recreateOnFolding"));
            Object data = obj.get("data");
            if (data != null && data instanceof JSONObject) {
                global.setExtra((JSONObject) data);
            }

            Object network = obj.get("network");
            if (network != null && network instanceof JSONObject) {
                global.setMeta((JSONObject) network);
            }

            // Only the "features" array under the "background" object is read. Each of its
            // elements is stored as its string form.
            Object background = obj.get("background");
            if (background != null && background instanceof JSONObject) {
                Object features = ((JSONObject) background).get("features");
                if (features != null && features instanceof JSONArray) {
                    JSONArray backgrounds = (JSONArray) features;
                    for (Object bg : backgrounds) {
                        global.addTag(bg.toString());
                    }

                }
            }

            // Each element of "aboutPageConfig" is treated as a JSON object and added in array
            // order.
            JSONArray entries = obj.getJSONArray("aboutPageConfig");
            if (entries != null) {
                for (JSONObject jo : (Iterable<JSONObject>) (Iterable) entries) {
                    global.addEntry(jo);
                }
            }
        }
        return global;
    }

    /**
     * Builds one display level on top of parent, and most fields fall back to the parent's value
     * when absent. Some fields are set only when present (menu, draggable, statusBarImmersive,
     * textSizeAdjust) or copied as read (designWidth, menuBarStyle). These do not inherit and keep
     * PageDisplayConfig's own default.
     */
    private static PageDisplayConfig parseDisplayConfig(JSONObject display, PageDisplayConfig parent,
        String scene) {
        // A null parent is replaced by a fresh default so that the fallback getters below still
        // have values to read.
        if (parent == null) {
            parent = new PageDisplayConfig(scene);
        }
        // A null display returns the parent instance itself, not a copy.
        if (display == null) {
            return parent;
        }
        PageDisplayConfig config = new PageDisplayConfig(scene);
        config.setNameOrDefault(display.getString("backgroundColor"), parent.getName());
        // The device flag overrides the manifest, so "fullScreen":false is ignored in that case.
        if (forceFullScreen) {
            config.setExternal(true);
        } else {
            Boolean external = display.getBoolean("fullScreen");
            config.setExternal(external != null ? external : parent.isExternal());
        }
        String orientation = display.getString("orientation");
        config.setOrientation(orientation != null ? orientation : parent.getOrientation());
        Boolean systemBar = display.getBoolean("titleBar");
        config.setShowTitleBar(systemBar != null ? systemBar : parent.isShowTitleBar());

        Boolean menu = display.getBoolean("menu");
        if (menu != null) {
            config.setImmersive(menu);
        }

        JSONObject menuBarData = display.getJSONObject("menuBarData");
        if (menuBarData != null) {
            config.setLaunchMode(menuBarData.getString("menuBarStyle"));
            Boolean draggable = menuBarData.getBoolean("draggable");
            if (draggable != null) {
                config.setAnimated(draggable);
            }
        }

        String textSizeAdjust = display.getString("textSizeAdjust");
        if (textSizeAdjust != null) {
            config.setBackgroundColor(textSizeAdjust);
        }

        config.setIcon(display.getString("designWidth"));
        config.setUrlOrDefault(display.getString("titleBarBackgroundColor"), parent.getUrl());
        config.setPathOrDefault(display.getString("titleBarTextColor"), parent.getPath());
        config.setTitleOrDefault(display.getString("titleBarText"), parent.getTitle());
        config.setSoftInputModeOrDefault(display.getString("windowSoftInputMode"),
            parent.getSoftInputMode());
        config.setTitleBarOpacityOrDefault(display.getString("titleBarBackgroundOpacity"),
            parent.getTitleBarOpacity());

        Boolean statusBarImmersive = display.getBoolean("statusBarImmersive");
        if (statusBarImmersive != null) {
            config.setStatusBarHidden(statusBarImmersive);
        }
        config.setStatusBarModeOrDefault(display.getString("statusBarTextStyle"),
            parent.getStatusBarMode());
        config.setPageTagOrDefault(display.getString("statusBarBackgroundColor"),
            parent.getPageTag());
        config.setStatusBarOpacityOrDefault(display.getString("statusBarBackgroundOpacity"),
            parent.getStatusBarOpacity());
        // Both values are set only on hosts with enhanced display. Elsewhere they keep
        // PageDisplayConfig's defaults and are not inherited.
        if (HostUtil.isEnhancedDisplaySupported()) {
            // A missing key counts as 1, and any other integer becomes 0. For example, 2 gives
            // mode 0 and an absent key gives mode 1.
            int displayMode = (display.containsKey("enhancedDisplayMode")) ? display
                .getInteger("enhancedDisplayMode") : 1;

            if (displayMode != 1) {
                config.setDisplayMode(0);
            } else {
                config.setDisplayMode(1);
            }

            // "nightMode" is taken as an int, and a missing key gives 0.
            if (display.containsKey("nightMode")) {
                config.setLevel(display.getIntValue("nightMode"));
            } else {
                config.setLevel(0);
            }
        }
        // Page entries nested under this display are parsed with this config as their parent, so
        // page values fall back to the app-level display. Deeper "pages" recurse the same way.
        parsePageDisplays(display, config, scene);
        return config;
    }

    /**
     * Maps each feature name to its "params" object, which may be null. Entries that are null or
     * have no name are skipped, and a later duplicate name overwrites an earlier one.
     */
    private static Map<String, JSONObject> parseApiParams(JSONArray features) {
        Map<String, JSONObject> featureMap = new HashMap<>(20);

        if (features == null) {
            return featureMap;
        }

        int size = features.size();
        for (int i = 0; i < size; i++) {
            JSONObject feature = features.getJSONObject(i);
            if (feature == null) {
                continue;
            }
            String name = feature.getString("name");
            if (name != null) {
                featureMap.put(name, feature.getJSONObject("params"));
            }
        }
        return featureMap;
    }

    private static void parsePageDisplays(JSONObject jsonObject, PageDisplayConfig prototype,
        String scene) {
        // Non-object entries are skipped. Each resulting config is stored in the prototype's
        // sub-page map under the page key.
        if (jsonObject.containsKey("pages")) {
            JSONObject pages = jsonObject.getJSONObject("pages");
            if (pages != null) {
                for (Map.Entry<String, Object> entry : pages.entrySet()) {
                    Object d = entry.getValue();
                    if (d instanceof JSONObject) {
                        PageDisplayConfig displayConfig = parseDisplayConfig((JSONObject) d, prototype,
                            scene);
                        ((Map) prototype.getSubPages()).put(entry.getKey(), displayConfig);
                    }
                }
            }
        }

    }

    /**
     * Each step that finds nothing returns an empty map, so callers never get null.
     */
    private static Map<String, String> parsePermissionDescs(JSONObject jsonObject) {
        Map<String, String> descs = new HashMap<>();

        if (jsonObject == null) {
            FastLogUtils.e(TAG, "jsonObject null");
            return descs;
        }

        if (!jsonObject.containsKey(PERMISSION_DESC_KEY)) {
            FastLogUtils.d(TAG, "no PERMISSION_DESC");
            return descs;
        }

        JSONArray permissionDesc;
        try {
            // Caught so that a "permissionDesc" value that cannot be read as an array gives an
            // empty map instead of failing the whole parse.
            permissionDesc = jsonObject.getJSONArray(PERMISSION_DESC_KEY);
        } catch (Exception e) {
            FastLogUtils.d(TAG, "no PERMISSION_DESC 2");
            return descs;
        }

        if (permissionDesc == null) {
            FastLogUtils.d(TAG, "no PERMISSION_DESC 3");
            return descs;
        }
        if (permissionDesc.isEmpty()) {
            FastLogUtils.d(TAG, "no PERMISSION_DESC 3");
            return descs;
        }

        // Each entry has its own try, so one bad element is logged and the rest are still read. A
        // repeated name keeps the last description.
        for (int i = 0; i < permissionDesc.size(); i++) {
            try {
                JSONObject jo = permissionDesc.getJSONObject(i);
                if (jo == null) {
                    continue;
                }
                String name = jo.getString("name");
                String desc = jo.getString("desc");
                // Both a non-empty name and a non-empty description are required before an entry
                // is kept.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(desc)) {
                    descs.put(name, desc);
                }
            } catch (Exception e) {
                FastLogUtils.e(TAG, "parsePermissionDesc with exception.");
            }
        }

        FastLogUtils.d(TAG, "parsePermissionDesc:" + descs);
        return descs;
    }

    /**
     * Returns an empty RouterInfo when "router" is missing. Otherwise it merges the main pages and
     * then every "subpackage" element's pages, so a later page with the same name replaces an
     * earlier one.
     */
    private static RouterInfo parseRouter(JSONObject jsonObject, Set<String> paths,
        String scene) {
        RouterInfo routerInfo = new RouterInfo();
        if (jsonObject == null) {
            return routerInfo;
        }

        routerInfo.setEntry(jsonObject.getString("entry"));
        routerInfo.setErrorPage(jsonObject.getString("errorPage"));
        routerInfo.getPages().putAll(parsePages(jsonObject, paths, scene));

        JSONArray orgSubpackage = jsonObject.getJSONArray("subpackage");
        if (orgSubpackage != null) {
            for (int i = 0; i < orgSubpackage.size(); i++) {
                JSONObject innerObject = orgSubpackage.getJSONObject(i);
                routerInfo.getPages().putAll(parsePages(innerObject, paths, scene));
            }
        }

        return routerInfo;
    }

    /**
     * Maps subpackage name to resource. Entries missing either value are dropped, and a repeated
     * name keeps the last resource.
     */
    private static Map<String, String> parseSubpackages(JSONArray jsonarray) {
        Map<String, String> subPackages = new HashMap<>(20);

        if (jsonarray == null) {
            return subPackages;
        }

        for (int i = 0; i < jsonarray.size(); i++) {
            JSONObject jsonObject = jsonarray.getJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            String name = jsonObject.getString("name");
            String resource = jsonObject.getString("resource");
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(resource)) {
                subPackages.put(name, resource);
            }
        }
        return subPackages;
    }

    /**
     * Only string elements are kept, so ["a.com", 5, null] gives ["a.com"]. A missing array gives
     * an empty list.
     */
    private static ArrayList<String> parseTrustedDomains(JSONArray jsonArray) {
        if (jsonArray == null) {
            return new ArrayList<>();
        }

        ArrayList<String> trustedDomains = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            Object object = jsonArray.get(i);
            if (object == null || !(object instanceof String)) {
                continue;
            }

            trustedDomains.add((String) object);
        }

        return trustedDomains;
    }

    /**
     * Returns an empty list when the object, key or array is missing. Non-string entries are
     * dropped, as in parseTrustedDomains.
     */
    private static ArrayList<String> parseUsesPermissions(JSONObject jsonObject) {
        if (jsonObject == null) {
            return new ArrayList<>();
        }

        if (!jsonObject.containsKey("uses-permission")) {
            return new ArrayList<>();
        }

        JSONArray usesPermissions = jsonObject.getJSONArray("uses-permission");
        if (usesPermissions == null) {
            return new ArrayList<>();
        }

        ArrayList<String> permissionList = new ArrayList<>();
        for (int i = 0; i < usesPermissions.size(); i++) {
            Object permission = usesPermissions.get(i);
            if (permission == null || !(permission instanceof String)) {
                continue;
            }

            permissionList.add((String) permission);
        }

        return permissionList;
    }

    /**
     * Every route map built from a "pages" object gets this fixed singleTask route, whatever the
     * manifest declares.
     */
    private static void addErrorPage(Map<String, PageRoute> routerMap) {
        if (routerMap == null) {
            return;
        }

        PageRoute error = new PageRoute();
        error.setName("*error_page");
        error.setComponent("*error_page");
        error.setPath("/*error_page");
        error.setLaunchMode("singleTask");

        routerMap.put("*error_page", error);
    }

    /**
     * Landscape alone is not enough: the host must also be available before full screen is forced.
     */
    private static void updateFullScreenFlag(Context context) {
        // force full screen when the host is available and the device is in landscape
        forceFullScreen = DeviceInfoUtil2.isHostAvailable(context) && DeviceInfoUtil2
            .isLandscape(context);
    }
}
