/*
 * Decides which video in a scrolling card list should play, starts it automatically when settings,
 * network, battery and earlier manual plays allow, and sends timing, error and click reports for
 * it, through one shared instance. Callers pass view trees to refreshPlayers, onGroupChanged or
 * scheduleRefresh; these collect the tagged WiseVideoView children that are at least half visible
 * and have a URL into players, and keep currentVideoKey, currentPlayer and playerIndex pointing at
 * the playing entry. Player messages reach dispatchStateInfo from the event bus observer or from
 * onStateInfo; it picks the current video, stores the latest state in playRecord, moves on to the
 * next video on completion and reports using the metadata stored by putVideoInfo. Only getInstance
 * is synchronized, and scheduleRefresh creates a Handler on the calling thread's Looper, so the
 * methods are meant to be called from that thread.
 */
package video.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.huawei.appgallery.videokit.api.VideoEntireController;
import com.huawei.appgallery.videokit.api.VideoEntireObserver;
import com.huawei.appgallery.videokit.api.WiseVideoView;
import com.huawei.appgallery.videokit.impl.eventbus.LiveDataEventBus;
import com.huawei.appgallery.videokit.impl.eventbus.StateInfoMessage;
import com.huawei.appgallery.videokit.impl.util.PlayUtil;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.network.util.NetworkUtil;
import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.appmarket.support.audio.PlaybackFlag;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.gamecenter.GameCenterTaskTracker;
import app.memory.util.ListUtils;
import app.report.event.DurationReport;
import app.report.event.ErrorUrlReport;
import app.report.event.VideoPlayOutReport;
import app.report.event.VideoStartPlayReport;
import app.report.event.WifiDurationReport;
import app.report.event.WifiTimeReport;
import app.storage.IsFlagStore;
import video.playinfo.PlaybackState;
import video.playinfo.VideoPlayInfo;
import app.video.VideoUtil;
import common.content.broadcast.LocalBroadcastHelper;

/**
 * 卡片流视频管理类
 */
public class CardVideoManager {
    private static final String LOG_TAG = "CardVideoManager";
    /**
     * Preference key in IsFlagStore holding the user's autoplay choice; getAutoPlaySetting reads
     * it with a default of 1 and setAutoPlaySetting writes it.
     */
    private static final String SETTING_STATUS_KEY = "video_setting_status";
    private static final String STATUS_ON = "1";
    private static final String STATUS_OFF = "0";
    /**
     * Delay in milliseconds before a refresh posted by scheduleRefresh runs.
     */
    private static final int REFRESH_DELAY_MS = 500;

    /**
     * Key of a video whose playback finished (state 5), set by recordPendingPlay;
     * updatePlayerIndex uses it to step past that video, and it is cleared on scroll, on release
     * and after each automatic start.
     */
    private String pendingVideoKey = null;
    private WiseVideoView currentPlayer;
    private String currentVideoKey;
    /**
     * Visible players from the latest refresh, in view-tree order; playerIndex and getVideoKeyAt
     * index into this list.
     */
    private ArrayList<WiseVideoView> players = new ArrayList<>();
    /**
     * Latest state message (key and state) for the current video; any non-zero state counts as a
     * play record, which lets a video resume even when the autoplay setting or low battery would
     * otherwise block it.
     */
    private PlaybackState playRecord = new PlaybackState();
    /**
     * Report metadata per video key, filled by putVideoInfo; a lookup can return null and most
     * report calls check for that first.
     */
    private Map<String, VideoPlayInfo> videoInfoMap = new HashMap<>();
    /**
     * Wall-clock time stamped when state 3 arrives; sent as the start time in the end-of-video
     * report.
     */
    private long playStartTime = 0;
    /**
     * Player position captured on event 14; subtracted from the final position to get the watched
     * length.
     */
    private long lastPlayPosition = 0;
    /**
     * pauseTime, resumeTime and stateStartTime all hold SystemClock.elapsedRealtime values, so
     * differences between them are unaffected by wall-clock changes.
     */
    private long pauseTime = 0;
    private long resumeTime = 0;
    private long stateStartTime = 0;
    /**
     * errorCode and networkState are set when error state -1 arrives and are reused by the later
     * start-play and play-out reports.
     */
    private String errorCode = "";
    private String networkState = "0";
    /**
     * Makes a state 1 message report only once until a state 0 message clears the flag again.
     */
    private boolean paused = false;
    /**
     * Static cache of the autoplay setting, refreshed in shouldAutoPlay; canStartPlay and playNext
     * read this cached value instead of reading the setting again.
     */
    private static int autoPlayMode = 1;
    private int playerIndex = 0;
    /**
     * Held weakly so the manager does not keep a detached view tree alive; get() may return null.
     */
    private WeakReference<ViewGroup> rootGroup;
    private static CardVideoManager instance;
    /**
     * handler and refreshTask describe the refresh posted by scheduleRefresh, so
     * cancelDelayedRefresh can remove it.
     */
    private Handler handler;
    private RefreshTask refreshTask;

    /**
     * Lets GameCenterTaskTracker derive the type from an Activity; any other context, including
     * null, gets 4.
     */
    private int getScreenType(Context context) {
        if (context instanceof Activity) {
            return GameCenterTaskTracker.getServiceType((Activity) context);
        }
        return 4;
    }

