/*
 * Shows a no-network screen and forwards its retry taps to a listener held by the fragment. The
 * listener lives in a field rather than in the argument bundle. The view's own callback reads that
 * field at tap time, so the listener can be set or replaced before or after the view exists.
 */
package com.huawei.fastapp.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.ui.NoNetWorkView;

public class NoNetFragment extends BaseLoadStateFragment {
    private static final String TAG = "FragNoNetWork";

    private NoNetWorkView.RetryListener retryListener;
    private NoNetWorkView noNetView;

    public static NoNetFragment newInstance(@Nullable NoNetWorkView.RetryListener retryListener) {
        NoNetFragment fragment = new NoNetFragment();

        fragment.setRetryListener(retryListener);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_nonet, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        if (view == null) {
            return;
        }
        noNetView = view.findViewById(R.id.vNoNetWorkView);
        // Wraps the field instead of passing retryListener directly, so a later setRetryListener
        // call still reaches the view; taps with no listener set do nothing.
        noNetView.setOnNetWorkRetryListener(new NoNetWorkView.RetryListener() {
            @Override
            public void onRetry() {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
    }

    public void setRetryListener(NoNetWorkView.RetryListener retryListener) {
        this.retryListener = retryListener;
    }
}
