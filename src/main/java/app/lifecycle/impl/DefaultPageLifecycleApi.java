/*
 * No-op implementation that PageLifecycleApi names as its @DefaultImpl. Attach, detach, callback
 * registration and destroy all return at once, keep no state and never invoke a
 * PageResultCallback.
 */
package app.lifecycle.impl;

import android.app.Activity;

import app.lifecycle.PageLifecycleApi;

/**
 * Java类名：DefaultPageLifecycleApi
 * 功能描述：默认页面生命周期Api
 */
public class DefaultPageLifecycleApi implements PageLifecycleApi
{
    @Override
    public void attach(Activity baseActivity)
    {

    }

    @Override
    public void attachWithFlag(Activity baseActivity, boolean isPageSelect)
    {

    }

    @Override
    public void addResultCallback(PageResultCallback callback)
    {

    }

    @Override
    public void detach(Activity baseActivity)
    {

    }

    @Override
    public void removeResultCallback(PageResultCallback callback)
    {

    }

    @Override
    public void destroy()
    {

    }

}
