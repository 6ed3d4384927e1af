package com.huawei.appgallery.aguikit.widget.color;

/**
 * Called from the dispatch worker thread that ran the color pick, not from the main thread.
 */
public interface IBackListener {

    /**
     * 回调，获取图片主色成功
     *
     * @param tintColor 获取到的主色ARGB
     */
    void onSuccess(int tintColor);

}
