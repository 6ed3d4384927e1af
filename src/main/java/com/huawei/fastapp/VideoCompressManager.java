package com.huawei.fastapp;

public class VideoCompressManager {
    public VideoCompressManager() {
    }

    public void cancel(int arg0) {
    }

    public Object compress(int arg0, ResourceInfo arg1, CompressListener arg2) {
        return null;
    }

    private static VideoCompressManager sInstance;

    public static synchronized VideoCompressManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoCompressManager();
        }
        return sInstance;
    }

    public void release() {
    }

}
