/*
 * Acts as a facade over three operators that share one ContentResolver: installed apps, app
 * processes and cards. Most methods pass straight through. The read-modify-write methods load an
 * AppInfo by package name, change a few fields, and save it back as a one-element list through
 * insertOrUpdateInstalledApp. The two icon methods do their work on TaskExecutor and return at
 * once. Callers cannot wait for that background work to finish.
 */
package com.huawei.fastapp.app.db;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.bean.AppPackageBean;
import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.ShareInfoResponse;
import com.huawei.fastapp.RpkInfoManager;
import com.huawei.fastapp.app.util.BitmapUtils;
import com.huawei.fastapp.app.util.CollectionUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Fastapp数据库增删改查管理类
 */
public class FastAppDbManager {

    private InstallAppOperator installedAppOperator;

    private AppProcessOperator processOperator;

    private CardOperator cardOperator;

    /**
     * FastAppDbManager
     * @param context Context
     */
    public FastAppDbManager(Context context) {
        // Operators are only created for a non-null context, and every method below dereferences
        // them, so the manager must be built with a context.
        if (context != null) {
            installedAppOperator = new InstallAppOperator(context.getContentResolver());
            processOperator = new AppProcessOperator(context.getContentResolver());
            cardOperator = new CardOperator(context.getContentResolver());
        }
    }

    /**
     * 保存卡片到DB
     * @param entrances 卡片列表
     */
    public void saveCards(List<CardInfo> entrances) {
        cardOperator.insertOrUpdateCards(entrances);
    }

    /**
     * 从DB读取卡片
     * @return 卡片列表
     */
    public List<CardInfo> getCards() {
        return cardOperator.queryCards();
    }

    /**
     * 通过应用包名，获取快应用
     * @param packageName 包名
     * @return AppProcessInfo
     */
    public AppProcessInfo getAppProcessByPkgName(String packageName) {
        return processOperator.queryAppProcessByPkgName(packageName);
    }

    /**
     * 获取已安装应用数量
     * @return 数量
     */
    public int getInstalledAppCount() {
        return installedAppOperator.queryInstalledAppCount();
    }

    /**
     * 获取应用列表
     * @return List<AppInfo>
     */
    @NonNull
    public List<AppInfo> getInstalledApps() {
        return installedAppOperator.queryNormalInstalledApps();
    }

    /**
     * 更新已安装应用信息
     * @param infoItemList List<AppInfo>
     */
    public void updateInstalledApps(List<AppInfo> infoItemList) {
        installedAppOperator.updateProcessedInstalledAppIcon(infoItemList);
    }

    /**
     * 更新时间
     */
    public void updateCardTime() {
        // Passes the current wall-clock time in milliseconds as the card time.
        cardOperator.updateTime(System.currentTimeMillis());
    }

    /**
     * 查询所有在进程
     * @return List<AppProcessInfo>
     */
    public List<AppProcessInfo> getAppProcesses() {
        return processOperator.queryAppProcesses();
    }

    /**
     * 通过应用名获取AppProcessInfo
     * @param appName 应用名
     * @return AppProcessInfo
     */
    public AppProcessInfo getAppProcessByName(String appName) {
        return processOperator.queryAppProcessByName(appName);
    }

    /**
     * 获取安装应用列表
     * @return  List<AppInfo>
     */
    @NonNull
    public List<AppInfo> getInstalledAppList() {
        return installedAppOperator.queryAllInstalledApps();
    }

    /**
     * 查询对应的应用信息
     * @param apiPackage String
     * @return AppInfo
     */
    public AppInfo getInstalledAppByName(String apiPackage) {
        return installedAppOperator.queryInstalledAppByLoaderPath(apiPackage);
    }

    /**
     * 获取某包名对应的应用信息
     * @param packageName String
     * @return AppInfo
     */
    public AppInfo getInstalledAppByPkgName(String packageName) {
        return installedAppOperator.queryInstalledAppByPkgName(packageName);
    }

    /**
     * 重置某包名对应的应用信息
     * @param pkgName 包名
     */
    public void resetInstalledApp(String pkgName) {
        // The row is kept: version, status, extra info, usage count, top flag and time, and remark
        // are cleared and then written back through the upsert.
        AppInfo infoItem = installedAppOperator.queryInstalledAppByPkgName(pkgName);
        if (infoItem != null) {
            infoItem.setVersionCode(0);
            infoItem.setVersionName("");
            infoItem.setAppStatus("");
            infoItem.setExtraInfo("");
            infoItem.setSystemStatus(0);
            infoItem.setExtraData(null);
            infoItem.setUsedTimes(0);
            infoItem.setTopFlag(0);
            infoItem.setTopTime(0L);
            infoItem.setRemark("");
            // The operator only accepts lists, so the single item is wrapped in a one-element
            // list.
            List<AppInfo> infoItemList = new ArrayList<AppInfo>();
            infoItemList.add(infoItem);
            installedAppOperator.insertOrUpdateInstalledApp(infoItemList);
        } else {
            // A package with no stored row is only logged; nothing is created.
            FastAppLog.error("FastAppDBManager", "updateInstallAppInfo: queryInstalledAppByPkgName is null: pkgName=" + pkgName);
        }
    }

