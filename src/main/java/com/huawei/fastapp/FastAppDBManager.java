package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的快应用数据库操作类
 */
public class FastAppDBManager {
    private static final String TAG = "FastAppDBManager";
    private InstalledAppOperator appInfoDao;
    private RpkHistoryOperator cardDao;
    private AppProcessOperator historyDao;

    /**
     * 创建各数据表的操作对象
     *
     * @param mContext 上下文
     */
    public FastAppDBManager(Context mContext) {
        // With a null context no DAO is created, so every method except downloadIconsAndSave then
        // throws NullPointerException.
        if (mContext != null) {
            appInfoDao = new InstalledAppOperator(mContext.getContentResolver());
            historyDao = new AppProcessOperator(mContext.getContentResolver());
            cardDao = new RpkHistoryOperator(mContext.getContentResolver());
        }
    }

    /**
     * 保存App信息
     */
    public void saveAppInfos(List<AppUsageInfo> appUsageInfos) {
        appInfoDao.updateInstalledAppNameAndIcon(appUsageInfos);
    }

    /**
     * 下载图标并且保存
     *
     * @param context 应用上下文
     */
    public void downloadIconsAndSave(final Context context) {
        // Runs on TaskExecutor, so it returns before any icon is fetched. The whole list is
        // written back in one call at the end.
        Runnable taskRunnable = new Runnable() {
            @Override
            public void run() {
                AppDataStore dataStore = new AppDataStore(context);
                List<RpkInfo> appInfoAllCard = dataStore.queryAllMyApps();
                if (ListUtils.isEmpty(appInfoAllCard)) {
                    return;
                }
                RpkInfo taskInfo = null;
                String iconPath = null;
                String packageName = null;
                for (int i = 0; i < appInfoAllCard.size(); i++) {
                    taskInfo = appInfoAllCard.get(i);
                    packageName = taskInfo.getPackageName();
                    // Only apps with an empty icon get one built from their icon URL; the others
                    // are written back unchanged.
                    if (TextUtils.isEmpty(taskInfo.getIconPath())) {
                        iconPath = taskInfo.getIconUrl();
                        FastLogUtils.i(TAG, "insertInfoToDB down icon start");
                        taskInfo.setAppIcon(TextFormatUtils.formatText(iconPath, context, 1024));
                        FastLogUtils.i(TAG, "insertInfoToDB down icon end, packageName: " + packageName);
                    }
                }
                dataStore.updateMyApps(appInfoAllCard, true);
            }
        };
        TaskExecutor.getInstance().execute(taskRunnable);
    }

    /**
     * 设置应用的需要更新标志
     *
     * @param infos         应用信息
     * @param needUpdateVal 是否需要更新
     */
    public void updateInstallState(AppUsageInfo infos, int needUpdateVal) {
        if (infos == null) {
            return;
        }
        // The record is saved as handed in (an update's new name and icon with it); a record
        // without a package name is only logged by insertOrUpdateInstalledApps.
        infos.setNeedUpdate(needUpdateVal);
        List<AppUsageInfo> insertList = new ArrayList<>();
        insertList.add(infos);
        appInfoDao.insertOrUpdateInstalledApps(insertList);
    }

    /**
     * 批量设置应用的需要更新标志
     *
     * @param downloadInfoList 数据列表
     * @param needUpdateVal    是否需要更新
     */
    public void updateInstallStateBatch(List<DownloadInfo> downloadInfoList, int needUpdateVal) {
        List<AppUsageInfo> insertList = new ArrayList<>();
        AppUsageInfo installedApp;
        // A null list throws NullPointerException. Packages not found are skipped, and the rest
        // are saved together in one call.
        for (DownloadInfo info : downloadInfoList) {
            // The download label is used as the package-name lookup key.
            installedApp = appInfoDao.queryInstalledAppByPkgName(info.getLabel());
            if (installedApp != null) {
                installedApp.setNeedUpdate(needUpdateVal);
                insertList.add(installedApp);
            } else {
                FastLogUtils.e(TAG, "updateInstallAppInfo: queryInstalledAppByPkgName is null: pkgName="
                        + info.getLabel());
            }
        }
        appInfoDao.insertOrUpdateInstalledApps(insertList);
    }

