package com.huawei.fastapp;

public class RouterInfo {
    private String entry;
    private String errorPage;

    public Object getPages() {
        return null;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setErrorPage(String errorPage) {
        this.errorPage = errorPage;
    }

}
