/*
 * Runs background playback. It wires itself to PlayerController as the player callback, starts
 * ForegroundEnablingService on Android O and later, and listens for network changes. A "control"
 * start command pauses audio that is playing, resumes a player paused in status 5, shows the
 * album-completed message, or asks CarReportSender for a play URL; the JSON reply sets
 * PlayerController's url and offset and starts playback. Player callbacks start or stop a
 * 10-second timer that reports the playback position, and each callback also reports once itself.
 * State is shared through the PlayerController and PlaybackDataManager singletons, the static
 * instance, and PreferenceStore "breakresume" entries keyed contentId$$albumId, which mark an
 * album as finished.
 */
package com.huawei.carkit.soundresume.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.huawei.carkit.ability.CarReportCallback;
import com.huawei.carkit.ability.request.CarReportSender;
import com.huawei.carkit.baselibrary.app.AppContext;
import com.huawei.carkit.baselibrary.log.Logger2;
import com.huawei.carkit.baselibrary.util.NetworkMonitor;
import com.huawei.carkit.baselibrary.util.PreferenceStore;
import com.huawei.carkit.baselibrary.util.StringUtils;
import com.huawei.carkit.baselibrary.util.ToastUtils;
import com.huawei.carkit.soundresume.R;
import com.huawei.carkit.soundresume.player.PlaybackDataManager;
import com.huawei.carkit.soundresume.player.PlayerController;
import com.huawei.carkit.soundresume.util.EventReporter;
import com.huawei.carkit.soundresume.util.MessageNotifier;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicService extends Service implements PlayerController.PlayerCallback{
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, so
     * timer runs happen on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Each run reports and then reposts itself 10 s later. Only removeCallbacks in
     * stopPositionTimer ends the loop.
     */
    private Runnable positionTimer = new Runnable() {
        @Override
        public void run() {
            reportPlayBackStatus();
            handler.postDelayed(this, 10 * 1000);
        }
    };
    private NetworkStateListener networkListener;
    /**
     * Set in onCreate. ForegroundEnablingService reads it, and so does the static network
     * listener, which uses it as the toast context.
     */
    static MusicService instance;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 获取音乐播放链接类
     */
    private class PlayInfoCallback implements CarReportCallback {
        /**
         * startTime feeds the cost field of the 1005 report. resumeType is passed to
         * handlePlayInfoResponse to choose how the reply is applied.
         */
        private long startTime;
        private int resumeType;

        PlayInfoCallback(long startTime, int resumeType) {
            this.startTime = startTime;
            this.resumeType = resumeType;
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            reportTraceStatus(errorCode, errorMessage, startTime, "1005");
            Logger2.error("MusicService --> getMusicPlayInfo errorCode:" + errorCode + " , errorMessage:" + errorMessage);
            // A 404 is handled as the end of the album: the contentId$$albumId entry is stored as
            // true, so the next control command shows the completed message instead of requesting
            // again.
            if (errorCode == 404) {
                PlayerController.getInstance().setStatus(0);
                PreferenceStore.put("breakresume", PlaybackDataManager.getInstance().getContentId()
                        + "$$" + PlaybackDataManager.getInstance().getAlbumId(), true, false);
                MessageNotifier.show(getApplicationContext(), getResources().getString(R.string.album_play_completed));
            } else {
                PlayerController.getInstance().setStatus(9);
                ToastUtils.show(getResources().getString(R.string.error_try_again));
            }
            // Both branches end the same way: refresh the state, stop the timer and stop the
            // player.
            PlaybackDataManager.getInstance().updatePlayState();
            stopPositionTimer();
            PlayerController.getInstance().stop();
        }

        @Override
        public void onSuccess(String text) {
            // Success event 1005 carries result "0". Failures go through reportTraceStatus with
            // result "1".
            HashMap<String, String> reportParams = new HashMap<>();
            reportParams.put("traceId", PlayerController.getInstance().getTraceId());
            reportParams.put("cost", String.valueOf(System.currentTimeMillis() - startTime));
            reportParams.put("result", "0");
            reportParams.put("albumId", PlaybackDataManager.getInstance().getAlbumId());
            reportParams.put("contentId", PlaybackDataManager.getInstance().getContentId());
            EventReporter.report("1005", reportParams);
            handlePlayInfoResponse(resumeType, text);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so ForegroundEnablingService, started just below, finds a non-null instance.
        setInstance(this);

        Logger2.info("MusicService --> music service onCreate called");
        // Only IllegalArgumentException is caught and logged, and setup continues either way.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startService(new Intent(this, ForegroundEnablingService.class));
            }
        } catch (IllegalArgumentException e) {
            Logger2.warn("MusicService --> ", e.getMessage());
        }

        // The controller gets this service as both context and callback, so onPlay, onPause,
        // onError, onStop and onCompletion below are driven by the player.
        PlayerController.getInstance().init(this);
        PlayerController.getInstance().setCallback((PlayerController.PlayerCallback) this);

        // One listener per service object. onDestroy unregisters this same object.
        if (networkListener == null) {
            networkListener = new NetworkStateListener();
        }
        NetworkMonitor.getInstance().register(networkListener);
    }

    @Override
    public void onDestroy() {
        Logger2.info("MusicService --> music service onDestroy");
        stopPositionTimer();
        PlayerController.getInstance().release();
        NetworkMonitor.getInstance().unregister(networkListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no intent there is no command to read, and START_NOT_STICKY asks the system not to
        // recreate the service for it.
        if (intent == null) {
            Logger2.warn("MusicService --> service intent is null");
            return START_NOT_STICKY;
        } else {
            // 更新traceId
            PlayerController.getInstance().setTraceId(StringUtils.generateId());

            // A fresh trace id has just been set, so every 1005 or 1006 event caused by this
            // command shares it. "connected" only refreshes the state. "control" returns
            // handleControlCommand's result. Any other non-empty type falls through to
            // START_STICKY.
            String commandType = new SafeIntent(intent).getStringExtra("type");

            if (StringUtils.isEmpty(commandType)) {
                Logger2.info("MusicService --> ", "command type is null");
                return START_STICKY;
            }

            switch (commandType) {
                case "connected":
                    PlaybackDataManager.getInstance().updatePlayState();
                    break;

                case "control":
                    return handleControlCommand();

                default:
                    break;
            }
            return START_STICKY;
        }
    }

    /**
     * 网络监听回调接口类
     */
    private static class NetworkStateListener implements NetworkMonitor.NetworkListener {
        /**
         * There are three cases. With no player, nothing happens. When the network comes back and
         * the stored isNetworkError flag is true, the status is reported. When the network is lost
         * while playing, the flag is stored, playback pauses and a toast is shown. This listener
         * does not reset the flag.
         */
        @Override
        public void onAvailable(boolean available) {
            Logger2.info("MusicService --> onAvailable: " + available);
            if (PlayerController.getInstance().isPlayerNull()) {
                Logger2.warn("MusicService --> media player is null");
            } else if (available && (Boolean) PreferenceStore.get("breakresume", "isNetworkError", 2)) {
                Logger2.info("MusicService --> report network error status");
                reportPlayBackStatus();
            } else if (!available && PlayerController.getInstance().isPlaying()) {
                Logger2.info("MusicService --> network error execute pause");
                PreferenceStore.put("breakresume", "isNetworkError", true);
                PlayerController.getInstance().pause();
                // The class is static, so the service's static instance supplies the context for
                // the toast.
                ToastUtils.show(getInstance(), R.string.net_error_try_again, 0);
                PlaybackDataManager.getInstance().updatePlayState();
            }
        }
    }

    /**
     * 处理控制命令
     */
    private int handleControlCommand() {
        // The order matters. Audio that is playing is always handled first. Without a network,
        // nothing is started and START_NOT_STICKY is returned. Otherwise the player resumes, shows
        // completion, or requests a URL.
        if (PlayerController.getInstance().isPlaying()) {
            togglePlayback();
        } else if (!NetworkMonitor.getInstance().isAvailable()) {
            ToastUtils.show(this, R.string.net_error_try_again, 0);
            PlaybackDataManager.getInstance().updatePlayState();
            return START_NOT_STICKY;
        } else {
            // Status 5 is what onPause sets, so a paused player resumes in place. The current
            // position becomes the offset first, so the next report's duration counts from the
            // resume point.
            if (!PlayerController.getInstance().isPlaying() && 5 == PlayerController.getInstance().getStatus()) {
                Logger2.info("mediaplayer resume play");
                PlayerController.getInstance().setOffsetTime(toNumberString(PlayerController.getInstance().getCurrentPosition()));
                PlayerController.getInstance().resume();
            } else if ((boolean) PreferenceStore.get("breakresume", PlaybackDataManager.getInstance().getContentId()
                    + "$$" + PlaybackDataManager.getInstance().getAlbumId(), 2, false)) {
                PlayerController.getInstance().setStatus(0);
                PlaybackDataManager.getInstance().updatePlayState();
                MessageNotifier.show(getApplicationContext(), AppContext.getInstance().getContext().getResources().getString(R.string.album_play_completed));
            } else {
                // Request type 0 keeps the current metadata and uses the reply's offsetTime when
                // one is present.
                requestMusicPlayInfo(0);
            }
        }
        return START_STICKY;
    }

    /**
     * 暂停播放
     */
    private void togglePlayback() {
        // Reached only while audio is playing. If isPlaying turns false by the time it is checked,
        // onPause is called directly so the timer, status and report still update.
        if (PlayerController.getInstance().isPlayerNull()) {
            Logger2.warn("MusicService --> pause player is null ");
        } else {
            if (PlayerController.getInstance().isPlaying()) {
                PlayerController.getInstance().pause();
            } else {
                onPause();
            }
        }
    }

    @Override
    public void onPlay() {
        Logger2.info("playCallBack called");
        // The timer's first tick comes 10 s later, so an immediate report is also sent here.
        startPositionTimer();
        PlaybackDataManager.getInstance().updatePlayState();

        reportPlayBackStatus();
    }

    @Override
    public void onPause() {
        Logger2.info("pauseCallBack called");
        stopPositionTimer();
        // This status is the one handleControlCommand checks before resuming in place.
        PlayerController.getInstance().setStatus(5);

        PlaybackDataManager.getInstance().updatePlayState();

        reportPlayBackStatus();
    }

    @Override
    public void onError() {
        Logger2.info("errorCallBack called");
        stopPositionTimer();
        PlaybackDataManager.getInstance().updatePlayState();
        // Building the report can throw NumberFormatException from toNumberString or
        // Double.valueOf. Only this callback catches it; the timer and the other callbacks let it
        // propagate.
        try {
            reportPlayBackStatus();
        } catch (NumberFormatException e) {
            Logger2.exception(e);
        }
    }

    @Override
    public void onStop() {
        stopPositionTimer();
        // Stopping the service leads to onDestroy, which releases the player and unregisters the
        // network listener.
        stopSelf();
    }

    @Override
    public void onCompletion() {
        Logger2.info("completionCallBack called --> next");
        stopPositionTimer();
        reportPlayBackStatus();
        // 没有下一曲时停止播放
        if (!PlaybackDataManager.getInstance().hasNext()) {
            PlayerController.getInstance().setStatus(0);
            PreferenceStore.put("breakresume", PlaybackDataManager.getInstance().getContentId()
                    + "$$" + PlaybackDataManager.getInstance().getAlbumId(), true, false);
            PlaybackDataManager.getInstance().updatePlayState();
            MessageNotifier.show(getApplicationContext(), getResources().getString(R.string.album_play_completed));
            PlayerController.getInstance().stop();
            PlaybackDataManager.getInstance().updatePlayState();
            return;
        }
        // Request type 1 makes handlePlayInfoResponse take the new track's metadata from the reply
        // and start at offset "0".
        requestMusicPlayInfo(1);
    }

    /**
     * 解析请求播放链接响应或播放下一首响应
     *
     * @param requestType 请求类型
     * @param response    网络请求返回结果
     */
    private void handlePlayInfoResponse(int requestType, String response) {
        try {
            // This is the default offset for next-track replies and for replies whose offsetTime
            // is empty.
            String offsetTime = "0";
            JSONObject jsonObject = new JSONObject(response);
            // optString returns "" for a missing key, so absent fields clear the stored values
            // rather than keeping the old ones.
            if (requestType == 1) {
                PlaybackDataManager.getInstance().setAlbumId(jsonObject.optString("albumId"));
                PlaybackDataManager.getInstance().setAlbumName(jsonObject.optString("albumName"));
                PlaybackDataManager.getInstance().setContentId(jsonObject.optString("contentId"));
                PlaybackDataManager.getInstance().setContentName(jsonObject.optString("contentName"));
                PlaybackDataManager.getInstance().setChapter(jsonObject.optString("chapter"));
                PlaybackDataManager.getInstance().setPictureUrl(jsonObject.optString("pictureUrl"));
                PlaybackDataManager.getInstance().setTimeLength(jsonObject.optString("timeLength"));
                PlaybackDataManager.getInstance().setSongNum(jsonObject.optString("songNum"));
            }
            // Error values "1", "2" and "10" stop the player, with status 10, 0 and 0
            // respectively, and show a message. Any other value, including a missing field read as
            // "", leads to playback.
            String errorCode = jsonObject.optString("error");
            if ("1".equals(errorCode)) {
                PlayerController.getInstance().setStatus(10);
                PlaybackDataManager.getInstance().updatePlayState();
                MessageNotifier.show(getApplicationContext(), getResources().getString(R.string.content_not_buy));
                PlayerController.getInstance().stop();
            } else if ("2".equals(errorCode)) {
                PlayerController.getInstance().setStatus(0);
                ToastUtils.show(getResources().getString(R.string.chapter_temporarily_unavailable));
                PlaybackDataManager.getInstance().updatePlayState();
                PlayerController.getInstance().stop();
            } else if ("10".equals(errorCode)) {
                PlayerController.getInstance().setStatus(0);
                ToastUtils.show(getResources().getString(R.string.error_try_again));
                PlaybackDataManager.getInstance().updatePlayState();
                PlayerController.getInstance().stop();
            } else {
                // For example, a type 0 reply with offsetTime "125.5" starts at "125.5", while a
                // type 1 reply, or one with an empty offsetTime, starts at "0".
                if (StringUtils.isEmpty(jsonObject.optString("offsetTime")) || requestType == 1) {
                    PlayerController.getInstance().setOffsetTime(offsetTime);
                } else {
                    PlayerController.getInstance().setOffsetTime(jsonObject.optString("offsetTime"));
                }
                String playerUrl = jsonObject.optString("url");
                PlayerController.getInstance().setUrl(playerUrl);
                PlayerController.getInstance().startPlay();
                PlaybackDataManager.getInstance().updatePlayState();
            }
        } catch (JSONException e) {
            Logger2.exception(e);
        }
    }

    /**
     * The running flag lives in PlayerController. This guard keeps a second start from posting a
     * parallel loop that would double the report rate.
     */
    public void startPositionTimer() {
        if (!PlayerController.getInstance().isTimerRunning()) {
            PlayerController.getInstance().setTimerRunning(true);
            handler.postDelayed(positionTimer, 10 * 1000);
        }
    }

    /**
     * removeCallbacks drops the pending run, so no report follows once the timer has stopped.
     */
    public void stopPositionTimer() {
        if (PlayerController.getInstance().isTimerRunning()) {
            PlayerController.getInstance().setTimerRunning(false);
            handler.removeCallbacks(positionTimer);
        }
    }

    private static void setInstance(MusicService service) {
        MusicService.instance = service;
    }

    public static MusicService getInstance() {
        return instance;
    }

    /**
     * 调用车机接口，请求播放链接
     */
    private void requestMusicPlayInfo(int requestType) {
        Logger2.info("getResumeRecordAndUrl called");
        // The status and the shown state change to 1 before the asynchronous call. The callback
        // then sets the final status.
        PlayerController.getInstance().setStatus(1);
        PlaybackDataManager.getInstance().updatePlayState();
        long startTime = System.currentTimeMillis();
        CarReportSender.getInstance().getMusicPlayInfo(PlaybackDataManager.getInstance().getContentId(), PlaybackDataManager.getInstance().getAlbumId(),
                requestType, true, buildPlayInfoJson(), new PlayInfoCallback(startTime, requestType));
    }

    /**
     * For example, null or "" gives "0", an Integer 12345 gives "12345.0", and a non-numeric
     * string throws NumberFormatException.
     */
    private static String toNumberString(Object value) {
        if (value == null || value instanceof String && StringUtils.isEmpty((String) value)) {
            return "0";
        }
        return String.valueOf(Double.parseDouble(String.valueOf(value)));
    }

    /**
     * 构建请求播放链接的json消息体
     *
     * @return json字符串，失败时为空字符串
     */
    private String buildPlayInfoJson() {
        // clientInfo is parsed as JSON text. If parsing fails, the JSONException path returns "".
        JSONObject jsonObject = new JSONObject();
        String result = "";
        try {
            jsonObject.put("chapter", PlaybackDataManager.getInstance().getChapter());
            jsonObject.put("clientInfo", new JSONObject(PlaybackDataManager.getInstance().getClientInfo()));
            result = jsonObject.toString();
        } catch (JSONException e) {
            Logger2.exception(e);
        }
        return result;
    }

    /**
     * 构建上报播放状态json消息体
     *
     * @return json字符串，失败时为空字符串
     */
    private static String buildOffsetReportJson() {
        JSONObject jsonObject = new JSONObject();
        String result = "";
        try {
            // The offset to report is chosen as follows: status 4 while playing uses the live
            // position, status 8 uses the last recorded position, and anything else repeats the
            // stored offsetTime.
            if (4 == PlayerController.getInstance().getStatus()
                    && PlayerController.getInstance().isPlaying()) {
                PlayerController.getInstance().setUpdateOffsetTime(toNumberString(PlayerController.getInstance().getCurrentPosition()));
            } else if (8 == PlayerController.getInstance().getStatus()) {
                PlayerController.getInstance().setUpdateOffsetTime(toNumberString(PlayerController.getInstance().getLastPosition()));
            } else {
                PlayerController.getInstance().setUpdateOffsetTime(PlayerController.getInstance().getOffsetTime());
            }
            // This is a 14-digit timestamp in the device's default time zone and locale.
            String currentTime = new SimpleDateFormat("yyyyMMddHHmmss",
                    Locale.getDefault()).format(new Date());
            jsonObject.put("offsetTime", PlayerController.getInstance().getUpdateOffsetTime());
            jsonObject.put("lastPlayTime", currentTime);
            jsonObject.put("contentName", PlaybackDataManager.getInstance().getContentName());

            // While playing, duration is the reported offset minus the last acknowledged offset,
            // rounded half-up to 3 decimals. For example, "130.0" minus "120.25" gives "9.75". A
            // negative value, or an empty contentId or albumId, gives 0.
            if (!PlayerController.getInstance().isPlaying()) {
                jsonObject.put("duration", "0");
            } else {
                String currentTimeStr = PlayerController.getInstance().getUpdateOffsetTime();
                String lastTimeStr = PlayerController.getInstance().getOffsetTime();
                Logger2.info("updateOffsetTime==>" + currentTimeStr + "  offsetTime==>" + lastTimeStr);
                double durationExact = 0;
                if (!StringUtils.isEmpty(currentTimeStr) && !StringUtils.isEmpty(lastTimeStr)) {
                    durationExact = Double.valueOf(currentTimeStr) - Double.valueOf(lastTimeStr);
                }
                final int scaleExact = 3;
                double duration = new BigDecimal(durationExact).setScale(scaleExact, BigDecimal.ROUND_HALF_UP).doubleValue();

                duration = duration < 0 || StringUtils.isEmpty(PlaybackDataManager.getInstance().getContentId()) ||
                        StringUtils.isEmpty(PlaybackDataManager.getInstance().getAlbumId()) ? 0 : duration;
                jsonObject.put("duration", String.valueOf(duration));
            }

            jsonObject.put("clientInfo", new JSONObject(PlaybackDataManager.getInstance().getClientInfo()));
            result = jsonObject.toString();
        } catch (JSONException e) {
            Logger2.exception(e);
        }
        return result;
    }

    /**
     * 上报播放状态
     */
    private static void reportPlayBackStatus() {
        // 上报播放状态
        long startTime = System.currentTimeMillis();
        String jsonString = buildOffsetReportJson();
        CarReportSender.getInstance().reportPlayBackStatus(PlaybackDataManager.getInstance().getContentId(), PlaybackDataManager.getInstance().getAlbumId(), jsonString,
                new CarReportCallback() {
                    @Override
                    public void onSuccess(String text) {
                        // On success the acknowledged offset moves up to the one just reported, so
                        // the next duration covers only the time since this report.
                        PlayerController.getInstance().setOffsetTime(PlayerController.getInstance().getUpdateOffsetTime());
                        HashMap<String, String> reportParams = new HashMap<>();
                        reportParams.put("traceId", PlayerController.getInstance().getTraceId());
                        reportParams.put("cost", String.valueOf(System.currentTimeMillis() - startTime));
                        reportParams.put("result", "0");
                        reportParams.put("albumId", PlaybackDataManager.getInstance().getAlbumId());
                        reportParams.put("contentId", PlaybackDataManager.getInstance().getContentId());
                        EventReporter.report("1006", reportParams);
                        Logger2.info("MusicService --> reportPlayBackStatus "
                                + text + " " + PlayerController.getInstance().getStatus() + "  success");
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        // On failure the offset is not advanced, so the next report's duration
                        // also includes this interval.
                        reportTraceStatus(errorCode, errorMessage, startTime, "1006");
                        Logger2.error("MusicService --> reportPlayBackStatus errorCode:"
                                + errorCode + " ," + "errorMessage:" + errorMessage);
                    }
                });
    }

    /**
     * 上报失败请求的traceId、耗时和错误信息
     */
    private static void reportTraceStatus(int errorCode, String errorMessage, long startTime, String reportEvent) {
        // Shared by failed 1005 and 1006 requests. result is "1", and the code and message are
        // added to the usual trace fields.
        HashMap<String, String> reportParams = new HashMap<>();
        reportParams.put("traceId", PlayerController.getInstance().getTraceId());
        reportParams.put("cost", String.valueOf(System.currentTimeMillis() - startTime));
        reportParams.put("result", "1");
        reportParams.put("code", String.valueOf(errorCode));
        reportParams.put("message", errorMessage);
        reportParams.put("albumId", PlaybackDataManager.getInstance().getAlbumId());
        reportParams.put("contentId", PlaybackDataManager.getInstance().getContentId());
        EventReporter.report(reportEvent, reportParams);
    }
}