    /**
     * 批量保存App信息
     */
    public void updateAppInfos(List<AppUsageInfo> appUsageInfos) {
        appInfoDao.updateProcessedInstalledAppIcon(appUsageInfos);
    }

    /**
     * 添加快捷方式标志
     *
     * @param pkgName   快应用包名
     * @param isShortcutExist shortcut exist 0 or 1
     */
    public void updateShortcutExist(String pkgName, int isShortcutExist) {
        FastLogUtils.d(TAG, "updateShortcutExistInfo:"
                + ",pkgName:" + pkgName + ",isShortcutExist:" + isShortcutExist);
        AppUsageInfo installedApp = appInfoDao.queryInstalledAppByPkgName(pkgName);
        if (installedApp != null) {
            installedApp.setShortcutExist(isShortcutExist);
            List<AppUsageInfo> shortSet = new ArrayList<>();
            shortSet.add(installedApp);
            appInfoDao.insertOrUpdateInstalledApps(shortSet);
        } else {
            FastLogUtils.e(TAG, "updateInstallAppInfo: queryInstalledAppByPkgName is null: pkgName=" + pkgName);
        }
    }

    /**
     * 删除一个历史记录
     *
     * @param pkgName 应用的包名
     */
    public void deleteHistory(String pkgName) {
        historyDao.deleteAppProcessItemByPkgName(pkgName);
    }

    /**
     * 删除一个应用信息
     *
     * @param pkgName 应用的包名
     */
    public void deleteAppInfo(String pkgName) {
        appInfoDao.deleteByPackageName(pkgName);
    }

    /**
     * 更新缓存清空时间
     */
    public void updateLastClearTime() {
        // Passes the current time; the DAO deletes card records it treats as expired at that
        // moment.
        cardDao.deleteExpired(System.currentTimeMillis());
    }

    /**
     * 保存历史记录列表
     *
     * @param processList 历史记录列表
     */
    public void saveHistoryList(List<AppProcessRecord> processList) {
        historyDao.insertOrUpdateAppProcessInfo(processList);
    }

    /**
     * 保存卡片列表
     *
     * @param rpkHistories 自定义卡片信息保存到数据库
     */
    public void updateCardList(List<RpkRecord> rpkHistories) {
        cardDao.insertOrUpdateAll(rpkHistories);
    }

    /**
     * 批量保存App信息
     *
     * @param appInfos 更新列表
     */
    public void updateAppInfoList(List<AppUsageInfo> appInfos) {
        appInfoDao.insertOrUpdateInstalledApps(appInfos);
    }

    /**
     * 查询历史列表
     *
     * @return 历史列表
     */
    public List<AppProcessRecord> getHistoryList() {
        return historyDao.queryAppProcessList();
    }

    /**
     * 根据进程名查询历史记录
     *
     * @param processName 进程名
     * @return 历史记录
     */
    public AppProcessRecord getHistory(String processName) {
        return historyDao.queryAppProcessInfoByProcessName(processName);
    }

    /**
     * 根据包名查询历史记录
     *
     * @param pkgName 包名
     * @return 历史记录
     */
    public AppProcessRecord getHistoryById(String pkgName) {
        return historyDao.queryAppProcessItemByPkgName(pkgName);
    }

    /**
     * 查询卡片列表
     *
     * @return 卡片列表
     */
    public List<RpkRecord> getCardList() {
        return cardDao.queryAll();
    }

    /**
     * 根据应用id查询应用信息
     *
     * @param appId 应用id
     * @return 应用信息
     */
    public AppUsageInfo getAppInfo(String appId) {
        return appInfoDao.queryInstalledAppByAppId(appId);
    }

