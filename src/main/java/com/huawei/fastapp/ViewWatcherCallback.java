package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * 用于处理数据变化后的View更新
 */
class ViewWatcherCallback<T extends View> implements PropertyListener {
    private static final String TAG = "WatcherCallback";

    private final T view;

    private final CardContext context;

    ViewWatcherCallback(@NonNull T view, CardContext context) {
        this.view = view;
        this.context = context;
    }

    /**
     * Watchable values also get a watcher in the nested card context kept on the view's tag. That
     * way later changes inside the value update this view. The view must carry a CardContext under
     * quick_card_context.
     */
    private void registerNestedWatcher(@NonNull T view, String property, @NonNull PropertyValue propertyValue) {
        if (propertyValue.isWatchable()) {
            CardContext nestContext = (CardContext) view.getTag(com.huawei.quickcard.core.R.id.quick_card_context);
            nestContext.getDataProvider().update(property, propertyValue,
                    new ViewWatcherCallback<>(view, nestContext));
        }
    }

    @Override
    public void onPropertyChanged(String property, Object object) {
        BaseCardComponent component = context.findNode(view);
        // Changes for views this card does not know are logged and ignored.
        if (component == null) {
            DebugLog.warn(TAG, "unknown component for " + ViewInfoUtils.getViewInfo(view));
            return;
        }
        // PropertyValue objects are used as is. Raw values are converted by the component first.
        PropertyValue propertyValue = object instanceof PropertyValue
                ? (PropertyValue) object : component.convertValue(property, object);
        // The nested watcher and the stored property are updated before the style task runs.
        registerNestedWatcher(view, property, propertyValue);
        // 更新view树下的数据api获取
        NestedMapUtils.getProperties(view).setProperty(property, propertyValue);
        // UI属性更新
        StyleUpdateTask styleUpdateTask = (StyleUpdateTask) component.createStyleUpdate(view, property, propertyValue);
        if (null != styleUpdateTask) {
            // 支持属性值的强制更新
            styleUpdateTask.setForceUpdate(true);
            // Each change runs its own new task queue.
            new LayoutTaskQueue().addTask(styleUpdateTask).execute(context, view);
        }
    }
}
