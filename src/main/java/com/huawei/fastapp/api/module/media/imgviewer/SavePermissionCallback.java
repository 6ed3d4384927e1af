/*
 * Listener the viewer registers for a save request. onActive asks for storage permission, and
 * onResult passes a SaveFileTask built from this callback's name, extension and URL to s.b.a.
 */
package com.huawei.fastapp.api.module.media.imgviewer;

import com.huawei.android.hms.agent.common.s;
import com.huawei.fastapp.AsyncEventRegistry;

// try save
class SavePermissionCallback implements AsyncEventRegistry.AsyncEventListener {
    final ImgViewerActivity activity;
    final String fileName;
    final String extension;
    final String url;

    SavePermissionCallback(ImgViewerActivity activity, String strTmp, String extTmp, String tmpUrl) {
        this.activity = activity;
        this.fileName = strTmp;
        this.extension = extTmp;
        this.url = tmpUrl;
    }

    @Override
    public void onActive() {
        activity.requestStoragePermission();
    }

    @Override
    public void onResult(Object o, boolean granted) {
        s.b.a(new SaveFileTask(this));
    }
}
