/*
 * Loads an app package and opens its first page for a loader activity. load() resets the shared
 * latches and queues a LoadTask on a single worker thread. The task finds app info in the
 * installed-app cache, a preloaded directory or a remote download, then checks the engine version
 * and certificate expiry, picks the start page and reports each step through LoadCallback.
 * informSubPackage receives download results on another thread, stores the latest MediaResource
 * and counts down the latches the worker blocks on, so the worker only goes on once the data it
 * needs has arrived. Along the way the class writes installed-app records, process history and
 * recent-use cards to the database and sends startup statistics, while static helpers resolve page
 * URIs against PageRouter.
 */
package com.huawei.fastapp.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.RpkAppInfo;
import com.huawei.fastapp.StartupStatBean;
import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.AppLinkHandler;
import com.huawei.fastapp.AppManager;
import com.huawei.fastapp.AppProcessInfo;
import com.huawei.fastapp.AppProcessRecord;
import com.huawei.fastapp.AppProcessSource;
import com.huawei.fastapp.AppRecord;
import com.huawei.fastapp.AppUtils;
import com.huawei.fastapp.IconBitmapUtils;
import com.huawei.fastapp.CertParser;
import com.huawei.fastapp.CertUtils;
import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.DownloadInfo;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.FastAppHolder;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.FileListUtils;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.GradeRestrictionArgs;
import com.huawei.fastapp.LoadProfiler;
import com.huawei.fastapp.MediaResource;
import com.huawei.fastapp.NamedIndexItem;
import com.huawei.fastapp.app.task.NamedThreadFactory;
import com.huawei.fastapp.NetworkTypeUtil;
import com.huawei.fastapp.InstalledAppRecord;
import com.huawei.fastapp.PageDisplayConfig;
import com.huawei.fastapp.RoutePageInfo;
import com.huawei.fastapp.PageUtils;
import com.huawei.fastapp.PathValidator;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RpkFileUtils;
import com.huawei.fastapp.utils.PathUtils;
import com.huawei.fastapp.RpkInfo;
import com.huawei.fastapp.RpkInfoManager;
import com.huawei.fastapp.RpkRecord;
import com.huawei.fastapp.ShareInfoResponse;
import com.huawei.fastapp.ShortcutUtils;
import com.huawei.fastapp.StartUpRecorder;
import com.huawei.fastapp.WebViewSubpackageManager;
import com.huawei.fastapp.ThreadPoolManager;
import com.huawei.fastapp.UnitInfo;
import com.huawei.fastapp.ZipUtils;
import com.huawei.fastapp.app.bi.MaintainDataReporter;
import com.huawei.fastapp.app.bi.OperationDataReporter;
import com.huawei.fastapp.app.bi.PpsEventReporterUtils;
import com.huawei.fastapp.app.checkrpkupdate.CheckRpkUpdateManager;
import com.huawei.fastapp.app.checkrpkupdate.RpkUpdateChecker;
import com.huawei.fastapp.app.checkrpkupdate.RpkUpdateRequester;
import com.huawei.fastapp.utils.AppFileUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.DeviceInfoUtil2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.hbs2.framework.downloadinservice.streamdownload.MultiThreadStreamDownload;
import com.huawei.quickapp.QuickAppManager;
import com.huawei.quickapp.init.AppEventListener;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.Trace;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RpkLoader {
    private static final String LOG_TAG = "Loader";

    private static final String ROUTER_LOG_TAG = "RouterModule";

    private static final int RETRY_COUNT = 1;
    private static final int MODE_ENABLED = 1;
    private static final int MODE_DISABLED = 0;

    /**
     * Two fixed icon-file hashes. When the hash computed for an icon file equals either of them,
     * insertInstalledApp leaves the stored icon as it is, and storeInstalledAppInfo only fills a
     * stored icon that is still empty.
     */
    public static final String KNOWN_HASH_FIRST =
            "3e7decba4386a4223f876d81263acc87fd5b36cd178b4283c00f6d5f9a9b7";

    public static final String KNOWN_HASH_SECOND =
            "6d2c298cb450dba46b8384d778a75873f170c7bf8f9d1d4990721589d93b2";

    /**
     * Open statuses checked by isFailureStatus. Once reportStartupStat has been given one of
     * these, it drops later reports. The set holds failure outcomes as well as end states such as
     * renderSuccess and backToGround.
     */
    private static final List<String> FAILURE_STATUSES = new ArrayList<String>() {
        {
            this.add("queryDetailFail");
            this.add("queryNoData");
            this.add("gradeRestriction");
            this.add("downloadFail");
            this.add("cancelOpen");
            this.add("installCheckCertFail");
            this.add("installCheckFileFail");
            this.add("pageNotFound");
            this.add("renderCommonError");
            this.add("renderSuccess");
            this.add("backToGround");
        }
    };

    /**
     * informSubPackage releases this latch when the main download reports a result.
     * waitRpkDownloadResult blocks on it only while no response has arrived. resetLatches creates
     * it again with count 1 for each load.
     */
    private volatile CountDownLatch hbsDownloadLatch;

    /**
     * A stream-kind subpackage releases this latch, and awaitMissResource waits on it for stream
     * downloads before calling onReady. If the signal arrives while the latch is null,
     * resourceReady is set instead, so the wait is skipped.
     */
    private volatile CountDownLatch missResourceLatch;

    /**
     * Released together with missResourceLatch by a stream-kind subpackage. awaitWebappResource
     * waits on it only for apps whose scene is webapp.
     */
    private volatile CountDownLatch missWebappLatch;

    /**
     * Set by prepareApp and by checkAndLoadPage. insertInstalledApp copies its name and icon into
     * installedItem and hands it to appInfoListener.
     */
    private RpkAppInfo currentApp;

    /**
     * Set from prepareApp, or from the first app passed to updateTemplateRecords. storeRecentUse
     * takes its name for a card of the same package.
     */
    private RpkAppInfo lastApp;

    /**
     * reportStartupStat sets this to the value the reported bean returns from getPackageName, and
     * each later StartupStatBean receives it. reportRender skips the render report while it equals
     * cancelOpen.
     */
    public String openStatus = "";

    /**
     * loadFromCache sets this to local when it opens from the cache, and queryAppInfo sets it to
     * download. It goes into every startup report and into StartUpRecorder.setOpenType.
     */
    public String loadSource = "";

    /**
     * Whether report action or not.
     */
    private boolean reportDisabled;

    /**
     * Single-use listener set by prepareApp. insertInstalledApp calls it once, after the record is
     * written, and then clears it.
     */
    private volatile AppInfoListener appInfoListener;

    /**
     * Record built by storeInstalledAppInfo and written by insertInstalledApp. insertInstalledApp
     * does nothing while this is null.
     */
    private AppUsageInfo installedItem;

    /**
     * These two are set when informSubPackage signals before the matching latch exists, so the
     * waiting code skips its await. resourceReady covers subpackage resources and finishDownloaded
     * covers the whole download.
     */
    private boolean resourceReady = false;
    private boolean finishDownloaded = false;
    /**
     * Marks that prepareAppInfo returned null because a grade check refused the app. run reports
     * this and stops without a failure callback.
     */
    private boolean gradeRestricted = false;

    /**
     * informSubPackage releases this latch on code 12, the finish-download result. storeAppInfo
     * waits on it for stream downloads, and awaitSubpackages waits on it when the start page lies
     * outside the main package.
     */
    private volatile CountDownLatch finishDownloadLatch;

    private ExecutorService loadExecutor;

    /**
     * notifyPreloadFinished reports through this callback when code 12 or an unknown failure code
     * arrives.
     */
    private BaseLoaderActivity.PageMissCallback progressCallback;

    /**
     * handleUpdateStatus calls this and finishCallback, in that order, when an incoming
     * MediaResource returns true from isLive. The normal download handling is skipped in that
     * case.
     */
    private RpkUpdateChecker.RpkUpdateResult updateCallback;

    private RpkUpdateListener finishCallback;

    /**
     * An app at or above this level falls back to the error page when a page cannot be resolved; a
     * lower level falls back to the default page. loadPage and getStartPage both use this rule,
     * and a host that is not available also selects the error page.
     */
    private static int lowPlatformVersion = 1060;
    /**
     * Value stored in the app's flags. It becomes 1 when the certificate-expiry prompt is skipped
     * or accepted, and loadFromCache restores it from the installed record.
     */
    private int gradeLevel = 0;
    /**
     * Set by informSubPackage for an unknown result code and cleared by resetLatches. While set,
     * storeAppInfo refuses to store, the success notice in notifyPreloadFinished is suppressed,
     * and loadPage checks that page files exist.
     */
    private volatile boolean loadFailed = false;
    /**
     * Latest MediaResource from informSubPackage, shared with the worker thread. resetLatches and
     * checkAndLoadPage set it back to null, and null means no download result has arrived yet for
     * the current load.
     */
    private volatile MediaResource downloadResponse;

    /**
     * One core thread, one maximum thread and an unbounded queue, so LoadTask instances run one at
     * a time on a single named thread in the order they were submitted. A second load waits until
     * the first task returns. load() counts down the old latches first, so a task still blocked in
     * an await can finish.
     */
    public RpkLoader() {
        loadExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("Loader", "Loader"),
                new ThreadPoolExecutor.CallerRunsPolicy());
    }

    /**
     * Receives currentApp once insertInstalledApp has written the installed record.
     */
    interface AppInfoListener {
        void onAppInfoReady(RpkAppInfo appInfo);
    }

    /**
     * Called from handleUpdateStatus for a live MediaResource, after the update result callback.
     */
    public interface RpkUpdateListener {
        void onRpkUpdate();
    }

    /**
     * Load callback.
     */
    public interface LoadCallback {
        /**
         * Call back when the app info has been stored.
         *
         * @param appInfo AppInfo
         */
        void onAppInfoStored(RpkAppInfo appInfo);

        /**
         * Call back when loading is done.
         */
        void onReady();

        /**
         * Call back when page is loaded
         *
         * @param pageInfo page info
         * @param appInfo app info
         */
        void onPageLoaded(RoutePageInfo pageInfo, RpkAppInfo appInfo);

        /**
         * when the url is updated, run the callback method.
         *
         * @param rpkUrl rpkUrl is string.
         * @param iconUrl iconUrl is string.
         * @param certificate the certificate.
         * @return -1 on failure.
         */
        int onUpdateNeeded(String rpkUrl, String iconUrl, String certificate);

        /**
         * Call back when details are queried from remote
         */
        void onQueryStart();

        /**
         * Call back when load failed
         *
         * @param statusCode  is failed code.
         * @param certficate  is certficate.
         * @param errorMsg is error message.
         */
        void onLoadFailed(int statusCode, Object certficate, String errorMsg);

        /**
         * Call back when rpk is checked.
         *
         * @param checkResults rpk check results.
         */
        void onCertificateChecked(Boolean checkResults);

        /**
         * Call back when signature is updated
         *
         * @param signature signature's hash code.
         */
        void onSignatureUpdated(String signature);

        /**
         * Call back when download is started.
         *
         * @param iconUrl the icon url.
         * @param uri the url of the app.
         */
        void onDownloadStarted(String iconUrl, String uri);

        /**
         * Call back when certificate is updated
         *
         * @param certificate certificate's hash code.
         */
        void onCertificateUpdated(String certificate);

        /**
         * Call back when the page is to be rendered.
         *
         * @param config is render page content.
         * @param appType the type of the app
         */
        void onRenderReady(PageDisplayConfig config, String appType);
    }

    /**
     * A null or empty status is not terminal. Otherwise exact, case-sensitive membership in
     * FAILURE_STATUSES decides.
     */
    public static boolean isFailureStatus(String status) {
        if (TextUtils.isEmpty(status)) {
            return false;
        }
        return FAILURE_STATUSES.contains(status);
    }

    /**
     * Reads the installed-app record for a package from the database. Returns null for a null
     * context or an empty package name, and also when no record exists.
     */
    private static AppUsageInfo queryInstallItem(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        FastAppDBManager dataManager = new FastAppDBManager(context);
        AppUsageInfo installedItem = dataManager.getInstalledAppInfo(packageName);
        FastLogUtils.d(LOG_TAG,
                "queryRpkInstallItem pkgName=" + packageName + " result is null == "
                        + (installedItem == null));
        return installedItem;
    }

    /**
     * Rewrites the current installedItem for prepareApp. It passes false, so no activation report
     * is sent even for a first insert.
     */
    private void reloadInstalledApp(Context context) {
        insertInstalledApp(context, false);
    }

    /**
     * Refreshes installedItem from currentApp, writes it to the installed-app table, refreshes the
     * app order and fires the one-shot appInfoListener. Nothing happens while either installedItem
     * or currentApp is null.
     */
    private void insertInstalledApp(Context context, boolean isPpsInsert) {
        if (installedItem == null || currentApp == null) {
            return;
        }
        List<AppUsageInfo> infoList = new ArrayList<>();
        if (installedItem.getPackageName() != null) {
            // Name and icon are copied only when the record belongs to the same package as
            // currentApp.
            if (installedItem.getPackageName().equals(currentApp.getAppPath())) {
                installedItem.setAppName(currentApp.getAppName());
                if (currentApp.getCertHash() != null) {
                    // Joins the app directory and the value from getCertHash without doubling the
                    // separator. Example: with appId /data/app/pkg, both icon.png and /icon.png
                    // give /data/app/pkg/icon.png.
                    String iconRelPath = currentApp.getAppId() + File.separator + currentApp.getCertHash();
                    if (currentApp.getCertHash().startsWith(File.separator)) {
                        iconRelPath = currentApp.getAppId() + currentApp.getCertHash();
                    }
                    Bitmap bitmap = null;
                    // bitmap can not be recycle here
                    try {
                        bitmap = BitmapFactory.decodeFile(FileUriUtils.getCanonicalPathOrNull(new File(iconRelPath)));
                    } catch (OutOfMemoryError e) {
                        // we wont crash the program
                        FastLogUtils.e(LOG_TAG, "insertJSInstalledApp decodeFile OutOfMemoryError");
                    }
                    // If decoding gave nothing, the icon already stored in the record is decoded
                    // from its base64 text. Failing that, a record of detail type 1 with a valid
                    // path gets the bundled ic_h5app resource. In every other case the bitmap
                    // stays as it was.
                    if (bitmap == null && !TextUtils.isEmpty(installedItem.getIconPath())) {
                        bitmap = IconBitmapUtils.base64ToBitmap(installedItem.getIconPath());
                    } else if (bitmap == null && (installedItem.getDetailType() == 1)  && PathUtils.isValidPath(iconRelPath)) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_h5app);
                    } else {
                        FastLogUtils.e(LOG_TAG, "get iconJS failed");
                    }
                    String appIconJS = IconBitmapUtils.bitmapToBase64(context, bitmap);
                    File iconFile = new File(iconRelPath);
                    String iconHash = FileUriUtils.computeSha256(iconFile);
                    // The stored icon is replaced only when the file's hash matches neither known
                    // hash and encoding produced non-empty text.
                    if (!iconHash.equals(KNOWN_HASH_FIRST) && !iconHash.equals(KNOWN_HASH_SECOND) &&
                            !TextUtils.isEmpty(appIconJS)) {
                        installedItem.setIconPath(appIconJS);
                        installedItem.setIconProcess(appIconJS);
                    }
                }
            }

        }

        // When a record already exists, its stored name is kept if PathValidator.isUnsafePath
        // rejects the new name. When no record exists and isPpsInsert is true, the
        // fastAppActivation event is reported before the first write.
        FastAppDBManager dataManager = new FastAppDBManager(context);
        AppUsageInfo appInfoRecord = dataManager.getInstalledAppInfo(installedItem.getPackageName());
        if (appInfoRecord != null) {
            if (PathValidator.isUnsafePath(installedItem.getAppName())) {
                installedItem.setAppName(appInfoRecord.getAppName());
            }
        } else {
            if (isPpsInsert) {
                PpsEventReporterUtils.reportEventData(context, installedItem, "fastAppActivation");
            }
        }

        infoList.add(installedItem);
        FastLogUtils.d(LOG_TAG, "item shortCutUsedTimes = " + installedItem.getShortcutUsedTimes());
        dataManager.updateAppInfoList(infoList);
        RpkInfo rpkInfo = new RpkInfo(installedItem);
        // The order refresh carries the channel id and callback of the first stored app record for
        // the package, if one exists.
        RpkInfo infoFromDb = PpsEventReporterUtils.queryFirstAppInfo(context, installedItem.getPackageName());
        if (infoFromDb != null) {
            rpkInfo.setChannelId(infoFromDb.getChannelId());
            rpkInfo.setCallback(infoFromDb.getCallback());
        }
        AppManager.getInstance().refreshOrder(context, rpkInfo);
        // The listener is cleared after one call, so a later write after the same prepareApp does
        // not notify again.
        if (appInfoListener != null) {
            appInfoListener.onAppInfoReady(currentApp);
            appInfoListener = null;
        }
    }

    public RpkAppInfo getCurrentApp() {
        return this.currentApp;
    }

    /**
     * Entry point for download results, called from outside the worker thread. The resource is
     * stored in downloadResponse first, so waiters see it as soon as they are released. A live
     * update then bypasses the rest. Otherwise the method acts on getSourceId and finally releases
     * hbsDownloadLatch when the result calls for it.
     */
    public void informSubPackage(@NonNull MediaResource mediaResource) {
        this.downloadResponse = mediaResource;
        FastLogUtils.iF(LOG_TAG, "informSub subpackageName : " + mediaResource.getLanguage() +
                "   subpackageIndex : " + mediaResource.getBitrate() + " code = " + mediaResource.getSourceId());
        // By default only a normal download releases hbsDownloadLatch; the switch below can change
        // this.
        boolean needCountDown = mediaResource.isNormal();
        if (handleUpdateStatus(mediaResource)) {
            FastLogUtils.iF(LOG_TAG, "inform Open Rpk Update");
            return;
        }
        // Code 11 is a subpackage arrival (logged as GOT_SUB_PACKAGE_SUCCESS), 12 the end of the
        // whole download, and 0 a result that getFromRemote accepts. Any other code marks the load
        // failed. Example: code 3 sets loadFailed, reports failure to the progress callback and
        // releases hbsDownloadLatch, so getFromRemote reads the code and returns false.
        switch (mediaResource.getSourceId()) {
            case 11:
                FastLogUtils.iF(LOG_TAG, "receive GOT_SUB_PACKAGE_SUCCESS");
                // handleSubPackage decides whether this subpackage also releases hbsDownloadLatch.
                // WebViewSubpackageManager is told of the download in either case.
                needCountDown = handleSubPackage(mediaResource);
                removeSubPackage(mediaResource);
                break;
            case 12:
                // If the latch does not exist yet, finishDownloaded records the event so that
                // storeAppInfo skips its wait.
                if (finishDownloadLatch != null) {
                    FastLogUtils.iF(LOG_TAG, "receive finish download success result");
                    finishDownloadLatch.countDown();
                } else {
                    finishDownloaded = true;
                }
                notifyPreloadFinished(true);
                break;
            case 0:
                needCountDown = true;
                break;
            default:
                loadFailed = true;
                notifyPreloadFinished(false);
                needCountDown = true;
                break;
        }
        // Example: a stream-kind subpackage with code 11 releases the resource latches but not
        // this one, while a base-kind subpackage releases it. The warning is logged whenever no
        // release happens, including when none was needed.
        if (needCountDown && hbsDownloadLatch != null) {
            FastLogUtils.iF(LOG_TAG, "receive countDownLatch countDown");
            hbsDownloadLatch.countDown();
        } else {
            FastLogUtils.wF(LOG_TAG, "fail to call countDownLatch.countDown()");
        }
    }

    /**
     * A live resource is an update result. It goes to the update callback and then to the finish
     * listener, and informSubPackage returns without touching any latch.
     */
    private boolean handleUpdateStatus(MediaResource mediaResource) {
        if (mediaResource.isLive()) {
            RpkUpdateChecker.RpkUpdateResult updateCallback = this.updateCallback;
            if (updateCallback != null) {
                updateCallback.onResult(mediaResource);
            }

            RpkUpdateListener finishCallback = this.finishCallback;
            if (finishCallback != null) {
                finishCallback.onRpkUpdate();
            }

            return true;
        }
        return false;
    }

    /**
     * Returns whether the caller should release hbsDownloadLatch.
     */
    private boolean handleSubPackage(MediaResource mediaResource) {
        boolean needCountDown = false;
        String subpackageName = mediaResource.getLanguage();
        if (TextUtils.isEmpty(subpackageName)) {
            FastLogUtils.eF(LOG_TAG, "failed to read subpackage name");
            // downloadResponse is the same object as the argument here. Changing its code to 1
            // makes getFromRemote fail, and returning true releases the waiter so it can see that.
            downloadResponse.setSourceId(1);
            return true;
        } else {
            // Stream-kind resources release both resource latches. Base-kind ones release
            // hbsDownloadLatch through the return value. Other kinds release nothing.
            if (mediaResource.isStreamKind()) {
                if (missWebappLatch != null) {
                    missWebappLatch.countDown();
                }
                if (missResourceLatch != null) {
                    FastLogUtils.iF(LOG_TAG, "receive missResourceCountDown result");
                    missResourceLatch.countDown();
                } else {
                    resourceReady = true;
                }
            } else if (mediaResource.isBaseKind()) {
                needCountDown = true;
            } else {
                FastLogUtils.iF(LOG_TAG, "the package type is not resource nor base in GOT_SUB_PACKAGE_SUCCESS flag");
            }
        }
        return needCountDown;
    }

    private void removeSubPackage(MediaResource mediaResource) {
        WebViewSubpackageManager.getInstance().onSubpackageDownloaded(mediaResource.getLanguage());
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    /**
     * Both outcomes call onMissPage. A success notifies only while loadFailed is false; a failure
     * always notifies.
     */
    private void notifyPreloadFinished(boolean success) {
        BaseLoaderActivity.PageMissCallback callback = this.progressCallback;
        if (callback != null) {
            if (success) {
                if (!isLoadFailed()) {
                    this.progressCallback.onMissPage();
                }
            } else {
                callback.onMissPage();
            }
        }
    }

    /**
     * Resolves a page inside the app already set on PageRouter and reports it through the
     * callback, first with onPageLoaded and then with onRenderReady and a display config built for
     * the page. An empty uri, or a miss with no fallback page, fails with code 3; no current app
     * fails with 10001.
     */
    public void loadPage(Context context, AppProcessInfo info, String uri, LoadCallback callback) {
        FastLogUtils.iF(LOG_TAG, "load page: " + uri);
        RoutePageInfo pageInfo = null;
        Trace.beginSection("pageLoad");
        if (TextUtils.isEmpty(uri)) {
            FastLogUtils.eF(LOG_TAG, "load page uri isEmpty");
            if (callback != null) {
                callback.onLoadFailed(3, null, "load page uri isEmpty");
            }
            return;
        }
        RpkAppInfo appInfo = PageRouter.getInstance().getCurrentApp();
        if (null == appInfo) {
            FastLogUtils.eF(LOG_TAG, "getActiveApp null");
            if (callback != null) {
                callback.onLoadFailed(10001, null, "getActiveApp null");
            }
            Trace.endSection();
            return;
        }
        // Without a scheme, a leading slash means a path lookup and anything else means the
        // cached-page lookup. A uri with a scheme is looked up by name. Example: /detail uses
        // getPageByPath, while detail uses getCachedPage.
        if (Uri.parse(uri).getScheme() == null) {
            if (uri.startsWith("/")) {
                pageInfo = PageRouter.getInstance().getPageByPath(uri);
            } else {
                pageInfo = PageRouter.getInstance().getCachedPage(uri);
            }
        } else {
            pageInfo = PageRouter.getInstance().getPageByName(uri);
        }
        if (pageInfo == null) {
            FastLogUtils.eF(LOG_TAG, "load page null");
            // Fallback choice: the error page when the host is not available or the app level is
            // at least lowPlatformVersion, the default page otherwise. Example: level 1050 on an
            // available host gets the default page, and 1060 gets the error page. The requested
            // uri is kept on info.
            if (!DeviceInfoUtil2.isHostAvailable(context)
                    || appInfo.getLevel() >= lowPlatformVersion) {
                pageInfo = PageUtils.findErrorPage(appInfo);
            } else {
                pageInfo = PageUtils.findDefaultPage(appInfo);
            }
            info.setPageUri(uri);
            if (pageInfo == null) {
                FastLogUtils.eF(LOG_TAG, "load page getErrorPage null");
                if (callback != null) {
                    callback.onLoadFailed(3, appInfo, "load page getErrorPage null");
                }
                Trace.endSection();
                return;
            }
        }

        // Returns once the check has already reported a missing page file.
        if (checkPageFileExists(callback, appInfo, pageInfo)) {
            return;
        }
        if (callback != null) {
            appInfo.setOnline(true);
            callback.onPageLoaded(pageInfo, appInfo);
        }
        PageDisplayConfig appConfig = PageUtils.buildAppConfig(context, pageInfo.getPageTag(), appInfo);
        if (callback != null) {
            callback.onRenderReady(appConfig, appInfo.getScene());
        }
        Trace.endSection();
    }

    /**
     * Returns true only when a load failure is recorded and the page's js file is missing, after
     * marking the app offline and reporting code 1 when a callback exists. Every other outcome
     * returns false and loadPage goes on, including an IO error while resolving the path.
     */
    private boolean checkPageFileExists(LoadCallback callback, RpkAppInfo appInfo, RoutePageInfo pageInfo) {
        if (isLoadFailed()) {
            // Example: appId /data/app/pkg, tag main and name index give
            // /data/app/pkg/main/index.js.
            String jsfile = appInfo.getAppId() + File.separator + pageInfo.getPageTag() + File.separator + pageInfo.getPageName() + ".js";
            if (TextUtils.isEmpty(jsfile)) {
                FastLogUtils.eF(LOG_TAG, "checkLoadError page isEmpty ");
                return false;
            }
            String stringPath = null;
            try {
                stringPath = new File(jsfile).getCanonicalPath();
            } catch (IOException e) {
                FastLogUtils.eF(LOG_TAG, "checkLoadError page IOException ");
                return false;
            }
            // A resolved path containing ../ is not looked at and counts as present.
            if (stringPath.contains("../")) {
                return false;
            }
            File file = new File(stringPath);
            if (!file.exists()) {
                if (callback != null) {
                    appInfo.setOnline(false);
                    FastLogUtils.eF(LOG_TAG, "checkLoadError pageFile not exists ");
                    callback.onLoadFailed(1, appInfo, "checkLoadError pageFile not exists");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The latches are reset on the calling thread before the task is queued. As a result,
     * informSubPackage calls that arrive after load() count down the latches of this load.
     */
    public void load(AppProcessInfo param, String pkgName, Context context, LoadCallback callback) {
        resetLatches();
        LoadTask loadTask = new LoadTask(param, pkgName, context, callback);
        loadExecutor.execute(loadTask);
    }

    /**
     * Counting down the old latches releases any task still blocked on the previous load before
     * the latches are replaced. Clearing downloadResponse and loadFailed makes the new load wait
     * for a fresh result.
     */
    private void resetLatches() {
        FastLogUtils.iF(LOG_TAG, "LoadTask reset countDownLatch");
        downloadResponse = null;
        if (hbsDownloadLatch != null) {
            hbsDownloadLatch.countDown();
        }
        if (missResourceLatch != null) {
            missResourceLatch.countDown();
        }
        if (missWebappLatch != null) {
            missWebappLatch.countDown();
        }
        if (finishDownloadLatch != null) {
            finishDownloadLatch.countDown();
        }
        loadFailed = false;
        hbsDownloadLatch = new CountDownLatch(1);
        missResourceLatch = new CountDownLatch(1);
        finishDownloadLatch = new CountDownLatch(1);
        missWebappLatch = new CountDownLatch(1);
    }

    /**
     * Sets both currentApp and lastApp, rewrites the installed record and fixes template card
     * names. The listener fires from insertInstalledApp only if installedItem is already set;
     * otherwise it waits for a later write.
     */
    public void prepareApp(Context context, RpkAppInfo appInfo, AppInfoListener listener) {
        this.appInfoListener = listener;
        this.lastApp = appInfo;
        this.currentApp = appInfo;
        reloadInstalledApp(context);
        updateTemplateRecords(context, appInfo);
    }

    public void setReportDisabled(boolean reportDisabled) {
        this.reportDisabled = reportDisabled;
    }

    public void setProgressCallback(BaseLoaderActivity.PageMissCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public void setUpdateCallback(RpkUpdateChecker.RpkUpdateResult updateCallback) {
        this.updateCallback = updateCallback;
    }

    public void setFinishCallback(RpkUpdateListener finishCallback) {
        this.finishCallback = finishCallback;
    }

    /**
     * Writes one process history row holding actionSender, this process id, the current time, the
     * load uri, the package and the scene. Nothing is written when context or app is null or
     * actionSender is empty.
     */
    private static void saveLoadRecord(Context context, String actionSender, String uri, RpkAppInfo appInfo) {
        if (context == null || appInfo == null || TextUtils.isEmpty(actionSender)) {
            return;
        }

        AppProcessSource appProcess = new AppProcessSource();
        appProcess.setProcessName(actionSender);
        appProcess.setProcessId(Process.myPid());
        appProcess.setProcessCreateTime(System.currentTimeMillis());
        appProcess.setLoadPath(uri);
        appProcess.setPackageName(appInfo.getAppPath());
        appProcess.setAppType(appInfo.getScene());

        FastAppDBManager dbManager = new FastAppDBManager(context);
        List<AppProcessRecord> processRecord = new ArrayList<>();
        processRecord.add(new AppProcessRecord(appProcess));
        dbManager.saveHistoryList(processRecord);
    }

    /**
     * update and insert the map info of params  in shortcut and recently used.
     */
    private void storeInstalledAppInfo(Context context, AppProcessInfo param, RpkAppInfo appInfo) {
        // A uri or a package name is required; with both empty the method logs and stores nothing.
        if (context == null || appInfo == null || param == null) {
            return;
        }
        String uri = param.getUri();
        String pkgName = param.getPackageName();
        if (TextUtils.isEmpty(uri) && TextUtils.isEmpty(pkgName)) {
            FastLogUtils.e(LOG_TAG, "storeInstalledAppInfo: load uri is null!");
            return;
        }
        FastAppDBManager dataManager = new FastAppDBManager(context);
        // The launch report goes out before the record changes. It carries the record as currently
        // stored, or null on a first launch.
        AppUsageInfo item = dataManager.getInstalledAppInfo(appInfo.getAppPath());
        PpsEventReporterUtils.reportLaunch(context,
                param.getSource(), pkgName, param.getExtras(), item);
        // A first launch builds a new record from the app info and channel data. A repeat launch
        // updates the stored record, stamping the use time and adding one to the shortcut use
        // count, so 4 becomes 5.
        if (item == null) {
            InstalledAppRecord info = new InstalledAppRecord(appInfo);
            fillChannelInfo(context, param, info, pkgName);
            info.setUrl(uri);
            info.setHash(param.getAppId());
            info.setName(param.getHash());
            info.setLastModified(System.currentTimeMillis());
            info.setType(appInfo.getTitle());
            info.setDescription(appInfo.getShareUrl());
            info.setPriority(1);
            info.setProgress(param.getRpkType());
            info.setTotalSize(appInfo.getLastUseTime());
            info.setCount(appInfo.getFlags());
            AppUsageInfo record = new AppUsageInfo(info);
            item = record;
        } else {
            item.setLastUseTime(System.currentTimeMillis());
            item.setShortcutUsedTimes(item.getShortcutUsedTimes() + 1);
            item.setLoadPath(uri);
            item.setLoadCachePath(appInfo.getAppId());
            if (!TextUtils.isEmpty(param.getAppId())) {
                item.setAppId(param.getAppId());
            }
            item.setCertValidityTime(appInfo.getLastUseTime());
            item.setCertValidityIsFirst(appInfo.getFlags());
            item.setLoadPathHash(param.getHash());
            item.setVersionName(appInfo.getAppType());
            item.setAppVersion(appInfo.getRank());
            item.setCertificateHash(appInfo.getTitle());
            item.setSignatureHash(appInfo.getShareUrl());
            item.setAppType(appInfo.getScene());
            item.setMinPlatformVersion(appInfo.getLevel());
            if (!param.hasRpkType()) {
                item.setRpkType(param.getRpkType());
            }
        }
        item.setPermissionReasons(appInfo.getHeaders());
        item.setAppName(appInfo.getAppName());
        FastLogUtils.e("needUpdate", "updateNeedUpdateInfo 0");
        // Every launch resets the need-update flag to 0.
        item.setNeedUpdate(0);
        item.setDetailType(param.getDetailType());
        item.setShowDetailUrl(param.getShowDetailUrl());
        item.setExemptionType(param.getExemptionType());
        String iconUrl = appInfo.getLoadUrl();
        // The icon url falls back to the one already stored when the app has none.
        if (TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(item.getIconUrl())) {
            iconUrl = item.getIconUrl();
        }
        // A service type of -1 from the request is replaced by a stored 0 or 1; any other stored
        // value leaves it at -1. Example: request -1 with stored 1 gives 1.
        int serviceType = param.getServiceType();
        if (serviceType == -1
                && (item.getServiceType() == 0 || item.getServiceType() == 1) ) {
            serviceType = item.getServiceType();
        }
        // missing values are fetched from the server in the background
        if (TextUtils.isEmpty(iconUrl) || serviceType == -1) {
            requestRpkInfo(context, appInfo, TextUtils.isEmpty(iconUrl), serviceType == -1);
        }
        item.setIconUrl(iconUrl);
        item.setServiceType(serviceType);
        // Same icon path rule as in insertInstalledApp.
        String iconRelPath =
                appInfo.getAppId() + File.separator + appInfo.getCertHash();
        if (appInfo.getCertHash().startsWith(File.separator)) {
            iconRelPath = appInfo.getAppId() + appInfo.getCertHash();
        }
        Bitmap bitmap = null;
        // bitmap can not be recycle here
        try {
            bitmap = BitmapFactory.decodeFile(FileUriUtils.getCanonicalPathOrNull(new File(iconRelPath)));
        } catch (OutOfMemoryError e) {
            // we wont crash the program
            FastLogUtils.e(LOG_TAG, "storeInstalledAppInfo decodeFile OutOfMemoryError");
        }
        String appIconJS = IconBitmapUtils.bitmapToBase64(context, bitmap);
        File iconFile = new File(iconRelPath);
        String iconHash = FileUriUtils.computeSha256(iconFile);
        // When the icon file hashes to a known value, the encoded icon only fills a stored icon
        // that is empty. Otherwise it replaces the stored icon when the text is non-empty and the
        // path passes PathValidator.
        if (iconHash.equals(KNOWN_HASH_FIRST) || iconHash.equals(KNOWN_HASH_SECOND)) {
            if (TextUtils.isEmpty(item.getIconPath())) {
                item.setIconPath(appIconJS);
                item.setIconProcess(appIconJS);
            }
        } else if (!TextUtils.isEmpty(appIconJS) && !PathValidator.isUnsafePath(iconRelPath)) {
            item.setIconPath(appIconJS);
            item.setIconProcess(appIconJS);
        } else {
            FastLogUtils.d(LOG_TAG, "iconString from path is empty");
        }
        // The finished record becomes installedItem and is written. The activation report is
        // requested when hasPpsChannelExtra is true for the launch extras.
        installedItem = item;
        insertInstalledApp(context, PpsEventReporterUtils.hasPpsChannelExtra(param.getExtras()));
    }

    /**
     * Copies the channel id and callback from the extras, a shortcut or the first app record.
     */
    private void fillChannelInfo(Context context, AppProcessInfo param, InstalledAppRecord info, String pkgName) {
        // Sources are tried in order, and the first one whose channel passes isPpsChinaChannel
        // wins: the launch extras, then the shortcut record for a shortcut launch, then the first
        // app record for a source accepted by isMyAppsSource. The chosen pair is written into the
        // record and also registered with putChannelInfo under info.getVersion().
        JSONObject extras = param.getExtras();
        if (extras != null && extras.containsKey("hw_fapp_channel_id")) {
            String channelId = extras.getString("hw_fapp_channel_id");
            if (PpsEventReporterUtils.isPpsChinaChannel(channelId)) {
                String callback = extras.getString("callback");
                info.setSavePath(channelId);
                info.setFilePath(callback);
                PpsEventReporterUtils.putChannelInfo(info.getVersion(),
                        new PpsEventReporterUtils.ChannelInfo(channelId, callback));
                return;
            }
        }
        String source = param.getSource();
        if (PpsEventReporterUtils.isShortcutSource(source)) {
            AppRecord record = PpsEventReporterUtils.queryShortcutInfo(context, pkgName);
            String channelId = record.getHwFappChannelId();
            String callback = record.getCallback();
            if (PpsEventReporterUtils.isPpsChinaChannel(channelId)) {
                info.setSavePath(channelId);
                info.setFilePath(callback);
                PpsEventReporterUtils.putChannelInfo(info.getVersion(),
                        new PpsEventReporterUtils.ChannelInfo(channelId, callback));
                return;
            }
        }
        if (PpsEventReporterUtils.isMyAppsSource(param.getSource())) {
            RpkInfo rpkInfo = PpsEventReporterUtils.queryFirstAppInfo(context, pkgName);
            if (rpkInfo != null) {
                String channelId = rpkInfo.getChannelId();
                String callback = rpkInfo.getCallback();
                if (PpsEventReporterUtils.isPpsChinaChannel(channelId)) {
                    info.setSavePath(channelId);
                    info.setFilePath(callback);
                    PpsEventReporterUtils.putChannelInfo(info.getVersion(),
                            new PpsEventReporterUtils.ChannelInfo(channelId, callback));
                }
            }
        }
    }

    /**
     * Queries the package details on a pooled thread and writes back only the missing fields:
     * icon_url when the icon url was missing, and app_service_type when the service type was
     * missing. Tags are updated for the service type only. Nothing is written when the query
     * returns null.
     */
    private void requestRpkInfo(final Context context,
                                final RpkAppInfo appInfo,
                                final boolean isNeedQueryIconUrl,
                                final boolean isNeedQueryServiceType) {
        FastLogUtils.d(LOG_TAG, "iconurl: requestRpkInfo");
        Runnable requestRpk = new Runnable() {
            @Override
            public void run() {
                ShareInfoResponse rpkDetailInfo = RpkInfoManager.getInstance().
                        requestRpkInfo(appInfo.getAppPath(), context, true);
                if (rpkDetailInfo != null) {
                    AppUsageInfo record = new AppUsageInfo();
                    record.setPackageName(appInfo.getAppPath());
                    record.setIconUrl(rpkDetailInfo.getIconUrl());
                    record.setServiceType(rpkDetailInfo.getServiceType());
                    List<AppUsageInfo> list = new ArrayList<>();
                    list.add(record);
                    try {
                        // The write is delayed by 100 ms. An interrupt is only logged, and the
                        // write goes ahead.
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        FastLogUtils.e(LOG_TAG, "thread sleep interrupted.");
                    }
                    FastAppDBManager dataManager = new FastAppDBManager(context);
                    ArrayList<String> dbFeilds = new ArrayList<>();
                    ArrayList<String> tagFeilds = new ArrayList<>();
                    if (isNeedQueryIconUrl) {
                        dbFeilds.add("icon_url");
                    }
                    if (isNeedQueryServiceType) {
                        dbFeilds.add("app_service_type");
                        tagFeilds.add("app_service_type");
                    }

                    dataManager.updateAppFields(list, dbFeilds);
                    AppManager.getInstance().updateTags(context, new RpkInfo(record), tagFeilds);

                }
            }
        };
        ThreadPoolManager.getInstance().execute(requestRpk);
    }

    /**
     * Adds a recent-use card for the app with the current timestamp, then updates the last clear
     * time. When the app is the same package as lastApp, the card takes lastApp's name.
     */
    private void storeRecentUse(Context context, RpkAppInfo appInfo) {
        if (context == null || appInfo == null) {
            return;
        }
        UnitInfo info = new UnitInfo();
        info.setName(appInfo.getAppPath());
        info.setUrl(appInfo.getAppName());
        info.setTimestamp(System.currentTimeMillis());
        FastAppDBManager dataManager = new FastAppDBManager(context);
        RpkRecord record = new RpkRecord(info);
        if (lastApp != null && appInfo.getAppPath() != null) {
            if (appInfo.getAppPath().equals(lastApp.getAppPath())) {
                record.setName(lastApp.getAppName());
            }
        }
        dataManager.insertCard(record);
        dataManager.updateLastClearTime();
    }

    /**
     * Only cards of the given package are checked, and only the changed cards are written back, in
     * one update. An empty list is passed when nothing matched.
     */
    public void updateTemplateRecords(Context context, RpkAppInfo appInfo) {
        if (lastApp == null) {
            lastApp = appInfo;
        }

        FastAppDBManager dataManager = new FastAppDBManager(context);
        List<RpkRecord> cards = dataManager.getCardList();
        ArrayList<RpkRecord> updateList = new ArrayList<>();
        for (RpkRecord card : cards) {
            if (appInfo.getAppPath() != null &&
                    appInfo.getAppPath().equals(card.getPackageName())) {
                // names that still hold template placeholders get the real app name
                if (card.getName() != null
                        && (card.getName().contains("${") || card.getName().contains("{{$"))) {
                    card.setName(appInfo.getAppName());
                    updateList.add(card);
                }
            }
        }
        dataManager.updateCardList(updateList);
    }

    /**
     * True only when an app is current on PageRouter and the uri resolves by name. No path lookup
     * or cached lookup is tried here.
     */
    public static boolean matchPageFilter(String uri) {
        if (PageRouter.getInstance().getCurrentApp() == null) {
            FastLogUtils.eF(ROUTER_LOG_TAG, "match page filter failed, appInfo is null");
            return false;
        }

        if (PageRouter.getInstance().getPageByName(uri) != null) {
            FastLogUtils.iF(ROUTER_LOG_TAG, "match page filter successfully, jump inner page");
            return true;
        }
        FastLogUtils.eF(ROUTER_LOG_TAG, "match page filter failed, filter is not defined in manifest file");
        return false;
    }

    /**
     * Uses the same three lookups as loadPage but no fallback page, so an unknown page gives
     * false.
     */
    public static boolean isPageUriValid(String uri) {
        if (TextUtils.isEmpty(uri)) {
            FastLogUtils.eF(ROUTER_LOG_TAG, "the uri is still empty, page on found");
            return false;
        }

        if (Uri.parse(uri).getScheme() == null) {
            if (uri.startsWith("/")) {
                return PageRouter.getInstance().getPageByPath(uri) != null;
            } else {
                return PageRouter.getInstance().getCachedPage(uri) != null;
            }
        } else {
            return PageRouter.getInstance().getPageByName(uri) != null;
        }
    }

    /**
     * When reporting is enabled and the bean's getIconUrl value is in FAILURE_STATUSES, the report
     * is dropped and openStatus stays unchanged. Otherwise the bean goes to MaintainDataReporter
     * and openStatus takes the bean's getPackageName value.
     */
    public void reportStartupStat(Context context, StartupStatBean info) {
        if (!reportDisabled
                && isFailureStatus(info.getIconUrl())) {
            FastLogUtils.eF(LOG_TAG, "reportStartupSuccessRateAction fail, current open status is " + info.getIconUrl());
            return;
        }
        MaintainDataReporter.getInstance().reportStartupSuccessRate(context, info);
        openStatus = info.getPackageName();
    }

    /**
     * One load, run on loadExecutor. Control passes from run to prepareAppInfo, which tries the
     * cache, a preloaded directory and a remote download in that order. It then moves to
     * checkAndLoadPage, which sets up routing and renders, and finally to storeAppInfo, which
     * writes database records. Results and failures go to the LoadCallback, and the awaits on the
     * outer latches tie the task to informSubPackage.
     */
    private class LoadTask implements Runnable {

        /**
         * Code used when prepareAppInfo returns null without a grade restriction.
         */
        private int defaultErrorCode = 1;

        private AppProcessInfo request;

        private String packageName;

        private Context context;

        private RpkLoader.LoadCallback callback;

        /**
         * Task that loads an rpk.
         *
         * @param request a RequestParam
         * @param packageName package name
         * @param context a Context
         * @param callback the load callback
         */
        LoadTask(AppProcessInfo request, String packageName,
                 Context context, RpkLoader.LoadCallback callback) {
            this.request = request;
            this.packageName = packageName;
            this.context = context;
            this.callback = callback;
        }

        /**
         * Error callback
         *
         * @param errorCode error code
         * @param errorObject error object
         * @param errorMsg error message
         */
        private void onLoadFailed(int errorCode, Object errorObject, String errorMsg) {
            // Closes the RpkLoad timing step before the failure reaches the callback.
            StartUpRecorder.getStepRecorder("RpkLoad").endStep();
            FastLogUtils.eF(LOG_TAG, "on load failed, code: " + errorCode + "errorMsg " + errorMsg);
            RpkLoader.LoadCallback callback = this.callback;
            if (callback != null) {
                callback.onLoadFailed(errorCode, errorObject, errorMsg);
            }
        }

        /**
         * Failure without an error object; the callback receives null.
         */
        private void failLoad(int errorCode, String errorMsg) {
            StartUpRecorder.getStepRecorder("RpkLoad").endStep();
            onLoadFailed(errorCode, null, errorMsg);
        }

        /**
         * Success callback
         *
         * @param pageInfo is page information
         * @param appInfo is the app information
         */
        private void onLoadSuccess(RoutePageInfo pageInfo, RpkAppInfo appInfo) {
            // Forwards the start page and app to onPageLoaded.
            FastLogUtils.i(LOG_TAG, "on load success.");
            RpkLoader.LoadCallback callback = this.callback;
            if (callback != null) {
                callback.onPageLoaded(pageInfo, appInfo);
            }
        }

        /**
         * For stream downloads, blocks until stream-kind subpackage resources arrive, unless they
         * already have. If resetLatches cleared downloadResponse during the wait, a new load has
         * started and this one returns without onReady. Otherwise onCertificateChecked(TRUE) comes
         * before onReady.
         */
        private void awaitMissResource() {
            String appId = request.getAppId();
            if (!TextUtils.isEmpty(appId)) {
                FastLogUtils.i("loader appid " + appId);
                OperationDataReporter.getInstance().setAppId(appId);
            }

            if (downloadResponse != null && downloadResponse.isStream() && !resourceReady) {
                try {
                    FastLogUtils.i(LOG_TAG, "wait missResourceCountDown response begin.");
                    missResourceLatch.await();
                    FastLogUtils.i(LOG_TAG, "wait missResourceCountDown response end.");
                } catch (InterruptedException e) {
                    FastLogUtils.e("await interrupted ");
                }

                if (downloadResponse == null) {
                    FastLogUtils.e("downloadResponse set to null in reset process");
                    return;
                }
                callback.onCertificateChecked(Boolean.TRUE);
            }
            callback.onReady();
        }

        /**
         * Returns app info ready to open, an error NamedIndexItem, or null. A request that already
         * carries app info skips the cache, preload and download steps and goes straight to the
         * grade check. Null with gradeRestricted set means a grade check refused the app.
         */
        private RpkAppInfo prepareAppInfo(String uri, String packageName) {
            LoadParams loaderInfo = new LoadParams(packageName, uri);
            loaderInfo.appInfo = request.getAppInfo();
            if (loaderInfo.appInfo == null) {
                loadFromCache(loaderInfo);
                request.setFromCache(loaderInfo.fromCache);

                // Pre-check after the cache lookup: a handler that rejects the request stops the
                // load before any preload or download.
                if (FastAppHolder.getInstance().getAppInfo() != null &&
                        !FastAppHolder.getInstance().getAppInfo().accepts(request, context)) {
                    gradeRestricted = true;
                    FastLogUtils.w(LOG_TAG, "rpk restricted with precheck false.  ");
                    return null;
                }

                // A preloaded directory is tried only when the cache is not valid.
                if (!loaderInfo.hasCache) {
                    RpkAppInfo appInfoPreload = loadFromPreload(loaderInfo);
                    if (appInfoPreload != null) {
                        loaderInfo.appInfo = appInfoPreload;
                        request.setAppInfo(appInfoPreload);
                    }
                }

                FastLogUtils.iF(LOG_TAG, "needUpdate " + loaderInfo.needUpdate);
                // Downloads when nothing usable was found or an update is forced. Example: a cache
                // hit with needUpdate 1 downloads again, while a preload hit with needUpdate 0
                // does not.
                if ((loaderInfo.fromCache == false && loaderInfo.appInfo == null) || (loaderInfo.needUpdate == 1)) {
                    // Load from downloads
                    loaderInfo.appInfo = queryAppInfo(loaderInfo);
                    request.setAppInfo(loaderInfo.appInfo);
                }
                // Info opened from the cache counts as installed.
                if (loaderInfo.appInfo != null && loaderInfo.fromCache) {
                    loaderInfo.appInfo.setInstalled(true);
                }
            }
            // The grade check runs on every path, including app info supplied with the request. A
            // refusal reports gradeRestriction and returns null.
            if (FastAppHolder.getInstance().getAppInfo() != null) {
                AppLinkHandler AppLinkHandler = FastAppHolder.getInstance().getAppInfo();
                GradeRestrictionArgs args = new GradeRestrictionArgs();
                args.loadParams = loaderInfo;
                args.request = request;
                if (!AppLinkHandler.canHandle(args, context)) {
                    gradeRestricted = true;
                    reportStartupStat(context, new StartupStatBean(
                            request.getPackageName(), "gradeRestriction",
                            request.getServiceType(), loadSource, openStatus));
                    FastLogUtils.w(LOG_TAG, packageName + "is GradeRestriction");
                    return null;
                }
            }

            // Triggers the country-list and whitelist update checks, each with false as its flag,
            // before returning.
            RpkUpdateRequester.checkSupportCountryListUpdate2(context, false);
            RpkUpdateRequester.checkWhitelistUpdate(context, false, null);
            Trace.endSection();
            FastLogUtils.w(LOG_TAG, LoadProfiler.getInstance().describe());

            return loaderInfo.appInfo;
        }

        /**
         * Skipped when reporting is disabled or the open was cancelled.
         */
        private void reportRender() {
            if (!reportDisabled && !"cancelOpen".equals(openStatus)) {
                reportStartupStat(context, new StartupStatBean(request.getPackageName(), "render",
                        request.getServiceType(), loadSource, openStatus));
            }
        }

        /**
         * The dialog needs a BaseLoaderActivity context and the UI thread. Any other context ends
         * the load here with no callback.
         */
        private void showCertificateDialog(final String uri, final String packageName,
                                           final RpkAppInfo appInfo) {
            Context context = this.context;
            if (!(context instanceof BaseLoaderActivity)) {
                FastLogUtils.eF(LOG_TAG, "context is not BaseLoaderActivity");
                return;
            }

            final BaseLoaderActivity activity = (BaseLoaderActivity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    buildCertificateDialog(appInfo, activity, uri, packageName);
                }
            });
        }

        /**
         * The continue button stores gradeLevel 1 on the app and resumes checkAndLoadPage from the
         * click handler. The cancel button finishes the activity.
         */
        private void buildCertificateDialog(final RpkAppInfo appInfo, final BaseLoaderActivity activity,
                                            final String uri, final String packageName) {
            AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(activity);
            builder.setTitle(activity.getString(R.string.certificate_validity_dialog_title));
            builder.setMessage(activity.getString(R.string.certificate_validity_dialog_message));
            builder.setNegativeButton(activity.getString(R.string.certificate_validity_dialog_next),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            gradeLevel = 1;
                            appInfo.setFlags(gradeLevel);
                            checkAndLoadPage(uri, packageName, appInfo);
                        }
                    });
            builder.setPositiveButton(activity.getString(R.string.fastapp_exit_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CommonUtils.finishActivity(activity);
                            dialog.dismiss();
                        }
                    });
            BaseLoaderActivity.showDialogSafely(activity, builder.create());
        }

        /**
         * Order matters here. The app must be set on PageRouter and AppRegistry before
         * getStartPage can resolve pages, rendering starts before the database writes, and
         * awaitMissResource, which calls onReady, runs only after storeAppInfo succeeds.
         */
        private void checkAndLoadPage(String uri,
                                      String packageName,
                                      RpkAppInfo appInfo) {
            currentApp = appInfo;
            int minPlatformVersion = appInfo.getLevel();
            FastLogUtils.d(LOG_TAG, "APP minPlatformVersion=" + minPlatformVersion);
            int enginePlatformVersion =
                    QuickAppManager.getInstance().getVersionInfo().getVersionCode();
            // Example: an app needing level 1070 on an engine at 1060 fails with code 2.
            if (minPlatformVersion > enginePlatformVersion) {
                onLoadFailed(2,
                        appInfo, "MIN_PLATFORM_VERSION_EXCEED minPlatformVersion "
                                + minPlatformVersion + " enginePlatformVersion " + enginePlatformVersion);
                return;
            }

            // Packages flagged by ProcessUtils.isH5Generated must return fixed from getOriginUrl;
            // otherwise the load fails with code 10003.
            if (ProcessUtils.isH5Generated(packageName)) {
                String processMode = appInfo.getOriginUrl();
                if (TextUtils.isEmpty(processMode) || !"fixed".equals(processMode)) {
                    onLoadFailed(10003, appInfo,
                            "LOAD_ERROR_CODE_PROCESS_MODE_INVALID");
                    return;
                }
            }
            appInfo.setPageTag(request.getSource());
            appInfo.setLoadMode(request.getLoadMode());
            // save into router manager
            PageRouter.getInstance().setCurrentApp(appInfo);
            // The manifest is read from manifest.json under the app directory.
            AppRegistry.getInstance().setCurrentApp(RpkManifestParser.parseManifest(
                    WXFileUtils.loadFileOrAsset(appInfo.getAppId() + File.separator + "manifest.json", context)));
            String url = request.getPageUri();
            FastLogUtils.iF(LOG_TAG, "pageuri " + url);
            RoutePageInfo startPage = getStartPage(url, appInfo);
            if (startPage == null) {
                FastLogUtils.eF(LOG_TAG, "startPage not found, load failed. ");
                failLoad(1, "pageuri " + url + " startPage not found, load failed.");
                return;
            }
            // A single-page start switches the scene to fastapp, which changes the render order in
            // displayPage.
            if (startPage.isSinglePage()) {
                appInfo.setScene("fastapp");
            }
            awaitWebappResource(appInfo);
            // notify app starting
            notifyAppStarting(context, appInfo.getAppPath());

            displayPage(startPage, appInfo);

            // On failure the page is already rendered, but onReady and onAppInfoStored are
            // skipped.
            if (!storeAppInfo(uri, appInfo)) {
                FastLogUtils.e(LOG_TAG, "fail to store info into database");
                return;
            }
            awaitMissResource();
            // Cleared so that a later load does not see this load's download state.
            downloadResponse = null;

            notifyAppInfoStored(appInfo);

            DeviceInfoUtil2.updateLoadState(context, null);
            Trace.endSection();
        }

        private boolean storeAppInfo(String uri, RpkAppInfo appInfo) {
            // For stream downloads the certificate comes from the finished download. This waits
            // for the finish signal, then requires a non-empty title and no recorded load failure
            // before copying the title and tag to the app and notifying the callback.
            if (downloadResponse != null && downloadResponse.isStream()) {
                if (!finishDownloaded) {
                    try {
                        FastLogUtils.i(LOG_TAG, "wait mFinishDownloadCountDown response begin.");
                        finishDownloadLatch.await();
                        FastLogUtils.i(LOG_TAG, "wait mFinishDownloadCountDown response end.");
                    } catch (InterruptedException e) {
                        FastLogUtils.e(LOG_TAG, "get certificate await interrupted ");
                    }
                }
                if (downloadResponse == null || TextUtils.isEmpty(downloadResponse.getTitle())) {
                    FastLogUtils.e(LOG_TAG, "fail to storeInfo due to downloadResponse or certificate is null");
                    return false;
                }
                if (isLoadFailed()) {
                    FastLogUtils.e(LOG_TAG, "fail to storeInfo due to load fail");
                    return false;
                }
                appInfo.setTitle(downloadResponse.getTitle());
                notifyCertificateUpdated(downloadResponse.getTitle());
                appInfo.setShareUrl(downloadResponse.getTag());
                notifySignatureUpdated(downloadResponse.getTag());
                request.setState(1);
            }
            // Writes the installed record, the history row and the recent card, then fires
            // onAppPreloaded.
            storeInstalledAppInfo(context, request, appInfo);
            saveLoadRecord(context, packageName, uri, appInfo);
            storeRecentUse(context, appInfo);
            notifyAppLoaded(context, appInfo.getAppPath());
            return true;
        }

        /**
         * For a scene other than fastapp, the render config is sent before onPageLoaded; for
         * fastapp or an empty scene, onPageLoaded comes first. A single-page start uses a bare
         * PageDisplayConfig, built with the scene in the first branch, and stores it on the app.
         * Other pages get a config built for their tag.
         */
        private void displayPage(RoutePageInfo startPage, RpkAppInfo appInfo) {
            reportRender();
            if (!TextUtils.isEmpty(appInfo.getScene()) && !appInfo.getScene().equals("fastapp")) {
                PageDisplayConfig appConfig;
                if (startPage.isSinglePage()) {
                    appConfig = new PageDisplayConfig(appInfo.getScene());
                    appInfo.setLoader(appConfig);
                } else {
                    appConfig = PageUtils.buildAppConfig(context, startPage.getPageTag(), appInfo);
                }
                notifyRender(appConfig, appInfo.getScene());
                onLoadSuccess(startPage, appInfo);
            } else {
                onLoadSuccess(startPage, appInfo);
                PageDisplayConfig appConfig;
                if (startPage.isSinglePage()) {
                    appConfig = new PageDisplayConfig();
                    appInfo.setLoader(appConfig);
                } else {
                    appConfig = PageUtils.buildAppConfig(context, startPage.getPageTag(), appInfo);
                }
                notifyRender(appConfig, appInfo.getScene());
            }

        }

        private void notifyCertificateUpdated(String certificate) {
            FastLogUtils.i(LOG_TAG, "update certificate ");
            RpkLoader.LoadCallback callback = this.callback;
            if (callback != null) {
                callback.onCertificateUpdated(certificate);
            }
        }

        /**
         * Refreshes the launcher shortcut label and icon when the app's name or encoded icon
         * differs from the record in the database. An out-of-memory error while decoding ends the
         * refresh, and any other exception is logged.
         */
        private void updateShortcut(final String uri, final RpkAppInfo appInfo) {
            com.huawei.android.hms.agent.common.s.b.a(new Runnable() {
                @Override
                public void run() {
                    if (appInfo != null) {
                        try {
                            FastAppDBManager fastAppDBManager = new FastAppDBManager(context);
                            AppUsageInfo record = fastAppDBManager.getInstalledAppInfo(uri);
                            if (record == null) {
                                record = new AppUsageInfo();
                                record.setPackageName(uri);
                            }
                            String dbName = record.getAppName();
                            String appName = appInfo.getAppName();
                            // A record that does not exist yet has whatever name a new
                            // AppUsageInfo holds, so it compares against that.
                            boolean isNameChanged = !TextUtils.equals(dbName, appName);
                            record.setAppName(appName);

                            String iconRelPath;
                            if (appInfo.getCertHash().startsWith(File.separator)) {
                                iconRelPath = appInfo.getAppId() + appInfo.getCertHash();
                            } else {
                                iconRelPath = appInfo.getAppId() + File.separator + appInfo.getCertHash();
                            }
                            Bitmap bitmap = null;
                            try {
                                bitmap = BitmapFactory.decodeFile(FileUriUtils.getCanonicalPathOrNull
                                        (new File(iconRelPath)));
                            } catch (OutOfMemoryError e) {
                                // we wont crash the program
                                FastLogUtils.e(LOG_TAG, "updateShortCut decodeFile OutOfMemoryError");
                                return;
                            }
                            String dbIcon = record.getIconPath();
                            String appIconJS = IconBitmapUtils.bitmapToBase64(context, bitmap);
                            // An empty encoded icon never counts as an update, so a failed decode
                            // keeps the existing shortcut icon.
                            boolean isUpdate = !TextUtils.isEmpty(appIconJS) && !TextUtils.equals(dbIcon, appIconJS);
                            if (isUpdate) {
                                record.setIconPath(appIconJS);
                                record.setIconProcess(appIconJS);
                            }
                            // The shortcut label is rewritten only when something changed.
                            if (isNameChanged || isUpdate) {
                                ShortcutUtils.updateShortcutLabel(context, uri, record.getAppName(), record.getIconPath());
                            }
                        } catch (Exception e) {
                            FastLogUtils.e(LOG_TAG, "update exist shortcut failed!", e);
                        }
                    }
                }
            });
        }

        private void notifySignatureUpdated(String signature) {
            FastLogUtils.i(LOG_TAG, "update signature");
            RpkLoader.LoadCallback callback = this.callback;
            if (callback != null) {
                callback.onSignatureUpdated(signature);
            }
        }

        /**
         * Blocks only while no result has arrived; a result delivered earlier by informSubPackage
         * makes this return at once. The wait's start and end times go to LoadProfiler.
         */
        private void waitRpkDownloadResult() {
            FastLogUtils.iF(LOG_TAG, "waitRpkDownloadResult");
            // should wait for hbs download finished
            if (downloadResponse == null) {
                if (hbsDownloadLatch != null) {
                    try {
                        FastLogUtils.i(LOG_TAG, "Time stamp loader hbs download response begin");
                        LoadProfiler.getInstance().waitStartTime = System.currentTimeMillis();
                        Trace.beginSection("wait");
                        FastLogUtils.iF(LOG_TAG, "[KPI]wait hbs download response begin.");
                        hbsDownloadLatch.await();
                        Trace.endSection();
                        LoadProfiler.getInstance().waitEndTime = System.currentTimeMillis();
                        FastLogUtils.i(LOG_TAG, "Time stamp loader hbs download response end");
                    } catch (InterruptedException e) {
                        FastLogUtils.eF(LOG_TAG, "wait to download finished exception InterruptedException");
                    }
                } else {
                    FastLogUtils.iF(LOG_TAG, "downloadResponse and countDownLatch is null");
                }
            } else {
                FastLogUtils.iF(LOG_TAG, "get hbs download response.");
            }
        }

        /**
         * Checks the certificate when the request needs a certificate check.
         *
         * @param certificate the rpk certificate.
         * @param signature the expected certificate.
         * @return the error info, or null when the check passes.
         */
        private NamedIndexItem checkCertificate(String certificate, String signature) {
            // Example: expected abc and downloaded abd gives code 21. An empty expected value lets
            // any non-empty certificate pass, and a request without a certificate check always
            // passes.
            if (request != null && request.needCertCheck()) {
                if (TextUtils.isEmpty(certificate)) {
                    FastLogUtils.eF(LOG_TAG, "Error certificate is null");
                    return new NamedIndexItem(4,
                            "Error certificate is null");
                }

                if (!TextUtils.isEmpty(signature) &&
                        !certificate.equals(signature)) {
                    FastLogUtils.eF(LOG_TAG, "Error update certificate not match");
                    return new NamedIndexItem(21,
                            "Error update certificate not match");
                }
                FastLogUtils.d(LOG_TAG, "checkCertificate Other cases.");
            }
            return null;
        }

        private boolean isPreloadParamMissing(String certificate, String signature, boolean preloadDone) {
            return TextUtils.isEmpty(certificate) || TextUtils.isEmpty(signature) || !preloadDone;
        }

        /**
         * Waits like awaitMissResource, but only for the webapp scene and with no callback
         * afterwards.
         */
        private void awaitWebappResource(RpkAppInfo appInfo) {
            if (!appInfo.getScene().equals("webapp")) {
                return;
            }
            if (downloadResponse != null && downloadResponse.isStream() && !resourceReady) {
                try {
                    FastLogUtils.i(LOG_TAG, "wait missWebappResourceCountDown response begin.");
                    missWebappLatch.await();
                    FastLogUtils.i(LOG_TAG, "wait missWebappResourceCountDown response end.");
                } catch (InterruptedException e) {
                    FastLogUtils.e("await interrupted ");
                }
            }
        }

        /**
         * Names a new resource directory after the current time in milliseconds and returns its
         * canonical path.
         */
        private String createTempPath() {
            String tempPath = "" + System.currentTimeMillis();
            return FileUriUtils.getCanonicalPathOrNull(AppFileUtils.getResourceDir(context, tempPath, true));
        }

        /**
         * Waits for the download, checks its certificate, unpacks or locates the package, parses
         * manifest.json and returns filled app info. Errors come back as NamedIndexItem values: 1
         * for a bad url, missing result, failed download or bad path; the check codes 4 or 21; and
         * 3 for an unreadable manifest.
         */
        private RpkAppInfo getAppInfoAfterDownload(String downloadUrl,
                                                 String expectUpdateCertificate,
                                                 String currentPkgName) {
            Trace.beginSection("getRealTime");
            FastLogUtils.iF(LOG_TAG, "getAppInfoAfterDownload");
            if (!isUrlValid(downloadUrl)) {
                FastLogUtils.eF(LOG_TAG, "url is invalid");
                return new NamedIndexItem(1,
                        "url is invalid");
            }
            // Stays -1 when no expiry is read, as for stream downloads. run treats a negative
            // value on a cached rpk as a reason to skip the prompt.
            long certExpi = -1L;
            boolean isRemoteSuccess = getFromRemote();
            if (downloadResponse == null) {
                Trace.endSection();
                FastLogUtils.eF(LOG_TAG, "downloadResponse == null");
                return new NamedIndexItem(1, "downloadResponse == null");
            }
            if (!isRemoteSuccess) {
                reportStartupStat(context, new StartupStatBean(request.getPackageName(), "downloadFail",
                        request.getServiceType(), loadSource, openStatus));
                Trace.endSection();
                FastLogUtils.eF(LOG_TAG, "getFromRemote failed errorcode " + downloadResponse.getSourceId());
                return new NamedIndexItem(1, "getFromRemote failed errorcode " + downloadResponse.getSourceId());
            }

            String tempCertificate;
            String tempSignature;
            boolean isStream;
            // A local package is any non-http url of a non-stream result, and it must use the
            // file: scheme; the five-character prefix is cut off. Example: file:/sdcard/app.rpk
            // becomes /sdcard/app.rpk.
            if (!AppUtils.isHttpUrl(downloadUrl) && !downloadResponse.isStream()) {
                if (!downloadUrl.startsWith("file:")) {
                    FastLogUtils.eF(LOG_TAG, "filePath err! " + downloadUrl);
                    return new NamedIndexItem(1,
                            "filePath err! ");
                }
                String localPath = downloadUrl.substring(5);
                tempCertificate = CertParser.parseCertContent(localPath);
                tempSignature = CertParser.parseCertPath(localPath);
                certExpi = CertUtils.getCertExpiryTime(localPath);
                isStream = false;
            } else {
                // Remote and stream results take their certificate data from the download result.
                // The expiry is read only from a normal download's file.
                tempCertificate = CertUtils.getCertContent(downloadResponse);
                if (downloadResponse.isNormal()) {
                    certExpi = CertUtils.getCertExpiryTime(downloadResponse.getUrl());
                }
                isStream = downloadResponse.isStream();
                tempSignature = CertUtils.getCertPath(downloadResponse);
            }

            // Checks against the certificate the caller expects, which during an update is the
            // signature stored for the installed app.
            NamedIndexItem exceptionAppInfo = checkCertificate(tempCertificate, expectUpdateCertificate);

            if (exceptionAppInfo != null) {
                Trace.endSection();
                reportStartupStat(context, new StartupStatBean(request.getPackageName(), "installCheckCertFail",
                        request.getServiceType(), loadSource, openStatus));
                FastLogUtils.eF(LOG_TAG, "exceptionAppInfo");
                return exceptionAppInfo;
            }
            String path;
            File tempSignFile;
            boolean installed;
            if (downloadResponse.isNormal()) {
                FastLogUtils.iF(LOG_TAG, "downloadResponse isNormal");
                String rpkFilePath = downloadResponse.getUrl();

                if (TextUtils.isEmpty(rpkFilePath)) {
                    FastLogUtils.eF(LOG_TAG, "rpkFilePath is empty");
                    return new NamedIndexItem(1,
                            "rpkFilePath is empty");
                }

                // With no expected certificate and no package name, the package name is read from
                // the archive's manifest, and an installed app of that name must have a matching
                // certificate. The error then carries that package name.
                if (TextUtils.isEmpty(expectUpdateCertificate) && TextUtils.isEmpty(currentPkgName)) {
                    String pkgName = RpkParser.parsePackageName(ZipUtils.readManifest(rpkFilePath));
                    AppUsageInfo item = queryInstallItem(context, pkgName);
                    if (item != null) {
                        RpkAppInfo certErrorInfo = checkCertificate(tempCertificate, item.getCertificateHash());
                        if (certErrorInfo != null) {
                            certErrorInfo.setAppPath(pkgName);
                            Trace.endSection();
                            reportStartupStat(context, new StartupStatBean(request.getPackageName(),
                                    "installCheckCertFail",
                                    request.getServiceType(), loadSource, openStatus));
                            return certErrorInfo;
                        }
                    }
                }

                reportStartupStat(context, new StartupStatBean(
                        request.getPackageName(), "install",
                        request.getServiceType(), loadSource, openStatus));
                // Unzips into a temp dir. When the top level has no manifest.json, nested .rpk
                // archives are unpacked into the same dir and the downloaded file is deleted.
                String tempPath = createTempPath();
                StartUpRecorder.getStepRecorder("RpkUnzip").startStep();
                tempSignFile = ZipUtils.unzipFile(new File(rpkFilePath), tempPath);
                StartUpRecorder.getStepRecorder("RpkUnzip").endStep();
                String manifPath = tempPath + File.separator + "manifest.json";
                File manifFile = new File(manifPath);
                if (!manifFile.exists()) {
                    List<File> files = FileListUtils.listFiles(tempPath, false);
                    if (files != null && files.size() > 0) {
                        for (File rpkFile : files) {
                            if (rpkFile.getName().endsWith(".rpk")) {

                                // unzip the nested rpk into the same folder
                                ZipUtils.unzipAsset(Uri.fromFile(rpkFile).toString(), tempPath, context);
                                // delete the downloaded rpk file
                                if (!FileListUtils.deleteFile(rpkFilePath)) {
                                    FastLogUtils.e(LOG_TAG, "rpks -----> file delete fail");
                                }
                            }
                        }
                    }
                }
                FastLogUtils.i(LOG_TAG, "Time stamp loader normal doUnzip and check end");
                installed = true;
                path = tempPath;
            } else if (downloadResponse.isStream()) {
                // Stream results are already unpacked at the stream url, and the app is not marked
                // installed.
                FastLogUtils.iF(LOG_TAG, "downloadResponse isStream");
                path = downloadResponse.getStreamUrl();
                reportStartupStat(context, new StartupStatBean(
                        request.getPackageName(), "install",
                        request.getServiceType(), loadSource, openStatus));
                installed = false;
                tempSignFile = null;
            } else {
                FastLogUtils.d(LOG_TAG, "getAppInfoAfterDownload Other cases.");
                installed = false;
                tempSignFile = null;
                path = null;
            }
            String manifestJson = path + File.separator + "manifest.json";
            String manifestValue = WXFileUtils.loadFileOrAsset(manifestJson, context);
            RpkAppInfo tempAppInfo = RpkParser.parseAppConfig(context, manifestValue);

            // A missing or unparsable manifest reports onCertificateChecked(FALSE) and returns
            // code 3.
            if (tempAppInfo == null) {
                callback.onCertificateChecked(Boolean.FALSE);
                Trace.endSection();
                reportStartupStat(context, new StartupStatBean(
                        request.getPackageName(), "installCheckFileFail",
                        request.getServiceType(), loadSource, openStatus));
                FastLogUtils.eF(LOG_TAG, "ParserRpk Exception");
                return new NamedIndexItem(3,
                        "ParserRpk Exception");
            }

            // Stream loads wait here for all subpackages when the requested page lies outside the
            // main package.
            if (downloadResponse.isStream()) {
                awaitSubpackages(tempAppInfo);
            }

            // A name given with the request overrides the manifest name.
            String appName = request.getAppName();
            if (!TextUtils.isEmpty(appName)) {
                tempAppInfo.setAppName(appName);
            }

            // A normal download is moved into the package's resource dir. When no move happens,
            // the app points at path instead.
            String renamePath = replaceRpkFile(tempAppInfo.getAppPath(), tempSignFile);
            tempAppInfo.setAppId(renamePath != null ? renamePath : path);
            tempAppInfo.setTitle(tempCertificate);
            tempAppInfo.setShareUrl(tempSignature);
            // Expiry, grade level, stream flag and installed flag go into the app fields that run
            // and loadFromCache read later.
            tempAppInfo.setLastUseTime(certExpi);
            tempAppInfo.setFlags(gradeLevel);
            tempAppInfo.setPreload(isStream);
            tempAppInfo.setInstalled(installed);
            OperationDataReporter.getInstance().setInstallFinishTime("" + System.currentTimeMillis());
            Trace.endSection();
            return tempAppInfo;
        }

        /**
         * Parses manifest.json under path; an empty file gives null. A parsed app is marked
         * online, which makes run open it without the expiry prompt.
         */
        private RpkAppInfo loadAppInfoFromPath(String path) {
            RpkAppInfo appInfo = null;
            String manifestJson = path + File.separator + "manifest.json";
            String manifestValue = WXFileUtils.loadFileOrAsset(manifestJson, context);

            if (!TextUtils.isEmpty(manifestValue)) {
                appInfo = RpkParser.parseAppConfig(context, manifestValue);
            }
            if (appInfo != null) {
                appInfo.setAppId(path);
                appInfo.setOnline(true);
                String appName = request.getAppName();
                if (!TextUtils.isEmpty(appName)) {
                    appInfo.setAppName(appName);
                }
            }
            return appInfo;
        }

        /**
         * Success means code 0 or 12, or code 11 for a stream result. Example: a stream whose
         * first subpackage has arrived already counts as success before the whole download ends.
         */
        private boolean getFromRemote() {
            FastLogUtils.iF(LOG_TAG, "getFromRemote");
            OperationDataReporter.getInstance().setPageType("0");
            StartUpRecorder.getStepRecorder("RpkDownload").addStepTime("before_wait");
            waitRpkDownloadResult();
            StartUpRecorder.getStepRecorder("RpkDownload").endStep();
            FastLogUtils.iF(LOG_TAG, "waitRpkDownloadResult go on");
            if (downloadResponse == null) {
                FastLogUtils.eF(LOG_TAG, "download response is null.");
                Trace.endSection();
                return false;
            }
            int sourceId = downloadResponse.getSourceId();
            boolean ret = sourceId == 0 || sourceId == 12;
            if (downloadResponse.isStream() && sourceId == 11) {
                ret = true;
            }
            FastLogUtils.d(LOG_TAG, "getFromRemote return " + ret);
            return ret;
        }

        /**
         * An update grade of 1 passes false to checkUpdateSync and is logged as force; any other
         * grade passes true and is logged as timer.
         */
        private DownloadInfo checkRpkUpdate(RpkAppInfo appInfo, int updateGrade) {
            if (1 == updateGrade) {
                FastLogUtils.iF(LOG_TAG, "CheckRpkUpdate force");
                return CheckRpkUpdateManager.getInstance().checkUpdateSync(
                        appInfo, context, false);
            } else {
                FastLogUtils.iF(LOG_TAG, "CheckRpkUpdate timer");
                return CheckRpkUpdateManager.getInstance().checkUpdateSync(
                        appInfo, context, true);
            }
        }

        /**
         * Fastgame and webapp apps get an empty RoutePageInfo unless isWebappPageOnly holds.
         * Otherwise the uri resolves as in loadPage, with two more fallbacks: a miss by name and
         * an empty uri both give the default page.
         */
        private RoutePageInfo getStartPage(String uri, RpkAppInfo appInfo) {
            Trace.beginSection("getStartPage");
            if (!isWebappPageOnly(appInfo, uri) && appInfo != null
                    && ("fastgame".equals(appInfo.getScene()) || "webapp".equals(appInfo.getScene()))) {
                return new RoutePageInfo();
            }

            RoutePageInfo startPage;
            if (!TextUtils.isEmpty(uri)) {
                if (null == Uri.parse(uri).getScheme()) {
                    if (uri.startsWith("/")) {
                        startPage = PageRouter.getInstance().getPageByPath(uri);
                    } else {
                        startPage = PageRouter.getInstance().getCachedPage(uri);
                    }
                    // A path or cached-page miss picks the error or default page by the same host
                    // and level rule as loadPage, and the uri is stored on the request.
                    if (null == startPage) {
                        if (!DeviceInfoUtil2.isHostAvailable(context)
                                || appInfo.getLevel() >= lowPlatformVersion) {
                            startPage = PageUtils.findErrorPage(appInfo);
                        } else {
                            startPage = PageUtils.findDefaultPage(appInfo);
                        }
                        request.setPageUri(uri);
                    }
                } else {
                    startPage = PageRouter.getInstance().getPageByName(uri);
                }
                // Covers a name miss as well as an error-page lookup that found nothing.
                if (startPage == null) {
                    startPage = PageUtils.findDefaultPage(appInfo);
                }
            } else {
                startPage = PageUtils.findDefaultPage(appInfo);
            }

            Trace.endSection();
            return startPage;
        }

        /**
         * Without a required certificate check, a non-empty certificate is enough. With one, both
         * values must be non-empty.
         */
        private boolean isCacheValid(String certificate, String signature) {
            if (request != null && !request.needCertCheck()) {
                return !TextUtils.isEmpty(certificate);
            }

            if (TextUtils.isEmpty(certificate) || TextUtils.isEmpty(signature)) {
                return false;
            }
            return true;
        }

        /**
         * http and https are accepted in every environment, file only in the loader environment.
         * Example: file:/a.rpk fails in the engine environment and logs the scheme error.
         */
        private boolean isUrlValid(String uri) {
            String failedMsg;
            if (TextUtils.isEmpty(uri)) {
                failedMsg = "url is null";
            } else {
                String scheme = Uri.parse(uri).getScheme();
                if (scheme != null) {
                    if (WXEnvironment.isApkLoader()) {
                        if (scheme.equals("http") || scheme.equals("https") ||
                                scheme.equals("file")) {
                            return true;
                        }
                        failedMsg = "loader environment, scheme is invalid";
                    } else {
                        if (scheme.equals("http") || scheme.equals("https")) {
                            return true;
                        }
                        failedMsg = "engine environment, scheme is invalid";
                    }
                } else {
                    failedMsg =  "scheme is null";
                }
            }
            FastLogUtils.e(LOG_TAG, failedMsg);
            return false;
        }

        /**
         * True means the page loads from the main package: an empty uri or /, a bare name equal to
         * the bundle entry, or a path whose page is not found or has no tag. Otherwise the page's
         * tag must equal the entry.
         */
        private boolean isMainPackagePage(RpkAppInfo appInfo, String pageUri) {
            if (TextUtils.isEmpty(pageUri) || "/".equals(pageUri)) {
                return true;
            }

            if (!pageUri.startsWith("/")) {
                return pageUri.equals(appInfo.getBundleInfo().getEntry());
            }

            RoutePageInfo page = PageUtils.findPageByName(appInfo, pageUri);
            if (page == null || page.getPageTag() == null) {
                return true;
            }
            return page.getPageTag().equals(appInfo.getBundleInfo().getEntry());
        }

        /**
         * True for an app not marked online whose package resource dir exists.
         */
        private boolean isRpkCached(RpkAppInfo appInfo) {
            if (appInfo != null) {
                File file = AppFileUtils.getResourceDir(context, appInfo.getAppPath(), false);
                if (!appInfo.isOnline() && file.exists()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * True for a webapp-scene app with bundle info and stat data when a page uri is given.
         * getStartPage then resolves the page normally instead of returning an empty one.
         */
        private boolean isWebappPageOnly(RpkAppInfo appInfo, String pageUri) {
            return appInfo != null
                    && appInfo.getBundleInfo() != null
                    && appInfo.getStat() != null
                    && "webapp".equals(appInfo.getScene())
                    && !TextUtils.isEmpty(pageUri);
        }

        /**
         * Fills the load params from the installed record and decides between the cache and an update.
         */
        private LoadParams loadFromCache(@NonNull LoadParams loaderInfo) {
            // In the loader environment, load types 1, 2 and 4 skip the cache and return the
            // params unchanged.
            boolean needCheckCert = request.getLoadType() == 2
                    || request.getLoadType() == 1 || request.getLoadType() == 4;
            if (WXEnvironment.isApkLoader() && needCheckCert) {
                return loaderInfo;
            }
            AppUsageInfo item = queryInstallItem(context, loaderInfo.packageName);
            if (item != null) {
                // The record's load cache path goes into certificate and is the directory parsed
                // below. Its certificate hash goes into signature, and its signature hash into
                // iconUrl.
                loaderInfo.certificate = item.getLoadCachePath();
                loaderInfo.signature = item.getCertificateHash();
                loaderInfo.needUpdate = item.getNeedUpdate();
                loaderInfo.iconUrl = item.getSignatureHash();
                loaderInfo.platformVersion = item.getCertValidityIsFirst();
                loaderInfo.certificateTime = item.getCertValidityTime();
            }

            FastLogUtils.iF(LOG_TAG, "GAME_UPDATE_FORCE loadFromCache");
            // Update grade 1 forces an update check, whatever the record says.
            if (request.getUpdateGrade() == 1) {
                FastLogUtils.i(LOG_TAG, "loaderInfo GAME_UPDATE_FORCE");
                loaderInfo.needUpdate = 1;
            }

            // Without a record, certificate and signature stay empty, so hasCache is false and
            // item is not used below.
            loaderInfo.hasCache = isCacheValid(loaderInfo.certificate, loaderInfo.signature);
            FastLogUtils.iF(LOG_TAG, "GAME_UPDATE_FORCE hasCache " + loaderInfo.hasCache);
            if (loaderInfo.hasCache) {
                request.setServiceType(item.getServiceType());
                // Load types 3 and 4 skip the backup restore and the page type report.
                if (request.getLoadType() != 3
                        && request.getLoadType() != 4) {
                    MultiThreadStreamDownload.restoreBackup(context, loaderInfo.packageName, loaderInfo.needUpdate == 1);
                    OperationDataReporter.getInstance().setPageType("1");
                }
                RpkAppInfo cachedInfo = loadAppInfoFromPath(loaderInfo.certificate);
                loaderInfo.appInfo = cachedInfo;
                if (cachedInfo != null) {
                    cachedInfo.setTitle(loaderInfo.signature);
                    loaderInfo.appInfo.setShareUrl(loaderInfo.iconUrl);
                    loaderInfo.appInfo.setLastUseTime(loaderInfo.certificateTime);
                    loaderInfo.appInfo.setFlags(loaderInfo.platformVersion);
                    gradeLevel = loaderInfo.platformVersion;
                }
                // Example: update grade 2 with needUpdate 0 opens from the cache without asking
                // the server, while grade 0 or needUpdate 1 checks for an update first. If no
                // update is found, the load falls back to the cache and needUpdate is cleared.
                if (request.getUpdateGrade() != 0 && 1 != loaderInfo.needUpdate) {
                    loaderInfo.fromCache = true;
                    FastLogUtils.iF(LOG_TAG, "loadFromCache");
                } else {
                    FastLogUtils.iF(LOG_TAG, "GAME_UPDATE_FORCE UPDATE_FIRST");
                    FastLogUtils.iF(LOG_TAG, "LoadTask run UPDATE_FIRST ");
                    DownloadInfo rpkUpdateInfo = checkRpkUpdate(loaderInfo.appInfo, loaderInfo.needUpdate);
                    if (rpkUpdateInfo != null) {
                        request.setUpdated(true);
                        request.setCertificate(rpkUpdateInfo.getPackageName());
                        // A found update stores its url in pageUri and hands the url, icon and
                        // certificate to onUpdateNeeded, while fromCache stays false.
                        loaderInfo.pageUri = rpkUpdateInfo.getVersion();
                        request.setRpkName(loaderInfo.pageUri);
                        request.setIconUrl(rpkUpdateInfo.getName());

                        callback.onUpdateNeeded(rpkUpdateInfo.getVersion(),
                                rpkUpdateInfo.getName(), rpkUpdateInfo.getPackageName());
                    } else {
                        FastLogUtils.iF(LOG_TAG, "needUpdate rpkUpdateInfo null, loadFromCache");
                        loaderInfo.fromCache = true;
                        loaderInfo.needUpdate = 0;
                    }
                }
                if (!reportDisabled && loaderInfo.fromCache) {
                    loadSource = "local";
                    StartUpRecorder.setOpenType("local");
                    reportStartupStat(context,
                            new StartupStatBean(
                                    request.getPackageName(), "startLocal",
                                    request.getServiceType(), loadSource, openStatus));
                }
                // A shortcut is created through createHifolderShortcut when opening from the cache
                // or when pageUri is non-empty.
                if (loaderInfo.fromCache || !TextUtils.isEmpty(loaderInfo.pageUri)) {
                    ShortcutUtils.createHifolderShortcut(context, item, request.getLoadMode());
                }
            }
            FastLogUtils.i(LOG_TAG, "Time stamp loader loadFromCache end");
            return loaderInfo;
        }

        /**
         * Queries the rpk details from the server when needed and downloads the rpk.
         */
        private RpkAppInfo queryAppInfo(LoadParams loaderInfo) {
            // An empty pageUri means the package details must be fetched from the server first; a
            // given url is downloaded directly.
            String uri = loaderInfo.pageUri;
            String packageName = loaderInfo.packageName;
            FastLogUtils.d(LOG_TAG, "queryAppInfo has no cache,uri=" + uri + ",packagename="
                    + packageName);
            callback.onQueryStart();

            String iconUrl = "";
            boolean needNewQueryRequest;
            if (TextUtils.isEmpty(uri)) {
                // No network fails the load at once with code 1.
                if (!NetworkTypeUtil.isNetworkAvailable(context)) {
                    failLoad(1,
                            "network is not available");
                    return null;
                }

                StartUpRecorder.getStepRecorder("QueryRemote").startStep();
                ShareInfoResponse rpkDetailInfo = RpkInfoManager.getInstance().requestRpkInfo(packageName, context, true);
                StartUpRecorder.getStepRecorder("QueryRemote").endStep();
                FastLogUtils.iF(LOG_TAG, "queryAppInfo has no cache,rpkDetailInfo=" + rpkDetailInfo);
                if (rpkDetailInfo != null) {
                    FastLogUtils.iF(LOG_TAG, "requestRpkInfo return state " + rpkDetailInfo.getState());
                    loaderInfo.updateGrade = rpkDetailInfo.getUpdateGrade();
                    ShortcutUtils.createShortcutForHifolder(context, rpkDetailInfo, request);

                    // State 1 means the app is not valid. No download starts and
                    // needNewQueryRequest stays false, which later turns the url error into code
                    // 10002.
                    if (rpkDetailInfo.getState() == 1) {
                        FastLogUtils.iF(LOG_TAG, "app Is InValid");
                        needNewQueryRequest = false;
                    } else {
                        iconUrl = rpkDetailInfo.getIconUrl();
                        callback.onDownloadStarted(iconUrl, rpkDetailInfo.getUrl());
                        request.setServiceType(rpkDetailInfo.getServiceType());
                        uri = rpkDetailInfo.getRpkPath();
                        request.setRpkName(uri);
                        request.setUpdated(true);
                        request.setCertificate(rpkDetailInfo.getCertificate());
                        request.setIconUrl(rpkDetailInfo.getSignature());
                        request.setAppPath(rpkDetailInfo.getAppPath());
                        request.setGameFlag(rpkDetailInfo.getGameFlag());
                        request.setLoadUrl(rpkDetailInfo.getLoadUrl());
                        request.setDisplayType(rpkDetailInfo.getDisplayType());
                        request.setScene(rpkDetailInfo.getScene());
                        loadSource = "download";
                        reportStartupStat(context, new StartupStatBean(
                                request.getPackageName(), "startDownload",
                                request.getServiceType(), loadSource, openStatus));
                        StartUpRecorder.getStepRecorder("RpkDownload").startStep();
                        // onUpdateNeeded starts the download; a return of -1 ends the query with
                        // null.
                        if (callback.onUpdateNeeded(uri, rpkDetailInfo.getSignature(), request.getHash()) == -1) {
                            FastLogUtils.eF(LOG_TAG, "onRpkUrlUpdated return failed.");
                            return null;
                        }
                        needNewQueryRequest = true;
                    }
                } else {
                    // A failed detail query is reported, and the empty url then fails inside
                    // getAppInfoAfterDownload.
                    StartupStatBean info = new StartupStatBean(request.getPackageName(),
                            "queryDetailFail",
                            request.getServiceType(),
                            loadSource,
                            openStatus);
                    reportStartupStat(context, info);
                    needNewQueryRequest = true;
                }
            } else {
                StartUpRecorder.getStepRecorder("RpkDownload").startStep();
                loadSource = "download";
                reportStartupStat(context, new StartupStatBean(
                        request.getPackageName(), "startDownload",
                        request.getServiceType(), loadSource, openStatus));
                needNewQueryRequest = true;
            }
            StartUpRecorder.setOpenType(loadSource);
            RpkAppInfo appInfotmp = getAppInfoAfterDownload(uri,
                    loaderInfo.signature, packageName);
            // Example: details with state 1 leave uri empty, getAppInfoAfterDownload returns code
            // 1 for the url, and without a valid cache that becomes 10002 with a queryNoData
            // report.
            if (!(appInfotmp instanceof NamedIndexItem)) {
                FastLogUtils.i(LOG_TAG, "needUpdate appInfotmp success");
                appInfotmp.setLoadUrl(iconUrl);
                updateShortcut(packageName, appInfotmp);
            } else if (!loaderInfo.hasCache && !needNewQueryRequest) {
                appInfotmp = new NamedIndexItem(10002, "app InValid");
                reportStartupStat(context,
                        new StartupStatBean(request.getPackageName(), "queryNoData",
                                request.getServiceType(), loadSource, openStatus));
            } else {
                FastLogUtils.d(LOG_TAG, "getAppInfoAfterDownload Other cases.");
            }
            FastLogUtils.i(LOG_TAG, "Time stamp loader loadFromDownload end");

            return appInfotmp;
        }

        /**
         * Loads a preloaded rpk that has not been opened from the preload dir yet.
         */
        private RpkAppInfo loadFromPreload(@NonNull LoadParams loaderInfo) {
            // Each preloaded package is opened from its directory once. The package name is added
            // to a stored opened list, and a package already on that list gives null.
            String packageName = loaderInfo.packageName;
            File file = AppFileUtils.getResourceDir(context, packageName, false);
            RpkAppInfo appInfotmp = null;
            if (!file.exists()) {
                FastLogUtils.iF(LOG_TAG, "load not from preload");
                return null;
            }
            String key = "preloadPackageOpened";
            List<String> storedOpenedList = FastAppPreferences.getInstance(context).getStringList(key, null);
            List<String> preloadOpenedQuickAppList = storedOpenedList == null
                    ? new ArrayList<String>() : new ArrayList<>(storedOpenedList);
            if (preloadOpenedQuickAppList.size() != 0 && preloadOpenedQuickAppList.contains(packageName)) {
                FastLogUtils.iF(LOG_TAG, "preload rpk not opened");
                return null;
            }
            FastLogUtils.iF(LOG_TAG, "load from preload. ");
            // Nothing is read when the params already come from the cache; appInfotmp then stays
            // null.
            if (!loaderInfo.fromCache) {
                String preloadOpenedQuickAppListJson = FastAppPreferences.getInstance(context)
                        .getStringByProvider("preloadPackageInfo", "");
                JSONObject preloadQuickAppInfos = new JSONObject();
                if (!TextUtils.isEmpty(preloadOpenedQuickAppListJson)) {
                    preloadQuickAppInfos = JSON.parseObject(preloadOpenedQuickAppListJson);
                }
                JSONObject quickAppInfo;
                if (preloadQuickAppInfos.getJSONObject(packageName) == null) {
                    quickAppInfo = new JSONObject();
                } else {
                    quickAppInfo = preloadQuickAppInfos.getJSONObject(packageName);
                }
                String certificate = quickAppInfo.getString("certificate");
                String signature = quickAppInfo.getString("signature");
                // A missing preloadDone counts as false.
                boolean preloadDone = quickAppInfo.getBoolean("preloadDone")
                        == null ? false : quickAppInfo.getBoolean("preloadDone").booleanValue();

                // Certificate, signature and a finished preload are all required.
                if (isPreloadParamMissing(certificate, signature, preloadDone)) {
                    FastLogUtils.iF(LOG_TAG, "load from preload failed, param is null");
                    return null;
                }

                // The package is marked as opened before parsing, so a failed parse still uses up
                // the preload.
                preloadOpenedQuickAppList.add(packageName);
                FastAppPreferences.getInstance(context)
                        .putStringList(key, preloadOpenedQuickAppList);

                String path =
                        FileUriUtils.getCanonicalPathOrNull(file);
                String manifestValue = WXFileUtils.loadFileOrAsset(path + File.separator + "manifest.json", context);
                appInfotmp = RpkParser.parseAppConfig(context, manifestValue);

                if (appInfotmp == null) {
                    callback.onCertificateChecked(Boolean.FALSE);
                    Trace.endSection();
                    FastLogUtils.e(LOG_TAG, "appInfo -----> return null");
                    return appInfotmp;
                }
                appInfotmp.setAppId(path);
                appInfotmp.setTitle(certificate);
                appInfotmp.setShareUrl(signature);
                if (quickAppInfo.containsKey("certificate_time")) {
                    appInfotmp.setLastUseTime(quickAppInfo.getLong("certificate_time"));
                }
                appInfotmp.setPreload(quickAppInfo.getBoolean("is_stream_load"));
                appInfotmp.setInstalled(true);

                appInfotmp.setLoadUrl(quickAppInfo.getString("iconUrl"));
                // The isgame value is parsed as an integer and becomes the request's service type.
                int appType = Integer.parseInt(quickAppInfo.getString("isgame"));
                request.setServiceType(appType);
                updateShortcut(packageName, appInfotmp);
                FastLogUtils.d(LOG_TAG, "preload quick app load :cetificate:" +
                        certificate + ",signature:" + signature);
                OperationDataReporter.getInstance().setInstallFinishTime("" + System.currentTimeMillis());
            }
            FastLogUtils.iF(LOG_TAG, "load not FromPreload failed other case");
            return appInfotmp;
        }

        /**
         * Blocks on finishDownloadLatch when the requested page is outside the main package. A
         * null request or app, or a main-package page, returns at once.
         */
        private void awaitSubpackages(RpkAppInfo appInfo) {
            AppProcessInfo request = this.request;
            if (request == null || appInfo == null) {
                return;
            }
            if (isMainPackagePage(appInfo, request.getPageUri())) {
                return;
            }
            if (finishDownloadLatch != null) {
                try {
                    FastLogUtils.iF(LOG_TAG, "The currently loaded page is not in the main " +
                            "package, wait for all subpackage downloads to complete");
                    finishDownloadLatch.await();
                    FastLogUtils.iF(LOG_TAG, "Download all package success.");
                } catch (InterruptedException e) {
                    FastLogUtils.e(LOG_TAG, "mFinishDownload lock is interrupted.");
                }
            }
        }

        // Moves the unzipped rpk into the resource dir of the package.
        private String replaceRpkFile(String packageName, File unzipDir) {
            // Only normal downloads with a package name are moved: the old resource dir is deleted
            // first, then the unzip dir is renamed into its place. Returns the canonical new path,
            // or null when nothing moved; a failed rename also reports
            // onCertificateChecked(FALSE).
            if (null != downloadResponse && downloadResponse.isNormal() && null != packageName) {
                File file = AppFileUtils.getResourceDir(context, packageName, false);
                if (file.exists()) {
                    ZipUtils.deleteRecursively(file);
                }
                if (null != unzipDir) {
                    if (unzipDir.renameTo(file)) {
                        return FileUriUtils.getCanonicalPathOrNull(file);
                    }
                    callback.onCertificateChecked(Boolean.FALSE);
                    FastLogUtils.e(LOG_TAG, "rename to newfile failed.");
                }
            }
            return null;
        }

        /**
         * Tells the configured app event listener, if any, that the app was loaded.
         */
        private void notifyAppLoaded(Context context, String packageName) {
            AppEventListener appEventListener = QuickAppManager.getInstance().getConfig().getAppEventListener();
            if (appEventListener != null) {
                appEventListener.onAppPreloaded(context, packageName);
            }
        }

        /**
         * Tells the configured app event listener, if any, that the app is being opened; this runs
         * before the page is displayed.
         */
        private void notifyAppStarting(Context context, String packageName) {
            AppEventListener appEventListener = QuickAppManager.getInstance().getConfig().getAppEventListener();
            if (appEventListener != null) {
                appEventListener.onAppOpened(context, packageName);
            }
        }

        /**
         * Last callback of a successful load, sent after onReady.
         */
        private void notifyAppInfoStored(RpkAppInfo appInfo) {
            FastLogUtils.iF(LOG_TAG, "GAME_UPDATE_FORCE onAppInfoStored");
            FastLogUtils.i(LOG_TAG, "on app info stored success.");
            RpkLoader.LoadCallback callback = this.callback;
            if (callback != null) {
                callback.onAppInfoStored(appInfo);
            }
        }

        /**
         * Forwards the render config and scene to onRenderReady.
         */
        private void notifyRender(PageDisplayConfig appConfig, String appType) {
            FastLogUtils.i(LOG_TAG, "on display render.");
            RpkLoader.LoadCallback callback = this.callback;
            if (callback != null) {
                callback.onRenderReady(appConfig, appType);
            }
        }

        /**
         * Do the RPK loading action.
         */
        @Override
        public void run() {
            // Runs on the loader thread with raised priority. An error item left on the request
            // from an earlier attempt is cleared, so it is not taken for supplied app info.
            Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);
            Trace.beginSection("LoadTask-run");
            FastLogUtils.iF(LOG_TAG, "begin to rpk loadTask, loader source :" + request.getSource());
            StartUpRecorder.getStepRecorder("RpkLoad").startStep();
            if (request.getAppInfo() instanceof NamedIndexItem) {
                // reset appinfo to avoid cache
                request.setAppInfo(null);
            }
            String uri = request.getUri();
            String packageName = request.getPackageName();
            if (TextUtils.isEmpty(uri) && TextUtils.isEmpty(packageName)) {
                FastLogUtils.eF(LOG_TAG, "uri && packageName isEmpty");
                failLoad(1, "uri && packageName isEmpty");
                return;
            }

            FastLogUtils.iF(LOG_TAG, "LoadTask run  " + packageName);
            StartUpRecorder.getStepRecorder("QueryAppInfo").startStep();
            RpkAppInfo appInfo = prepareAppInfo(uri, packageName);
            StartUpRecorder.getStepRecorder("QueryAppInfo").endStep();
            // A grade restriction ends the load without a failure callback; only the startup
            // report is sent.
            if (appInfo == null && gradeRestricted) {
                FastLogUtils.iF(LOG_TAG, "grade restriction");
                reportStartupStat(context,
                        new StartupStatBean(request.getPackageName(), "gradeRestriction",
                                request.getServiceType(), loadSource, openStatus));
                return;
            }
            if (appInfo != null && !(appInfo instanceof NamedIndexItem)) {
                // Opens without the expiry prompt when a stream download is active, the app was
                // parsed online, or a cached copy has a negative expiry. gradeLevel 1 is stored on
                // the app in that case.
                if (downloadResponse != null && downloadResponse.isStream()
                        || appInfo.isOnline()
                        || isRpkCached(appInfo) && appInfo.getLastUseTime() < 0L) {
                    gradeLevel = 1;
                    appInfo.setFlags(gradeLevel);
                    checkAndLoadPage(uri, packageName, appInfo);
                } else if (appInfo.getFlags() == 0
                        && System.currentTimeMillis() > appInfo.getLastUseTime()) {
                    // the certificate has expired, ask the user first
                    showCertificateDialog(uri, packageName, appInfo);
                } else {
                    // Flags that are already non-zero, or an expiry still in the future, also open
                    // directly.
                    checkAndLoadPage(uri, packageName, appInfo);
                }
                StartUpRecorder.getStepRecorder("RpkLoad").endStep();
                return;
            }
            // Null info fails with code 1 and the message no msg; an error item supplies its own
            // code and name.
            int errorCode = appInfo == null ? defaultErrorCode
                    : ((NamedIndexItem) appInfo).getIndex();
            String errorMsg = appInfo == null ? "no msg"
                    : ((NamedIndexItem) appInfo).getName();
            FastLogUtils.eF(LOG_TAG, "queryAppInfo appinfo exception code:" + errorCode);
            // A certificate mismatch passes the error item as the error object; other codes pass
            // null.
            if (errorCode == 21) {
                onLoadFailed(errorCode, appInfo, "Error update certificate not match");
            } else {
                failLoad(errorCode, "queryAppInfo appInfo Exception:" + errorMsg);
            }
        }
    }

    /**
     * Mutable holder passed through loadFromCache, loadFromPreload and queryAppInfo and read by
     * prepareAppInfo; GradeRestrictionArgs carries it to the grade check.
     */
    public static class LoadParams {
        /**
         * Set by queryAppInfo from the detail response; stays null otherwise.
         */
        public Integer updateGrade;

        public String packageName = "";

        /**
         * Starts as the request uri. loadFromCache replaces it with an update url, and
         * queryAppInfo uses it as the download url.
         */
        public String pageUri = "";

        /**
         * loadFromCache fills this with the installed record's load cache path, the directory the
         * cached manifest is read from.
         */
        public String certificate = "";

        /**
         * Certificate expected for this package, used as the expected value in
         * getAppInfoAfterDownload and copied to the cached app's title.
         */
        public String signature = "";

        /**
         * 1 forces an update check in loadFromCache and a download in prepareAppInfo.
         */
        public int needUpdate = 0;

        /**
         * Holds the record's signature hash and is copied into the cached app's share url.
         */
        public String iconUrl = "";

        /**
         * fromCache means the cached copy is opened; hasCache only means cached data passed
         * isCacheValid.
         */
        public boolean fromCache = false;

        public boolean hasCache = false;

        /**
         * Copied into the cached app's lastUseTime, which run compares with the current time for
         * the expiry prompt.
         */
        public long certificateTime = 0L;

        /**
         * Copied into the cached app's flags and into gradeLevel.
         */
        public int platformVersion = 0;

        /**
         * App found so far; null until some source produced one.
         */
        RpkAppInfo appInfo = null;

        LoadParams(String packageName, String uri) {
            this.packageName = packageName;
            this.pageUri = uri;
        }
    }
}
