/*
 * Downloads an rpk package over HTTP into a per-package folder, optionally splitting the work
 * between this downloader's main request and a MultiThreadDownloadWorker on its own thread. The
 * constructor resolves the target folder, which is the tmp folder or the regular one. In the
 * force-update case it first moves the regular folder aside as a backup, and it reads the stream
 * layout from SubPackageManager. download then starts the worker and the main request, and each
 * chunk of the main request goes to an RpkStreamProcessor. Three latches coordinate the threads:
 * finishLatch needs two counts before onDownloadComplete continues, while pathsLatch and
 * streamInfoLatch are released by their producers or by onError. Completion reports code 12
 * through the AnalyticsReporter; failures report 6, and a cancelled download rolls back to the
 * backup.
 */
package com.huawei.hbs2.framework.downloadinservice.streamdownload;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.AnalyticsReporter;
import com.huawei.fastapp.DownloadTask;
import com.huawei.fastapp.HbsLogger;
import com.huawei.fastapp.LoadProfiler;
import com.huawei.fastapp.SimpleDownloader;
import com.huawei.fastapp.SubPackageManager;
import com.huawei.fastapp.TraceCompat;
import com.huawei.fastapp.commons.adapter.AdapterRegistry;
import com.huawei.fastapp.commons.adapter.AppInstallChecker;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Response;

/**
 * StreamDownload
 *
 */
public class MultiThreadStreamDownload extends SimpleDownloader {
    private static final String TAG75 = "MultiThreadStreamDownload";
    private static final int ZERO_VALUE = 0;
    /**
     * Passed as the rpkSrc argument of every status report sent from this class.
     */
    private static final int NO_VALUE = -1;
    /**
     * Tmp downloads go to resource/fastappEngineTmp/update/<packageName>, regular ones to
     * resource/fastappEngine/<packageName>.
     */
    private static final String TMP_ROOT_DIR_NAME = "fastappEngineTmp";
    private static final String UPDATE_DIR_NAME = "update";
    private static final String TMP_DIR_NAME = "tmp";

    // path list of full rpk files
    List<String> pathList;
    // subPackage packageName list
    List<String> subPackages;

    // rpk file root path, the url passed to download
    String rootPath;

    // listener for async transfer path list to sync thread
    CountDownLatch pathsLatch = new CountDownLatch(1);
    // latch for async finish notification
    CountDownLatch finishLatch = new CountDownLatch(2);
    // latch for async message of first segment;
    CountDownLatch streamInfoLatch = new CountDownLatch(1);
    // downloadId
    String downloadId;
    private String packageName;
    private String appId;
    private String streamHash;
    private int firstOffset;
    private int firstLength;
    private int[] segmentOffsets;
    private AnalyticsReporter listener;
    private File appDir;
    private boolean useTmpDir;
    /**
     * Created on the first chunk in onDataRead and reused for every later chunk of the main
     * request.
     */
    private RpkStreamProcessor streamDownloader;
    /**
     * Assigned on the coworker thread inside download, so it stays null until that thread runs.
     */
    private MultiThreadDownloadWorker coworkerTask;
    private boolean forceUpdate = false;
    /**
     * True unless the stream info carries package info; onDataRead passes it to the processor, and
     * in single-thread mode onError releases finishLatch and streamInfoLatch itself.
     */
    private boolean singleThread = true;
    /**
     * Volatile because cancel and onError may set it on another thread than the one that checks it
     * after the finishLatch wait.
     */
    private volatile boolean cancelled;

    // app backup folder
    private File backupAppDir = null;

