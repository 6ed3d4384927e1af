/*
 * Tells the Weex view pool to build FlexRecyclerView hosts for the "list" view type. Each call to
 * strategy returns a new SimplePoolStrategy created with 4.
 */
package com.huawei.fastapp.api.component.list;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.view.list.FlexRecyclerView;

import com.taobao.weex.ui.SimplePoolStrategy;
import com.taobao.weex.ui.ViewCreator;
import com.taobao.weex.ui.ViewPoolStrategy;

/**
 * ListViewCreator
 */
public class ListViewCreator implements ViewCreator {
    @Override
    public View onCreateView(Context context) {
        return new FlexRecyclerView(context);
    }

    @Override
    public String viewType() {
        return "list";
    }

    @NonNull
    @Override
    public ViewPoolStrategy strategy() {
        return new SimplePoolStrategy(4);
    }
}
