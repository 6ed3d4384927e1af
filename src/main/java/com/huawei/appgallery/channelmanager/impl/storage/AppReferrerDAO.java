/*
 * Stores and reads referrer records in the AppReferrerRecord table, keyed by package name, through
 * one lazily created shared instance. getAppReferrer first deletes records whose install time is
 * more than 90 days old, so lookups return only rows inside that window. insert updates the rows
 * for a package when any exist instead of adding another, and removeAppReferrer deletes all rows
 * for a package.
 */
package com.huawei.appgallery.channelmanager.impl.storage;

import androidx.annotation.Nullable;

import com.huawei.appgallery.channelmanager.ChannelManagerLog;
import com.huawei.appgallery.foundation.storage.db.DBHandler;
import com.huawei.fastapp.AppDbHelper;

import java.util.List;

/**
 * 应用渠道信息DAO类
 *
 */
public class AppReferrerDAO {
    /**
     * Guards the lazy creation in getInstance, so concurrent first calls still share a single
     * instance.
     */
    private static final Object LOCK = new byte[0];
    /**
     * 90 days in seconds, 7,776,000, compared against installTime_ as seconds since the epoch.
     */
    private static final long SECONDS_OF_90_DAYS = 60L * 60L * 24L * 90L;
    private static final String TAG = "AppReferrerDAO";
    private static AppReferrerDAO instance;
    private DBHandler appReferrerHandler = AppDbHelper.getInstance().getDBHanlder(AppReferrerRecord.TABLE_NAME);

    private AppReferrerDAO() {
    }

    /**
     * 获取 AppReferrerDAO 对象
     *
     * @return AppReferrerDAO 对象
     */
    public static AppReferrerDAO getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new AppReferrerDAO();
            }

            return instance;
        }
    }

    /**
     * 获取 AppReferrerRecord 对象列表
     *
     * @param pkgName  包名
     * @param mediaPkg 媒体包名
     * @return AppReferrerRecord 对象列表
     */
    @Nullable
    public List<AppReferrerRecord> getAppReferrer(String pkgName, String mediaPkg) {
        if (pkgName == null) {
            return null;
        }

        deleteTimeoutRecord();

        String where;
        String[] wherePara;
        // A null mediaPkg matches the rows for pkgName under every media package.
        if (mediaPkg == null) {
            where = "pkgName_=?";
            wherePara = new String[]{pkgName};
        } else {
            where = "pkgName_=? and mediaPkg_=?";
            wherePara = new String[]{pkgName, mediaPkg};
        }

        return appReferrerHandler.query(AppReferrerRecord.class, where, wherePara, null, null);
    }

    /**
     * 插入 AppReferrerRecord 对象
     *
     * @param record AppReferrerRecord 对象
     * @return 插入成功与否
     */
    public long insert(AppReferrerRecord record) {
        // Existence is checked by package name alone, so a record for an already stored package
        // overwrites the stored values whatever its mediaPkg.
        List<AppReferrerRecord> list = appReferrerHandler.query(AppReferrerRecord.class,
                "pkgName_=?", new String[]{record.getPkgName()}, null, null);
        if (list.isEmpty()) {
            return appReferrerHandler.insert(record);
        }
        return appReferrerHandler.update(record, "pkgName_=?", new String[]{record.getPkgName()});
    }

    /**
     * 移除 AppReferrerRecord 对象
     *
     * @param pkgName 包名
     * @return 移除成功与否
     */
    public int removeAppReferrer(String pkgName) {
        // A null name is logged and reported as 0 without touching the table.
        if (pkgName == null) {
            ChannelManagerLog.LOG.e(TAG, "removeAppReferrer: package name is null!");
            return 0;
        }

        String where = "pkgName_=?";
        String[] wherePara = {pkgName};
        return appReferrerHandler.delete(where, wherePara);
    }

    private int deleteTimeoutRecord() {
        String where = "installTime_<?";
        // Milliseconds become seconds before subtracting: at 1,700,000,000 seconds the cutoff is
        // 1,692,224,000, and rows installed earlier are deleted.
        long expiredTime = System.currentTimeMillis() / 1000L - SECONDS_OF_90_DAYS;
        String[] wherePara = {String.valueOf(expiredTime)};

        return appReferrerHandler.delete(where, wherePara);
    }
}
