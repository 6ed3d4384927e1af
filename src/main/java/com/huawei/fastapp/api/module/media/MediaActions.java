/*
 * Declares the media operations a module offers to scripts; each one answers through a weex
 * JSCallback, and takeVideo also has an overload with parameters.
 */
package com.huawei.fastapp.api.module.media;

import com.taobao.weex.bridge.JSCallback;

public interface MediaActions {
    void pickFile(JSCallback callback);
    void pickImage(JSCallback callback);
    void pickVideo(JSCallback callback);
    void saveToPhotosAlbum(Object params,JSCallback callback);
    void takePhoto(JSCallback callback);
    void takeVideo(JSCallback callback);
    void takeVideo(Object params, JSCallback callback);
}
