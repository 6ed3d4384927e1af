/*
 * Describes one package as read from JSON (package_name, name, hash, subpackage) and tracks the
 * download state of each of its sub-packages. Each SubPackage gives its index, offset and length
 * inside the whole package plus the paths it holds. buildIndex must run after setSubPackages,
 * because every lookup by sub-package name goes through the map it fills. registerListener,
 * updateProgress and cancelPending share one callback and a list of waiting names under a static
 * lock, and turn progress values into progress, start and failure notifications. getRangeInfo maps
 * a path to the sub-package where a range download must begin.
 */
package com.huawei.hbs2.framework.downloadinservice.streamdownload;

import com.huawei.fastapp.SubPackageManager;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hbs2.framework.log.Logger;

import hbs.subpackage.updater.SubpackageUpdaterListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 安装包类，该对象用于描述安装包对象，数据结构为package有多个subPackage，一个subPackage有多个path
 *
 */
public class DownloadPackage {
    /**
     * Returned by the name lookups when the sub-package is unknown; it is the same -2 that
     * SubPackage.progress uses for a failed download.
     */
    private static final int INVALID_VALUE = -2;

    private static final int RANGE_HEADER_LENGTH = 2;

    /**
     * Static, so it is shared by every DownloadPackage instance; it guards only the reads and the
     * one-time write of SubPackage.source.
     */
    private static final Object sourceLock;

    /**
     * Static and shared across instances; it guards callback, activeNames and progress updates,
     * and the callbacks run while it is held.
     */
    private static final Object stateLock;

    private String packageName;

    private String name;

    private String hash;

    private List<SubPackage> subPackages;

    /**
     * Sub-package names whose registered listener is still waiting; a name leaves when
     * updateProgress sees 100 or -2, or when cancelPending clears the list.
     */
    private List<String> activeNames;

    /**
     * Filled only by buildIndex; until then it is empty and every name lookup fails.
     */
    private Map<String, SubPackage> subPackageMap;

    /**
     * A single listener for the whole package: each registerListener call replaces it, so
     * notifications for every waiting name go to the most recent listener.
     */
    private SubpackageUpdaterListener callback;

    private List<String> paths;

    private ExecutorService executor;

    private String savePath;

    /**
     * startOffset and startIndex are written by getRangeInfo and keep their values between calls.
     */
    private int startOffset;

    private int startIndex;

    static {
        sourceLock = new Object();
        stateLock = new Object();
    }

    /**
     * subPackages, paths, executor and savePath stay null until their setters run.
     */
    public DownloadPackage() {
        this.activeNames = new ArrayList<>();
        this.subPackageMap = new HashMap<>();
        this.startOffset = 0;
        this.startIndex = 0;
    }

    /*
     * 判断是否有相关子包
     * */
    private boolean hasSubPackage(String subPackageName) {
        // Null or empty names are rejected before the map is consulted.
        return !TextUtils.isEmpty(subPackageName) && this.subPackageMap.containsKey(subPackageName);
    }

    /**
     * 使用该方法对packageName设置,key为"package_name"
     *
     * @param packageName 需要设置的文件的package
     *
     */
    @JSONField(name = "package_name")
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 使用该方法对name进行设置，key值为name
     *
     * @param name 需要设置的name
     *
     */
    @JSONField(name = "name")
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 使用该方法设置hash，key值为hash
     *
     * @param hash 需要设置的hash值
     *
     */
    @JSONField(name = "hash")
    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * 获取subPackageList，key值为“subpackage”， 该方法可获取所有的subPackage，数据类型为SubPackage类型的List
     *
     * @return subPackageList，该List中存储了所有的subPackage数据
     *
     */
    @JSONField(name = "subpackage")
    public List<SubPackage> getSubPackages() {
        return this.subPackages;
    }

    /**
     * 通知所有已注册的子包下载失败，并清空注册列表
     */
    public void cancelPending() {
        // Each waiting name gets onFailure when a callback is set; a RemoteException on one name
        // is logged and the loop goes on, and the list is cleared even when there is no callback.
        synchronized (stateLock) {
            for (String name : this.activeNames) {
                if (!TextUtils.isEmpty(name) && this.callback != null) {
                    try {
                        this.callback.onFailure(name);
                    } catch (RemoteException remoteException) {
                        Logger.error("unexpected exception");
                    }
                }
            }
            this.activeNames.clear();
        }
    }

