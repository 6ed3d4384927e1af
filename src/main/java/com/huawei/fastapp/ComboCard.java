package com.huawei.fastapp;

public class ComboCard {
    public static class Builder {
    }

    private Object data;

    public ComboCard getEntryName() {
        return this;
    }

    public String getName() {
        return null;
    }

    public String getVersion() {
        return null;
    }

    public Object setData(Object arg0) {
        this.data = arg0;
        return null;
    }

}
