/*
 * Default delegate that forwards card clicks and card bean lookups unchanged to the wrapped
 * listener.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.cardclick;

import android.app.Activity;

import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;

import java.util.List;

/**
 * CardClickDelegate的默认实现<br/>
 * 将onClick和onGetCardBeans转交给listener处理
 */
public class DefaultCardClickDelegate extends CardClickDelegate {

    /**
     * May be null; the click handler then does nothing and onGetCardBeans returns null.
     */
    private final CardEventListener listener;

    /**
     * The Activity is only passed on to the base constructor and is not kept here.
     */
    public DefaultCardClickDelegate(CardEventListener listener, Activity activity) {
        super(listener, activity);
        this.listener = listener;
    }

    @Override
    public void onClick(int adapterPosition, AbsCard card) {
        if (listener != null) {
            listener.onClick(adapterPosition, card);
        }
    }

    @Override
    public List<CardBean> onGetCardBeans(String detailId, String params) {
        return listener != null ? listener.onGetCardBeans(detailId, params) : null;
    }
}