    /**
     * 获取子包下载的回调
     *
     * @return callback
     *
     */
    public SubpackageUpdaterListener getCallback() {
        synchronized (stateLock) {
            return this.callback;
        }
    }

    /**
     * 获取SubPackage文件长度
     *
     * @param name 需要查看的子包名
     *
     * @return 返回name的文件长度，子包不存在时返回-2
     *
     */
    public int getSubPackageLength(String name) {
        if (!hasSubPackage(name)) {
            return -2;
        }
        return this.subPackageMap.get(name).length;
    }

    /**
     * 获取SubPackage文件保存的目录
     *
     * @return 返回SubPackage文件保存的目录
     *
     */
    public String getSavePath() {
        return this.savePath;
    }

    /**
     * 获取Package的packageName
     *
     * @return 返回Package中存储的packageName
     *
     */
    @JSONField(name = "package_name")
    public String getPackageName() {
        return this.packageName;
    }

    /**
     * 获取Package中存储的name
     *
     * @return 返回Package中的name字段值
     *
     */
    @JSONField(name = "name")
    public String getName() {
        return this.name;
    }

    /**
     * 获取Package的hash值
     *
     * @return 返回Package存储的hash值
     *
     */
    @JSONField(name = "hash")
    public String getHash() {
        return this.hash;
    }

    /**
     * 获取Range信息
     *
     * @param name 需要查找的path
     *
     * @return rangeInfo，前两位为起始子包的index和offset，其后为从该子包起各子包的长度
     *
     */
    public int[] getRangeInfo(String name) {
        // Walks the sub-packages in list order, looking for the first one whose pathList contains
        // name.
        List<Integer> list = new ArrayList<>();
        if (this.subPackages != null) {
            boolean enable = false;
            for (SubPackage subPackage : this.subPackages) {
                // Once a match has been found, later sub-packages skip the path search and only
                // contribute their lengths.
                if (!(subPackage.pathList == null || enable)) {
                    for (String path : subPackage.pathList) {
                        if (path.equals(name)) {
                            // A path in the sub-package with index 0 returns only the two start
                            // slots and no lengths.
                            if (subPackage.index == 0) {
                                int startOffset = 0;
                                this.startOffset = startOffset;
                                int startIndex = 0;
                                this.startIndex = startIndex;
                                return new int[] {startIndex, startOffset};
                            } else {
                                this.startIndex = subPackage.index;
                                this.startOffset = subPackage.offset;
                                enable = true;
                            }
                        }
                    }
                }
                // Runs after the path search, so the matched sub-package's own length is the first
                // one added.
                if (enable) {
                    list.add(subPackage.length);
                }
            }
        }

        // Example: sub-packages with indices 0, 1, 2, lengths 300, 200, 100 and name in index 1 at
        // offset 300 give {1, 300, 200, 100}; if no path matches, the two slots hold whatever
        // startIndex and startOffset were last set to.
        int[] rangeInfo = new int[list.size() + 2];
        rangeInfo[0] = this.startIndex;
        rangeInfo[1] = this.startOffset;
        for (int j = 2; j < list.size() + 2; j++) {
            rangeInfo[j] = list.get(j - 2);
        }
        return rangeInfo;
    }

    /**
     * 设置savePath，保存的目录
     *
     * @param savePath 需要设置的dir
     *
     */
    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /**
     * 获取Packge的执行者，用于开启线程
     *
     * @return 返回存储的执行者
     *
     */
    public ExecutorService getExecutor() {
        return this.executor;
    }

    /**
     * 设置subPackageList，该方法用于设置Package中的所有subPackage，数据类型为List<SubPackage>
     *
     * @param list 需要设置的subPackageList
     *
     */
    @JSONField(name = "subpackage")
    public void setSubPackages(List<SubPackage> list) {
        this.subPackages = list;
    }

    /**
     * 设置paths
     *
     * @param list 需设置的paths列表
     *
     */
    public void setPaths(List<String> list) {
        this.paths = list;
    }

    /**
     * 以子包的packageName构建索引，便于查找
     *
     */
    public void buildIndex() {
        // Throws NullPointerException if setSubPackages has not supplied a list; when two
        // sub-packages share a packageName, the later one replaces the earlier.
        for (SubPackage subPackage : this.subPackages) {
            this.subPackageMap.put(subPackage.packageName, subPackage);
        }
    }

