/*
 * Carries one rpk's name, package name, last use time and deleted flag, and turns them into
 * ContentValues keyed by rpk_* column names. The no-argument constructor leaves the strings null,
 * the time 0 and the flag false until setters run.
 */
package com.huawei.fastapp;

import android.content.ContentValues;

import com.huawei.fastapp.utils.FastLogUtils;

public class RpkRecord {
    private String rpkName;     // rpk name
    private String rpkPkgName;  // rpk package name
    private long rpkTime;       // rpk last use time
    private boolean isDeleted = false; // rpk is deleted or not

    public RpkRecord() {
    }

    /**
     * Copies from UnitInfo under other names: getName becomes the package name, getUrl the rpk
     * name, getTimestamp the last use time, and isEnabled the deleted flag.
     */
    public RpkRecord(UnitInfo unitInfo) {
        rpkPkgName = unitInfo.getName();
        rpkTime = unitInfo.getTimestamp();
        rpkName = unitInfo.getUrl();
        isDeleted = unitInfo.isEnabled();
    }

    public String getName() {
        return rpkName;
    }

    public String getPackageName() {
        return rpkPkgName;
    }

    public long getLastUseTime() {
        return rpkTime;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public void setName(String name) {
        rpkName = name;
    }

    public void setPackageName(String packageName) {
        rpkPkgName = packageName;
    }

    public void setLastUseTime(long lastUseTime) {
        rpkTime = lastUseTime;
    }

    /**
     * Logs every field under the rpk_trace tag before building the values, and the flag goes in as
     * a Boolean under rpk_isdeleted.
     */
    public ContentValues toContentValues() {
        FastLogUtils.i("rpk_trace","rpkPkgName " + rpkPkgName);
        FastLogUtils.i("rpk_trace","rpkName " + rpkName);
        FastLogUtils.i("rpk_trace","rpkTime " + rpkTime);
        FastLogUtils.i("rpk_trace","isDeleted " + isDeleted);
        ContentValues values = new ContentValues();
        values.put("rpk_package_name", rpkPkgName);
        values.put("rpk_name", rpkName);
        values.put("rpk_last_use_time", rpkTime);
        values.put("rpk_isdeleted", isDeleted);
        return values;
    }
}