    /**
     * constructor of StreamDownload, called by Downloader
     *
     * @param listener AnalyticsReporter for reporting hiAnalytics
     * @param response response of HTTP request
     * @param task do StreamDownloadTask task
     * @param buffer buffer
     */
    public MultiThreadStreamDownload(@NonNull DownloadTask task, AnalyticsReporter listener, Response response,
        byte[] buffer) {
        super(response, buffer);
        // setMaxContentLength is a static call, so the task's limit is set on SimpleDownloader
        // rather than on this instance.
        SimpleDownloader.setMaxContentLength(task.getMaxContentLength());
        this.listener = listener;
        this.downloadId = task.downloadId;
        this.packageName = task.packageName;
        this.appId = task.appId;
        this.useTmpDir = task.useTmpDir;

        if (null != task.streamInfo) {
            this.streamHash = task.streamInfo.getHash();
            if (null != task.streamInfo.getPackageInfo()) {
                // A fresh single-thread executor is handed to SubPackageManager with the package
                // info; initStreamInfo then relies on packageName and streamHash, which are
                // assigned above.
                ExecutorService stPool = Executors.newSingleThreadExecutor();
                SubPackageManager.getInstance()
                    .addStreamPackage(stPool, task.streamInfo.getPackageInfo());
                initStreamInfo();
                singleThread = false;
            }
        }

        // if streamInfo null
        if (task.streamInfo == null || task.streamInfo.getPackageInfo() == null) {
            firstOffset = 0;
            firstLength = 0;
            segmentOffsets = null;
            // if segmentOffsets null, not use commwork download
            singleThread = true;
            HbsLogger.logWarn("the streamInfo is null");
        }

        // The tmp branch builds and creates the folder; the regular branch only resolves the path,
        // and creation happens at the end of the constructor.
        appDir = useTmpDir ? buildTmpDir(
                    task.context.getDir("resource", Context.MODE_PRIVATE), packageName, true, true)
                    : resolveAppDir(task.context, packageName);

        // in forceUpdate scene, stream download don't support tmpDir
        if (isForceUpdate(task.context)) {
            forceUpdate = true;
            backupAppDirFor(task.context);
        }

        // make rpk file dir
        if ((!appDir.exists() && !appDir.mkdirs())) {
            HbsLogger.logError("fail to create appDir in MultiThreadStreamDownload");
        }
    }

    /**
     * constructor of StreamDownload, called by Downloader
     *
     * @param listener AnalyticsReporter for reporting hiAnalytics
     * @param response response of HTTP request
     * @param task do StreamDownloadTask task
     * @param buffer buffer
     */
    public MultiThreadStreamDownload(@NonNull DownloadTask task, AnalyticsReporter listener, Response response,
        byte[] buffer, boolean isDefaultClient) {
        this(task, listener, response, buffer);
        this.useDefaultClient = isDefaultClient;
    }

    /**
     * Moves the current app folder to the backup location so a failed or cancelled download can be
     * rolled back. If creating the backup folder or renaming appDir onto it fails, any partial
     * backup is deleted and backupAppDir is left null, which makes download refuse to start.
     */
    private void backupAppDirFor(Context context) {
        // prepare app dir and check existance and backup app dir
        backupAppDir = resolveBackupDir(context, packageName);

        // make backup app dir
        if (!backupAppDir.exists() && !backupAppDir.mkdirs()) {
            HbsLogger.logError("fail to create appBackupDir in MultiThreadStreamDownload");
        } else {
            // move anyway
            if (appDir.renameTo(backupAppDir)) {
                // backup app dir ready, can support backup restoration
                return;
            }

            HbsLogger.logError("fail to rename appDir to appBackupDir in MultiThreadStreamDownload");
            deleteRecursively(backupAppDir);
        }

        // release
        backupAppDir = null;
    }

    /**
     * Deletes children depth-first before their parent, since File.delete only removes empty
     * folders; each failure is logged and the walk continues.
     */
    private static void deleteRecursively(File folder) {
        if (!folder.exists()) {
            return;
        }

        boolean deleteSuccess;

        if (folder.isDirectory()) {
            File[] files = folder.listFiles();

            if (files != null) {
                for (File file : files) {
                    deleteRecursively(file);
                }
            }

            deleteSuccess = folder.delete();
            if (!deleteSuccess) {
                HbsLogger.logError("fail to delete dir in deleteRpkFile period");
            }
        } else {
            if (folder.exists()) {
                deleteSuccess = folder.delete();
                if (!deleteSuccess) {
                    HbsLogger.logError("fail to delete file in deleteRpkFile period");
                }
            } else {
                HbsLogger.logError("deleteRpkFile !isDirectory !file.exists");
            }
        }
    }

    /**
     * Resolves resource/fastappEngineBackup/<packageName>; if the canonical path cannot be read,
     * the path stays empty and the result is a relative File.
     */
    private static File buildBackupDir(File resDir, String packageName) {
        String parentPath = "";
        try {
            parentPath = resDir.getCanonicalPath()
                    + File.separator + "fastappEngineBackup"
                    + File.separator + packageName;
        } catch (IOException e) {
            HbsLogger.logError("getAbsoluteBackupDir---getCanonicalPath IOException");
        }

        return new File(parentPath);
    }

    /**
     * Resolves resource/fastappEngine/<packageName>, or the fastappEngine root itself when
     * packageName is empty; an IOException leaves a path relative to the working folder.
     */
    private static File buildAppDir(File resDir, String packageName) {
        String parentPath = "";
        try {
            parentPath = resDir.getCanonicalPath() + File.separator + "fastappEngine" + File.separator;
        } catch (IOException e) {
            HbsLogger.logError("getAbsoluteDir---getCanonicalPath IOException");
        }

        if (!TextUtils.isEmpty(packageName)) {
            parentPath = parentPath + packageName;
        }

        return new File(parentPath);
    }

