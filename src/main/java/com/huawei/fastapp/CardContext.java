/*
 * Declares what a card view context provides: it attaches to an Android Context, takes a card
 * configuration and script session manager, and exposes node, view and binding tables as int-keyed
 * SparseArrays. It also routes events, resolves bound values, updates data and resources, and is
 * released at the end.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Configuration;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

/**
 * 卡片视图接口
 *
 */
public interface CardContext {
    /**
     * attach
     *
     * @param context context
     */
    void attach(Context context);

    void applyConfiguration(CardConfig cardOption, @NonNull ScriptSessionManager pageManager, Configuration resourceConfig);

    boolean dispatchEvent(View view, String event, boolean captureMode, long eventTimestamp);

    BaseCardComponent findNode(View v);

    Object getAttribute(String name, boolean deeply);

    SparseArray<CountDownTimerImpl> getBindings();

    SparseArray<BaseCardComponent> getNodes();

    @NonNull
    AppRepository getDataProvider();

    float getDensity(Context activity);

    int getNodeId(ScriptSessionManager viewModel);

    void refresh();

    RootViewProvider getRoot();

    ViewActionListener getStyle();

    SparseArray<View> getViews();

    @NonNull
    ComponentViewPool getLayoutInfo();

    Object getValue(String key);

    void handleEvent(String type, View source, Map<String, Object> extra);

    void addListener(@NonNull Releasable listener);

    void initialize();

    void onShow();

    void release();

    void updateData(Map<String, Object> data);

    void setCallback(@NonNull VisibilityListener listener);

    void setEventHandler(ActionRunCallback handler);

    void setItems(List<BoundValue> values);

    void setProperty(String deep, Object property, Object value);

    /**
     * Varargs, so arguments arrive as an Object array that is empty when none are passed; receiver
     * must be non-null.
     */
    Object callMethod(@NonNull Object receiver, Object... arguments);

    int getPosition(ScriptSessionManager component);

    void updateResources(List<String> names, Configuration configuration);

    Object resolveValue(BoundValue value);
}
