/*
 * Static helpers for video playback: how much of a view is on screen, battery level, device and
 * settings lookups, and the building of analytics events. getVisiblePercent asks the view for its
 * local visible rect, finds how much of its top is covered by the tab bar, tries a two-edge
 * calculation and falls back to a one-edge one. Two process-wide static maps hold integer percents
 * per name, one for session values and one for pending values. Each report method copies fields of
 * a VideoPlayInfo into an ordered key-value map and hands it to AnalyticUtils, most of them
 * skipping playback that comes from H5.
 */
package app.video;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.Surface;
import android.view.View;

import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.HashMap;
import java.util.LinkedHashMap;

import app.analytics.AnalyticUtils;
import app.common.UiHelper;
import video.playinfo.VideoPlayInfo;

public class VideoUtil {

    private static final String TAG = "VideoUtil";

    private static final String HW_SP_NAME = "hw";
    private static final String TX_SP_NAME = "tx";
    private static final int HW_SP_CODE = 2;
    private static final int TX_SP_CODE = 0;
    /**
     * Keyed by name; getSessionValue returns -1 for a name that was never put or was cleared.
     */
    private static HashMap<String, Integer> sessionValues = new HashMap<String, Integer>();
    /**
     * Holds only non-negative percents; getPendingValue returns 0 for a missing name.
     */
    private static HashMap<String, Integer> pendingValues = new HashMap<String, Integer>();
    /**
     * Fixed lookup used by getSpIdCode, filled once by the static block below.
     */
    private static HashMap<String, Integer> spIdCodes = new HashMap<String, Integer>();

    static {
        spIdCodes.put(HW_SP_NAME, HW_SP_CODE);
        spIdCodes.put(TX_SP_NAME, TX_SP_CODE);
    }

    private static int getVisibleHeight(View view) {
        return view != null && view.getVisibility() == View.VISIBLE ? view.getHeight() : 0;
    }

    private static int getVisibleWidth(View view) {
        // Compares against 0, the value of View.VISIBLE, so it behaves like getVisibleHeight.
        return view != null && view.getVisibility() == 0 ? view.getWidth() : 0;
    }

    private static boolean isTopVisible(Rect rect) {
        return rect.top > 0;
    }

    /**
     * True only when the visible bottom edge lies strictly between 0 and the view height idx, that
     * is, the lower part of the view is cut off.
     */
    private static boolean isBottomVisible(Rect rect, int idx) {
        return rect.bottom > 0 && rect.bottom < idx;
    }

    private static boolean isLeftVisible(Rect rect) {
        return rect.left > 0;
    }

    /**
     * Same test as isBottomVisible, for the right edge against the view width idx.
     */
    private static boolean isRightVisible(Rect rect, int idx) {
        return rect.right > 0 && rect.right < idx;
    }

    /**
     * Returns true when both vertical edges are at or above 0, or when both horizontal edges are
     * at or left of 0.
     */
    private static boolean isRectHidden(Rect rect) {
        if (rect.bottom <= 0 && rect.top <= 0) {
            return true;
        }
        if (rect.left <= 0 && rect.right <= 0) {
            return true;
        }
        return false;
    }

    /**
     * idx is the view height, count its width and idy the tab bar overlap at the top. It covers
     * views cut on one vertical and one horizontal side at once and returns -1 when no such pair
     * matches. Example: height 200, width 100, rect.top 50, rect.left 20, idy 0 gives
     * visibleHeight 150 and (80*150*100)/20000 = 60.
     */
    private static int calcVisibleRatio(int idx, int count, Rect rect, int idy) {
        int totalArea = idx * count;
        int percent = -1;
        if (isTopVisible(rect) && isLeftVisible(rect)) {
            int visibleHeight = idx - rect.top - idy;
            percent = (count - rect.left) * visibleHeight * 100 / totalArea;
        } else if (isTopVisible(rect) && isRightVisible(rect, count)) {
            int visibleHeight = idx - rect.top - idy;
            percent = rect.right * visibleHeight * 100 / totalArea;
        } else if (isBottomVisible(rect, idx) && isRightVisible(rect, count)) {
            percent = rect.bottom * rect.right * 100 / totalArea;
        } else if (isBottomVisible(rect, idx) && isLeftVisible(rect)) {
            percent = rect.bottom * (count - rect.left) * 100 / totalArea;
        }
        return percent;
    }

