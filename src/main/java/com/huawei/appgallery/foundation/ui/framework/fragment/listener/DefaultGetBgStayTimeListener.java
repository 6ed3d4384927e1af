/*
 * Default background stay time provider that always reports -1 instead of a measured duration.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.listener;

/**
 * 获取页面后台停留时长实现类
 */
public class DefaultGetBgStayTimeListener implements IGetBgStayTimeListener {
    @Override
    public long getBgStayDuration() {
        return -1;
    }
}
