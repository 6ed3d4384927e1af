/*
 * Launches an audio-picking activity: chainable setters gather callbacks and an optional file
 * path, then launch passes the callbacks to AudioActivity statically and starts it with the path
 * as an extra.
 */
package com.huawei.fastapp.album.api.audio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.huawei.fastapp.album.AlbumCallback;
import com.huawei.fastapp.album.util.ActivityClasses;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * AudioPicker
 *
 */
public class AudioPicker {
    private static final String TAG = "b";

    private Context context;

    private AlbumCallback<Uri> resultCallback;

    private AlbumCallback<String> cancelCallback;

    private String filePath;

    public AudioPicker(Context context) {
        this.context = context;
    }

    public final AudioPicker setCancelCallback(AlbumCallback<String> callback) {
        cancelCallback = callback;
        return this;
    }


    public final AudioPicker setResultCallback(AlbumCallback<Uri> callback) {
        resultCallback = callback;
        return this;
    }

    public AudioPicker setFilePath(@Nullable String filePath) {
        this.filePath = filePath;
        return this;
    }

    public void launch() {
        // A missing result callback is only logged; launch still proceeds and passes null on.
        if (null == resultCallback) {
            FastAppLog.error(TAG, "null == mResult");
        }

        // Callbacks reach AudioActivity through static setters, not the intent, so they must be
        // set on this picker before launch.
        AudioActivity.setResultCallback(resultCallback);
        AudioActivity.setCancelCallback(cancelCallback);
        Intent intent = new Intent(context, ActivityClasses.getAudioActivity());
        // A null path is still put under this key.
        intent.putExtra("KEY_INPUT_FILE_PATH", filePath);
        context.startActivity(intent);
    }
}
