package com.huawei.fastapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.huawei.fastapp.album.AlbumAction;
import com.huawei.fastapp.album.app.multifile.MultiFilePickActivity;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks files from the storage directories with the multi-file screen; the result is the list of
 * chosen paths (only those of the filter's mime types when a filter is set), a back press or a
 * refused permission calls the cancel callback.
 */
public class DirectoryBuilder extends MediaPickerBuilder<DirectoryBuilder, String, String, String> {
    private static final String TAG = "DirectoryBuilder";

    private List<String> mimeTypes;

    public DirectoryBuilder(Context context) {
        super(context);
    }

    /**
     * Keeps only files of these mime types (for example image/png) in the result; null or empty
     * keeps every file.
     */
    public DirectoryBuilder filter(List<String> mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    private boolean accepts(String path) {
        if (mimeTypes == null || mimeTypes.isEmpty()) {
            return true;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        String type = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        return type != null && mimeTypes.contains(type);
    }

    @Override
    public void show() {
        try {
            // The screen reads the callbacks from its statics, so they are set before it starts.
            final AlbumAction<ArrayList<String>> result = successCallback;
            MultiFilePickActivity.setMultiFileCallback(result == null ? null : new AlbumAction<ArrayList<String>>() {
                @Override
                public void onAction(@NonNull ArrayList<String> paths) {
                    ArrayList<String> kept = new ArrayList<>();
                    for (String path : paths) {
                        if (accepts(path)) {
                            kept.add(path);
                        }
                    }
                    result.onAction(kept);
                }
            });
            MultiFilePickActivity.setSingleFileCallback(cancelCallback);
            context.startActivity(new Intent(context, ActivityClassRegistry.getMultiFilePickActivityClass()));
        } catch (ActivityNotFoundException exception) {
            FastLogUtils.e(TAG, "ActivityNotFoundException");
        }
    }
}
