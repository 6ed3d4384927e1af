/*
 * Collects quick-app usage data into BI events and sends each one through HiAnalyticsReporter,
 * with the BI config's user ID and the agreement country attached. A single shared instance keeps
 * per-session state. Setters, parseOpenParams and parseOpenSrc fill the package, source, channel
 * and page-timing fields, and buildStartSrc combines the source fields into one startSrc string.
 * Run time is tracked by init2, onPause, onResume and reportOnActivityStop, which share startTime,
 * pauseTime and a Timer under the instance lock. A pause that lasts two seconds without a resume
 * ends the session and reports appRunTime. Most of the remaining report methods use only their
 * arguments.
 */
package com.huawei.fastapp.app.bi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.ActivityStackManager;
import com.huawei.fastapp.NetworkTypeUtil;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 操作数据上报
 */
public class OperationDataReporter {
    public static final String CHANNEL_ID_KEY = "hw_fapp_channel_id";
    private static final OperationDataReporter INSTANCE = new OperationDataReporter();
    private static final String TAG = "OperationDataHianalytics";
    private static final String OPEN_SOURCE_KEY = "hwOpenSource";

    /**
     * appManage event action
     */
    private static final String APP_MANAGE_EVENT = "appManage";
    private static final String ACTION_ADD = "add";
    private static final String ACTION_DELETE = "delete";
    private static final String UNION_MENU_SRC = "unionMenu";
    private static final String WEB_APP_GALLERY = "webappgallary";
    private static final String WEB_APP_GALLERY_HW = "hwappgallary";
    private static final int TIMEOUT_MS = 2000;
    /**
     * Set from the hwOpenSource key in parseOpenParams. Only a value equal to WEB_APP_GALLERY_HW
     * changes the built source.
     */
    private String openParamSource = "";
    /**
     * 应用打开来源,用于统计上报
     */
    private String openSource;
    /**
     * Equal to openSource after setOpenSource, and reset to "" by parseOpenSrc. Callers can
     * therefore tell which of the two last set the source.
     */
    private String lastOpenSource;

    /**
     * 如果来源是systemManager，它的子来源
     */
    private String subSource;
    private String packageName;
    private String appId;
    private long startTime;
    // 最后一次暂停的时间
    private long pauseTime;
    private String createShortCutSrc;
    /**
     * True from onPause until onResume or the pause timer runs. The timer task reports only while
     * it is still true.
     */
    private boolean resumed;
    private Timer timer;
    /**
     * The most recently scheduled pause task; the task compares itself to this field to ignore
     * superseded runs.
     */
    private TimerTask timerTask;
    /**
     * The first onResume after a reset is not treated as a return from a pause.
     */
    private boolean firstStart = true;
    private String pid;
    private String pageType = "0";
    /**
     * Page-timing values default to "0" and are sent as given by reportPageStartTime2.
     */
    private String mpReceiveTime = "0";
    private String downloadFinishTime = "0";
    private String installFinishTime = "0";
    private String jsExecStartTime = "0";
    private String renderFinishTime = "0";
    /**
     * Appended to the start source only when isNumeric accepts it.
     */
    private String channelId = "";
    private String userId = "";

    /**
     * Reports the time from startTime to nowTime in milliseconds. For example, startTime 1000 and
     * nowTime 61000 send runTime "60000".
     */
    private void reportAppRunTime(Context context, long nowTime) {
        long totalTime = nowTime - startTime;
        // Nothing is sent without a package, before any start was marked, or if the clock went
        // backwards. In those cases the state is also left untouched.
        if (TextUtils.isEmpty(packageName) || (startTime == 0) || (totalTime < 0)) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appId", appId);
        mapValue.put("appPackageName", packageName);
        mapValue.put("runTime", totalTime + "");
        // Passing true lets a non-empty userId be appended to the run-time source.
        String src = buildStartSrc(true);
        mapValue.put("startSrc", src);
        mapValue.put("pid", pid);
        mapValue.put("userId", BiHelper.createBiConfig().getUserId());
        mapValue.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        HiAnalyticsReporter.reportEventWithUserExp(context, BiHelper.createBiConfig(), "appRunTime",
            mapValue);
        FastLogUtils.i(TAG, "openRpkBIReport " + mapValue);
        // Clears the session so the next markStartTime starts a fresh measurement.
        resetState();
    }

