package com.huawei.fastapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.album.Album;
import com.huawei.fastapp.album.AlbumFile;
import com.huawei.fastapp.album.app.album.AlbumActivity;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;

/**
 * Base of the album's choice builders: opens the album screen for images (Album.FUNCTION_CHOICE_IMAGE),
 * videos (FUNCTION_CHOICE_VIDEO) or both (FUNCTION_CHOICE_ALBUM), in multiple or single choice
 * mode, and hands it the callbacks (the screen reads them from its statics, as an intent cannot
 * carry them, so the last start wins).
 *
 * @param <Returner> the concrete builder, returned by the chained setters
 */
public abstract class AlbumChoiceBuilder<Returner extends AlbumChoiceBuilder>
        extends AbstractBuilder<Returner, ArrayList<AlbumFile>, String, AlbumFile> {
    private static final String TAG = "AlbumChoiceBuilder";

    private final int function;

    private final int choiceMode;

    protected int limitCount = Integer.MAX_VALUE;

    protected boolean allowCamera;

    AlbumChoiceBuilder(Context context, int function, int choiceMode) {
        super(context);
        this.function = function;
        this.choiceMode = choiceMode;
    }

    /**
     * Whether the album offers the camera as well.
     */
    public Returner showCamera(boolean allowCamera) {
        this.allowCamera = allowCamera;
        return (Returner) this;
    }

    /**
     * At most this many files can be chosen.
     */
    public Returner limitCount(int count) {
        this.limitCount = count;
        return (Returner) this;
    }

    @Override
    public void launchAudioPicker() {
        try {
            AlbumActivity.setResultCallback(resultCallback);
            AlbumActivity.setCancelCallback(cancelCallback);
            Intent intent = new Intent(context, ActivityClassRegistry.getAlbumActivityClass());
            intent.putExtra(Album.KEY_INPUT_WIDGET, widget);
            intent.putExtra(Album.KEY_INPUT_FUNCTION, function);
            intent.putExtra(Album.KEY_INPUT_CHOICE_MODE, choiceMode);
            intent.putExtra(Album.KEY_INPUT_COLUMN_COUNT, columnCount);
            intent.putExtra(Album.KEY_INPUT_ALLOW_CAMERA, allowCamera);
            intent.putExtra(Album.KEY_INPUT_LIMIT_COUNT, limitCount);
            intent.putExtra(Album.KEY_INPUT_FILTER_VISIBILITY, afterFilterVisibility);
            if (requestCode >= 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException exception) {
            // A missing activity is only logged; neither callback is called.
            FastLogUtils.e(TAG, "ActivityNotFoundException");
        }
    }
}
