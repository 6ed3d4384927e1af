/*
 * Renders a card from a source string and a data map through a BindableView delegate that every
 * constructor builds over the inherited cardView. Loading stores the source on the delegate before
 * the parent loads it. Updates bind data first and refresh the card only when binding succeeds.
 * Destroy tears down the parent before releasing the delegate.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class DataBindingView extends CardRoot implements QuickCardRenderer
{
    /**
     * Set in each constructor after the super call, so it wraps the inherited cardView as it
     * stands once the parent constructor has run.
     */
    private BindableView delegate;

    public DataBindingView(Context context) {
        super(context);
        initDelegate(cardView);
    }

    public DataBindingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDelegate(cardView);
    }

    public DataBindingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDelegate(cardView);
    }

    private void initDelegate(CardContext widget) {
        this.delegate = new CardContextProvider(widget);
    }

    @Override
    public int reload() {
        // The delegate is cleared before the parent reloads the card with it.
        delegate.clear();
        return super.reloadCard(delegate);
    }

    @Override
    public int renderWithData(@NonNull String source, @Nullable Map<String, Object> data) {
        // Goes through the overridden loadCard below, so the source is stored on the delegate on
        // this path too.
        return loadCard(source, delegate, data);
    }

    @Override
    public int updateData(@NonNull Map<String, Object> data) {
        // 数据绑定失败时返回错误码
        if (!delegate.bindData(data)) {
            return 13;
        }
        return super.updateCard(delegate);
    }

    @Override
    public int render(@NonNull String source) {
        // An empty mutable map is passed when the caller gives no data.
        return renderWithData(source, new HashMap<>());
    }

    @Override
    public void destroy() {
        super.destroy();
        delegate.release();
    }

    @Override
    @Nullable
    public Object getValue(@NonNull String expression) {
        return super.evaluateExpression(expression);
    }

    @Override
    public int loadCard(String source, @NonNull ScriptSessionManager sessionManager2, Map<String, Object> data) {
        // The source must be stored on the delegate before the parent load uses it.
        delegate.setSource(source);
        return super.loadCard(source, sessionManager2, data);
    }
}
