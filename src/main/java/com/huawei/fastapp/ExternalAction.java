package com.huawei.fastapp;

public class ExternalAction {
    private String action;

    public void setAction(String action) {
        this.action = action;
    }

}
