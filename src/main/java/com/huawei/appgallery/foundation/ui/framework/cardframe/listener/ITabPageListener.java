package com.huawei.appgallery.foundation.ui.framework.cardframe.listener;

import android.os.Bundle;

import com.huawei.fastapp.CardTabInfo;

/**
 * Processing command from tab
 *
 */
public interface ITabPageListener {
    /**
     * Tab destroyed
     * @param tabInfo Tab info
     * @param args Args
     */
    void onTabDestroyed(CardTabInfo tabInfo, Bundle args);
}
