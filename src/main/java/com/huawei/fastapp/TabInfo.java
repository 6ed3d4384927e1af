package com.huawei.fastapp;

public class TabInfo {
    public static class Red {
    }

    public Object getRealTabId_() {
        return null;
    }

    public Object getRed() {
        return null;
    }

    public String getSearchRecommendUri() {
        return null;
    }

    public Object getSearchSchema() {
        return null;
    }

}
