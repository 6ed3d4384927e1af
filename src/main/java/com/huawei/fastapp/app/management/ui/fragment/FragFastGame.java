/*
 * Shows the game tab: onCreateView inflates its layout, picks up the shared search header and sets
 * fixed placeholder text before returning the view.
 */
package com.huawei.fastapp.app.management.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;

/**
 * 快游戏标签页。
 */
public class FragFastGame extends BaseTabFragment implements SceneFragmentListener {
    private static final String TAG = "FragFastGame";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frag_main_fast_game, container, false);
        initData();
        initViews(view);
        setupExtras();
        return view;
    }

    private void initData() {

    }

    private void initViews(View view) {
        // Fills the search header field inherited from BaseTabFragment.
        searchHeader = view.findViewById(R.id.cvFixSearchHeaderView);
        TextView tv = view.findViewById(R.id.tvPlaceHolder);
        tv.setText("游戏");


    }

    private void setupExtras() {

    }

    @Override
    public void onTabAction() {

    }
}
