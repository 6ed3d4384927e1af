/*
 * Runs the shared setup for a silent face-liveness screen and leaves result handling to
 * subclasses. onCreate lays out a secure window, places the note text, builds the camera
 * controller and checks the launching intent for a canonicalPath extra. Then, off the UI thread,
 * it prepares a working directory, picks a fresh image path and copies the license and model
 * assets into that directory. When the copy ends, onCopyFinished moves back to the UI thread and
 * either finishes with result 1004 or passes the directory to onImagePrepared. onResume starts the
 * preview and registers this activity for camera frames, and a camera failure ends it with result
 * 1003.
 */
package com.huawei.fastapp.api.biometriverify.livedetect;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.android.hms.agent.common.s;
import com.huawei.fastapp.advancedfeature.R;
import com.huawei.fastapp.api.biometriverify.livedetect.camera.CameraController;
import com.huawei.fastapp.api.biometriverify.livedetect.camera.SenseCameraPreview;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.sensetime.senseid.sdk.liveness.silent.common.util.FileUtil;

import java.io.File;

/**
 * Silent liveness activity. Responsible for silent face detection.
 */
abstract class AbstractSilentLivenessActivity extends Activity
        implements Camera.PreviewCallback, SenseCameraPreview.StartListener {
    /**
     * License file name.
     */
    public static final String LICENSE_FILE = "SenseID_Liveness_Silent.lic";

    /**
     * Model file name.
     */
    public static final String MODEL_FILE = "SenseID_Silent_Liveness.model";

    private static final String TAG = "AbstractSilentLivenessActivity";

    /**
     * Requested preview width and height in pixels, passed together to the camera builder in
     * onCreate.
     */
    private static final int PREVIEW_WIDTH = 640;

    private static final int PREVIEW_HEIGHT = 480;

    /**
     * Subfolder of the app assets that holds the license and model files copied in onCreate.
     */
    private static final String ASSET_DIR = "biometriverify";

    protected TextView noteTextView = null;

    protected SenseCameraPreview cameraPreview = null;

    protected CameraController cameraController = null;

    protected boolean ready = false;

    /**
     * Image path for this session, set on the background task in onCreate as the working directory
     * plus IMAGE_PREFIX, the current milliseconds and IMAGE_SUFFIX; it stays empty until then.
     */
    protected String imagePath = "";

    /**
     * Sets the note's top margin as a fixed share of the display size. On a 1080x1920 screen the
     * ratio is 1.78, which is under the threshold, so the margin is 1080 x 1.259 = 1360 px. On a
     * 1080x2340 screen the ratio is 2.17, which is above it, so the margin is 2340 x 0.644 = 1506
     * px after truncation.
     */
    private void adjustTopMargin(TextView view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        double screenWidth = displayMetrics.widthPixels;
        double screenHeight = displayMetrics.heightPixels;
        // A zero width would make the ratio below divide by zero, so the layout's own margin is
        // kept.
        if (screenWidth == 0) {
            FastLogUtils.e(TAG, "Default screen display width is 0.");
            return;
        }
        double topMarginValue;

        // Position the note relative to the width on regular screens and to the height on tall ones.
        if (screenHeight / screenWidth <= 1.9555555555555555) {
            topMarginValue = 1.2592592592592593 * screenWidth;
        } else {
            topMarginValue = screenHeight * 0.6439393939393939;
        }

        // The margin is set only when the parent gives margin-capable layout params; otherwise the
        // view is left unchanged.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams viewMargin = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            viewMargin.topMargin = (int) topMarginValue;
            view.setLayoutParams(viewMargin);
            view.requestLayout();
        }
    }

    /**
     * Called from the background copy task, but the work is posted to the UI thread because finish
     * and the subclass hook act on the activity. On failure the activity ends with result 1004 and
     * the path is ignored.
     */
    private void onCopyFinished(final boolean success, final String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!success) {
                    setResult(1004);
                    finish();
                } else {
                    onImagePrepared(path);
                }
            }
        });
    }

    /**
     * Subclass hook, run on the UI thread once the directory holds the copied license and model;
     * path is that directory and ends with a separator.
     */
    protected abstract void onImagePrepared(String path);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FastLogUtils.d(TAG, "AbstractSilentLivenessActivity onCreate.");
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the camera view out of screenshots and screen recordings.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_live_detect);

        findViewById(R.id.title_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noteTextView = (TextView) findViewById(R.id.face_detect_note_tv);
        adjustTopMargin(noteTextView);
        noteTextView.setText(R.string.frisilent_common_tracking_missed);

        cameraPreview = (SenseCameraPreview) findViewById(R.id.camera_preview);
        cameraPreview.setStartListener(this);

        // Built here so that onResume can start the preview with it.
        cameraController = new CameraController.Builder(this)
                                            .setFacing(1)
                                            .setRequestedPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT)
                                            .build();

        Intent intent = getIntent();
        // A missing or unparsable intent, or a missing canonicalPath, ends the activity with
        // result 1004 before any file work starts.
        if (intent == null || CommonUtils.hasParseException(intent)) {
            FastLogUtils.e(TAG, "error intent.");
            setResult(1004);
            finish();
            return;
        }

        final String canonicalPath = intent.getStringExtra("canonicalPath");
        if (TextUtils.isEmpty(canonicalPath)) {
            FastLogUtils.e(TAG, "canonicalPath is null.");
            setResult(1004);
            finish();
            return;
        }

        // Copy the license and model files from assets to the local dir in the background.
        s.b.a(new Runnable() {
            @Override
            public void run() {
                FastLogUtils.d(TAG, "io opetaring.");

                // The working directory is canonicalPath/frisilent/, with a trailing separator so
                // file names can be appended directly.
                final String liveDetectDir = canonicalPath
                        + File.separator
                        + LiveDetectUtil.DIR_NAME
                        + File.separator;
                File dirFile = new File(liveDetectDir);
                // mkdirs also creates missing parent directories; if it fails, the flow ends
                // through onCopyFinished(false).
                if (!dirFile.exists()) {
                    boolean createResult = dirFile.mkdirs();
                    if (!createResult) {
                        FastLogUtils.e(TAG, "Create liveDetectDir failed.");
                        onCopyFinished(false, liveDetectDir);
                        return;
                    }
                }

                // The millisecond timestamp makes each session's name new. A leftover file with
                // the same name is deleted first, and a failed delete is handled like a failed
                // directory.
                imagePath = liveDetectDir + LiveDetectUtil.IMAGE_PREFIX + System.currentTimeMillis()
                        + LiveDetectUtil.IMAGE_SUFFIX;
                File imageFile = new File(imagePath);
                if (imageFile.exists()) {
                    boolean result = imageFile.delete();
                    if (!result) {
                        FastLogUtils.e(TAG, "Delete liveDetectImage failed.");
                        onCopyFinished(false, liveDetectDir);
                        return;
                    }
                }

                // Both copies run in order on the background task and their outcome is not
                // checked, so success is reported as soon as both calls return.
                FileUtil.copyAssetsToFile(
                        AbstractSilentLivenessActivity.this,
                        ASSET_DIR + File.separator + LICENSE_FILE,
                        liveDetectDir + LICENSE_FILE);
                FileUtil.copyAssetsToFile(
                        AbstractSilentLivenessActivity.this,
                        ASSET_DIR + File.separator + MODEL_FILE,
                        liveDetectDir + MODEL_FILE);
                onCopyFinished(true, liveDetectDir);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting the preview and registering for frames share one try, so an exception from
        // either ends the activity with result 1003.
        try {
            cameraPreview.start(cameraController);
            cameraController.setPreviewCallback(this);
        } catch (Exception e) {
            setResult(1003);
            finish();
        }
    }

    @Override
    public void onDetectFailed() {
        setResult(1003);
        if (!isFinishing()) {
            finish();
        }
    }
}
