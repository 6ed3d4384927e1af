package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;

/**
 * Receives data filter switch callbacks.
 */
public interface FilterListener {

    /**
     * Called with a data filter switch.
     *
     * @param dataFilterSwitch the data filter switch
     */
    void onFilter(BaseDetailResponse.DataFilterSwitch dataFilterSwitch);
}