    /**
     * 存储cardInfo
     * @param cardInfo 卡片信息
     */
    public void saveCard(CardInfo cardInfo) {
        cardOperator.insertOrUpdateCard(cardInfo);
    }

    /**
     * 删除某包名对应的应用
     * @param pkgName 包名
     */
    public void deleteInstalledApp(String pkgName) {
        installedAppOperator.deleteInstalledApp(pkgName);
    }

    /**
     * 增加或更新
     * @param infoItemList List<AppInfo>
     */
    public void saveInstalledApps(List<AppInfo> infoItemList) {
        installedAppOperator.insertOrUpdateInstalledApp(infoItemList);
    }

    /**
     * 更新图标
     * @param infoItemList List<AppInfo>
     */
    public void insertInstalledApps(List<AppInfo> infoItemList) {
        installedAppOperator.updateInstalledAppIcon(infoItemList);
    }

    /**
     * Stores the icon URL held by each given app, the same write updateAppIcons makes after
     * fetching URLs.
     */
    public void updateIconUrls(List<AppInfo> icons) {
        installedAppOperator.updateInstallAppIconUrl(icons);
    }

    /**
     * 更新图标
     * @param infoItemList List<AppInfo>
     */
    public void replaceInstalledApps(List<AppInfo> infoItemList) {
        installedAppOperator.updateInstalledAppNameAndIcon(infoItemList);
    }

    /**
     * 增加或修改进程信息
     * @param infoItemList List<AppProcessInfo>
     */
    public void saveAppProcesses(List<AppProcessInfo> infoItemList) {
        processOperator.insertOrUpdateAppProcesses(infoItemList);
    }

    /**
     * 更新应用状态
     * @param packageName 包名
     * @param systemStatus 状态
     */
    public void updateInstalledAppStatus(String packageName, int systemStatus) {
        // Only the system status changes; every other stored field is written back as read.
        AppInfo infoItem = installedAppOperator.queryInstalledAppByPkgName(packageName);
        if (infoItem != null) {
            infoItem.setSystemStatus(systemStatus);
            List<AppInfo> infoItemList = new ArrayList<AppInfo>();
            infoItemList.add(infoItem);
            installedAppOperator.insertOrUpdateInstalledApp(infoItemList);
        } else {
            FastAppLog.error("FastAppDBManager", "updateInstallAppInfo: queryInstalledAppByPkgName is null: pkgName=" + packageName);
        }
    }

    /**
     * 删除AppProcess
     * @param packageName 包名
     */
    public void deleteAppProcess(String packageName) {
        processOperator.deleteAppProcessByPkgName(packageName);
    }

    /**
     * updateInstallAppInfo
     * @param packageName    包名
     * @param versionName 版本名
     * @param versionCode 版本号
     * @param appStatus 应用状态
     */
    public void updateInstalledAppInfo(String packageName, String versionName, int versionCode, String appStatus) {
        // Replaces version name, version code and app status together in one write; an unknown
        // package is only logged.
        AppInfo infoItem = installedAppOperator.queryInstalledAppByPkgName(packageName);
        if (infoItem != null) {
            infoItem.setVersionName(versionName);
            infoItem.setVersionCode(versionCode);
            infoItem.setAppStatus(appStatus);
            List<AppInfo> infoItemList = new ArrayList<AppInfo>();
            infoItemList.add(infoItem);
            installedAppOperator.insertOrUpdateInstalledApp(infoItemList);
        } else {
            FastAppLog.error("FastAppDBManager", "updateInstallAppInfo: queryInstalledAppByPkgName is null: pkgName=" + packageName);
        }
    }

