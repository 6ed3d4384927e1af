package com.huawei.fastapp.api.module.media.imgviewer;

// try save
final class SaveFileTask implements Runnable {
    final SavePermissionCallback callback;

    SaveFileTask(SavePermissionCallback callback) {
        this.callback = callback;
    }

    /**
     * Saves the image into the pictures folder, off the main thread (it downloads the image).
     */
    @Override
    public void run() {
        callback.activity.saveImageToPictures(callback.fileName, callback.extension, callback.url);
    }
}
