package com.huawei.fastapp;

public class ActionTarget {
    private String action;
    private String method;
    private String name;

    public ActionTarget(Class arg0) {
    }

    public void setAction(String arg0) {
        this.action = arg0;
    }

    public void setMethod(String arg0) {
        this.method = arg0;
    }

    public void setName(String arg0) {
        this.name = arg0;
    }

}
