/*
 * Fragment base that keeps one LoadStateView for subclasses, reachable through the protected field
 * or the public getter and setter.
 */
package com.huawei.fastapp;

import androidx.fragment.app.Fragment;

import com.huawei.fastapp.app.ui.LoadStateView;

public class BaseLoadStateFragment extends Fragment {

    protected LoadStateView loadStateView;

    public LoadStateView getLoadStateView() {
        return loadStateView;
    }

    public void setLoadStateView(LoadStateView loadStateView) {
        this.loadStateView = loadStateView;
    }
}
