package com.huawei.fastapp;

public class ResolutionAnchor {
    public Object offset;
    public Object state;
    public Object target;

    private int type;

    public void dependOn(ResolutionAnchor arg0) {
    }

    public void resolve() {
    }

    public void setType(int type) {
        this.type = type;
    }

}
