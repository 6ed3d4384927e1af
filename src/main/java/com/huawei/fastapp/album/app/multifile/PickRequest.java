/*
 * Builder that gathers a cancel callback and a result callback; start copies both into the static
 * fields of MultiFilePickActivity and launches the activity class from ActivityClassRegistry.
 */
package com.huawei.fastapp.album.app.multifile;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.ActivityClassRegistry;
import com.huawei.fastapp.album.AlbumAction;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;

public class PickRequest {
    private Context context;
    private AlbumAction<String> cancelCallback;
    private AlbumAction<ArrayList<String>> successCallback;

    public PickRequest(Context context) {
        this.context = context;
    }

    /**
     * Receives a cancel message rather than paths.
     */
    public PickRequest onCancel(AlbumAction<String> callback) {
        this.cancelCallback = callback;
        return this;
    }

    public PickRequest onResult(AlbumAction<ArrayList<String>> callback) {
        this.successCallback = callback;
        return this;
    }

    public void start() {
        // Without a context nothing is stored or launched.
        if (context == null) {
            return;
        }
        try {
            // Stored before the launch so the activity finds them when it starts; a null callback
            // clears any earlier one.
            MultiFilePickActivity.setMultiFileCallback(successCallback);
            MultiFilePickActivity.setSingleFileCallback(cancelCallback);
            Intent intent = new Intent(context, ActivityClassRegistry.getMultiFilePickActivityClass());
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FastLogUtils.e("pick files start activity fail");
        }
    }
}
