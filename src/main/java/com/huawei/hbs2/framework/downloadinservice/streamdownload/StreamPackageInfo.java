/*
 * Holds the JSON description of a streamed package and tracks the download state of each
 * sub-package. fastjson fills the fields through the annotated setters, and indexSubPackages must
 * run afterwards for any name-keyed lookup to find anything. requestSubPackage may start a
 * download through SubPackageManager and queues the name as pending. updateSubPackageProgress then
 * sends the listener's onProgress, onStart and onError for pending names, and notifyPendingErrors
 * fails all that remain. updateLock guards the listener, progress and pending list, while
 * sourceLock guards each sub-package's source.
 */
package com.huawei.hbs2.framework.downloadinservice.streamdownload;

import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.fastapp.HbsLogger;
import com.huawei.fastapp.SubPackageManager;
import com.huawei.fastapp.SubpackageUpdaterListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * stream download Json Bean
 *
 */
public class StreamPackageInfo {

    /**
     * Returned by lookups for unknown names, and also used as a progress value: requestSubPackage
     * starts a download on it and updateSubPackageProgress treats it as failure.
     */
    private static final int ERROR_CODE = -2;
    /**
     * Guards listener, pendingPackages and each sub-package's progress so callbacks and progress
     * updates do not interleave.
     */
    private final static Object updateLock = new Object();
    private final static Object sourceLock = new Object();

    private static final int STATUS_FLAG = 2;
    private String name;
    private String hash;
    private String packageName;
    private List<SubPackage> subPackages;
    private List<String> pathList;
    private ExecutorService executor;
    private SubpackageUpdaterListener listener;
    private List<String> pendingPackages = new ArrayList<>();
    private Map<String, SubPackage> subPackageMap = new HashMap<>();
    private String savePath;
    /**
     * Result of the last match in getStreamInfo; kept between calls, so a name that is not found
     * returns the values of the previous search.
     */
    private int resultOffset = 0;
    private int resultIndex = 0;


