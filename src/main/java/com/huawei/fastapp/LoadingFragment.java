/*
 * Shows a loading view with text supplied when the fragment is created. newInstance stores the
 * text, which may be null, in the arguments bundle; onCreateView inflates the layout, binds the
 * LoadingView and then applies the text. Binding must come first, because applying the text uses
 * the bound view.
 */
package com.huawei.fastapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.ui.LoadingView;

public class LoadingFragment extends BaseLoadStateFragment {
    public static final String ARG_LOADING_TEXT = "argument_loading_text";

    private static final String TAG = "FragLoading";

    private LoadingView loadingView;

    /**
     * Arguments are kept in the bundle, so the text is still there when the fragment is recreated
     * from saved state.
     */
    public static LoadingFragment newInstance(@Nullable String loadingText) {
        Bundle args = new Bundle();
        args.putString(ARG_LOADING_TEXT, loadingText);

        LoadingFragment fragment = new LoadingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_loading, container, false);
        // Must run before applyLoadingText, which dereferences loadingView.
        this.bindViews(v);
        this.applyLoadingText();
        return v;
    }

    private void bindViews(View parent) {
        if (parent == null) {
            return;
        }

        this.loadingView = parent.findViewById(R.id.vLoadingView);
    }

    private void applyLoadingText() {
        Bundle arg = this.getArguments();
        // Arguments are missing only when the fragment was made without newInstance, and then no
        // text is set. A null text stored by newInstance is still passed on.
        if (arg != null) {
            String loadingInfo = arg.getString(ARG_LOADING_TEXT);
            this.loadingView.setLoadingInfo(loadingInfo);
        }
    }
}
