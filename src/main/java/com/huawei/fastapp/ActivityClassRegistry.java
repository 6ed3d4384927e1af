/*
 * Returns the Class objects of the camera, album, album gallery, null, gallery, gallery album,
 * audio, audio album and multi-file-pick activities through static getters, each of which returns
 * one fixed class and touches no state. The only state is a static process name, which
 * setProcessName2 logs and then stores.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.album.api.audio.AudioActivity;
import com.huawei.fastapp.album.api.audio.AudioAlbumActivity;
import com.huawei.fastapp.album.app.album.AlbumActivity;
import com.huawei.fastapp.album.app.album.AlbumGalleryActivity;
import com.huawei.fastapp.album.app.album.NullActivity;
import com.huawei.fastapp.album.app.camera.CameraActivity;
import com.huawei.fastapp.album.app.gallery.GalleryActivity;
import com.huawei.fastapp.album.app.gallery.GalleryAlbumActivity;
import com.huawei.fastapp.album.app.multifile.MultiFilePickActivity;
import com.huawei.fastapp.utils.FastLogUtils;

public class ActivityClassRegistry {
    /**
     * Static, so a single value is shared by every caller in the process and each call to
     * setProcessName2 replaces it.
     */
    private static String processName;
    private static final String TAG = "h50";

    public static Class<?> getCameraActivityClass() {
        return CameraActivity.class;
    }

    public static Class<?> getAlbumActivityClass() {
        return AlbumActivity.class;
    }

    public static Class<?> getNullActivityClass() {
        return NullActivity.class;
    }

    public static Class<?> getAlbumGalleryActivityClass() {
        return AlbumGalleryActivity.class;
    }

    public static Class<?> getGalleryActivityClass() {
        return GalleryActivity.class;
    }

    public static Class<?> getGalleryAlbumActivityClass() {
        return GalleryAlbumActivity.class;
    }

    public static Class<?> getAudioActivityClass() {
        return AudioActivity.class;
    }

    public static Class<?> getAudioAlbumActivityClass() {
        return AudioAlbumActivity.class;
    }

    public static Class<?> getMultiFilePickActivityClass() {
        return MultiFilePickActivity.class;
    }

    /**
     * The new value is logged before it is stored and is not checked, so a null or empty name is
     * accepted and overwrites the earlier one.
     */
    public static void setProcessName2(String processName2) {
        FastLogUtils.d(TAG, "setProcessName(),processName = " + processName2);
        processName = processName2;
    }
}
