/*
 * Shows the empty-search-result layout and, once it is inflated, applies the screen helper's
 * layout padding to its llSearchEmpty content view. No state is kept, and each onCreateView builds
 * a fresh view.
 */
package com.huawei.fastapp.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;

public class SearchEmptyFragment extends BaseLoadStateFragment {
    private static final String TAG = "FragSearchEmpty";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_search_empty, container, false);
        applyLayoutPadding(view);
        return view;
    }

    private void applyLayoutPadding(View view) {
        // Padding goes on the inner content view, not on the fragment's root view.
        View contentView = view.findViewById(R.id.llSearchEmpty);
        ScreenUiHelper.setViewLayoutPadding(contentView);
    }
}
