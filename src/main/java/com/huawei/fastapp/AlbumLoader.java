/*
 * Reads images, videos and audio from the MediaStore external content tables and turns each row
 * into album model objects. Each public get method builds fresh containers, calls a private scan
 * or query method to fill them, then sorts and returns the result. Image and video scans group
 * files into one folder per bucket display name, plus an all-files folder that is placed first.
 * The filters and keepFiltered flag given at construction, together with useDisplayName, decide
 * which rows are dropped and which are kept but marked unselectable. Every scan adds nothing when
 * the storage read permission is not granted.
 */
package com.huawei.fastapp;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.huawei.fastapp.album.AlbumFile;
import com.huawei.fastapp.album.AlbumFilter;
import com.huawei.fastapp.album.AlbumFolder;
import com.huawei.fastapp.album.AlbumMetadata;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Get various wrapper data in album.
 */
public class AlbumLoader {
    /**
     * The column order here fixes the cursor indices that scanImages reads, from index 0 for the
     * file path to index 7 for the display name, so adding or reordering a column needs the same
     * change there.
     */
    private static final String[] IMAGE_PROJECTION = {
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        MediaStore.Images.Media.MIME_TYPE,
        MediaStore.Images.Media.DATE_ADDED,
        MediaStore.Images.Media.LATITUDE,
        MediaStore.Images.Media.LONGITUDE,
        MediaStore.Images.Media.SIZE,
        MediaStore.Images.Media.DISPLAY_NAME
    };

    /**
     * Read by index in scanVideos, with DURATION at index 7 and DISPLAY_NAME at index 8.
     */
    private static final String[] VIDEO_PROJECTION = {
        MediaStore.Video.Media.DATA,
        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
        MediaStore.Video.Media.MIME_TYPE,
        MediaStore.Video.Media.DATE_ADDED,
        MediaStore.Video.Media.LATITUDE,
        MediaStore.Video.Media.LONGITUDE,
        MediaStore.Video.Media.SIZE,
        MediaStore.Video.Media.DURATION,
        MediaStore.Video.Media.DISPLAY_NAME
    };

    /**
     * Indices 0 to 9 are read by position in queryAudio, so this order must match the getString
     * and getLong calls there.
     */
    private static final String[] AUDIO_PROJECTION = {
        MediaStore.Audio.Media.DATA,
        MediaStore.Audio.Media.DISPLAY_NAME,
        MediaStore.Audio.Media.MIME_TYPE,
        MediaStore.Audio.Media.TITLE,
        MediaStore.Audio.Media.ARTIST,
        MediaStore.Audio.Media.ALBUM,
        MediaStore.Audio.Media.SIZE,
        MediaStore.Video.Media.DURATION,
        MediaStore.Audio.Media.DATE_ADDED,
        MediaStore.Audio.Media.DATE_MODIFIED
    };

    /**
     * Defaults to true, so the name filter sees a file's MIME type unless setUseDisplayName(false)
     * is called.
     */
    private boolean useDisplayName = true;

    private Context context;
    /**
     * Each filter may be null, and a null filter means that value is not checked.
     */
    private AlbumFilter<Long> sizeFilter;
    private AlbumFilter<String> nameFilter;
    /**
     * Consulted by scanVideos and queryAudio only; image scans never read it.
     */
    private AlbumFilter<Long> durationFilter;

    /**
     * When false, an image or video rejected by any filter is dropped; when true, it is still
     * added but marked unselectable.
     */
    private boolean keepFiltered;

    /**
     * Init loader data
     *
     * @param context        context of the app
     * @param sizeFilter     size filter
     * @param nameFilter     name filter
     * @param durationFilter duration filter
     * @param keepFiltered   whether files rejected by a filter are still kept
     */
    public AlbumLoader(Context context, AlbumFilter<Long> sizeFilter, AlbumFilter<String> nameFilter,
                       AlbumFilter<Long> durationFilter, boolean keepFiltered) {
        // No argument is checked, and context must be non-null because every query and every
        // folder name goes through it.
        this.context = context;
        this.sizeFilter = sizeFilter;
        this.nameFilter = nameFilter;
        this.durationFilter = durationFilter;
        this.keepFiltered = keepFiltered;
    }