    /**
     * 根据应用pkgName查询应用信息
     *
     * @param pkgName 应用包名
     * @return 应用信息
     */
    public AppUsageInfo getInstalledAppInfo(String pkgName) {
        return appInfoDao.queryInstalledAppByPkgName(pkgName);
    }

    /**
     * 查询App信息
     *
     * @return App信息
     */
    @NonNull
    public List<AppUsageInfo> getAllAppInfos() {
        return appInfoDao.queryAllInstalledApps();
    }

    public int getAppCount() {
        return appInfoDao.countInstalledApps();
    }

    public int countApps(String appServiceType) {
        return appInfoDao.countInstalledRpkByServiceType(appServiceType);
    }

    /**
     * 查询非插件列表
     *
     * @return 应用列表
     */
    @NonNull
    public List<AppUsageInfo> getAllShownAppInfos() {
        return appInfoDao.queryNonPluginAppsByLastUse();
    }

    /**
     * 重置所有应用的服务类型
     */
    public void resetAppServiceType(final Context mContext) {
        Runnable taskRunnable = new Runnable() {
            @Override
            public void run() {
                // Every installed app gets service type -1, but only the app_service_type column
                // is written.
                List<AppUsageInfo> appInfoAllCard = appInfoDao.queryAllInstalledApps();
                if (!ListUtils.isEmpty(appInfoAllCard)) {
                    for (int i = 0; i < appInfoAllCard.size(); i++) {
                        //重置serviceType
                        appInfoAllCard.get(i).setServiceType(-1);
                    }
                    ArrayList<String> columns = new ArrayList<>();
                    columns.add("app_service_type");
                    appInfoDao.updateInstalledAppInfo(appInfoAllCard, columns);
                }
                FastLogUtils.i(TAG, "resetAppServiceType end");
            }
        };
        TaskExecutor.getInstance().execute(taskRunnable);
    }

    /**
     * 重置当前app信息
     *
     * @param pkgName 包名
     */
    public void resetAppInfo(String pkgName) {
        AppUsageInfo installedApp = appInfoDao.queryInstalledAppByPkgName(pkgName);
        if (installedApp != null) {
            // The row is kept and only these fields are cleared, so the package stays recorded as
            // installed.
            installedApp.setAppVersion(0);
            installedApp.setLoadPath("");
            installedApp.setLoadPathHash("");
            installedApp.setLoadCachePath("");
            installedApp.setShortcutExist(0);
            installedApp.setExtraData(null);
            installedApp.setShortcutRemind(0);
            installedApp.setTopExist(0);
            installedApp.setLastTopTime(0);
            installedApp.setVersionName("");
            List<AppUsageInfo> shortSet = new ArrayList<>();
            shortSet.add(installedApp);
            appInfoDao.insertOrUpdateInstalledApps(shortSet);
        } else {
            FastLogUtils.e(TAG, "updateInstallAppInfo: queryInstalledAppByPkgName is null: pkgName=" + pkgName);
        }
    }

    /**
     * 设置首屏置顶
     *
     * @param pkgName 包名
     * @param isTop   1 表示置顶
     */
    public void setAppTop(String pkgName, int isTop) {
        AppUsageInfo installedApp = appInfoDao.queryInstalledAppByPkgName(pkgName);
        if (installedApp != null) {
            installedApp.setTopExist(isTop);
            // Only isTop == 1 records the current time; any other value sets lastTopTime to 0.
            installedApp.setLastTopTime(isTop == 1 ? System.currentTimeMillis() : 0);
            List<AppUsageInfo> shortSet = new ArrayList<>();
            shortSet.add(installedApp);
            appInfoDao.insertOrUpdateInstalledApps(shortSet);
        } else {
            FastLogUtils.e(TAG, "updateInstallAppInfo: setAppTop is null: pkgName=" + pkgName);
        }
    }

