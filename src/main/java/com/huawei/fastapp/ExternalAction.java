package com.huawei.fastapp;

public class ExternalAction {
    private String action;

    public void setAction(String arg0) {
        this.action = arg0;
    }

}