    /**
     * Handles views cut on one side only, checked in the order top, bottom, right, left, then the
     * tab bar overlap. A rect covering the whole view with no overlap keeps 100. Example: height
     * 200, rect.bottom 150 gives 150*100/200 = 75.
     */
    private static int calcFallbackRatio(int idx, int count, Rect rect, int idy) {
        int percent = 100;
        if (isTopVisible(rect)) {
            percent = (idx - rect.top - idy) * 100 / idx;
        } else if (isBottomVisible(rect, idx)) {
            percent = rect.bottom * 100 / idx;
        } else if (isRightVisible(rect, count)) {
            percent = rect.right * 100 / count;
        } else if (isLeftVisible(rect)) {
            percent = (count - rect.left) * 100 / count;
        } else if (idy > 0) {
            percent = (idx - idy) * 100 / idx;
        }
        return percent;
    }

    /**
     * Returns 0 to 100 for a view that is laid out and VISIBLE, and 0 when it is null, not
     * visible, of zero size or fully clipped.
     */
    public static int getVisiblePercent(View view) {
        int height = getVisibleHeight(view);
        int width = getVisibleWidth(view);
        if (height == 0 || width == 0) {
            return 0;
        }
        Rect rect = new Rect();
        if (view == null) {
            return 0;
        }
        // 第一步过滤
        view.getLocalVisibleRect(rect);
        if (isRectHidden(rect)) {
            return 0;
        }
        int topSpace = 0;
        boolean isShownTip = false;
        // A showing action bar means the view can't sit under the tab bar, so topSpace stays 0.
        if (view.getContext() instanceof Activity) {
            ActionBar actionbar = ((Activity) view.getContext()).getActionBar();
            if (actionbar != null) {
                isShownTip = actionbar.isShowing();
            }
        }
        // without an action bar, the part of the view under the top bar counts as hidden
        if (!isShownTip) {
            Rect rect2 = new Rect();
            Point pt = new Point();
            view.getGlobalVisibleRect(rect2, pt);  // 获取一个rect
            // topSpace becomes how far the tab bar reaches below the view's global top: a tab bar
            // of 120 over a view starting at 80 gives 40, and a view starting at 120 or lower
            // gives 0.
            topSpace = UiHelper.getTabBarTotalHeight();
            if (topSpace > rect2.top) {
                topSpace = topSpace - rect2.top;
            } else {
                topSpace = 0;
            }
        }
        int percent = calcVisibleRatio(height, width, rect, topSpace);
        // A result of -1 (no corner case) or 0 goes to the one-edge fallback.
        return percent > 0 ? percent : calcFallbackRatio(height, width, rect, topSpace);
    }

    public static int getBatteryPercent() {
        int batterypercent = 0;
        IntentFilter intentfilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        // Passing a null receiver returns the last sticky battery broadcast without registering
        // anything.
        Intent intentBattery = com.huawei.appgallery.base.simopt.ApplicationContext.getContext().registerReceiver(null, intentfilter);
        if (intentBattery != null) {
            // Level scaled to a percent: level 45 of scale 50 gives 90. A missing level counts as
            // 0 and a missing scale as 100.
            batterypercent = new SafeIntent(intentBattery).getIntExtra("level", 0) * 100 / new SafeIntent(intentBattery).getIntExtra("scale", 100);
        }
        return batterypercent;
    }

    public static void putSessionValue(String spName, int percent) {
        sessionValues.put(spName, percent);
    }

    public static int getSessionValue(String spName) {
        return sessionValues.containsKey(spName) ? sessionValues.get(spName) : -1;
    }

    public static int getPendingValue(String spName) {
        return pendingValues.containsKey(spName) ? pendingValues.get(spName) : 0;
    }

    public static void clearSessionValues() {
        sessionValues.clear();
    }

    /**
     * Negative percents are ignored, so an earlier value under the same name is kept.
     */
    public static void putPendingValue(String spName, int percent) {
        if (percent < 0) {
            return;
        }
        pendingValues.put(spName, percent);
    }

    public static void clearPendingValues() {
        pendingValues.clear();
    }

