/*
 * Callback for receiving a changed data filter switch from a detail response.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;

public interface DataFilterListener {
    void onDataFilterChange(BaseDetailResponse.DataFilterSwitch dataFilterSwitch);
}
