/*
 * Base activity that inflates a layout holding a RecyclerView and a LoadStateView and exposes both
 * views to subclasses.
 */
package com.huawei.fastapp;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.FastAppBaseActivity;
import com.huawei.fastapp.app.ui.LoadStateView;

public class SimpleRecyclerListActivity extends FastAppBaseActivity {

    protected RecyclerView recyclerView;
    protected LoadStateView loadStateView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_recycler_list);
        recyclerView = findViewById(R.id.rvRecyclerView);
        loadStateView = findViewById(R.id.lvLoadStateView);
    }

    /**
     * Call this only after onCreate, because both view fields are assigned there and hold null
     * until then, whatever the NonNull annotation says.
     */
    @NonNull
    protected LoadStateView getLoadStateView() {
        return loadStateView;
    }

    @NonNull
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
