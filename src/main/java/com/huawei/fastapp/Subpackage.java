package com.huawei.fastapp;

import java.util.concurrent.CountDownLatch;

/**
 * A sub package of an app being downloaded: pages that need it wait on its latch until the download is done.
 */
public class Subpackage {
    private final String packageName;
    private final CountDownLatch loadLatch = new CountDownLatch(1);
    private boolean independent;
    private boolean loaded;

    public Subpackage(String packageName) {
        this.packageName = packageName;
    }

    public CountDownLatch getLoadLatch() {
        return loadLatch;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setIndependent(boolean independent) {
        this.independent = independent;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

}
