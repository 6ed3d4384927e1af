/*
 * Base for cards that are built once into a root view and then bound to data. build gets the view
 * from createView, stores it as the root and applies decorations. bind stores the data, lets the
 * layout's action handler see the card, binds the root view and then calls bindCardData. The
 * stored data also controls visibility and the type reported by getType.
 */
package com.huawei.fastapp;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.flexiblelayout.annotation.FLCardDefine;
import com.huawei.flexiblelayout.LayoutContext;
import com.huawei.flexiblelayout.data.ActionEvent;
import com.huawei.flexiblelayout.data.DataGroup;

/**
 * 卡片基类
 */
public abstract class FLCardBase<T extends ActionEvent> extends LayoutComponent<T> {

    private T data;

    /**
     * Decorations are applied when the data carries any or a provider is registered for its card,
     * and either one may be null when passed to CardDecorator.
     */
    private void applyDecorations(View view, ActionEvent data) {
        ParamBuilder builder = data.getDecorations();
        ProviderRegistry provider = CardRegistry.getInstance().getCardFromData(data);
        if (builder != null || provider != null) {
            CardDecorator.of(view, builder).withProvider(provider).apply();
        }
    }

    @Override
    protected void onStateChanged(int state) {
        if (getRootView() != null) {
            int s = state;
            // The card is hidden when no data is bound or the data is not visible, whatever state
            // was passed, so VISIBLE with invisible data gives GONE.
            if (data == null || !data.isVisible()) {
                s = View.GONE;
            }
            getRootView().setVisibility(s); // 对外部的可见性进行微调，加 data 的判断
        }
    }

    @Override
    public final void bind(LayoutContext layout, DataGroup placesBuilder, T data) {
        // The data is stored first so that the action handler, bindCardData and getType all see
        // the new value.
        this.data = data;
        if (layout.getFLayout().getActionHandler() != null) {
           layout.getFLayout().getActionHandler().handleAction(layout, this, data);
        }

        bindRootView(layout);
        bindCardData(layout, placesBuilder, data);
    }

    @Override
    protected final View build(LayoutContext layout, T data,
        ViewGroup parent) {

        View view = createView(layout, parent);
        setRootView(view);
        applyDecorations(view, data);
        return view;
    }

    protected abstract View createView(LayoutContext layout, ViewGroup parent);

    protected abstract void bindCardData(LayoutContext layout, DataGroup builder, T data);

    @Override
    public String getType(){
        // Before any bind, the type comes from the FLCardDefine annotation on the concrete class,
        // and is an empty string if that annotation is missing or blank.
        if (data != null) {
            return data.getType();
        }

        FLCardDefine flCardDefine = getClass().getAnnotation(FLCardDefine.class);
        return flCardDefine != null && !TextUtils.isEmpty(flCardDefine.type())
            ? flCardDefine.type() : "";
    }

    @Override
    public T getData() {
        return data;
    }

    protected void bindRootView(LayoutContext layout) {
        CardBindingHelper.bind(layout, getRootView(), this);
    }

}
