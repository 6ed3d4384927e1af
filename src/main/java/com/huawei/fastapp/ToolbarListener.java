package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerItem;

import java.util.Map;

/**
 * 顶部栏监听
 *
 */
public interface ToolbarListener {
    /**
     * 点击搜索按钮
     */
    void onClickSearchBtn();

    /**
     * 点击分享按钮
     *
     * @param shareInfo 分享卡片数据
     */
    void onClickShareBtn(BaseDetailResponse.ShareInfo shareInfo);

    /**
     * 选中栏目发生变化
     *
     * @param item 选中栏目下的数据
     */
    void onSpinnerChanged(SpinnerItem item);

    /**
     * 选中栏目发生变化
     *
     * @param spinnerItemMap 栏目数据集合
     */
    void onSpinnerChanged(Map<String, SpinnerItem> spinnerItemMap);

    /**
     * 点击订阅按钮
     */
    void onClickSubscribeBtn();
}
