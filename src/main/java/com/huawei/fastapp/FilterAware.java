package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;

/**
 * 可设置过滤配置
 */
public interface FilterAware {
    /**
     * 设置过滤配置
     *
     * @param filter 过滤配置
     */
    void setFilterData(BaseDetailResponse.DataFilterSwitch filter);
}
