package com.huawei.fastapp;

public class Subpackage {
    private boolean independent;
    private boolean loaded;

    public Subpackage(String arg0) {
    }

    public Object getLoadLatch() {
        return null;
    }

    public String getPackageName() {
        return null;
    }

    public void setIndependent(boolean arg0) {
        this.independent = arg0;
    }

    public void setLoaded(boolean arg0) {
        this.loaded = arg0;
    }

}
