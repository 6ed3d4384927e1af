/*
 * Builds string maps that describe engine faults and events and sends them through
 * HiAnalyticsReporter with a config from BiHelper.createBiConfig. The events include crashes, load
 * and update errors, service exceptions, database upgrades, startup rates, config results and
 * network request statistics. Most exception events share one layout: top-level keys, plus a
 * "detail" value holding the toString of a nested ordered map. Network results are merged on the
 * main thread into per-path records queued in pendingRecords. onActivityPaused sends that queue as
 * "httpStats" events and then flushes, but only when some report has set the reported flag.
 * Several reports run on ThreadPoolManager instead of the calling thread.
 */
package com.huawei.fastapp.app.bi;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.AppEntry;
import com.huawei.fastapp.StartupStatBean;
import com.huawei.fastapp.CardHashUtil;
import com.huawei.fastapp.ClientConfigReporter;
import com.huawei.fastapp.DeviceUtils;
import com.huawei.fastapp.ProgressResult;
import com.huawei.fastapp.FastUtils;
import com.huawei.fastapp.QuickAppReportConfig;
import com.huawei.fastapp.ThreadPoolManager;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.taobao.weex.WXEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One shared instance serves all callers through getInstance. The network-statistics fields are
 * changed by the runnable posted to mainHandler and reset in onActivityPaused.
 */
public class MaintainDataReporter {
    private static final String TAG = "MaintainDataHianalytics";
    private static final String JS_EXCEPTION_TYPE = "JSException";
    private static final String CRASH_TYPE = "Crash";
    private static final String SERVICE_EXCEPTION_TYPE = "ServiceException";
    private static final String RUNTIME_EXCEPTION_TYPE = "RuntimeException";
    private static final String LOAD_ERROR_TYPE = "LoadError";
    private static final String UPDATE_ERROR_TYPE = "UpdateError";
    private static final String FASTAPP_PACKAGE_NAME = "com.huawei.fastapp";
    private static final String QUICK_CARD_DOWNLOAD_EVENT = "quickcardDownload";
    private static final String EXPECTED_FLAG_VALUE = "1";
    /**
     * Cap on the length of exceptionShort in reportCrash, applied after non-word characters are
     * stripped.
     */
    private static final int MAX_SHORT_EXCEPTION_LENGTH = 128;

    private static final MaintainDataReporter INSTANCE = new MaintainDataReporter();

    /**
     * Set to true by several report methods (not all). While it is false, onActivityPaused neither
     * sends pending records nor flushes.
     */
    private boolean reported;
    /**
     * Path of the record being filled. A new record starts whenever a result arrives for a path
     * that differs from this one, ignoring case. Null means no record is open.
     */
    private String currentPath = null;
    /**
     * Per-record totals. startRecord resets both to zero, so the counts never span two paths.
     */
    private int requestCount;
    private int failCount;
    /**
     * Maps each classified error code to how many results got it. Its toString is stored as
     * result_detail.
     */
    private final SparseIntArray resultCounts = new SparseIntArray();
    /**
     * The same map object as the last entry of pendingRecords. Updates made after it was queued
     * are still sent.
     */
    private LinkedHashMap<String, String> currentRecord = null;
    /**
     * One map per path switch. Paths A, B, A in a row produce three records, not two, because an
     * earlier record is never reopened.
     */
    private final ArrayList<LinkedHashMap<String, String>> pendingRecords = new ArrayList<LinkedHashMap<String, String>>();
    /**
     * Network results are posted here so that the counters and records are only changed on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MaintainDataReporter() {
    }

    /**
     * Queues the new, still empty record before any field is set. The caller fills it in
     * afterwards through currentRecord.
     */
    private void startRecord(String path, Context context) {
        requestCount = 0;
        failCount = 0;
        resultCounts.clear();
        currentRecord = new LinkedHashMap<String, String>();
        currentPath = path;

        pendingRecords.add(currentRecord);
    }

