/*
 * Picks an audio file and saves it to a target path handed over in the launching intent. onCreate
 * reads that path, from saved state if there is any, otherwise from the extra
 * "KEY_INPUT_FILE_PATH", and then asks for audio permissions. A grant opens the system file
 * picker. onActivityResult resolves the chosen Uri to a file path and passes it to
 * AudioFileUtils.saveAudioFile. The result and cancel callbacks are static, so they must be set
 * before launch. cancelSelection and deliverResult each fire one callback, clear both and finish.
 */
package com.huawei.fastapp.album.api.audio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.fastapp.AlbumUtils;
import com.huawei.fastapp.AudioFileUtils;
import com.huawei.fastapp.SystemBarUtils;
import com.huawei.fastapp.album.AlbumAction;
import com.huawei.fastapp.album.mvp.BaseAlbumActivity;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 录音
 *
 */
public class AudioActivity extends BaseAlbumActivity {

    private static final String TAG = AudioActivity.class.getSimpleName();

    private static final String INSTANCE_FILE_PATH_KEY = "INSTANCE_AUDIO_FILE_PATH";

    private static final int REQUEST_CODE_PICK_AUDIO = 3;

    /**
     * This equals REQUEST_CODE_PICK_AUDIO, which is why onActivityResult can match the picker's
     * result by checking REQUEST_CODE_PICK_AUDIO.
     */
    private static final int REQUEST_CODE_FILE = 3;

    /**
     * Static fields are shared by every instance and outlive the activity, so each exit path below
     * resets them to null after use.
     */
    private static AlbumAction<String> sCancelCallback;

    /**
     * Target path for the saved audio; onSaveInstanceState stores it so it survives recreation.
     */
    private String filePath;

    /**
     * Reports "User canceled." if a cancel callback is set, or logs its absence otherwise. It then
     * clears both static callbacks so a later launch does not reuse them, and finishes.
     */
    private void cancelSelection() {
        if (sCancelCallback != null) {
            sCancelCallback.onAction("User canceled.");
        } else {
            FastLogUtils.e(TAG, "sCancel is null");
        }
        setResultCallback(null);
        setCancelCallback(null);
        finish();
    }

    public static void setCancelCallback(AlbumAction<String> cancelCallback) {
        sCancelCallback = cancelCallback;
    }

    // 本次拍摄或录音结果
    private static AlbumAction<Uri> sResultCallback;

    public static void setResultCallback(AlbumAction<Uri> resultCallback) {
        sResultCallback = resultCallback;
    }

    @Override
    protected void onPermissionDenied(int requestCode) {
        cancelSelection();
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        // The picker is only opened for this request code, so a grant for any other code does
        // nothing.
        if (requestCode == REQUEST_CODE_PICK_AUDIO) {
            AlbumUtils.startFileSelect(this, REQUEST_CODE_FILE);
        }
    }

    /**
     * Mirrors cancelSelection: it hands the Uri to the result callback if one is set, then clears
     * both callbacks and finishes.
     */
    public void deliverResult(Uri result) {
        if (sResultCallback != null) {
            sResultCallback.onAction(result);
        } else {
            FastLogUtils.e(TAG, "sResult is null");
        }

        setResultCallback(null);
        setCancelCallback(null);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FastLogUtils.d(TAG, "onActivityResult()," + "requestCode=" + requestCode + "," + "resultCode=" + resultCode);
        // With RESULT_OK, a missing intent, a parse exception, a null Uri or an unresolved path
        // counts as a cancel, as does any other result code.
        if (requestCode == REQUEST_CODE_PICK_AUDIO) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null
                        && !CommonUtils.hasParseException(data)) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // A Uri that cannot be resolved to a local path yields an empty string or
                        // null, and that falls through to cancelSelection.
                        String path = AudioFileUtils.getFilePathFromUri(this, uri);
                        if (!TextUtils.isEmpty(path)) {
                            AudioFileUtils.saveAudioFile(this, path, filePath);
                            // Returning here skips cancelSelection, so no cancel is reported once
                            // the file has been handed off for saving.
                            return;
                        }
                    }
                }
            }
            cancelSelection();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FastLogUtils.d(TAG, "onCreate()");
        SystemBarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        SystemBarUtils.setNavigationBarColor(this, Color.TRANSPARENT);
        SystemBarUtils.setNavigationBarTransparent(this);
        SystemBarUtils.setNavigationBarTransparent(this);

        // 读取配置
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString(INSTANCE_FILE_PATH_KEY);
        } else if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                filePath = bundle.getString("KEY_INPUT_FILE_PATH");
            }
        }
        // The rest of the flow continues in onPermissionGranted or onPermissionDenied, keyed by
        // REQUEST_CODE_PICK_AUDIO.
        requestPermission(getAudioPermissions(),REQUEST_CODE_PICK_AUDIO);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(INSTANCE_FILE_PATH_KEY, filePath);
    }
}
