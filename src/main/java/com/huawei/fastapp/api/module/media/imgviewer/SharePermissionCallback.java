/*
 * Listener the viewer registers for a share request. It keeps the image URL, name parts and
 * chooser title, asks for storage permission in onActive, and in onResult passes a ShareFileTask
 * built from itself to s.b.a.
 */
package com.huawei.fastapp.api.module.media.imgviewer;

import com.huawei.android.hms.agent.common.s;
import com.huawei.fastapp.AsyncEventRegistry;

/**
 * share Picture
 */
class SharePermissionCallback implements AsyncEventRegistry.AsyncEventListener {
    final ImgViewerActivity activity;
    final String url;
    final String fileName;
    final String extension;
    final String title;

    SharePermissionCallback(ImgViewerActivity activity, String tmpUrl, String strTmp, String extTmp,
                            String menuTitle) {
        this.activity = activity;
        this.url = tmpUrl;
        this.fileName = strTmp;
        this.extension = extTmp;
        this.title = menuTitle;
    }

    @Override
    public void onActive() {
        activity.requestStoragePermission();
    }

    @Override
    public void onResult(Object o, boolean granted) {
        s.b.a(new ShareFileTask(this));
    }
}
