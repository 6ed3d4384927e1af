package com.huawei.fastapp;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * An interceptor for one view class. ThemeServiceManager links the interceptors into a tree that
 * follows the view class hierarchy (parent and children); a registration replaces an earlier one
 * for the same view class only with a strictly higher priority.
 */
public class ThemeInterceptor {
    public static final int DEFAULT_PRIORITY = 1;

    public List<ThemeInterceptor> children = new ArrayList<>();
    public ThemeInterceptor parent;
    public Class<? extends View> viewClass;

    protected int priority = DEFAULT_PRIORITY;

    public int getPriority() {
        return priority;
    }

}
