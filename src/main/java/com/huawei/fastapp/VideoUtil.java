/*
 * Gathers static helpers for video playback. These are two name-to-int stores for scene values,
 * reads of device state (battery, auto-rotate, display rotation), and analytics events sent
 * through HiAnalysisApi. It also works out how much of a player view is on screen. That path
 * starts at getVisiblePercent or computeVisiblePercent, which read the view's size and local
 * visible rect and subtract the part under the status bar found by getHiddenTopHeight. They then
 * hand the numbers to the area, vertical, horizontal or fallback helpers. The stores are plain
 * static HashMaps shared by every caller, with no locking.
 */
package com.huawei.fastapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.Display;
import android.view.Surface;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class VideoUtil {
    private static final String TAG = "VideoUtil";

    private static final String TX_SP_ID = "tx";

    private static final String HW_SP_ID = "hw";

    private static final int TX_SP_TYPE = 0;

    private static final int HW_SP_TYPE = 2;

    /**
     * Holds values exactly as given, negatives included; getRawValue returns -1 for a missing
     * name, so a stored -1 looks the same as an absent one.
     */
    private static HashMap<String, Integer> rawIntValues = new HashMap<>();

    /**
     * Only values of 0 or more are stored here, and getNonNegativeValue returns 0 for a missing
     * name.
     */
    private static HashMap<String, Integer> nonNegativeValues = new HashMap<>();

    /**
     * Maps the string provider ids "hw" and "tx" to the numeric types that getSpIdString returns
     * as text.
     */
    private static HashMap<String, Integer> spIdMap = new HashMap<>();

    static {
        spIdMap.put(HW_SP_ID, HW_SP_TYPE);
        spIdMap.put(TX_SP_ID, TX_SP_TYPE);
    }

    /**
     * Read once when the class initializes and reused by getHiddenTopHeight, so later changes to
     * the top bar height are not seen.
     */
    private static int statusBarHeight = DisplayUtil.getTopBarHeight();

    /**
     * 设置未处理的场景数据
     */
    public static void putRawValue(String valueName, int flag) {
        rawIntValues.put(valueName, flag);
    }

    /**
     * 设置非负数的场景数据，负数不保存
     *
     * @param flag
     */
    public static void putNonNegativeValue(String valueName, int flag) {
        // A negative flag leaves any earlier value for this name in place; it neither stores nor
        // removes anything.
        if (flag < 0) {
            return;
        }
        nonNegativeValues.put(valueName, flag);
    }

    /**
     * clears nonnegative values set
     */
    public static void clearNonNegativeValues() {
        nonNegativeValues.clear();
    }

    /**
     * clears raw values set
     */
    public static void clearRawValues() {
        rawIntValues.clear();
    }

    /**
     * gets battery percentage
     *
     * @return
     */
    public static int getBatteryPercent() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        int batteryPercent = 0;
        // Passing a null receiver for the sticky battery broadcast returns the last battery intent
        // without subscribing to updates; without an intent the result stays 0.
        Intent intent = AppContextHolder.getInstance().getContext().registerReceiver(null, intentFilter);

        if (intent != null) {
            int level = new SafeIntent(intent).getIntExtra("level", 0);
            int scale = new SafeIntent(intent).getIntExtra("scale", 100);
            // Example: level 45 and scale 50 give 45*100/50 = 90; a missing level extra gives 0,
            // and a missing scale is treated as 100.
            batteryPercent = level * 100 / scale;
        }
        return batteryPercent;
    }

    /**
     * 是否允许自动旋转
     *
     * @param context
     * @return
     */
    public static boolean isAutoRotateEnabled(Context context) {
        if (context == null) {
            return false;
        }
        boolean isAutoRotate = false;

        try {
            // Any non-zero ACCELEROMETER_ROTATION value counts as enabled; a missing setting is
            // logged and treated as disabled.
            isAutoRotate = Settings.System.getInt(context.getContentResolver(),
                    android.provider.Settings.System.ACCELEROMETER_ROTATION) != 0;
        } catch (Settings.SettingNotFoundException e) {
            AppLogger.warnLog(TAG, "SettingNotFoundException: " + e.toString());
            isAutoRotate = false;
        }

        return isAutoRotate;
    }

    /**
     * gets the rotation degree of the screen
     *
     * @param activity
     * @return
     */
    public static int getDisplayRotation(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        // ROTATION_90 maps to 270 and ROTATION_270 maps to 90, while ROTATION_0, ROTATION_180 and
        // any other value map to 0.
        switch (rotation) {
            case Surface.ROTATION_90:
                return 270;
            case Surface.ROTATION_270:
                return 90;
            case Surface.ROTATION_0: // fall through
            case Surface.ROTATION_180: // fall through
            default:
                return 0;
        }
    }

    /**
     * report event id for click video_play_button.
     *
     * @param videoInfo
     */
    public static void reportManualPlay(VideoInfo videoInfo, int serviceType) {
        if (videoInfo == null) {
            return;
        }
        // Keys are filled from these getters: videoUrl from getTitle, appId from getCover, logId
        // from getSource, logSource from getExtra and spId from getExtra2. reportAutoPlay builds
        // the same fields, so change the two together.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("default", "default");
        map.put("videoId", videoInfo.getVideoId());
        map.put("videoUrl", videoInfo.getTitle());
        map.put("appId", videoInfo.getCover());
        map.put("logId", videoInfo.getSource());
        map.put("logSource", videoInfo.getExtra());
        map.put("spId", videoInfo.getExtra2());
        map.put("service_type", String.valueOf(serviceType));
        // video_manualpaly
        if (!videoInfo.isVideoIdFromH5()) {
            HiAnalysisApi.onEvent("video_manualpaly", map);
        }
    }

    /**
     * report event id for video autoplay.
     *
     * @param videoInfo
     */
    public static void reportAutoPlayIfAllowed(VideoInfo videoInfo, int serviceType) {
        if (videoInfo == null) {
            return;
        }
        if (!videoInfo.isVideoIdFromH5()) {
            reportAutoPlay(videoInfo, serviceType);
        }
    }

    /**
     * Has no null check of its own, so callers must pass a non-null VideoInfo.
     * reportAutoPlayIfAllowed adds the null and H5 checks before calling it.
     */
    public static void reportAutoPlay(VideoInfo videoInfo, int serviceType) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("default", "default");
        map.put("videoId", videoInfo.getVideoId());
        map.put("videoUrl", videoInfo.getTitle());
        map.put("appId", videoInfo.getCover());
        map.put("logId", videoInfo.getSource());
        map.put("logSource", videoInfo.getExtra());
        map.put("service_type", String.valueOf(serviceType));
        map.put("spId", videoInfo.getExtra2());
        HiAnalysisApi.onEvent("video_autoplay", map);
    }

    /**
     * report event id for click full_screen_play_button.
     *
     * @param videoInfo
     * @param isFullscreen
     */
    public static void reportFullscreenClick(VideoInfo videoInfo, String isFullscreen) {
        if (videoInfo == null) {
            return;
        }
        if (!videoInfo.isVideoIdFromH5()) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("flag", isFullscreen);
            // Uses the onEvent overload with a leading 0, unlike the play events, which pass only
            // the event id and map.
            HiAnalysisApi.onEvent(0, "video_fullscreen_click", map);
        }
    }

    /**
     * report event id for click video_progress_bar.
     *
     * @param videoInfo
     * @param currentProgress
     */
    public static void reportProgressBarClick(VideoInfo videoInfo, String currentProgress) {
        if (videoInfo == null) {
            return;
        }

        if (!videoInfo.isVideoIdFromH5()) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("default", currentProgress);
            HiAnalysisApi.onEvent(0, "video_progressbar_click", map);
        }
    }

    /**
     * report event id for click video_mute.
     *
     * @param videoInfo
     * @param isMuted
     */
    public static void reportMuteClick(VideoInfo videoInfo, String isMuted) {
        if (videoInfo == null) {
            return;
        }

        if (!videoInfo.isVideoIdFromH5()) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("flag", isMuted);
            HiAnalysisApi.onEvent(0, "video_mute_click", map);
        }
    }

    /**
     * 上报视频播放时长
     *
     * @param videoInfo   视频信息
     * @param playLength  视频播放时长
     * @param serviceType 服务类型
     */
    public static void reportVideoPlayLength(VideoInfo videoInfo, long playLength, int serviceType) {
        if (videoInfo == null) {
            return;
        }
        // 播放时长大于 0 才上报
        if (playLength > 0) {
            // Unlike the play events, this one has no H5 check and carries no title, cover or
            // spId.
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("length", String.valueOf(playLength));
            map.put("service_type", String.valueOf(serviceType));
            map.put("videoId", videoInfo.getVideoId());
            map.put("logId", videoInfo.getSource());
            map.put("logSource", videoInfo.getExtra());
            HiAnalysisApi.onEvent("video_playlength", map);
        }
    }

    /**
     * 上报播放失败
     *
     * @param errorCode   错误码
     * @param videoInfo   视频信息
     * @param serviceType 服务类型
     */
    public static void reportVideoError(String errorCode, VideoInfo videoInfo, int serviceType) {
        // Sent even when videoInfo is null; the event then carries only errorcode and
        // service_type.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("errorcode", errorCode);
        if (videoInfo != null) {
            map.put("videoId", videoInfo.getVideoId());
            map.put("videoUrl", videoInfo.getTitle());
            map.put("logId", videoInfo.getSource());
            map.put("logSource", videoInfo.getExtra());
        }
        map.put("service_type", String.valueOf(serviceType));
        HiAnalysisApi.onEvent("340401", map);
    }

    /**
     * report event id for video end.
     */
    public static void reportVideoEnd(VideoInfo videoInfo, String startTime,
        String endTime, String duration, String contentDuration) {
        if (videoInfo == null) {
            return;
        }

        // Uses the host app's versionCode, which is 0 when the package lookup fails.
        String sdkVersion = String.valueOf(VideoUtil.getAppVersionCode());
        String emuiVersion = EMUISupportUtil.getInstance().emuiVersionRealName();
        String androidVersion = DeviceUtil.getSdkVersion();
        String model = DeviceUtil.getDeviceModel();
        String deviceId = UserSession.getInstance().getDeviceId();
        String deviceType =
            String.valueOf(new HwDeviceIdEx(AppContextHolder.getInstance().getContext()).getUniqueId().realType);

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Besides the video fields, adds the current time in milliseconds, app, EMUI and Android
        // versions, model, device id and its type. The caller supplies start, end, play and
        // content times as ready-made strings.
        map.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        map.put("appName", videoInfo.getReferrer());
        map.put("playUrl", videoInfo.getTitle());
        map.put("videoId", videoInfo.getVideoId());
        map.put("spId", videoInfo.getExtra2());
        map.put("sdkVersion", sdkVersion);
        map.put("emuiVersion", emuiVersion);
        map.put("androidVersion", androidVersion);
        map.put("model", model);
        map.put("deviceId", deviceId);
        map.put("deviceType", deviceType);
        map.put("playStartTime", startTime);
        map.put("playEndTime", endTime);
        map.put("playTime", duration);
        map.put("contentDuration", contentDuration);

        HiAnalysisApi.onEvent("action_video_end", map);
    }

    /**
     * 传入playerView对象获取高度
     *
     * @param playerView
     * @return
     */
    private static int getVisibleHeight(View playerView) {
        // Returns 0 for a null view and for any view that is not VISIBLE, so callers report 0
        // percent for INVISIBLE or GONE views.
        int height = 0;
        if (playerView == null) {
            return height;
        }
        if (playerView.getVisibility() == View.VISIBLE) {
            height = playerView.getHeight();
        }
        return height;
    }

    /**
     * 传入playerView对象获取宽度
     *
     * @param playerView
     * @return
     */
    private static int getViewWidth(View playerView) {
        // Same rules as getVisibleHeight: 0 for null or non-VISIBLE views, otherwise the laid-out
        // width.
        int width = 0;
        if (playerView == null) {
            return width;
        }
        if (playerView.getVisibility() == View.VISIBLE) {
            width = playerView.getWidth();
        }
        return width;
    }

    /**
     * 计算出被标题栏遮挡的高度
     *
     * @param playerView
     * @return
     */
    private static int getHiddenTopHeight(View playerView) {
        int hiddenTopHeight = 0;
        // Activities whose window is floating are skipped, so nothing counts as hidden under the
        // bar.
        Activity activity = ActivityStateUtils.getActivity(playerView.getContext());
        if (activity != null && activity.getWindow().isFloating()) {
            // 浮框不处理标题栏
            return hiddenTopHeight;
        }

        // 是否显示标题栏
        boolean isTitleShowing = false;
        if (activity != null) {
            // Only the framework ActionBar is checked; an activity without one is treated as
            // showing no title, and the status-bar overlap is measured.
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                isTitleShowing = actionBar.isShowing();
            }
        }
        // 仅在标题栏未显示时，处理高度
        if (!isTitleShowing) {
            Rect globalVisibleRect = new Rect();
            // Global coordinates are used because statusBarHeight is measured from the top of the
            // screen, not from the view.
            playerView.getGlobalVisibleRect(globalVisibleRect, new Point());
            // Example: with statusBarHeight 80 and a global top of 30, 80-30 = 50 pixels count as
            // hidden; a top of 80 or more hides nothing.
            int visible = globalVisibleRect.top;
            boolean offsetVisibility = visible < statusBarHeight;
            hiddenTopHeight = offsetVisibility ? statusBarHeight -
                globalVisibleRect.top : hiddenTopHeight;
            // 可见高度与view高度一致时，视为未被遮挡
            if (globalVisibleRect.bottom - globalVisibleRect.top == playerView.getHeight()) {
                hiddenTopHeight = 0;
            }
        }
        return hiddenTopHeight;
    }

    /**
     * 计算出可见高度所占的百分比
     *
     * @param playerView
     * @return
     */
    public static int getHeightVisiblePercent(View playerView) {
        return computeVisiblePercent(playerView, true);
    }

    /**
     * 计算出可见宽度所占的百分比
     *
     * @param playerView
     * @return
     */
    public static int getWidthVisiblePercent(View playerView) {
        return computeVisiblePercent(playerView, false);
    }

    /**
     * 从playerView的高度、宽度、curRect和hiddenTopHeight计算出可见面积所占的百分比
     * The value of percentage is between 1 to 100, integer division
     * <p>
     * 只有一个角可见时才按面积计算，否则返回-1
     *
     * @param playerViewHeight
     * @param playerViewWidth
     * @param curRect
     * @param hiddenTopHeight
     * @return
     */
    private static int computeVisibleAreaPercent(int playerViewHeight,
                                                 int playerViewWidth,
                                                 @NonNull Rect curRect,
                                                 int hiddenTopHeight) {
        // -1 means no corner case matched, which tells getVisiblePercent to use getPercentFallback
        // instead.
        int visiblePercent = -1;
        // playerViewHeight * playerViewWidth == playerViewArea
        int playerViewArea = playerViewHeight * playerViewWidth;
        // Each branch multiplies visible width by visible height. For top-left: a 200x100 view
        // with rect left 50, top 20 and hiddenTopHeight 0 gives (200-50)*(100-20)*100/20000 = 60.
        if (isTopVisible(curRect) && isLeftVisible(curRect)) {
            // top-left
            visiblePercent = (playerViewWidth - curRect.left) *
                (playerViewHeight - curRect.top - hiddenTopHeight) * 100 / playerViewArea;
            // A sliver that rounds down to 0 is reported as 1, which keeps it apart from hidden
            // views (0) and from the -1 marker.
            visiblePercent = visiblePercent == 0 ? 1 : visiblePercent;
        } else if (isTopVisible(curRect) && isRightVisible(curRect, playerViewWidth)) {
            // top-right
            visiblePercent = (playerViewHeight - curRect.top - hiddenTopHeight) *
                curRect.right * 100 / playerViewArea;
            visiblePercent = visiblePercent == 0 ? 1 : visiblePercent;
        } else if (isBottomVisible(curRect, playerViewHeight) && isRightVisible(curRect, playerViewWidth)) {
            // bottom-right
            visiblePercent = curRect.bottom * curRect.right * 100 / playerViewArea;
            visiblePercent = visiblePercent == 0 ? 1 : visiblePercent;
        } else if (isBottomVisible(curRect, playerViewHeight) && isLeftVisible(curRect)) {
            // bottom-left
            visiblePercent = curRect.bottom * (playerViewWidth - curRect.left) * 100 / playerViewArea;
            visiblePercent = visiblePercent == 0 ? 1 : visiblePercent;
        }
        return visiblePercent;
    }

    /**
     * 从playerView的高度、curRect和hiddenTopHeight计算出可见高度所占的百分比
     * The value of percentage is between 0 to 100, integer division
     *
     * @param playerViewHeight
     * @param curRect
     * @param hiddenTopHeight
     * @return
     */
    private static int getVerticalPercent(int playerViewHeight, @NonNull Rect curRect, int hiddenTopHeight) {
        int visiblePercent;
        // Top clipped: the visible part runs from rect.top to the view bottom, minus the bar
        // overlap. For example, height 100, top 30 and hidden 10 give (100-30-10)*100/100 = 60.
        if (isTopVisible(curRect)) {
            visiblePercent = (playerViewHeight - curRect.top - hiddenTopHeight) * 100 / playerViewHeight;
        } else if (isBottomVisible(curRect, playerViewHeight)) {
            // Bottom clipped: rect.bottom is how far the view shows from its own top, so bottom 40
            // of height 100 gives 40.
            visiblePercent = curRect.bottom * 100 / playerViewHeight;
        } else {
            // Neither edge clipped: only the bar overlap lowers the result, so hidden 25 of 100
            // gives 75, and no overlap gives 100.
            visiblePercent = hiddenTopHeight > 0 ? 100 * (playerViewHeight - hiddenTopHeight)
                / playerViewHeight : 100;
        }
        return visiblePercent;
    }

    /**
     * 从playerView的宽度和curRect计算出可见宽度所占的百分比
     * The value of percentage is between 0 to 100, integer division
     *
     * @param playerViewWidth
     * @param curRect
     * @return
     */
    private static int getHorizontalPercent(int playerViewWidth, @NonNull Rect curRect) {
        int visiblePercent;
        // Example with width 200: left 50 gives (200-50)*100/200 = 75, right 150 gives 75, and an
        // unclipped width gives 100.
        if (isLeftVisible(curRect)) {
            visiblePercent = (playerViewWidth - curRect.left) * 100 / playerViewWidth;
        } else if (isRightVisible(curRect, playerViewWidth)) {
            visiblePercent = curRect.right * 100 / playerViewWidth;
        } else {
            visiblePercent = 100;
        }
        return visiblePercent;
    }

    /**
     * 无法按面积计算时，按单边计算可见部分所占的百分比
     * The value of percentage is between 0 to 100, integer division
     *
     * @param playerViewHeight
     * @param playerViewWidth
     * @param curRect
     * @param hiddenTopHeight
     * @return
     */
    private static int getPercentFallback(int playerViewHeight, int playerViewWidth, @NonNull Rect curRect,
        int hiddenTopHeight) {
        // Tries top, bottom, right, then left, and uses the first edge that is clipped; if none is
        // clipped, only the bar overlap lowers the result from 100.
        int visiblePercent = 100;
        if (isTopVisible(curRect)) {
            visiblePercent = (playerViewHeight - curRect.top - hiddenTopHeight) *
                100 / playerViewHeight;
        } else if (isBottomVisible(curRect, playerViewHeight)) {
            // use bottom height
            visiblePercent = curRect.bottom * 100 / playerViewHeight;
        } else if (isRightVisible(curRect, playerViewWidth)) {
            // use right width
            visiblePercent = curRect.right * 100 / playerViewWidth;
        } else if (isLeftVisible(curRect)) {
            // use left width
            visiblePercent = (playerViewWidth - curRect.left) * 100 / playerViewWidth;
        } else {
            // use hiddenTopHeight
            visiblePercent = hiddenTopHeight <= 0 ? 100 : (playerViewHeight -
                hiddenTopHeight) * 100 / playerViewHeight;
        }
        return visiblePercent;
    }

    /**
     * gets if rect outside
     *
     * @param curRect
     * @return
     */
    private static boolean isRectOutside(@NonNull Rect curRect) {
        // A rect whose top and bottom are both at or below 0, or whose left and right are both at
        // or below 0, has no positive extent and counts as off screen.
        return (curRect.bottom <= 0 && curRect.top <= 0) || (curRect.left <= 0 && curRect.right <= 0);
    }

    /**
     * gets if top region is visible
     *
     * @param curRect
     * @return
     */
    private static boolean isTopVisible(@NonNull Rect curRect) {
        // The local rect is in the view's own coordinates, so top > 0 means the upper part of the
        // view is cut off and only the area below rect.top shows.
        return curRect.top > 0;
    }

    /**
     * gets if bottom region is visible
     *
     * @param curRect
     * @param viewHeight view的高
     * @return
     */
    private static boolean isBottomVisible(@NonNull Rect curRect, int viewHeight) {
        // True when bottom is positive but less than the view height, meaning the lower part of
        // the view is cut off.
        return curRect.bottom > 0 && curRect.bottom < viewHeight;
    }

    /**
     * gets if left region is visible
     *
     * @param curRet
     * @return
     */
    private static boolean isLeftVisible(@NonNull Rect curRet) {
        // True when left > 0, meaning the view's left part is cut off and only the area from
        // rect.left rightward shows.
        return curRet.left > 0;
    }

    /**
     * gets if right region is visible
     *
     * @param curRet
     * @param viewWidth view的宽
     * @return
     */
    private static boolean isRightVisible(@NonNull Rect curRet, int viewWidth) {
        // True when right is positive but less than the view width, meaning the right part of the
        // view is cut off.
        return curRet.right > 0 && curRet.right < viewWidth;
    }

    /**
     * 计算出可见高度(or宽度)所占的百分比
     * The value of percentage is between 0 to 100, integer division
     *
     * @param playerView
     * @param getHeight
     * @return
     */
    private static int computeVisiblePercent(View playerView, boolean getHeight) {
        // Returns 0 for a null or non-visible view, a zero size, no visible rect, or a rect with
        // no positive extent; only after these checks does it choose the vertical or horizontal
        // percent.
        if (playerView == null) {
            return 0;
        }
        // playerView可视高度
        int playerViewHeight = getVisibleHeight(playerView);
        // playerView可视宽度
        int playerViewWidth = getViewWidth(playerView);
        if (playerViewHeight == 0 || playerViewWidth == 0) {
            return 0;
        }

        // playerView rect
        Rect curRect = new Rect();
        // getLocalVisibleRect fills curRect in the view's own coordinates and returns false when
        // no part of the view is visible.
        if (!playerView.getLocalVisibleRect(curRect)) {
            return 0;
        }
        // playerView被标题栏遮挡的高度
        int hiddenTopHeight = getHiddenTopHeight(playerView);

        if (isRectOutside(curRect)) {
            // 绘制区域不可见，返回0
            return 0;
        }

        if (getHeight) {
            return getVerticalPercent(playerViewHeight, curRect, hiddenTopHeight);
        }

        return getHorizontalPercent(playerViewWidth, curRect);
    }

    /**
     * 获取SPId的字符串形式
     *
     * @param spId 字符串类型的SPId
     */
    public static String getSpIdString(String spId) {
        // Returns "2" for "hw" and "0" for "tx"; any other id, null included, is logged and gives
        // an empty string.
        Integer spType = spIdMap.get(spId);
        if (spType == null) {
            AppLogger.infoLog(TAG, "can not get spId: " + spId);
            return "";
        }
        return String.valueOf(spType);
    }

    /**
     * 获取应用的版本号
     *
     * @return int： 应用的版本号
     */
    public static int getAppVersionCode() {
        // Stays 0 when the package lookup throws; otherwise it holds the versionCode from
        // PackageInfo.
        int version = 0;
        try {
            String pkName = AppContextHolder.getInstance().getContext().getPackageName();
            version = AppContextHolder.getInstance().getContext().getPackageManager().
                getPackageInfo(pkName, PackageManager.GET_META_DATA).versionCode;
        } catch (Exception e) {
            AppLogger.warnLog(TAG, "getVersionCode error: " + e.toString());
        }
        return version;
    }

    /**
     * 计算playerView上可见面积所占的百分比
     *
     * @param playerView
     * @return
     */
    public static int getVisiblePercent(View playerView) {
        // playerView可视高度
        int playerViewHeight = getVisibleHeight(playerView);
        // playerView可视宽度
        int playerViewWidth = getViewWidth(playerView);
        // Unlike computeVisiblePercent, the null check comes after the size checks; both helpers
        // already return 0 for null, so a null view still yields 0.
        if (playerViewHeight == 0 || playerViewWidth == 0) {
            // playerView不可见，显示占比为0
            return 0;
        }
        // playerView rect
        Rect curRect = new Rect();
        if (playerView == null || !playerView.getLocalVisibleRect(curRect)) {
            return 0;
        }

        // playerView被标题栏遮挡的高度
        int hiddenTopHeight = getHiddenTopHeight(playerView);

        if (isRectOutside(curRect)) {
            // 绘制区域不可见，返回0
            return 0;
        }

        // 从playerView的高度、宽度、curRect和hiddenTopHeight计算出可见面积所占的百分比
        int visiblePercent = computeVisibleAreaPercent(playerViewHeight, playerViewWidth, curRect, hiddenTopHeight);

        // Only a positive area result is used; -1, or any other non-positive value, falls through
        // to the single-edge fallback.
        if (visiblePercent > 0) {
            return visiblePercent;
        }

        return getPercentFallback(playerViewHeight, playerViewWidth, curRect, hiddenTopHeight);
    }

    /**
     * 获取未经处理的场景参数
     *
     * @param valueName
     * @return
     */
    public static int getRawValue(String valueName) {
        // A missing name gives -1; a stored value, negatives included, is returned as it was
        // stored.
        if (rawIntValues.containsKey(valueName)) {
            return rawIntValues.get(valueName);
        } else {
            return -1;
        }
    }

    /**
     * 获取非负的参数
     *
     * @param valueName
     * @return
     */
    public static int getNonNegativeValue(String valueName) {
        // A missing name gives 0, the same as a stored 0.
        if (nonNegativeValues.containsKey(valueName)) {
            return nonNegativeValues.get(valueName);
        } else {
            return 0;
        }
    }
}