    /**
     * Try to resolve app package name from the current process of {@code hostContext}
     * or the top {@link RuntimeAppInfo}.
     *
     * @param hostContext a specified context
     * @return Inferred package name, otherwise the process name if package name cannot be
     * found.
     */
    private String resolveAppPackageName(Context hostContext) {
        // In the process whose name equals the package name, the host package is the answer. Any
        // other process falls through to the top runtime page. hostContext must be non-null
        // because it is dereferenced here.
        String hostProcessName = ProcessUtils.getCurrentProcessName(hostContext);
        String hostPackageName = hostContext.getPackageName();
        if (hostPackageName.equals(hostProcessName)) {
            return hostPackageName;
        }

        RuntimeAppInfo topInfo = AppRuntime.INSTANCE.getTopPage();
        if (topInfo != null) {
            return topInfo.getPackageName();
        }

        // if we still cannot find package name, we return the process name
        return hostProcessName;
    }

    public static MaintainDataReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Category of network request error codes.
     *
     * @param errorCode Error code with a predefined set
     * @param errorMsg  Error message from error code or exception
     * @return Category of network request error codes
     */
    private int classifyErrorCode(int errorCode, String errorMsg) {
        // A non-empty message always overrides the code. "connect" plus "after" gives -2, "read"
        // plus "after" gives -1, "Unable to resolve host" gives -3, and any other text gives -4.
        // Connect is tested first, so a message with both words goes to -2. With a null or empty
        // message the code is kept: (404, null) gives 404.
        int result = errorCode;
        if (!TextUtils.isEmpty(errorMsg)) {
            if (errorMsg.contains("connect") && errorMsg.contains("after")) {
                result = -2;
            } else if (errorMsg.contains("read") && errorMsg.contains("after")) {
                result = -1;
            } else if (errorMsg.contains("Unable to resolve host")) {
                result = -3;
            } else {
                result = -4;
            }
        }
        return result;
    }

