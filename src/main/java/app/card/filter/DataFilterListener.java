package app.card.filter;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;

/**
 * Implemented by parties interested in filter changes; registered through DataFilterRegistrar.
 */
public interface DataFilterListener {
    /**
     * Filter data
     *
     * @param dataFilter Filter data
     */
    void onFilter(BaseDetailResponse.DataFilterSwitch dataFilter);
}
