package com.huawei.fastapp;

public class DisplayConfig {
    private Boolean animated;
    private String backgroundColor;
    private int displayMode;
    private Object external;
    private String icon;
    private Boolean immersive;
    private String launchMode;
    private int level;
    private Object orientation;
    private Object showTitleBar;
    private Boolean statusBarHidden;

    public DisplayConfig(String arg0) {
    }

    public String getName() {
        return null;
    }

    public Object getOrientation() {
        return orientation;
    }

    public String getPageTag() {
        return null;
    }

    public String getPath() {
        return null;
    }

    public int getSoftInputMode() {
        return 0;
    }

    public int getStatusBarMode() {
        return 0;
    }

    public Object getStatusBarOpacity() {
        return null;
    }

    public Object getSubPages() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public Object getTitleBarOpacity() {
        return null;
    }

    public String getUrl() {
        return null;
    }

    public Object isExternal() {
        return external;
    }

    public Object isShowTitleBar() {
        return showTitleBar;
    }

    public void setAnimated(Boolean arg0) {
        this.animated = arg0;
    }

    public void setBackgroundColor(String arg0) {
        this.backgroundColor = arg0;
    }

    public void setDisplayMode(int arg0) {
        this.displayMode = arg0;
    }

    public void setExternal(Object arg0) {
        this.external = arg0;
    }

    public void setIcon(String arg0) {
        this.icon = arg0;
    }

    public void setImmersive(Boolean arg0) {
        this.immersive = arg0;
    }

    public void setLaunchMode(String arg0) {
        this.launchMode = arg0;
    }

    public void setLevel(int arg0) {
        this.level = arg0;
    }

    public void setNameOrDefault(String arg0, String arg1) {
    }

    public void setOrientation(Object arg0) {
        this.orientation = arg0;
    }

    public Object setPageTagOrDefault(String arg0, String arg1) {
        return null;
    }

    public void setPathOrDefault(String arg0, String arg1) {
    }

    public void setShowTitleBar(Object arg0) {
        this.showTitleBar = arg0;
    }

    public Object setSoftInputModeOrDefault(String arg0, int arg1) {
        return null;
    }

    public void setStatusBarHidden(Boolean arg0) {
        this.statusBarHidden = arg0;
    }

    public Object setStatusBarModeOrDefault(String arg0, int arg1) {
        return null;
    }

    public Object setStatusBarOpacityOrDefault(String arg0, Object arg1) {
        return null;
    }

    public Object setTitleBarOpacityOrDefault(String arg0, Object arg1) {
        return null;
    }

    public void setTitleOrDefault(String arg0, String arg1) {
    }

    public void setUrlOrDefault(String arg0, String arg1) {
    }

}
