/*
 * Shows recently used apps as a horizontal list under a titled header, backed by a
 * RecentSearchAdapter that is built when the view is created. Callers supply items through setData
 * and refresh, and choose the launch source tag with setIsFuzzySearch. A tap first notifies the
 * SearchSelectListener, then launches the app either as a web app through openWebApp or through
 * QuickAppManager with an intent of load extras. A long press builds a context menu whose add
 * entries change once an async query answers. The service listener callbacks attach and detach a
 * PerformanceTracker over the list and adapter.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.management.view.BounceHorizontalRecyclerView;
import com.huawei.fastapp.app.management.view.HorizontalSnapHelper;
import com.huawei.fastapp.app.ui.SubHeaderView;
import com.huawei.fastapp.utils.BuildInfoUtil;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.quickapp.QuickAppManager;

import java.util.Collections;
import java.util.List;

public class RecentSearchView extends LinearLayout implements ServiceEventListener {
    /**
     * Sets the source tag sent with every launch: true gives "quickSearch" and false gives
     * "search_url".
     */
    private boolean isFuzzySearch = true;
    private SubHeaderView recentlyUsedHeader;
    private BounceHorizontalRecyclerView recyclerView;
    private LinearLayout rootLayout;
    private RecentSearchAdapter adapter;
    private SearchSelectListener itemClickListener;

    public interface SearchSelectListener {
        void onSearchSelected();
    }

    public RecentSearchView(Context context) {
        this(context, null);
    }

    public RecentSearchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * The adapter created here is what setData, refresh, getData and getServiceName delegate to;
     * most public methods still check it for null.
     */
    private void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        LinearLayout.inflate(context, R.layout.list_header_search, this);
        rootLayout = findViewById(R.id.llRoot);
        recentlyUsedHeader = findViewById(R.id.sbvRecentlyUsage);
        recyclerView = findViewById(R.id.rvRecyclerView);

        recentlyUsedHeader.setTitle(getResources().getString(R.string.search_history_uasge));
        adapter = new RecentSearchAdapter(context);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        new HorizontalSnapHelper().attachToRecyclerView(recyclerView);

        recyclerView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // Inflating the menu needs an Activity's MenuInflater, so any other context leaves
                // the menu empty.
                if (!(getContext() instanceof Activity)) {
                    return;
                }
                ((Activity) getContext()).getMenuInflater().inflate(R.menu.menu_search_history, menu);
                final MenuItem addToDesktop = menu.findItem(R.id.action_addtodesk);
                final MenuItem addToMy = menu.findItem(R.id.action_add_to_my);
                final MenuItem removeFromMy = menu.findItem(R.id.action_remove_from_my);

                // Hides the add-to-desktop entry when BuildInfoUtil.isKidPad reports true.
                if (BuildInfoUtil.isKidPad()) {
                    addToDesktop.setVisible(false);
                }

                int position = ContextMenuUtils.getContextMenuPosition(menuInfo);
                // A missing list, or a position below zero or at or past the list size, ends the
                // handler and leaves the inflated menu with its resource defaults.
                if (adapter.getHistoryItems() == null || position < 0 || position >= adapter.getHistoryItems().size()) {
                    return;
                }
                AppUsageInfo item = (AppUsageInfo) adapter.getHistoryItems().get(position);
                if (item == null) {
                    return;
                }

                // "Add to my" is offered only when the app has not been added yet
                AppManager.getInstance().isAddedAsync(getContext(), item.getPackageName(), new AsyncValueCallback<Boolean>() {
                    @Override
                    public void onValue(Boolean value) {
                        // The answer comes back asynchronously, so if the hosting activity has
                        // been destroyed by then the menu items are left alone.
                        if (ContextUtils.isActivityDestroyed(getContext())) {
                            return;
                        }
                        // A true answer (already added) hides add-to-my and false shows it;
                        // remove-from-my is hidden in both cases.
                        if (value) {
                            addToMy.setVisible(false);
                        } else {
                            addToMy.setVisible(true);
                        }
                        removeFromMy.setVisible(false);
                    }
                });
            }
        });

        adapter.setItemClickListener(new RecentSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The listener is notified before the position is checked, so it fires even for a
                // tap that launches nothing.
                if (itemClickListener != null) {
                    itemClickListener.onSearchSelected();
                }

                if (position < 0 || position >= adapter.getItemCount()) {
                    return;
                }
                AppUsageInfo item = (AppUsageInfo) adapter.getHistoryItems().get(position);
                if (item == null) {
                    return;
                }

                String source = isFuzzySearch ? "quickSearch" : "search_url";

                // An item with detail type 2 whose id ProcessUtils recognizes as a web app goes to
                // openWebApp, and the handler returns whether or not that launch happens.
                if (item.getDetailType() == 2 && ProcessUtils.isPwaAppId(item.getPackageName())) {
                    openWebApp(item.getPackageName(), source);
                    return;
                }

                Intent intent = new Intent();
                // The stored load path is sent only when it is non-empty and the database still
                // has an installed record for the package; otherwise only the identifying extras
                // go out.
                if (!TextUtils.isEmpty(item.getLoadPath()) && new FastAppDBManager(context).getInstalledAppInfo(item.getPackageName()) != null) {
                    intent.putExtra("rpk_load_path", item.getLoadPath());
                }
                intent.putExtra("rpk_load_app_id", item.getAppId());
                intent.putExtra("rpk_load_hash", item.getLoadPathHash());
                intent.putExtra("rpk_load_package", item.getPackageName());
                intent.putExtra("rpk_load_source", source);
                intent.putExtra("rpk_detail_type", item.getDetailType());
                intent.putExtra("rpk_show_detail_url", item.getShowDetailUrl());
                intent.putExtra("rpk_exemption_type", item.getExemptionType());
                intent.putExtra("rpk_load_icon_url", item.getIconUrl());
                intent.putExtra("rpk_load_name", item.getAppName());
                // Launches only from an Activity context; otherwise the tap does nothing beyond
                // notifying the listener.
                if (getContext() instanceof Activity) {
                    QuickAppManager.getInstance().launchFromIntent(getContext(), intent, null);
                }
            }
        });

    }

    /**
     * Opens a web app by looking up its stored manifest URL and starting PwaLauncherActivity with
     * no transition animation. Each guard returns silently: no stored record, an empty manifest
     * URL, no activity for the web-app start action, or a context that is not an Activity.
     */
    private void openWebApp(String packageName, String source) {
        PwaAppDbLogic pwaAppDb = new PwaAppDbLogic(getContext());
        PwaShortcutInfo pwaInfo = pwaAppDb.queryByPackageName(packageName);
        if (pwaInfo == null || TextUtils.isEmpty(pwaInfo.getManifestUrl())) {
            return;
        }
        if (!IntentResolver.hasActivityForAction(getContext(), "com.huawei.browser.intent.ACTION_START_WEBAPP")) {
            return;
        }
        if (getContext() instanceof Activity) {
            Intent intent = new Intent(getContext(), PwaLauncherActivity.class);
            intent.putExtra("pwa_manifest_url", pwaInfo.getManifestUrl());
            intent.putExtra("rpk_load_source", source);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onServiceAdded(PerformanceTracker tracker) {
        // The tracker gets item names through getServiceName, which forwards the index to the
        // adapter.
        tracker.attach(recyclerView, adapter, this::getServiceName);
        adapter.onServiceAdded(tracker);
    }

    @Override
    public void onServiceRemoved(PerformanceTracker tracker) {
        // A null tracker skips detaching but is still passed on to the adapter.
        if (tracker != null) {
            tracker.detach();
        }
        adapter.onServiceRemoved(tracker);
    }

    @Override
    public String getServiceName(int index) {
        return adapter.getServiceName(index);
    }

    /**
     * Returns whatever list the adapter holds, or an empty list if there is no adapter.
     */
    public List<AppUsageInfo> getData() {
        if (adapter != null) {
            return adapter.getHistoryItems();
        }
        return Collections.emptyList();
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies the same visibility to this view and to the inflated root layout, so the two are
     * shown or hidden together.
     */
    public void setContentVisibility(int visibility) {
        setVisibility(visibility);
        if (rootLayout != null) {
            rootLayout.setVisibility(visibility);
        }
    }

    public void setData(List<AppUsageInfo> datas) {
        if (adapter != null) {
            adapter.setHistoryItems(datas);
        }
    }

    public void setIsFuzzySearch(boolean is) {
        isFuzzySearch = is;
    }

    public void setOnItemClickListener(SearchSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
