/*
 * Loads album folders for one media kind in the background and marks previously selected files as
 * checked. doInBackground picks the loader call from the source code, then compares each selected
 * file with the files of the first returned folder using equals, checking and collecting every
 * match. The folders and the matched files travel in an AlbumLoadResult to onPostExecute, which
 * runs on the UI thread and passes both lists to the callback. An unknown source code makes the
 * result null, so the callback is not called.
 */
package com.huawei.fastapp;

import android.os.AsyncTask;

import com.huawei.fastapp.album.AlbumFile;
import com.huawei.fastapp.album.AlbumFolder;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumLoadTask extends AsyncTask<Void, Void, AlbumLoadTask.AlbumLoadResult> {
    private static final String TAG = "NullActivity";
    private int source;
    private List<AlbumFile> selectedFiles;
    private AlbumLoader folderProvider;
    private AlbumLoadCallback callback;

    public AlbumLoadTask(int sourceType, List<AlbumFile> selectedFile,
                         AlbumLoader albumFileLoader, AlbumLoadCallback albumCallback) {
        source = sourceType;
        selectedFiles = selectedFile;
        folderProvider = albumFileLoader;
        callback = albumCallback;
    }

    @Override
    protected AlbumLoadResult doInBackground(Void... arg) {
        ArrayList<AlbumFolder> albumFolders;
        // Source codes 0, 1 and 2 choose the image, video or combined folder query; any other
        // value logs and returns null.
        switch (source) {
            case 0:

                albumFolders = folderProvider.getImageFolders();
                break;

            case 1:

                albumFolders = folderProvider.getVideoFolders();
                break;

            case 2:

                albumFolders = folderProvider.getImageAndVideoFolders();
                break;

            default:
                FastLogUtils.d(TAG, "This should not be the case.");
                return null;
        }

        ArrayList<AlbumFile> albumFiles = new ArrayList<>();

        // With a null or empty selection nothing is checked and the callback gets an empty,
        // non-null file list.
        if (selectedFiles != null && !selectedFiles.isEmpty()) {
            // Only the first folder is searched; a selected file is added once for each equal
            // entry, so duplicates in either list give duplicate results.
            List<AlbumFile> targetFiles = albumFolders.get(0).getFiles();
            for (AlbumFile selectedFile : selectedFiles) {
                for (int i = 0; i < targetFiles.size(); i++) {
                    AlbumFile matchedFile = targetFiles.get(i);
                    if (selectedFile.equals(matchedFile)) {
                        matchedFile.setChecked(true);
                        albumFiles.add(matchedFile);
                    }
                }
            }
        }
        AlbumLoadResult result = new AlbumLoadResult();
        result.folders = albumFolders;
        result.files = albumFiles;
        return result;
    }

    @Override
    protected void onPostExecute(AlbumLoadResult result) {
        // Null only comes from the default branch of doInBackground.
        if (result != null) {
            callback.onAlbumsLoaded(result.folders, result.files);
        }
    }

    /**
     * Its private fields are still readable by the enclosing task because the class is nested.
     */
    static class AlbumLoadResult {
        private ArrayList<AlbumFolder> folders;
        private ArrayList<AlbumFile> files;
    }

    public interface AlbumLoadCallback {
        void onAlbumsLoaded(ArrayList<AlbumFolder> albumFolders, ArrayList<AlbumFile> albumFiles);
    }
}