    /**
     * Keeps the earliest start; later calls during the same session do nothing until resetState
     * sets it back to 0.
     */
    private void markStartTime() {
        if (startTime != 0) {
            return;
        }
        startTime = System.currentTimeMillis();
    }

    /**
     * Returns the session to its initial state, including firstStart, and drops any pending pause
     * timer.
     */
    private void resetState() {
        firstStart = true;
        resumed = false;
        startTime = 0L;
        pauseTime = 0L;
        cancelTimers();
    }

    /**
     * A new Timer is created whenever cancelTimers has discarded the previous one, because a
     * cancelled Timer cannot schedule again.
     */
    private void scheduleResumeTimer(Activity activity) {
        if (timer == null) {
            timer = new Timer();
        }
        // The application context is kept so the delayed task does not hold the Activity.
        final Context appContext = activity.getApplicationContext();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (OperationDataReporter.this) {
                    // Takes the same lock as onResume. A task that was cancelled or replaced after
                    // it started, or one that runs after a resume, exits without reporting.
                    if (!resumed || timerTask != this) {
                        return;
                    }
                    // Reports up to the pause moment rather than the firing moment, so the
                    // two-second wait is not counted as run time.
                    reportAppRunTime(appContext, pauseTime);
                    resetState();
                }
            }
        };
        timer.schedule(timerTask, TIMEOUT_MS);
    }

    /**
     * Cancelling the whole Timer ends its thread, and nulling both fields lets scheduleResumeTimer
     * start over.
     */
    private void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private OperationDataReporter() {
    }

    public static OperationDataReporter getInstance() {
        return INSTANCE;
    }

    /**
     * 拼接appRunTime打开源字段
     */
    private String buildStartSrc(boolean isAppRunTimeSrc) {
        // Starts from openSource, which may be null; string concatenation then yields "null".
        String valueSrc = openSource;

        if ("com.huawei.systemmanager".equals(openSource) && !TextUtils.isEmpty(subSource)) {
            valueSrc = valueSrc + "-" + subSource;
        }

        if ("InterceptStrategyReceiver".equals(openSource) && !TextUtils.isEmpty(subSource)) {
            valueSrc = valueSrc + "-" + subSource;
        }
        // With openParamSource "hwappgallary" and a subSource, the value is rebuilt from scratch.
        // For example, InterceptStrategyReceiver with subSource "push" becomes
        // "InterceptStrategyReceiver-push-webappgallary". Any other source gets the package-name
        // prefix tested above instead.
        if (!TextUtils.isEmpty(openParamSource) && openParamSource.equals(WEB_APP_GALLERY_HW)
            && !TextUtils.isEmpty(subSource)) {
            if ("InterceptStrategyReceiver".equals(openSource)) {
                valueSrc = "InterceptStrategyReceiver" + "-" + subSource + "-" + WEB_APP_GALLERY;
            } else {
                valueSrc = "com.huawei.systemmanager" + "-" + subSource + "-" + WEB_APP_GALLERY;
            }
        }
        // Only the appRunTime variant carries the user suffix; getStartSrc passes false.
        if (isAppRunTimeSrc && !TextUtils.isEmpty(userId)) {
            valueSrc = valueSrc + "_" + userId;
        }
        // A numeric channel is appended last. For example, "src" with user "u1" and channel "42"
        // gives "src_u1_42" for appRunTime and "src_42" from getStartSrc.
        if (isNumeric(channelId)) {
            valueSrc = valueSrc + "_" + channelId;
            FastLogUtils.d(TAG, "reportRpkOpened source " + valueSrc);
        }

        return valueSrc;
    }

    /**
     * Accepts only 1 to 10 ASCII digits: "12345" passes, while "12a", "" and "12345678901" fail.
     */
    private boolean isNumeric(String str) {
        String reToFormat = "isNumeric ";
        if (TextUtils.isEmpty(str) || str.length() > 10) {
            FastLogUtils.e(TAG, reToFormat + "length false");
            return false;
        }
        // matches() requires the whole string to fit, so "[0-9]*" rejects any non-digit.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            FastLogUtils.e(TAG, reToFormat + "false");
            return false;
        }
        FastLogUtils.i(TAG, reToFormat + "true");
        return true;
    }

    /**
     * 上报PWA转换
     *
     * @param context     context
     * @param pkgName     pkgName
     * @param manifestUrl manifestUrl
     * @param result      result
     */
    public void reportPwaQuickappCreate(Context context, String pkgName, String manifestUrl, String result) {
        if (TextUtils.isEmpty(pkgName) || (context == null) || TextUtils.isEmpty(manifestUrl)) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("packageName", pkgName);
        mapValue.put("manifestUrl", manifestUrl);
        mapValue.put("result", result);
        mapValue.put("userId", BiHelper.createBiConfig().getUserId());
        mapValue.put("event", "create");
        mapValue.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        HiAnalyticsReporter.reportEventWithUserExp(context, BiHelper.createBiConfig(), "pwaQuickappCreate",
            mapValue);
        FastLogUtils.d(TAG, "pwaQuickappCreate: " + mapValue.toString());
    }

    /**
     * 上报PWA转换打开
     *
     * @param context     context
     * @param pkgName     pkgName
     * @param manifestUrl manifestUrl
     */
    public void reportPwaQuickappRun(Context context, String pkgName, String manifestUrl) {
        String userIdRePwaQuickappRun = "0";
        if (TextUtils.isEmpty(pkgName) || (context == null) || TextUtils.isEmpty(manifestUrl)) {
            return;
        }
        // In a China region the event is always sent. Elsewhere a user ID of "0" suppresses it.
        if (AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            // 中国区不校验用户是否登录
        } else if (userIdRePwaQuickappRun.equals(BiHelper.createBiConfig().getUserId())) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("packageName", pkgName);
        mapValue.put("manifestUrl", manifestUrl);
        mapValue.put("userId", BiHelper.createBiConfig().getUserId());
        mapValue.put("startSrc", getStartSrc());
        mapValue.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        HiAnalyticsReporter.reportEventWithUserExp(context, BiHelper.createBiConfig(), "pwaQuickappRun",
            mapValue);
        FastLogUtils.d(TAG, "pwaQuickappRun: " + mapValue.toString());
    }

    /**
     * 应用分享上报
     *
     * @param context context
     * @param appId   pkgName
     * @param srcName srcName
     */
    public void reportAppShare(Context context, String appId, String srcName) {
        if (TextUtils.isEmpty(srcName) || TextUtils.isEmpty(appId)) {
            FastLogUtils.e(TAG, "some empty pkgName" + appId + ",srcName:" + srcName);
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("packageName", appId);
        map.put("src", srcName);
        map.put("userId", BiHelper.createBiConfig().getUserId());
        map.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        HiAnalyticsReporter.reportEventWithUserExp(context, BiHelper.createBiConfig(), "appShare", map);
        FastLogUtils.i(TAG, "key:appShare,reportShare :" + map);
    }

    /**
     * 上报快应用隐私声明的请求结果
     *
     * @param context      context
     * @param pkgName      pkgName
     * @param protocolHash hash of the protocol text shown
     * @param state        request state
     * @param failReason   why the request failed, empty on success
     */
    public void reportRequestResult(Context context, String pkgName, String protocolHash, int state,
        String failReason) {
        if ((context == null) || TextUtils.isEmpty(pkgName)) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("packageName", pkgName);
        map.put("protocolHash", protocolHash);
        map.put("state", String.valueOf(state));
        map.put("failReason", failReason);
        map.put("userId", BiHelper.createBiConfig().getUserId());
        map.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        HiAnalyticsReporter.reportEventWithUserExp(context, BiHelper.createBiConfig(), BiConstants.PROTOCOL_EVENT,
            map);
        FastLogUtils.d(TAG, "protocol request: " + map);
    }

    /**
     * 上报用户对快应用隐私声明的操作 (shown, accepted or rejected)
     *
     * @param context context
     * @param pkgName pkgName
     * @param oper    operation state
     */
    public void reportViaShareBI(Context context, String pkgName, int oper) {
        if ((context == null) || TextUtils.isEmpty(pkgName)) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("packageName", pkgName);
        map.put("oper", String.valueOf(oper));
        map.put("userId", BiHelper.createBiConfig().getUserId());
        map.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        HiAnalyticsReporter.reportEventWithUserExp(context, BiHelper.createBiConfig(), BiConstants.PROTOCOL_EVENT,
            map);
        FastLogUtils.d(TAG, "protocol oper: " + map);
    }

    public void setPackageName(String pkgName) {
        packageName = pkgName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCreateShortCutSrc(String createShortCutSrc) {
        this.createShortCutSrc = createShortCutSrc;
    }

    /**
     * Empty sources are ignored so an earlier value survives. A non-empty one also becomes
     * lastOpenSource.
     */
    public void setOpenSource(String source) {
        if (TextUtils.isEmpty(source)) {
            return;
        }
        openSource = source;
        lastOpenSource = openSource;
    }

    public void setDownloadFinishTime(String downloadFinishTime) {
        this.downloadFinishTime = downloadFinishTime;
    }

    public void setInstallFinishTime(String installFinishTime) {
        this.installFinishTime = installFinishTime;
    }

    public void setJsExecStartTime(String jsExecStartTime) {
        this.jsExecStartTime = jsExecStartTime;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setMpReceiveTime(String mpReceiveTime) {
        this.mpReceiveTime = mpReceiveTime;
    }

    /**
     * A missing hwOpenSource keeps the previous openParamSource, but channelId is always
     * overwritten, even with null.
     */
    public void parseOpenParams(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String source = jsonObject.getString(OPEN_SOURCE_KEY);
        if (!TextUtils.isEmpty(source)) {
            openParamSource = source;
            FastLogUtils.i(TAG, "setOpenParams:" + openParamSource);
        }
        String channelId = jsonObject.getString(CHANNEL_ID_KEY);
        this.channelId = channelId;
        FastLogUtils.i(TAG, "source setchannelid:" + channelId);
    }

    public void parseOpenSrc(String openSrc) {
        if (TextUtils.isEmpty(openSrc)) {
            return;
        }

        // Without "|", the source is the text before the first "_". For example, "launcher_home_1"
        // gives "launcher", and the app-market package is renamed to "HiAppMarket". Any value
        // containing "|" becomes "shortCut".
        if (!openSrc.contains("|")) {
            List<String> list = Arrays.asList(openSrc.split("_"));
            if (list.size() > 0) {
                String fromSrc = list.get(0);
                if ("com.huawei.appmarket".equals(fromSrc)) {
                    fromSrc = "HiAppMarket";
                }
                openSource = fromSrc;
            }
        } else {
            openSource = "shortCut";
        }
        // Clearing lastOpenSource marks the source as parsed from an open string rather than set
        // directly.
        lastOpenSource = "";
        FastLogUtils.d(TAG, "openSrc ++++ >" + openSource);
    }

    public void setSubSource(String subSource) {
        this.subSource = subSource;
    }

    public void setPid(int pid) {
        this.pid = pid + "";
    }

    public void setRenderFinishTime(String renderFinishTime) {
        this.renderFinishTime = renderFinishTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCreateShortCutSrc() {
        return createShortCutSrc;
    }

    public String getLastOpenSource() {
        return lastOpenSource;
    }

    public String getStartSrc() {
        return buildStartSrc(false);
    }

    public String getUserId() {
        return userId;
    }

    /**
     * 记录快应用包名并开始计时
     *
     * @param context     context
     * @param packageName packageName
     */
    public synchronized void init2(Activity context, String packageName) {
        FastLogUtils.d(TAG, "init() called with: appPackageName = [" + packageName + "]");
        this.packageName = packageName;

        // Starts timing only if no session is already running, so repeated init2 calls keep the
        // original start.
        markStartTime();
    }

    public synchronized void reportOnActivityStop(Activity activity) {
        // Ends the session only when no activities remain on the stack, measuring up to the
        // current time.
        if (ActivityStackManager.getInstance().isEmpty()) {
            reportAppRunTime(activity.getApplicationContext(), System.currentTimeMillis());
            resetState();
        }
    }

    public synchronized void onPause(Activity activity) {
        // Records the pause moment and arms a two-second task that will end the session unless
        // onResume comes first.
        pauseTime = System.currentTimeMillis();
        resumed = true;
        scheduleResumeTimer(activity);
    }

    public synchronized void onResume() {
        // Cancels the pending pause report before deciding whether the pause counts.
        cancelTimers();
        resumed = false;
        // The first resume of a session just clears firstStart and marks the start.
        if (firstStart) {
            // 首次onResume, 不统计
            firstStart = false;
            FastLogUtils.i(TAG, "onResume,  first start");
        } else {
            // For example, a pause at 10000 and a resume at 11500 give 1500 < 2000, so the session
            // keeps its original startTime and no report is made.
            long dulingTime = System.currentTimeMillis() - pauseTime;
            if (dulingTime < TIMEOUT_MS) {
                // time too short, delay to split
                return;
            }
        }
        // Has no effect while a session's startTime is still set; it starts a new session after a
        // reset.
        markStartTime();
    }

    public void reportJsonEvents(final Context context, String dataMap) {
        try {
            // json转map
            final JSONObject jsonObject = JSON.parseObject(dataMap);

            // 对属性值循环
            for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                String key = entry.getKey();
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                // Only top-level values that are JSON objects become events, named by their key;
                // other values are skipped.
                if (jsonObject.get(entry.getKey()) instanceof JSONObject) {
                    JSONObject dataMapTmp = jsonObject.getJSONObject(key);
                    if (dataMapTmp == null) {
                        continue;
                    }

                    for (Map.Entry<String, Object> subEntry : dataMapTmp.entrySet()) {
                        String entryKey = subEntry.getKey();
                        // Each nested value is serialized as JSON text, so {"evt":{"a":"x","b":1}}
                        // sends a = "\"x\"" (with quotes) and b = "1".
                        String value = JSON.toJSONString(subEntry.getValue());
                        mapValue.put(entryKey, value);
                    }
                    HiAnalyticsReporter.reportEventWithUserExp(context, BiHelper.createBiConfig(), key, mapValue);
                    FastLogUtils.i(TAG, "key:" + key + ",HiAnalyticsManager :" + mapValue);
                }
            }
        } catch (JSONException | NullPointerException exception) {
            // A JSONException or NullPointerException stops the loop; events already sent before
            // the error are not undone.
            FastLogUtils.e(TAG, "JsonParseException");
        }
    }

    public void reportMyAppAction(final Context context, boolean addAction, String rpkValue) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("src", UNION_MENU_SRC);
        mapValue.put("action", addAction ? ACTION_ADD : ACTION_DELETE);
        mapValue.put("packageName", rpkValue);
        mapValue.put("userId", BiHelper.createBiConfig().getUserId());
        mapValue.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        HiAnalyticsReporter.reportEventWithUserExp(context, BiHelper.createBiConfig(), "myAppAction", mapValue);
        FastLogUtils.i(TAG, "key:myAppAction,reportAction :" + mapValue);
    }

    public void reportAppManage2(final Context context, String appPackageName, String oper) {
        FastLogUtils.d(TAG, "reportAppManage() appPackageName = [" + appPackageName + "]"
            + "oper " + oper);
        if (TextUtils.isEmpty(appPackageName)) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("oper", oper);
        mapValue.put("appPackageName", appPackageName);
        mapValue.put("userId", BiHelper.createBiConfig().getUserId());
        mapValue.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        HiAnalyticsReporter.reportEventWithUserExp(context, BiHelper.createBiConfig(), APP_MANAGE_EVENT, mapValue);
        FastLogUtils.d(TAG, "reportAppManage() key = [appManage] mapValue = " + mapValue);
    }

    public void reportCreateShortCut(Context context, boolean isJsInterface, String agree) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        String createStartSrc;
        // The market name is mapped back to its package form. For example, openSource "shortCut"
        // from the dialog gives "shortCut-dialog".
        if (isJsInterface) {
            createStartSrc =
                ("HiAppMarket".equals(openSource) ? "com.huawei.appmarket" : openSource) + "-" + "jsInterface";
        } else {
            createStartSrc = ("HiAppMarket".equals(openSource) ? "com.huawei.appmarket" : openSource) + "-" + "dialog";
        }

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appId", appId);
        mapValue.put("appPackageName", packageName);
        String src = createStartSrc;
        // A non-empty createShortCutSrc set earlier overrides the computed source.
        if (!TextUtils.isEmpty(createShortCutSrc)) {
            src = createShortCutSrc;
        }
        mapValue.put("src", src);
        mapValue.put("agree", agree);
        mapValue.put("userId", BiHelper.createBiConfig().getUserId());
        mapValue.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        // Shortcut events use reportEventWithoutUserExp, unlike most events here.
        HiAnalyticsReporter.reportEventWithoutUserExp(context, BiHelper.createBiConfig(), "createShortCut", mapValue);
        FastLogUtils.i(TAG, "reportCreateShortCut " + mapValue);
    }

    public void reportDeleteShortCut(Context context, String appPackageName, String appId) {
        if (TextUtils.isEmpty(appPackageName)) {
            return;
        }

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appId", appId);
        mapValue.put("appPackageName", appPackageName);
        mapValue.put("userId", BiHelper.createBiConfig().getUserId());
        mapValue.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        HiAnalyticsReporter.reportEventWithoutUserExp(context, BiHelper.createBiConfig(), "deleteShortCut", mapValue);
        FastLogUtils.d(TAG, mapValue.toString());
    }

    public void reportJumpToApp(Context context, String srcPg, String dstPg, String jumpType) {
        if (TextUtils.isEmpty(srcPg) || TextUtils.isEmpty(dstPg) || TextUtils.isEmpty(jumpType)) {
            FastLogUtils.e(TAG, "src or dst packageName or jumpType is empty");
            return;
        }

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("srcPackageName", srcPg);
        mapValue.put("dstPackageName", dstPg);
        mapValue.put("type", jumpType);
        mapValue.put("userId", BiHelper.createBiConfig().getUserId());
        mapValue.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        HiAnalyticsReporter.reportEventWithUserExp(context, BiHelper.createBiConfig(), "jumpToApp", mapValue);
        FastLogUtils.d(TAG, "key: jumpToApp, reportJumpToAppToBI: " + mapValue);
    }

    /**
     * 应用菜单上报
     *
     * @param context context
     * @param appId   packageName
     * @param menu    menu
     */
    public void reportMenuAction2(Context context, String appId, String menu) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("oper", menu);
        mapValue.put("packageName", appId);
        mapValue.put("userId", BiHelper.createBiConfig().getUserId());
        mapValue.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        HiAnalyticsReporter.reportEventWithUserExp(context, BiHelper.createBiConfig(), "menuAction", mapValue);
        FastLogUtils.d(TAG, "reportMenuAction() key = [menuAction] mapValue = " + mapValue);
    }

    /**
     * 应用管理操作上报
     *
     * @param context    context
     * @param rpkPkgName rpkPkgName
     * @param version    version
     */
    public void reportAppManageOper(Context context, String rpkPkgName, String version) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appPackageName", rpkPkgName);
        mapValue.put("oper", version);
        mapValue.put("userId", BiHelper.createBiConfig().getUserId());
        mapValue.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        HiAnalyticsReporter.reportEventWithUserExp(context, BiHelper.createBiConfig(), "appManage", mapValue);
        FastLogUtils.i(TAG, "appManage " + mapValue);
    }

    public void reportPageStartTime2(Context context) {
        FastLogUtils.d(TAG, "reportPageStartTime() appPackageName = [" + packageName + "]");
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("packageName", packageName);
        mapValue.put("networkType", NetworkTypeUtil.getNetworkType(context));
        mapValue.put("type", pageType);
        mapValue.put("MPReceviceTime", mpReceiveTime);
        // For type "1", the stored download and install times are overwritten with the receive
        // time. Those fields keep the new values for later reports.
        if ("1".equals(pageType)) {
            // 类型为1时，下载完成时间和安装完成时间取接收时间
            downloadFinishTime = mpReceiveTime;
            installFinishTime = mpReceiveTime;
        }
        mapValue.put("downloadFinishTime", downloadFinishTime);
        mapValue.put("installFinishTime", installFinishTime);
        mapValue.put("JSExecStartTime", jsExecStartTime);
        mapValue.put("RenderFinishTime", renderFinishTime);
        mapValue.put("userId", BiHelper.createBiConfig().getUserId());
        mapValue.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        HiAnalyticsReporter.reportEventWithUserExp(context, BiHelper.createBiConfig(), "mPageStartTime", mapValue);
        FastLogUtils.i(TAG, "key:mPageStartTime,reportPageStartTime :" + mapValue);
    }

    public void reportPushReceive(Context context, String packageName, String result) {
        // Push receipts are reported only under a Chinese locale; anything else is logged and
        // dropped.
        if (!AgreementRegionHelper.INSTANCE.isChineseLocale()) {
            FastLogUtils.e(TAG, "product country not support");
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("packageName", packageName);
        mapValue.put("result", String.valueOf(result));
        mapValue.put("userId", BiHelper.createBiConfig().getUserId());
        mapValue.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        HiAnalyticsReporter.reportEventWithoutUserExp(context, BiHelper.createBiConfig(), "pushReceive", mapValue);
        FastLogUtils.d(TAG, "pushReceive: " + mapValue.toString());
    }
}
