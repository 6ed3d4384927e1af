/*
 * Supplies "div" views for the view pool. Each call to onCreateView builds a new FlexRowLayout,
 * and the shared SimplePoolStrategy governs how the pool reuses views of this type.
 */
package com.huawei.fastapp.api.component;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.view.FlexRowLayout;
import com.taobao.weex.ui.SimplePoolStrategy;
import com.taobao.weex.ui.ViewCreator;
import com.taobao.weex.ui.ViewPoolStrategy;

/**
 * Div Component View Creator
 */
public class DivViewCreator implements ViewCreator {
    @Override
    public View onCreateView(Context context) {
        return new FlexRowLayout(context);
    }

    @NonNull
    @Override
    public ViewPoolStrategy strategy() {
        return SimplePoolStrategy.get();
    }

    @Override
    public String viewType() {
        return "div";
    }
}
