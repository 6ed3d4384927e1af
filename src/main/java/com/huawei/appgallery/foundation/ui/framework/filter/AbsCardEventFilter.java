/*
 * Base for precondition checks on a card event. The manager creates each subclass through its
 * public no-argument constructor, sets the context and bean, then calls process; a false result
 * blocks the event.
 */
package com.huawei.appgallery.foundation.ui.framework.filter;

import android.content.Context;

/**
 * 判断卡片事件是否可以触发
 *
 *
 */
public abstract class AbsCardEventFilter {
    private Context context;
    private BaseEventCardBean bean;

    public abstract boolean process();

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public BaseEventCardBean getBean() {
        return bean;
    }

    public void setBean(BaseEventCardBean bean) {
        this.bean = bean;
    }
}
