/*
 * Gives one shared access point to the BundleInstallResults table, where bundle install results
 * are kept for later resending. Each method passes its arguments straight to a single DBHandler
 * that AppDbHelper returns for that table name. getInstance creates the instance lazily inside a
 * lock, so threads calling it at the same time get the same object. BundleInstallResultCallBack
 * inserts rows here after a failed first report and deletes them by task id after a resend
 * succeeds.
 */
package com.huawei.appgallery.foundation.store.bean.splitinstall;

import com.huawei.appgallery.foundation.storage.db.DBHandler;
import com.huawei.fastapp.AppDbHelper;

import java.util.List;

public class BundleInstallReportDAO {

    private static final String TAG = "BundleInstallReportDAO";
    private static final Object LOCK = new Object();
    private static BundleInstallReportDAO instance;

    /**
     * Fetched once, when the single instance is first built.
     */
    private DBHandler bundleInstallReportHandler = AppDbHelper.getInstance().getDBHanlder(
            BundleInstallResultCache.TABLE_NAME);

    public static BundleInstallReportDAO getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new BundleInstallReportDAO();
            }
            return instance;
        }
    }

    /**
     * Passes no where clause or arguments, so the delete is not restricted to any task.
     */
    public void clear() {
        bundleInstallReportHandler.delete(null, null);
    }

    /**
     * 删除某条数据
     */
    public int delete(String tid) {
        // Matches on the tid_ column, which holds the value set through
        // BundleInstallResultCache.setTaskId.
        return bundleInstallReportHandler.delete("tid_=?", new String[] {tid});
    }

    public List<BundleInstallResultCache> getCacheList() {
        return bundleInstallReportHandler.query(BundleInstallResultCache.class, null, null, null,
                null);
    }

    /**
     * 写入数据
     */
    public long insert(BundleInstallResultCache info) {
        return bundleInstallReportHandler.insert(info);
    }

    public List<BundleInstallResultCache> query(String selection, String[] selectionArgs) {
        return bundleInstallReportHandler.query(BundleInstallResultCache.class, selection,
                selectionArgs, null, null);
    }

    public int update(BundleInstallResultCache info, String whereClause, String[] whereArgs) {
        return bundleInstallReportHandler.update(info, whereClause, whereArgs);
    }

}