    /**
     * 更新安装包下载进度
     *
     * @param name 需要更新的name
     *
     * @param progress 需要更新的progress，用于更新该name对应的subPackage
     *
     * @param current 当前下载进度
     *
     * @param total 当前下载总进度
     *
     */
    public void updateProgress(String name, int progress, int current, int total) {
        // Stores the new progress, then notifies only if a listener is set and the name is
        // waiting.
        synchronized (stateLock) {
            if (!hasSubPackage(name)) {
                return;
            }

            // Stored even with no listener, so a later registerListener sees the finished or
            // failed state.
            this.subPackageMap.get(name).progress = progress;
            if (this.callback != null && this.activeNames.contains(name)) {
                try {
                    this.callback.onProgress(name, progress, current, total);

                    // -2 and 100 are terminal: after onFailure or onStart the name is removed, so
                    // it gets no further notifications.
                    if (-2 == progress) {
                        this.callback.onFailure(name);
                        this.activeNames.remove(name);
                    } else if (100 == progress) {
                        // Completion is reported through onStart once the sub-package reaches 100.
                        this.callback.onStart(name);
                        this.activeNames.remove(name);
                    } else {
                        Logger.debug("update progress of subpackage downloading");
                    }
                } catch (RemoteException remoteException) {
                    Logger.error("unexpected exception");
                }
            }
        }
    }

    /*
     * 获取Offset信息
     * */
    public int getSubPackageOffset(String name) {
        // Unlike getSubPackageSource, this read takes no lock.
        if (!hasSubPackage(name)) {
            return INVALID_VALUE;
        }
        return this.subPackageMap.get(name).offset;
    }

    /**
     * 获取某个子包的来源
     *
     * @param name 需要查看的子包name
     *
     * @return 返回该子包的来源，子包不存在时返回-2
     *
     */
    public int getSubPackageSource(String name) {
        synchronized (sourceLock) {
            if (!hasSubPackage(name)) {
                return INVALID_VALUE;
            }
            return this.subPackageMap.get(name).source;
        }
    }

    /**
     * 注册子包下载进度的通知，必要时启动该子包的下载
     *
     * @param name 需要注册的name
     *
     * @param callback 回调对象，提供各种回调函数用于通信，该参数不可为空
     *
     */
    public void registerListener(String name, SubpackageUpdaterListener callback) {
        // Acts according to the stored progress: an unknown name fails at once, a failed download
        // (-2) is restarted, a finished one (100) is reported at once, and anything else is just
        // tracked.
        synchronized (stateLock) {
            this.callback = callback;
            try {
                if (!hasSubPackage(name)) {
                    // callback must be non-null here, or the call throws NullPointerException.
                    callback.onFailure(name);
                } else {
                    int progress = this.subPackageMap.get(name).progress;
                    // Only a failed sub-package is started here; a sub-package at its initial
                    // progress of 0 is only registered.
                    if (-2 == progress) {
                        int offset = this.subPackageMap.get(name).offset;

                        int length = this.subPackageMap.get(name).length;
                        // If savePath, offset, length or executor is missing, the method returns
                        // without tracking the name, so the listener hears nothing more about it.
                        if (!TextUtils.isEmpty(this.savePath)
                               && -2 != offset && -2 != length && null != this.executor) {
                            SubPackageManager.getInstance().downloadSubPackage(
                                    this.packageName, name, offset, length, this.savePath,
                                    this.executor);
                        } else {
                            return;
                        }
                    } else if (100 == progress) {
                        // Already finished: notified immediately and not added to activeNames.
                        callback.onStart(name);
                        return;
                    } else {
                        Logger.debug("register progress listener");
                    }

                    // Restarted and in-progress sub-packages are tracked so that updateProgress
                    // forwards their progress.
                    this.activeNames.add(name);
                }
            } catch (RemoteException remoteException) {
                Logger.error("unexpected exception");
            }
        }
    }