    @WorkerThread
    private void queryAudio(ArrayList<AlbumMetadata> audios) {
        // ContextCompat returns -1 (PackageManager.PERMISSION_DENIED) when the permission is
        // missing, and the list is then left untouched, so getAudios returns it empty.
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == -1) {
            return;
        }

        try {
            // Null selection, arguments and sort order return every audio row in the provider's
            // default order, and a null cursor also leaves the list empty.
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                AUDIO_PROJECTION, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(0);
                    String displayName = cursor.getString(1);
                    String mimeType = cursor.getString(2);
                    String title = cursor.getString(3);
                    String artist = cursor.getString(4);
                    String album = cursor.getString(5);
                    long size = cursor.getLong(6);
                    long duration = cursor.getLong(7);
                    // MediaStore stores DATE_ADDED and DATE_MODIFIED in seconds since the epoch,
                    // and both are multiplied by 1000 into milliseconds, so a stored 5 becomes
                    // 5000.
                    long dateAdded = cursor.getLong(8) * 1000;
                    long dateModified = cursor.getLong(9);

                    AlbumMetadata metadata = new AlbumMetadata();
                    metadata.setTitle(title);
                    metadata.setResolution(filePath);
                    metadata.setDescription(displayName);
                    metadata.setAuthor(artist);
                    metadata.setCodec(mimeType);
                    metadata.setFileName(album);
                    metadata.setCreateTime(dateAdded);
                    metadata.setModifyTime(dateModified * 1000);
                    metadata.setBitrate(duration);
                    metadata.setSizeBytes(size);

                    // Audio filters never skip a row: whatever each filter returns, the row is
                    // added below, and only a null or passing filter calls setFavorite(false).
                    if (sizeFilter == null || sizeFilter.accept(size)) {
                        metadata.setFavorite(false);
                    }

                    // A size of zero or less makes the input null, which TextUtils.isEmpty
                    // catches, so nameFilter is never called for it.
                    String item = (size > 0 ? mimeType : null);
                    if (nameFilter == null || (!TextUtils.isEmpty(item) && nameFilter.accept(item))) {
                        metadata.setFavorite(false);
                    }

                    if (durationFilter == null || durationFilter.accept(duration)) {
                        metadata.setFavorite(false);
                    }

                    // Every row read reaches this point, so the list holds one entry per cursor
                    // row.
                    audios.add(metadata);
                }
                cursor.close();
            }
        } catch (SecurityException ex) {
            // A SecurityException from the query or the cursor is logged and swallowed, and rows
            // added before it stay in the list.
            FastLogUtils.e("SecurityException");
        }
    }

    @WorkerThread
    private void scanImages(Map<String, AlbumFolder> albumFolders, AlbumFolder allAlbumFolder) {
        // This is the same permission gate as in queryAudio, and a denied permission leaves both
        // folder containers unchanged.
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == -1) {
            return;
        }

        try {
            // Rows come back unsorted, and the public getters sort them later.
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_PROJECTION, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String imagePath = cursor.getString(0);
                    String bucketDisplayName = cursor.getString(1);
                    String mimeType = cursor.getString(2);
                    // Unlike the audio query, DATE_ADDED is stored as read, without scaling to
                    // milliseconds.
                    long dateAdded = cursor.getLong(3);
                    float latitude = cursor.getFloat(4);
                    float longitude = cursor.getFloat(5);
                    long size = cursor.getLong(6);
                    String displayName = cursor.getString(7);
                    // The name filter checks the MIME type unless the flag is cleared
                    String name = useDisplayName ? mimeType : displayName;

                    AlbumFile albumFile = new AlbumFile();
                    // Images are tagged with 1 here and videos with 2 in scanVideos.
                    albumFile.setOrientation(1);
                    albumFile.setPath(imagePath);
                    albumFile.setThumbnailPath(bucketDisplayName);
                    albumFile.setMimeType(mimeType);
                    albumFile.setDateAdded(dateAdded);
                    albumFile.setLatitude(latitude);
                    albumFile.setLongitude(longitude);
                    albumFile.setSize(size);

                    // With a name filter set, a file of size 0 yields a null item and counts as
                    // rejected: with keepFiltered false the row is skipped, and with it true the
                    // row is kept unselectable. Without a name filter, size plays no part in this
                    // check.
                    String item = (size > 0 ? name : null);
                    // An absent or passing size filter leaves the file selectable. A rejected
                    // file is skipped unless keepFiltered is set, in which case it is added
                    // with setSelectable(false).
                    if (this.sizeFilter != null && !this.sizeFilter.accept(size)) {
                        if (!this.keepFiltered) {
                            continue;
                        }
                        albumFile.setSelectable(false);
                    }

                    // The checks run size first, then name. With keepFiltered false the first
                    // failure skips the row; with it true, each failing check clears selectable
                    // and the row still reaches the folders.
                    if (this.nameFilter != null && (TextUtils.isEmpty(item) || !this.nameFilter.accept(item))) {
                        if (!this.keepFiltered) {
                            continue;
                        }
                        albumFile.setSelectable(false);
                    }

                    // Each kept file is added to both the caller's all-files folder and its bucket
                    // folder, so one AlbumFile instance sits in two lists.
                    allAlbumFolder.addFile(albumFile);
                    // Folders are keyed by bucket display name, and because HashMap allows a null
                    // key, rows without a bucket name share one folder whose name is null.
                    AlbumFolder targetAlbumFolder = albumFolders.get(bucketDisplayName);
                    if (targetAlbumFolder != null) {
                        targetAlbumFolder.addFile(albumFile);
                    } else {
                        targetAlbumFolder = new AlbumFolder();
                        targetAlbumFolder.setName(bucketDisplayName);
                        targetAlbumFolder.addFile(albumFile);
                        // The map belongs to the caller, so a folder created here is reused when a
                        // later scanVideos call on the same map meets the same bucket name.
                        albumFolders.put(bucketDisplayName, targetAlbumFolder);
                    }
                }
                cursor.close();
            }
        } catch (SecurityException ex) {
            FastLogUtils.e("SecurityException");
        }

    }

    @WorkerThread
    private void scanVideos(Map<String, AlbumFolder> albumFolders, AlbumFolder allAlbumFolder) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == -1) {
            return;
        }

        try {
            // Runs the same unsorted full-table query as scanImages, against the video table.
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                VIDEO_PROJECTION, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String videoPath = cursor.getString(0);
                    String bucketDisplayName = cursor.getString(1);
                    String mimeType = cursor.getString(2);
                    long dateAdded = cursor.getLong(3);
                    float latitude = cursor.getFloat(4);
                    float longitude = cursor.getFloat(5);
                    long size = cursor.getLong(6);
                    long duration = cursor.getLong(7);
                    String displayName = cursor.getString(8);
                    // The name filter checks the MIME type unless the flag is cleared
                    String name = this.useDisplayName ? mimeType : displayName;

                    AlbumFile albumFile = new AlbumFile();
                    albumFile.setOrientation(2);
                    albumFile.setPath(videoPath);
                    albumFile.setThumbnailPath(bucketDisplayName);
                    albumFile.setMimeType(mimeType);
                    albumFile.setDateAdded(dateAdded);
                    albumFile.setLatitude(latitude);
                    albumFile.setLongitude(longitude);
                    albumFile.setSize(size);
                    albumFile.setDuration(duration);

                    // Follows the same zero-size rule as scanImages: size 0 with a name filter set
                    // counts as a name rejection.
                    String item = (size > 0 ? name : null);
                    if (this.sizeFilter != null && !this.sizeFilter.accept(size)) {
                        if (!this.keepFiltered) {
                            continue;
                        }
                        albumFile.setSelectable(false);
                    }

                    if (this.nameFilter != null && (TextUtils.isEmpty(item) || !this.nameFilter.accept(item))) {
                        if (!this.keepFiltered) {
                            continue;
                        }
                        albumFile.setSelectable(false);
                    }

                    // Only videos pass through the duration filter, checked last after size and
                    // name, with duration in milliseconds as MediaStore reports it.
                    if (this.durationFilter != null && !this.durationFilter.accept(duration)) {
                        if (!this.keepFiltered) {
                            continue;
                        }
                        albumFile.setSelectable(false);
                    }

                    // When this runs after scanImages on the same map, a bucket holding both
                    // images and videos ends up as a single folder.
                    allAlbumFolder.addFile(albumFile);
                    AlbumFolder folder = albumFolders.get(bucketDisplayName);
                    if (folder != null) {
                        folder.addFile(albumFile);
                    } else {
                        folder = new AlbumFolder();
                        folder.setName(bucketDisplayName);
                        folder.addFile(albumFile);
                        albumFolders.put(bucketDisplayName, folder);
                    }
                }
                cursor.close();
            }
        } catch (SecurityException ex) {
            FastLogUtils.e("SecurityException");
        }
    }

    @WorkerThread
    public ArrayList<AlbumMetadata> getAudios() {
        ArrayList<AlbumMetadata> audios = new ArrayList<>();
        // The list is returned even when the query added nothing, so callers get an empty list
        // rather than null.
        queryAudio(audios);
        return audios;
    }

    @WorkerThread
    public ArrayList<AlbumFolder> getImageFolders() {
        // 20 is only the initial capacity, and the map grows with the number of buckets.
        Map<String, AlbumFolder> imageFolderMap = new HashMap<>(20);
        AlbumFolder allImages = new AlbumFolder();
        // Only the all-files folder is marked checked, and bucket folders keep their default.
        allImages.setChecked(true);
        allImages.setName(context.getString(com.huawei.fastapp.album.R.string.album_all_images));
        scanImages(imageFolderMap, allImages);

        ArrayList<AlbumFolder> albumFolders = new ArrayList<>();
        // Sorting uses AlbumFile's natural ordering, and each folder is sorted separately because
        // the same files sit in several lists.
        Collections.sort(allImages.getFiles());
        // The all-files folder is always at index 0, and bucket folders follow in HashMap
        // iteration order, which is not sorted by name.
        albumFolders.add(allImages);

        for (Map.Entry<String, AlbumFolder> albumEntry : imageFolderMap.entrySet()) {
            AlbumFolder albumFolder = albumEntry.getValue();
            Collections.sort(albumFolder.getFiles());
            albumFolders.add(albumFolder);
        }

        return albumFolders;
    }

    @WorkerThread
    public ArrayList<AlbumFolder> getImageAndVideoFolders() {
        // Images and videos share one map, so a bucket holding both becomes one folder, with
        // images added before videos and then sorted together.
        Map<String, AlbumFolder> imageFolderMap = new HashMap<>(40);
        AlbumFolder allFiles = new AlbumFolder();
        allFiles.setChecked(true);
        allFiles.setName(context.getString(com.huawei.fastapp.album.R.string.album_all_images_videos));
        scanImages(imageFolderMap, allFiles);
        scanVideos(imageFolderMap, allFiles);

        ArrayList<AlbumFolder> albumFolders = new ArrayList<>();
        Collections.sort(allFiles.getFiles());
        albumFolders.add(allFiles);

        for (Map.Entry<String, AlbumFolder> albumEntry : imageFolderMap.entrySet()) {
            AlbumFolder albumFolder = albumEntry.getValue();
            Collections.sort(albumFolder.getFiles());
            albumFolders.add(albumFolder);
        }

        return albumFolders;
    }

    @WorkerThread
    public ArrayList<AlbumFolder> getVideoFolders() {
        // Assembled the same way as getImageFolders but scanning only videos, so the duration
        // filter applies on top of size and name.
        Map<String, AlbumFolder> videoFolderMap = new HashMap<>(20);
        AlbumFolder allVideos = new AlbumFolder();
        allVideos.setChecked(true);
        allVideos.setName(context.getString(com.huawei.fastapp.album.R.string.album_all_videos));
        scanVideos(videoFolderMap, allVideos);

        ArrayList<AlbumFolder> albumFolders = new ArrayList<>();
        Collections.sort(allVideos.getFiles());
        albumFolders.add(allVideos);

        for (Map.Entry<String, AlbumFolder> albumEntry : videoFolderMap.entrySet()) {
            AlbumFolder albumFolder = albumEntry.getValue();
            Collections.sort(albumFolder.getFiles());
            albumFolders.add(albumFolder);
        }

        return albumFolders;
    }

    /**
     * Sets which value of an image or video the name filter is applied to.
     *
     * @param useDisplayName True, the MIME type is checked, otherwise, the display name.
     */
    public void setUseDisplayName(boolean useDisplayName) {
        // Read on every row of scanImages and scanVideos, so a change takes effect on the next
        // scan; queryAudio does not consult it.
        this.useDisplayName = useDisplayName;
    }
}
