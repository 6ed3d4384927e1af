/*
 * Hosts the multi-file picker screen: on creation it builds a MultiFileView, shows the loading
 * layout with the finish item hidden, and requests storage read permission. A grant swaps the
 * loading layout for the file listing and shows the finish item. A denial or the back key reports
 * "User canceled." to the cancel callback and closes the screen, while confirming hands the view's
 * selected paths to the result callback. Both callbacks are static fields that PickRequest.start
 * sets before launching, so every instance shares them.
 */
package com.huawei.fastapp.album.app.multifile;

import android.Manifest;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.fastapp.FileViewContract;
import com.huawei.fastapp.album.AlbumAction;
import com.huawei.fastapp.album.R;
import com.huawei.fastapp.album.mvp.BaseAlbumActivity;

import java.util.ArrayList;

public class MultiFilePickActivity extends BaseAlbumActivity implements FileViewContract.Host {
    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private static final int PERMISSION_REQUEST_CODE = 1;

    private MultiFileView fileView;

    /**
     * Static so it can be set before the activity exists; it only ever receives the cancel
     * message, never a path.
     */
    private static AlbumAction<String> singleFileCallback;

    private static AlbumAction<ArrayList<String>> multiFileCallback;

    public static void setSingleFileCallback(AlbumAction<String> singleFileCallback) {
        MultiFilePickActivity.singleFileCallback = singleFileCallback;
    }

    public static void setMultiFileCallback(AlbumAction<ArrayList<String>> multiFileCallback) {
        MultiFilePickActivity.multiFileCallback = multiFileCallback;
    }

    @Override
    protected void onPermissionDenied(int requestCode) {
        if (singleFileCallback != null) {
            singleFileCallback.onResult("User canceled.");
        }
        finish();
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        fileView.setLoadingVisible(false);
        fileView.setFinishVisible(true);
        fileView.refresh();
    }

    @Override
    public void onSelectionConfirmed() {
        if (multiFileCallback != null) {
            multiFileCallback.onResult(fileView.getSelectedPaths());
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (singleFileCallback != null) {
            singleFileCallback.onResult("User canceled.");
        }
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_multifile_activity);
        fileView = new MultiFileView(this, this);
        fileView.applyTheme();
        fileView.setTitle("");
        fileView.setFinishVisible(false);
        fileView.setLoadingVisible(true);
        // Nothing is listed until onPermissionGranted calls refresh.
        requestPermission(STORAGE_PERMISSIONS, PERMISSION_REQUEST_CODE);
    }
}
