/*
 * Shows recently used apps as a horizontal strip under a titled SubHeaderView, with a
 * HorizontalSnapHelper attached, and hides the strip's container when there is no data. Tapping an
 * item packs that app's load path, app id, hash and package into an intent and runs a
 * LaunchActivityTask on it. The header's more-click listener opens RecentlyUsedActivity.
 * Long-press context menus are built by HistoryMenu, which maps the pressed position back to an
 * AppInfo through the same adapter that setData, getData, getItem and notifyDataChanged use.
 */
package com.huawei.fastapp.app.management.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.menu.HistoryMenu;
import com.huawei.fastapp.app.callback.ContextMenuInfoResolver;
import com.huawei.fastapp.app.callback.OnItemClickListener;
import com.huawei.fastapp.app.menu.ContextMenuHelper;
import com.huawei.fastapp.app.db.AppInfo;
import com.huawei.fastapp.app.management.ui.activity.RecentlyUsedActivity;
import com.huawei.fastapp.app.management.ui.adapter.HistoryAppsAdapter;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.app.ui.SubHeaderView;
import com.huawei.fastapp.app.util.CollectionUtils;

import java.util.Collections;
import java.util.List;

/**
 * The view is show history application information.
 *
 */
public class HistoryAppsView extends LinearLayout {
    private BounceHorizontalRecyclerView recyclerView;

    private LinearLayout container;

    private HistoryAppsAdapter adapter;

    private SubHeaderView subHeaderView;

    /**
     * Builds the long-press menu for items; callers can attach their own item click handling
     * through setExtraOnMenuItemClickListener.
     */
    private HistoryMenu contextMenuHelper;

    public HistoryAppsView(Context context) {
        this(context, null);
    }

    public HistoryAppsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistoryAppsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chains here, so initView runs exactly once per instance.
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Inflates into this view itself; the findViewById lookups below only succeed because this
        // layout supplies those ids.
        LinearLayout.inflate(context, R.layout.list_header_mine, this);
        container = (LinearLayout) findViewById(R.id.llContainer);
        recyclerView = (BounceHorizontalRecyclerView) findViewById(R.id.rvRecyclerView);
        subHeaderView = (SubHeaderView) findViewById(R.id.svSubHeaderView);
        subHeaderView.setTitle(getResources().getString(R.string.recently_usage));
        subHeaderView.setMoreClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openHistoryActivity();
            }
        });

        // The resolver reads adapter only when a menu opens, so creating it before adapter is
        // assigned below is harmless.
        contextMenuHelper = new HistoryMenu(getContext(), new ContextMenuInfoResolver<AppInfo>() {
            @Override
            public AppInfo resolveContextMenuInfo(ContextMenu.ContextMenuInfo contextMenuInfo) {
                // ContextMenuHelper turns the menu info into an adapter position, and that
                // position is used to look up the pressed AppInfo.
                int position = ContextMenuHelper.getPosition(contextMenuInfo);
                return adapter.getItem(position);
            }
        });

        adapter = new HistoryAppsAdapter(context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // A horizontal LinearLayoutManager lays the apps out as a single scrolling row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        HorizontalSnapHelper linearSnapHelper = new HorizontalSnapHelper();
        linearSnapHelper.attachToRecyclerView(recyclerView);

        // Menu creation is delegated to HistoryMenu, which receives the menuInfo and resolves the
        // item with the resolver above.
        recyclerView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                contextMenuHelper.createMenu(menu, view, menuInfo);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppInfo appInfo = adapter.getItem(position);
                // A position with no item, or a detached view without context, launches nothing.
                if (appInfo != null && getContext() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("rpk_load_path", appInfo.getLoadPath());
                    intent.putExtra("rpk_load_app_id", appInfo.getAppId());
                    intent.putExtra("rpk_load_hash", appInfo.getHash());
                    intent.putExtra("rpk_load_package", appInfo.getPackageName());
                    // Fixed source value passed with every launch made from this strip.
                    intent.putExtra("rpk_load_source", "history_other");
                    new LaunchActivityTask(getContext()).execute(intent);
                }
            }
        });
    }

    private void openHistoryActivity() {
        if (getContext() != null) {
            Intent intent = new Intent(getContext(), RecentlyUsedActivity.class);
            getContext().startActivity(intent);
        }
    }

    public void setData(List<AppInfo> data) {
        // A null or empty list hides the whole container, but the list is still handed to the
        // adapter so its contents stay in step with what the view was given.
        if (CollectionUtils.isEmpty(data)) {
            container.setVisibility(GONE);
        } else {
            container.setVisibility(VISIBLE);
        }
        if (adapter != null) {
            adapter.setItems(data);
        }
    }

    public List<AppInfo> getData() {
        if (adapter != null) {
            return adapter.getItems();
        }

        // Falls back to an empty list instead of null when there is no adapter.
        return Collections.emptyList();
    }

    /**
     * Callers that change the adapter's items in place call this so the rows are redrawn.
     */
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public AppInfo getItem(int position) {
        if (adapter != null) {
            return adapter.getItem(position);
        }

        return null;
    }

    /**
     * Forwards the listener to HistoryMenu so that code outside this view can react to menu item
     * clicks.
     */
    public void setExtraOnMenuItemClickListener(MenuItem.OnMenuItemClickListener extraOnMenuItemClickListener) {
        if (contextMenuHelper != null) {
            contextMenuHelper.setMenuItemClickListener(extraOnMenuItemClickListener);
        }
    }
}
