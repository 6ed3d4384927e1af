package com.huawei.fastapp.app.db;

/**
 * One row of the "mine" list: a header, the empty view, a recently used app or an app of "my
 * apps". The type tells the adapter which view the row uses.
 */
public class AppListItem {
    private int type;

    private String title;

    private AppInfo appInfo;

    private MyAppInfo myAppInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The recently used app of the row, or null.
     */
    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * The app of "my apps" of the row, or null.
     */
    public MyAppInfo getMyAppInfo() {
        return myAppInfo;
    }

    public void setMyAppInfo(MyAppInfo myAppInfo) {
        this.myAppInfo = myAppInfo;
    }
}
