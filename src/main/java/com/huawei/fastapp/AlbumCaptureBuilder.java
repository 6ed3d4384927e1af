package com.huawei.fastapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.huawei.fastapp.album.Album;
import com.huawei.fastapp.album.AlbumAction;
import com.huawei.fastapp.album.app.camera.CameraActivity;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the album's camera captures: opens the camera screen to take a picture
 * (Album.CAMERA_FUNCTION_PICTURE) or record a video (CAMERA_FUNCTION_VIDEO) into filePath (a
 * cache file when none is given); the result is the path of the file. With a cachePath, the
 * captured file is copied there and that copy's path is the result.
 *
 * @param <Returner> the concrete builder, returned by the chained setters
 */
public abstract class AlbumCaptureBuilder<Returner extends AlbumCaptureBuilder>
        extends AbstractBuilder<Returner, String, String, String> {
    private static final String TAG = "AlbumCaptureBuilder";

    private final int function;

    protected String filePath;

    protected String cachePath;

    protected int quality = 1;

    AlbumCaptureBuilder(Context context, int function) {
        super(context);
        this.function = function;
    }

    public Returner filePath(String filePath) {
        this.filePath = filePath;
        return (Returner) this;
    }

    public Returner cachePath(String cachePath) {
        this.cachePath = cachePath;
        return (Returner) this;
    }

    /**
     * Video quality: 0 low, 1 high.
     */
    public Returner quality(int quality) {
        this.quality = quality;
        return (Returner) this;
    }

    @Override
    public void launchAudioPicker() {
        try {
            CameraActivity.setResultCallback(cachePath == null ? resultCallback : copyToCache());
            CameraActivity.setCancelCallback(cancelCallback);
            Intent intent = new Intent(context, ActivityClassRegistry.getCameraActivityClass());
            intent.putExtra(Album.KEY_INPUT_FUNCTION, function);
            intent.putExtra(Album.KEY_INPUT_FILE_PATH, filePath);
            intent.putExtra(Album.KEY_INPUT_CAMERA_QUALITY, quality);
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            // A missing activity is only logged; neither callback is called.
            FastLogUtils.e(TAG, "ActivityNotFoundException");
        }
    }

    private AlbumAction<String> copyToCache() {
        final AlbumAction<String> result = resultCallback;
        final AlbumAction<String> cancel = cancelCallback;
        final String target = cachePath;
        return new AlbumAction<String>() {
            @Override
            public void onAction(@NonNull String captured) {
                File to = new File(target);
                File parent = to.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    FastLogUtils.e(TAG, "cache dir not created");
                }
                try (InputStream in = new FileInputStream(captured); OutputStream out = new FileOutputStream(to)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } catch (IOException e) {
                    FastLogUtils.e(TAG, "copy to cache failed");
                    if (cancel != null) {
                        cancel.onAction("copy to cache failed");
                    }
                    return;
                }
                if (result != null) {
                    result.onAction(target);
                }
            }
        };
    }
}
