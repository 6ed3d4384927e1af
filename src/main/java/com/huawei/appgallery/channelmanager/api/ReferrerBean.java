/*
 * Plain holder for one app's referrer data: attribution, install-kind flag, media package and
 * package name. Strings start null and the flag starts at zero until set; ReferrerImpl reads these
 * fields to build stored referrer records.
 */
package com.huawei.appgallery.channelmanager.api;

public class ReferrerBean {

    private String attribution;
    /**
     * ReferrerImpl.insert(session, bean) reads trackId and attribution from the task's detail ID
     * only when this equals 1.
     */
    private int    isAddInstall;
    private String mediaPkg;
    private String pkgName;

    public String getAttribution() {
        return attribution;
    }

    public int getIsAddInstall() {
        return isAddInstall;
    }

    public String getMediaPkg() {
        return mediaPkg;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setAttribution(String attribution) {
        this.attribution = attribution;
    }

    public void setIsAddInstall(int isAddInstall) {
        this.isAddInstall = isAddInstall;
    }

    public void setMediaPkg(String mediaPkg) {
        this.mediaPkg = mediaPkg;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
