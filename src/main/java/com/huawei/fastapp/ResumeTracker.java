package com.huawei.fastapp;

public class ResumeTracker {
    public ResumeTracker() {
    }

    private static ResumeTracker sInstance;

    public static synchronized ResumeTracker getInstance() {
        if (sInstance == null) {
            sInstance = new ResumeTracker();
        }
        return sInstance;
    }

    public <T> void onActivityResumed(Object arg0) {
    }

}
