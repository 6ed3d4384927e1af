/*
 * Keeps a subclass-chosen database table of app upgrade records keyed by the package_ column,
 * behind the UpgradeInfoCache interface. The constructor binds one DBHandler to that table, and
 * every read and write goes through it. loadCache drops records of apps the status service reports
 * as stopped and updates the APK source of the rest. refreshInfo writes one record as an insert or
 * an update, depending on whether its package already has a row.
 */
package com.huawei.appgallery.foundation.storage.upgrade;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.apikit.execption.NotRegisterExecption;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppStatusManage;
import com.huawei.appgallery.foundation.application.pkgmanage.model.update.ApkUpgradeInfo;
import com.huawei.appgallery.foundation.pm.IPackageManagerUtil;
import com.huawei.appgallery.foundation.storage.db.DBHandler;

import java.util.Iterator;
import java.util.List;

import com.huawei.fastapp.AppDbHelper;
import app.lormevex.UpgradeInfoCache;
import com.huawei.appmarket.sdk.log.HiAppLogger;

public abstract class BaseLormeVex implements UpgradeInfoCache {
    private static final String TAG = "BaseLormeVex";
    private DBHandler upgradeDbHandler;

    /**
     * getTableName() runs while this superclass constructor executes, so a subclass implementation
     * must not rely on its own instance fields, which are still unset at that point.
     */
    protected BaseLormeVex() {
        this.upgradeDbHandler = AppDbHelper.getInstance().getDBHanlder(getTableName());
    }

    private void insertUpgradeInfo(ApkUpgradeInfo apkUpgradeInfo) {
        this.upgradeDbHandler.insert(apkUpgradeInfo);
    }

    private void updateUpgradeInfo(ApkUpgradeInfo apkUpgradeInfo) {
        // Every row whose package_ matches the record's package is overwritten with this record's
        // values.
        this.upgradeDbHandler.update(apkUpgradeInfo, "package_=?", new String[]{apkUpgradeInfo.getPackage_()});
    }

    @Override
    public void clear() {
        this.upgradeDbHandler.delete(null, null);
    }

    @Override
    public void deleteInfo(String str) {
        this.upgradeDbHandler.delete("package_=?", new String[]{str});
    }

    @Override
    public void insertInfos(List list) {
        this.upgradeDbHandler.insert(list);
    }

    @Override
    public List<? extends ApkUpgradeInfo> loadCache() {
        // Records are removed through the iterator below, which changes this same list, so both
        // the logged size and the returned list reflect the filtered result.
        List<? extends ApkUpgradeInfo> query = this.upgradeDbHandler.query(getInfoClass(), null);
        if (!query.isEmpty()) {
            Iterator<? extends ApkUpgradeInfo> it = query.iterator();
            while (it.hasNext()) {
                ApkUpgradeInfo next = it.next();
                // Records with an empty package name stay in the list untouched, skipping both the
                // stop check and the source update.
                if (!TextUtils.isEmpty(next.getPackage_())) {
                    try {
                        // stopped apps are dropped from the cached list
                        if (InterfaceBusManager.callMethod(IAppStatusManage.class).isStoped(next.getPackage_())) {
                            it.remove();
                            HiAppLogger.error(TAG, "app has been stoped." + next.getPackage_());
                            continue;
                        }
                    } catch (NotRegisterExecption e) {
                        HiAppLogger.errorWithThrowable(TAG, "please register IAppStatusManage", e);
                    }
                    InterfaceBusManager.callMethod(IPackageManagerUtil.class).updateApkSource(next);
                }
            }
        }
        HiAppLogger.error(TAG, getInfoClass().getSimpleName() + "--getInfos FromCache size:" + query.size());
        return query;
    }

    @Override
    public void refreshInfo(ApkUpgradeInfo apkUpgradeInfo) {
        // Acts as an upsert: a record for package "x" with no stored row is inserted, and a second
        // call for "x" updates that row instead.
        if (this.upgradeDbHandler.query(ApkUpgradeInfo.class, "package_=?", new String[]{apkUpgradeInfo.getPackage_()}, null, null).isEmpty()) {
            insertUpgradeInfo(apkUpgradeInfo);
        } else {
            updateUpgradeInfo(apkUpgradeInfo);
        }
    }
}
