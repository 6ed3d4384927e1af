/*
 * Process-wide singleton that coordinates audio playback. It holds the current AudioBean and an
 * ordered play list, starts and binds a foreground service to obtain the AudioExoPlayer, and
 * relays player events through a weakly referencing callback to its registered listeners.
 * playAudio records the bean first; when no player is bound yet, binding ends in
 * onServiceConnected, which attaches the callback and replays currentAudio. A finished or failed
 * track goes through onTrackFinished, which either advances to the next list entry or stops and
 * releases the wake lock and power resource. Play lists are fetched from the server per group id
 * and cached in the static playLists, with per-group loading and completed flags guarding repeat
 * fetches.
 */
package com.huawei.appmarket.support.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import androidx.core.content.ContextCompat;

import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.foundation.ui.framework.activity.BaseActivity;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.network.util.NetworkUtil;
import com.huawei.appmarket.support.audio.notification.AudioNotificationHelper;

import app.analytics.AnalyticUtils;
import app.gamecenter.GameCenterTaskTracker;
import app.common.util.AppSettingUtil;
import v1.common.base.support.util.StayTimeParams;
import com.huawei.fastapp.ToastUtils;
import com.huawei.fastapp.CardVideoManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频播放器管理类<br/>
 * 单例
 *
 */
public class AudioPlayerManager {

    /**
     * 申请播放资源时在音频时长外追加的时长(1min)
     */
    private static final long PLAY_TIMEOUT_MS = 60000;

    /**
     * 初始化容器容量
     */
    private static final int INIT_SIZE = 3;

    /**
     * 服务连接
     */
    private static class PlayServiceConnection implements ServiceConnection {

        /**
         * 弱引用
         */
        private WeakReference<AudioPlayerManager> playerManagerRef;

