/*
 * Downloads app packages on a lazily created pool of six threads. download detects the package
 * type of a task's URL, then hands the task to a multi-threaded stream download, a remote file
 * download or a local file download. If detection fails, it rebuilds the URL against a direct IP
 * taken from a JSON download config and detects once more, reporting a failure event when that
 * also fails. The config helpers and the cache-directory check stand alone. shutdown waits briefly
 * for the pool before dropping it, so a later download creates a new one.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.hbs2.framework.downloadinservice.streamdownload.MultiThreadStreamDownload;
import com.taobao.weex.WXSDKManager;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

/**
 * 资源下载处理
 *
 */
public class RpkDownloadManager {
    private static final String TAG = "DownloadManager";

    //仅保留所需线程数
    private static final int THREAD_COUNT = 6;

    //关闭线程池时的等待时长
    private static final long TIMEOUT_MS = 50;

    /**
     * Volatile so a thread that skips the lock in getInstance never sees a partly built instance.
     */
    private static volatile RpkDownloadManager instance;

    //用于实例的线程安全初始化
    private static final Object INSTANCE_LOCK = new Object();

    /**
     * Null until the first execute and again after shutdownExecutor.
     */
    private ExecutorService executor;

    private RpkDownloadManager() {
    }

    private void execute(@Nullable Runnable command)  {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(THREAD_COUNT);
        }
        // A null command only makes sure the pool exists.
        if (command != null) {
            executor.execute(command);
        }
    }

    final String getDirectIpUrl(String url) {
        FastLogUtils.iF(TAG, "getDirectIpUrl");
        IFastAppWhiteList mFastAppWhiteList = WXSDKManager.getInstance().getmFastAppWhiteList();
        if (mFastAppWhiteList != null) {
            String config = mFastAppWhiteList.getCustomKeyDownloadConfig();
            if (TextUtils.isEmpty(config)) {
                FastLogUtils.iF(TAG, "get directDownloadConfig fail");
                return "";
            }
            JSONObject configJson = JSON.parseObject(config);
            String directIP = "";
            String directHost = "";
            if (!Objects.isNull(configJson)) {
                directIP = configJson.getString("directIP");
                directHost = configJson.getString("directHost");
            }
            if (TextUtils.isEmpty(directIP) || TextUtils.isEmpty(directHost)) {
                FastLogUtils.iF(TAG, "getDirectIpUrl fail");
                return "";
            }

            try {
                URI serverUri = new URI(url);
                URI directServerUri = new URI("https", null, directIP, 443, null, null, null);
                FastLogUtils.iF(TAG, "getDirectIpUrl success");
                // The raw path, query and fragment are kept as escaped in the source url.
                return directServerUri.toString() + (serverUri.getRawPath() == null ? "" : serverUri.getRawPath())
                        + (serverUri.getRawQuery() == null ? "" : "?" + serverUri.getRawQuery())
                        + (serverUri.getRawFragment() == null ? "" : "#" + serverUri.getRawFragment());
            } catch (URISyntaxException e) {
                FastLogUtils.eF(TAG, "getDirectIpUrl URISyntaxException");
                return "";
            }
        }
        return "";
    }

    /**
     * 通过双重检查锁定获取RpkDownloadManager的实例。
     */
    public static RpkDownloadManager getInstance() {
        if (instance == null) {
            synchronized (INSTANCE_LOCK) {
                if (instance == null) {
                    instance = new RpkDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * True only for an existing directory at cacheDir that lists at least one entry; filesDir is
     * checked only for being non-empty, and a failed listing counts as empty.
     */
    public static boolean isValidCacheDir(String cacheDir, String filesDir) {
        if (TextUtils.isEmpty(cacheDir) || TextUtils.isEmpty(filesDir)) {
            HbsLogger.logWarn("cache or cert is null");
            return false;
        }
        File cacheGlobalFile = new File(cacheDir);
        String[] fileList = null;
        boolean exists = cacheGlobalFile.exists() && cacheGlobalFile.isDirectory();
        if (exists) {
            fileList = cacheGlobalFile.list();
        }

        return exists && fileList != null && fileList.length > 0;
    }

    private void shutdownExecutor() {
        if (executor == null) {
            return;
        }

        executor.shutdown();

        try {
            // Gives running tasks 50 ms to finish, then interrupts them and waits another 50 ms
            // before only logging.
            if (!executor.awaitTermination(TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                executor.shutdownNow();
                if (!executor.awaitTermination(TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                    HbsLogger.logWarn("DownLoadManager ExecutorService did not terminate");
                }
            }
        } catch (InterruptedException ex) {
            executor.shutdownNow();
            HbsLogger.logWarn("shutdownExecutorServices: InterruptedException:");
        }
        // Cleared on every path, including an interrupted wait, so execute builds a new pool next
        // time.
        executor = null;
    }

    /**
     * Unlike getDirectIpUrl, returns whatever the config holds for directHost: null when the key
     * is absent, and empty when there is no white-list or config.
     */
    public String getDirectHost() {
        IFastAppWhiteList mFastAppWhiteList = WXSDKManager.getInstance().getmFastAppWhiteList();
        String directHost = "";
        if (mFastAppWhiteList != null) {
            String config = mFastAppWhiteList.getCustomKeyDownloadConfig();
            if (TextUtils.isEmpty(config)) {
                FastLogUtils.iF(TAG, "getDirectHost directDownloadConfig fail");
                return "";
            }
            JSONObject configJson = JSON.parseObject(config);
            if (!Objects.isNull(configJson)) {
                directHost = configJson.getString("directHost");
            }

            FastLogUtils.iF(TAG, "getDirectHost");
        }
        return directHost;
    }

    /**
     * 异步下载，按检测到的包类型选择下载方式；检测失败时改用直连IP地址重试一次。
     */
    public void download(@NonNull final DownloadTask task, final AnalyticsReporter reporter) {
        execute(new Runnable() {
            @Override
            public void run() {
                // Stays 0 unless the task has stream info with a package and a non-empty hash;
                // then element 1 of that hash's stream info is used.
                int packageId = 0;
                if (task.streamInfo != null && task.streamInfo.getPackageInfo() != null
                        && !TextUtils.isEmpty(task.streamInfo.getHash())) {
                    packageId = task.streamInfo.getPackageInfo().getStreamInfo(task.streamInfo.getHash())[1];
                }
                // Effectively final copy so the retry callback can capture it.
                final int finalPackageId = packageId;
                RpkTypeDetector detector = new RpkTypeDetector();
                // The first detection passes true for the third argument and the retry passes
                // false.
                detector.detectType(task.url, packageId, true,
                        new RpkTypeCallback() {
                            @Override
                            public void onTypeDetected(StreamType type, Response response, byte[] headerBytes) {
                                FastLogUtils.iF(TAG, "download type is " + type);
                                boolean isRemote = RpkTypeDetector.isRemoteUrl(task.url);
                                // Detection counts as failed for a remote URL that got no
                                // response, or for an UNKNOWN type; a local URL goes on even with
                                // a null response.
                                if ((isRemote && response == null) || StreamType.UNKNOWN.equals(type)) {
                                    FastLogUtils.iF(TAG, "fail detect rpk type");
                                    String directIP = getDirectIpUrl(task.url);
                                    if (TextUtils.isEmpty(directIP)) {
                                        FastLogUtils.iF(TAG, "directIpUrl null ");
                                        // No direct IP is available, so event 6 is reported
                                        // without data and nothing is downloaded.
                                        reporter.reportEvent(task.appId, 6, null);
                                        return;
                                    }
                                    // The task now carries the direct URL, so the retry, its
                                    // remote check and every downloader below use it.
                                    task.url = directIP;
                                    RpkTypeDetector detector = new RpkTypeDetector();
                                    detector.detectType(directIP, finalPackageId, false,
                                            new RpkTypeCallback() {
                                                @Override
                                                public void onTypeDetected(StreamType detectedType,
                                                    Response detectedResponse, byte[] detectedHeaderBytes) {
                                                    FastLogUtils.iF(TAG, "download type is " + detectedType);
                                                    boolean isRemote = RpkTypeDetector.isRemoteUrl(task.url);
                                                    if ((isRemote && detectedResponse == null)
                                                        || StreamType.UNKNOWN.equals(detectedType)) {
                                                        FastLogUtils.eF(TAG, "directIpUrl fail detect rpk type ");
                                                        reporter.reportEvent(task.appId, 6, null);
                                                        return;
                                                    }
                                                    FastLogUtils.iF(TAG, "directIpUrl download begin ");
                                                    if (StreamType.STREAM.equals(detectedType)) {
                                                        // The direct-IP stream download passes false here,
                                                        // while the first attempt uses the four-argument
                                                        // constructor.
                                                        boolean isUseCdn = false;
                                                        MultiThreadStreamDownload streamDownload =
                                                            new MultiThreadStreamDownload(task, reporter,
                                                                detectedResponse, detectedHeaderBytes, isUseCdn);
                                                        streamDownload.download(task.url);
                                                    } else if (StreamType.NORMAL.equals(detectedType) && isRemote) {
                                                        FileDownloadHelper.downloadFile(task,
                                                            detectedResponse, detectedHeaderBytes, reporter);
                                                    } else if (StreamType.NORMAL.equals(detectedType) && !isRemote) {
                                                        FileDownloadHelper.downloadLocalFile(task, reporter);
                                                    } else {
                                                        HbsLogger.logDebug("DetectedRpkType UNKNOWN");
                                                    }
                                                }
                                            });
                                    // Ends this callback so the first detection's result does not
                                    // start a download once the retry is under way.
                                    return;
                                }
                                FastLogUtils.iF(TAG, "normal download begin ");
                                // STREAM goes to the multi-threaded download and NORMAL to a
                                // remote or local file download by URL kind; any other type, null
                                // included, is only logged.
                                if (StreamType.STREAM.equals(type)) {
                                    MultiThreadStreamDownload streamDownload =
                                        new MultiThreadStreamDownload(task, reporter, response, headerBytes);
                                    streamDownload.download(task.url);
                                } else if (StreamType.NORMAL.equals(type) && isRemote) {
                                    FileDownloadHelper.downloadFile(task, response, headerBytes, reporter);
                                } else if (StreamType.NORMAL.equals(type) && !isRemote) {
                                    FileDownloadHelper.downloadLocalFile(task, reporter);
                                } else {
                                    HbsLogger.logDebug("DetectedRpkType UNKNOWN");
                                }
                            }
                        });
            }
        });
    }

    /**
     * Stops the pool; the manager itself stays usable and recreates the pool on the next download.
     */
    public void shutdown() {
        shutdownExecutor();
    }
}
