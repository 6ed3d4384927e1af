/*
 * Launches the system camera app with an output file and reports back when it returns. onCreate
 * picks the target path and starts the capture, and onSaveInstanceState keeps that path so a
 * recreated activity goes on waiting instead of starting a second capture. onActivityResult sends
 * success to onFileSaved and anything else to cancel; both call at most one static callback, clear
 * both, set the activity result and finish.
 */
package com.huawei.fastapp.album.app.camera;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.huawei.fastapp.album.AlbumAction;
import com.huawei.fastapp.album.mvp.BaseAlbumActivity;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;

/**
 * Takes a picture (KEY_INPUT_FUNCTION 0) or records a video (1) with the system camera into
 * KEY_INPUT_FILE_PATH (or a file in the cache), then hands the path back.
 */
public class CameraActivity extends BaseAlbumActivity {
    private static final String TAG = "CameraActivity";

    private static final int REQUEST_CODE_CAPTURE = 1;

    private static final String KEY_SAVE_FILE_PATH = "KEY_SAVE_FILE_PATH";

    private static AlbumAction<String> sResult;

    private static AlbumAction<String> sCancel;

    private String filePath;

    public static void setResultCallback(AlbumAction<String> result) {
        sResult = result;
    }

    public static void setCancelCallback(AlbumAction<String> cancel) {
        sCancel = cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated after a state save means the capture is already running, so only the path is
        // restored.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString(KEY_SAVE_FILE_PATH);
            return;
        }
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        int function = extras == null ? 0 : extras.getInt("KEY_INPUT_FUNCTION", 0);
        filePath = extras == null ? null : extras.getString("KEY_INPUT_FILE_PATH");
        if (filePath == null) {
            // The name is the current time in milliseconds plus .mp4 for video or .jpg otherwise,
            // placed in the app's cache folder.
            String name = System.currentTimeMillis() + (function == 1 ? ".mp4" : ".jpg");
            filePath = new File(getCacheDir(), name).getAbsolutePath();
        }
        Intent intent = new Intent(function == 1 ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
        if (function == 1 && extras != null) {
            // Quality defaults to 1 when the caller gave none, and it is passed only for video.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, extras.getInt("KEY_INPUT_CAMERA_QUALITY", 1));
        }
        try {
            startActivityForResult(intent, REQUEST_CODE_CAPTURE);
        } catch (ActivityNotFoundException | SecurityException e) {
            FastLogUtils.e(TAG, "no camera app");
            cancel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SAVE_FILE_PATH, filePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is not this screen's capture, so it is ignored.
        if (requestCode != REQUEST_CODE_CAPTURE) {
            return;
        }
        if (resultCode == RESULT_OK) {
            onFileSaved();
        } else {
            cancel();
        }
    }

    /**
     * The captured file is in place: hand its path back and close.
     */
    public void onFileSaved() {
        if (sResult != null) {
            sResult.onAction(filePath);
        }
        Intent result = new Intent();
        // The result uses the key NullActivity reads, so that screen can pass the path on.
        result.putExtra("KEY_OUTPUT_IMAGE_PATH", filePath);
        setResult(RESULT_OK, result);
        sResult = null;
        sCancel = null;
        finish();
    }

    private void cancel() {
        if (sCancel != null) {
            sCancel.onAction("User canceled.");
        }
        sResult = null;
        sCancel = null;
        setResult(RESULT_CANCELED);
        finish();
    }
}
