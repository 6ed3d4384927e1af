package com.huawei.fastapp;

public class SafeDetectorInfo {
    private String icon;
    private String jobNo;
    private String name;
    private String safeMsg;
    private String shortDesc;

    public String getIconUrl() {
        return null;
    }

    public String getMessage() {
        return null;
    }

    public void setIcon(String arg0) {
        this.icon = arg0;
    }

    public void setJobNo(String arg0) {
        this.jobNo = arg0;
    }

    public void setName(String arg0) {
        this.name = arg0;
    }

    public void setSafeMsg(String arg0) {
        this.safeMsg = arg0;
    }

    public void setShortDesc(String arg0) {
        this.shortDesc = arg0;
    }

}
