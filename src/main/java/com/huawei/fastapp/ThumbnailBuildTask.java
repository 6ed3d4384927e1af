/*
 * Fills in a thumbnail path for each album file on a background thread and reports progress
 * through a callback. onPreExecute calls onBuildStarted, doInBackground asks the ImageCache built
 * in the constructor for a path, and onPostExecute passes the same list back through
 * onThumbnailsBuilt. The list is changed in place, so the caller's AlbumFile objects carry the
 * results.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.fastapp.album.AlbumFile;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;

/**
 * Thumbnail build task class.
 */
public class ThumbnailBuildTask extends AsyncTask<Void, Void, ArrayList<AlbumFile>> {
    private static final String TAG = "ThumbnailBuildTask";
    private ArrayList<AlbumFile> albumFiles;
    private ThumbnailBuildCallback callback;
    private ImageCache thumbnailGenerator;

    /**
     * Constructor.
     *
     * @param context context used to create the thumbnail generator
     * @param albumFiles files to build thumbnails for
     * @param callback build callback
     */
    public ThumbnailBuildTask(Context context, ArrayList<AlbumFile> albumFiles, ThumbnailBuildCallback callback) {
        this.albumFiles = albumFiles;
        this.callback = callback;
        thumbnailGenerator = new ImageCache(context);
    }

    @Override
    protected void onPostExecute(ArrayList<AlbumFile> result) {
        // Runs on the UI thread with the same list the constructor received, not a copy.
        callback.onThumbnailsBuilt(result);
    }

    @Override
    protected void onPreExecute() {
        callback.onBuildStarted();
    }

    @Override
    protected ArrayList<AlbumFile> doInBackground(Void... params) {
        for (AlbumFile albumFile : albumFiles) {
            String thumbnailPath = null;

            // The orientation value chooses the source: 1 uses getCachedImagePath and 2 uses
            // getVideoFramePath.
            switch (albumFile.getOrientation()) {
                case 1:
                    thumbnailPath = thumbnailGenerator.getCachedImagePath(albumFile.getPath());
                    break;
                case 2:
                    thumbnailPath = thumbnailGenerator.getVideoFramePath(albumFile.getPath());
                    break;
                default:
                    FastLogUtils.d(TAG, "Other cases.");
                    // Files with any other value keep their existing bucket name.
                    continue;
            }

            // Whatever the generator returns, null included, is stored as the bucket name.
            albumFile.setBucketName(thumbnailPath);
        }
        return albumFiles;
    }

    /**
     * Callback for build thumbnail task.
     */
    public interface ThumbnailBuildCallback {
        public void onThumbnailsBuilt(ArrayList<AlbumFile> albumFiles);

        public void onBuildStarted();
    }

}