        /**
         * 构造函数
         *
         * @param playerManager 播放器管理类
         */
        public PlayServiceConnection(AudioPlayerManager playerManager) {
            // The manager is held weakly; once it has been collected, every callback on this
            // connection returns without acting.
            playerManagerRef = new WeakReference<>(playerManager);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            HiAppLogger.error(TAG, "onServiceConnected");
            AudioPlayerManager audioPlayerManager = playerManagerRef.get();
            if (audioPlayerManager == null) {
                return;
            }
            try {
                // The cast only succeeds when the binder is the service's own ServiceBinder.
                // Otherwise the ClassCastException is logged and player stays null.
                AudioPlayService.ServiceBinder myBinder = (AudioPlayService.ServiceBinder) service;
                audioPlayerManager.player = myBinder.getService();
                if (audioPlayerManager.player != null) {
                    audioPlayerManager.player.setListener(audioPlayerManager.playerCallback);
                    // playAudio returned right after starting the bind, so the recorded bean is
                    // replayed here. Now that player is set, it takes the direct-play branch. If
                    // close() cleared currentAudio in the meantime, playAudio(null) just leaves it
                    // null.
                    audioPlayerManager.playAudio(audioPlayerManager.currentAudio);
                }
            } catch (ClassCastException e) {
                HiAppLogger.warn2(TAG, "onServiceConnected error! " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            HiAppLogger.error(TAG, "ServiceDisconnected:" + name);
            AudioPlayerManager audioPlayerManager = playerManagerRef.get();
            if (audioPlayerManager == null) {
                return;
            }
            // Clearing player makes the next playAudio call bind the service again instead of
            // using a dead instance.
            audioPlayerManager.player = null;
        }
    }

    /**
     * 弱引用的播放回调
     */
    private static class PlayerCallback implements AudioPlayerListener {

        /**
         * 音频播放器管理弱引用
         */
        private WeakReference<AudioPlayerManager> managerRef;

        /**
         * Every event below is fanned out to a copy of the listener list from getListeners(), so a
         * listener may add or remove listeners during the callback without a
         * ConcurrentModificationException.
         */
        public PlayerCallback(AudioPlayerManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void onAudioBeanChanged(AudioBean audioBean) {
            if (HiAppLogger.isEnabled()) {
                HiAppLogger.debug2(TAG, "onStartPlay");
            }
            AudioPlayerManager audioPlayerManager = managerRef.get();
            if (audioPlayerManager == null || audioBean == null) {
                return;
            }
            // The power resource is requested for the track length plus one minute. For example, a
            // bean with duration 180000 ms requests 240000 ms.
            long duration = PLAY_TIMEOUT_MS + audioBean.getDuration();
            AudioPowerKitManager.getInstance().requestResource(duration);
            // The wake lock is taken at each track start and given back on pause or on the end of
            // the list.
            audioPlayerManager.acquireWakeLock();
            for (AudioPlayerListener item : audioPlayerManager.getListeners()) {
                item.onAudioBeanChanged(audioBean);
            }
        }

        @Override
        public void onBufferingUpdate(int percent) {
            AudioPlayerManager audioPlayerManager = managerRef.get();
            if (audioPlayerManager == null) {
                return;
            }
            for (AudioPlayerListener item : audioPlayerManager.getListeners()) {
                item.onBufferingUpdate(percent);
            }
        }

        @Override
        public void onComplete() {
            if (HiAppLogger.isEnabled()) {
                HiAppLogger.debug2(TAG, "onComplete");
            }
            AudioPlayerManager audioPlayerManager = managerRef.get();
            if (audioPlayerManager == null) {
                return;
            }
            for (AudioPlayerListener item : audioPlayerManager.getListeners()) {
                item.onComplete();
            }
            // Listeners see the completion of the old track before onTrackFinished may start the
            // next one and trigger its onAudioBeanChanged.
            audioPlayerManager.onTrackFinished();
        }

        @Override
        public void onPause() {
            if (HiAppLogger.isEnabled()) {
                HiAppLogger.debug2(TAG, "onPause");
            }
            AudioPlayerManager audioPlayerManager = managerRef.get();
            if (audioPlayerManager == null) {
                return;
            }
            for (AudioPlayerListener item : audioPlayerManager.getListeners()) {
                item.onPause();
            }
            // Pausing gives back both the wake lock and the power resource. The next
            // onAudioBeanChanged takes them again.
            audioPlayerManager.releaseWakeLock();
            // 暂停后，释放播放资源
            AudioPowerKitManager.getInstance().releaseResource();
        }

        @Override
        public void onPrepared(int duration) {
            if (HiAppLogger.isEnabled()) {
                HiAppLogger.debug2(TAG, "onPrepared");
            }
            AudioPlayerManager audioPlayerManager = managerRef.get();
            if (audioPlayerManager == null) {
                return;
            }
            for (AudioPlayerListener item : audioPlayerManager.getListeners()) {
                item.onPrepared(duration);
            }
        }

        @Override
        public void onProgress(int position, int duration) {
            AudioPlayerManager audioPlayerManager = managerRef.get();
            if (audioPlayerManager == null) {
                return;
            }
            for (AudioPlayerListener item : audioPlayerManager.getListeners()) {
                item.onProgress(position, duration);
            }
        }

        @Override
        public void onError(int what, String message) {
            if (HiAppLogger.isEnabled()) {
                HiAppLogger.debug2(TAG, "onError");
            }
            AudioPlayerManager audioPlayerManager = managerRef.get();
            if (audioPlayerManager == null) {
                return;
            }
            for (AudioPlayerListener item : audioPlayerManager.getListeners()) {
                item.onError(what, message);
            }
            // An error is handled like a finished track: playback moves on to the next entry if
            // there is one, otherwise it stops.
            audioPlayerManager.onTrackFinished();
        }
    }

    private static class PlayListCallback implements IServerCallBack {

        /**
         * The bean the list was requested for. It is compared with the current bean when the
         * response arrives.
         */
        private AudioBean targetAudioBean;

        public PlayListCallback(AudioBean audioBean) {
            this.targetAudioBean = audioBean;
        }

        @Override
        public void notifyResult(RequestBean requestBean, ResponseBean responseBean) {
            // Any response that is not a play-list response is ignored, so nothing in the list
            // changes.
            if (!(responseBean instanceof AudioPlayListResponse)) {
                return;
            }
            AudioBean currentAudioBean = AudioPlayerManager.getInstance().getCurrentAudio();
            if (currentAudioBean == null || currentAudioBean.getPackageName() == null) {
                return;
            }
            // If the user switched to audio from another package or group while the request was in
            // flight, the stale response is discarded.
            if (!currentAudioBean.getPackageName().equals(targetAudioBean.getPackageName()) ||
                    currentAudioBean.getGroupId() != targetAudioBean.getGroupId()) {
                return;
            }
            AudioPlayListResponse response = (AudioPlayListResponse) responseBean;
            // The list is only applied when both the return code and the response code are 0.
            if (response.getRtnCode_() == 0 && response.getResponseCode() == 0) {
                List<AudioBean> audioBeans = AudioPlayListResponse.toAudioBeans(response, currentAudioBean);
                // The current bean is put at the head when the server list lacks it, so
                // indexOfAudio finds it. For example, current A with response [B, C] becomes [A,
                // B, C], and the next entry after A is B.
                if (!audioBeans.contains(currentAudioBean)) {
                    audioBeans.add(0, currentAudioBean);
                }
                AudioPlayerManager.getInstance().setPlayList(audioBeans);
            } else {
                HiAppLogger.info2(TAG, "getPlayList error,rtnCode: " +
                        responseBean.getRtnCode_() + ",responseCode: " + responseBean.getResponseCode());
            }
        }

        @Override
        public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {

        }
    }

    /**
     * TAG also serves as the wake-lock tag in acquireWakeLock.
     */
    private static final String TAG = "AudioPlayerManager";

    /**
     * 单例管理类
     */
    private static volatile AudioPlayerManager instance;

    /**
     * 音频管理类
     */
    private AudioManager audioManager;

    /**
     * 当前播放音频信息，未播放时为空
     */
    private AudioBean currentAudio;

    /**
     * 音频播放器<br/>
     * 通过PlayService绑定动态初始化
     */
    private AudioExoPlayer player;

    /**
     * 音频播放器回调
     */
    private AudioPlayerListener playerCallback;

    /**
     * 音频播放器监听列表
     */
    private List<AudioPlayerListener> listeners;

    /**
     * 当前播放列表
     */
    private List<AudioBean> playList;

    /**
     * 播放类型与播放列表键值对
     */
    private static SparseArray<List<AudioBean>> playLists = new SparseArray<>(INIT_SIZE);

    /**
     * 主页面控制器
     */
    private MainViewController viewController;

    /**
     * 播放时保持CPU运行的唤醒锁
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * AudioPlayService连接类<br/>
     * 关闭Service时必须解除绑定
     */
    private PlayServiceConnection serviceConnection = null;

    /**
     * 当前页面开始停留时间
     */
    private long pageStartTime = -1L;

    /**
     * 切换到计费网络时是否直接暂停播放，否则仅提示
     */
    private boolean autoPlay = true;

    /**
     * 加载中标记位
     */
    private SparseBooleanArray loadingFlags = new SparseBooleanArray(INIT_SIZE);

    /**
     * 播放列表已获取标记位
     */
    private SparseBooleanArray completedFlags = new SparseBooleanArray(INIT_SIZE);

    /**
     * audioManager stays null if SdkContext has no context when the singleton is first created;
     * getAudioManager then returns null.
     */
    private AudioPlayerManager() {
        viewController = new MainViewController();
        playList = new ArrayList<>();
        playerCallback = new PlayerCallback(this);
        listeners = new ArrayList<>();
        Context context = SdkContext.getInstance().getContext();
        if (context != null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * 单例模式
     *
     * @return 单例实例
     */
    public static AudioPlayerManager getInstance() {
        // Double-checked locking: the volatile instance plus the second null check inside the lock
        // make sure only one manager is ever constructed.
        if (instance == null) {
            synchronized (AudioPlayerManager.class) {
                if (instance == null) {
                    instance = new AudioPlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * 绑定后台播放Service
     *
     * @return 绑定结果
     */
    private boolean bindPlayService() {
        if (HiAppLogger.isEnabled()) {
            HiAppLogger.debug2(TAG, "bind to AudioPlayService");
        }
        // The connection object is reused across binds until releaseService sets it back to null.
        if (serviceConnection == null) {
            serviceConnection = new PlayServiceConnection(this);
        }
        Context context = SdkContext.getInstance().getContext();
        Intent playService = new Intent(context, AudioPlayService.class);
        try {
            // The service is started as a foreground service before binding so that it can run on
            // its own. An IllegalStateException from the start is only logged, and binding is
            // still attempted.
            ContextCompat.startForegroundService(context, playService);
        } catch (IllegalStateException e) {
            HiAppLogger.warn2(TAG, e.getMessage());
        }
        return context.bindService(playService, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 根据播放列表获取下一个音频对象
     *
     * @return 当前播放音频对象下一个对象
     */
    private AudioBean getNext() {
        int index = indexOfAudio(currentAudio);
        // Returns the entry after the current bean. For example, with three entries, index 1
        // yields entry 2, while index 2 (the last) or -1 (not found) yields null.
        if (index >= 0 && index < playList.size() - 1) {
            return playList.get(index + 1);
        }
        return null;
    }

    /**
     * 根据播放列表获取上一个音频对象
     *
     * @return 当前播放音频对象前一个对象
     */
    private AudioBean getPrevious() {
        int index = indexOfAudio(currentAudio);
        // Returns the entry before the current bean. Index 0 and -1 both yield null; index 2 of
        // three entries yields entry 1.
        if (index > 0 && index <= playList.size() - 1) {
            return playList.get(index - 1);
        }
        return null;
    }

    /**
     * 在音频播放列表查找对应段索引
     *
     * @param audioBean 音频对象
     * @return 音频段列表中的索引
     */
    private int indexOfAudio(AudioBean audioBean) {
        if (audioBean != null) {
            // Lookup relies on AudioBean.equals, so an equal but distinct bean still matches. A
            // null bean gives -1.
            return playList.indexOf(audioBean);
        }
        return -1;
    }

    /**
     * Interns beans per group in the static playLists. If an equal bean is already cached, that
     * instance is returned and the argument is discarded. Otherwise the argument is appended to
     * the group's list, which is created on first use, and returned. State such as the position
     * therefore lives on one shared instance per equal bean.
     */
    private AudioBean createOrCache(AudioBean audioBean) {
        int groupId = audioBean.getGroupId();
        List<AudioBean> list = playLists.get(groupId);
        if (list != null) {
            int index = list.indexOf(audioBean);
            if (index != -1) {
                return list.get(index);
            }
        } else {
            list = new ArrayList<>();
            playLists.put(groupId, list);
        }
        list.add(audioBean);
        return audioBean;
    }

    /**
     * 播放完成回调，播放列表未完成时播放下一段
     */
    private void onTrackFinished() {
        // At the end of the list, play time is reported with type 6, the page stay is reported,
        // the wake lock and power resource are released, and the notification is updated with the
        // finished bean. Otherwise playNext(1) advances without the metered-network toast.
        if (!hasNext()) {
            stopPlayer(6);
            reportPageStay();
            releaseWakeLock();
            // 播放完成，释放播放资源
            AudioPowerKitManager.getInstance().releaseResource();
            AudioNotificationHelper.getInstance().onBeanChanged(currentAudio);
        } else {
            // 播放列表未完成
            playNext(1);
        }
    }

    private void releaseService() {
        // Unbinding is only attempted when a connection exists, but the stop request is always
        // sent.
        if (serviceConnection != null) {
            SdkContext.getInstance().getContext().unbindService(serviceConnection);
        }
        Intent intent = new Intent(SdkContext.getInstance().getContext(), AudioPlayService.class);
        SdkContext.getInstance().getContext().stopService(intent);
        // Both fields are cleared so that the next playAudio call starts and binds the service
        // again.
        serviceConnection = null;
        player = null;
    }

    public AudioExoPlayer getPlayer() {
        return player;
    }

    /**
     * 播放上一段音频，停止当前音频，计费网络下弹出Toast提示用户
     *
     * @param playType 播放结束或进行播放类型，用于上报音视频播放时间
     */
    public void playPrevious(int playType) {
        if (HiAppLogger.isEnabled()) {
            HiAppLogger.debug2(TAG, "playPrev");
        }
        // Like playNext, the neighbour is interned so that the shared instance receives the list
        // entry's icon, a position reset to 0 and the play type. Play time of the old track is
        // reported before the switch. The metered-network toast is always shown here.
        AudioBean temp = getPrevious();
        if (temp != null) {
            AudioBean targetAudio = createOrCache(temp);
            targetAudio.setIcon(temp.getIcon());
            targetAudio.setPosition(0);
            targetAudio.setPlayTimes(playType);
            stopPlayer(playType);
            showMobileNetworkToast();
            playAudio(targetAudio);
        }
    }

    /**
     * 音频播放时持有唤醒锁
     */
    public void acquireWakeLock() {
        // The partial wake lock keeps the CPU running while the screen is off. It is created once
        // and reused.
        if (wakeLock == null) {
            Context context = SdkContext.getInstance().getContext();
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        }
        // The isHeld check keeps the lock's reference count at one, so the single release in
        // releaseWakeLock is enough to free it.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    /**
     * 是否存在下一段音频
     *
     * @return 是否已存在下一段音频
     */
    public boolean hasNext() {
        return getNext() != null;
    }

    /**
     * 是否存在前一段音频
     *
     * @return 是否已存在前一段音频
     */
    public boolean hasPrevious() {
        return getPrevious() != null;
    }

    /**
     * 切换到计费网络时是否直接暂停播放
     *
     * @return 是否自动处理
     */
    public boolean isAutoPlay() {
        return this.autoPlay;
    }

    /**
     * 判定当前音频是否处于播放状态
     *
     * @return 是否正在播放
     */
    public boolean isCurrentPlaying() {
        // The playing state is read from the current bean's isSingle flag; with no current bean
        // the result is false.
        return currentAudio != null && currentAudio.isSingle();
    }

    /**
     * 暂停当前播放音频
     */
    public void pausePlayer() {
        if (HiAppLogger.isEnabled()) {
            HiAppLogger.debug2(TAG, "pause");
        }
        if (player != null) {
            player.pause();
        }
    }

    /**
     * 释放音频播放持有的唤醒锁
     */
    public void releaseWakeLock() {
        if (wakeLock != null) {
            // Releasing a reference-counted wake lock that is not held throws a RuntimeException,
            // so the lock is only released while held.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    /**
     * 上报页面停留时间
     */
    public void reportPageStay() {
        // A stay is reported only when a start time is set and the current bean's loop flag is
        // false. For example, a start at 10000 and a current time of 25000 give a stay of 15000
        // ms. Resetting the start time to -1 means each stay is reported once.
        if (currentAudio != null && !currentAudio.isLoop() && pageStartTime != -1L) {
            long currentTime = System.currentTimeMillis();
            long stayTime = currentTime - pageStartTime;
            String groupId = String.valueOf(currentAudio.getGroupId());
            if (HiAppLogger.isEnabled()) {
                HiAppLogger.debug2(TAG, "page stay time:" + stayTime);
            }
            AnalyticUtils.cacheOrReportEvent("340103",
                    StayTimeParams.build(stayTime, currentAudio.getPackageName(), groupId));
            pageStartTime = -1;
        }
    }

    /**
     * 计费网络下显示提示
     */
    public void showMobileNetworkToast() {
        Context context = SdkContext.getInstance().getContext();
        // The toast is shown only on a metered connection; otherwise nothing happens.
        if (NetworkUtil.isMeteredConnection(context)) {
            String string = AppSettingUtil.getReplacedResString(
                    context, R.string.audio_play_mobile_network_and_hotspot_toast);
            ToastUtils.showToast(string);
        }
    }

    /**
     * 获取音频管理类
     *
     * @return 音频管理类实例
     */
    public AudioManager getAudioManager() {
        return audioManager;
    }

    /**
     * 获取当前播放音频
     *
     * @return 当前播放音频
     */
    public AudioBean getCurrentAudio() {
        return currentAudio;
    }

    /**
     * 开始播放音频对象<br/>
     * 无网络时提示并暂停当前播放；<br/>
     * 切换的音频与当前播放音频不同，则暂停后播放新的音频对象；<br/>
     * 播放对象不为空，若当前播放器为空(未绑定Service)时，则绑定播放Service，否则直接播放。
     *
     * @param audioBean 播放音频对象
     */
    public void playAudio(AudioBean audioBean) {
        if (HiAppLogger.isEnabled()) {
            HiAppLogger.debug2(TAG, "play audio");
        }
        Context context = SdkContext.getInstance().getContext();
        // Without a network, the user gets a toast and a playing track is paused. currentAudio is
        // left unchanged and nothing is bound.
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtils.makeText(context, R.string.no_available_network_prompt_toast, 0).show();
            if (isCurrentPlaying()) {
                pausePlayer();
            }
            return;
        }
        // 切换到不同音频时，先暂停正在播放的音频
        if (!isCurrent(audioBean) && player != null && currentAudio != null && currentAudio.isSingle()) {
            player.pauseInternal();
        }
        // The bean is recorded before any binding so that onServiceConnected can replay it.
        // Passing null clears the current audio and stops here.
        currentAudio = audioBean;
        if (currentAudio == null) {
            return;
        }
        if (player == null) {
            // On the first call, playback starts asynchronously in onServiceConnected, not here.
            bindPlayService();
        } else {
            // 播放音频前暂停视频播放
            CardVideoManager.getInstance().pauseCurrentPlayer();
            player.setAudioBean(currentAudio);
            player.play();
            // The callback is invoked directly, so each play call requests the power resource,
            // takes the wake lock and notifies the listeners.
            playerCallback.onAudioBeanChanged(audioBean);
        }
    }

    /**
     * 播放下一段音频，停止当前音频，非自动切换时在计费网络下提示用户，开始播放新音频<br/>
     * 若下一段音频为空不执行内部逻辑
     *
     * @param playType 播放结束或进行播放类型，用于上报音视频播放时间
     */
    public void playNext(int playType) {
        if (HiAppLogger.isEnabled()) {
            HiAppLogger.debug2(TAG, "playNext");
        }
        AudioBean temp = getNext();
        if (temp != null) {
            AudioBean targetAudio = createOrCache(temp);
            targetAudio.setIcon(temp.getIcon());
            targetAudio.setPosition(0);
            targetAudio.setPlayTimes(playType);
            stopPlayer(playType);
            // Type 1 is the value onTrackFinished passes, so automatic advancing stays silent
            // while manual skips warn on metered networks.
            if (playType != 1) {
                showMobileNetworkToast();
            }
            playAudio(targetAudio);
        }
    }

    /**
     * 传入的参数是否是当前音频
     *
     * @param audio 音频对象
     * @return 是否是当前的音频对象
     */
    public boolean isCurrent(AudioBean audio) {
        // A null argument always gives false because equals is called on the non-null current
        // bean.
        return currentAudio != null && currentAudio.equals(audio);
    }

    /**
     * 暂停播放传入的音频参数
     *
     * @param audio 音频参数对象
     */
    public void pauseAudio(AudioBean audio) {
        if (HiAppLogger.isEnabled()) {
            HiAppLogger.debug2(TAG, "pause audio");
        }
        if (isCurrent(audio)) {
            pausePlayer();
        }
    }

    /**
     * 清空播放列表，保留同类型的当前音频
     *
     * @param type 播放类型
     */
    public void clearPlayList(int type) {
        // Works on the static per-group cache, not on playList. The group's list is emptied,
        // except that a current bean of the same group is kept, and the completed flag is reset so
        // loadPlayList fetches again.
        List<AudioBean> audioBeanList = playLists.get(type);
        if (audioBeanList != null) {
            audioBeanList.clear();
            if (currentAudio != null && currentAudio.getGroupId() == type) {
                audioBeanList.add(currentAudio);
            }
        }
        completedFlags.put(type, false);
    }

    /**
     * 获取播放类型的加载标记
     *
     * @param type 播放类型
     * @return 加载标记
     */
    public boolean isLoading(int type) {
        return loadingFlags.get(type, false);
    }

    /**
     * 移除音频播放监听器<br/>
     * 传入不在列表中的监听，不进行移除
     *
     * @param listener 播放监听类实例
     */
    public void removeListener(AudioPlayerListener listener) {
        // Equality-based removal: a listener that is not registered is simply ignored.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * 按类型上报播放时间
     *
     * @param reportType 上报类型
     */
    public void stopPlayer(int reportType) {
        // Despite its name, this only reports play time under the given type; it does nothing
        // without a bound player.
        if (player != null) {
            player.reportPlayTime(reportType);
        }
    }

    /**
     * 切换到计费网络时是否直接暂停播放
     *
     * @param autoPlay 是否自动处理
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * 给定类型的音频是否正在播放
     *
     * @param type 页面音频类型
     * @return 是否播放该类型音频
     */
    public boolean isPlayingType(int type) {
        return currentAudio != null && currentAudio.getGroupId() == type && currentAudio.isSingle();
    }

    /**
     * 判定给定播放类型、包名是否是当前的音频
     *
     * @param type        音频类型
     * @param packageName 音频所属包名
     * @return true当前音频包名与类型和传入的一致，false否
     */
    public boolean isSameAudio(int type, String packageName) {
        // Matches package and group only. Unlike isPlaying, it ignores the bean's isSingle flag.
        return currentAudio != null && packageName != null
                && packageName.equals(currentAudio.getPackageName())
                && type == currentAudio.getGroupId();
    }

    /**
     * 关闭播放器
     */
    public void close() {
        if (HiAppLogger.isEnabled()) {
            HiAppLogger.debug2(TAG, "close");
        }
        // The order matters: reportPageStay needs currentAudio, so it runs before currentAudio is
        // cleared. The service is released first, so the player is null afterwards.
        releaseService();
        AudioNotificationHelper.getInstance().cancelNotification();
        reportPageStay();
        currentAudio = null;
    }

    /**
     * 开始时间获取
     *
     * @return 当前页面开始停留时间
     */
    public long getPageStartTime() {
        return this.pageStartTime;
    }

    /**
     * 更新播放器进度
     *
     * @param audio 新进度对象
     * @param progress 新进度
     * @param start 是否同步到播放器
     */
    public void updateProgress(AudioBean audio, int progress, boolean start) {
        if (audio == null) {
            return;
        }
        // The position is always stored on the bean. The player only seeks when start is true, the
        // bean is current and a player is bound.
        audio.setPosition(progress);
        if (start && isCurrent(audio) && player != null) {
            player.seekTo(progress);
        }
    }

    /**
     * 判定对应的播放类型、包名的音频是否正在播放
     *
     * @param type 播放类型
     * @param packageName 包名
     * @return 是否正在播放
     */
    public boolean isPlaying(int type, String packageName) {
        return (currentAudio != null && type == currentAudio.getGroupId() &&
                packageName != null && packageName.equals(currentAudio.getPackageName()) &&
                currentAudio.isSingle());
    }

    /**
     * 上报播放时间并暂停当前音频
     *
     * @param type 上报类型
     */
    public void stopAndPause(int type) {
        // Play time is reported first, while the player is still bound and in the playing state.
        stopPlayer(type);
        pausePlayer();
    }

    /**
     * A per-group flag; setting it does not start any loading by itself.
     */
    public void setLoading(int type, boolean loading) {
        this.loadingFlags.put(type, loading);
    }

    /**
     * 创建音频对象，已缓存时返回缓存中的对象
     */
    public AudioBean createAudio(String url, int groupId, String title, String packageName) {
        // The new bean is interned, so a later call with equal values returns the first cached
        // instance and keeps its position.
        AudioBean audioBean = new AudioBean();
        audioBean.setChannel(url);
        audioBean.setGroupId(groupId);
        audioBean.setTitle(title);
        audioBean.setPackageName(packageName);
        return createOrCache(audioBean);
    }

    public List<AudioPlayerListener> getListeners() {
        // Returns a copy so that callers iterating it are unaffected if listeners change
        // meanwhile.
        List<AudioPlayerListener> newList = new ArrayList<>();
        newList.addAll(listeners);
        return newList;
    }

    public void addListener(AudioPlayerListener listener) {
        // Adding the same listener twice has no effect; each listener is notified once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 拉取播放列表
     *
     * @param audioBean 携带请求参数的音频对象
     */
    public void loadPlayList(AudioBean audioBean) {
        if (audioBean == null) {
            return;
        }
        String packageName = null;
        // The package of the list's first entry identifies which package the loaded list belongs
        // to.
        if (!playList.isEmpty()) {
            packageName = playList.get(0).getPackageName();
        }
        boolean isSamePackage = packageName != null && packageName.equals(audioBean.getPackageName());
        // The fetch is skipped only when this group's list is already complete and belongs to the
        // same package. For example, group 2 completed for package p and a request for p in group
        // 2 returns early, while one for package q fetches again.
        if (completedFlags.get(audioBean.getGroupId(), false) && isSamePackage) {
            return;
        }
        // The list is cleared before the request, so hasNext and hasPrevious are false until the
        // response arrives.
        playList.clear();
        AudioListRequest request = new AudioListRequest(audioBean.getGroupId(), audioBean.getSessionId());
        PlayListCallback callback = new PlayListCallback(audioBean);
        ServerAgent.invokeServer(request, callback);
    }

    private void setPlayList(List<AudioBean> beanList) {
        // The old list is dropped first; a null list leaves playback with an empty list.
        playList.clear();
        if (beanList == null) {
            return;
        }
        // The caller always passes a list containing at least the current bean, so get(0) has an
        // element.
        AudioBean first = beanList.get(0);
        if (first != null) {
            // The group is marked complete using the first bean's group id, which is the current
            // bean's group.
            completedFlags.put(first.getGroupId(), true);
        }
        playList.addAll(beanList);
        // The notification controls are refreshed so the previous and next buttons match the new
        // list.
        AudioNotificationHelper.getInstance().refreshControls();
    }

    /**
     * 界面创建时交给页面控制器处理
     *
     * @param activity 界面Activity
     * @param intent 界面跳转传参
     */
    public void onPageCreate(BaseActivity activity, Bundle intent) {
        // The service type derived from the activity serves as the group id for the view
        // controller.
        int type = GameCenterTaskTracker.getServiceType(activity);
        viewController.attachActivity(type, activity, intent);
    }

    public void onPageResume(BaseActivity activity) {
        int type = GameCenterTaskTracker.getServiceType(activity);
        // Each resume empties the group's cached list, apart from the current bean, and marks the
        // group as loading.
        clearPlayList(type);
        setLoading(type, true);
    }

    public void setPageStartTime(long startTime) {
        pageStartTime = startTime;
    }

    public void setCurrentPlaying(boolean playing) {
        if (currentAudio != null) {
            // This writes the bean's loop flag. While it is true, reportPageStay skips reporting.
            currentAudio.setLoop(playing);
        }
    }
}
