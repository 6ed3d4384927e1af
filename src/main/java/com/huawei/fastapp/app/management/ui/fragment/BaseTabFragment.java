/*
 * Gives the tab fragments a shared base. Each lifecycle override calls the superclass first and
 * then writes a debug line with the callback name and this fragment's toString, so the log shows
 * the order in which each tab fragment is created, shown, hidden and destroyed. It also holds a
 * search header view that subclasses fill from their own layout.
 */
package com.huawei.fastapp.app.management.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.app.fragment.BaseLoadStateFragment;
import com.huawei.fastapp.app.management.view.FixSearchHeaderView;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * Base fragment for tabs, logs its lifecycle callbacks
 *
 */
public class BaseTabFragment extends BaseLoadStateFragment {
    private static final String TAG = "BaseTabFragment";

    /**
     * Left null here; a subclass assigns it after inflating its layout, as FragFastGame does in
     * initViews.
     */
    protected FixSearchHeaderView searchHeader;

    /**
     * Logging comes after super, so each line records a callback the framework has already
     * finished.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FastAppLog.debug(TAG, "onActivityCreated----------------> " + this.toString());
    }

    @Override
    public void onDestroy() {
        // The instance string is logged so that separate tab instances can be told apart in the
        // log.
        super.onDestroy();
        FastAppLog.debug(TAG, "onDestroy----------------> " + this.toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        FastAppLog.debug(TAG, "onPause----------------> " + this.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        FastAppLog.debug(TAG, "onResume----------------> " + this.toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        FastAppLog.debug(TAG, "onStart----------------> " + this.toString());
    }

    @Override
    public void onStop() {
        super.onStop();
        FastAppLog.debug(TAG, "onStop----------------> " + this.toString());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FastAppLog.debug(TAG, "onViewCreated----------------> " + this.toString());
    }

    /**
     * Also logs the flag, which a pager adapter toggles as the user moves between tabs.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FastAppLog.debug(TAG, "setUserVisibleHint---------------->" + isVisibleToUser + " " + this.toString());
    }

}
