/*
 * Builds an AlbumFile for one file path by filling in the path, the parent directory name as
 * bucket, the MIME type, the size and a media-type code, then clears its selectable flag when a
 * supplied filter accepts its size, MIME type or, for videos only, its duration. Videos are opened
 * with a MediaPlayer to read their duration, which blocks the calling thread. The three filters
 * are fixed at construction and any of them may be null.
 */
package com.huawei.fastapp;

import android.media.MediaPlayer;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.huawei.fastapp.album.AlbumFile;
import com.huawei.fastapp.album.AlbumFilter;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;

public class AlbumFileFactory {
    private static final String TAG="v40";

    private AlbumFilter<Long> sizeFilter;
    private AlbumFilter<String> mimeFilter;
    private AlbumFilter<Long> durationFilter;

    public AlbumFileFactory(AlbumFilter<Long> sizeFilter, AlbumFilter<String> mimeFilter, AlbumFilter<Long> durationFilter) {
        this.sizeFilter = sizeFilter;
        this.mimeFilter = mimeFilter;
        this.durationFilter = durationFilter;
    }

    @NonNull
    @WorkerThread
    public AlbumFile buildAlbumFile(String path) {
        File file = new File(path);
        AlbumFile albumFile = new AlbumFile();
        albumFile.setPath(path);
        albumFile.setBucketName(file.getParentFile().getName());
        String mimeType = AlbumUtils.getMimeType(path);
        albumFile.setMimeType(mimeType);
        // The date added is the moment this object is built, not any timestamp read from the file.
        albumFile.setDateAdded(System.currentTimeMillis());
        long size = file.length();
        albumFile.setSize(size);
        // 0: other, 1: image, 2: video
        int mediaType = 0;
        // Worked example: "video/mp4" gives 2, "image/png" gives 1, and a null or empty type stays
        // 0; a type containing both words ends as 1 because the image check runs last.
        if (!TextUtils.isEmpty(mimeType)) {
            mediaType = 0;
            if (mimeType.contains("video")) {
                mediaType = 2;
            }
            if (mimeType.contains("image")) {
                mediaType = 1;
            }
        }

        // The media-type code, not a rotation, is what gets stored through the orientation setter.
        albumFile.setOrientation(mediaType);
        // A filter that accepts the value marks the file unselectable; a missing filter leaves it
        // as is. The three checks only ever clear the flag.
        if (sizeFilter != null && sizeFilter.accept(file.length())) {
            albumFile.setSelectable(false);
        }

        if (mimeFilter != null && mimeFilter.accept(mimeType)) {
            albumFile.setSelectable(false);
        }

        // Only videos are probed, since only they have a duration to filter on.
        if (mediaType == 2) {
            MediaPlayer player = new MediaPlayer();
            try {
                // prepare() is synchronous, so a large or remote source stalls this thread; if any
                // step throws, the duration keeps whatever value AlbumFile starts with.
                player.setDataSource(path);
                player.prepare();
                albumFile.setDuration(player.getDuration());
            } catch (Exception e) {
                FastLogUtils.w(TAG,"exception");
            } finally {
                // Releasing in finally frees the player's native resources even when the source
                // could not be read.
                player.release();
            }

            // This check runs after probing, so a video whose probe failed is judged on the
            // default duration.
            if (this.durationFilter != null && durationFilter.accept(albumFile.getDuration())) {
                albumFile.setSelectable(false);
            }
        }

        return albumFile;
    }

}
