/*
 * Runs a liveness check on camera preview frames. onImagePrepared gets the directory that holds
 * the licence and model files and starts the engine there. The listener's onInitialized then sets
 * ready, and frames reach the engine only after that. The shared ready flag gates frame input and
 * is cleared on the error path and in onDestroy. Results go back through setResult: either
 * RESULT_OK with the face image path, or a numeric code.
 */
package com.huawei.fastapp.api.biometriverify.livedetect;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.huawei.fastapp.utils.FastLogUtils;
import com.sensetime.senseid.sdk.liveness.silent.OnLivenessListener;
import com.sensetime.senseid.sdk.liveness.silent.SilentLivenessApi;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Silent liveness screen. Once the licence and model are in place the liveness engine is started
 * with them, preview frames are fed to it, and the face image of a passed check is saved to
 * imagePath and returned under "faceUri". Any engine error ends the screen with its mapped code.
 */
public class SilentLivenessActivity extends AbstractSilentLivenessActivity {
    private static final String TAG = "SilentLivenessActivity";

    private static final String FACE_URI = "faceUri";

    /**
     * Engine callbacks; each final outcome goes through finishIfRunning, which skips finish() when
     * the activity is already finishing.
     */
    private final OnLivenessListener livenessListener = new OnLivenessListener() {
        @Override
        public void onInitialized() {
            ready = true;
        }

        @Override
        public void onError(ResultCode resultCode) {
            finishWithCode(LiveDetectUtil.mapResultCode(resultCode));
        }

        @Override
        public void onDetectOver(ResultCode resultCode, byte[] faceImage) {
            // An OK result without image bytes counts as a detection failure: OK is swapped for
            // STID_E_DETECT_FAIL before mapping, so an error path never reports a success code.
            if (resultCode != ResultCode.OK || faceImage == null) {
                finishWithCode(LiveDetectUtil.mapResultCode(resultCode == ResultCode.OK
                        ? ResultCode.STID_E_DETECT_FAIL : resultCode));
                return;
            }
            // try-with-resources closes the stream even when the write fails; a failed write ends
            // the screen with code 1005 instead of a face path.
            try (FileOutputStream out = new FileOutputStream(imagePath)) {
                out.write(faceImage);
            } catch (IOException e) {
                FastLogUtils.e(TAG, "save face image failed.");
                finishWithCode(1005);
                return;
            }
            Intent data = new Intent();
            data.putExtra(FACE_URI, imagePath);
            setResult(Activity.RESULT_OK, data);
            finishIfRunning();
        }
    };

    @Override
    protected void onImagePrepared(String path) {
        // The engine is only ready after onInitialized, so preview frames that arrive before then
        // are dropped in onPreviewFrame.
        SilentLivenessApi.init(this, path + LICENSE_FILE, path + MODEL_FILE, livenessListener);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!ready || data == null || cameraController == null) {
            return;
        }
        Camera.Size size = cameraController.getPreviewSize();
        if (size != null) {
            // The last argument tells the engine whether the frame comes from the front camera.
            SilentLivenessApi.input(data, size.width, size.height,
                    cameraController.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
    }

    @Override
    protected void onPause() {
        if (cameraPreview != null) {
            // Stopping the preview releases the camera through CameraController.release, so the
            // camera is not held while paused.
            cameraPreview.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // ready is cleared before the engine is released, so onPreviewFrame stops feeding frames
        // to a released engine.
        ready = false;
        SilentLivenessApi.release();
        super.onDestroy();
    }

    private void finishWithCode(int code) {
        ready = false;
        setResult(code);
        finishIfRunning();
    }

    private void finishIfRunning() {
        if (!isFinishing()) {
            finish();
        }
    }
}
