/*
 * Forwards a create-wish card event to the CardToastApi implementation that InterfaceBusManager
 * supplies, passing the context, detail id and event type through unchanged.
 */
package com.huawei.appgallery.foundation.ui.framework.dispatcher;

import android.content.Context;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;

import app.card.toast.CardToastApi;

/**
 * 动作事件分发器
 *
 */
public class ActionEventDispatcher {

    /**
     * 创建心愿条目时调用此方法
     *
     * @param context 当前页面context
     * @param detailId 跳转引用的uri字符串
     * @param cardEventType 事件类型
     */
    public static void goCreateWishActivity(Context context, String detailId, int cardEventType) {
        // Looked up on each call rather than held in a field, so the wish request reaches
        // whichever CardToastApi InterfaceBusManager returns at that moment.
        CardToastApi cardToastApi = InterfaceBusManager.callMethod(CardToastApi.class);
        cardToastApi.createWish(context, detailId, cardEventType);
    }
}