    /**
     * 更新图标
     * @param context Context
     */
    public void updateAppLabels(final Context context) {
        // Recomputes the processed icon of every installed app on TaskExecutor and saves all of
        // them in one batch, so the method returns before the work is done.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The list is read inside the task, so it reflects the table at the moment the
                // task runs, not when it was scheduled.
                List<AppInfo> infoItemList = installedAppOperator.queryAllInstalledApps();
                if(!CollectionUtils.isEmpty(infoItemList)){
                    for (int i = 0; i < infoItemList.size(); i++) {
                        AppInfo appInfo = infoItemList.get(i);
                        String icon = appInfo.getIcon();
                        // The context captured by the runnable is used for icon processing, and
                        // the result replaces the app's processed icon before the batch save.
                        appInfo.setProcessedIcon(BitmapUtils.processIcon(context,icon));
                    }
                    installedAppOperator.updateProcessedInstalledAppIcon(infoItemList);
                }
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * 是否置顶应用
     * @param packageName 包名
     * @param isTop 1 表示置顶
     */
    public void setAppTop(String packageName, int isTop) {
        // A flag of 1 stamps the current time as top time; any other value, for example 0, stores
        // the flag as given and resets top time to 0.
        AppInfo infoItem = installedAppOperator.queryInstalledAppByPkgName(packageName);
        if (infoItem != null) {
            infoItem.setTopFlag(isTop);
            if (isTop == 1) {
                infoItem.setTopTime(System.currentTimeMillis());
            } else {
                infoItem.setTopTime(0L);
            }
            List<AppInfo> infoItemList = new ArrayList<AppInfo>();
            infoItemList.add(infoItem);
            installedAppOperator.insertOrUpdateInstalledApp(infoItemList);
        } else {
            FastAppLog.error("FastAppDBManager", "updateInstallAppInfo: setAppTop is null: pkgName=" + packageName);
        }
    }

    /**
     * 批量更新应用升级状态
     * @param appInfoBeanList List<AppPackageBean>
     * @param needStatus 状态
     */
    public void updateAppStatusList(List<AppPackageBean> appInfoBeanList, int needStatus) {
        // Packages with no stored row are logged and left out, and the collected list is written
        // once, even when none matched.
        List<AppInfo> infoItemList = new ArrayList<AppInfo>();
        for (AppPackageBean appInfoBean2 : appInfoBeanList) {
            AppInfo infoItem = installedAppOperator.queryInstalledAppByPkgName(appInfoBean2.getPackageName());
            if (infoItem != null) {
                infoItem.setNeedUpdate(needStatus);
                infoItemList.add(infoItem);
            } else {
                FastAppLog.error("FastAppDBManager", "updateInstallAppInfo: queryInstalledAppByPkgName is null: pkgName=" + appInfoBean2.getPackageName());
            }
        }
        installedAppOperator.insertOrUpdateInstalledApp(infoItemList);
    }

    /**
     * 更新应用升级状态
     * @param appInfoBean AppInfo
     * @param status 状态
     */
    public void updateNeedUpdateStatus(AppInfo appInfoBean, int status) {
        if(appInfoBean == null){
            return;
        }
        // The write below runs even when no row matched, passing an empty list.
        List<AppInfo> infoItemList = new ArrayList<AppInfo>();

        AppInfo infoItem = installedAppOperator.queryInstalledAppByPkgName(appInfoBean.getPackageName());
        if (infoItem != null) {
            FastAppLog.error("needUpdate", "updateNeedUpdateInfo 000000");
            infoItem.setNeedUpdate(status);
            infoItemList.add(infoItem);
        } else {
            FastAppLog.error("FastAppDBManager", "updateInstallAppInfo: queryInstalledAppByPkgName is null: pkgName=" + appInfoBean.getPackageName());
        }
        installedAppOperator.insertOrUpdateInstalledApp(infoItemList);
    }

    /**
     * 更新图标
     * @param context Context
     */
    public void updateAppIcons(final Context context) {
        // For each installed app, requests package info one app at a time on TaskExecutor and
        // copies the returned icon URL when a response arrives. Apps with no response keep their
        // current URL. All apps are then passed to updateInstallAppIconUrl in one call.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<AppInfo> infoItemList = installedAppOperator.queryAllInstalledApps();
                if(!CollectionUtils.isEmpty(infoItemList)){
                    for (int i = 0; i < infoItemList.size(); i++) {
                        AppInfo appInfo = infoItemList.get(i);
                        String packageName = appInfo.getPackageName();
                        ShareInfoResponse rpkInfo = RpkInfoManager.getInstance().requestRpkInfo(packageName, context, true);
                        if (rpkInfo != null) {
                            FastAppLog.debug("FastAppDBManager", "insertIconUrlToDB, packageName: " + packageName);
                            appInfo.setIconUrl(rpkInfo.getIconUrl());
                        }
                    }
                    installedAppOperator.updateInstallAppIconUrl(infoItemList);
                }
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }
}
