package com.huawei.fastapp;

/**
 * HotWordRequestSwitch
 */
public interface HotWordRequestSwitch extends PreloadListener {
    /**
     * setNeedRequestHotWord
     * @param isNeedRequest boolean
     */
    void setNeedRequestHotWord(boolean isNeedRequest);

    /**
     * getNeedRequestHotWord
     * @return whether hot words need to be requested
     */
    boolean getNeedRequestHotWord();
}