    /**
     * Sends the refresh action as a local broadcast wrapped in SafeIntent; a null context sends
     * nothing.
     */
    public static void sendRefreshBroadcast(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.huawei.appmarket.video.refresh.action");
        SafeIntent safeIntent = new SafeIntent(intent);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(safeIntent);
    }

    /**
     * Handles info type 6. State 0 clears paused, stamps pauseTime and reports the time since
     * stateStartTime, e.g. stateStartTime 10000 and now 12500 give 2500 ms. State 1 reports the
     * time since resumeTime once and then sets paused. Other states are ignored.
     */
    private void reportPlayState(int state) {
        if (state != 0) {
            if (state == 1) {
                if (!paused) {
                    if (currentPlayer != null) {
                        paused = true;
                        // resumeTime was set by the last state 3 message in
                        // handlePlayStateMessage.
                        long duration = SystemClock.elapsedRealtime() - resumeTime;
                        int signalLevel = NetworkUtil.getWifiSignalLevel(currentPlayer.getContext());

                        // Without stored metadata there is no URL, id or log id to report, so the
                        // report is skipped.
                        if (videoInfoMap.get(currentVideoKey) != null) {
                            WifiDurationReport.reportWifiDuration(duration,
                                    signalLevel, videoInfoMap.get(currentVideoKey).getVideoUrl(),
                                        videoInfoMap.get(currentVideoKey).getVideoId(), videoInfoMap.get(currentVideoKey).getLogId());
                        }
                    }
                }
            }
        } else {
            if (currentPlayer != null) {
                paused = false;
                pauseTime = SystemClock.elapsedRealtime();
                // stateStartTime comes from the latest event 14 in handlePlayerEvent.
                long duration = pauseTime - stateStartTime;
                int signalLevel = NetworkUtil.getWifiSignalLevel(currentPlayer.getContext());

                if (videoInfoMap.get(currentVideoKey) != null) {
                    DurationReport.reportDuration(duration,
                            signalLevel, videoInfoMap.get(currentVideoKey).getVideoUrl(),
                            videoInfoMap.get(currentVideoKey).getVideoId(), videoInfoMap.get(currentVideoKey).getLogId());
                }
            }
        }
    }

    private void clearPendingKey() {
        pendingVideoKey = null;
    }

    /**
     * If the finished pending video is in the list and playerIndex still points at it, moves the
     * index one past it so the next automatic start does not replay it; e.g. the pending key at
     * index 2 with playerIndex 2 gives 3. The -100 sentinel leaves the index alone when the key is
     * not listed.
     */
    private void updatePlayerIndex() {
        if (TextUtils.isEmpty(pendingVideoKey)) {
            return;
        }
        int index = -100;
        for (int i = 0; i < players.size(); i++) {
            if (pendingVideoKey.equals(players.get(i).getVideoKey())) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            if (playerIndex == index) {
                playerIndex += 1;
            }
        }
    }

    /**
     * Created lazily; synchronized so that two threads calling at the same time still share one
     * instance.
     */
    public static synchronized CardVideoManager getInstance() {
        if (instance == null) {
            instance = new CardVideoManager();
        }
        return instance;
    }

    /**
     * 同步当前播放的索引
     */
    private void syncPlayerIndex() {
        // 记录播放记录的索引
        if (!TextUtils.isEmpty(playRecord.getUrl())) {
            // Restores playerIndex to the position of the recorded key. With recorded state 5 it
            // picks the following entry instead, e.g. the key at index 1 gives 2. The index is
            // applied only if it falls within players, so a key that is not listed (-100, or -99
            // after the increment) or an increment past the last entry leaves playerIndex as it
            // was.
            String pendingKey = playRecord.getUrl();
            int state = playRecord.getState();
            int index = -100;
            for (int i = 0; i < players.size(); i++) {
                if (pendingKey.equals(players.get(i).getVideoKey())) {
                    index = i;
                    break;
                }
            }
            // 如果是处于播放完成状态的视频播放实例，则将其下一个视频实例作为当前播放实例，以便自动播放功能实现
            if (state == 5) {
                index++;
            }
            if (index >= 0 && index < players.size())
                playerIndex = index;
        }
        // Runs after the record lookup so that the skip past a finished pending video wins.
        updatePlayerIndex();
    }

    /**
     * Counts the five listed observer play states as playing; any other value, including the one
     * returned for a null or unknown key, means not playing.
     */
    private boolean isPlaying() {
        int playState = VideoEntireObserver.Companion.getInstance().getPlayState(currentVideoKey);
        return playState == 3
                || playState == 7
                || playState == 6
                || playState == 1
                || playState == 2;
    }

    /**
     * Full screen means the observer reports view state 11 for the current key; refreshPlayers and
     * releaseCurrentPlayer do nothing in that case, so list changes do not stop a full-screen
     * video.
     */
    private boolean isFullScreen() {
        return currentVideoKey != null &&
                VideoEntireObserver.Companion.getInstance().getViewState(currentVideoKey)
                        == 11;
    }

    private boolean hasPlayRecord() {
        // State 0 is the cleared record written by reset, releaseCurrentPlayer, setAutoPlaySetting
        // and canStartPlay.
        return playRecord.getState() != 0;
    }

