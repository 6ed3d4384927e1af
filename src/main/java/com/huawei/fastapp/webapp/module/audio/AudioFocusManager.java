/*
 * Responds to audio focus changes by stopping, resuming or ducking playback through
 * MediaPlayerHelper. requestFocus asks AudioManager for full focus on the music stream. The focus
 * flag is updated by these callbacks and by setFocusGranted. A transient loss that stops active
 * media sets resumeOnGain, and the next gain then calls playOrPause. A duckable loss halves the
 * stream volume and keeps the old value in savedVolume, which a later gain puts back.
 */
package com.huawei.fastapp.webapp.module.audio;

import android.media.AudioManager;
import android.util.Log;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.AppInstance;

/**
 * Handles audio focus changes for the media player.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "AudioFocusManager";
    /**
     * Starts true, so isFocusGranted reports focus before any request or callback has happened.
     */
    private boolean hasFocus = true;

    /**
     * Set only when a transient loss stopped active media, and cleared on every gain.
     */
    private boolean resumeOnGain;
    private int streamType = AudioManager.STREAM_MUSIC;
    /**
     * Stream volume from before ducking. Zero means there is nothing to restore.
     */
    private int savedVolume;
    private AudioManager audioManager;
    private MediaPlayerHelper playerController;
    private AppInstance pageCallback;

    AudioFocusManager(MediaPlayerHelper controller, AudioManager audioManager) {
        this.playerController = controller;
        this.audioManager = audioManager;

        pageCallback = AppInstance.getInstance();
    }

    private void forceStopPlayback() {
        // Stops only while preparing or playing; in any other state it just logs.
        if (playerController.isPreparing() || playerController.isPlaying()) {
            playerController.stopPlayback();
        } else {
            FastLogUtils.d(TAG, "Unknown media play state");
        }
    }

    private boolean isMediaActive() {
        return playerController.isPreparing() || playerController.isPlaying();
    }

    void abandonFocus() {
        audioManager.abandonAudioFocus(this);
    }

    boolean isFocusGranted() {
        return hasFocus;
    }

    /**
     * Returns true only for AUDIOFOCUS_REQUEST_GRANTED. It does not touch hasFocus;
     * setFocusGranted does that.
     */
    boolean requestFocus() {
        return audioManager.requestAudioFocus(this, streamType,
            AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    void setFocusGranted(boolean granted) {
        hasFocus = granted;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Focus regained: resume playback interrupted by a transient loss and restore ducked volume.
                Log.i(TAG, "onAudioFocusChange: AUDIOFOCUS_GAIN");
                hasFocus = true;
                // Resumes only if nothing is playing or preparing now and a transient loss stopped
                // playback. onPageHide here pairs with the onPageShow call in the transient-loss
                // case.
                if (!isMediaActive() && resumeOnGain) {
                    if (pageCallback != null) {
                        pageCallback.onPageHide();
                    }
                    playerController.playOrPause();
                }
                int currentVolume = audioManager.getStreamVolume(streamType);
                // Restores the volume only while it still equals half the saved value. For
                // example, with a saved volume of 7, ducking sets 3 (7/2 = 3), so a current volume
                // of 3 is raised back to 7. If the user changed it to 5 in the meantime, it is
                // left alone.
                if (savedVolume > 0 && currentVolume == savedVolume / 2) {
                    audioManager.setStreamVolume(streamType, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
                // Reset on every gain, so a second gain neither resumes playback nor restores
                // volume again.
                resumeOnGain = false;
                savedVolume = 0;
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                Log.i(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS");
                // A permanent loss does not set resumeOnGain, so a later gain won't restart
                // playback.
                hasFocus = false;
                // Focus lost permanently: stop playback.
                if (isMediaActive()) {
                    Log.i(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS forceStop");
                    forceStopPlayback();
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Log.i(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT");
                hasFocus = false;
                // Focus lost temporarily: stop playback and resume it when focus returns.
                if (isMediaActive()) {
                    Log.i(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT forceStop");
                    forceStopPlayback();
                    resumeOnGain = true;
                    if (pageCallback != null) {
                        pageCallback.onPageShow();
                    }
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Log.i(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                // Focus loss that only requires volume reduction.
                int origVolume = audioManager.getStreamVolume(streamType);
                // Ducking does not change hasFocus, and it is skipped at volume 0, which leaves
                // savedVolume at 0 so nothing is restored later.
                if (isMediaActive() && origVolume > 0) {
                    Log.i(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK cut volume");
                    savedVolume = origVolume;
                    audioManager.setStreamVolume(streamType, origVolume / 2, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
                break;

            default:
                break;
        }
    }
}
