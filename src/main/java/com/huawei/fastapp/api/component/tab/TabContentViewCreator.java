/*
 * Registers the "tab-content" view type that TabContent.createViewImpl asks the view pool for.
 * onCreateView builds a new TabContentView for the given context, and strategy returns a
 * SimplePoolStrategy built with 4.
 */
package com.huawei.fastapp.api.component.tab;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.view.TabContentView;
import com.taobao.weex.ui.SimplePoolStrategy;
import com.taobao.weex.ui.ViewCreator;
import com.taobao.weex.ui.ViewPoolStrategy;

/**
 * Tab Content ViewCreator
 *
 */
public class TabContentViewCreator implements ViewCreator {

    @Override
    public String viewType() {
        return "tab-content";
    }

    @Override
    public View onCreateView(Context context) {
        return new TabContentView(context);
    }

    @NonNull
    @Override
    public ViewPoolStrategy strategy() {
        return new SimplePoolStrategy(4);
    }
}
