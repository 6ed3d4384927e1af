package app.card.filter;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;

/**
 * Receives a DataFilterSwitch value through a setter instead of a callback.
 */
public interface FilterDataReceiver {
    /**
     * Set the filtered data
     * 
     * @param filterData Filtered data
     */
    void setFilterData(BaseDetailResponse.DataFilterSwitch filterData);
}
