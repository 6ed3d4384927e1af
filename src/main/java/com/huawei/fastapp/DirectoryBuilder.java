package com.huawei.fastapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.album.app.multifile.MultiFilePickActivity;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Picks files from the storage directories with the multi-file screen; the result is the list of
 * chosen paths, a back press or a refused permission calls the cancel callback.
 */
public class DirectoryBuilder extends MediaPickerBuilder<DirectoryBuilder, String, String, String> {
    private static final String TAG = "DirectoryBuilder";

    public DirectoryBuilder(Context context) {
        super(context);
    }

    @Override
    public void show() {
        try {
            // The screen reads the callbacks from its statics, so they are set before it starts.
            MultiFilePickActivity.setMultiFileCallback(successCallback);
            MultiFilePickActivity.setSingleFileCallback(cancelCallback);
            context.startActivity(new Intent(context, ActivityClassRegistry.getMultiFilePickActivityClass()));
        } catch (ActivityNotFoundException exception) {
            FastLogUtils.e(TAG, "ActivityNotFoundException");
        }
    }
}
