package com.huawei.fastapp.api.module.audio.service;

import android.app.Service;

/**
 * Notification contract for the play service. init receives the service itself as both the Service
 * and the PlayerStatus.
 */
public interface INotifyManager {

    /**
     * init
     *
     * @param service           service
     * @param playStatusWatcher playStatusWatcher
     */
    void init(Service service, PlayerStatus playStatusWatcher);

    /**
     * show play notify before play
     */
    void showPlay(String title);

    /**
     * show pause notify after suspend
     */
    void showPause(String title);

    /**
     * 清除通知栏
     */
    void cancelAll();

    /**
     * show notification with title, subtitle and detail
     *
     * @param title    title
     * @param subtitle subtitle
     * @param detail   detail
     */
    void showMoreParamsNotification(String title, String subtitle, String detail);
}
