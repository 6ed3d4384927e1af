/*
 * Base for interceptors that consume a View. ThemeServiceManager files each one by viewClass and
 * skips it if viewClass is null. A strictly higher priority replaces the interceptor already held
 * for the same class. Interceptors are linked through parent and children along the View class
 * hierarchy.
 */
package com.huawei.skinner.theme;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.huawei.skinner.callback.ValueConsumer;

public abstract class BaseThemeInterceptor implements ValueConsumer<View> {
    public static final int DEFAULT_PRIORITY = 1;
    protected Class<? extends View> viewClass;
    protected int priority = DEFAULT_PRIORITY;
    public BaseThemeInterceptor parent;
    public List<BaseThemeInterceptor> children = new ArrayList<>();

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
