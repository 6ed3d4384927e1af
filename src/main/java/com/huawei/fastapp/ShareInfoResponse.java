/*
 * Holds one server answer about a shareable app package: identity, display texts, icon,
 * screenshots, hash, paths and two result codes, filled field by field through setters and read
 * back through getters. Several getters expose one field under different names, such as appName
 * through getAppName, getName, getTitle and getProviderName, sharePath through getAppPath,
 * getPagePath and getRpkPath, and url through getLoadUrl, getPackageUrl and getUrl. The state
 * queries combine status with rtnCode, and isExpired measures age from the moment the object was
 * built.
 */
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
    /**
     * Only the value 1 makes isGame true; getGameFlag hands back the raw number, so any other
     * value reads as not a game.
     */
    private int game;
    private String icon;
    private String nonAdaptDesc;
    private String nonAdaptIcon;
    private int nonAdaptType;
    private String oneSentence;
    /**
     * Read by getPackageName ahead of pkgName, so either setter can supply the package and
     * packageName wins when both are set.
     */
    private String packageName;
    private String pkgName;
    private int rpkType;
    /**
     * Zero means success; any other value makes isInvalid and isEmptyResult true and isSuccess and
     * isValid false, whatever status holds.
     */
    private int rtnCode;
    private List<String> screenShots;
    private String sha256;
    private String sharePath;
    private String showDetailUrl;
    private String snapShot;
    private String certificate;
    private int displayType;
    private String pageRoute;
    /**
     * Held as a plain Object, so callers must know its real type and cast it themselves.
     */
    private Object scene;
    /**
     * Boxed, so it stays null until setUpdateGrade is called, unlike the int fields that start at
     * 0.
     */
    private Integer updateGrade;
    /**
     * Defaults to 0, as does rtnCode, so a freshly built response with neither set already reports
     * isValid and isSuccess true; a value outside 0, 1 and 2 makes isEmpty, isFailed and isValid
     * all false.
     */
    private int status;

    /**
     * Cached responses older than this are asked for again.
     */
    private static final long EXPIRE_MILLIS = 30L * 60L * 1000L;

    /**
     * Stamped once at construction, not when the setters run; with EXPIRE_MILLIS at 1,800,000 ms,
     * an object built at time T reads as expired from T + 1,800,001 ms on.
     */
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
        return sharePath;
    }

    public String getCertificate() {
        return certificate;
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
        return displayType;
    }

    public int getExemptionType() {
        return exemptionType;
    }

    public int getGameFlag() {
        return game;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconUrl() {
        return icon;
    }

    /**
     * Returns the stored list itself, so changing it changes this response; null until
     * setScreenShots is called.
     */
    public List<String> getImageUrls() {
        return screenShots;
    }

    public String getIntroduction() {
        return appIntro;
    }

    public String getLoadUrl() {
        return url;
    }

    public String getLogoUrl() {
        // The provider of a scene is the rpk itself: its icon is the logo.
        return icon;
    }

    public int getMinPlatformVersion() {
        // Callers keep the exemption type under this name (AppManagementListAdapter hands it on as
        // rpk_exemption_type).
        return exemptionType;
    }

    public String getName() {
        return appName;
    }

    public String getOneSentence() {
        return oneSentence;
    }

    public String getPackageName() {
        // Example: packageName null and pkgName "a.b" gives "a.b"; both set gives packageName;
        // both null gives null. An empty packageName still wins, since only null falls through.
        return packageName != null ? packageName : pkgName;
    }

    public String getPackageSnapshotFile() {
        return snapShot;
    }

    public String getPackageUrl() {
        return url;
    }

    public String getPagePath() {
        return sharePath;
    }

    public String getPageRoute() {
        return pageRoute;
    }

    public String getPrivacyUrl() {
        // Callers keep the detail page url under this name (handed on as rpk_show_detail_url).
        return showDetailUrl;
    }

    public String getProviderName() {
        return appName;
    }

    public String getRpkLoadHash() {
        return sha256;
    }

    public String getRpkPath() {
        return sharePath;
    }

    public Object getScene() {
        return scene;
    }

    public int getServiceType() {
        return rpkType;
    }

    public String getShareId() {
        return appId;
    }

    public String getShowDetailUrl() {
        return showDetailUrl;
    }

    public String getSignature() {
        return sha256;
    }

    public String getSlogan() {
        return oneSentence;
    }

    public int getState() {
        return status;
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
        return updateGrade;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEmpty() {
        // Status 1: the server has no information for the package.
        return status == 1;
    }

    public boolean isEmptyResult() {
        // Example: status 0 with rtnCode 3 gives true, while status 2 with rtnCode 0 gives false,
        // so a failed status alone does not count as an empty result.
        return status == 1 || rtnCode != 0;
    }

    public boolean isExpired() {
        // Uses wall-clock time, so if the system clock is set back the difference shrinks or turns
        // negative and the response stays unexpired longer.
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
        // Null and "" both hide the introduction; a string of only spaces does not.
        return appIntro == null || appIntro.isEmpty();
    }

    public boolean isInvalid() {
        // A non-zero result code (the server's special code) carries no package data.
        return rtnCode != 0;
    }

    /**
     * Same test as isValid: both status and rtnCode must be 0.
     */
    public boolean isSuccess() {
        return status == 0 && rtnCode == 0;
    }

    public boolean isValid() {
        // Status 0 with a result code of success: the fields hold the server data.
        return status == 0 && rtnCode == 0;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppIntro(String appIntro) {
        this.appIntro = appIntro;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setEnSize(String enSize) {
        this.enSize = enSize;
    }

    public void setExemptionType(int exemptionType) {
        this.exemptionType = exemptionType;
    }

    public void setGame(int game) {
        this.game = game;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setNonAdaptDesc(String nonAdaptDesc) {
        this.nonAdaptDesc = nonAdaptDesc;
    }

    public void setNonAdaptIcon(String nonAdaptIcon) {
        this.nonAdaptIcon = nonAdaptIcon;
    }

    public void setNonAdaptType(int nonAdaptType) {
        this.nonAdaptType = nonAdaptType;
    }

    public void setOneSentence(String oneSentence) {
        this.oneSentence = oneSentence;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setRpkType(int rpkType) {
        this.rpkType = rpkType;
    }

    public void setRtnCode(int rtnCode) {
        this.rtnCode = rtnCode;
    }

    public void setScreenShots(List<String> screenShots) {
        this.screenShots = screenShots;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public void setSharePath(String sharePath) {
        this.sharePath = sharePath;
    }

    public void setShowDetailUrl(String showDetailUrl) {
        this.showDetailUrl = showDetailUrl;
    }

    public void setSnapShot(String snapShot) {
        this.snapShot = snapShot;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setPageRoute(String pageRoute) {
        this.pageRoute = pageRoute;
    }

    public void setScene(Object scene) {
        this.scene = scene;
    }

    /**
     * Null is accepted and returns the field to its never-set state.
     */
    public void setUpdateGrade(Integer updateGrade) {
        this.updateGrade = updateGrade;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStreamInfo(String streamInfo) {
        this.streamInfo = streamInfo;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

}
