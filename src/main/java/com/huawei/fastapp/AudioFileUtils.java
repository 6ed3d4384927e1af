/*
 * Resolves Android content and document URIs to file paths, and saves recorded audio by copying it
 * to a target path in the background. saveAudioFile starts a SaveAudioTask. Its background step
 * copies the source with copyFile, then deletes the source file and, for an AudioActivity, its
 * MediaStore row. Its UI-thread step then hands the target to an AudioActivity as a Uri or tells a
 * CameraActivity the file is saved. getFilePathFromUri picks a lookup by URI authority and scheme,
 * and getDataColumn reads the _data column of the first matching row.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.huawei.fastapp.album.api.audio.AudioActivity;
import com.huawei.fastapp.album.app.camera.CameraActivity;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class AudioFileUtils {
    private static final String TAG = "FileUtil";

    /**
     * Private so the class, which has only static members, is never instantiated.
     */
    private AudioFileUtils() {
    }

    /**
     * Copies paths[0] to paths[1], then deletes paths[0]. The Activity is held weakly so a
     * running task does not keep it alive.
     */
    private static class SaveAudioTask extends AsyncTask<String, Void, Void> {
        private WeakReference<Activity> activityRef;
        /**
         * Target path; it is reported to an AudioActivity after the copy, and an empty value skips
         * that report.
         */
        private String outputPath;

        private SaveAudioTask(Activity activity, String outputPath) {
            this.activityRef = new WeakReference<>(activity);
            this.outputPath = outputPath;
        }

        @Override
        protected Void doInBackground(String... paths) {
            WeakReference<Activity> weakReference = this.activityRef;
            boolean isDeleted = false;
            // Stays -1 unless the MediaStore delete below runs and returns a row count.
            int deletedRows = -1;
            if (weakReference != null) {
                Activity activity = weakReference.get();
                // The copy runs whether or not the Activity has been collected; only the
                // MediaStore step and the result need it.
                AudioFileUtils.copyFile(paths[0], paths[1]);
                File file = new File(paths[0]);
                // paths[0] is deleted only when it exists as a regular file, so a missing source
                // skips both deletions and the log.
                if (file.exists() && file.isFile()) {
                    isDeleted = file.delete();
                    if (activity instanceof AudioActivity) {
                        try {
                            // Removes the MediaStore audio rows whose _data equals the source
                            // path; on a SecurityException this is logged and deletedRows stays
                            // -1.
                            deletedRows = activity.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{paths[0]});
                        } catch (SecurityException unused) {
                            FastLogUtils.e("SecurityException");
                        }
                    }
                    FastLogUtils.i("FileUtil", " save the audio file and delete origin file " + isDeleted + " or media id " + deletedRows);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            WeakReference<Activity> weakReference = this.activityRef;
            if (weakReference != null) {
                // A collected Activity, or one of neither type, gets no callback.
                Activity activity = weakReference.get();
                if (activity instanceof AudioActivity) {
                    AudioActivity audioActivity = (AudioActivity) activity;
                    if (!TextUtils.isEmpty(this.outputPath)) {
                        // The target is turned into a Uri by AlbumUtils.getUri before it is
                        // delivered.
                        audioActivity.deliverResult(AlbumUtils.getUri(audioActivity, new File(this.outputPath)));
                    }
                } else if (activity instanceof CameraActivity) {
                    CameraActivity cameraActivity = (CameraActivity) activity;
                    cameraActivity.onFileSaved();
                }
            }
        }
    }

    /**
     * Returns the _data value of the first row matched by uri and the selection. It returns null
     * for a null uri, no rows, a null cursor or a SecurityException. The cursor is closed on every
     * path, and any other failure is rethrown after closing.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        if (uri == null) {
            return null;
        }
        String[] projection = {"_data"};
        String path = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                if (cursor != null) {
                    cursor.close();
                }
                return path;
            } else if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (SecurityException unused) {
            FastLogUtils.e("SecurityException");
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Returns a file path for uri, or null when it cannot be resolved; any Exception thrown while
     * resolving is caught and also gives null.
     */
    public static String getFilePathFromUri(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            Uri contentUri = null;
            // Document URIs are only recognised from API 19, where DocumentsContract appeared; on
            // older versions a content URI is queried directly.
            if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(activity, uri)) {
                if (isExternalStorageDocument(uri)) {
                    // For example, the id primary:Music/a.mp3 splits into primary and Music/a.mp3,
                    // giving the external storage directory plus /Music/a.mp3. Any other volume
                    // gives null, and an id without a colon throws and is caught.
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    if ("primary".equalsIgnoreCase(split[0])) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                    return null;
                } else if (isDownloadsDocument(uri)) {
                    // The document id must be numeric; otherwise Long.parseLong throws and the
                    // outer catch returns null.
                    return getDataColumn(activity, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(DocumentsContract.getDocumentId(uri))), null, null);
                } else {
                    if (isMediaDocument(uri)) {
                        // For an id such as audio:42, the audio table is queried with _id=? bound
                        // to 42.
                        String[] mediaParts = DocumentsContract.getDocumentId(uri).split(":");
                        String mediaType = mediaParts[0];
                        String selection = "_id=?";
                        if ("image".equals(mediaType)) {
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        } else if ("video".equals(mediaType)) {
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        } else if ("audio".equals(mediaType)) {
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        } else {
                            FastLogUtils.d(TAG, "Other cases.");
                            // An unknown media type leaves contentUri null, so null is returned
                            // just below.
                            selection = null;
                        }
                        if (contentUri == null) {
                            return null;
                        }
                        return getDataColumn(activity, contentUri, selection, new String[]{mediaParts[1]});
                    }
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                // Non-document content URIs are queried for _data directly.
                return getDataColumn(activity, uri, null, null);
            } else {
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    return uri.getPath();
                }
            }
            // Reached by document URIs from other authorities and by schemes other than content
            // and file.
            FastLogUtils.d(TAG, "Other cases.");
            return null;
        } catch (Exception unused) {
            FastLogUtils.d(TAG, "getFilePathFromUri Exception");
            return null;
        }
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * sourcePath is copied to targetPath, which is also the path delivered as the result.
     */
    public static void saveAudioFile(Activity activity, String sourcePath, String targetPath) {
        // A new task per call, since an AsyncTask instance runs only once; execute returns at once
        // and the copy happens off the UI thread.
        SaveAudioTask saveAudioTask = new SaveAudioTask(activity, targetPath);
        saveAudioTask.execute(new String[]{sourcePath, targetPath});
    }

    /**
     * Copies the bytes of sourcePath to targetPath; an empty or null sourcePath does nothing, and
     * an IOException is logged rather than thrown.
     */
    private static void copyFile(String sourcePath, String targetPath) {
        if (!TextUtils.isEmpty(sourcePath)) {
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                fileInputStream = new FileInputStream(sourcePath);
                // Creates targetPath, or truncates an existing file, before writing.
                fileOutputStream = new FileOutputStream(targetPath);
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    // read returns -1 only at end of file; each write uses just the count read, so
                    // a short last chunk is not padded.
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
            } catch (IOException e) {
                FastLogUtils.i(TAG, " save audio fail place one" + e.getMessage());
            } finally {
                // The streams are closed separately, output first, so a failure closing one still
                // lets the other close.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        FastLogUtils.i(TAG, " save audio fail place two" + e.getMessage());
                    }
                }
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        FastLogUtils.i(TAG, " save audio fail place three" + e.getMessage());
                    }
                }
            }
        }
    }
}
