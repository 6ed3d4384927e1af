package com.huawei.fastapp;

public class RouterInfo {
    private String entry;
    private String errorPage;

    public Object getPages() {
        return null;
    }

    public void setEntry(String arg0) {
        this.entry = arg0;
    }

    public void setErrorPage(String arg0) {
        this.errorPage = arg0;
    }

}
