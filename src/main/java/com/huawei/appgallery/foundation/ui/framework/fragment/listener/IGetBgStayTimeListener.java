package com.huawei.appgallery.foundation.ui.framework.fragment.listener;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * 获取页面后台停留时长
 */
@DefaultImpl(DefaultGetBgStayTimeListener.class)
public interface IGetBgStayTimeListener extends IApi {

    /**
     * 获取页面后台停留时长
     * @return 时长
     */
    long getBgStayDuration();
}
