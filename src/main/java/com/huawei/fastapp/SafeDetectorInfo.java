/*
 * Holds one safety-check result; only the icon and message can be read back.
 */
package com.huawei.fastapp;

public class SafeDetectorInfo {
    private String icon;
    private String jobNo;
    private String name;
    private String safeMsg;
    private String shortDesc;

    /**
     * Returns what setIcon stored.
     */
    public String getIconUrl() {
        return icon;
    }

    public String getMessage() {
        return safeMsg;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setJobNo(String jobNo) {
        this.jobNo = jobNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSafeMsg(String safeMsg) {
        this.safeMsg = safeMsg;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

}