    /**
     * 关闭播放其他播放器
     */
    private void stopOtherPlayers() {
        // Stops every listed player whose key differs from the current one; while currentVideoKey
        // is null the loop skips every entry and stops none.
        for (int i = 0; i < players.size(); i++) {
            String key = players.get(i).getVideoKey();
            if (currentVideoKey == null) {
                continue;
            }
            if (!currentVideoKey.equals(key)) {
                VideoEntireController.Companion.getInstance().stop(key);
            }
        }
    }

    /**
     * 释放当前播放器
     */
    private void stopCurrentPlayer() {
        // Unlike releaseCurrentPlayer, this stops even in full screen and leaves playRecord and
        // pendingVideoKey untouched, so a later syncPlayerIndex can still use them.
        if (currentVideoKey != null) {
            VideoEntireController.Companion.getInstance().stop(currentVideoKey);
            currentPlayer = null;
            currentVideoKey = null;
        }
    }

    /**
     * 全屏播放时暂停当前视频
     */
    public void pauseVideo() {
        if (currentVideoKey == null) {
            return;
        }
        // Pauses only when the video is both playing and in full screen; pauseIfPlaying has no
        // full-screen condition.
        if (isPlaying()) {
            if (isFullScreen()) {
                VideoEntireController.Companion.getInstance().pause(currentVideoKey);
            }
        }
    }

    /**
     * 获取当前播放器的key
     * @return 当前播放器的key
     */
    public String getCurrentVideoKey() {
        return currentVideoKey;
    }

    public WiseVideoView getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * 获取视频自动播放设置的状态
     * @return 1仅WiFi下自动播放 2关闭自动播放
     */
    public int getAutoPlaySetting() {
        // 获取用户手动设置的选项
        if (PlayUtil.INSTANCE.getVideoSettingStatus(SdkContext.getInstance().getContext()) == 0) {
            return 0;
        }
        return IsFlagStore.getInstance().getInt(SETTING_STATUS_KEY, 1);
    }

