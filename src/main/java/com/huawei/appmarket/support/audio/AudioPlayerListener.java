/*
 * Callbacks a player uses to report buffering, progress, preparation, errors, bean changes, pause
 * and completion.
 */
package com.huawei.appmarket.support.audio;

public interface AudioPlayerListener {

    /**
     * 缓冲百分比回调
     */
    void onBufferingUpdate(int percent);

    void onProgress(int position, int duration);

    void onPrepared(int duration);

    void onError(int error, String errorMessage);

    void onAudioBeanChanged(AudioBean bean);

    void onPause();

    void onComplete();
}
