package com.huawei.fastapp.album.mvp;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the album screens: asks for runtime permissions and reports the outcome to
 * onPermissionGranted / onPermissionDenied with the request code.
 */
public abstract class BaseAlbumActivity extends Activity {

    /**
     * Requests the permissions that are not yet granted; when all are granted already,
     * onPermissionGranted is called at once.
     */
    protected void requestPermission(String[] permissions, int requestCode) {
        if (permissions == null || permissions.length == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onPermissionGranted(requestCode);
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            onPermissionGranted(requestCode);
        } else {
            requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            onPermissionGranted(requestCode);
        } else {
            onPermissionDenied(requestCode);
        }
    }

    protected void onPermissionGranted(int requestCode) {
    }

    /**
     * The permissions to read images and videos: the media permissions from Android 13 on, else external storage.
     */
    protected String[] getStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[] {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /**
     * The permissions to read audio files: READ_MEDIA_AUDIO from Android 13 on, else external storage.
     */
    protected String[] getAudioPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[] {Manifest.permission.READ_MEDIA_AUDIO};
        }
        return new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    protected void onPermissionDenied(int requestCode) {
    }
}
