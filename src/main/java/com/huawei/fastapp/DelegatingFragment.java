/*
 * Activity that passes every skin-related interface call straight to one ActivitySkinner, which it
 * creates with itself as owner. onCreate runs a one-time step that calls the skinner's install.
 * Each resume calls register, and destroy calls unregister. Going to the background is handled by
 * the same detach used by the ChainHandler side.
 */
package com.huawei.fastapp;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * Activity that forwards its skin handling to an {@link ActivitySkinner}.
 */
public class DelegatingFragment extends FragmentActivity implements ViewUpdater, PageEvents, ChainHandler {
    private ActivitySkinner delegate = new ActivitySkinner(this);

    /**
     * Set by release so that install runs at most once per instance.
     */
    private boolean destroyed = false;

    private void release() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        delegate.install();
    }

    @Override
    public ChainItem attach(ChainItem cardInfo) {
        return delegate.attach(cardInfo);
    }

    @Override
    public void detach() {
        delegate.detach();
    }

    @Override
    public void reset() {
        delegate.reset();
    }

    @Override
    public void onBackground() {
        detach();
    }

    @Override
    public void setViewAttribute(View view, String attr, int resId) {
        delegate.setViewAttribute(view, attr, resId);
    }

    @Override
    public ChainItem wrap(ChainItem cardInfo) {
        return delegate.wrap(cardInfo);
    }

    @Override
    public void updateViewChildren(View view, List<NamedId> list) {
        delegate.updateViewChildren(view, list);
    }

    @Override
    public void dispatchReady() {
        delegate.dispatchReady();
    }

    /**
     * Returns the skinner's enabled flag, which setSkinEnabled controls; it does not report
     * whether onCreate has run.
     */
    public boolean isInitialized() {
        return delegate.isEnabled();
    }

    public void setSkinEnabled(boolean visible) {
        delegate.setEnabled(visible);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        release();
    }

    /**
     * unregister runs only once, at destroy, while register runs on every resume, so across pause
     * and resume cycles the skinner receives repeated register calls.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        delegate.unregister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.register();
    }
}
