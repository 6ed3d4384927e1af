/*
 * Callback contract notified with the DataFilterSwitch that DataFilterObservers dispatches.
 */
package app.observer;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;

public interface DataFilterObserver {
    void onDataFilterChange(BaseDetailResponse.DataFilterSwitch dataFilterSwitch);
}
