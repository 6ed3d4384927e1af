/*
 * Shows a centred empty-album message and, if the caller allows it, a button that opens
 * CameraActivity for a picture or a video. The path from a successful capture is copied into this
 * activity's own result under KEY_OUTPUT_IMAGE_PATH and the screen closes; a cancelled capture
 * leaves it open.
 */
package com.huawei.fastapp.album.app.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.fastapp.album.mvp.BaseAlbumActivity;

/**
 * Shown when the album has nothing to pick. With KEY_INPUT_ALLOW_CAMERA it offers the camera;
 * a taken file comes back as the result (read it with parsePath).
 */
public class NullActivity extends BaseAlbumActivity {
    public static final String KEY_OUTPUT_IMAGE_PATH = "KEY_OUTPUT_IMAGE_PATH";

    private static final int REQUEST_CODE_CAMERA = 1;

    /**
     * The path of the file the user took, from this activity's result.
     */
    public static String parsePath(Intent intent) {
        // Null when the intent is null or carries no path.
        return intent == null ? null : intent.getStringExtra(KEY_OUTPUT_IMAGE_PATH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        int function = extras == null ? 0 : extras.getInt("KEY_INPUT_FUNCTION", 0);
        boolean allowCamera = extras != null && extras.getBoolean("KEY_INPUT_ALLOW_CAMERA", false);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        // Function 1 reads as videos and 3 as audio; 0, 2 and any other value show the images
        // message.
        message.setText(function == 1 ? "No videos" : (function == 3 ? "No audio" : "No images"));
        layout.addView(message);
        if (allowCamera) {
            Button camera = new Button(this);
            camera.setText(function == 1 ? "Record video" : "Take picture");
            camera.setOnClickListener(v -> {
                Intent intent = new Intent(NullActivity.this, CameraActivityHolder.cameraClass());
                // CameraActivity records video only for 1 and takes a picture otherwise, so every
                // function other than 1, audio included, is sent as a picture request.
                intent.putExtra("KEY_INPUT_FUNCTION", function == 1 ? 1 : 0);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            });
            layout.addView(camera);
        }
        setContentView(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera screen puts the path under the same key string, so it is passed on unchanged;
        // any other request code, a non-OK result or missing data keeps this screen showing.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK && data != null) {
            Intent result = new Intent();
            result.putExtra(KEY_OUTPUT_IMAGE_PATH, data.getStringExtra(KEY_OUTPUT_IMAGE_PATH));
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * Keeps the camera screen's class in one place.
     */
    private static final class CameraActivityHolder {
        static Class<?> cameraClass() {
            return com.huawei.fastapp.album.app.camera.CameraActivity.class;
        }
    }
}
