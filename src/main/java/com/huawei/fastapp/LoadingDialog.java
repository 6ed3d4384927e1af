package com.huawei.fastapp;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Makes a file the album just produced (a taken photo, a recorded clip) known to the media store,
 * so galleries and later album queries list it.
 */
public class LoadingDialog {
    private static final String TAG = "LoadingDialog";

    private final Context context;

    public LoadingDialog(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * Scans the file into the media store.
     */
    public void handleFile(String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        MediaScannerConnection.scanFile(context, new String[] {path}, null,
            (scannedPath, uri) -> FastLogUtils.d(TAG, "scanned, uri: " + uri));
    }

    public void show(String path) {
        handleFile(path);
    }

}
