package com.huawei.appgallery.channelmanager.impl.storage;

import com.huawei.appgallery.foundation.storage.db.RecordBean;

/**
 * 应用渠道信息类
 *
 */
public class AppReferrerRecord extends RecordBean {
    /**
     * 应用渠道信息表名
     */
    public static final String TABLE_NAME = "AppReferrerRecord";

    /**
     * Field names double as column names. The DAO's where clauses use pkgName_, mediaPkg_ and
     * installTime_, so renaming these breaks its queries.
     */
    private String pkgName_ = "";

    /**
     * Defaults to the text "null", which the constructor keeps when mediaPkg is null.
     * setMediaPkg(null) stores a real null instead.
     */
    private String mediaPkg_ = "null";

    private String referrer_ = "";

    private long clickTime_ = 0L;

    /**
     * In seconds. The DAO deletes rows whose value is below now minus 90 days in seconds, so the
     * default 0 is purged on the next read.
     */
    private long installTime_ = 0L;

    private long downloadClickTime_ = 0L;

    /**
     * trackId_ and referrerEx_ stay null until their setters run; no constructor sets them.
     */
    private String trackId_;

    private String referrerEx_;

    /**
     * default constructor
     */
    public AppReferrerRecord() {

    }

    /**
     * constructor
     *
     * @param packageName 包名
     * @param mediaPkg    媒体包名
     * @param referrer    渠道信息
     * @param clickTime   广告点击时间
     * @param installTime 应用安装时间
     */
    public AppReferrerRecord(String packageName, String mediaPkg, String referrer,
                                  long clickTime, long installTime) {
        // downloadClickTime_ is not set here and stays 0.
        pkgName_ = packageName;
        if (mediaPkg != null) {
            mediaPkg_ = mediaPkg;
        }
        referrer_ = referrer;
        clickTime_ = clickTime;
        installTime_ = installTime;
    }

    /**
     * getter
     * @return clickTime_ 类成员
     */
    public long getClickTime() {
        return clickTime_;
    }

    /**
     * Must match the table the DAO's handler is opened on, which uses the same TABLE_NAME.
     */
    @Override
    public String getDefaultTableName() {
        return TABLE_NAME;
    }

    /**
     * getter
     * @return downloadClickTime_ 类成员
     */
    public long getDownloadClickTime() {
        return downloadClickTime_;
    }

    /**
     * getter
     * @return installTime_ 类成员
     */
    public long getInstallTime() {
        return installTime_;
    }

    /**
     * getter
     * @return mediaPkg_ 类成员
     */
    public String getMediaPkg() {
        return mediaPkg_;
    }

    /**
     * getter
     * @return pkgName_ 类成员
     */
    public String getPkgName() {
        return pkgName_;
    }

    /**
     * getter
     * @return referrer_ 类成员
     */
    public String getReferrer() {
        return referrer_;
    }

    /**
     * getter
     * @return referrerEx_ 类成员
     */
    public String getReferrerEx() {
        return referrerEx_;
    }

    /**
     * getter
     * @return trackId_ 类成员
     */
    public String getTrackId() {
        return trackId_;
    }

    /**
     * setter
     * @param clickTime  类成员
     */
    public void setClickTime(long clickTime) {
        clickTime_ = clickTime;
    }

    /**
     * setter
     * @param downloadClickTime 类成员
     */
    public void setDownloadClickTime(long downloadClickTime) {
        this.downloadClickTime_ = downloadClickTime;
    }

    /**
     * setter
     * @param installTime 类成员
     */
    public void setInstallTime(long installTime) {
        installTime_ = installTime;
    }

    /**
     * setter
     * @param mediaPkg 类成员
     */
    public void setMediaPkg(String mediaPkg) {
        this.mediaPkg_ = mediaPkg;
    }

    /**
     * setter
     * @param pkgName 类成员
     */
    public void setPkgName(String pkgName) {
        this.pkgName_ = pkgName;
    }

    /**
     * setter
     * @param referrer 类成员
     */
    public void setReferrer(String referrer) {
        this.referrer_ = referrer;
    }

    /**
     * setter
     * @param referrer 类成员
     */
    public void setReferrerEx(String referrer) {
        this.referrerEx_ = referrer;
    }

    /**
     * setter
     * @param trackId 类成员
     */
    public void setTrackId(String trackId) {
        this.trackId_ = trackId;
    }
}
