/*
 * Base for list screens: onCreate inflates one fixed layout and looks up its RecyclerView and load
 * state view, which subclasses then reach through the getters.
 */
package com.huawei.fastapp.app.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.app.ui.LoadStateView;

/**
 * Base activity class for list view
 */
public class BaseRecyclerActivity extends BaseFastAppActivity {
    protected LoadStateView loadStateView;

    /**
     * Marked NonNull, yet it stays null until onCreate has run, so call it only after
     * super.onCreate.
     */
    @NonNull
    protected LoadStateView getLoadStateView() {
        return loadStateView;
    }

    protected RecyclerView recyclerView;

    @NonNull
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before both findViewById calls, which search this layout.
        setContentView(R.layout.activity_simple_recycler_list);
        recyclerView = findViewById(R.id.rvRecyclerView);
        loadStateView = findViewById(R.id.lvLoadStateView);
    }


}
