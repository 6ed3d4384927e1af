/*
 * Base for card views: it keeps the bean passed to setData, and subclasses supply the view, click,
 * position and refresh hooks. Attach and detach are filtered through the bean's show time, so each
 * subclass handler runs once per visible period rather than on every window event.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit.card;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IRefreshListener;

public abstract class AbsCard {
    protected CardBean bean;

    public CardBean getBean() {
        return bean;
    }

    public abstract View getContainer();

    public abstract void onViewAttachedToWindow();

    public abstract void onViewDetachedFromWindow();

    public void onCardAttached() {
        // A show time of 0 means the card is not shown. The first attach stamps the current time
        // and then notifies the subclass, and repeated attaches are ignored until onCardDetached
        // resets the time. On detach the handler runs before the reset, so it can still read the
        // start time.
        if (bean != null && bean.getCardShowTime() == 0) {
            bean.setCardShowTime(System.currentTimeMillis());
            onViewAttachedToWindow();
        }
    }

    public void onCardDetached() {
        if (bean != null && bean.getCardShowTime() != 0) {
            onViewDetachedFromWindow();
            bean.setCardShowTime(0);
        }
    }

    public void setCardChunk(CardChunk cardChunk) {
    }

    public abstract void setOnClickListener(CardEventListener listener);

    public void setData(CardBean bean) {
        this.bean = bean;
    }

    public void setData(CardBean bean, ViewGroup viewGroup) {
        setData(bean);
    }

    public abstract void setPosition(int position);

    public abstract void setRefreshListener(IRefreshListener listener);

    public void setFragmentLifecycleOwner(LifecycleOwner owner) {

    }
}
