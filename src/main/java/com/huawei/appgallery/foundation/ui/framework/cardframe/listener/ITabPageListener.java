package com.huawei.appgallery.foundation.ui.framework.cardframe.listener;

import android.os.Bundle;

import com.huawei.fastapp.TabInfo;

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
    void onTabDestroyed(TabInfo tabInfo, Bundle args);
}
