package com.huawei.fastapp;

import java.util.List;

public class ShareInfoResponse {
    private String appId;
    private String appIntro;
    private String appName;
    private String appSize;
    private int detailType;
    private String developer;
    private String enSize;
    private int exemptionType;
    private int game;
    private String icon;
    private String nonAdaptDesc;
    private String nonAdaptIcon;
    private int nonAdaptType;
    private String oneSentence;
    private String packageName;
    private String pkgName;
    private int rpkType;
    private int rtnCode;
    private List<String> screenShots;
    private String sha256;
    private String sharePath;
    private String showDetailUrl;
    private Object snapShot;
    private int status;

    /**
     * Cached responses older than this are asked for again.
     */
    private static final long EXPIRE_MILLIS = 30L * 60L * 1000L;

    private final long createTime = System.currentTimeMillis();
    private String streamInfo;
    private String tagName;
    private String url;
    private String versionCode;
    private String versionName;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPath() {
        return null;
    }

    public String getCertificate() {
        return null;
    }

    public String getDescription() {
        return oneSentence;
    }

    public int getDetailType() {
        return detailType;
    }

    public String getDeveloper() {
        return developer;
    }

    public int getDisplayType() {
        return 0;
    }

    public int getExemptionType() {
        return exemptionType;
    }

    public int getGameFlag() {
        return 0;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconUrl() {
        return icon;
    }

    public List<String> getImageUrls() {
        return screenShots;
    }

    public String getIntroduction() {
        return appIntro;
    }

    public String getLoadUrl() {
        return null;
    }

    public String getLogoUrl() {
        return null;
    }

    public int getMinPlatformVersion() {
        return 0;
    }

    public String getName() {
        return appName;
    }

    public String getOneSentence() {
        return oneSentence;
    }

    public String getPackageName() {
        return packageName != null ? packageName : pkgName;
    }

    public Object getPackageSnapshotFile() {
        return null;
    }

    public String getPackageUrl() {
        return null;
    }

    public String getPagePath() {
        return null;
    }

    public String getPageRoute() {
        return null;
    }

    public String getPrivacyUrl() {
        return null;
    }

    public String getProviderName() {
        return null;
    }

    public String getRpkLoadHash() {
        return null;
    }

    public String getRpkPath() {
        return null;
    }

    public Object getScene() {
        return null;
    }

    public int getServiceType() {
        return 0;
    }

    public String getShareId() {
        return null;
    }

    public String getShowDetailUrl() {
        return showDetailUrl;
    }

    public String getSignature() {
        return null;
    }

    public String getSlogan() {
        return null;
    }

    public int getState() {
        return 0;
    }

    public int getStatus() {
        return status;
    }

    public String getStreamInfo() {
        return streamInfo;
    }

    public String getTagName() {
        return tagName;
    }

    public String getTitle() {
        return appName;
    }

    public Integer getUpdateGrade() {
        return null;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEmpty() {
        // Status 1: the server has no information for the package.
        return status == 1;
    }

    public boolean isEmptyResult() {
        return status == 1 || rtnCode != 0;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - createTime > EXPIRE_MILLIS;
    }

    public boolean isFailed() {
        // Status 2: the request failed.
        return status == 2;
    }

    public boolean isGame() {
        return game == 1;
    }

    public boolean isIntroductionHidden() {
        return false;
    }

    public boolean isInvalid() {
        // A non-zero result code (the server's special code) carries no package data.
        return rtnCode != 0;
    }

    public boolean isSuccess() {
        return status == 0 && rtnCode == 0;
    }

    public boolean isValid() {
        // Status 0 with a result code of success: the fields hold the server data.
        return status == 0 && rtnCode == 0;
    }

    public void setAppId(String arg0) {
        this.appId = arg0;
    }

    public void setAppIntro(String arg0) {
        this.appIntro = arg0;
    }

    public void setAppName(String arg0) {
        this.appName = arg0;
    }

    public void setAppSize(String arg0) {
        this.appSize = arg0;
    }

    public void setDetailType(int arg0) {
        this.detailType = arg0;
    }

    public void setDeveloper(String arg0) {
        this.developer = arg0;
    }

    public void setEnSize(String arg0) {
        this.enSize = arg0;
    }

    public void setExemptionType(int arg0) {
        this.exemptionType = arg0;
    }

    public void setGame(int arg0) {
        this.game = arg0;
    }

    public void setIcon(String arg0) {
        this.icon = arg0;
    }

    public void setNonAdaptDesc(String arg0) {
        this.nonAdaptDesc = arg0;
    }

    public void setNonAdaptIcon(String arg0) {
        this.nonAdaptIcon = arg0;
    }

    public void setNonAdaptType(int arg0) {
        this.nonAdaptType = arg0;
    }

    public void setOneSentence(String arg0) {
        this.oneSentence = arg0;
    }

    public void setPackageName(String arg0) {
        this.packageName = arg0;
    }

    public void setPkgName(String arg0) {
        this.pkgName = arg0;
    }

    public void setRpkType(int arg0) {
        this.rpkType = arg0;
    }

    public void setRtnCode(int arg0) {
        this.rtnCode = arg0;
    }

    public void setScreenShots(List<String> arg0) {
        this.screenShots = arg0;
    }

    public void setSha256(String arg0) {
        this.sha256 = arg0;
    }

    public void setSharePath(String arg0) {
        this.sharePath = arg0;
    }

    public void setShowDetailUrl(String arg0) {
        this.showDetailUrl = arg0;
    }

    public Object setSnapShot(Object arg0) {
        this.snapShot = arg0;
        return null;
    }

    public void setStatus(int arg0) {
        this.status = arg0;
    }

    public void setStreamInfo(String arg0) {
        this.streamInfo = arg0;
    }

    public void setTagName(String arg0) {
        this.tagName = arg0;
    }

    public void setUrl(String arg0) {
        this.url = arg0;
    }

    public void setVersionCode(String arg0) {
        this.versionCode = arg0;
    }

    public void setVersionName(String arg0) {
        this.versionName = arg0;
    }

}