    /**
     * Null info reports nothing; playback from H5 is not reported.
     */
    public static void reportVideoAutoplay(VideoPlayInfo playInfo, int showPercent) {
        if (playInfo == null) {
            return;
        }
        if (!playInfo.isFromH5()) {
            reportAutoplay(playInfo, showPercent);
        }
    }

    /**
     * Unlike reportVideoAutoplay, it doesn't check for null, so callers must pass a non-null
     * playInfo. The LinkedHashMap keeps the keys in the order they are put.
     */
    public static void reportAutoplay(VideoPlayInfo playInfo, int showPercent) {
        LinkedHashMap<String, String> kvAutoplayMap = new LinkedHashMap<String, String>();
        kvAutoplayMap.put("default", "default");
        kvAutoplayMap.put("videoId", playInfo.getVideoId());
        kvAutoplayMap.put("videoUrl", playInfo.getVideoUrl());
        kvAutoplayMap.put("appId", playInfo.getTitle());
        kvAutoplayMap.put("trace", playInfo.getCategory());
        kvAutoplayMap.put("logId", playInfo.getPlayUrl());
        kvAutoplayMap.put("logSource", playInfo.getCoverUrl());
        // The shown percent travels under service_type, as in reportManualPlay.
        kvAutoplayMap.put("service_type", String.valueOf(showPercent));
        kvAutoplayMap.put("spId", playInfo.getLogId());
        AnalyticUtils.cacheOrReportEvent("video_autoplay", kvAutoplayMap);
    }

    /**
     * Gathers app version, EMUI and Android versions, model and device identifiers on each call;
     * the position and time arguments are passed through as given.
     */
    public static void reportVideoEnd(VideoPlayInfo playInfo, String startPostion, String endPostion, String playTime, String duration) {
        if (playInfo == null) {
            return;
        }
        String versionCode = String.valueOf(getVersionCode());
        String emuiVersion = EMUISupportUtil.getInstance().emuiVersionRealName();
        String androidVersion = android.os.Build.VERSION.RELEASE;
        String model = android.os.Build.MODEL;
        String deviceId = UserSession.getInstance().getDeviceId();
        // Builds a HwDeviceIdEx on the application context and reports the realType of its unique
        // id.
        String deviceType = String.valueOf(new HwDeviceIdEx(com.huawei.appgallery.base.simopt.ApplicationContext.getContext()).getUniqueId().realType);

        LinkedHashMap<String, String> kvMap = new LinkedHashMap<String, String>();
        kvMap.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        kvMap.put("appName", playInfo.getDuration());
        kvMap.put("playUrl", playInfo.getVideoUrl());
        kvMap.put("videoId", playInfo.getVideoId());
        kvMap.put("spId", playInfo.getLogId());
        kvMap.put("sdkVersion", versionCode);
        kvMap.put("emuiVersion", emuiVersion);
        kvMap.put("androidVersion", androidVersion);
        kvMap.put("model", model);
        kvMap.put("deviceId", deviceId);
        kvMap.put("deviceType", deviceType);
        kvMap.put("playStartTime", startPostion);
        kvMap.put("playEndTime", endPostion);
        kvMap.put("playTime", playTime);
        kvMap.put("contentDuration", duration);
        AnalyticUtils.cacheOrReportEvent("action_video_end", kvMap);
    }

    public static void reportMuteClick(VideoPlayInfo playInfo, String stutas) {
        if (playInfo == null) {
            return;
        }
        if (!playInfo.isFromH5()) {
            AnalyticUtils.reportSingleValue("video_mute_click", "flag", stutas);
        }
    }

    public static void reportProgressBarClick(VideoPlayInfo playInfo, String stutas) {
        if (playInfo == null) {
            return;
        }
        if (!playInfo.isFromH5()) {
            AnalyticUtils.reportSingleValue("video_progressbar_click", "default", stutas);
        }
    }

    public static void reportFullscreenClick(VideoPlayInfo playInfo, String stutas) {
        if (playInfo == null) {
            return;
        }
        if (!playInfo.isFromH5()) {
            AnalyticUtils.reportSingleValue("video_fullscreen_click", "flag", stutas);
        }
    }

