/*
 * Singleton registry that forwards a DataFilterSwitch to every DataFilterObserver registered by
 * key. It uses ObserverRegistry for registration and dispatchDataFilter for delivery.
 */
package app.observer;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;

import java.util.Map;

public class DataFilterObservers extends ObserverRegistry<DataFilterObserver> {
    private static DataFilterObservers mInstance = new DataFilterObservers();

    private DataFilterObservers() {
    }

    public static DataFilterObservers getInstance() {
        return mInstance;
    }

    /**
     * Each observer is called synchronously on the caller's thread with the same switch object; an
     * exception thrown by one observer ends the loop and skips the rest.
     */
    public void dispatchDataFilter(BaseDetailResponse.DataFilterSwitch filterSwitch) {
        if (this.obervers != null) {
            for (Map.Entry<String, DataFilterObserver> entry : this.obervers.entrySet()) {
                DataFilterObserver observer = entry.getValue();
                if (observer != null) {
                    observer.onDataFilterChange(filterSwitch);
                }
            }
        }
    }
}
