/*
 * Fluent builder that launches the audio activity. filePath, onCancel and onResult only store
 * values. start() copies the two callbacks into AudioActivity's static fields, then starts the
 * registered audio activity class with the path as the "KEY_INPUT_FILE_PATH" extra. Because the
 * callbacks are static, calling start() again replaces whatever an earlier launch left there.
 */
package com.huawei.fastapp.album.api.audio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.huawei.fastapp.ActivityClassRegistry;
import com.huawei.fastapp.album.AlbumAction;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 录音和文件导航类
 *
 */
public class AudioActivityBuilder {

    private static final String TAG = "b";

    private Context context;

    private String filePath;
    private AlbumAction<Uri> resultCallback;
    private AlbumAction<String> cancelCallback;

    public AudioActivityBuilder(Context context) {
        super();
        this.context = context;
    }

    /**
     * A null path is allowed; it is passed through to the intent unchanged.
     */
    public AudioActivityBuilder filePath(@Nullable String filePath) {
        this.filePath = filePath;
        return this;
    }

    public final AudioActivityBuilder onCancel(AlbumAction<String> cancel) {
        this.cancelCallback = cancel;
        return this;
    }

    public final AudioActivityBuilder onResult(AlbumAction<Uri> result) {
        this.resultCallback = result;
        return this;
    }

    public void start() {
        // A missing result callback is only logged; the launch still goes ahead.
        if (null == resultCallback) {
            FastLogUtils.e(TAG, "null == mResult");
        }
        AudioActivity.setResultCallback(resultCallback);
        AudioActivity.setCancelCallback(cancelCallback);

        Intent intent = new Intent(context, ActivityClassRegistry.getAudioActivityClass());
        // This key must match the one AudioActivity.onCreate reads.
        intent.putExtra("KEY_INPUT_FILE_PATH", filePath);
        context.startActivity(intent);
    }
}
