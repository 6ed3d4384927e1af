package com.huawei.appgallery.foundation.ui.framework.cardkit.bean;

import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;

import java.util.List;

/**
 * Callbacks from cards to their host, for clicks and for fetching beans by detail id and type.
 */
public interface CardEventListener {

    /**
     * 点击事件.
     *
     * @param resId 点击的资源ID.
     * @param card  被点击的卡片.
     */
    void onClick(int resId, AbsCard card);

    /**
     * 获取卡片数据.
     *
     * @param detailId   详情ID.
     * @param detailType 详情类型.
     * @return 卡片数据列表.
     */
    List<CardBean> onGetCardBeans(String detailId, String detailType);
}