    /**
     * 设置SubPackage的Source，只能设置一次
     *
     * @param name 需要更改的subPackage的name，请确保name为已存在的subPackage
     *
     * @param source 需要设置的来源
     *
     */
    public boolean setSubPackageSource(String name, int source) {
        // Succeeds only once per sub-package; a second call, or an unknown name, logs an error and
        // returns false.
        synchronized (sourceLock) {
            if (!hasSubPackage(name)) {
                Logger.error("invalid subPackageName");
                return false;
            } else if (this.subPackageMap.get(name).source != -1) {
                Logger.error("source already set");
                return false;
            }
            this.subPackageMap.get(name).source = source;
            return true;
        }
    }

    /**
     * 通过下标获取路径
     *
     * @param index 需要获取的path的下标，请确定index在合理范围内
     *
     * @return 返回paths中存储的路径信息
     *
     */
    public String getPath(int index) {
        // Returns null while paths is unset; an index outside the list is left to List.get.
        if (null == this.paths) {
            return null;
        }
        return this.paths.get(index);
    }

    /**
     * 设置Executor
     *
     * @param executor 需要设置的Executor
     *
     */
    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * Package可设置SubPackage列表，每个SubPackage都有一个packageName，并可对应多个path
     *
     */
    public static class SubPackage {

        String packageName;

        List<String> pathList;

        /**
         * index, offset and length place this sub-package inside the whole package; getRangeInfo
         * reads index, offset and length, and registerListener passes offset and length to the
         * download.
         */
        int index;

        int offset;

        int length;

        boolean standalone = false;

        // 子包来源，-1表示尚未设置
        int source = -1;

        // 用来标识该SubPackage最近一次下载的百分比进度,-2表示该次下载失败
        int progress = 0;

        /**
         * 使用该方法对pathList进行设置，用于设置该subPackage含有的path值，类型为一定数量的String类型，使用List存储
         *
         * @param list 设置的pathList
         *
         */
        @JSONField(name = "path_list")
        public void setPathList(List<String> list) {
            this.pathList = list;
        }

        /**
         * 获取index值，用于表示该subPackage在package中的index
         *
         * @return 返回SubPackage中存储的index
         *
         */
        @JSONField(name = "index")
        public int getIndex() {
            return this.index;
        }

        /**
         * 获取length值，用于表示该subPackage在package中占用的长度
         *
         * @return 返回SubPackage中存储的length
         *
         */
        @JSONField(name = "length")
        public int getLength() {
            return this.length;
        }

        /**
         * 获取offset，用于表示该subPackage在package中的起始位置
         *
         * @return 返回SubPackage中存储的offset
         *
         */
        @JSONField(name = "offset")
        public int getOffset() {
            return this.offset;
        }

        /**
         * 获取每个subPackage的packageName
         *
         * @return 该SubPackage的packageName
         *
         */
        @JSONField(name = "package_name")
        public String getPackageName() {
            return this.packageName;
        }

        /**
         * 获取SubPackage的standalone
         *
         * @return 返回SubPackage中standalone
         *
         */
        @JSONField(name = "standalone")
        public boolean isStandalone() {
            return this.standalone;
        }

        /**
         * 获取SubPackage的Path列表
         *
         * @return 返回String类型的List
         *
         */
        @JSONField(name = "path_list")
        public List<String> getPathList() {
            return this.pathList;
        }

        /**
         * 使用该方法对length进行设置，设置了此subPackage的length值，类型为整型
         *
         * @param length 此次设置的Length
         *
         */
        @JSONField(name = "length")
        public void setLength(int length) {
            this.length = length;
        }

        /**
         * 使用该方法设置SubPackage的offset值，此处设置的含义为该SubPackage在Package中的偏移量
         *
         * @param offset 设置SubPackage的offset值
         *
         */
        @JSONField(name = "offset")
        public void setOffset(int offset) {
            this.offset = offset;
        }

        /**
         * 使用该方法设置该SubPackage在Package中的index
         *
         * @param index 此处设置此SubPackage的index信息
         *
         */
        @JSONField(name = "index")
        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * 使用该方法设置该SubPackage的package
         *
         * @param packageName 需要为该SubPackage设置的package
         *
         */
        @JSONField(name = "package_name")
        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        /**
         * 使用该方法设置standalone值
         *
         * @param standalone 设置SubPackage的standalone值
         *
         */
        @JSONField(name = "standalone")
        public void setStandalone(boolean standalone) {
            this.standalone = standalone;
        }
    }
 }