    /**
     * A null playInfo still reports the error code and service_type, just without the video
     * fields.
     */
    public static void reportError(String errorcode, VideoPlayInfo playInfo, int auotoplay) {
        LinkedHashMap<String, String> kvMap = new LinkedHashMap<String, String>();
        kvMap.put("errorcode", errorcode);
        if (playInfo != null) {
            kvMap.put("videoId", playInfo.getVideoId());
            kvMap.put("videoUrl", playInfo.getVideoUrl());
            kvMap.put("logId", playInfo.getPlayUrl());
            kvMap.put("logSource", playInfo.getCoverUrl());

        }
        kvMap.put("service_type", String.valueOf(auotoplay));
        AnalyticUtils.cacheOrReportEvent("340401", kvMap);
    }

    /**
     * The map is built first and then dropped without reporting when the play comes from H5.
     */
    public static void reportManualPlay(VideoPlayInfo playInfo, int percent) {
        if (playInfo == null) {
            return;
        }
        LinkedHashMap<String, String> kvMap = new LinkedHashMap<String, String>();
        kvMap.put("default", "default");
        kvMap.put("videoId", playInfo.getVideoId());
        kvMap.put("videoUrl", playInfo.getVideoUrl());
        kvMap.put("appId", playInfo.getTitle());
        kvMap.put("trace", playInfo.getCategory());
        kvMap.put("logId", playInfo.getPlayUrl());
        kvMap.put("logSource", playInfo.getCoverUrl());
        kvMap.put("spId", playInfo.getLogId());
        kvMap.put("service_type", String.valueOf(percent));
        if (!playInfo.isFromH5()) {
            AnalyticUtils.cacheOrReportEvent("video_manualpaly", kvMap);
        }
    }

    /**
     * A zero or negative length sends nothing.
     */
    public static void reportPlayLength(VideoPlayInfo playInfo, long playLength, int service_type) {
        if (playInfo == null) {
            return;
        }
        if (playLength > 0) {
            LinkedHashMap<String, String> kvMap = new LinkedHashMap<String, String>();
            kvMap.put("length", String.valueOf(playLength));
            kvMap.put("service_type", String.valueOf(service_type));
            kvMap.put("videoId", playInfo.getVideoId());
            kvMap.put("trace", playInfo.getCategory());
            kvMap.put("logId", playInfo.getPlayUrl());
            kvMap.put("logSource", playInfo.getCoverUrl());
            AnalyticUtils.cacheOrReportEvent("video_playlength", kvMap);
        }
    }

    /**
     * Reads versionCode from the app's own package info; any failure is logged and gives 0.
     */
    public static int getVersionCode() {
        int versionCode = 0;
        try {
            String packageName = com.huawei.appgallery.base.simopt.ApplicationContext.getContext().getPackageName();
            PackageInfo mPackageInfo = com.huawei.appgallery.base.simopt.ApplicationContext.getContext().getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_META_DATA);
            versionCode = mPackageInfo.versionCode;
        } catch (Exception e) {
            com.huawei.appmarket.sdk.log.HiAppLogger.errorWithThrowable(TAG, "getVersionCode error.", e);
        }
        return versionCode;
    }

    /**
     * False for a null context or a missing setting; any nonzero value of the accelerometer
     * rotation setting counts as on.
     */
    public static boolean isAutoRotateEnabled(Context context) {
        if (context == null) {
            return false;
        }
        boolean isAutoRotate = false;
        try {
            int autoRotate = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            if (autoRotate == 0) {
                isAutoRotate = false;
            } else {
                isAutoRotate = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            com.huawei.appmarket.sdk.log.HiAppLogger.warn2(TAG, "SettingNotFoundException: " + e.toString());
        }

        return isAutoRotate;
    }

    /**
     * "hw" gives "2" and "tx" gives "0"; any other name, null included, logs and returns an empty
     * string.
     */
    public static String getSpIdCode(String spName) {
        Integer spCodeObj = spIdCodes.get(spName);
        if (spCodeObj == null) {
            com.huawei.appmarket.sdk.log.HiAppLogger.debug2(TAG, "can not get spId: " + spName);
            return "";
        }
        return String.valueOf(spCodeObj);
    }

    /**
     * ROTATION_90 maps to 270 and ROTATION_270 to 90, while ROTATION_0, ROTATION_180 and anything
     * else give 0.
     */
    public static int getRotationDegrees(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_90) {
            return 270;
        }
        if (rotation == Surface.ROTATION_270) {
            return 90;
        }
        return 0;
    }
}
