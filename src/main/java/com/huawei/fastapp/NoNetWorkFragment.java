/*
 * Shows a no-network view and forwards its retry action to a listener held by the fragment.
 * newInstance stores the listener, onCreateView inflates the layout and wires the view, and
 * setRetryListener can replace the listener at any time.
 */
package com.huawei.fastapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.ui.NoNetWorkView;

public class NoNetWorkFragment extends BaseLoadStateFragment {
    private static final String TAG = "FragNoNetWork";
    private NoNetWorkView.NetWorkRetryListener retryListener;
    private NoNetWorkView noNetView;

    public NoNetWorkFragment() {
        // Required empty public constructor
    }

    /**
     * NoNetWorkFragment
     *
     * @param retryListener
     *            {@link NoNetWorkView.NetWorkRetryListener}
     * @return NoNetWorkFragment
     */
    public static NoNetWorkFragment newInstance(@Nullable NoNetWorkView.NetWorkRetryListener retryListener) {
        NoNetWorkFragment fragment = new NoNetWorkFragment();
        // The listener lives only in a field, so a fragment recreated through the empty
        // constructor has none until setRetryListener is called again.
        fragment.setRetryListener(retryListener);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the fragment host adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.frag_nonet, container, false);
        initView(root);
        return root;
    }

    private void initView(View root) {
        if (root == null) {
            return;
        }
        noNetView = (NoNetWorkView) root.findViewById(R.id.vNoNetWorkView);
        // The wrapper reads the field at click time, so a listener set after the view is built
        // still receives retries, and a null listener makes retry do nothing.
        noNetView.setOnNetWorkRetryListener(new NoNetWorkView.NetWorkRetryListener() {
            @Override
            public void onRetry() {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
    }

    public void setRetryListener(NoNetWorkView.NetWorkRetryListener retryListener) {
        this.retryListener = retryListener;
    }
}
