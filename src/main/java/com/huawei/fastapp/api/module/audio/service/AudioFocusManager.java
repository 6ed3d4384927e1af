/*
 * Reacts to audio-focus changes for one play service. A transient loss pauses active playback and
 * marks it for resume, a permanent loss pauses without that mark, and a duckable loss halves the
 * stream volume. On regaining focus it resumes playback paused by a transient loss and restores
 * the volume it halved, then clears both markers. The focus flag, resume marker and saved volume
 * are shared between callbacks, so a gain only undoes what an earlier loss recorded.
 */
package com.huawei.fastapp.api.module.audio.service;

import android.media.AudioManager;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 音频焦点管理类
 *
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "AudioFocusManager";

    private BasePlayService playService;

    /**
     * Stream used to request focus and to read and set volume. Set it before requestFocus, and
     * leave it unchanged between a duck and the following gain, or the restore reads a different
     * stream.
     */
    private int streamType = AudioManager.STREAM_MUSIC; // 媒体的播放类型

    /**
     * Starts true, is cleared by either loss and is set again on gain; a duck leaves it unchanged.
     */
    private boolean focusGranted = true; // 监听的开关

    /**
     * Set only by a transient loss that paused active playback, so a permanent loss never leads to
     * an automatic resume.
     */
    private boolean resumeOnGain;

    /**
     * Volume before ducking; zero means there is nothing to restore.
     */
    private int savedVolume;

    private AudioManager audioManager;

    /**
     * 构造函数
     *
     * @param playService 播放服务
     * @param audioManager 音频管理器
     */
    public AudioFocusManager(@NonNull BasePlayService playService, AudioManager audioManager) {
        this.playService = playService;
        this.audioManager = audioManager;
    }

    /**
     * 音频焦点变化监听回调
     *
     * @param focusChange 音频变化情况（focus 指的是正在播放的应用）
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // AUDIOFOCUS_GAIN：重新获得焦点
            case AudioManager.AUDIOFOCUS_GAIN:
                FastLogUtils.i(TAG, "onAudioFocusChange: AUDIOFOCUS_GAIN");
                focusGranted = true;
                // 恢复播放
                if (!hasActivePlayback() && resumeOnGain) {
                    playService.playOrPause();
                }

                // 恢复之前的音量
                int volume = audioManager.getStreamVolume(streamType);
                // The volume is put back only if it still equals the ducked value, so a change
                // made in between is kept. For example, a saved 9 ducks to 4, and a gain restores
                // 9 only while the stream is still at 4.
                if (savedVolume > 0 && volume == savedVolume / 2) {
                    audioManager.setStreamVolume(streamType, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
                resumeOnGain = false;
                savedVolume = 0;
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // AUDIOFOCUS_LOSS_TRANSIENT：临时丢失焦点，将会很快回来的。
                FastLogUtils.i(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT");
                focusGranted = false;
                // 失去焦点，暂停播放
                if (hasActivePlayback()) {
                    FastLogUtils.i(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT forceStop");
                    forceStop();
                    resumeOnGain = true;
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS: // AUDIOFOCUS_LOSS：完全失去了焦点，所以得尽可能完全停止播放。
                FastLogUtils.i(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS");
                focusGranted = false;
                // 失去焦点，暂停播放
                if (hasActivePlayback()) {
                    FastLogUtils.i(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS forceStop");
                    forceStop();
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                FastLogUtils.i(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                // 音量减半播放
                int currentVolume = audioManager.getStreamVolume(streamType);
                // Ducks only active playback at a nonzero volume. Integer halving turns 1 into 0,
                // which the gain check 1/2 == 0 still matches, so 1 is restored.
                if (hasActivePlayback() && currentVolume > 0) {
                    // 降低音量
                    FastLogUtils.i(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK cut volume");
                    savedVolume = currentVolume;
                    audioManager.setStreamVolume(streamType, savedVolume / 2, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 获取是否允许监听的开关
     *
     * @return 是否允许监听的开关
     */
    public boolean isFocusGranted() {
        return focusGranted;
    }

    /**
     * 请求音频焦点
     */
    public boolean requestFocus() {
        // 请求对焦，音乐播放
        return audioManager.requestAudioFocus(this, streamType,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * 丢弃音频焦点
     */
    public void abandonFocus() {
        audioManager.abandonAudioFocus(this);
    }

    /**
     * 强制停止播放
     */
    private void forceStop() {
        // Preparing playback is stopped rather than paused; otherwise playing playback is paused.
        if (playService.isPreparing()) {
            playService.stopPlayback();
        } else if (playService.isPlaying()) {
            playService.pause();
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
    }

    /**
     * 查看音频是否在播放
     *
     * @return 音频是否在播放
     */
    private boolean hasActivePlayback() {
        return playService.isPreparing() || playService.isPlaying();
    }

    /**
     * 设置是否允许监听的开关
     *
     * @param focusGranted 是否允许监听的开关
     */
    public void setFocusGranted(boolean focusGranted) {
        this.focusGranted = focusGranted;
    }

    /**
     * 设置播放类型
     *
     * @param streamType 播放类型
     */
    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

}
