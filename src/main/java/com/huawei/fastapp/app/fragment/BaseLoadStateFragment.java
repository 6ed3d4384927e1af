package com.huawei.fastapp.app.fragment;

import androidx.fragment.app.Fragment;

import com.huawei.fastapp.app.ui.LoadStateView;

/**
 * Base class of fragment which has a load state view
 */
public class BaseLoadStateFragment extends Fragment {

    /**
     * This fragment does not create the view. It stays null until setLoadStateView is called.
     */
    protected LoadStateView loadStateView;

    public void setLoadStateView(LoadStateView loadStateView) {
        this.loadStateView = loadStateView;
    }

    public LoadStateView getLoadStateView() {
        return loadStateView;
    }
}
