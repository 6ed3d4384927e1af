package com.huawei.fastapp.app.db;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.AppDataStore;
import com.huawei.fastapp.RpkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The "my apps" list as MyAppInfo items: reads and writes the my_app_info table through the
 * my-app store (AppDataStore), keyed by package name and kept in the order of the position column.
 * The sync flags tell whether observers of the table are notified of the change.
 */
public class AppDbReader {
    private final AppDataStore store;

    public AppDbReader(Context context) {
        store = new AppDataStore(context);
    }

    /**
     * All apps of the list, smallest order first.
     */
    public List<MyAppInfo> queryAll() {
        return toMyAppInfos(store.queryAllMyApps());
    }

    /**
     * Same as queryAll.
     */
    public List<MyAppInfo> getMyApps() {
        return queryAll();
    }

    /**
     * The stored entries of one app, matched by app id (apps stored without one are matched by
     * package name), smallest order first.
     */
    public List<MyAppInfo> queryByAppId(String appId) {
        List<MyAppInfo> result = new ArrayList<>();
        if (TextUtils.isEmpty(appId)) {
            return result;
        }
        for (MyAppInfo appInfo : queryAll()) {
            if (appId.equals(appInfo.getAppId()) || appId.equals(appInfo.getPackageName())) {
                result.add(appInfo);
            }
        }
        return result;
    }

    public boolean containsPackage(String packageName) {
        return store.isInstalled(packageName);
    }

    /**
     * Puts the app into the list (or updates its entry) with the order set on it.
     */
    public void setTop(MyAppInfo appInfo, boolean sync) {
        if (appInfo == null) {
            return;
        }
        store.insertOrUpdateMyApp(toRpkInfo(appInfo), sync);
    }

    /**
     * Takes the app out of the list.
     */
    public void unsetTop(MyAppInfo appInfo, boolean sync) {
        if (appInfo == null) {
            return;
        }
        store.deleteMyAppItem(toRpkInfo(appInfo), sync);
    }

    public void unsetTopAll(List<MyAppInfo> apps, boolean sync) {
        if (apps == null || apps.isEmpty()) {
            return;
        }
        store.deleteMyAppItems(toRpkInfos(apps), sync);
    }

    /**
     * Inserts the apps not stored yet and overwrites the stored ones.
     */
    public void upsertApps(List<MyAppInfo> apps, boolean sync) {
        if (apps == null || apps.isEmpty()) {
            return;
        }
        store.insertOrUpdateMyApps(toRpkInfos(apps), sync);
    }

    /**
     * Overwrites the stored entry of the app; an app not in the list is not added.
     */
    public void updateApp(MyAppInfo appInfo, boolean sync) {
        if (appInfo == null) {
            return;
        }
        store.updateMyApp(toRpkInfo(appInfo), sync);
    }

    /**
     * Adds the app to the list. A stored entry keeps its values; only the given icon path is
     * written over it.
     */
    public void addApp(MyAppInfo appInfo, boolean sync) {
        if (appInfo == null) {
            return;
        }
        RpkInfo info = toRpkInfo(appInfo);
        List<RpkInfo> stored = store.queryMyAppsByPackage(info.getPackageName());
        if (stored != null && !stored.isEmpty()) {
            info = stored.get(0);
            if (!TextUtils.isEmpty(appInfo.getIconPath())) {
                info.setAppIcon(appInfo.getIconPath());
            }
        }
        store.insertOrUpdateMyApp(info, sync);
    }

    private static String keyOf(MyAppInfo appInfo) {
        return TextUtils.isEmpty(appInfo.getPackageName()) ? appInfo.getAppId() : appInfo.getPackageName();
    }

    private static RpkInfo toRpkInfo(MyAppInfo appInfo) {
        RpkInfo info = new RpkInfo();
        info.setPackageName(keyOf(appInfo));
        info.setAppId(TextUtils.isEmpty(appInfo.getAppId()) ? keyOf(appInfo) : appInfo.getAppId());
        info.setAppName(TextUtils.isEmpty(appInfo.getAppName()) ? appInfo.getName() : appInfo.getAppName());
        info.setAppIcon(appInfo.getIconPath());
        info.setIconUrl(appInfo.getIconUrl());
        info.setUrl(appInfo.getUrl());
        info.setAppType(appInfo.getAppType());
        info.setAppDetailType(appInfo.getDetailType());
        info.setAppShowDetailUrl(appInfo.getDetailUrl());
        info.setAppExemptionType(appInfo.getExemptionType());
        info.setIcon(appInfo.getIcon());
        info.setOrder(appInfo.getOrder());
        return info;
    }

    private static List<RpkInfo> toRpkInfos(List<MyAppInfo> apps) {
        List<RpkInfo> infos = new ArrayList<>();
        for (MyAppInfo appInfo : apps) {
            if (appInfo != null) {
                infos.add(toRpkInfo(appInfo));
            }
        }
        return infos;
    }

    private static MyAppInfo toMyAppInfo(RpkInfo info) {
        MyAppInfo appInfo = new MyAppInfo();
        appInfo.setPackageName(info.getPackageName());
        appInfo.setAppId(info.getAppId());
        appInfo.setAppName(info.getAppName());
        appInfo.setName(info.getAppName());
        appInfo.setIconPath(info.getIconPath());
        appInfo.setIconUrl(info.getIconUrl());
        appInfo.setUrl(info.getRpkUrl());
        appInfo.setAppType(info.getAppType());
        appInfo.setDetailType(info.getDetailType());
        appInfo.setDetailUrl(info.getShowDetailUrl());
        appInfo.setExemptionType(info.getExemptionType());
        appInfo.setVersion(info.getVersion());
        appInfo.setIcon(info.getIcon());
        appInfo.setOrder(info.getOrder());
        return appInfo;
    }

    private static List<MyAppInfo> toMyAppInfos(List<RpkInfo> infos) {
        List<MyAppInfo> apps = new ArrayList<>();
        if (infos == null) {
            return apps;
        }
        for (RpkInfo info : infos) {
            apps.add(toMyAppInfo(info));
        }
        return apps;
    }
}
