/*
 * Observer contract that a page uses to react to a change in business data, passed as a Bundle,
 * and to refresh itself from the tab cache.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.observer;

import android.os.Bundle;

public interface IDataChangedObserver {
    /**
     * These constants are the keys defined here for the spinner item and the data filter switch
     * entries.
     */
    String SPINNER_ITEM = "spinner_item";
    String DATA_FILTER_SWITCH = "data_filter_switch";

    /**
     * 某一个业务数据变化时的处理
     * @param bundle 数据
     */
    void onDataChanged(Bundle bundle);

    /**
     * 通过Tab缓存刷新页面
     */
    void onRefreshByTabCache();
}
