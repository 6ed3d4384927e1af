/*
 * Finds the first layout component matching a query string, searching from one root component
 * fixed at construction.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

/**
 * 选择布局组件
 */
public class CellSelector {
    private final LayoutComponent<?> component;

    /**
     * A null root is rejected here, so select never has to check it.
     */
    public CellSelector(LayoutComponent<?> component) {
        if (component == null) {
            throw new IllegalArgumentException("Expected non-null FLCell params");
        }
        this.component = component;
    }

    @Nullable
    public LayoutComponent<?> select(@NonNull String query) {
        // TextUtils.isEmpty is true for null as well as for "", so either returns null without
        // building an engine.
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        // A new engine is built on every call and searches a one-element list holding only the
        // root. An empty result gives null; otherwise only the first match is returned.
        CellQueryEngine engine = new CellQueryEngine(query);
        List<LayoutComponent<?>> results = engine.query(Collections.<LayoutComponent<?>>singletonList(component));
        return results.isEmpty() ? null : results.get(0);
    }
}