    /**
     * Checks only subPackageMap, so every name-based method treats the name as missing until
     * indexSubPackages has run.
     */
    private boolean hasSubPackage(String name) {
        return !TextUtils.isEmpty(name) && subPackageMap.containsKey(name);
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * the path of index-th full package
     *
     * @param index
     *            index / pkg count
     * @return path / null
     */
    public String getPathAt(int index) {
        // Null until setPathList is called; an index out of range throws from List.get.
        if (null == pathList) {
            return null;
        }
        return pathList.get(index);
    }

    @JSONField(name = "hash")
    public String getHash() {
        return hash;
    }

    /**
     * 返回subPackage的index, offset, 以及该subPackage及其后各subPackage的length
     *
     * @param name
     *            subPackage name
     * @return 一维int数组index, offset, length...
     */
    public int[] getStreamInfo(String name) {
        // Walks sub-packages in list order for the first whose path list contains name, then
        // appends the length of that package and of every later one. With index 1 at offset 100
        // and length 50, and index 2 with length 30, a name in index 1 yields {1, 100, 50, 30}.
        ArrayList<Integer> streamInfo = new ArrayList<>();
        boolean find = false;
        if (null != subPackages) {
            for (SubPackage pkg : subPackages) {
                if (null != pkg.getPathList() && !find) {
                    for (String subName : pkg.getPathList()) {
                        if (subName.equals(name)) {

                            // 记录当前找到的字段
                            if (pkg.getIndex() == 0) {
                                // A match in an index-0 package returns {0, 0} at once and resets
                                // the stored fields.
                                resultOffset = 0;
                                resultIndex = 0;
                                return new int[]{0, 0};
                            } else {
                                resultIndex = pkg.getIndex();
                                resultOffset = pkg.getOffset();
                                find = true;
                            }
                        }
                    }
                }

                // Once find is set, later path lists are not searched again, but each later
                // package still contributes its length.
                if (find) {
                    streamInfo.add(pkg.getLength());
                }
            }
        }

        int[] info = new int[2 + streamInfo.size()];
        info[0] = resultIndex;
        info[1] = resultOffset;


        for (int i = 2; i < streamInfo.size() + 2; i++) {
            info[i] = streamInfo.get(i - 2);
        }

        return info;
    }

    public SubpackageUpdaterListener getListener() {
        synchronized (updateLock) {
            return listener;
        }
    }

    @JSONField(name = "name")
    public String getName() {
        return name;
    }

    @JSONField(name = "package_name")
    public String getPackageName() {
        return packageName;
    }

    /**
     * Both getters return -2 for unknown names, the value requestSubPackage checks offset and
     * length against before starting a download.
     */
    public int getSubPackageLength(String name) {
        return !hasSubPackage(name) ? ERROR_CODE : subPackageMap.get(name).length;
    }

    public int getSubPackageOffset(String name) {
        return !hasSubPackage(name) ? ERROR_CODE : subPackageMap.get(name).offset;
    }

    /**
     * Read under sourceLock to pair with the write-once setter; -1 means no source has been set
     * yet.
     */
    public int getSubPackageSource(String name) {
        synchronized (sourceLock) {
            return !hasSubPackage(name) ? ERROR_CODE : subPackageMap.get(name).source;
        }
    }

    @JSONField(name = "subpackage")
    public List<SubPackage> getSubPackages() {
        return subPackages;
    }

    public String getSavePath() {
        return savePath;
    }

    /**
     * Must follow deserialization; a null subPackages list throws here, and a duplicate package
     * name keeps the later entry.
     */
    public void indexSubPackages() {
        for (SubPackage subPackage : subPackages) {
            subPackageMap.put(subPackage.packageName, subPackage);
        }
    }

    /**
     * Fails every queued request through the current listener and empties the queue; a
     * RemoteException skips only that one callback.
     */
    public void notifyPendingErrors() {
        synchronized (updateLock) {
            for (String pendingRequest : pendingPackages) {
                if (!TextUtils.isEmpty(pendingRequest) && (listener != null)) {
                    try {
                        listener.onError(pendingRequest);
                    } catch (RemoteException e) {
                        HbsLogger.logError("unexpected exception");
                    }
                }
            }

            pendingPackages.clear();
        }
    }

    /**
     * Replaces the stored listener with this caller's. Unknown names get onError at once;
     * otherwise progress -2 starts a download, 100 sends onStart immediately, and any other value
     * waits for progress updates.
     */
    public void requestSubPackage(String name, SubpackageUpdaterListener listener) {
        synchronized (updateLock) {
            this.listener = listener;

            try {
                if (!hasSubPackage(name)) {
                    listener.onError(name);
                } else {
                    int status = subPackageMap.get(name).progress;
                    if (status == ERROR_CODE) {
                        // start download
                        int offset = subPackageMap.get(name).offset;
                        int length = subPackageMap.get(name).length;
                        // Without a save path, a known offset and length, or an executor, the
                        // request returns with no callback and is not queued.
                        if (TextUtils.isEmpty(savePath) || offset == ERROR_CODE || length == ERROR_CODE
                            || executor == null) {
                            return;
                        }
                        SubPackageManager.getInstance()
                            .downloadSubPackage(packageName, name, offset, length, savePath, executor);
                    } else if (status == 100) {
                        // Already finished, so the name is not queued.
                        listener.onStart(name);
                        return;
                    } else {
                        // This includes the initial progress 0, so a sub-package never marked -2
                        // is not started by this call.
                        HbsLogger.logDebug("register progress listener");
                    }

                    // Queued so that updateSubPackageProgress or notifyPendingErrors later
                    // delivers its result.
                    pendingPackages.add(name);
                }
            } catch (RemoteException e) {
                HbsLogger.logError("unexpected exception");
            }
        }
    }

    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * set the full package path list
     *
     * @param list
     *            path list
     */
    public void setPathList(List<String> list) {
        pathList = list;
    }

    @JSONField(name = "hash")
    public void setHash(String hash) {
        this.hash = hash;
    }

    @JSONField(name = "name")
    public void setName(String name) {
        this.name = name;
    }

    @JSONField(name = "package_name")
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Write-once: returns false for unknown names or when a source other than -1 is already
     * stored.
     */
    public boolean setSubPackageSource(String name, int source) {
        synchronized (sourceLock) {
            if (!hasSubPackage(name)) {
                HbsLogger.logError("invalid subPackageName");
                return false;
            } else if (subPackageMap.get(name).source != -1) {
                HbsLogger.logError("source already set");
                return false;
            }

            subPackageMap.get(name).source = source;
            return true;
        }
    }

    @JSONField(name = "subpackage")
    public void setSubPackages(List<SubPackage> subPackages) {
        this.subPackages = subPackages;
    }

    public void setSavePath(String path) {
        savePath = path;
    }

    /**
     * Progress is stored for every known name, but callbacks go only to pending names: 100 sends
     * onStart and -2 sends onError, each after onProgress, and either one removes the name from
     * the queue.
     */
    public void updateSubPackageProgress(String name, int progress, int total, int loaded) {
        synchronized (updateLock) {
            if (!hasSubPackage(name)) {
                return;
            }

            subPackageMap.get(name).progress = progress;
            if (listener != null) {
                if (pendingPackages.contains(name)) {
                    try {
                        listener.onProgress(name, progress, total, loaded);
                        if (progress == 100) {
                            listener.onStart(name);
                            pendingPackages.remove(name);
                        } else if (progress == ERROR_CODE) {
                            listener.onError(name);
                            pendingPackages.remove(name);
                        } else {
                            HbsLogger.logDebug("update progress of subpackage downloading");
                        }
                    } catch (RemoteException e) {
                        HbsLogger.logError("unexpected exception");
                    }
                }
            }
        }

    }

    /**
     * One entry of the subpackage JSON array: offset and length locate it in the stream, index 0
     * makes getStreamInfo return {0, 0}, and source and progress are runtime state not mapped from
     * JSON.
     */
    public static class SubPackage {
        String packageName;
        int offset;
        int length;
        int index;
        List<String> paths;
        boolean standalone = false;

        /**
         * source of the subpackage, -1 while not set
         */
        int source = -1;

        /**
         * download progress of the subpackage, 100 when finished, -2 on error
         */
        int progress = 0;

        @JSONField(name = "index")
        public int getIndex() {
            return index;
        }

        @JSONField(name = "length")
        public int getLength() {
            return length;
        }

        @JSONField(name = "offset")
        public int getOffset() {
            return offset;
        }

        @JSONField(name = "package_name")
        public String getPackageName() {
            return packageName;
        }

        @JSONField(name = "path_list")
        public List<String> getPathList() {
            return paths;
        }

        @JSONField(name = "standalone")
        public boolean isStandalone() {
            return standalone;
        }

        @JSONField(name = "index")
        public void setIndex(int index) {
            this.index = index;
        }

        @JSONField(name = "length")
        public void setLength(int length) {
            this.length = length;
        }

        @JSONField(name = "offset")
        public void setOffset(int offset) {
            this.offset = offset;
        }

        @JSONField(name = "package_name")
        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        @JSONField(name = "path_list")
        public void setPathList(List<String> pathList) {
            this.paths = pathList;
        }

        @JSONField(name = "standalone")
        public void setStandalone(boolean standalone) {
            this.standalone = standalone;
        }
    }
}
