/*
 * Gathers analytics about a running quick app and sends each report as a string map through
 * HiAnalyticsHelper. One shared instance holds the current app's identity, launch source, load
 * timings and a start/stop session clock. onResume and onPause drive the clock: a pause starts a
 * 2000 ms check, and if no resume cancels it, the run time from startTime to the pause is reported
 * and the session state is cleared. The same launch-source fields feed getStartSource, which the
 * run-time and PWA run reports use, while the shortcut, card, push, menu and page-timing reports
 * each build their own map.
 */
package com.huawei.fastapp.app.bi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.account.AccountHelper;
import com.huawei.fastapp.account.FastActivityManager;
import com.huawei.fastapp.account.NetworkUtil;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppStartBIReporter {
    /**
     * How long the app must stay paused before the background check reports run time; onResume
     * uses the same value to decide whether a return counts as a new start.
     */
    private static final int RESUME_DELAY_MS = 2000;
    /**
     * Delay before the single retry of recordStartTime when the package name is not yet known at
     * resume.
     */
    private static final int START_DELAY_MS = 2000;

    /**
     * Created eagerly; the constructor is private, so every caller shares this one set of session
     * fields.
     */
    private static AppStartBIReporter INSTANCE = new AppStartBIReporter();

    private String appPackageName; // 正在运行应用的包名
    private String appId;
    private String openSource;
    private String openParams = "";
    private String pageSource;
    private String shortCutSrc;
    private String pid;
    private String channelId = "";
    private long startTime;
    private long stopTime;
    /**
     * True until the first resume of a session; resetState sets it back so the next resume is
     * treated as a fresh launch.
     */
    private boolean firstStart = true;
    /**
     * Set by onPause and cleared by onResume; the delayed task reads it to tell whether the app is
     * still in the background when it runs.
     */
    private boolean inBackground;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Page-timing values are kept as strings and sent as-is; "0" is the default for each timestamp
     * except jsExecStartTime, which starts empty.
     */
    private String downloadType = "0";
    private String mpReceiveTime = "0";
    private String downloadFinishTime = "0";
    private String installFinishTime = "0";
    private String jsExecStartTime = "";
    private String renderFinishTime = "0";

    private String cityCode = "0";

    private static final String TAG = "AppStartHianalytics";

    private static final String OPEN_SOURCE_KEY = "hwOpenSource";
    private static final String HW_APP_GALLARY = "hwappgallary";
    private static final String WEB_APP_GALLARY = "webappgallary";

    private static final String CHANNEL_ID_KEY = "hw_fapp_channel_id";

    private AppStartBIReporter() {

    }


    /**
     * Returns true only for 1 to 10 ASCII digits: "123" passes, "12a" fails the full-string match,
     * and an 11-digit string or null/empty fails the first check.
     */
    private boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str) || str.length() > 10) {
            FastAppLog.error(TAG, "isNumeric length false");
            return false;
        }
        // The star also matches an empty string, but empty input has already been rejected above.
        Pattern pattern = Pattern.compile("[0-9]*"); // 正则表达式
        Matcher isNum = pattern.matcher(str); // matcher是全匹配
        if (isNum.matches()) {
            FastAppLog.info(TAG, "isNumeric true");
            return true;
        } else {
            FastAppLog.error(TAG, "isNumeric false");
            return false;
        }
    }


    public void setShortCutSrc(String shortCutSrc) {
        this.shortCutSrc = shortCutSrc;
    }

    public void setOpenSource(String openSource) {
        if (TextUtils.isEmpty(openSource)) {
            return;
        }
        this.openSource = openSource;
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

    public void setDownloadType(String downloadType) {
        this.downloadType = downloadType;
    }

    public void setMpReceiveTime(String mpReceiveTime) {
        this.mpReceiveTime = mpReceiveTime;
    }

    /**
     * Reduces a raw source string to its first "_"-separated token. For example, "abc_def" gives
     * "abc" and "_x" gives the market-name constant. A value containing "|" becomes the shortcut
     * constant. An input made only of underscores splits to an empty array, so openSource is left
     * unchanged.
     */
    public void parseOpenSource(String openSrc) {
        if (TextUtils.isEmpty(openSrc)) {
            return;
        }
        String[] openSources;
        if (openSrc.contains("|")) {
            this.openSource = BiConstants.SHORT_CUT_EVENT;
        } else {
            openSources = openSrc.split("_");
            List list = Arrays.asList(openSources);
            if (list.size() > 0) {
                if ("".equals(list.get(0))) {
                    this.openSource = BiConstants.HI_APP_MARKET_NAME;
                } else {
                    this.openSource = (String) (list.get(0));
                }
            }
        }
        FastAppLog.debug(TAG, "openSrc ++++ >" + this.openSource);
        return;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public void setRenderFinishTime(String renderFinishTime) {
        this.renderFinishTime = renderFinishTime;
    }

    public static AppStartBIReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the package name first, because recordStartTime does nothing while it is empty.
     */
    public void init2(final Activity activity, String packageName) {
        FastAppLog.debug(TAG, "init() called with: appPackageName = [" + packageName + "]");
        appPackageName = packageName;
        recordStartTime(activity);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    /**
     * If the package name is still empty, recordStartTime is retried once after START_DELAY_MS on
     * its own Timer, which cancelTimers does not stop; a second empty check inside recordStartTime
     * ends the attempt.
     */
    private void scheduleStartReport(final Activity activity) {
        if (TextUtils.isEmpty(appPackageName)) {
            // 包名尚未设置时延时2s再记录启动时间
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    recordStartTime(activity);
                }
            }, START_DELAY_MS);
        } else {
            recordStartTime(activity);
        }
    }

    /**
     * The task compares against the stopTime recorded by onPause, so the reported run time leaves
     * out the 2000 ms spent waiting.
     */
    private void scheduleBackgroundCheck(final Activity activity) {
        if (timer == null) {
            // A new Timer is made whenever cancelTimers has discarded the old one, since a
            // cancelled java.util.Timer cannot take new tasks.
            timer = new Timer();
        }
        // Only the application context is captured, so the delayed task does not hold on to the
        // activity itself.
        final Context appContext = activity.getApplicationContext();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // still in background
                if (inBackground) {
                    reportRunTime(appContext, stopTime);
                    resetState();
                }
            }
        };

        timer.schedule(timerTask, RESUME_DELAY_MS);
    }

    /**
     * 应用栈为空时上报运行时长
     */
    public void onActivityResumeReport(Activity activity) {
        // Reports with the current time as the end, for the case where no activities are left on
        // the stack.
        if (FastActivityManager.getInstance().isStackEmpty()) {
            reportRunTime(activity.getApplicationContext(), System.currentTimeMillis());
            resetState();
        }
    }

    /**
     * Pending background checks are cancelled before anything else, so a quick pause/resume within
     * 2000 ms keeps the session running with no report.
     */
    public void onResume(Activity activity) {
        cancelTimers();
        inBackground = false;

        if (firstStart) {
            firstStart = false;
            FastAppLog.info(TAG, "onResume,  first start");
            scheduleStartReport(activity);
        } else {
            // A later resume re-records the start only when the pause lasted at least
            // RESUME_DELAY_MS; recordStartTime still keeps any startTime that was never reset.
            if (System.currentTimeMillis() - stopTime >= RESUME_DELAY_MS) {
                scheduleStartReport(activity);
            }
        }
    }

    /**
     * Does nothing until a package name is known, and once startTime is set it is kept until
     * resetState zeroes it.
     */
    private void recordStartTime(Activity activity) {

        if (TextUtils.isEmpty(appPackageName)) {
            return;
        }
        // 已记录启动时间时不再覆盖
        if (startTime != 0) {
            return;
        }
        startTime = System.currentTimeMillis();
    }

    /**
     * Must be paired with onResume: the flag set here is what the delayed check tests, and only
     * onResume or a reset clears it.
     */
    public void onPause(final Activity activity) {
        stopTime = System.currentTimeMillis();
        inBackground = true;
        scheduleBackgroundCheck(activity);
    }

    public void setPid(int pid) {
        // Concatenating with "" turns the int into its decimal text, for example 4321 becomes
        // "4321".
        this.pid = "" + pid;
    }

    /**
     * Clears the session so the next onResume starts timing from scratch, and stops any pending
     * background check.
     */
    private void resetState() {
        firstStart = true;
        inBackground = false;
        startTime = 0;
        stopTime = 0;

        cancelTimers();
    }

    /**
     * openParams keeps its old value when the key is missing or empty. channelId is overwritten
     * every time and becomes null when the key is missing, which getStartSource then treats as not
     * numeric.
     */
    public void parseOpenParams(JSONObject params) {
        if (params == null) {
            return;
        }
        String res = params.getString(OPEN_SOURCE_KEY);
        if (!TextUtils.isEmpty(res)) {
            openParams = res;
            FastAppLog.info(TAG, "setOpenParams:" + openParams);
        }
        channelId = params.getString(CHANNEL_ID_KEY);
        FastAppLog.info(TAG, "source setchannelid:" + channelId);
    }

    /**
     * Both the Timer and its task are cancelled and set to null, so a later pause builds a fresh
     * pair.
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

    /**
     * The run time is the end time minus startTime; for example, a start at 1000 and a pause at
     * 61000 sends "60000". LinkedHashMap keeps the fields in insertion order for the log line and
     * the report.
     */
    private void reportRunTime(Context context, long endTime) {
        if (TextUtils.isEmpty(appPackageName)) {
            return;
        }
        long runTime = endTime - startTime;
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("appId", appId);
        map.put("appPackageName", appPackageName);
        map.put("runTime", "" + runTime);
        map.put("startSrc", getStartSource());
        map.put("pid", pid);
        map.put("userId", AccountHelper.getUserId());
        map.put("countryCode", AgreementUtil.INSTANCE.getResolvedCountry());
        FastAppLog.info(TAG, "openRpkBIReport " + map);
        HiAnalyticsHelper.reportEventAndFlush(context, BiConstants.APP_RUN_TIME_EVENT, map);
        // Resetting here also cancels the timers, even when the call comes from the background
        // task itself.
        resetState();
    }

    /**
     * Builds the launch-source label in three steps. With openSource "" and pageSource "list" it
     * gives "-list". When openParams equals hwappgallary and pageSource is "detail", the value is
     * replaced by "detail-webappgallary". A channel id of 1 to 10 digits such as "123" is then
     * appended as "_123".
     */
    public String getStartSource() {
        String reSource;
        reSource = this.openSource;
        if ("".equals(this.openSource)) {
            if (!TextUtils.isEmpty(this.pageSource)) {
                reSource = reSource + "-" + this.pageSource;
            }
        }
        if (!TextUtils.isEmpty(this.openParams) && this.openParams.equals(HW_APP_GALLARY)) {
            if (!TextUtils.isEmpty(this.pageSource)) {
                reSource = this.pageSource + "-" + WEB_APP_GALLARY;
            }
        }

        if (isNumeric(channelId)) {
            reSource = reSource + "_" + channelId;
            FastAppLog.debug(TAG, "reportRpkOpened source " + reSource);
        }

        return reSource;
    }

    /**
     * The market-name source gives an empty prefix, so the source becomes just "-" plus the
     * JS-interface or dialog constant; any other source is kept as the prefix. A non-empty
     * shortCutSrc replaces the computed value entirely.
     */
    public void reportCreateShortCut(Context context, boolean fromJsInterface, String agree) {
        if (TextUtils.isEmpty(appPackageName)) {
            return;
        }
        boolean isDialog = true;
        String src = "";
        if (BiConstants.HI_APP_MARKET_NAME.equals(openSource)) {
            isDialog = false;
        }
        if (fromJsInterface) {
            src = (isDialog ? openSource : src) + "-" + BiConstants.JS_INTERFACE_NAME;
        } else {
            src = (isDialog ? openSource : src) + "-" + BiConstants.DIALOG_EVENT;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("appId", appId);
        map.put("appPackageName", appPackageName);
        if (TextUtils.isEmpty(shortCutSrc)) {
            map.put("src", src);
        } else {
            map.put("src", shortCutSrc);
        }
        map.put("agree", agree);
        map.put("userId", AccountHelper.getUserId());
        map.put("countryCode", AgreementUtil.INSTANCE.getResolvedCountry());
        FastAppLog.info(TAG, "reportCreateShortCut " + map);
        HiAnalyticsHelper.reportEventWithoutUserExp(context, BiConstants.CREATE_SHORT_CUT_EVENT, map);
    }

    /**
     * Takes the package name and app id as arguments and does not read the session fields.
     */
    public void reportDeleteShortCut(Context context, String pkgName, String appId) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("appId", appId);
        map.put("appPackageName", pkgName);
        map.put("userId", AccountHelper.getUserId());
        map.put("countryCode", AgreementUtil.INSTANCE.getResolvedCountry());
        HiAnalyticsHelper.reportEventWithoutUserExp(context, BiConstants.DELETE_SHORT_CUT_EVENT, map);
    }

    public void reportAppManage2(Context context, String pkgName, String oper) {
        FastAppLog.debug(TAG, "reportAppManage() appPackageName = [" + pkgName + "]" + "oper " + oper);
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("oper", oper);
        map.put("appPackageName", pkgName);
        map.put("userId", AccountHelper.getUserId());
        map.put("countryCode", AgreementUtil.INSTANCE.getResolvedCountry());
        HiAnalyticsHelper.reportEventAndFlush(context, BiConstants.APP_MANAGE_EVENT, map);
    }

    /**
     * 用于上报mPageStartTime,快应用场景打开时长数据.
     */
    public void reportPageStartTime2(Context context) {

        FastAppLog.debug(TAG, "reportPageStartTime() appPackageName = [" + appPackageName + "]");
        if (TextUtils.isEmpty(appPackageName)) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("packageName", appPackageName);
        map.put("networkType", NetworkUtil.getNetworkType(context));
        map.put("type", downloadType);
        map.put("MPReceviceTime", mpReceiveTime);
        // When downloadType equals the ONE_STRING constant, the download and install times are set
        // to the receive time. The fields keep these values after the report, so later reports
        // reuse them unless the setters are called again.
        if (BiConstants.ONE_STRING.equals(downloadType)) {
            downloadFinishTime = mpReceiveTime;
            installFinishTime = mpReceiveTime;
        }
        map.put("downloadFinishTime", downloadFinishTime);
        map.put("installFinishTime", installFinishTime);
        map.put("JSExecStartTime", jsExecStartTime);
        map.put("RenderFinishTime", renderFinishTime);
        map.put("userId", AccountHelper.getUserId());
        map.put("countryCode", AgreementUtil.INSTANCE.getResolvedCountry());
        HiAnalyticsHelper.reportEventAndFlush(context,
                BiConstants.PAGE_START_TIME_KEY, map);
    }

    /**
     * Empty values are ignored, so the last non-empty city code (default "0") is what card reports
     * send.
     */
    public void setCityCode(String cityCode) {
        if (TextUtils.isEmpty(cityCode)) {
            return;
        }
        this.cityCode = cityCode;
    }

    /**
     * 上报卡片的操作，单个卡片操作.
     */
    public void reportCardOperate(Context context, SceneInfo sceneInfo, String cardActionType) {
        if (context == null || sceneInfo == null || TextUtils.isEmpty(cardActionType)) {
            return;
        }

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("pluginPackageName", sceneInfo.getDpPackageName());
        map.put("serviceProviderPackageName", sceneInfo.getSpPackageName());
        map.put("cardId", sceneInfo.getSpCardId());
        map.put("contentId", sceneInfo.getCardContentLink());
        map.put("cityCode", cityCode);
        map.put("actionTime", String.valueOf(System.currentTimeMillis()));
        map.put("actionType", cardActionType);
        map.put("userId", AccountHelper.getUserId());
        map.put("countryCode", AgreementUtil.INSTANCE.getResolvedCountry());
        FastAppLog.debug(TAG, "cardOperate: " + map.toString());
        HiAnalyticsHelper.reportEventAndFlush(context, BiConstants.CARD_OPERATE_EVENT, map);
    }

    /**
     * 上报卡片的操作，批量卡片统一的操作.
     */
    public void reportCardOperates(Context context, List<SceneInfo> sceneInfo, String cardActionType) {
        // Each element still goes through reportCardOperate's own checks, so null entries are
        // skipped one by one and the rest are still reported.
        if (com.huawei.fastapp.utils.CollectionUtils.isEmpty(sceneInfo)) {
            return;
        }
        for (SceneInfo scene : sceneInfo) {
            reportCardOperate(context, scene, cardActionType);
        }
    }

    /**
     * 上报卡片的异常
     */
    public void reportCardException(Context context, SceneInfo sceneInfo, int exceptionType,
                                    String detail) {
        // Unlike the operate report, this one has no userId field and uses reportEvent rather than
        // the flushing call.
        if (context == null || sceneInfo == null) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("pluginPackageName", sceneInfo.getDpPackageName());
        map.put("serviceProviderPackageName", sceneInfo.getSpPackageName());
        map.put("cardId", sceneInfo.getSpCardId());
        map.put("contentId", sceneInfo.getCardContentLink());
        map.put("exceptionType", String.valueOf(exceptionType));
        map.put("detail", detail);
        map.put("countryCode", AgreementUtil.INSTANCE.getResolvedCountry());
        FastAppLog.debug(TAG, "cardException: " + map.toString());
        HiAnalyticsHelper.reportEvent(context, BiConstants.CARD_EXCEPTION_EVENT, map);
    }

    /**
     * 上报某次接收push消息的情况
     */
    public void reportPushReceive(Context context, String pkgName, String result) {
        // Nothing is sent unless the locale check passes, and the skip is logged as an error.
        if (!AgreementUtil.INSTANCE.isChineseLocale()) {
            FastAppLog.error(TAG, "product country not support");
            return;
        }
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("packageName", pkgName);
        // A null result is sent as the text "null" by String.valueOf.
        map.put("result", String.valueOf(result));
        map.put("userId", AccountHelper.getUserId());
        map.put("countryCode", AgreementUtil.INSTANCE.getResolvedCountry());
        FastAppLog.debug(TAG, "pushReceive: " + map.toString());
        HiAnalyticsHelper.reportEventWithoutUserExp(context, BiConstants.PUSH_RECEIVE_EVENT, map);
    }

    /**
     * 上报菜单上点击事件
     */
    public void reportMenuAction2(Context context, String pkgName, String oper) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("oper", oper);
        map.put("packageName", pkgName);
        map.put("userId", AccountHelper.getUserId());
        map.put("countryCode", AgreementUtil.INSTANCE.getResolvedCountry());
        FastAppLog.debug(TAG, "reportMenuAction() key = [" + BiConstants.MENU_ACTION_EVENT + "]"
                + " mapValue = " + map);
        HiAnalyticsHelper.reportEventAndFlush(context, BiConstants.MENU_ACTION_EVENT, map);
    }

    /**
     * 快应用引擎可以创建pwa快应用
     */
    public void reportPwaQuickappCreate(Context context, String pkgName,
                                        String manifestUrl, String result) {
        if (TextUtils.isEmpty(pkgName) || context == null || TextUtils.isEmpty(manifestUrl)) {
            return;
        }

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("packageName", pkgName);
        map.put("manifestUrl", manifestUrl);
        map.put("result", result);
        map.put("userId", AccountHelper.getUserId());
        map.put("event", BiConstants.EMPTY_STRING + "create");
        map.put("countryCode", AgreementUtil.INSTANCE.getResolvedCountry());
        FastAppLog.debug(TAG, "pwaQuickappCreate: " + map.toString());
        HiAnalyticsHelper.reportEventAndFlush(context, BiConstants.PWA_QUICKAPP_CREATE_EVENT, map);
    }

    /**
     * 运行pwa 快应用时 打点上报
     */
    public void reportPwaQuickappRun(Context context, String pkgName, String manifestUrl) {

        if (TextUtils.isEmpty(pkgName) || context == null || TextUtils.isEmpty(manifestUrl)) {
            return;
        }
        // Skipped only when both conditions hold: outside China and with a user id of "0".
        if (!AgreementUtil.INSTANCE.isChinaCountry() && "0".equals(AccountHelper.getUserId())) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("packageName", pkgName);
        map.put("manifestUrl", manifestUrl);
        map.put("userId", AccountHelper.getUserId());
        map.put("startSrc", getStartSource());
        map.put("countryCode", AgreementUtil.INSTANCE.getResolvedCountry());
        FastAppLog.debug(TAG, "pwaQuickappRun: " + map.toString());
        HiAnalyticsHelper.reportEventAndFlush(context, BiConstants.PWA_QUICKAPP_RUN_EVENT, map);
    }
}
