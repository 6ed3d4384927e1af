package com.huawei.fastapp.api.module.media.imgviewer;

/**
 * What the image pager tells its viewer screen: a long press asks for the share/save actions of
 * the image, a tap dismisses the viewer.
 */
public interface ImageActionListener {
    void showActionDialog(int position, String tmpUrl);

    void onDismiss(int position, String tmpUrl);
}
