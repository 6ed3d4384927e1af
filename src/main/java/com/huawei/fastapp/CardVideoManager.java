/*
 * Coordinates inline video autoplay for a scrolling page through one shared instance from
 * getInstance. updatePlayers scans a container for player views tagged with a content-description
 * string and keeps an ordered list of those at least half visible. Visible primary players,
 * scanned separately by scanPrimaryPlayers, are counted ahead of that list. When the battery, the
 * network and the stored autoplay setting allow it, the player at playerIndex starts, and playback
 * moves to the next one when a player reaches state 5. State messages from the event bus or
 * onStateChanged flow through handleStateMessage, which tracks the current key, records timing
 * fields and sends analytics events built from VideoInfo entries registered with putMediaInfo.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.videokit.api.VideoEntireController;
import com.huawei.appgallery.videokit.api.VideoEntireObserver;
import com.huawei.appgallery.videokit.api.WiseVideoView;
import com.huawei.appgallery.videokit.impl.eventbus.LiveDataEventBus;
import com.huawei.appgallery.videokit.impl.eventbus.StateInfoMessage;
import com.huawei.appgallery.videokit.impl.util.PlayUtil;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every field below is state of the single shared object; only getInstance is synchronized, and
 * the other methods take no lock, so they all read and write the same lists, keys and timers
 * directly.
 */
public class CardVideoManager {
    private static final String KEY_APP_NAME = "appName";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_URL = "url";
    private static final String KEY_ID = "id";
    private static final String KEY_VERSION_NAME = "versionName";
    /**
     * Event identifiers passed to onEventWithPrefix; each static report method below sends exactly
     * one of them, together with an insertion-ordered map built from the KEY_ constants.
     */
    private static final String EVENT_START_DURATION = "031";
    private static final String EVENT_BUFFER_DURATION = "032";
    private static final String EVENT_START_DELAY = "033";
    private static final String EVENT_PLAY_DURATION = "034";
    private static final String EVENT_PLAY_ERROR = "035";
    private static final String EVENT_PLAY_FAILED = "019";

    private static final String EVENT_PLAY_STARTED = "048";
    private static final String EVENT_PLAY_RECORD = "049";

    private static final String KEY_SP_ID = "spId";

    private static final String KEY_WIFI_LEVEL = "wifilevel";

    private static final String KEY_PLAY_URL = "playUrl";

    private static final String KEY_VIDEO_ID = "videoId";

    private static final String KEY_SDK_VERSION = "sdkVersion";

    private static final String KEY_EMUI_VERSION = "emuiVersion";

    private static final String KEY_ANDROID_VERSION = "androidVersion";

    private static final String KEY_MODEL = "model";

    private static final String KEY_DEVICE_ID = "deviceId";

    private static final String KEY_DEVICE_TYPE = "deviceType";

    private static final String KEY_SERVER_IP = "serverIP";

    private static final String KEY_NET_TYPE = "netType";

    private static final String KEY_START_RESULT = "startResult";

    private static final String KEY_PLAYOUT_TIME = "playoutTime";

    private static final String KEY_PLAY_DURATION = "playDuration";

    private static final String KEY_PLAY_RESULT = "playResult";

    private static final String KEY_TIME_STAMP = "timeStamp";

    private static final String TAG = "CardVideoManager";

    private static final String KEY_ERROR_CODE = "error_code";
    private static final String KEY_EXTRA_ERROR = "extraError";

    /**
     * Put under KEY_OPERATION_TYPE in the map of every one of the eight report methods, so all
     * events sent here carry the same operation value.
     */
    private static final String VALUE_OPERATION_PLAY = "3";

    private static String KEY_OPERATION_TYPE = "operationType";

    /**
     * Created lazily by getInstance and never replaced afterwards, so lists and timers survive
     * across pages until reset or resetPlayers clears them.
     */
    private static CardVideoManager instance;
    /**
     * Ordinary players that were at least half visible with a non-empty URL at the last scan, in
     * depth-first view order; rebuilt by updatePlayers, cleared by reset, resetPlayers and
     * refreshPlayerList, and handed out as the live list by getPlayerList.
     */
    private ArrayList<WiseVideoView> playerList = new ArrayList<>();
    /**
     * Replaced as a whole by scanPrimaryPlayers and holding every tagged primary player with a URL
     * regardless of visibility; callers filter it with filterVisiblePlayers at the moment of use,
     * so its visible part can change between calls without a rescan.
     */
    private ArrayList<WiseVideoView> primaryPlayerList = new ArrayList<>();
    /**
     * Key of the video this class started or was told about; null means nothing is tracked, and
     * handleStateMessage ignores messages for any other key.
     */
    private String currentVideoKey;
    /**
     * View for currentVideoKey; it can stay null while the key is set when no matching view is
     * found, so several methods try findPlayerByKey again before using it.
     */
    private WiseVideoView currentPlayer;
    /**
     * Last play state reported for the current key (name is the key, status the state); a non-zero
     * status makes hasPendingPlayState true, which lets canAutoPlay and startAutoPlay bypass the
     * setting and battery gates for that video.
     */
    private PageInfo playerState = new PageInfo();
    /**
     * VideoInfo per key, filled only by putMediaInfo; most reports are skipped when the current
     * key has no entry.
     */
    private Map<String, VideoInfo> mediaInfoMap = new HashMap<>();
    /**
     * Only primary keys enter this map, through collectVideoPlayers; true means the autoplay
     * report was already sent, and stopCurrentPlayer turns it back to false.
     */
    private Map<String, Boolean> autoPlayedMap = new HashMap<>();
    /**
     * Wall-clock time taken at play state 3 and sent as the start time in reportVideoEnd.
     */
    private long lastPlayTimestamp = 0L;
    /**
     * Playback position captured at action 14; action 19 reports position minus this value as the
     * played-out span.
     */
    private long startPosition = 0L;
    /**
     * Elapsed-realtime stamps, compared only with each other. Example: action 14 at 1000 ms, load
     * state 0 at 1400 ms and play state 3 at 2100 ms give a start duration of 400 ms and a buffer
     * duration of 700 ms.
     */
    private long loadStartTime = 0L;
    private long prepareTime = 0L;
    private long bufferStartTime = 0L;
    /**
     * "0" until a play error at state -1 changes it; sent as the start result with the
     * play-started event.
     */
    private String lastErrorCode = "0";
    private String playResult = "0";
    /**
     * Set after the first load state 1 and cleared at load state 0, so the start delay is reported
     * once per load start.
     */
    private boolean startReported = false;
    /**
     * Index into the combined list of visible primaries followed by playerList, the same ordering
     * getVideoKeyAt and collectAllPlayers use.
     */
    private int playerIndex = 0;
    private static final String KEY_VIDEO_SETTING_STATUS = "video_setting_status";

    /**
     * Held weakly so the page container can be collected; findPlayerByKey rescans it when it is
     * given an empty list.
     */
    private WeakReference<ViewGroup> containerRef;
    /**
     * Key that reached play state 5; adjustIndexForPending moves playerIndex past it so the same
     * video is not chosen again, and scrolling, stopping or starting clears it.
     */
    private String pendingVideoKey = null;

    // 自动播放档位：0 服务端关闭，1 仅wifi，2 关闭
    private static int autoPlayMode = 1;

    private static final String VALUE_ON = "1";
    private static final String VALUE_OFF = "0";

    /**
     * Milliseconds scheduleDelayedPlay waits before PlayRunnable scans the container.
     */
    private static final int DELAY_MS = 500;

    /**
     * 收集所有播放器
     *
     * @return 所有播放器列表
     */
    private ArrayList<WiseVideoView> collectAllPlayers() {
        // Visible primaries come first and playerList is appended unfiltered, so an index computed
        // here addresses the same entry as getVideoKeyAt; a player held in both lists appears
        // twice.
        ArrayList<WiseVideoView> allPlayers = new ArrayList<>();
        allPlayers.addAll(filterVisiblePlayers(primaryPlayerList));
        allPlayers.addAll(playerList);
        return allPlayers;
    }

    /**
     * 判断视频是否自动播放
     *
     * @param videoKey 视频key
     * @return 是否自动播放
     */
    private boolean isAutoPlayed(String videoKey) {
        // An absent key and a stored null both yield false.
        if (autoPlayedMap.containsKey(videoKey)) {
            Boolean isAutoPlayed = autoPlayedMap.get(videoKey);
            return isAutoPlayed == null ? false : isAutoPlayed.booleanValue();
        }
        return false;
    }

