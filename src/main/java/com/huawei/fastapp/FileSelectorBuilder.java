/*
 * Opens the multi-file pick screen after registering callbacks on it. Picked path strings are
 * wrapped one by one into album files and passed to the success callback as it was when show ran.
 */
package com.huawei.fastapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.huawei.fastapp.album.AlbumAction;
import com.huawei.fastapp.album.AlbumFile;
import com.huawei.fastapp.album.app.multifile.MultiFilePickActivity;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;

/**
 * Picks files with the multi-file screen and hands them back as album files (their path set); a
 * back press or a refused permission calls the cancel callback.
 */
public class FileSelectorBuilder extends MediaPickerBuilder<FileSelectorBuilder, AlbumFile, String, AlbumFile> {
    private static final String TAG = "FileSelectorBuilder";

    public FileSelectorBuilder(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // Read once here, so changing successCallback after show does not affect this pick.
        final AlbumAction<ArrayList<AlbumFile>> result = successCallback;
        try {
            MultiFilePickActivity.setMultiFileCallback(new AlbumAction<ArrayList<String>>() {
                @Override
                public void onAction(@NonNull ArrayList<String> paths) {
                    ArrayList<AlbumFile> files = new ArrayList<>();
                    for (String path : paths) {
                        AlbumFile file = new AlbumFile();
                        file.setPath(path);
                        files.add(file);
                    }
                    // With no success callback, the picked paths are simply dropped.
                    if (result != null) {
                        result.onAction(files);
                    }
                }
            });
            MultiFilePickActivity.setSingleFileCallback(cancelCallback);
            // The callbacks are registered before the start so they are in place when the screen
            // opens. A missing activity is only logged, and neither callback fires then.
            context.startActivity(new Intent(context, ActivityClassRegistry.getMultiFilePickActivityClass()));
        } catch (ActivityNotFoundException exception) {
            FastLogUtils.e(TAG, "ActivityNotFoundException");
        }
    }
}
