/*
 * Base for modules: subclasses override the dependency, register and initialize hooks, which by
 * default do nothing or return null. Each instance keeps its own name and invocation interceptor.
 * setModuleName is package-private, so only code in this package can assign the name.
 */
package com.huawei.fastapp;

import android.content.Context;

public abstract class ModuleBase {

    private String mModuleName;
    private InvocationInterceptor mInterceptor;

    protected void dependency() {
    }

    protected ServiceConfig register() {
        return null;
    }

    protected void initialize() {
    }

    public final Context getContext() {
        return AppContextHolder.getAppContext();
    }

    public final String getModuleName() {
        return mModuleName;
    }

    protected InvocationInterceptor getInterceptor() {
        return this.mInterceptor;
    }

    protected void setInterceptor(InvocationInterceptor interceptor) {
        this.mInterceptor = interceptor;
    }

    final void setModuleName(String moduleName) {
        this.mModuleName = moduleName;
    }
}