    /**
     * isUpdate chooses the update or tmp subfolder under fastappEngineTmp, and needCreate makes
     * the folder exist before returning; a failed mkdirs is only logged.
     */
    private static File buildTmpDir(File resDir, String packageName, boolean needCreate, boolean isUpdate) {
        String parentPath = "";
        File appDir;
        if (isUpdate) {
            try {
                parentPath = resDir.getCanonicalPath()
                    + File.separator + TMP_ROOT_DIR_NAME
                    + File.separator + UPDATE_DIR_NAME + File.separator;
            } catch (IOException e) {
                HbsLogger.logError("getAbsoluteTmpDir---getCanonicalPath IOException--isUpdate = true");
            }

            if (!TextUtils.isEmpty(packageName)) {
                parentPath = parentPath + packageName;
            }
        } else {
            try {
                parentPath = resDir.getCanonicalPath()
                    + File.separator + TMP_ROOT_DIR_NAME
                    + File.separator + TMP_DIR_NAME
                    + File.separator;
            } catch (IOException e) {
                HbsLogger.logError("getAbsoluteTmpDir---getCanonicalPath IOException---isUpdate = false");
            }

            if (!TextUtils.isEmpty(packageName)) {
                parentPath = parentPath + packageName;
            }
        }

        appDir = new File(parentPath);

        if (needCreate) {
            if (!appDir.exists() && !appDir.mkdirs()) {
                HbsLogger.logError("create res file failure");
            }
        }
        return appDir;
    }

    private static File resolveBackupDir(Context context, String packageName) {
        return buildBackupDir(context.getDir("resource", Context.MODE_PRIVATE), packageName);
    }

    private static File resolveAppDir(Context context, String packageName) {
        return buildAppDir(context.getDir("resource", Context.MODE_PRIVATE), packageName);
    }

    /**
     * Reads the layout array from SubPackageManager for this package and hash: element 0 goes to
     * firstOffset, element 1 to firstLength, and any further elements to segmentOffsets.
     */
    private void initStreamInfo() {
        int[] subLength = SubPackageManager.getInstance().getSubPackageSize(packageName, streamHash);
        this.firstOffset = subLength[0];
        this.firstLength = subLength[1];

        // if firstLength is 0, The firstPart download is complete
        if (firstOffset == 0 && firstLength == 0) {
            segmentOffsets = null;
            streamInfoLatch.countDown();
            finishLatch.countDown();
        } else {
            // For example {10, 20, 30, 40} gives firstOffset 10, firstLength 20 and segmentOffsets
            // {30, 40}; with only two elements there are no further segments.
            if (subLength.length > 2) {
                this.segmentOffsets = new int[subLength.length - 2];
                System.arraycopy(subLength, 2, segmentOffsets, 0, subLength.length - 2);
            } else {
                segmentOffsets = null;
            }
        }

    }

    // restore app backup
    private void restoreAppBackup() {
        // Acts only in force update: appDir is recreated if needed and the backup folder is
        // renamed back onto it; without appDir or a backup the restore is abandoned with a log.
        if (forceUpdate) {
            HbsLogger.logWarn("fail to force update, restore backup file");

            // restore backup if possible
            if (appDir == null || !(appDir.exists() || appDir.mkdirs())) {
                HbsLogger.logError("fail to restore backup file due to app dir create failed");
                return;
            }

            if (backupAppDir == null || !backupAppDir.exists()) {
                HbsLogger.logError("fail to restore backup file due to app backup dir not exists");
                return;
            }

            if (!backupAppDir.renameTo(appDir)) {
                HbsLogger.logError("fail to restore backup file due to app backup dir fail to rename");
            }
        }
    }

    /**
     * public static void restoreBackup
     *
     * @param context context
     * @param packageName packageName
     * @param checkBlock checkBlock
     */
    public static void restoreBackup(Context context, String packageName, boolean checkBlock) {
        // Works without an instance: only when checkBlock is set and a backup exists is the app
        // folder wiped, recreated and replaced by the backup, which is then deleted on success.
        File backupAppDir = resolveBackupDir(context, packageName);
        File appDir = resolveAppDir(context, packageName);
        if (checkBlock && backupAppDir.exists()) {
            deleteRecursively(appDir);
            boolean appDirCreateSuccess = appDir.mkdirs();
            if (!(appDirCreateSuccess && backupAppDir.renameTo(appDir))) {
                HbsLogger.logError("fail to restore app backup file");
            } else {
                HbsLogger.logWarn("restore app backup file success");
                deleteRecursively(backupAppDir);
            }
        }
    }

