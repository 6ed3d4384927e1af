/*
 * Holds one bundle install result as a table row: package name, version code, feature name and
 * target, result code, reason, install type, service type and task id. The class is both a JSON
 * bean and a DataSourceBean. It hands this object to DataSourceUtil for the table schema, insert
 * SQL, cursor reading and record writing, and only supplies the table name itself.
 * BundleInstallResultCallBack fills the fields from a failed report, and BundleInstallReportDAO
 * stores and reads the rows.
 */
package com.huawei.appgallery.foundation.store.bean.splitinstall;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.appgallery.foundation.storage.db.DataSourceBean;
import com.huawei.appgallery.foundation.storage.db.DataSourceUtil;
import com.huawei.appgallery.jsonkit.api.JsonBean;

public class BundleInstallResultCache extends JsonBean implements DataSourceBean {

    /**
     * Protected rather than private so BundleInstallReportDAO, in the same package, can use it to
     * look up its DBHandler.
     */
    protected final static String TABLE_NAME = "BundleInstallResults";

    /**
     * The only field with a starting value; the other strings stay null until set, and the ints
     * stay 0.
     */
    private String pkgName_ = "";
    private int versionCode_;
    private String featureName_;
    private String featureTarget_;
    private int result_;
    private String reason_;
    private int installType_;
    private int serviceType_;
    /**
     * Task id of the report; BundleInstallReportDAO.delete selects rows on this column, so a
     * resent record can be removed once it succeeds.
     */
    private String tid_;

    @Override
    public String getDefaultTableName() {
        return TABLE_NAME;
    }

    public String getFeatureName() {
        return featureName_;
    }

    public String getFeatureTarget() {
        return featureTarget_;
    }

    /**
     * The given table name goes into the SQL, so one bean can be written to a table other than the
     * default.
     */
    @Override
    public String getInsertSqlStatement(String executeTableName) {
        return DataSourceUtil.getInsertSql(executeTableName, this);
    }

    public int getInstallType() {
        return installType_;
    }

    public String getPkgName() {
        return pkgName_;
    }

    public String getReason() {
        return reason_;
    }

    public int getResult() {
        return result_;
    }

    public int getServiceType() {
        return serviceType_;
    }

    @Override
    public String getTableScheme() {
        return DataSourceUtil.getCreateTableSql(this);
    }

    public String getTaskId() {
        return tid_;
    }

    public int getVersionCode() {
        return versionCode_;
    }

    @Override
    public boolean isFiledCutUnderline() {
        return true;
    }

    public void setFeatureName(String featureName) {
        this.featureName_ = featureName;
    }

    public void setFeatureTarget(String featureTarget) {
        this.featureTarget_ = featureTarget;
    }

    public void setInstallType(int installType) {
        this.installType_ = installType;
    }

    public void setPkgName(String pkgName) {
        this.pkgName_ = pkgName;
    }

    public void setReason(String reason) {
        this.reason_ = reason;
    }

    public void setResult(int result) {
        this.result_ = result;
    }

    public void setServiceType(int serviceType) {
        this.serviceType_ = serviceType;
    }

    public void setTaskId(String tid) {
        this.tid_ = tid;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode_ = versionCode;
    }

    /**
     * Fills this bean in place from the cursor's current row; the caller positions the cursor
     * first.
     */
    @Override
    public void toBean(Cursor cursor) {
        DataSourceUtil.cursorToBean(this, cursor);
    }

    @Override
    public ContentValues toRecord() {
        return DataSourceUtil.beanToContentValues(this);
    }

    @Override
    public void toRecord(SQLiteStatement statement) {
        DataSourceUtil.createSQLiteStatement(this, statement);
    }
}
