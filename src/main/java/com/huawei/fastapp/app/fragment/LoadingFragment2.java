/*
 * Shows a loading screen whose caption comes from the fragment arguments. newInstance puts the
 * text into the argument bundle, and onCreateView inflates the layout, finds the LoadingView and
 * then copies that text into it. The caption is therefore applied again each time the view is
 * rebuilt.
 */
package com.huawei.fastapp.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.ui.LoadingView;

public class LoadingFragment2 extends BaseLoadStateFragment {
    private static final String TAG = "FragLoading";
    public static final String ARGUMENT_LOADING_TEXT = "argument_loading_text";

    private LoadingView loadingView;

    /**
     * A null text is stored as is and later passed to the LoadingView unchanged.
     */
    public static LoadingFragment2 newInstance(@Nullable String loadingText) {
        Bundle args = new Bundle();
        args.putString(ARGUMENT_LOADING_TEXT, loadingText);
        LoadingFragment2 fragment = new LoadingFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_loading, container, false);
        // Must run before applyLoadingText, which writes to the loadingView found here.
        initView(view);
        applyLoadingText();

        return view;
    }

    private void initView(View view) {
        if (view == null) {
            return;
        }
        loadingView = view.findViewById(R.id.vLoadingView);
    }

    private void applyLoadingText() {
        Bundle arguments = getArguments();
        // Without arguments the LoadingView keeps whatever caption its layout gives it.
        if (arguments == null) {
            return;
        }
        String loadingInfo = arguments.getString(ARGUMENT_LOADING_TEXT);
        loadingView.setLoadingInfo(loadingInfo);
    }
}