    // check if need to force update, when app blocked,No protection required
    private boolean isForceUpdate(Context context) {
        if (TextUtils.isEmpty(packageName)) {
            HbsLogger.logWarn("packageName is empty, need not check update");
            return false;
        }
        AppInstallChecker appInstallChecker = AdapterRegistry.getChecker();
        if (appInstallChecker != null && appInstallChecker.isAppBlocked(context, packageName)) {
            HbsLogger.logWarn("This is not forceUpdate scene, it has multi threads download this rpk");
            return false;
        }

        // Force update needs an existing, non-empty app folder; the listing comes from appDir,
        // which the constructor sets before calling this.
        File file = resolveAppDir(context, packageName);
        // stream update
        String[] localFiles;
        boolean hasLocalRpk = (file.exists() && file.isDirectory() && null != (localFiles = appDir.list())
            && localFiles.length > 0);
        if (!hasLocalRpk) {
            HbsLogger.logWarn("This is forceUpdate scene, but miss the local rpk files");
        }
        // Tmp downloads never force-update, even when local rpk files exist.
        return hasLocalRpk && !useTmpDir;
    }

    /**
     * Called only on the success path of onDownloadComplete, once the backup is no longer needed.
     */
    private void deleteBackup() {
        if (forceUpdate && backupAppDir != null) {
            deleteRecursively(backupAppDir);
        }
    }

    /**
     * stream download cancel method
     */
    public void cancel() {
        // The flag is set before reporting, so onDownloadComplete sees it after its latch wait and
        // rolls back instead of reporting success.
        cancelled = true;
        SubPackageManager.getInstance().onFailure(packageName);
        notifyStatus(6, null, NO_VALUE, null);
    }

    /**
     * The list is stored before the count-down, so a thread released from pathsLatch sees it.
     */
    void onPathsReceived(List<String> pathList) {
        this.pathList = pathList;
        if (pathsLatch != null) {
            pathsLatch.countDown();
        }
    }

    /**
     * Synchronized because reports can come from the download thread, the coworker's
     * uncaught-exception handler and cancel. The end time is stamped even with no listener, and
     * the folder's canonical path is sent, or null if it cannot be read.
     */
    synchronized void notifyStatus(int errCode, String errMsg, int rpkSrc, String hashcode) {
        LoadProfiler.getInstance().downloadEndTime = System.currentTimeMillis();
        if (listener != null) {
            String absolutePath = null;
            try {
                absolutePath = appDir.getCanonicalPath();
            } catch (IOException e) {
                HbsLogger.logError("get file path error");
            }
            listener.reportDetail(appId, errCode, errMsg, rpkSrc, hashcode, absolutePath);
        }
    }

    /**
     * Same as notifyStatus, but sends a list of package names in place of a single hash.
     */
    synchronized void notifyStatusWithList(int errCode, String errMsg, int rpkSrc, List<String> pathList) {
        LoadProfiler.getInstance().downloadEndTime = System.currentTimeMillis();
        if (listener != null) {
            String absolutePath = null;
            try {
                absolutePath = appDir.getCanonicalPath();
            } catch (IOException e) {
                HbsLogger.logError("get file path error");
            }
            listener.reportBatch(appId, errCode, errMsg, rpkSrc, pathList, absolutePath);
        }
    }

    public void setAppDir(File appDir) {
        this.appDir = appDir;
    }

    /**
     * Read by onDataRead on each chunk and by onError to decide which latches it releases.
     */
    public void setSingleThread(boolean singleThread) {
        this.singleThread = singleThread;
    }

    // 下载成功和回调除此方法外，还有onError方法
    @Override
    protected void onDownloadComplete() {
        TraceCompat.beginSection("Stream afterDownloadFinished");
        super.onDownloadComplete();
        // This thread counts down its own share and then blocks until the second count arrives, so
        // success is reported only after both halves are done; an interrupt ends the wait early
        // and is only logged.
        if (finishLatch != null) {
            finishLatch.countDown();
            try {
                finishLatch.await();
            } catch (InterruptedException ie) {
                HbsLogger.logError("fail to countDownLatch in afterDownloadFinished: " + ie.getMessage());
            }

            // A cancel during the wait discards the partial download and restores the previous
            // version.
            if (cancelled) {
                deleteRecursively(appDir);
                restoreAppBackup();
                TraceCompat.endSection();
                return;
            }
        }

        // more than one subpackage: report them as a list
        if (subPackages != null && subPackages.size() > 1) {
            // More than one sub-package is reported as a batch; otherwise the downloadId goes in
            // the hashcode slot.
            notifyStatusWithList(12, null, NO_VALUE, subPackages);
        } else {
            notifyStatus(12, null, NO_VALUE, downloadId);
        }

        deleteBackup();
        TraceCompat.endSection();
    }

