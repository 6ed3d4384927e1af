/*
 * Switches among full-size state views stacked in one FrameLayout, each built lazily. Every show
 * method builds its view on first use, fills it, and then calls showOnly, which makes the chosen
 * child visible and every other child GONE. Each listener setter stores the listener in a field
 * and also hands it to the view if that view already exists. A view built later picks up the
 * stored listener when it is created, so setters and show calls work in either order.
 */
package com.huawei.fastapp.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows one load state at a time over a list: loading, empty, network error, no Wi-Fi or no
 * location. Each state view is made when first shown.
 */
public class LoadStateView extends FrameLayout {
    private LoadingView loadingView;

    private EmptyView emptyView;

    private NoNetWorkView noNetWorkView;

    private NoWifiView noWifiView;

    private NoLocationView noLocationView;

    private NoNetWorkView.RetryListener netWorkRetryListener;

    private NoWifiView.WifiRetryListener wifiRetryListener;

    private NoLocationView.LocationRetryListener locationRetryListener;

    private EmptyView.EmptyClickListener emptyClickListener;

    public LoadStateView(Context context) {
        super(context);
    }

    public LoadStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Walks all children, not only the state views, so any other child added to this layout is
     * hidden as well. The layout itself is then made visible in case a caller had hidden it.
     */
    private void showOnly(View target) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == target ? VISIBLE : GONE);
        }
        setVisibility(VISIBLE);
    }

    public void showLoading(String text) {
        // The loading view takes no listener, and its text is reset on every call, including
        // repeat calls while it is already showing.
        if (loadingView == null) {
            loadingView = new LoadingView(getContext());
            addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        loadingView.setLoadingInfo(text);
        showOnly(loadingView);
    }

    /**
     * Builds and attaches the empty view without showing it, so setEmptyButton can set it up
     * before showEmpty. The stored click listener is applied only if one has been set.
     */
    private EmptyView ensureEmptyView() {
        if (emptyView == null) {
            emptyView = new EmptyView(getContext());
            addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (emptyClickListener != null) {
                emptyView.setEmptySetListener(emptyClickListener);
            }
        }
        return emptyView;
    }

    public void showEmpty(int imgId, String text) {
        EmptyView view = ensureEmptyView();
        view.setContent(imgId, text);
        showOnly(view);
    }

    public void showEmptyView(int imgId, String text) {
        showEmpty(imgId, text);
    }

    /**
     * Shows the empty view's button with the given visibility and text.
     */
    public void setEmptyButton(int visibility, String text) {
        // Builds the empty view if needed but leaves the currently visible state as it is.
        ensureEmptyView().showButton(visibility, text);
    }

    public void setOnEmptySetListener(EmptyView.EmptyClickListener listener) {
        this.emptyClickListener = listener;
        // If the empty view is not built yet, ensureEmptyView applies this listener when it
        // creates the view.
        if (emptyView != null) {
            emptyView.setEmptySetListener(listener);
        }
    }

    public void showNetworkError() {
        if (noNetWorkView == null) {
            noNetWorkView = new NoNetWorkView(getContext());
            addView(noNetWorkView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The stored listener is passed even when none was set, so a null listener reaches
            // this view.
            noNetWorkView.setOnNetWorkRetryListener(netWorkRetryListener);
        }
        showOnly(noNetWorkView);
    }

    public void setNetWorkNetWorkRetryListener(NoNetWorkView.RetryListener listener) {
        // Calling this before or after showNetworkError gives the same result.
        this.netWorkRetryListener = listener;
        if (noNetWorkView != null) {
            noNetWorkView.setOnNetWorkRetryListener(listener);
        }
    }

    public void showNoWifi() {
        if (noWifiView == null) {
            noWifiView = new NoWifiView(getContext());
            addView(noWifiView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            noWifiView.setOnWifiRetryListener(wifiRetryListener);
        }
        showOnly(noWifiView);
    }

    public void setOnWifiRetryListener(NoWifiView.WifiRetryListener listener) {
        this.wifiRetryListener = listener;
        if (noWifiView != null) {
            noWifiView.setOnWifiRetryListener(listener);
        }
    }

    public void showNoLocation() {
        if (noLocationView == null) {
            noLocationView = new NoLocationView(getContext());
            addView(noLocationView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            noLocationView.setOnLocationRetryListener(locationRetryListener);
        }
        showOnly(noLocationView);
    }

    public void setOnLocationRetryListener(NoLocationView.LocationRetryListener listener) {
        this.locationRetryListener = listener;
        if (noLocationView != null) {
            noLocationView.setOnLocationRetryListener(listener);
        }
    }
}
