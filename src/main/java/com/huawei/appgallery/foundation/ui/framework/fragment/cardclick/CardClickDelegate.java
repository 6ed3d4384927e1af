/*
 * Base class for card click delegates; its constructor receives the real listener and the host
 * Activity but keeps neither, so subclasses must store what they need.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.cardclick;

import android.app.Activity;

import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;

/**
 * 卡片点击代理<br/>
 * 可通过CardClickFactory.setDelegateClass方法配置<br/>
 */
public abstract class CardClickDelegate implements CardEventListener {

    public CardClickDelegate(CardEventListener listener, Activity activity) {

    }
}
