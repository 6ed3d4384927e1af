/*
 * Opens the audio album picker with this builder's settings. The minimum size, name filter and
 * result and cancel callbacks are passed to the album activity through static setters. The
 * activity class comes from the registry, and the widget travels as an intent extra.
 */
package com.huawei.fastapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.album.AlbumMetadata;
import com.huawei.fastapp.album.api.audio.AudioAlbumActivity;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;

/**
 * Wrapper class for audio picker sdk
 */
public class AudioPickerWrapper
    extends AbstractBuilder<AudioPickerWrapper, ArrayList<AlbumMetadata>, String, AlbumMetadata> {
    private static final String TAG = "AudioSingleWrapper";

    /**
     * Initialization method
     *
     * @param context Context object
     */
    public AudioPickerWrapper(Context context) {
        super(context);
    }

    @Override
    public void launchAudioPicker() {
        try {
            // The picker options are not placed in the intent, so they are handed over through
            // these setters before the activity is started.
            AudioAlbumActivity.setMinSize(minSize);
            AudioAlbumActivity.setNameFilter(nameFilter);
            AudioAlbumActivity.setResultCallback(resultCallback);
            AudioAlbumActivity.setCancelCallback(cancelCallback);
            Intent intent = new Intent(context, ActivityClassRegistry.getAudioAlbumActivityClass());
            intent.putExtra("KEY_INPUT_WIDGET", widget);
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            // Only a missing activity is caught; it is logged, and neither callback is invoked.
            FastLogUtils.e(TAG, "ActivityNotFoundException");
        }
    }
}