    /**
     * 是否正在播放背景音乐
     */
    private boolean isMusicActive() {
        // Uses the application context from AppContextHolder; when the audio service is
        // unavailable it reports no music, so autoplay is not blocked on that account.
        AudioManager audioManager = (AudioManager) AppContextHolder.getInstance()
                .getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            AppLogger.warnLog(TAG, "cannot get AudioManager reference.");
            return false;
        }
        return audioManager.isMusicActive();
    }

    /**
     * Gates run in order and the first failure decides: no container, under 50% visible, music
     * playing, or no network each return false. After that, mode 2 allows only a recorded pending
     * state, mode 1 off unmetered Wi-Fi allows only a pending state, and mode 0 or any other value
     * passes. Example: mode 1 on metered Wi-Fi with playerState status 0 gives false.
     */
    private boolean canAutoPlay(ViewGroup containerView) {
        // 1、容器为空时不播放
        if (containerView == null) {
            return false;
        }

        // 2、容器View在可视区域小于半屏时，不播放视频
        int visiblePct = VideoUtil.getVisiblePercent(containerView);
        if (visiblePct < 50) {
            return false;
        }

        // 3. 正在播放背景音乐时，不播放视频
        if (isMusicActive()) {
            return false;
        }

        // 4、无网络时，不播放视频
        Context context = containerView.getContext();
        if (!NetworkStateUtil.isNetworkConnected(context)) {
            return false;
        }

        // 5、网络条件不允许自动播放
        autoPlayMode = getAutoPlaySetting();
        if (autoPlayMode == 2) {
            AppLogger.infoLog(TAG, "close auto play");
            return hasPendingPlayState();
        } else if (autoPlayMode == 1
                && (!NetworkStateUtil.isWifiConnected(context) || NetworkStateUtil.isMeteredWifi(context))) {
            if (hasPendingPlayState()) {
                return true;
            }

            AppLogger.infoLog(TAG, "auto play only wifi but now is mobile network");
            return false;
        }
        return true;
    }

    /**
     * 是否正在播放
     *
     * @return 是否正在播放
     */
    private boolean isPlaybackActive() {
        // Only these five observer states count as active; pauseCurrentPlayer and
        // pauseFullScreenPlayer act only when this holds, and isPlayingInList needs it as well.
        int currentState = VideoEntireObserver.Companion.getInstance().getPlayState(currentVideoKey);
        return currentState == 3
                || currentState == 7
                || currentState == 6
                || currentState == 1
                || currentState == 2;
    }

    public static synchronized CardVideoManager getInstance() {
        if (instance == null) {
            instance = new CardVideoManager();
        }
        return instance;
    }

    /**
     * 同步播放索引
     */
    private void syncPlayerIndex() {
        // With no recorded key the index is left as is and only the pending adjustment below runs.
        if (!TextUtils.isEmpty(playerState.getName())) {
            String lastVideoKey = playerState.getName();
            int lastVideoState = playerState.getStatus();

            // -100 marks not found; even after the +1 step it stays negative, so the range check
            // below discards it and playerIndex keeps its value.
            int tempIndex = -100;
            ArrayList<WiseVideoView> allPlayers = collectAllPlayers();
            for (int i = 0; i < allPlayers.size(); i++) {
                if (lastVideoKey.equals(allPlayers.get(i).getVideoKey())) {
                    tempIndex = i;
                    break;
                }
            }
            // State 5 is the state that makes handlePlayState call playNext. A video last seen in
            // that state moves the index one past it. For example, a key found at 2 with state 5
            // gives 3, and 3 is applied only if the combined list has at least 4 entries.
            if (lastVideoState == 5) {
                tempIndex = tempIndex + 1;
            }

            // These positions are counted within the combined list, the same list getVideoKeyAt
            // uses for playerIndex.
            if (tempIndex >= 0 && tempIndex < allPlayers.size()) {
                playerIndex = tempIndex;
            }
        }
        // Runs whether or not a state was recorded, so a pending finished video is skipped even
        // when playerState is empty.
        adjustIndexForPending();
    }

    /**
     * 判断当前正在播放视频是否可见，
     * 正在播放同时满足 50%可见 和 在原列表或主播放器列表中
     *
     * @param videoPlayerList 播放器列表
     * @return true:正在播放,false:不在播放
     */
    private boolean isCurrentPlayerVisible(ArrayList<WiseVideoView> videoPlayerList) {
        // Resolves the view lazily when only the key is known and the observer reports a non-zero
        // state for it.
        if (currentPlayer == null && currentVideoKey != null) {
            int playState = VideoEntireObserver.Companion.getInstance().getPlayState(currentVideoKey);
            if (playState != 0) {
                currentPlayer = findPlayerByKey(videoPlayerList, currentVideoKey);
            }
        }

        if (currentPlayer != null) {
            // 判断VideoView可见半屏，并且在原播放列表中
            int visiblePct5 = VideoUtil.getVisiblePercent(currentPlayer);
            if (visiblePct5 < 50) {
                return false;
            }

            // A visible primary player counts as shown even when it is absent from the list passed
            // in.
            if (primaryPlayerList.size() > 0 && primaryPlayerList.contains(currentPlayer)) {
                return true;
            }

            if (!videoPlayerList.contains(currentPlayer)) {
                return false;
            }
            // The entry found by indexOf is compared with currentPlayer again before the method
            // answers true.
            WiseVideoView player = videoPlayerList.get(videoPlayerList.indexOf(currentPlayer));
            if (player.equals(currentPlayer)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks up the parent chain recursively, comparing with equals; a view passed as both
     * arguments gives false unless one of its own ancestors equals it, so updateContainer replaces
     * the stored reference when the same container arrives again.
     */
    private boolean isDescendantOf(ViewGroup parent, ViewGroup child) {
        // 检查子 View 的父 View
        if (child == null) {
            return false; // 子 View 为空
        }
        ViewParent rootParent = child.getParent();
        if (rootParent instanceof ViewGroup) { // 如果父 View 是 ViewGroup，继续向上查找
            ViewGroup rootGroup = (ViewGroup) rootParent;
            if (rootGroup.equals(parent)) {
                return true; // parent 是子 View 的祖先
            }
            return isDescendantOf(parent, rootGroup); // 继续向上查找
        }
        return false; // 子 View 的父 View 不是 ViewGroup
    }

    /**
     * 停止其他播放的所有播放器
     */
    private void stopOtherPlayers() {
        // Stops every listed player whose key differs from the current one; with currentVideoKey
        // null nothing is stopped at all.
        for (int i = 0; i < playerList.size(); i++) {
            WiseVideoView playerNeedStop = playerList.get(i);
            String videoKey = playerNeedStop.getVideoKey();
            if (currentVideoKey != null && !currentVideoKey.equals(videoKey)) {
                VideoEntireController.Companion.getInstance().stop(videoKey);
            }
        }
    }

    /**
     * 视频播放时长上报
     *
     * @param duration 时长
     * @param netLevel 终端网络环境档位
     * @param url      的播放url
     * @param id       的ID
     * @param spId     SV分发程序的ID
     */
    private static void reportPlayDuration(long duration, int netLevel, String url, String id,
                                           String spId) {
        // The client version name is read on every call; the LinkedHashMap keeps the keys in
        // insertion order for the event.
        String versionName =
                DeviceInfoUtil.getClientVersionName(AppContextHolder.getInstance().getContext());
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(KEY_DURATION, String.valueOf(duration));
        map.put(KEY_WIFI_LEVEL, String.valueOf(netLevel));
        map.put(KEY_URL, url);
        map.put(KEY_ID, id);
        map.put(KEY_SP_ID, spId);
        map.put(KEY_VERSION_NAME, versionName);
        map.put(KEY_OPERATION_TYPE, VALUE_OPERATION_PLAY);
        HiAnalysisApi.onEventWithPrefix(EVENT_PLAY_DURATION, map);
    }

    /**
     * 视频播放异常
     *
     * @param errorExtra 错误码
     * @param errorType  error详情
     * @param url        的播放url
     * @param contentId  的ID
     */
    public static void reportPlayError(int netLevel, String url, String contentId,
                                       String videoSpId, int errorExtra, String errorType) {
        // Public so callers outside this class can report errors in the same format;
        // handleLoadState uses it with two fixed codes and the HTTP error text.
        String versionName =
                DeviceInfoUtil.getClientVersionName(AppContextHolder.getInstance().getContext());
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(KEY_WIFI_LEVEL, String.valueOf(netLevel));
        map.put(KEY_URL, url);
        map.put(KEY_ID, contentId);
        map.put(KEY_SP_ID, videoSpId);
        map.put(KEY_ERROR_CODE, String.valueOf(errorExtra));
        map.put(KEY_EXTRA_ERROR, errorType);
        map.put(KEY_VERSION_NAME, versionName);
        map.put(KEY_OPERATION_TYPE, VALUE_OPERATION_PLAY);
        HiAnalysisApi.onEventWithPrefix(EVENT_PLAY_ERROR, map);
    }

    /**
     * Entry point for both the event bus observer and onStateChanged. Type 5 with value 14, or any
     * type 6, first switches the tracked key, so the switch below already sees the new key; after
     * that, messages for any other key are only dropped.
     */
    private void handleStateMessage(StateInfoMessage stateInfo) {
        if (stateInfo == null) {
            return;
        }
        // 点击列表开始播放时候，刷新 currentVideoKey
        if ((stateInfo.getInfoType() == 5 && stateInfo.getStateOrProgress() == 14)
                || stateInfo.getInfoType() == 6) {
            setCurrentVideoKey(stateInfo.getVideoKey());
        }
        if (currentVideoKey != null && stateInfo.getVideoKey().equals(currentVideoKey)) {
            AppLogger.infoLog(TAG, "videoKey = " + stateInfo.getVideoKey()
                    + ", InfoType = " + stateInfo.getInfoType()
                    + ", state = " + stateInfo.getStateOrProgress());
            switch (stateInfo.getInfoType()) {
                case 1:
                    // The state is recorded before handlePlayState runs, so playNext and later
                    // scans see the latest status and pending key.
                    updatePlayState(stateInfo.getVideoKey(), stateInfo.getStateOrProgress());
                    handlePlayState(stateInfo);
                    break;
                case 5:
                    handleVideoAction(stateInfo.getStateOrProgress());
                    break;
                case 6:
                    handleLoadState(stateInfo);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 释放当前播放器
     */
    private void releaseCurrentPlayer() {
        // 停止原先播放View
        if (currentVideoKey != null && !containsPrimaryKey(currentVideoKey)) {
            VideoEntireController.Companion.getInstance().stop(currentVideoKey);
            currentPlayer = null;
            currentVideoKey = null;
        }
    }

    /**
     * 发送刷新广播
     *
     * @param context 上下文
     */
    public static void sendRefreshBroadcast(Context context) {
        // A null context makes this a no-op; otherwise a local broadcast with the refresh action
        // is sent through LocalBroadcastHelper, wrapped in SafeIntent.
        if (context == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com.huawei.appmarket.video.refresh.action");
        SafeIntent safeIntent = new SafeIntent(intent);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(safeIntent);
    }

    /**
     * Returns the container to scan and stores it weakly. Example: the first call with A stores A;
     * a later call with B nested inside A returns A and keeps it; a call with an unrelated C
     * stores and returns C; a call with null returns whatever is stored, which can be null once
     * collected.
     */
    private ViewGroup updateContainer(ViewGroup containerView) {
        ViewGroup oldContainer = null;
        if (containerRef != null) {
            oldContainer = containerRef.get();
        }
        if (containerView == null) {
            return oldContainer;
        } else {
            if (oldContainer == null) {
                containerRef = new WeakReference<>(containerView);
            } else {
                // 新容器是旧容器的子View时沿用旧容器
                if (isDescendantOf(oldContainer, containerView)) {
                    containerView = oldContainer;
                } else {
                    ViewGroup newContainer = containerView;
                    containerRef = new WeakReference<>(newContainer);
                }
            }
        }
        return containerView;
    }

    private void clearPendingVideoKey() {
        pendingVideoKey = null;
    }

    /**
     * Only a full search, as scanPlayers requests, starts playback; updatePlayers with isScroll
     * false refreshes the lists and index without starting anything.
     */
    private void autoPlayIfNeeded(Context context, ArrayList<WiseVideoView> videoPlayerList,
                                  boolean fullSearch) {
        if (fullSearch) {
            startAutoPlay(videoPlayerList, context);
        }
    }

    /**
     * Moves the index past a video that just finished. Example: the pending key sits at position 1
     * and playerIndex is 1, so the index becomes 2; there is no bounds check here, and
     * getVideoKeyAt returns null past the end, which stops startAutoPlay.
     */
    private void adjustIndexForPending() {
        if (TextUtils.isEmpty(pendingVideoKey)) {
            return;
        }
        int pendingIndex = -100;
        ArrayList<WiseVideoView> allPlayers = collectAllPlayers();
        for (int i = 0; i < allPlayers.size(); i++) {
            WiseVideoView player = allPlayers.get(i);
            if (pendingVideoKey.equals(player.getVideoKey())) {
                pendingIndex = i;
                break;
            }
        }
        if (pendingIndex >= 0 && playerIndex == pendingIndex) {
            playerIndex = playerIndex + 1;
        }
    }

    /**
     * 判断Wifi&电量是否允许播放视频
     * 允许播放则上报自动播放事件
     *
     * @param context     上下文
     */
    private void startAutoPlay(ArrayList<WiseVideoView> videoPlayerList,
                               Context context) {
        // At 30% or less the method stops unless a play state is pending; 31% proceeds.
        int batteryPct = VideoUtil.getBatteryPercent();
        if (batteryPct <= 30 && !hasPendingPlayState()) {
            return;
        }

        // The index can be stale after the lists change; an empty key means there is nothing to
        // start.
        String realToPlay = getVideoKeyAt(playerIndex);
        // playerIndex当前不可用
        if (TextUtils.isEmpty(realToPlay)) {
            return;
        }

        // 其余情况需要判断是否需要继续播放；
        if (!canStartPlayback(context, realToPlay)) {
            return;
        }
        // Starts when the policy allows autoplay outright, or when the device is on a mobile or
        // metered network and the policy does not block it.
        if (AutoPlayPolicy.isAutoPlayAllowed() || (NetworkStateUtil.isMobileOrMeteredNetwork(
                AppContextHolder.getInstance().getContext())
                && !AutoPlayPolicy.isAutoPlayBlocked())) {
            VideoEntireController.Companion.getInstance().start(realToPlay);
            currentVideoKey = realToPlay;
            currentPlayer = findPlayerByKey(videoPlayerList, currentVideoKey);

            // 自动播放逻辑，自动播放过，就不再触发自动播放
            if (currentPlayer != null) {
                // Only primary keys are in the map, so a primary video is reported once until
                // stopCurrentPlayer resets its flag, while any other key is reported on every
                // start.
                if (autoPlayedMap.containsKey(currentVideoKey)) {
                    if (!isAutoPlayed(currentVideoKey)) {
                        autoPlayedMap.put(currentVideoKey, true);
                        int pageType = getPageType(currentPlayer.getContext());
                        VideoUtil.reportAutoPlayIfAllowed(mediaInfoMap.get(currentVideoKey), pageType);
                    }
                } else {
                    int pageType = getPageType(currentPlayer.getContext());
                    VideoUtil.reportAutoPlayIfAllowed(mediaInfoMap.get(currentVideoKey), pageType);
                }
            }
            // Clearing the pending key after a successful start keeps adjustIndexForPending from
            // skipping the newly chosen video on the next sync.
            pendingVideoKey = null;
        }
    }

    /**
     * Mode 1 on unmetered Wi-Fi, or a mode other than 1 and 2, passes at once. Otherwise only the
     * exact video recorded in playerState may start, and the record is cleared either way, so a
     * second call returns false. Example: mode 2, recorded name k1 and candidate k1 returns true
     * and empties the record.
     */
    private boolean canStartPlayback(Context context, String realToPlay) {
        if (autoPlayMode != 2) {
            if (autoPlayMode == 1) {
                if (NetworkStateUtil.isWifiConnected(context) && !NetworkStateUtil.isMeteredWifi(context)) {
                    return true;
                }
            } else {
                return true;
            }
        }
        String lastName = playerState.getName();
        if (TextUtils.isEmpty(lastName)) {
            return false;
        }
        if (lastName.equals(realToPlay)) {
            playerState.setName(null);
            playerState.setStatus(0);
            return true;
        }
        playerState.setName(null);
        playerState.setStatus(0);
        return false;
    }

    /**
     * Action codes come from type 5 messages for the current key; most branches only forward a
     * report with the current VideoInfo, which may be null.
     */
    private void handleVideoAction(int actionType) {
        switch (actionType) {
            case 1:
                if (currentPlayer != null) {
                    int pageType = getPageType(currentPlayer.getContext());
                    VideoUtil.reportManualPlay(mediaInfoMap.get(currentVideoKey), pageType);
                }
                break;
            case 12:
                VideoUtil.reportProgressBarClick(mediaInfoMap.get(currentVideoKey), "default");
                break;
            // End of a viewing: reports play length, a play record and a video end event. Example:
            // position 45000 and startPosition 5000 give a playoutTime of 40000.
            case 19:
                if (currentPlayer != null) {
                    long position = VideoEntireObserver.Companion.getInstance()
                            .getCurrentPosition(currentPlayer.getVideoKey());
                    long duration =
                            VideoEntireObserver.Companion.getInstance().getDuration(currentPlayer.getVideoKey());
                    long endTime = System.currentTimeMillis();
                    int pageType = getPageType(currentPlayer.getContext());
                    VideoUtil.reportVideoPlayLength(mediaInfoMap.get(currentVideoKey), position, pageType);
                    long playoutTime = position - startPosition;
                    // 播放时长
                    long playDuration = prepareTime - loadStartTime;
                    // 播放记录上报
                    if (mediaInfoMap.get(currentVideoKey) != null) {
                        reportPlayRecord(mediaInfoMap.get(currentVideoKey), String.valueOf(playDuration),
                                String.valueOf(position), playResult);
                    }

                    VideoUtil.reportVideoEnd(mediaInfoMap.get(currentVideoKey),
                            String.valueOf(lastPlayTimestamp),
                            String.valueOf(endTime),
                            String.valueOf(playoutTime),
                            String.valueOf(duration));
                }
                break;
            // Actions 15 and 16 send the full-screen report with "0" and "1"; actions 17 and 18
            // send the mute report with "1" and "0".
            case 15:
                VideoUtil.reportFullscreenClick(mediaInfoMap.get(currentVideoKey), "0");
                break;
            case 16:
                VideoUtil.reportFullscreenClick(mediaInfoMap.get(currentVideoKey), "1");
                break;
            case 17:
                VideoUtil.reportMuteClick(mediaInfoMap.get(currentVideoKey), "1");
                break;
            case 18:
                VideoUtil.reportMuteClick(mediaInfoMap.get(currentVideoKey), "0");
                break;
            // Starts the buffer timer used by load state 0; handleStateMessage also treats this
            // action as a switch of the current key.
            case 14:
                bufferStartTime = SystemClock.elapsedRealtime();
                if (currentPlayer != null) {
                    startPosition =
                            VideoEntireObserver.Companion.getInstance().getCurrentPosition(currentPlayer.getVideoKey());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the first player whose key matches, or null. With a non-empty list it searches
     * visible primaries and then that list. With an empty list it rescans the stored container for
     * tagged views at least half visible with a URL, after visible primaries; a collected
     * container yields an empty scan.
     */
    private WiseVideoView findPlayerByKey(ArrayList<WiseVideoView> videoPlayerList, String videoKey) {
        WiseVideoView videoPlayerNew = null;
        if (ListUtils.isEmpty(videoPlayerList)) {
            if (containerRef == null) {
                return null;
            } else {
                ArrayList<View> playerViews = new ArrayList<>();
                ArrayList<WiseVideoView> realNewVideoPlayers = new ArrayList<>(
                        filterVisiblePlayers(primaryPlayerList));
                // 筛选出当前页面中所有视频播放器
                String descContent = AppContextHolder.getInstance().getContext()
                        .getString(R.string.properties_video_contentDescription);
                collectTaggedViews(containerRef.get(), playerViews, descContent);

                // 筛选出可视区域大于半屏的视频播放器
                if (!ListUtils.isEmpty(playerViews)) {
                    for (int i = 0; i < playerViews.size(); i++) {
                        int visiblePct6 = VideoUtil.getVisiblePercent(playerViews.get(i));
                        if (visiblePct6 >= 50
                                && playerViews.get(i) instanceof WiseVideoView) {
                            WiseVideoView videoPlayer = (WiseVideoView) playerViews.get(i);
                            if (!TextUtils.isEmpty(videoPlayer.getUrl())) {
                                realNewVideoPlayers.add(videoPlayer);
                            }
                        }
                    }
                }
                for (WiseVideoView player : realNewVideoPlayers) {
                    if (player != null && player.getVideoKey().equals(videoKey)) {
                        videoPlayerNew = player;
                        break;
                    }
                }
                return videoPlayerNew;
            }
        } else {
            ArrayList<WiseVideoView> videoPlayers = new ArrayList<>(
                    filterVisiblePlayers(primaryPlayerList));
            videoPlayers.addAll(videoPlayerList);
            for (WiseVideoView player : videoPlayers) {
                if (player != null && player.getVideoKey().equals(videoKey)) {
                    videoPlayerNew = player;
                    break;
                }
            }
            return videoPlayerNew;
        }
    }

    /**
     * Play state 5 advances to the next video, 3 records start timing and sends reports, and -1
     * records error codes; every other state is ignored.
     */
    private void handlePlayState(StateInfoMessage stateInfo) {
        switch (stateInfo.getStateOrProgress()) {
            case 5:
                playNext();
                break;
            case 3:
                if (currentPlayer != null) {
                    lastPlayTimestamp = System.currentTimeMillis();
                    // 开始播放的时间点
                    prepareTime = SystemClock.elapsedRealtime();
                    // Example: load start at 1400 ms and play start at 2100 ms report 700 ms as
                    // the buffer duration.
                    long playDurationOnce = prepareTime - loadStartTime;
                    int wifiSignalLevel = NetworkStateUtil.getWifiSignalLevel(currentPlayer.getContext());
                    if (mediaInfoMap.get(currentVideoKey) != null) {
                        reportBufferDuration(playDurationOnce, wifiSignalLevel,
                                mediaInfoMap.get(currentVideoKey).getUrl(),
                                mediaInfoMap.get(currentVideoKey).getVideoId(),
                                mediaInfoMap.get(currentVideoKey).getExtra2());
                        // lastErrorCode still holds the code from the last failure, or "0" if none
                        // has occurred.
                        reportPlayStarted(mediaInfoMap.get(currentVideoKey), lastErrorCode);
                    }
                }
                break;
            case -1:
                if (currentPlayer != null) {
                    boolean isNetConnected =
                            NetworkStateUtil.isNetworkConnected(currentPlayer.getContext());
                    // Offline failures are stored as "1" whatever the error type; otherwise both
                    // fields take the message's error type, so they always hold the same value.
                    if (!isNetConnected) {
                        lastErrorCode = "1";
                        playResult = "1";
                    } else {
                        lastErrorCode = String.valueOf(stateInfo.getErrorType());
                        playResult = String.valueOf(stateInfo.getErrorType());
                    }
                    // The failure event is sent only when VideoInfo exists and isEnabled is false.
                    if (mediaInfoMap.get(currentVideoKey) != null && !mediaInfoMap.get(currentVideoKey).isEnabled()) {
                        reportPlayFailure(stateInfo.getErrorType(), stateInfo.getErrorType(),
                                mediaInfoMap.get(currentVideoKey).getUrl(),
                                mediaInfoMap.get(currentVideoKey).getVideoId());
                    }

                    // The error report is sent even when no VideoInfo is registered for the key,
                    // with a null info.
                    int pageType = getPageType(currentPlayer.getContext());
                    VideoUtil.reportVideoError(String.valueOf(stateInfo.getErrorType()),
                            mediaInfoMap.get(currentVideoKey),
                            pageType);
                }
                break;
            default:
                break;
        }
    }

    private void handleLoadState(StateInfoMessage stateInfo) {
        // The Wi-Fi signal level is read once per message from the application context and shared
        // by every branch.
        int wifiSignalLevel =
                NetworkStateUtil.getWifiSignalLevel(AppContextHolder.getInstance().getContext());
        switch (stateInfo.getStateOrProgress()) {
            case 0:
                if (currentPlayer != null) {
                    // Clearing the flag allows one start-delay report after each load start.
                    startReported = false;
                    loadStartTime = SystemClock.elapsedRealtime();
                    // Measured from action 14; if that action never arrived, bufferStartTime is 0
                    // and the value equals the whole elapsed realtime.
                    long bufferDuration = loadStartTime - bufferStartTime;
                    if (mediaInfoMap.get(currentVideoKey) != null) {
                        reportStartDuration(bufferDuration, wifiSignalLevel, mediaInfoMap.get(currentVideoKey).getUrl(),
                                mediaInfoMap.get(currentVideoKey).getVideoId(),
                                mediaInfoMap.get(currentVideoKey).getExtra2());
                    }
                }
                break;
            case 1:
                if (startReported) {
                    break;
                }
                if (currentPlayer != null) {
                    startReported = true;
                    long duration;
                    // Measured from the play start recorded at play state 3.
                    duration = SystemClock.elapsedRealtime() - prepareTime;
                    if (mediaInfoMap.get(currentVideoKey) != null) {
                        reportPlayDelay(duration, wifiSignalLevel, mediaInfoMap.get(currentVideoKey).getUrl(),
                                mediaInfoMap.get(currentVideoKey).getVideoId(),
                                mediaInfoMap.get(currentVideoKey).getExtra2());
                    }
                }
                break;
            case 5:
                if (mediaInfoMap.get(currentVideoKey) != null) {
                    // The duration sent here is the HTTP cost time carried by the message, not a
                    // local timer.
                    reportPlayDuration(stateInfo.getHttpCostTime(), wifiSignalLevel,
                            mediaInfoMap.get(currentVideoKey).getUrl(),
                            mediaInfoMap.get(currentVideoKey).getVideoId(),
                            mediaInfoMap.get(currentVideoKey).getExtra2());
                }

                break;
            case 3:
                if (mediaInfoMap.get(currentVideoKey) != null) {
                    // Load states 3 and 4 both become error events, told apart by the fixed codes
                    // 1140 and 1141, with the message's HTTP error text.
                    reportPlayError(wifiSignalLevel, mediaInfoMap.get(currentVideoKey).getUrl(),
                            mediaInfoMap.get(currentVideoKey).getVideoId(),
                            mediaInfoMap.get(currentVideoKey).getExtra2(),
                            1140,
                            stateInfo.getHttpError());
                }
                break;
            case 4:
                if (mediaInfoMap.get(currentVideoKey) != null) {
                    reportPlayError(wifiSignalLevel, mediaInfoMap.get(currentVideoKey).getUrl(),
                            mediaInfoMap.get(currentVideoKey).getVideoId(),
                            mediaInfoMap.get(currentVideoKey).getExtra2(),
                            1141,
                            stateInfo.getHttpError());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 视频启动时长
     *
     * @param duration  时长
     * @param netLevel  终端网络环境档位
     * @param url       的播放url
     * @param id        的ID
     * @param spId      SV分发程序的ID
     */
    private static void reportStartDuration(long duration, int netLevel, String url, String id,
                                            String spId) {
        // Same map layout as the other duration reports, differing only in the event identifier.
        String versionName =
                DeviceInfoUtil.getClientVersionName(AppContextHolder.getInstance().getContext());
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(KEY_DURATION, String.valueOf(duration));
        map.put(KEY_WIFI_LEVEL, String.valueOf(netLevel));
        map.put(KEY_URL, url);
        map.put(KEY_ID, id);
        map.put(KEY_SP_ID, spId);
        map.put(KEY_VERSION_NAME, versionName);
        map.put(KEY_OPERATION_TYPE, VALUE_OPERATION_PLAY);
        HiAnalysisApi.onEventWithPrefix(EVENT_START_DURATION, map);
    }

    /**
     * 主播放器列表中是否包含指定键值的视频播放器
     *
     * @param key 键
     * @return 如果包含键值视频播放器, 返回true
     */
    private boolean containsPrimaryKey(String key) {
        // Linear scan by key; a null key never matches, because equals(null) is false, which
        // refreshPlayerList relies on when nothing is playing.
        if (ListUtils.isEmpty(primaryPlayerList)) {
            AppLogger.infoLog(TAG, "priPlayerList == null");
            return false;
        }
        for (WiseVideoView player : primaryPlayerList) {
            if (player.getVideoKey().equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 缓冲时长
     *
     * @param playDuration 播放时长
     * @param netLevel     终端网络环境档位
     * @param url          的播放url
     * @param id           的ID
     * @param spId         SV分发程序的ID
     */
    private static void reportBufferDuration(long playDuration, int netLevel, String url, String id,
                                             String spId) {
        // Receives the load-start-to-play-start interval computed at play state 3.
        String versionName =
                DeviceInfoUtil.getClientVersionName(AppContextHolder.getInstance().getContext());
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(KEY_DURATION, String.valueOf(playDuration));
        map.put(KEY_WIFI_LEVEL, String.valueOf(netLevel));
        map.put(KEY_URL, url);
        map.put(KEY_ID, id);
        map.put(KEY_SP_ID, spId);
        map.put(KEY_VERSION_NAME, versionName);
        map.put(KEY_OPERATION_TYPE, VALUE_OPERATION_PLAY);
        HiAnalysisApi.onEventWithPrefix(EVENT_BUFFER_DURATION, map);
    }

    /**
     * 视频开始播放的延迟时长
     *
     * @param duration 时长
     * @param netLevel 终端网络环境档位
     * @param url      的播放url
     * @param id       的ID
     * @param spId     SV分发程序的ID
     */
    private static void reportPlayDelay(long duration, int netLevel, String url, String id,
                                        String spId) {
        // Receives the time from play start to the first load state 1 after it.
        String versionName =
                DeviceInfoUtil.getClientVersionName(AppContextHolder.getInstance().getContext());
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(KEY_DURATION, String.valueOf(duration));
        map.put(KEY_WIFI_LEVEL, String.valueOf(netLevel));
        map.put(KEY_URL, url);
        map.put(KEY_ID, id);
        map.put(KEY_SP_ID, spId);
        map.put(KEY_VERSION_NAME, versionName);
        map.put(KEY_OPERATION_TYPE, VALUE_OPERATION_PLAY);
        HiAnalysisApi.onEventWithPrefix(EVENT_START_DELAY, map);
    }

    /**
     * 获取所有tag匹配的view
     *
     * @param containerView 获取指定的容器
     * @param result        遍历的结果
     * @param tagCompare    要匹配的tag
     */
    private void collectTaggedViews(ViewGroup containerView, ArrayList<View> result, String tagCompare) {
        // Pre-order depth-first search whose result order sets playback order; a matching
        // ViewGroup is added and still searched, so nested tagged views are collected too.
        if (containerView == null || result == null || TextUtils.isEmpty(tagCompare)) {
            return;
        }
        int count = containerView.getChildCount();
        for (int i = 0; i < count; i++) {
            if (tagCompare.equals(containerView.getChildAt(i).getTag())) {
                result.add(containerView.getChildAt(i));
            }
            if (containerView.getChildAt(i) instanceof ViewGroup) {
                collectTaggedViews((ViewGroup) containerView.getChildAt(i), result, tagCompare);
            }
        }
    }

    /**
     * 播放失败
     *
     * @param errorCode  错误码
     * @param extraError error详情
     * @param url        播放地址
     * @param id         视频id
     */
    private static void reportPlayFailure(int errorCode, int extraError, String url, String id) {
        // Unlike the other reports, this one carries no network level or SP id.
        String versionName =
                DeviceInfoUtil.getClientVersionName(AppContextHolder.getInstance().getContext());
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(KEY_ERROR_CODE, String.valueOf(errorCode));
        map.put(KEY_EXTRA_ERROR, String.valueOf(extraError));
        map.put(KEY_URL, url);
        map.put(KEY_ID, id);
        map.put(KEY_VERSION_NAME, versionName);
        map.put(KEY_OPERATION_TYPE, VALUE_OPERATION_PLAY);
        HiAnalysisApi.onEventWithPrefix(EVENT_PLAY_FAILED, map);
    }

    /**
     * 播放记录 {@link #EVENT_PLAY_RECORD}
     *
     * @param videoInfo          VideoInfo
     * @param playoutDuration    播放时长
     * @param playedDuration     播放总时长
     * @param playStartErrorCode 播放失败原因码
     */
    private static void reportPlayRecord(VideoInfo videoInfo, String playoutDuration,
                                         String playedDuration, String playStartErrorCode) {
        // The URL host goes into the server field; on MalformedURLException it stays null and the
        // event is still sent.
        String url = videoInfo.getUrl();
        String ip = null;
        try {
            URL videoUrl = new URL(url);
            ip = videoUrl.getHost();
        } catch (MalformedURLException e) {
            AppLogger.warnLog(TAG, "get host error:" + url);
        }
        String versionName =
                DeviceInfoUtil.getClientVersionName(AppContextHolder.getInstance().getContext());
        String appVersion = String.valueOf(VideoUtil.getAppVersionCode());
        String emuiVersion = EMUISupportUtil.getInstance().emuiVersionRealName();
        String androidVersion = DeviceUtil.getSdkVersion();
        String model = DeviceUtil.getDeviceModel();
        String deviceId = UserSession.getInstance().getDeviceId();
        String deviceType =
                String.valueOf(
                        new HwDeviceIdEx(AppContextHolder.getInstance().getContext()).getUniqueId().realType);
        String networkType = String.valueOf(
                NetworkStateUtil.getNetworkType(AppContextHolder.getInstance().getContext()));
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(KEY_TIME_STAMP, String.valueOf(System.currentTimeMillis()));
        map.put(KEY_APP_NAME, videoInfo.getReferrer());
        map.put(KEY_PLAY_URL, url);
        map.put(KEY_VIDEO_ID, videoInfo.getVideoId());
        map.put(KEY_SP_ID, videoInfo.getExtra2());
        map.put(KEY_SDK_VERSION, appVersion);
        map.put(KEY_EMUI_VERSION, emuiVersion);
        map.put(KEY_ANDROID_VERSION, androidVersion);
        map.put(KEY_MODEL, model);
        map.put(KEY_DEVICE_ID, deviceId);
        map.put(KEY_DEVICE_TYPE, deviceType);
        map.put(KEY_SERVER_IP, ip);
        map.put(KEY_NET_TYPE, networkType);
        map.put(KEY_PLAYOUT_TIME, playoutDuration);
        map.put(KEY_PLAY_DURATION, playedDuration);
        map.put(KEY_PLAY_RESULT, playStartErrorCode);
        map.put(KEY_VERSION_NAME, versionName);
        map.put(KEY_OPERATION_TYPE, VALUE_OPERATION_PLAY);
        HiAnalysisApi.onEventWithPrefix(EVENT_PLAY_RECORD, map);
        // Only this method and reportPlayStarted call onReport after queuing their event; the
        // other report methods call only onEventWithPrefix.
        HiAnalysisApi.onReport();
    }

    /**
     * Returns on null VideoInfo; reportPlayRecord has no such check and relies on its caller
     * testing the map entry.
     */
    private static void reportPlayStarted(VideoInfo videoInfo, String startResult) {
        if (videoInfo == null) {
            return;
        }
        String url = videoInfo.getUrl();
        String ip = null;
        try {
            URL videoUrl = new URL(url);
            ip = videoUrl.getHost();
        } catch (MalformedURLException e) {
            AppLogger.warnLog(TAG, "Parse video url error");
        }
        String versionName =
                DeviceInfoUtil.getClientVersionName(AppContextHolder.getInstance().getContext());
        String appVersion = String.valueOf(VideoUtil.getAppVersionCode());
        String emuiVersion = EMUISupportUtil.getInstance().emuiVersionRealName();
        String androidVersion = DeviceUtil.getSdkVersion();
        String model = DeviceUtil.getDeviceModel();
        String deviceId = UserSession.getInstance().getDeviceId();
        String deviceType =
                String.valueOf(
                        new HwDeviceIdEx(AppContextHolder.getInstance().getContext()).getUniqueId().realType);
        String networkType = String.valueOf(
                NetworkStateUtil.getNetworkType(AppContextHolder.getInstance().getContext()));
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(KEY_TIME_STAMP, String.valueOf(System.currentTimeMillis()));
        map.put(KEY_APP_NAME, videoInfo.getReferrer());
        map.put(KEY_PLAY_URL, url);
        map.put(KEY_VIDEO_ID, videoInfo.getVideoId());
        map.put(KEY_SP_ID, videoInfo.getExtra2());
        map.put(KEY_SDK_VERSION, appVersion);
        map.put(KEY_EMUI_VERSION, emuiVersion);
        map.put(KEY_ANDROID_VERSION, androidVersion);
        map.put(KEY_MODEL, model);
        map.put(KEY_DEVICE_ID, deviceId);
        map.put(KEY_DEVICE_TYPE, deviceType);
        map.put(KEY_SERVER_IP, ip);
        map.put(KEY_NET_TYPE, networkType);
        map.put(KEY_START_RESULT, startResult);
        map.put(KEY_VERSION_NAME, versionName);
        map.put(KEY_OPERATION_TYPE, VALUE_OPERATION_PLAY);
        HiAnalysisApi.onEventWithPrefix(EVENT_PLAY_STARTED, map);
        HiAnalysisApi.onReport();
    }

    /**
     * 获取全部所有可用视频播放器
     *
     * @param playerNodeList 入参播放器
     * @param isScanPri      true:扫描优先播放器,false:扫描原列表播放器
     * @return 筛选后所有播放器列表
     */
    private ArrayList<WiseVideoView> collectVideoPlayers(ArrayList<View> playerNodeList, boolean isScanPri) {
        // Keeps only WiseVideoView instances with a URL. In primary mode every one is kept with no
        // visibility check and its key is registered in autoPlayedMap, keeping an existing flag
        // and adding false for new keys. Otherwise only views at least 50% visible are kept.
        ArrayList<WiseVideoView> realVideoPlayers = new ArrayList<>();
        for (int i = 0; i < playerNodeList.size(); i++) {
            if (playerNodeList.get(i) instanceof WiseVideoView) {
                WiseVideoView videoPlayer = (WiseVideoView) playerNodeList.get(i);
                if (!TextUtils.isEmpty(videoPlayer.getUrl())) {
                    // 扫描优先播放器仅筛选url不为空的播放器
                    if (isScanPri) {
                        realVideoPlayers.add(videoPlayer);
                        autoPlayedMap.put(videoPlayer.getVideoKey(), isAutoPlayed(videoPlayer.getVideoKey()));
                    } else {
                        // 筛选可视区域大于半屏的视频播放器
                        int visiblePct2 = VideoUtil.getVisiblePercent(playerNodeList.get(i));
                        if (visiblePct2 >= 50) {
                            realVideoPlayers.add(videoPlayer);
                        }
                    }
                }
            }
        }
        return realVideoPlayers;
    }

    /**
     * getCurrentPageType
     *
     * @param context context
     * @return attr
     */
    private int getPageType(Context context) {
        // Falls back to 4 when no activity can be found for the context.
        Activity currentActivity = ActivityStateUtils.getActivity(context);
        if (currentActivity == null) {
            return 4;
        }
        return GameCenterManager.getServiceType2(currentActivity);
    }

    /**
     * 通过playerIndex获取播放器的videoKey
     * 自动播放或者外跳自动播放需要实时使用
     *
     * @param index 播放器索引
     * @return videkKey 当前播放器的key
     */
    public String getVideoKeyAt(int index) {
        // Example: with two visible primaries and three listed players, indices 0 and 1 are
        // primaries, 2 to 4 are the list, and 5 or -1 return null.
        ArrayList<WiseVideoView> allPlayers = new ArrayList<>();
        allPlayers.addAll(filterVisiblePlayers(primaryPlayerList));
        allPlayers.addAll(playerList);

        if (index >= allPlayers.size() || index < 0) {
            return null;
        }
        if (allPlayers.get(index) == null) {
            return null;
        }
        return allPlayers.get(index).getVideoKey();
    }

    /**
     * 获得自动播放档位
     *
     * @return 自动播放档位
     */
    public int getAutoPlaySetting() {
        // A video setting of 0 forces mode 0; any other setting returns the stored mode, which
        // defaults to 1 and is written by setAutoPlaySetting.
        Context context = AppContextHolder.getInstance().getContext();
        int playSettingStatus = PlayUtil.INSTANCE.getVideoSettingStatus(context);
        if (playSettingStatus == 0) {
            return 0;
        }
        return FlagStore.getInstance().getInt(KEY_VIDEO_SETTING_STATUS, 1);
    }

    /**
     * 当前播放器的视频是否在指定的列表中并正在播放
     *
     * @param videoPlayerList 播放器列表
     * @return 是否正在播放
     */
    public boolean isPlayingInList(ArrayList<WiseVideoView> videoPlayerList) {
        // Both checks are needed: the visibility and membership test, which may fill currentPlayer
        // as a side effect, and an active observer state.
        if (!isCurrentPlayerVisible(videoPlayerList)) {
            return false;
        }
        return isPlaybackActive();
    }

    /**
     * Applies the same gates as updatePlayers, including the refresh of autoPlayMode, then reports
     * whether at least one tagged player with a URL is half visible; no lists or index change.
     */
    public boolean hasVideoInGroup(ViewGroup containerView) {
        if (!canAutoPlay(containerView)) {
            return false;
        }
        // 筛选出所有视频播放器
        ArrayList<View> playerNodeList = new ArrayList<>();
        ArrayList<String> playerKeyList = new ArrayList<>();
        Context context = AppContextHolder.getInstance().getContext();
        collectTaggedViews(containerView, playerNodeList,
                context.getString(R.string.properties_video_contentDescription));

        if (ListUtils.isEmpty(playerNodeList)) {
            return false;
        }

        // 筛选出可视区域大于半屏的视频播放器
        for (int i = 0; i < playerNodeList.size(); i++) {
            int visiblePct3 = VideoUtil.getVisiblePercent(playerNodeList.get(i));
            if (visiblePct3 >= 50) {
                if (playerNodeList.get(i) instanceof WiseVideoView) {
                    WiseVideoView videoPlayer = (WiseVideoView) playerNodeList.get(i);
                    if (TextUtils.isEmpty(videoPlayer.getUrl())) {
                        continue;
                    }
                    playerKeyList.add(videoPlayer.getVideoKey());
                }
            }
        }

        // 该类没有视频播放器，直接过滤掉
        if (ListUtils.isEmpty(playerKeyList)) {
            return false;
        }
        return true;
    }

    /**
     * Returns true when the back press was handled. A present player decides for itself; with only
     * a key in view state 11, full screen is exited and the view looked up again.
     */
    public boolean handleBackPressed() {
        if (currentPlayer != null) {
            if (currentPlayer.onBackPressed()) {
                return true;
            }
        } else if (currentVideoKey != null && VideoEntireObserver.Companion.getInstance()
                .getViewState(currentVideoKey) == 11) {
            VideoEntireController.Companion.getInstance().exitFullScreen(currentVideoKey);
            // 从全屏状态返回时，重新初始化VideoView
            currentPlayer = findPlayerByKey(playerList, currentVideoKey);
            return true;
        }
        return false;
    }

    /**
     * Scroll states 1 and 2 clear the pending key and stop a current player that has dropped under
     * half visibility; other states are ignored. stopCurrentPlayer still refuses in full screen.
     */
    public void onScrollStateChanged(int newState) {
        switch (newState) {
            case 1:
            case 2:
                clearPendingVideoKey();
                if (currentVideoKey == null) {
                    break;
                }
                if (currentPlayer != null) {
                    int visiblePercent = VideoUtil.getVisiblePercent(currentPlayer);
                    if (visiblePercent < 50) {
                        stopCurrentPlayer();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Handles the message exactly as the event bus path does.
     */
    public void onStateChanged(StateInfoMessage stateInfo, boolean isVisible) {
        handleStateMessage(stateInfo);
    }

    /**
     * Only Activity contexts register, cast to LifecycleOwner so the LiveData observer follows
     * that activity's lifecycle; any other context registers nothing.
     */
    public void registerStateObserver(Context context) {
        if (context instanceof Activity) {
            LiveDataEventBus.with("state_changed", StateInfoMessage.class,
                            LiveDataEventBus.ObserverType.SINGLE)
                    .observe((LifecycleOwner) context, new Observer<StateInfoMessage>() {
                        @Override
                        public void onChanged(@Nullable StateInfoMessage stateInfo) {
                            handleStateMessage(stateInfo);
                        }
                    });
        }
    }

    /**
     * stopOtherPlayers must run before playerList.clear because it walks that list; the current
     * player is stopped after, unless it is in full screen.
     */
    public void reset() {
        VideoUtil.clearNonNegativeValues();
        VideoUtil.clearRawValues();
        stopOtherPlayers();
        playerList.clear();
        playerIndex = 0;
        stopCurrentPlayer();
        playerState.setName(null);
        playerState.setStatus(0);
    }

    public void onDetach() {
    }

    // 判断是否是全屏状态
    private boolean isFullScreen() {
        // View state 11 is what this class treats as full screen, the same value handleBackPressed
        // and releasePrimaryPlayers test.
        return currentVideoKey != null && VideoEntireObserver.Companion.getInstance()
                .getViewState(currentVideoKey) == 11;
    }

    private boolean hasPendingPlayState() {
        // Any non-zero recorded status counts, including 5, which updatePlayState also marks as
        // pending.
        return playerState.getStatus() != 0;
    }

    /**
     * In full screen only the pending key is cleared and playback continues. Otherwise the record
     * is cleared, the video stopped, a primary key marked as not autoplayed so it can autoplay
     * again, and the current key and view dropped.
     */
    public void stopCurrentPlayer() {
        clearPendingVideoKey();
        // 停止当前播放
        if (currentVideoKey != null) {
            if (isFullScreen()) {
                return;
            }
            playerState.setName(null);
            playerState.setStatus(0);
            VideoEntireController.Companion.getInstance().stop(currentVideoKey);
            if (autoPlayedMap.containsKey(currentVideoKey)) {
                autoPlayedMap.put(currentVideoKey, false);
            }
            currentVideoKey = null;
            currentPlayer = null;
        }
    }

    /**
     * Gates: empty lists, mode 2, mode 1 off unmetered Wi-Fi, or battery at 30% or below; unlike
     * startAutoPlay, a pending state does not bypass them. Past the last entry the current player
     * stops. Example: index 2 in a combined list of 3 becomes 3, gets null and stops.
     */
    public void playNext() {
        if (ListUtils.isEmpty(playerList) && ListUtils.isEmpty(primaryPlayerList)) {
            return;
        }
        // 关闭自动播放时不继续播
        if (autoPlayMode == 2) {
            return;
        }

        // 自动播放模式为仅wifi, 但wifi没打开, 不继续播
        Context context = AppContextHolder.getInstance().getContext();
        if (autoPlayMode == 1
                && (!NetworkStateUtil.isWifiConnected(context) || NetworkStateUtil.isMeteredWifi(context))) {
            return;
        }

        // 电量低, 不继续播
        int batteryPct = VideoUtil.getBatteryPercent();
        if (batteryPct <= 30) {
            return;
        }

        playerIndex = playerIndex + 1;
        String realToPlay = getVideoKeyAt(playerIndex);
        if (realToPlay == null) {
            stopCurrentPlayer();
            return;
        }
        VideoEntireController.Companion.getInstance().start(realToPlay);

        currentVideoKey = realToPlay;
        // 需要找到 playerIndex 相应的视频播放器
        currentPlayer = findPlayerByKey(playerList, currentVideoKey);
        clearPendingVideoKey();

        // 自动播放上报
        if (currentPlayer != null) {
            int pageType = getPageType(currentPlayer.getContext());
            // Reported on every advance; autoPlayedMap is not consulted on this path.
            VideoUtil.reportAutoPlayIfAllowed(mediaInfoMap.get(currentVideoKey), pageType);
        }
    }

    /**
     * A new key stops the previous video, with all the clearing stopCurrentPlayer does, then
     * tracks the new one. The index comes from the combined list and is -1 when the view was found
     * only by a container rescan, so a later playNext starts at index 0.
     */
    public void setCurrentVideoKey(String key) {
        if (key != null) {
            if (!key.equals(currentVideoKey)) {
                stopCurrentPlayer();
                currentVideoKey = key;
                currentPlayer = findPlayerByKey(playerList, key);
                if (currentPlayer != null) {
                    ArrayList<WiseVideoView> allPlayers = collectAllPlayers();
                    this.playerIndex = allPlayers.indexOf(currentPlayer);
                }
            }
        }

        // Also retries the lookup when the key is unchanged or null.
        if (currentPlayer == null) {
            currentPlayer = findPlayerByKey(playerList, currentVideoKey);
        }
    }

    public void updatePlayState(String key, int mediaPlayState) {
        // Stored for whichever key the message names; state 5 additionally marks the key as
        // pending.
        playerState.setName(key);
        playerState.setStatus(mediaPlayState);
        if (mediaPlayState == 5) {
            pendingVideoKey = key;
        }
    }

    /**
     * Like reset, but leaves the VideoUtil values alone and clears the record only through
     * stopCurrentPlayer.
     */
    public void resetPlayers() {
        // 先停止其他播放器
        stopOtherPlayers();
        playerList.clear();
        playerIndex = 0;
        stopCurrentPlayer();
    }

    /**
     * Replaces any existing entry; a null VideoInfo acts as missing in every report check.
     */
    public void putMediaInfo(String key, VideoInfo videoInfo) {
        mediaInfoMap.put(key, videoInfo);
    }

    /**
     * The cached autoPlayMode changes only at the next canAutoPlay; clearing the record keeps an
     * old pending state from bypassing the new setting.
     */
    public void setAutoPlaySetting(int autoPlaySetting) {
        FlagStore.getInstance().putInt(KEY_VIDEO_SETTING_STATUS, autoPlaySetting);
        playerState.setName(null);
        playerState.setStatus(0);
    }

    public ArrayList<WiseVideoView> getPlayerList() {
        return playerList;
    }

    public String getCurrentVideoKey() {
        return currentVideoKey;
    }

    public WiseVideoView getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * Stops each primary player in turn; one in view state 11 is paused instead and the method
     * returns at once, so later players are not stopped and the list and autoPlayedMap are kept.
     */
    public void releasePrimaryPlayers() {
        if (primaryPlayerList.size() > 0) {
            for (WiseVideoView videoView : primaryPlayerList) {
                if (VideoEntireObserver.Companion.getInstance()
                        .getViewState(videoView.getVideoKey()) == 11) {
                    VideoEntireController.Companion.getInstance().pause(videoView.getVideoKey());
                    return;
                }

                VideoEntireController.Companion.getInstance().stop(videoView.getVideoKey());
            }
        }
        autoPlayedMap.clear();
        primaryPlayerList.clear();
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper; each call posts a new
     * runnable, and the weak reference lets the view go before the delay ends.
     */
    public void scheduleDelayedPlay(ViewGroup containerView) {
        Handler handler = new Handler();
        handler.postDelayed(new PlayRunnable(containerView), DELAY_MS);
    }

    public void pauseCurrentPlayer() {
        if (currentVideoKey != null) {
            if (isPlaybackActive()) {
                VideoEntireController.Companion.getInstance().pause(currentVideoKey);
            }
        }
    }

    /**
     * A primary video keeps playing; in full screen the list is kept too, because
     * stopCurrentPlayer also refused. playerIndex is left unchanged.
     */
    public void refreshPlayerList() {
        clearPendingVideoKey();
        if (!containsPrimaryKey(currentVideoKey)) {
            stopCurrentPlayer();
        }

        // 全屏状态下不清空原列表
        if (currentVideoKey != null && isFullScreen()) {
            return;
        }

        playerList.clear();
    }

    public void pauseFullScreenPlayer() {
        if (currentVideoKey != null) {
            // Pauses only while playback is active and the view is in full screen; other states
            // are left alone.
            if (isPlaybackActive() && isFullScreen()) {
                VideoEntireController.Companion.getInstance().pause(currentVideoKey);
            }
        }
    }

    /**
     * 扫描所有播放器
     *
     * @param containerView 扫描容器
     */
    public void scanPlayers(ViewGroup containerView) {
        // Full scan that may also start autoplay.
        updatePlayers(containerView, true);
    }

    /**
     * 刷新所有可以自动播放的视频播放器
     *
     * @param containerView 扫描容器
     * @param isScroll      是否释放当前播放器并触发自动播放
     */
    public void updatePlayers(ViewGroup containerView, boolean isScroll) {
        // Main scan: picks the container, stops early in full screen or when canAutoPlay fails,
        // then rebuilds playerList from the visible tagged players. A current video that stays
        // visible keeps playing and returns before autoplay; otherwise the index restarts at 0 and
        // is synced from the recorded state before a full search starts playback. Example: nothing
        // playing, two players, record at index 0 with status 5 gives index 1.
        containerView = updateContainer(containerView);
        if (isFullScreen()) {
            return;
        }

        if (!canAutoPlay(containerView)) {
            return;
        }

        // 筛选出所有视频播放器
        ArrayList<View> playerNodeList = new ArrayList<>();
        Context context = AppContextHolder.getInstance().getContext();
        collectTaggedViews(containerView, playerNodeList,
                context.getString(R.string.properties_video_contentDescription));

        // With neither tagged views nor primaries there is nothing to play, so the list and the
        // non-primary current player are released.
        if (ListUtils.isEmpty(playerNodeList) && ListUtils.isEmpty(primaryPlayerList)) {
            stopOtherPlayers();
            playerList.clear();
            releaseCurrentPlayer();
            return;
        }

        // 筛选出可视区域大于半屏的视频播放器
        ArrayList<WiseVideoView> realVideoPlayers = collectVideoPlayers(playerNodeList, false);
        if (ListUtils.isEmpty(realVideoPlayers) && ListUtils.isEmpty(primaryPlayerList)) {
            stopOtherPlayers();
            playerList.clear();
            releaseCurrentPlayer();
            return;
        }

        AppLogger.infoLog("getAllPlayerView", "realVideoPlayersSize: " + realVideoPlayers.size());
        if (currentVideoKey == null) {
            if (RecordLogger.isDebugEnabled()) {
                AppLogger.infoLog("getAllPlayerView", "no video play"
                        + ",playerIndex: " + playerIndex + ",realVideoPlayersSize: " + realVideoPlayers.size());
            }
            playerIndex = 0;
            stopOtherPlayers();
            releaseCurrentPlayer();
            playerList.clear();
            playerList.addAll(realVideoPlayers);
        } else {
            // 如果正在播放的现列表的某一播放器，将新视频播放器列表的所有播放器赋值到原列表
            if (isPlayingInList(realVideoPlayers)) {
                stopOtherPlayers();
                playerList.clear();
                playerList.addAll(realVideoPlayers);
                if (currentPlayer != null) {
                    // currentPlayer在所有播放器中的索引
                    ArrayList<WiseVideoView> allPlayers = collectAllPlayers();
                    playerIndex = allPlayers.indexOf(currentPlayer);
                }
                AppLogger.infoLog("getAllPlayerView", "realVideoPlayers.contains(mVideoPlayer),playerIndex: "
                        + playerIndex);
                return;
            }
            // 当前播放器不在视频播放器列表中
            AppLogger.infoLog("getAllPlayerView", "is play but is not in the list,playerIndex: " + playerIndex);
            stopOtherPlayers();
            playerList.clear();
            playerList.addAll(realVideoPlayers);
            // An invisible current video is released only on a full search; otherwise it keeps its
            // key while the index restarts at 0.
            if (isScroll) {
                releaseCurrentPlayer();
            }
            playerIndex = 0;
        }
        syncPlayerIndex();
        autoPlayIfNeeded(context, realVideoPlayers, isScroll);
    }

    /**
     * Uses a separate tag string and replaces the primary list without any visibility filter;
     * skipped in full screen.
     */
    public void scanPrimaryPlayers(ViewGroup containerView) {
        if (isFullScreen()) {
            return;
        }
        // 筛选出所有视频播放器
        ArrayList<View> playerNodeList = new ArrayList<>();
        collectTaggedViews(containerView, playerNodeList,
                AppContextHolder.getInstance().getContext()
                        .getString(R.string.properties_video_contentDescription_pri));
        primaryPlayerList = collectVideoPlayers(playerNodeList, true);
    }

    /**
     * 过滤当前可是范围小于50%的 Player
     *
     * @param players players
     * @return 当前可视范围大于50%的 Player
     */
    private ArrayList<WiseVideoView> filterVisiblePlayers(ArrayList<WiseVideoView> players) {
        // Returns a new list and leaves the input untouched; 50% is kept and 49% dropped.
        ArrayList<WiseVideoView> priPlayerListTmp = new ArrayList<>();
        // 筛选出可视区域大于半屏的视频播放器
        for (int i = 0; i < players.size(); i++) {
            int visiblePct4 = VideoUtil.getVisiblePercent(players.get(i));
            if (visiblePct4 >= 50) {
                priPlayerListTmp.add(players.get(i));
            }
        }
        return priPlayerListTmp;
    }

    /**
     * Runs the delayed scan for scheduleDelayedPlay, holding the container weakly so a destroyed
     * page is not kept alive.
     */
    private class PlayRunnable implements Runnable {

        WeakReference<ViewGroup> groupRef;

        public PlayRunnable(ViewGroup containerView) {
            groupRef = new WeakReference<>(containerView);
        }

        @Override
        public void run() {
            // Does nothing when the container has been collected before the delay ends.
            if (groupRef != null) {
                ViewGroup viewGroup = groupRef.get();
                if (viewGroup != null) {
                    scanPlayers(viewGroup);
                }
            }
        }
    }
}