    private String stackTraceToString(Throwable t) {
        String result;
        // Encodes with UTF-8 and decodes with UTF-8, so the text round-trips unchanged. The
        // IOException catch is required because ByteArrayOutputStream.close declares it.
        try (ByteArrayOutputStream out = new ByteArrayOutputStream();
             PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8))) {
            t.printStackTrace(writer);
            // Without this flush, characters still buffered in the writer would be missing from
            // out.
            writer.flush();
            try {
                result = out.toString("UTF-8");
            } catch (UnsupportedEncodingException e) {
                result = "";
                FastLogUtils.e(TAG, "UnsupportedEncodingException fail");
            }
        } catch (IOException e) {
            result = "Get exception : " + e.toString();
        }
        return result;
    }

    /**
     * A null url sends nothing. status is omitted when null, and dur is timeCost as given. The
     * context comes from WXEnvironment.getApplication rather than from the caller.
     */
    public void reportQuickCardDownload(String url, String statusCode, long timeCost) {
        if (url == null) {
            return;
        }

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
        mapValue.put("url", url);
        if (statusCode != null) {
            mapValue.put("status", statusCode);
        }
        mapValue.put("dur", String.valueOf(timeCost));
        HiAnalyticsReporter.reportEventUserExpOnly(WXEnvironment.getApplication(),
                BiHelper.createBiConfig(), QUICK_CARD_DOWNLOAD_EVENT, mapValue);
        FastLogUtils.d(TAG, "quickcardDownload: " + mapValue.toString());
    }

    /**
     * Only a null context is rejected. packageName and msg are sent as given, and osVersion and
     * model appear both inside detail and at the top level.
     */
    public void reportRuntimeException(Context context, String packageName, String msg) {
        if (context == null) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
        LinkedHashMap<String, String> detailMap = new LinkedHashMap<String, String>();

        mapValue.put("appPackageName", packageName);
        mapValue.put("exceptionType", RUNTIME_EXCEPTION_TYPE);

        detailMap.put("errorMsg", msg);
        detailMap.put("osVersion", Build.VERSION.RELEASE);
        detailMap.put("model", Build.MODEL);

        // LinkedHashMap keeps insertion order, so detail always reads like "{errorMsg=...,
        // osVersion=..., model=...}".
        mapValue.put("detail", detailMap.toString());
        mapValue.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        mapValue.put("engineVersion", FastUtils.getAppVersionName(context));
        mapValue.put("osVersion", Build.VERSION.RELEASE);
        mapValue.put("model", Build.MODEL);
        HiAnalyticsReporter.reportEventUserExpOnly(context, BiHelper.createBiConfig(),
                "exception", mapValue);
        FastLogUtils.d(TAG, "FastApp reportRuntimExceptionToBI msg=" + mapValue.toString());
    }

    /**
     * info must be non-null, because it is read before any check. Its getters map by position, not
     * by name: name goes to appPackageName, label to path, version to moduleName, path to
     * errorCode, url to detailException and isSelected to expected.
     */
    public void reportServiceErrorInfo(Context context, AppEntry info) {
        reportServiceException(context, info.getName(),
                info.getLabel(), info.getVersion(), info.getPath(),
                info.getUrl(), info.isSelected());
    }

    /**
     * Positional mapping: type goes to appPackageName, imgUrl to path, packageName to moduleName,
     * uri to errorCode and text to detailException. expected is always false.
     */
    public void reportServiceErrorBrief(Context context, String type, String imgUrl,
                                        String packageName, String uri, String text) {
        reportServiceException(context, type, imgUrl, packageName, uri, text, false);
    }

    public void reportServiceException(Context context, String appPackageName,
                                       String path, String moduleName, String
                                               errorCode, String detailException, boolean expected) {
        // Reports only when the context's package is FASTAPP_PACKAGE_NAME. Any other host returns
        // silently and leaves reported unchanged.
        if (context == null || !context.getPackageName().equals(FASTAPP_PACKAGE_NAME)) {
            return;
        }

        // Marks that something was reported, so the next onActivityPaused sends the pending
        // records and flushes.
        reported = true;

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
        LinkedHashMap<String, String> detailMap = new LinkedHashMap<String, String>();

        mapValue.put("appPackageName", appPackageName);
        mapValue.put("exceptionType", SERVICE_EXCEPTION_TYPE);
        mapValue.put("path", path);

        detailMap.put("detailException", detailException);
        detailMap.put("osVersion", Build.VERSION.RELEASE);
        detailMap.put("model", Build.MODEL);

        mapValue.put("detail", detailMap.toString());
        mapValue.put("moduleName", moduleName);
        mapValue.put("errorCode", errorCode);
        mapValue.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        mapValue.put("engineVersion", FastUtils.getAppVersionName(context));
        mapValue.put("osVersion", Build.VERSION.RELEASE);
        mapValue.put("model", Build.MODEL);
        // The key is present only when expected is true. Its absence means false.
        if (expected) {
            mapValue.put("expected", EXPECTED_FLAG_VALUE);
        }
        HiAnalyticsReporter.reportEventUserExpOnly(context, BiHelper.createBiConfig(),
                "exception", mapValue);
        FastLogUtils.d(TAG, "JS Exception mapValue=" + mapValue.toString());
    }

    /**
     * Sends nothing outside China service. appName is stored under "type", and match under
     * isHighEMUI as "true" or "false".
     */
    public void reportStartFastAppFromWeb(Context context, String appName, boolean match) {
        if (context == null || !ChinaServiceChecker.isChinaService()) {
            return;
        }
        reported = true;
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
        mapValue.put("appPackageName", context.getPackageName());
        mapValue.put("engineVersion", FastUtils.getAppVersionName(context));
        mapValue.put("osVersion", Build.VERSION.RELEASE);
        mapValue.put("romVersion", DeviceUtils.getOsVersion());
        mapValue.put("model", Build.MODEL);
        mapValue.put("language", DeviceUtils.getLocaleString(context));
        mapValue.put("type", appName);
        mapValue.put("isHighEMUI", String.valueOf(match));
        HiAnalyticsReporter.reportEventUserExpOnly(context, BiHelper.createBiConfig(),
                "StartFastAppSelectFromWeb", mapValue);
        FastLogUtils.d(TAG, "StartFastAppSelectFromWeb:" + mapValue.toString());
    }

    /**
     * The path is always "nopath", and exceptionType ends up in detail as detailException. The
     * event is flushed at once with the application context. Any exception from sending is caught
     * and only logged, and reported is not set.
     */
    public void reportStartServiceException(Context context, String exceptionType) {
        if (context == null) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        LinkedHashMap<String, String> detailMap = new LinkedHashMap<>();

        mapValue.put("appPackageName", context.getPackageName());
        mapValue.put("path", "nopath");
        mapValue.put("exceptionType", SERVICE_EXCEPTION_TYPE);

        detailMap.put("detailException", exceptionType);
        detailMap.put("osVersion", Build.VERSION.RELEASE);
        detailMap.put("model", Build.MODEL);

        mapValue.put("detail", detailMap.toString());
        mapValue.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        mapValue.put("engineVersion", FastUtils.getAppVersionName(context));
        mapValue.put("osVersion", Build.VERSION.RELEASE);
        mapValue.put("model", Build.MODEL);

        try {
            HiAnalyticsReporter.reportEventUserExpAndFlush(context.getApplicationContext(),
                    BiHelper.createBiConfig(), "exception", mapValue);
            FastLogUtils.d(TAG, "reportStartServiceException: " + mapValue);
        } catch (Exception ex) {
            FastLogUtils.e(TAG, "reportStartServiceException error");
        }
    }


    /**
     * @param context context
     * @param bean    bean
     */
    public void reportStartupSuccessRate(final Context context, final StartupStatBean bean) {
        // The work runs on the thread pool, so null arguments are only logged there and never
        // reach the caller. Bean getters map by position: getAppName goes to appPackageName,
        // getIconUrl to event, getVersionCode to type and getVersionName to openType.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (context == null || bean == null) {
                    FastLogUtils.eF(TAG, "reportStartupSuccessRateAction fail,"
                            + "context or bean is null");
                    return;
                }
                FastLogUtils.iF(TAG, "reportStartupSuccessRateAction" + bean.getAppName()
                        + " event: " + bean.getIconUrl()
                        + " openStatus: " + bean.getPackageName());
                if (TextUtils.isEmpty(bean.getAppName())) {
                    FastLogUtils.eF(TAG, "reportStartupSuccessRateAction fail, package name"
                            + " is empty");
                    return;
                }
                // Both a China country and a Chinese locale are required. Failing either one drops
                // the event.
                if (!AgreementRegionHelper.INSTANCE.isChinaCountry()
                        || !AgreementRegionHelper.INSTANCE.isChineseLocale()) {
                    FastLogUtils.eF(TAG, "reportStartupSuccessRateAction fail, agreement or"
                            + " user exp error");
                    return;
                }

                LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
                mapValue.put("appPackageName", bean.getAppName());
                mapValue.put("event", bean.getIconUrl());
                // A non-empty sourceType updates the start source held by OperationDataReporter.
                // Otherwise the value stored earlier is read below.
                if (!TextUtils.isEmpty((bean.getSourceType()))) {
                    OperationDataReporter.getInstance().parseOpenSrc(bean.getSourceType());
                }
                String mSrc = OperationDataReporter.getInstance().getStartSrc();
                // Starts whose source is "plugin" are dropped after the source has been parsed.
                if ("plugin".equals(mSrc)) {
                    FastLogUtils.eF(TAG, "reportStartupSuccessRateAction filter, plugin"
                            + " need filter");
                    return;
                }
                mapValue.put("startSrc", mSrc);
                mapValue.put("type", bean.getVersionCode() + "");
                mapValue.put("openType", bean.getVersionName());
                HiAnalyticsReporter.reportEventUserExpAndFlush(context,
                        BiHelper.createBiConfig(), "startupSuccessRate", mapValue);
                FastLogUtils.i(TAG, "key:startupSuccessRate"
                        + ",reportStartupSuccessRateAction" + " :" + mapValue);
            }
        });
    }

    /**
     * Send order matches record creation order. The flush comes only after every record has been
     * queued.
     */
    public void onActivityPaused(Activity activity) {
        // Returns before touching the reported flag, so pending records stay queued in this mode.
        if (WXEnvironment.isApkLoader()) {
            // Do not report maintain data on apk loader
            return;
        }

        FastLogUtils.i(TAG, " activity is on paused ");
        if (!reported) {
            return;
        }

        FastLogUtils.i(TAG, " activity is on paused and report to BI");

        // Each record is one "httpStats" event holding the latest totals written for its path.
        for (LinkedHashMap<String, String> mapValue : pendingRecords) {
            HiAnalyticsReporter.reportEventUserExpOnly(activity,
                    BiHelper.createBiConfig(),
                    "httpStats",
                    mapValue);
        }

        // Clearing currentPath and currentRecord makes the next network result start a fresh
        // record, even for the same path. Without it, updates would go to a map that is no longer
        // queued.
        pendingRecords.clear();
        reported = false;
        currentRecord = null;
        currentPath = null;

        HiAnalyticsReporter.flushReport(activity, BiHelper.createBiConfig());
    }

    /**
     * context must be non-null because resolveAppPackageName dereferences it. The stack trace is
     * built twice, once for the log and once for detail. reported is not set.
     */
    public void reportTransactException(Context context, RuntimeException e) {
        FastLogUtils.eF(TAG, "onTransact:" + stackTraceToString(e));

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
        LinkedHashMap<String, String> detailMap = new LinkedHashMap<String, String>();

        mapValue.put("appPackageName", resolveAppPackageName(context));
        mapValue.put("exceptionType", CRASH_TYPE);

        detailMap.put("errorMsg", "onTransact:" + stackTraceToString(e));
        detailMap.put("osVersion", Build.VERSION.RELEASE);
        detailMap.put("model", Build.MODEL);
        // A fixed label, unlike reportCrash, which derives exceptionShort from the message.
        mapValue.put("exceptionShort", "AIDLException");

        mapValue.put("detail", detailMap.toString());
        mapValue.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        mapValue.put("engineVersion", FastUtils.getAppVersionName(context));
        mapValue.put("osVersion", Build.VERSION.RELEASE);
        mapValue.put("model", Build.MODEL);
        HiAnalyticsReporter.reportEventUserExpOnly(context, BiHelper.createBiConfig(),
                "exception", mapValue);
    }

    /**
     * Needs a non-null context and result plus China service. ProgressResult fields map by name.
     * getKey goes to DBHelperName, getErrorCode to oldVersion, getTotal to dbVersion, getMessage
     * to result and getDetail to exception.errorMsg.
     */
    public void reportDatabaseUpgrade(Context context, ProgressResult downloadResult) {
        if (context == null) {
            return;
        }
        if (downloadResult == null) {
            return;
        }
        if (!ChinaServiceChecker.isChinaService()) {
            return;
        }
        reported = true;
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
        mapValue.put("appPackageName", context.getPackageName());
        mapValue.put("engineVersion", FastUtils.getAppVersionName(context));
        mapValue.put("osVersion", Build.VERSION.RELEASE);
        mapValue.put("romVersion", DeviceUtils.getOsVersion());
        mapValue.put("model", Build.MODEL);
        mapValue.put("language", DeviceUtils.getLocaleString(context));
        mapValue.put("DBHelperName",downloadResult.getKey());
        // Integer fields are turned into decimal strings. The nested detail goes under
        // "exception", not "detail".
        mapValue.put("oldVersion",Integer.toString(downloadResult.getErrorCode()));
        mapValue.put("dbVersion",Integer.toString(downloadResult.getTotal()));
        mapValue.put("result",downloadResult.getMessage());
        LinkedHashMap<String, String> detailMap = new LinkedHashMap<String, String>();
        detailMap.put("errorMsg", downloadResult.getDetail());
        mapValue.put("exception", detailMap.toString());
        HiAnalyticsReporter.reportEventUserExpOnly(context, BiHelper.createBiConfig(),
                "databaseUpgrade", mapValue);
        FastLogUtils.d(TAG, "databaseUpgrade:" + mapValue.toString());
    }

    /**
     * @param context      context
     * @param packageName  packageName
     * @param msg          msg
     * @param apiVersion   apiVersion
     * @param exceptionKey exceptionKey
     */
    public void reportCrash(Context context, String packageName,
                            String msg, int apiVersion, String exceptionKey) {
        // There is no context check. reported is set even if building or sending the event fails
        // later.
        reported = true;

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
        mapValue.put("appPackageName", packageName);
        mapValue.put("exceptionType", CRASH_TYPE);

        mapValue.put("exceptionName", exceptionKey);
        String exceptionSHA = "";
        // Only the part before the first '@' is hashed, so messages differing only after it share
        // a hash. "Foo@1a2b" hashes "Foo". Without an '@', the whole message is hashed.
        if (!TextUtils.isEmpty(msg) && msg.contains("@")) {
            exceptionSHA = CardHashUtil.hash(msg.substring(0, msg.indexOf('@')));
        } else {
            exceptionSHA = CardHashUtil.hash(msg);
        }
        mapValue.put("exceptionSHA", exceptionSHA);

        //do not report the size larger than 128
        if (!TextUtils.isEmpty(msg)) {
            // \W+ removes every character that is not a letter, digit or underscore.
            // "java.lang.IllegalStateException: bad" becomes "javalangIllegalStateExceptionbad",
            // which is then cut to 128 characters. An empty message leaves the key out.
            String shortException = msg.replaceAll("\\W+", "");
            if (shortException.length() > MAX_SHORT_EXCEPTION_LENGTH) {
                shortException = shortException.substring(0, MAX_SHORT_EXCEPTION_LENGTH);
            }
            mapValue.put("exceptionShort", shortException);
        }

        LinkedHashMap<String, String> detailMap = new LinkedHashMap<String, String>();
        detailMap.put("errorMsg", msg);
        detailMap.put("apiLevel", Integer.toString(apiVersion));
        detailMap.put("osVersion", Build.VERSION.RELEASE);
        detailMap.put("model", Build.MODEL);

        mapValue.put("detail", detailMap.toString());
        mapValue.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        mapValue.put("engineVersion", FastUtils.getAppVersionName(context));
        mapValue.put("osVersion", Build.VERSION.RELEASE);
        mapValue.put("model", Build.MODEL);

        HiAnalyticsReporter.reportEventUserExpOnly(context, BiHelper.createBiConfig(),
                "exception", mapValue);
        FastLogUtils.d(TAG, "FastApp crash msg=" + mapValue.toString());
    }

    /**
     * Reports a load error.
     *
     * @param context          context
     * @param packageName      packageName
     * @param errorCode        errorCode
     * @param exceptionMessage exceptionMessage
     * @param platVersion      platVersion
     * @param apiVersion       apiVersion
     */
    public void reportOpenLoadError(Context context, String packageName, int errorCode,
                                    String exceptionMessage, int platVersion, int apiVersion) {

        // errorCode appears at the top level and inside detail. platVersion is stored as
        // minPlatformVersion, and source is the start source currently held by
        // OperationDataReporter.
        reported = true;

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
        LinkedHashMap<String, String> detailMap = new LinkedHashMap<String, String>();

        mapValue.put("appPackageName", packageName);
        mapValue.put("exceptionType", LOAD_ERROR_TYPE);

        mapValue.put("errorCode", Integer.toString(errorCode));

        detailMap.put("minPlatformVersion", Integer.toString(platVersion));
        detailMap.put("apiLevel", Integer.toString(apiVersion));
        detailMap.put("errorCode", Integer.toString(errorCode));
        detailMap.put("errorMsg", exceptionMessage);
        detailMap.put("osVersion", Build.VERSION.RELEASE);
        detailMap.put("model", Build.MODEL);

        mapValue.put("source", OperationDataReporter.getInstance().getStartSrc());
        mapValue.put("detail", detailMap.toString());
        mapValue.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        mapValue.put("engineVersion", FastUtils.getAppVersionName(context));
        mapValue.put("osVersion", Build.VERSION.RELEASE);
        mapValue.put("model", Build.MODEL);

        HiAnalyticsReporter.reportEventUserExpOnly(context, BiHelper.createBiConfig(),
                "exception", mapValue);
        FastLogUtils.d(TAG, "FastApp open exception mapValue=" + mapValue.toString());
    }

    public void reportUpdateError(Context context, String packageName,
                                  int errorCode, String exceptionMessage) {
        reported = true;

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();

        mapValue.put("appPackageName", packageName);
        mapValue.put("exceptionType", UPDATE_ERROR_TYPE);
        mapValue.put("errorCode", Integer.toString(errorCode));

        // Unlike the other exception events, detail holds only errorCode and errorMsg. OS version
        // and model are top-level only.
        LinkedHashMap<String, String> detailMap = new LinkedHashMap<String, String>();

        detailMap.put("errorCode", Integer.toString(errorCode));
        detailMap.put("errorMsg", exceptionMessage);

        mapValue.put("detail", detailMap.toString());
        mapValue.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        mapValue.put("engineVersion", FastUtils.getAppVersionName(context));
        mapValue.put("osVersion", Build.VERSION.RELEASE);
        mapValue.put("model", Build.MODEL);

        HiAnalyticsReporter.reportEventUserExpOnly(context, BiHelper.createBiConfig(),
                "exception", mapValue);
        FastLogUtils.d(TAG, "FastApp open exception mapValue=" + mapValue.toString());
    }

    /**
     * Skips a null context and non-China service. platformPackageName is stored as source.
     */
    public void reportFrescoInitNotFinish(Context context, String platformPackageName) {
        if (context == null) {
            return;
        }
        if (!ChinaServiceChecker.isChinaService()) {
            return;
        }
        reported = true;
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
        mapValue.put("appPackageName", context.getPackageName());
        mapValue.put("engineVersion", FastUtils.getAppVersionName(context));
        mapValue.put("osVersion", Build.VERSION.RELEASE);
        mapValue.put("romVersion", DeviceUtils.getOsVersion());
        mapValue.put("model", Build.MODEL);
        mapValue.put("language", DeviceUtils.getLocaleString(context));
        mapValue.put("source", platformPackageName);
        HiAnalyticsReporter.reportEventUserExpOnly(context, BiHelper.createBiConfig(),
                "frescoInitNotFinish", mapValue);
        FastLogUtils.d(TAG, "frescoInitNotFinish:" + mapValue.toString());
    }

    /**
     * packageName is stored as type, check as checkBox and actionTypePresent as requestId, all as
     * strings.
     */
    public void reportDialogJumpToOtherApp(Context context, String packageName, boolean check,
                                           int actionTypePresent) {
        if (context == null || !ChinaServiceChecker.isChinaService()) {
            return;
        }
        reported = true;
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
        mapValue.put("appPackageName", context.getPackageName());
        mapValue.put("engineVersion", FastUtils.getAppVersionName(context));
        mapValue.put("osVersion", Build.VERSION.RELEASE);
        mapValue.put("romVersion", DeviceUtils.getOsVersion());
        mapValue.put("model", Build.MODEL);
        mapValue.put("language", DeviceUtils.getLocaleString(context));
        mapValue.put("checkBox", String.valueOf(check));
        mapValue.put("type", packageName);
        mapValue.put("requestId",String.valueOf(actionTypePresent));
        HiAnalyticsReporter.reportEventUserExpOnly(context, BiHelper.createBiConfig(),
                "dialogForJumpToOtherApp", mapValue);
        FastLogUtils.d(TAG, "dialogForJumpToOtherApp:" + mapValue.toString());
    }

    public void reportNetworkRequestResult(final Context context, final String packageName,
                                           final String path, final int errorCode,
                                           final String errorMsg) {
        // Safe to call from any thread. The posted runnables apply results to the shared counters
        // one at a time, in posting order.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                reported = true;

                // A null path never matches, so each result with a null path gets its own record.
                if (currentPath == null || !currentPath.equalsIgnoreCase(path)) {
                    startRecord(path, context);
                }

                requestCount++;
                // A result counts as failed on -1001, or on a code of 400 or more with an empty
                // message. (503, null) counts as failed under bucket 503. (-1001, "timeout")
                // counts as failed under bucket -4. (500, "oops") is not counted as failed but
                // goes to bucket -4.
                if (errorCode == -1001 || (TextUtils.isEmpty(errorMsg) && errorCode >= 400)) {
                    failCount++;
                }

                int errorNum = classifyErrorCode(errorCode, errorMsg);
                // SparseIntArray.get returns 0 for a missing key, so the first hit of a bucket
                // stores 1.
                resultCounts.put(errorNum, resultCounts.get(errorNum) + 1);
                // Every field is rewritten on each call, so the record always holds the latest
                // totals. packageName is whatever the most recent call for this path passed.
                if (currentRecord != null) {
                    currentRecord.put("appPackageName", packageName);
                    currentRecord.put("result_detail", resultCounts.toString());
                    currentRecord.put("path", path);
                    currentRecord.put("all_cnt", Integer.toString(requestCount));
                    currentRecord.put("fail_cnt", Integer.toString(failCount));
                    currentRecord.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
                    FastLogUtils.d(TAG, "network request success rate mapValue="
                            + currentRecord.toString());
                }
            }
        });
    }

    /**
     * Null checks run inside the pool task. ReportInfo getters map by position: status goes to
     * localVersion, version to serviceVersion, lastVersion to eventType, errorVersion to failKey
     * and request to failReason.
     */
    public void reportQuickAppCenterConfig(final Context mContext,
                                           final QuickAppReportConfig.ReportInfo mReportInfo) {
        ThreadPoolManager.getInstance().execute(() -> {
            FastLogUtils.d(TAG, "DFXQuickAppCenterConfig call");
            if (mContext == null || mReportInfo == null) {
                FastLogUtils.e(TAG, "DFXQuickAppCenterConfig error context or bean is null");
                return;
            }

            LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
            mapValue.put("appPackageName", mContext.getPackageName());
            mapValue.put("version", FastUtils.getAppVersionName(mContext));
            mapValue.put("localVersion", mReportInfo.getStatus());
            mapValue.put("serviceVersion", mReportInfo.getVersion());
            mapValue.put("eventType", mReportInfo.getLastVersion());
            mapValue.put("failKey", mReportInfo.getErrorVersion());
            mapValue.put("failReason", mReportInfo.getRequest());
            HiAnalyticsReporter.reportEventUserExpOnly(mContext, BiHelper.createBiConfig(),
                    "quickAppCenterConfig", mapValue);
            FastLogUtils.d(TAG, "quickAppCenterConfig: " + mapValue.toString());
        });
    }

    /**
     * ReportData getters map by position: versionCode goes to localVersion, source to
     * serviceVersion, result to eventType, errorCode to failKey, packageName to result and message
     * to failReason. Neither config report sets reported.
     */
    public void reportQuickAppClientConfig(final Context context,
                                           final ClientConfigReporter.ReportData bean) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FastLogUtils.d(TAG, "reportQuickAppClientConfigAction call");
                if (context == null || bean == null) {
                    FastLogUtils.e(TAG,
                            "reportQuickAppClientConfigAction error context or bean is null");
                    return;
                }

                LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
                mapValue.put("appPackageName", context.getPackageName());
                mapValue.put("version", FastUtils.getAppVersionName(context));
                mapValue.put("localVersion", bean.getVersionCode());
                mapValue.put("serviceVersion", bean.getSource());
                mapValue.put("eventType", bean.getResult());
                mapValue.put("failKey", bean.getErrorCode());
                mapValue.put("result", bean.getPackageName());
                mapValue.put("failReason", bean.getMessage());
                HiAnalyticsReporter.reportEventUserExpOnly(context,
                        BiHelper.createBiConfig(),
                        "quickAppClientConfig", mapValue);
                FastLogUtils.d(TAG, "quickAppClientConfig: " + mapValue.toString());
            }
        });
    }
}
