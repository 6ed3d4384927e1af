package com.huawei.fastapp.app.bi;

import android.content.Context;

import com.huawei.fastapp.AppEntry;
import com.huawei.fastapp.commons.bi.BiReporter;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.bridge.JSCallback;

import java.util.LinkedHashMap;

/**
 * The operation data reporter adapter
 *
 */
public class BiNormAdapter implements BiReporter {
    /**
     * Each method forwards to a reporter whose method name may differ from the interface method.
     * The target chosen here decides what gets recorded.
     */
    private static final String TAG = "BiNormAdapter";
    private static final String SERVICE_SOURCE_NAME = "quickappService";
    private static final String SYSTEM_SOURCE_NAME = "quickappSystem";
    /**
     * Deeplink referrer. It stays empty until setReferrer, so getTraceId returns "" before that.
     */
    private String upid = "";
    /**
     * Null until init() or flush() runs. reportPageView passes whichever value was set last.
     */
    private String source;

    /**
     * Reports when jumps to other application
     *  @param context the Context for reporter
     * @param destApp the application package which jumps to
     * @param isHomePageJump whether is jump to application from home page
     * @param source the jump source
     */
    @Override
    public void reportPageShow(Context context, String destApp, boolean isHomePageJump, int source) {
        MaintainDataReporter.getInstance().reportDialogJumpToOtherApp(context, destApp, isHomePageJump, source);
    }

    @Override
    public void reportPageEnter(Context context, String pageName) {
        OperationDataReporter.getInstance().reportJsonEvents(context, pageName);
    }

    /**
     * Reports Service Error Information
     *  @param context App to which the service belongs.
     * @param data Service Error Information
     */
    @Override
    public void reportCustomEvent(Context context, AppEntry data) {
        MaintainDataReporter.getInstance().reportServiceErrorInfo(context, data);
    }

    /**
     * Reports openFileError
     *  @param context App to which the file belongs.
     * @param filePath Message filePath
     * @param errCode The error code.
     * @param errMessage The error message.
     * @param fileSize Size of file.
     * @param timeConsume Time consume of open file failed.
     */
    @Override
    public void reportError(Context context, String filePath, int errCode, String errMessage,
                                int fileSize, int timeConsume) {
        MaintainDataReporter.getInstance().reportOpenLoadError(context, filePath,
                errCode, errMessage, fileSize, timeConsume);
    }

    /**
     * Report JavaScript data
     *  @param context context for JS report
     * @param eventId The event id.
     * @param jsMessage The message send by JS.
     * @param jsCallback The JavaScript callback.
     */
    @Override
    public void reportJsEvent(Context context, String eventId, String jsMessage, JSCallback jsCallback) {
        // A new OperationReporter is made per call, so nothing carries over between JS events.
        OperationReporter operationReporter = new OperationReporter(context);
        operationReporter.reportOperation(eventId, jsMessage, jsCallback);
    }

    /**
     * report error record for network request
     *  @param context context for BI reporter
     * @param eventId event id
     * @param messageId name of the event
     * @param errCode error code of request
     * @param errDetail detail message for the error.
     */
    @Override
    public void reportError(Context context, String eventId, String messageId, int errCode,
                            String errDetail) {
        MaintainDataReporter.getInstance().reportNetworkRequestResult(context, eventId, messageId,
                errCode, errDetail);
    }

    /**
     * reportEventFastGame
     *  @param context context for BI reporter
     * @param factor the factor
     * @param eventId the event id
     * @param valueMap the value map
     */
    @Override
    public void reportEventWithParams(Context context, int factor, String eventId,
                                      LinkedHashMap<String, String> valueMap) {
        // Goes to reportEvent, which applies no region or level check and does not add the common
        // fields that the user-experience paths fill in.
        FastLogUtils.d(TAG, "onEventFastGame " + factor + " " + eventId + " " + valueMap);
        HiAnalyticsReporter.reportEvent(context, BiHelper.createBiConfig(), factor, eventId, valueMap);
    }

    /**
     * Reports an app share with the current source
     *  @param context context for BI reporter
     * @param eventId event to report
     */
    @Override
    public void reportPageView(Context context, String eventId) {
        // source is the service name after init(), the system name after flush(), and null before
        // either.
        OperationDataReporter.getInstance().reportAppShare(context, eventId, source);
    }

    /**
     * Reports a duration
     */
    @Override
    public void reportDuration(String pageName, String msgId, long load) {
        MaintainDataReporter.getInstance().reportQuickCardDownload(pageName, msgId, load);
    }

    /**
     * Reports a jump to another app
     *  @param context Context of QuickApp
     * @param jumpAppName appPackage which Jumps to
     * @param openSource open Source
     * @param pageParam page parameter
     */
    @Override
    public void reportLaunch(Context context, String jumpAppName, String openSource,
                             String pageParam) {
        OperationDataReporter.getInstance().reportJumpToApp(context, jumpAppName, openSource, pageParam);
    }

    /**
     * get traceId from upid
     */
    @Override
    public String getTraceId() {
        return upid;
    }

    /**
     * to set the referrer value from upid in deeplink
     *  @param value the value from upid in deeplink
     */
    @Override
    public void setReferrer(String value) {
        upid = value;
    }

    /**
     * ReportStartAppInformation
     *  @param context context for startApp report
     * @param appPackageName the app to startup
     * @param releaseType The releaseType of the app
     * @param versionCode The version code of the app
     * @param startSource start scene
     * @param startSourceSub sub scene
     */
    @Override
    public void reportAppUsage(Context context, String appPackageName, String releaseType,
                               String versionCode, String startSource, String startSourceSub) {
        MaintainDataReporter.getInstance().reportServiceErrorBrief(context, appPackageName,
                releaseType, versionCode, startSource, startSourceSub);
    }

    @Override
    public void flush() {
        // Sends nothing. It only switches the source that reportPageView reports to the system
        // name.
        source = SYSTEM_SOURCE_NAME;
    }

    @Override
    public void init() {
        // Switches the source to the service name. No reporter is set up here.
        source = SERVICE_SOURCE_NAME;
    }

    @Override
    public void reportAd(Context context, String packageName, String errorMessage) {
        // The error message is recorded as a runtime exception for the given package.
        MaintainDataReporter.getInstance().reportRuntimeException(context, packageName, errorMessage);
    }

    @Override
    public void onReport(Context context, int factor) {
        FastLogUtils.d(TAG, "onReportFastGame " + factor);
        // Sends with the given factor through reportWithType, which has no region or level check.
        HiAnalyticsReporter.reportWithType(context, BiHelper.createBiConfig(), factor);
    }

    @Override
    public void reportPageLeave(Context context, String pageName) {
        // The page name is passed as the argument of the Fresco-init-not-finished report.
        MaintainDataReporter.getInstance().reportFrescoInitNotFinish(context, pageName);
    }
}