    /**
     * 返回按键处理
     */
    public boolean onBackPressed() {
        // The player view handles back first. When no view is known but the current key is in full
        // screen (view state 11), this leaves full screen itself and looks the view up again.
        // Returns true only when the press was consumed.
        if (currentPlayer != null) {
            if (currentPlayer.onBackPressed()) {
                return true;
            }
        } else {
            if (currentVideoKey != null) {
                if (VideoEntireObserver.Companion.getInstance().getViewState(currentVideoKey) ==
                        11) {
                    VideoEntireController.Companion.getInstance().exitFullScreen(currentVideoKey);
                    currentPlayer = findPlayerByKey(players, currentVideoKey);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 重置
     */
    public void reset() {
        // 清除过程数据
        VideoUtil.clearPendingValues();
        VideoUtil.clearSessionValues();
        // 其他播放器停止播放
        stopOtherPlayers();
        players.clear();
        playerIndex = 0;
        // releaseCurrentPlayer returns early in full screen, so a full-screen video keeps playing,
        // but the record below is still cleared.
        releaseCurrentPlayer();
        playRecord.setUrl(null);
        playRecord.setState(0);
    }

    /**
     * 取消延迟刷新
     */
    public void cancelDelayedRefresh() {
        // Only acts when both fields are set; nulling them lets the next scheduleRefresh start
        // clean.
        if (handler != null && refreshTask != null) {
            handler.removeCallbacks(refreshTask);
            handler = null;
            refreshTask = null;
        }
    }

    /**
     * 释放当前播放器
     */
    public void releaseCurrentPlayer() {
        // The pending key is cleared even in full screen; everything after that is skipped in full
        // screen so the full-screen video survives scrolling and refreshes.
        clearPendingKey();
        if (currentVideoKey != null) {
            if (isFullScreen()) {
                return;
            }
            // Clearing the record prevents canStartPlay and syncPlayerIndex from resuming the
            // released video.
            playRecord.setUrl(null);
            playRecord.setState(0);

            VideoEntireController.Companion.getInstance().stop(currentVideoKey);
            currentVideoKey = null;
            currentPlayer = null;
        }
    }

    /**
     * 暂停当前视频
     */
    public void pauseIfPlaying() {
        if (currentVideoKey == null) {
            return;
        }
        // Pauses whenever the video counts as playing, full screen or not.
        if (isPlaying()) {
            VideoEntireController.Companion.getInstance().pause(currentVideoKey);
        }
    }

    public void putVideoInfo(String videoKey, VideoPlayInfo info) {
        // A later entry for the same key replaces the earlier one.
        videoInfoMap.put(videoKey, info);
    }

    public void onStateInfo(StateInfoMessage message, boolean fullScreen) {
        // Uses the same path as messages from the event bus observer registered in
        // observeStateChanges.
        dispatchStateInfo(message);
    }

    public void clearPlayers() {
        // Same as reset except that VideoUtil values are kept; the record is still cleared unless
        // in full screen.
        stopOtherPlayers();
        players.clear();
        playerIndex = 0;
        releaseCurrentPlayer();
    }

    /**
     * Turns info type 5 events for the current video into reports; codes not listed here are
     * ignored, and metadata passed may be null.
     */
    private void handlePlayerEvent(int event) {
        switch (event) {
            case 12:
                VideoUtil.reportProgressBarClick(videoInfoMap.get(currentVideoKey), "default");
                break;
            case 15:
                VideoUtil.reportFullscreenClick(videoInfoMap.get(currentVideoKey), "");
                break;
                // 退出全屏点击事件
            case 16:
                VideoUtil.reportFullscreenClick(videoInfoMap.get(currentVideoKey), "");
                break;
                // 关闭了播放器静音 上报为1
            case 17:
                VideoUtil.reportMuteClick(videoInfoMap.get(currentVideoKey), "1");
                break;
                // 开启了播放器静音 上报为0
            case 18:
                VideoUtil.reportMuteClick(videoInfoMap.get(currentVideoKey), "0");
                break;
                // 播放开始
            case 1:
                if (currentPlayer != null) {
                    VideoUtil.reportManualPlay(videoInfoMap.get(currentVideoKey),
                            getScreenType(currentPlayer.getContext()));
                }
                break;
                // 播放结束
            case 19:
                if (currentPlayer != null) {
                    // Position and duration are read from the observer by the player's own key
                    // before the reports below use them.
                    long playPosition = VideoEntireObserver.Companion.getInstance().getCurrentPosition(currentPlayer.getVideoKey());
                    long duration = VideoEntireObserver.Companion.getInstance().getDuration(currentPlayer.getVideoKey());
                    long playEndTime = System.currentTimeMillis();
                    VideoUtil.reportPlayLength(videoInfoMap.get(currentVideoKey),
                            playPosition, getScreenType(currentPlayer.getContext()));
                    // 计算整片播放时长
                    long playTime = playPosition - lastPlayPosition;
                    // Both values are elapsedRealtime stamps from the latest state 3 and state 0
                    // messages.
                    long backgroundTime = (resumeTime - pauseTime);
                    if (videoInfoMap.get(currentVideoKey) != null) {
                        VideoPlayOutReport.reportVideoPlayOut(videoInfoMap.get(currentVideoKey),
                                String.valueOf(backgroundTime), String.valueOf(playPosition), networkState);
                    }
                    // 上报整片播放结束事件
                    VideoUtil.reportVideoEnd(videoInfoMap.get(currentVideoKey),
                            String.valueOf(playStartTime), String.valueOf(playEndTime), String.valueOf(playTime),
                            String.valueOf(duration));
                }
                break;
            case 14:
                // Event 14 also makes dispatchStateInfo select the sending video first, so
                // currentPlayer here is the player that sent it.
                stateStartTime = SystemClock.elapsedRealtime();
                if (currentPlayer != null) {
                    lastPlayPosition = VideoEntireObserver.Companion.getInstance()
                            .getCurrentPosition(currentPlayer.getVideoKey());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Subscribes only when the context is an Activity; it is cast to LifecycleOwner, so the
     * observer's lifetime follows that Activity and a non-LifecycleOwner Activity would throw
     * ClassCastException.
     */
    public void observeStateChanges(Context context) {
        if (context instanceof Activity) {
            LiveDataEventBus
                    .with("state_changed", StateInfoMessage.class, LiveDataEventBus.ObserverType.SINGLE)
                    .observe((LifecycleOwner) context, new Observer<StateInfoMessage>() {
                        @Override
                        public void onChanged(@Nullable StateInfoMessage message) {
                            dispatchStateInfo(message);
                        }
                    });
        }
    }

    public void releasePlayers() {
        pendingVideoKey = null;
        // releaseCurrentPlayer nulls currentVideoKey unless in full screen, so the check below can
        // return only in full screen, where the list is kept.
        releaseCurrentPlayer();
        if (currentVideoKey != null) {
            if (isFullScreen()) {
                return;
            }
        }
        players.clear();
    }

    /**
     * 处理播放器返回的状态信息
     * @param message 状态信息
     */
    private void dispatchStateInfo(StateInfoMessage message) {
        // A null message is ignored before any selection or reporting.
        if (message == null) {
            return;
        }
        // 通过videokey选定播放的视频
        if ((message.getInfoType() == 5 && message.getStateOrProgress() == 14)
                || message.getInfoType() == 6) {
            // Event 14 of info type 5, or any info type 6, makes the sending video current before
            // the checks below, so its own message is then handled.
            selectVideo(message.getVideoKey());
        }
        // Messages for any other key are dropped; the sender's key must not be null here once a
        // current key exists.
        if (currentVideoKey != null && message.getVideoKey().equals(currentVideoKey)) {
            HiAppLogger.debug2(LOG_TAG, "videoKey = "
                    + message.getVideoKey() + ", InfoType = "
                    + message.getInfoType() + ", state = " + message.getStateOrProgress());
            switch (message.getInfoType()) {
                case 1:
                    // The record is written before the state is handled, so a completed video is
                    // already marked pending when playNext runs.
                    recordPendingPlay(message.getVideoKey(), message.getStateOrProgress());
                    handlePlayStateMessage(message);
                    break;
                case 5:
                    handlePlayerEvent(message.getStateOrProgress());
                    break;
                case 6:
                    reportPlayState(message.getStateOrProgress());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理播放状态消息
     * @param message 播放状态消息
     */
    private void handlePlayStateMessage(StateInfoMessage message) {
        // Handles info type 1 states of the current video; states other than 5, 3 and -1 are
        // ignored.
        switch (message.getStateOrProgress()) {
            // 播放完成
            case 5:
                //播放完当前播放，自动下一个
                playNext();
                // playNext applies its own setting, network and battery checks before starting the
                // next entry.
                break;
            // 播放
            case 3:
                if (currentPlayer != null) {
                     playStartTime = System.currentTimeMillis();
                    resumeTime = SystemClock.elapsedRealtime();
                    // Time since the last pause stamp, reported together with the Wi-Fi signal
                    // level.
                    long duration = resumeTime - pauseTime;
                    int signalLevel = NetworkUtil.getWifiSignalLevel(currentPlayer.getContext());

                    if (videoInfoMap.get(currentVideoKey) != null) {
                        WifiTimeReport.reportWifiTime(duration,
                                signalLevel, videoInfoMap.get(currentVideoKey).getVideoUrl(),
                                videoInfoMap.get(currentVideoKey).getVideoId(),
                                videoInfoMap.get(currentVideoKey).getLogId());
                        // Sends the error code left by the most recent -1 state, or the empty
                        // default if none occurred.
                        VideoStartPlayReport.reportVideoStartPlay(videoInfoMap.get(currentVideoKey), errorCode);
                    }
                }
                break;
            case -1:
                // 播放异常处理
                if (currentPlayer != null) {
                    // Offline playback errors store an empty error code and network state "1";
                    // otherwise both hold the player's error type.
                    if (!NetworkUtil.isNetworkConnected(currentPlayer.getContext())) {
                        errorCode = "";
                        networkState = "1";
                    } else {
                        errorCode = String.valueOf(message.getErrorType());
                        networkState = String.valueOf(message.getErrorType());
                    }
                    if (videoInfoMap.get(currentVideoKey) != null) {
                        // The error-URL report is skipped for videos marked as coming from H5,
                        // while the generic error report below is sent whenever a player view
                        // exists.
                        if (!videoInfoMap.get(currentVideoKey).isFromH5()) {
                            ErrorUrlReport.reportErrorUrl(message.getErrorType(), message.getErrorType(),
                                    videoInfoMap.get(currentVideoKey).getVideoUrl(), videoInfoMap.get(currentVideoKey).getVideoId());
                        }
                    }
                    VideoUtil.reportError(String.valueOf(message.getErrorType())
                            , videoInfoMap.get(currentVideoKey), getScreenType(currentPlayer.getContext()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * First restores currentPlayer from the list when only the key is known and its play state is
     * non-zero; then the player must be at least 50% visible and present in the given list.
     */
    private boolean isCurrentPlayerVisible(ArrayList<WiseVideoView> players) {
        if (currentPlayer == null) {
            if (currentVideoKey != null) {
                if (VideoEntireObserver.Companion.getInstance().getPlayState(currentVideoKey) != 0) {
                    currentPlayer = findPlayerByKey(players, currentVideoKey);
                }
            }
        }
        if (currentPlayer != null) {
            // 判断当前播放控制器是否可见
            if (VideoUtil.getVisiblePercent(currentPlayer) < 50) {
                return false;
            }
            if (!players.contains(currentPlayer)) {
                return false;
            }
            if (!players.get(players.indexOf(currentPlayer)).equals(currentPlayer)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Uses the same gate as automatic playback, then looks for any tagged WiseVideoView at least
     * 50% visible with a non-empty URL.
     */
    public boolean hasVisibleVideo(ViewGroup group) {
        if (!shouldAutoPlay(group)) {
            return false;
        }
        ArrayList<View> videoView = new ArrayList<>();
        ArrayList<String> visibleVideoKey = new ArrayList<>();
        String tag = SdkContext.getInstance().getContext().getString(R.string.properties_video_contentDescription);
        collectViewsByTag(group, videoView, tag);
        if (ListUtils.isEmpty(videoView)) {
            return false;
        }
        for (int i = 0; i < videoView.size(); i++) {
            if (VideoUtil.getVisiblePercent(videoView.get(i)) >= 50
                    && videoView.get(i) instanceof WiseVideoView) {
                WiseVideoView item = (WiseVideoView) videoView.get(i);
                if (!TextUtils.isEmpty(item.getUrl())) {
                    visibleVideoKey.add(item.getVideoKey());
                }
            }
        }
        return !ListUtils.isEmpty(visibleVideoKey);
    }

    public void onScrollStateChanged(int state) {
        // Only states 1 and 2 are handled; any other value does nothing.
        if (state == 1 || state == 2) {
            clearPendingKey();
            if (currentVideoKey == null) {
                return;
            }
            if (currentPlayer != null) {
                // The current video is released only once less than half of it is visible, so a
                // partly scrolled card keeps playing.
                if (VideoUtil.getVisiblePercent(currentPlayer) < 50) {
                    releaseCurrentPlayer();
                }
            }
        }
    }

    public ArrayList<WiseVideoView> getPlayers() {
        // Returns the live list, so changes made by a caller change what the manager plays.
        return players;
    }

    /**
     * Checks in order: root at least 50% visible, no other audio playback active, network
     * connected, then the setting. Caches the setting in autoPlayMode as a side effect. Setting 2,
     * or setting 1 on mobile data or metered Wi-Fi, passes only with a play record; any other
     * setting passes.
     */
    private boolean shouldAutoPlay(ViewGroup group) {
        if (group == null) {
            return false;
        }
        // 1、 判断根视图是否可见
        if (VideoUtil.getVisiblePercent(group) < 50) {
            return false;
        }
        // 2、 检查是否正在播放音频
        if (PlaybackFlag.getInstance().isActive()) {
            return false;
        }
        // 3、 判断网络是否连接
        if (!NetworkUtil.isNetworkConnected(group.getContext())) {
            return false;
        }
        // 4、 获取自动播放设置
        autoPlayMode = getAutoPlaySetting();
        if (autoPlayMode == 2) {
            // 自动播放关闭
            HiAppLogger.debug2(LOG_TAG, "close auto play");
            if (hasPlayRecord()) {
                return true;
            }
            return false;
        } else if (autoPlayMode == 1) {
            // 非Wifi网络
            if (!NetworkUtil.isWifiConnected(group.getContext())
                    || NetworkUtil.isMeteredWifi(group.getContext())) {
                if (hasPlayRecord()) {
                    return true;
                }
                HiAppLogger.debug2(LOG_TAG, "auto play only wifi but now is mobile network");
                return false;
            }
        }
        return true;
    }

    public void setAutoPlaySetting(int status) {
        // Clearing the record keeps an earlier manual play from overriding the new setting in
        // canStartPlay.
        IsFlagStore.getInstance().putInt(SETTING_STATUS_KEY, status);
        playRecord.setUrl(null);
        playRecord.setState(0);
    }

    public void onGroupChanged(ViewGroup group) {
        // Always refreshes with automatic start enabled; RefreshTask calls this after the delay.
        refreshPlayers(group, true);
    }

    /**
     * Keeps only WiseVideoView entries that are at least 50% visible and have a non-empty URL, in
     * view-tree order; the same test appears in hasVisibleVideo and findPlayerByKey.
     */
    private ArrayList<WiseVideoView> filterPlayers(ArrayList<View> views) {
        ArrayList<WiseVideoView> result = new ArrayList<>();
        for (int i = 0; i < views.size(); i++) {
            if (VideoUtil.getVisiblePercent(views.get(i)) >= 50
                    && views.get(i) instanceof WiseVideoView) {
                WiseVideoView item = (WiseVideoView) views.get(i);
                if (!TextUtils.isEmpty(item.getUrl())) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * 记录待播放视频
     * @param key  视频key
     * @param state 播放状态
     */
    public void recordPendingPlay(String key, int state) {
        // 记录播放的状态
        playRecord.setUrl(key);
        // Each type 1 message for the current video overwrites the record, so it always holds the
        // latest state.
        playRecord.setState(state);
        // 播放完成时记录该视频key
        if (state == 5) {
            // Only completion marks a video as pending; other states leave an earlier pending key
            // in place.
            pendingVideoKey = key;
        }
    }

    /**
     * A null group returns the registered root, which may itself be null. A group is registered
     * when none is held or when it is not nested inside the held root; a group nested inside it
     * returns the held root so the whole tree is scanned, e.g. a card inside the registered list
     * returns the list.
     */
    private ViewGroup resolveContainer(ViewGroup group) {
        ViewGroup registered = rootGroup != null ? rootGroup.get() : null;
        if (group == null) {
            return registered;
        }
        if (registered == null) {
            rootGroup = new WeakReference<>(group);
            return group;
        }
        if (!isAncestor(registered, group)) {
            rootGroup = new WeakReference<>(group);
            return group;
        }
        return registered;
    }

    /**
     * 用户切换播放器
     * @param key  视频key
     */
    public void selectVideo(String key) {
        // When the key changes, the old video is released first, which stops it unless it is in
        // full screen; the key is replaced either way and playerIndex follows the new player when
        // it is listed.
        if (key != null && !key.equals(currentVideoKey)) {
            // 释放当前播放器
            releaseCurrentPlayer();
            // 切换到新的播放器
            currentVideoKey = key;
            currentPlayer = findPlayerByKey(players, currentVideoKey);
            if (currentPlayer != null) {
                playerIndex = players.indexOf(currentPlayer);
            }
        }
        // Covers a repeated key whose view was not found earlier, e.g. before the list was filled.
        if (currentPlayer == null) {
            currentPlayer = findPlayerByKey(players, currentVideoKey);
        }
    }

    /**
     * 根据给定的视频键在播放器列表中查找第一个匹配的视频播放器实例
     * @param players 视频播放器列表
     * @param key  视频key
     * @return 找到的第一个匹配视频键的播放器实例如果未找到则返回null
     */
    private WiseVideoView findPlayerByKey(ArrayList<WiseVideoView> players, String key) {
        // With an empty list the search falls back to scanning the registered root with the usual
        // visibility and URL test; the list built here only replaces the local parameter, so the
        // players field stays empty.
        if (ListUtils.isEmpty(players)) {
            // 列表为空时从根布局中查找可见的播放器
            if (rootGroup != null) {
                ArrayList<View> videoView = new ArrayList<>();
                ArrayList<WiseVideoView> visibleVideoKey = new ArrayList<>();
                String tag = SdkContext.getInstance().getContext().getString(R.string.properties_video_contentDescription);
                collectViewsByTag(rootGroup.get(), videoView, tag);
                if (!ListUtils.isEmpty(videoView)) {
                    for (int i = 0; i < videoView.size(); i++) {
                        if (VideoUtil.getVisiblePercent(videoView.get(i)) >= 50
                                && videoView.get(i) instanceof WiseVideoView) {
                            WiseVideoView item = (WiseVideoView) videoView.get(i);
                            if (!TextUtils.isEmpty(item.getUrl())) {
                                visibleVideoKey.add(item);
                            }
                        }
                    }
                    players = visibleVideoKey;
                    for (WiseVideoView player : players) {
                        if (player != null) {
                            if (player.getVideoKey().equals(key)) {
                                return player;
                            }
                        }
                    }
                }
                return null;
            }
            return null;
        }
        for (WiseVideoView player : players) {
            if (player != null) {
                if (player.getVideoKey().equals(key)) {
                    return player;
                }
            }
        }
        return null;
    }

    /**
     * 刷新当前播放器实例列表并管理自动播放逻辑
     * @param group 当前播放的视频的根布局
     */
    public void refreshPlayers(ViewGroup group, boolean autoPlay) {
        // 如果当前场景不是全屏播放器且满足自动播放的要求
        ViewGroup root = resolveContainer(group);
        // resolveContainer runs first, so the root is registered even when full screen or the gate
        // makes the refresh return early.
        if (isFullScreen() || !shouldAutoPlay(root)) {
            return;
        }
        // 1、提取所有可见的播放器
        ArrayList<View> videoView = new ArrayList<>();
        Context context = SdkContext.getInstance().getContext();
        String tag = context.getString(R.string.properties_video_contentDescription);
        collectViewsByTag(root, videoView, tag);
        // 如果所有的播放器都被隐藏了,直接销毁.
        if (ListUtils.isEmpty(videoView)) {
            // No tagged views remain, so every player is stopped and the manager forgets the
            // current one.
            stopOtherPlayers();
            players.clear();
            stopCurrentPlayer();
            return;
        }
        // 2、筛选需要播放的播放器
        ArrayList<WiseVideoView> realVideoPlayers =
                filterPlayers(videoView);
        if (ListUtils.isEmpty(realVideoPlayers)) {
            // Tagged views exist but none is half visible with a URL, which is handled the same as
            // no views.
            stopOtherPlayers();
            players.clear();
            stopCurrentPlayer();
            return;
        }
        HiAppLogger.debug2("getAllPlayerView", "realVideoPlayersSize: " + realVideoPlayers.size());
        // 3、 currentVideoKey != null 说明当前有一个播放中的视频
        if (currentVideoKey == null) {
            // 如果当前没有播放控制器且有符合条件的播放器需要立即开始播放
            if (HiAppLogger.isEnabled()) {
                HiAppLogger.debug2("getAllPlayerView",
                        "no video play,playerIndex: " + playerIndex + ",realVideoPlayersSize: " +
                                realVideoPlayers.size());
            }
            // 重置播放器索引
            playerIndex = 0;
            // 停止其他播放器
            stopOtherPlayers();
            // 停止当前播放器
            stopCurrentPlayer();
            // 清空播放器列表
            players.clear();
            // 将当前需要播放的播放器添加到播放器列表中
            players.addAll(realVideoPlayers);

        } else {
            // The current video is either off screen or not playing: the list is rebuilt and the
            // index reset, but the current video is stopped only when autoPlay is set.
            if (!isCurrentPlayingIn(realVideoPlayers)) {
                HiAppLogger.debug2("getAllPlayerView", "is play but is not "
                        + "in the list,playerIndex: " + playerIndex);
                // 停止其他播放器
                stopOtherPlayers();
                // 清除需要播放器列表的数据，添加最新的播放器
                players.clear();
                players.addAll(realVideoPlayers);
                if (autoPlay) {
                    // 释放当前播放器的资源
                    stopCurrentPlayer();
                }
                // 重置播放器索引
                playerIndex = 0;
            } else {
                // 停止其他播放器
                stopOtherPlayers();
                players.clear();
                // 将当前需要播放的播放器添加到需要播放器列表中
                players.addAll(realVideoPlayers);
                // The current video is still visible and playing, so it keeps playing; only its
                // index in the rebuilt list is updated and the method returns without starting
                // anything.
                if (currentPlayer != null) {
                    // 更新当前播放器索引
                    playerIndex = players.indexOf(currentPlayer);
                }
                HiAppLogger.debug2("getAllPlayerView", "realVideoPlayers" +
                        ".contains(mVideoPlayer),playerIndex: " + playerIndex);
                return;
            }
        }
        // 同步播放索引
        syncPlayerIndex();
        // 允许自动播放
        if (autoPlay) {
            // The index has been moved to the recorded or next video by syncPlayerIndex before the
            // start is attempted.
            tryAutoStart(realVideoPlayers, context);
        }
    }

    /**
     * Walks up the parents of child recursively; returns true only if parent appears above child,
     * and false at a parent that is not a ViewGroup, so a group is not its own ancestor.
     */
    private boolean isAncestor(ViewGroup parent, ViewGroup child) {
        if (child == null) {
            return false;
        }
        ViewParent p = child.getParent();
        if (p instanceof ViewGroup) {
            ViewGroup parentGroup = (ViewGroup) p;
            if (parentGroup.equals(parent)) {
                return true;
            }
            return isAncestor(parent, parentGroup);
        }
        return false;
    }

    private void tryAutoStart(ArrayList<WiseVideoView> players, Context context) {
        // 低电量时只恢复有播放记录的视频
        if (VideoUtil.getBatteryPercent() <= 30
                && !hasPlayRecord()) {
            return;
        }
        String key = getVideoKeyAt(playerIndex);
        // An index outside the list yields no key, so nothing starts.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // 校验播放条件
        if (!canStartPlay(context, key)) {
            return;
        }
        // Because && binds tighter than ||, the start happens when RpkLoadTask.canAlwaysPlay() is
        // true, or when the connection is metered and RpkLoadTask.isPlayRestricted() is false.
        if (RpkLoadTask.canAlwaysPlay() || NetworkUtil.isMeteredConnection(SdkContext.getInstance().getContext())
                && !RpkLoadTask.isPlayRestricted()) {
            VideoEntireController.Companion.getInstance().start(key);
            currentVideoKey = key;
            currentPlayer = findPlayerByKey(players, currentVideoKey);
            if (currentPlayer != null) {
                VideoUtil.reportAutoplay(videoInfoMap.get(currentVideoKey),
                        getScreenType(currentPlayer.getContext()));
            }
            // Once something has started, the skip past the finished pending video is no longer
            // needed.
            clearPendingKey();
        }
    }

    private boolean canStartPlay(Context context, String key) {
        // 关闭自动播放，或仅WiFi下自动播放但当前不是WiFi网络
        if (autoPlayMode == 2
                || (autoPlayMode == 1
                        && (!NetworkUtil.isWifiConnected(context)
                                || NetworkUtil.isMeteredWifi(context)))) {
            String recordKey = playRecord.getUrl();
            if (TextUtils.isEmpty(recordKey)) {
                return false;
            }
            // 只自动播放手动播放的那个视频
            if (recordKey.equals(key)) {
                playRecord.setUrl(null);
                playRecord.setState(0);
                return true;
            } else {
                // 如果手动播放的不是当前视频需要将播放记录清除
                playRecord.setUrl(null);
                playRecord.setState(0);
                return false;
            }
        }
        return true;
    }

    public String getVideoKeyAt(int index) {
        // Returns null for a negative or too large index and for a null entry.
        if (index < players.size() && index >= 0) {
            if (players.get(index) != null) {
                return players.get(index).getVideoKey();
            }
            return null;
        }
        return null;
    }

    public void playNext() {
        if (players == null) {
            return;
        }
        // 自动关闭播放 播放结束不自动播放
        if (autoPlayMode == 2) {
            return;
        }
        // 当前设定的是wifi播放，但是当前获取的网络类型不是wifi网络或者按流量计费
        Context context = SdkContext.getInstance().getContext();
        if (autoPlayMode == 1 && (!NetworkUtil.isWifiConnected(context)
                || NetworkUtil.isMeteredWifi(context))) {
            return;
        }
        // 低电量不自动播放
        if (VideoUtil.getBatteryPercent() <= 30) {
            return;
        }
        // 更新当前位置
        playerIndex += 1;
        String key = getVideoKeyAt(playerIndex);
        // 播放器播放结束
        if (key == null) {
            releaseCurrentPlayer();
            return;
        }
        // The player is started by key before the manager's fields point at it.
        VideoEntireController.Companion.getInstance().start(key);
        currentVideoKey = key;
        currentPlayer = findPlayerByKey(players, currentVideoKey);
        clearPendingKey();
        if (currentPlayer != null) {
            VideoUtil.reportAutoplay(videoInfoMap.get(currentVideoKey),
                    getScreenType(currentPlayer.getContext()));
        }
    }

    public boolean isCurrentPlayingIn(ArrayList<WiseVideoView> realVideoPlayers) {
        // Can also restore currentPlayer from the list as a side effect of the visibility check.
        return isCurrentPlayerVisible(realVideoPlayers) && isPlaying();
    }

    /**
     * 查找/收集视图树中满足tag的View
     */
    private void collectViewsByTag(ViewGroup group, ArrayList<View> viewList, String tag) {
        // Depth-first, parent before children; a matching ViewGroup is still searched, so nested
        // matches are added as well. Null group or list, or an empty tag, adds nothing.
        if (group == null || viewList == null || TextUtils.isEmpty(tag)) {
            return;
        }
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (tag.equals(group.getChildAt(i).getTag())) {
                viewList.add(group.getChildAt(i));
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                ViewGroup childViewGroup = (ViewGroup) group.getChildAt(i);
                collectViewsByTag(childViewGroup, viewList, tag);
            }
        }
    }

    /**
     * Posts onGroupChanged after REFRESH_DELAY_MS on a Handler tied to the calling thread's
     * Looper; the fields are replaced on each call, and cancelDelayedRefresh removes the posted
     * task.
     */
    public void scheduleRefresh(ViewGroup group) {
        refreshTask = new RefreshTask(group);
        handler = new Handler();
        handler.postDelayed(refreshTask, REFRESH_DELAY_MS);
    }

    private class RefreshTask implements Runnable {
        /**
         * Holds the group strongly until the task runs or is removed.
         */
        private ViewGroup group;

        public RefreshTask(ViewGroup group) {
            this.group = group;
        }

        @Override
        public void run() {
            onGroupChanged(group);
        }
    }
}
