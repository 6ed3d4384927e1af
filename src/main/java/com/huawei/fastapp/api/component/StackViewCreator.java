/*
 * Supplies FullscreenCardView hosts for the stack type. Stack.createViewImpl fetches them from the
 * view pool under ComponentTypes.STACK and casts them, so the view type and the created class must
 * stay in step.
 */
package com.huawei.fastapp.api.component;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.view.FullscreenCardView;
import com.taobao.weex.ui.SimplePoolStrategy;
import com.taobao.weex.ui.ViewCreator;
import com.taobao.weex.ui.ViewPoolStrategy;

/**
 * Stack Component View Creator
 */
public class StackViewCreator implements ViewCreator {
    @Override
    public View onCreateView(Context context) {
        return new FullscreenCardView(context);
    }

    @NonNull
    @Override
    public ViewPoolStrategy strategy() {
        return SimplePoolStrategy.get();
    }

    @Override
    public String viewType() {
        return ComponentTypes.STACK;
    }
}
