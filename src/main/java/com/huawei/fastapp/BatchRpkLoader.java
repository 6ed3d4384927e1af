/*
 * Loads each .rpk or .rpks file found in the external storage "rpks" directory, one after another,
 * through RpkLoader. When the batch ends it reports how many loads finished and which files
 * failed. load resolves the file list, resets the index and starts the first load. Each onLoaded
 * callback then advances currentIndex and starts the next path, so files load strictly in
 * sequence. Files that are not rpk files, and loads reported as unsuccessful, both end up in
 * failedFiles.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Batch RPK loader
 */
public class BatchRpkLoader {
    private static final String TAG = "BatchLoadRpk";
    private static final String RPK_DIR = "/sdcard/rpks/";
    private static volatile BatchRpkLoader instance;
    private Context context;
    private RpkLoader.Listener loadListener;
    private int currentIndex = 0;
    private List<String> rpkPaths;
    private List<String> failedFiles = new ArrayList<>();

    private BatchRpkLoader() {
    }

    public static BatchRpkLoader getInstance() {
        if (instance == null) {
            instance = new BatchRpkLoader();
        }
        return instance;
    }

    private boolean isRpkFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.endsWith(".rpk") || path.endsWith(".rpks");
    }

    private void loadRpk(String url) {
        FastLogUtils.i(TAG, "loadNextRpk");
        new RpkLoader(context).load(url, loadListener);
    }

    private List<String> resolveRpkFiles() {
        FastLogUtils.i(TAG, "resolveRpk--->");
        List<String> paths = new ArrayList<>();
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            FastLogUtils.e(TAG, "sdcard not mounted");
            return paths;
        }
        String rpkPath = FileUriUtils.getCanonicalPathOrNull(Environment.getExternalStorageDirectory()) + File.separator + "rpks";
        List<File> fileList = FileListUtils.listFiles(new File(rpkPath), false);
        if (fileList != null) {
            for (File item : fileList) {
                String path = FileUriUtils.getCanonicalPathOrNull(item);
                FastLogUtils.d(TAG, "file path:" + path);
                if (isRpkFile(path)) {
                    paths.add("file://" + path);
                } else {
                    // Entries that are not rpk files are counted as failures by file name before
                    // any loading starts.
                    failedFiles.add(item.getName());
                }
            }
        }
        return paths;
    }

    public void load(Context context, LoadCallback callback) {
        this.context = context;
        // The list must be cleared before resolveRpkFiles runs, because that call already appends
        // names to it for this batch.
        failedFiles.clear();
        loadListener = new RpkLoader.Listener() {
            @Override
            public void onLoaded(String path, boolean success) {
                // currentIndex counts finished loads. With 3 paths, the third onLoaded makes it 3,
                // size 3 is not greater, so the callback fires with count 3.
                ++currentIndex;
                if (!success) {
                    File file = new File(path);
                    failedFiles.add(file.getName());
                }
                if (rpkPaths != null && rpkPaths.size() > currentIndex) {
                    String next = rpkPaths.get(currentIndex);
                    loadRpk(next);
                } else if (callback != null) {
                    callback.onComplete(currentIndex, failedFiles);
                }
            }
        };

        rpkPaths = resolveRpkFiles();
        currentIndex = 0;
        // With no rpk files, the callback fires at once with count 0 and any names already
        // collected as failures.
        if (rpkPaths.size() == 0) {
            if (callback != null) {
                callback.onComplete(currentIndex, failedFiles);
            }
            return;
        }
        loadRpk(rpkPaths.get(currentIndex));
    }

    public interface LoadCallback {
        void onComplete(int count, List<String> failedFiles);
    }
}