    /**
     * 异步用每个应用的 iconPath 更新其 iconProcess 并保存
     *
     * @param mContext 上下文
     */
    public void updateSortOrder(final Context mContext) {
        // Runs on TaskExecutor. For every app it copies iconPath into iconProcess, then saves them
        // all in one call.
        Runnable taskRunnable = new Runnable() {
            @Override
            public void run() {
                List<AppUsageInfo> appInfoAllCard = appInfoDao.queryAllInstalledApps();
                if (ListUtils.isEmpty(appInfoAllCard)) {
                    return;
                }
                for (int i = 0; i < appInfoAllCard.size(); i++) {
                    AppUsageInfo app = appInfoAllCard.get(i);
                    app.setIconProcess(app.getIconPath());
                }
                appInfoDao.updateProcessedInstalledAppIcon(appInfoAllCard);
            }
        };
        TaskExecutor.getInstance().execute(taskRunnable);
    }

    /**
     * 更新需要的快应用信息
     *
     * @param pkgName     应用的包名
     * @param localPath   应用的Path信息
     * @param versionCode 应用的localVersion
     * @param port        应用加载路径的哈希
     */
    public void updateAppDetails(String pkgName, String localPath, int versionCode, String port) {
        // The port argument is stored as the load-path hash.
        AppUsageInfo installedApp = appInfoDao.queryInstalledAppByPkgName(pkgName);
        if (installedApp != null) {
            installedApp.setLoadPath(localPath);
            installedApp.setAppVersion(versionCode);
            installedApp.setLoadPathHash(port);
            List<AppUsageInfo> shortSet = new ArrayList<>();
            shortSet.add(installedApp);
            appInfoDao.insertOrUpdateInstalledApps(shortSet);
        } else {
            FastLogUtils.e(TAG, "updateInstallAppInfo: queryInstalledAppByPkgName is null: pkgName=" + pkgName);
        }
    }

    /**
     * 批量移除应用
     *
     * @param appInfos appInfos
     */
    public void removeAppInfos(List<AppUsageInfo> appInfos) {
        // Removes every app in the list by its package name.
        for (AppUsageInfo appInfo : appInfos) {
            appInfoDao.deleteByPackageName(appInfo.getPackageName());
        }
    }

    /**
     * 批量更新部分字段
     *
     * @param appInfos     appInfos
     * @param needToUpdate needToUpdate
     */
    public void updateAppFields(List<AppUsageInfo> appInfos, ArrayList<String> needToUpdate) {
        appInfoDao.updateInstalledAppInfo(appInfos, needToUpdate);
    }

    /**
     * 获取应用的信息
     * 异步线程，获取应用的Type信息，保存到数据库
     *
     * @param context     上下文
     * @param columnNames 需要更新的字段
     */
    public void fetchAppInfoDetails(final Context context, final ArrayList<String> columnNames) {
        Runnable taskRunnable = new Runnable() {
            @Override
            public void run() {
                List<AppUsageInfo> appInfoAllCard = appInfoDao.queryAllInstalledApps();
                if (ListUtils.isEmpty(appInfoAllCard)) {
                    return;
                }
                // Sends one request per app, in order, on the worker thread. Apps with no response
                // keep their old values, but are still written back.
                int max = appInfoAllCard.size();
                for (int i = 0; i < max; i++) {
                    AppUsageInfo appUsageItem = appInfoAllCard.get(i);
                    String packageName = appUsageItem.getPackageName();
                    ShareInfoResponse response = RpkInfoManager.getInstance().requestRpkInfo(packageName, context, true);
                    if (response != null) {
                        appUsageItem.setServiceType(response.getServiceType());
                        appUsageItem.setIconUrl(response.getIconUrl());
                    }
                    FastLogUtils.i(TAG, "insertInfoToDB request end, packageName: " + packageName);
                }
                // Only the columns named in columnNames are persisted.
                appInfoDao.updateInstalledAppInfo(appInfoAllCard, columnNames);
            }
        };
        TaskExecutor.getInstance().execute(taskRunnable);
    }

    /**
     * 保存卡片信息
     *
     * @param rpkHistory 自定义卡片信息保存到数据库
     */
    public void insertCard(RpkRecord rpkHistory) {
        cardDao.insertOrUpdate(rpkHistory);
    }
}
