package com.huawei.fastsdk;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the actions a quick card can call by name from its expressions. Each action is bound to
 * the component, view and data it runs for before its methods are called.
 */
public abstract class AbsQuickCardAction {
    protected Context refContext;

    protected View view;

    protected JSONObject data;

    protected WXComponent element;

    protected Object quickCardExtraInfo;

    /**
     * The name the card uses for this action.
     */
    public abstract String getName();

    public void bindTargetContext(Context context, View targetView, JSONObject cardData, WXComponent component) {
        this.refContext = context;
        this.view = targetView;
        this.data = cardData;
        this.element = component;
    }

    public void setQuickCardExtraInfo(Object extraInfo) {
        this.quickCardExtraInfo = extraInfo;
    }

    public Object getQuickCardExtraInfo() {
        return quickCardExtraInfo;
    }

    /**
     * Extra functions this action publishes into the card's expression context, by name.
     */
    public Map<String, Object> getNativeApi() {
        return new HashMap<>();
    }

    /**
     * Whether the host's IQuickCardListener hears of this action's creation.
     */
    public boolean shouldTriggerListener() {
        return false;
    }
}
