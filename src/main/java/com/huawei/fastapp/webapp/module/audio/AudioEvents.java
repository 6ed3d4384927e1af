package com.huawei.fastapp.webapp.module.audio;

/**
 * Hooks the audio module uses to fetch a title and signal stop.
 */
public interface AudioEvents {

    /**
     * get title
     *
     * @return title
     */
    String getTitleCallback();


    /**
     * stop
     */
    void stopCallBack();
}