    @Override
    protected int onDataRead(byte[] output, int size) {
        super.onDataRead(output, size);
        // Built with the current appDir, so a setAppDir call before the first chunk still takes
        // effect.
        if (streamDownloader == null) {
            streamDownloader = new RpkStreamProcessor(packageName, appDir, streamHash, listener, this);
        }

        // Each chunk is processed as the main stream from offset 0, and the processor's return
        // value goes back to SimpleDownloader.
        return streamDownloader.processChunkInternal(output, size, RpkStreamProcessor.ProcessType.PROCESS_MAIN, ZERO_VALUE,
            singleThread);
    }

    @Override
    protected void onResponseReceived(Response response) {
        TraceCompat.beginSection("Stream processResponse");
        // Records when the response arrived, the counterpart of the start time set in download.
        LoadProfiler.getInstance().downloadResponseTime = System.currentTimeMillis();
        super.onResponseReceived(response);
        TraceCompat.endSection();
    }

    @Override
    public void processDownloadException(String errorMsg) {
        FastLogUtils.eF(TAG75,"processDownLoadException in MultiThreadStreamDownload: " + errorMsg);
        notifyStatus(6, null, NO_VALUE, null);
    }

    @Override
    protected void onError() {
        // The flag is set first so that a waiting onDownloadComplete rolls back; pathsLatch is
        // always released so waiters stop even if no path list arrived.
        cancelled = true;
        SubPackageManager.getInstance().onFailure(packageName);
        notifyStatus(6, null, NO_VALUE, null);

        if (pathsLatch != null) {
            pathsLatch.countDown();
        }

        // In single-thread mode this releases one finishLatch count and streamInfoLatch; otherwise
        // those counts are left to the other parties.
        if (singleThread) {
            if (finishLatch != null) {
                finishLatch.countDown();
            }

            if (streamInfoLatch != null) {
                streamInfoLatch.countDown();
            }
        }
    }

    @Override
    public void download(final String url) {
        // The constructor only logs a failed mkdirs, so a missing folder is caught here and
        // reported as a failure before any request.
        if (!appDir.exists()) {
            HbsLogger.logError("fail to prepare app dir in MultiThreadStreamDownload");
            notifyStatus(6, null, NO_VALUE, null);
            return;
        }

        // In force update the old files were moved to the backup; without that backup a failure
        // could not be rolled back, so the download is refused.
        if (forceUpdate && (null == backupAppDir || !backupAppDir.exists())) {
            HbsLogger.logError("fail to prepare app backup dir in MultiThreadStreamDownload in force update");
            notifyStatus(6, null, NO_VALUE, null);
            return;
        }
        // The url is recorded with SubPackageManager and kept in rootPath before this package's
        // earlier sub-package records are cleared.
        SubPackageManager.getInstance().setPackageUrl(packageName, url);
        rootPath = url;
        LoadProfiler.getInstance().downloadStartTime = System.currentTimeMillis();

        // 清除subpackages相关信息
        SubPackageManager.getInstance().clearSubPackages(packageName);

        Map<String, String> headers = new HashMap<>();

        // 创建第一段线程下载第一段
        if (firstLength > 0 && !TextUtils.isEmpty(streamHash)) {
            // Limits the main request to the first segment, for example firstLength 4096 gives
            // bytes=0-4095, while the worker gets the offsets. With firstLength 0 or no hash, the
            // header map stays empty and the whole file comes through the main request.
            headers.put("Range", "bytes=" + 0 + "-" + (firstLength - 1));
            Thread workThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    coworkerTask = new MultiThreadDownloadWorker(MultiThreadStreamDownload.this
                            , appDir, listener, packageName, firstLength,
                            firstOffset, segmentOffsets, streamHash);
                    coworkerTask.download(url);
                }
            });
            workThread.setName("coworkerThread");
            // An exception escaping the worker is reported as a failure instead of ending the
            // thread with no report.
            workThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    FastLogUtils.eF(TAG75,"coworkerThread UncaughtExceptionHandler throwable:" + e.getMessage());
                    notifyStatus(6, null, NO_VALUE, null);
                }
            });
            workThread.start();
        }

        // Starts the main request after the worker thread, with the Range header if one was set.
        super.downloadWithHeaders(url, headers);
    }
}
