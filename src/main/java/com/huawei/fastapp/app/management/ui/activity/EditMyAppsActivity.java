/*
 * Shows the user's saved apps as a list in an order that persists between visits, lets a row be
 * removed, and launches the tapped app. On creation it builds the toolbar and list, then queries
 * MyAppsManager. The result is merged with a JSON array of package names kept in AppPreferences
 * under "key_flag_my_app_sort", the merged order is written back, and the apps are displayed in
 * that order. Two content observers watch the app-record and my-apps tables. A change to the
 * my-apps table re-runs the query through RefreshHandler, so the list and stored order stay in
 * step with the database.
 */
package com.huawei.fastapp.app.management.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.weex.R;
import com.huawei.fastapp.app.BaseActivity;
import com.huawei.fastapp.app.base.listener.ContextItemProvider;
import com.huawei.fastapp.app.base.listener.DataCallback;
import com.huawei.fastapp.app.base.listener.OnItemClickListener;
import com.huawei.fastapp.app.base.listener.OnItemEventListener;
import com.huawei.fastapp.app.base.util.ContextMenuInfoUtils;
import com.huawei.fastapp.app.bean.AppInfo;
import com.huawei.fastapp.app.management.manager.MyAppsManager;
import com.huawei.fastapp.app.management.menu.ContextMenuHelper;
import com.huawei.fastapp.app.management.ui.adapter.MyAppsAdapter;
import com.huawei.fastapp.app.processManager.RpkLaunchTask;
import com.huawei.fastapp.app.protocol.LoadPageParams;
import com.huawei.fastapp.app.storage.database.table.AppRecordTable;
import com.huawei.fastapp.app.storage.database.table.MyAppTable;
import com.huawei.fastapp.app.storage.preferences.AppPreferences;
import com.huawei.fastapp.app.util.ScreenUtils;
import com.huawei.fastapp.app.util.WeakRefUtils;
import com.huawei.fastapp.app.util.display.ActivityConfigurator;
import com.huawei.fastapp.utils.LoaderLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the list state, sortedApps and removedPosition, on the UI thread; the observers and
 * handler feed back into it.
 */
public class EditMyAppsActivity extends BaseActivity {
    private static final String TAG = "EditMyAppsActivity";

    /**
     * Message code that RefreshHandler receives; the my-apps observer keeps at most one of these
     * queued.
     */
    private static final int MSG_REFRESH_APPS = 20;

    private boolean isEditing = false;

    private MyAppsAdapter adapter;

    private ContextMenuHelper contextMenuHelper;

    private RecyclerView recyclerView;

    private GridLayoutManager gridLayoutManager;

    private ContentObserver appRecordObserver;

    private ContentObserver myAppsObserver;

    /**
     * Collects every item taken out of the adapter by a remove event, in removal order.
     */
    private List<AppInfo> removedApps = new ArrayList<>();

    /**
     * The list handed to the adapter; showApps clears and refills this same instance rather than
     * replacing it.
     */
    private List<AppInfo> sortedApps;

    /**
     * Stays -1 until the first remove event; after that, app-record changes trigger a redraw.
     */
    private int removedPosition = -1;

    private ImageView imageView;

    private RefreshHandler refreshHandler;

    /**
     * Works in place and returns the same array, or null for null. When element i equals a later
     * element, element i is removed; ["a","b","a"] becomes ["b","a"], keeping the later copy.
     */
    private JSONArray removeDuplicates(JSONArray array) {
        if (array == null) {
            array = null;
        } else {
            for (int i = 0; i < array.size(); i++) {
                for (int j = i + 1; j < array.size(); j++) {
                    if (array.get(i).equals(array.get(j))) {
                        array.remove(i);
                    }
                }
            }
        }
        return array;
    }

    private void removeApp(AppInfo app) {
        if (app != null) {
            MyAppsManager.getInstance().deleteApp(this, app);
        }
    }

    /**
     * A null list shows an empty list, and a null array keeps the query order. Otherwise only apps
     * whose package name appears in the array are added, placed in array order.
     */
    private void showApps(List<AppInfo> list, JSONArray array) {
        if (sortedApps != null) {
            sortedApps.clear();
        } else {
            sortedApps = new ArrayList<>();
        }
        if (list == null) {
            adapter.setData(sortedApps);
        } else {
            if (array == null) {
                sortedApps.addAll(list);
            } else {
                addInSortOrder(list, array);
            }
            adapter.setData(sortedApps);
        }
    }

    /**
     * Float form of first <= second, used as the loop bound in applyRecyclerViewPadding.
     */
    private boolean isNotGreater(float first, float second) {
        return first - second <= 0.0F;
    }

    // Adds the apps to sortedApps in the order of the package names stored in the array
    private void addInSortOrder(List<AppInfo> list, JSONArray array) {
        // The outer loop over names fixes the order. An app whose name is absent from the array is
        // skipped, and apps sharing a name are all added at that name's slot.
        if (list != null && array != null) {
            for (int i = 0; i < array.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getPackageName().equals(array.get(i))) {
                        sortedApps.add(list.get(j));
                    }
                }
            }
        }
    }

    // Brings the stored sort order in line with the current list of apps
    private JSONArray mergeSortOrder(List<AppInfo> list, JSONArray array) {
        // With an empty list the result is an empty array. The caller's array is also cleared, so
        // the caller later shows nothing.
        JSONArray merged = new JSONArray();
        if (WeakRefUtils.isEmpty(list)) {
            if (!WeakRefUtils.isEmpty(array)) {
                array.clear();
            }
        } else {
            // Example: names without an app are dropped, then missing names go to the end, so
            // list {a,b,c} with array ["b","x"] gives ["b","a","c"], and list {a,b} with array
            // ["a","x","b"] gives ["a","b"].
            merged = appendMissing(list, retainExisting(list, array));
        }
        return removeDuplicates(merged);
    }

    /**
     * Mutates and returns the passed array, so new apps land after every kept name, in query
     * order.
     */
    private JSONArray appendMissing(List<AppInfo> list, JSONArray array) {
        for (AppInfo app : list) {
            if (!array.contains(app.getPackageName())) {
                array.add(app.getPackageName());
            }
        }
        return array;
    }

    /**
     * Mutates the passed array in place. In requestMyApps that array is then shown, so the display
     * uses the merged order too.
     */
    private JSONArray retainExisting(List<AppInfo> list, JSONArray array) {
        JSONArray packageNames = new JSONArray();
        for (AppInfo app : list) {
            packageNames.add(app.getPackageName());
        }
        array.retainAll(packageNames);
        return array;
    }

    private void initData() {
        sortedApps = new ArrayList<>();
    }

    /**
     * Needs setContentView to have run; each view is null-checked because the layout may omit it.
     */
    private void initToolbar() {
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.toolbar_back_press);
        if (backLayout != null) {
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditMyAppsActivity.this.finish();
                }
            });
        }
        TextView titleView = (TextView) findViewById(R.id.toolbar_title);
        if (titleView != null) {
            titleView.setText(R.string.my_fast_apps);
            // -1 as an ARGB int is 0xFFFFFFFF, opaque white.
            titleView.setTextColor(-1);
        }
        LinearLayout settingsLayout = (LinearLayout) findViewById(R.id.toolbar_settings_press);
        if (settingsLayout != null) {
            settingsLayout.setVisibility(View.GONE);
        }
    }

    private void initRecyclerView() {
        // Maps a long-press menu's info to an adapter position, so the menu helper acts on the
        // AppInfo in that row.
        contextMenuHelper = new ContextMenuHelper(this, new ContextItemProvider() {
            @Override
            public Object getItem(ContextMenu.ContextMenuInfo info) {
                return getApp(info);
            }

            public AppInfo getApp(ContextMenu.ContextMenuInfo info) {
                return (AppInfo) EditMyAppsActivity.this.adapter.getItem(ContextMenuInfoUtils.getPosition(info));
            }
        });
        adapter = new MyAppsAdapter(this);
        // Requires MyAppsAdapter.getItemId to give each item a fixed id, otherwise RecyclerView
        // may rebind rows wrongly.
        adapter.setHasStableIds(true);
        recyclerView = (RecyclerView) findViewById(R.id.rvRecyclerView);
        if (recyclerView != null) {
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            // Zero durations and no change animations make removals and notifyDataSetChanged
            // redraw at once instead of animating.
            if (itemAnimator != null) {
                itemAnimator.setRemoveDuration(0L);
                itemAnimator.setAddDuration(0L);
                itemAnimator.setChangeDuration(0L);
                itemAnimator.setMoveDuration(0L);
                if (itemAnimator instanceof SimpleItemAnimator) {
                    ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
                }
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemEventListener(new OnItemEventListener() {
                @Override
                public void onItemEvent(int action, int position, Object... args) {
                    // Read before removeItem, because after removal the position refers to the
                    // next row.
                    AppInfo app = (AppInfo) EditMyAppsActivity.this.adapter.getItem(position);
                    // Only action 1, a remove, is handled. It drops the row from the adapter,
                    // records it and its position, then deletes it through MyAppsManager.
                    if (action == 1) {
                        AppInfo removed = (AppInfo) EditMyAppsActivity.this.adapter.removeItem(position);
                        if (removed != null) {
                            EditMyAppsActivity.this.removedApps.add(removed);
                            EditMyAppsActivity.this.adapter.notifyDataSetChanged();
                        }
                        EditMyAppsActivity.this.removedPosition = position;
                        EditMyAppsActivity.this.removeApp(app);
                        EditMyAppsActivity.this.adapter.notifyDataSetChanged();
                    }
                }
            });
            recyclerView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
                    EditMyAppsActivity.this.contextMenuHelper.onCreateContextMenu(menu, view, info);
                }
            });
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    AppInfo app = (AppInfo) EditMyAppsActivity.this.adapter.getItem(position);
                    if (app != null) {
                        Intent intent = new Intent();
                        LoadPageParams params = new LoadPageParams();
                        params.setSource("myapps");
                        // Type 0 opens by package name alone; any other type also passes the app's
                        // URL.
                        if (app.getType() == 0) {
                            params.setPackageName(app.getPackageName());
                            params.setDebug(false);
                            params.setAppName(app.getAppName());
                        } else {
                            params.setUrl(app.getUrl());
                            params.setPackageName(app.getPackageName());
                            params.setDebug(false);
                            params.setAppName(app.getAppName());
                        }
                        // The page parameters travel to RpkLaunchTask inside the intent under
                        // "rpk_load_page", with "myapps" as the source.
                        intent.putExtra("rpk_load_page", params);
                        new RpkLaunchTask(EditMyAppsActivity.this)
                                .execute(new Intent[]{intent});
                    }
                }
            });
        }
    }

    private void requestMyApps() {
        // A failure is ignored, so the list keeps whatever it last showed.
        MyAppsManager.getInstance().queryMyApps(this, new DataCallback<List<AppInfo>>() {
            @Override
            public void onFailure(int code, String message) {}

            @Override
            public void onSuccess(List<AppInfo> list) {
                // "[]" is the default, so a first run starts with an empty order and every app is
                // appended in query order.
                String before = AppPreferences.getInstance(EditMyAppsActivity.this).getString("key_flag_my_app_sort", "[]");
                LoaderLogger.debug(TAG, "requestMyApps() : before sort = " + before);
                JSONArray array = JSON.parseArray(before);
                String after = EditMyAppsActivity.this.mergeSortOrder(list, array).toString();
                LoaderLogger.debug(TAG, "requestMyApps() : after sort = " + after);
                // The merged order is saved before display. For example, stored ["b","x"] with
                // apps a, b, c is saved and shown as b, a, c.
                AppPreferences.getInstance(EditMyAppsActivity.this).putString("key_flag_my_app_sort", after);
                EditMyAppsActivity.this.showApps(list, array);
            }
        });
    }

    // Number of icons that fit across the screen, each followed by half an icon of spacing
    private int getSpanCount() {
        float width = ScreenUtils.getScreenWidth(this);
        float marginL = getResources().getDimension(R.dimen.margin_l);
        float iconSize = getResources().getDimension(R.dimen.list_item_one_line_icon_size);
        float iconMargin = iconSize / 2.0F;
        float spanCount = (width - 2.0F * marginL + iconMargin) / (iconSize + iconMargin);
        int round = Math.round(spanCount);
        LoaderLogger.debug(TAG,
                "getSpanCount------------->" + String.valueOf(spanCount) + "  round:" + round + "  width:" + width
                + "  marginL:" + marginL + "  iconSize:" + iconSize + "  iconMargin:" + iconMargin);
        return round;
    }

    // Uses the smallest list padding whose total padding around an icon reaches padding_l
    private void applyRecyclerViewPadding() {
        float width = ScreenUtils.getScreenWidth(this);
        float iconSize = getResources().getDimension(R.dimen.list_item_one_line_icon_size);
        float paddingL = getResources().getDimension(R.dimen.padding_l);
        int spanCount = gridLayoutManager.getSpanCount();
        // With width 1080, 7 spans, icon 96 and padding_l 16: at -16 the sum rounds to 15; at -15
        // the icon padding is 31.29 and the sum is 16, so -15 is applied to both sides.
        for (float listPadding = -paddingL; isNotGreater(listPadding, paddingL); listPadding += 1.0F) {
            float iconPadding = ((width - 2.0F * listPadding) / spanCount - iconSize) / 2.0F;
            int totalPadding = Math.round(listPadding + iconPadding);
            int listPaddingRound = Math.round(listPadding);
            if (totalPadding >= paddingL) {
                LoaderLogger.info(TAG,
                        "applyRecyclerViewPadding------------->  listPadding:" + listPadding + "  listPaddingRound:"
                        + listPaddingRound + "  iconPadding:" + iconPadding + "  totalPadding:" + totalPadding);
                recyclerView.setPaddingRelative(listPaddingRound, 0, listPaddingRound, 0);
                break;
            }
        }
    }

    /**
     * Applies ActivityConfigurator's style 1 to this activity.
     */
    protected void applyActivityStyle() {
        new ActivityConfigurator().apply(this, 1);
    }

    /**
     * Nulls each field after unregistering, so repeated calls, as from registerObservers and
     * onDestroy, do nothing extra.
     */
    public void unregisterObservers() {
        if (appRecordObserver != null) {
            getContentResolver().unregisterContentObserver(appRecordObserver);
            appRecordObserver = null;
        }
        if (myAppsObserver != null) {
            getContentResolver().unregisterContentObserver(myAppsObserver);
            myAppsObserver = null;
        }
    }

    public void registerObservers() {
        // Clears earlier registrations first, so calling this twice never leaves two observers on
        // a URI.
        unregisterObservers();
        // A null handler means onChange can arrive off the main thread, hence the hop to the UI
        // thread before touching the adapter.
        appRecordObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                EditMyAppsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (EditMyAppsActivity.this.removedPosition != -1) {
                            EditMyAppsActivity.this.adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        // Created on the calling thread's looper, here the main thread from onCreate, which is
        // where the my-apps observer's onChange and the re-query run.
        refreshHandler = new RefreshHandler(this);
        myAppsObserver = new ContentObserver(refreshHandler) {
            @Override
            public void onChange(boolean selfChange) {
                // Dropping any pending message before sending collapses a burst of table changes
                // into one re-query.
                EditMyAppsActivity.this.refreshHandler.removeMessages(MSG_REFRESH_APPS);
                EditMyAppsActivity.this.refreshHandler.sendEmptyMessage(MSG_REFRESH_APPS);
            }
        };
        // The true flag also reports changes to URIs beneath each table URI.
        getContentResolver().registerContentObserver(AppRecordTable.CONTENT_URI, true, appRecordObserver);
        getContentResolver().registerContentObserver(MyAppTable.CONTENT_URI, true, myAppsObserver);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The grid work runs only when a GridLayoutManager is set; span count must be updated
        // before the padding, which reads it.
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(getSpanCount());
            applyRecyclerViewPadding();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init methods look up views. initRecyclerView must run
        // before requestMyApps because showApps passes data to the adapter.
        setContentView(R.layout.activity_edit_my_apps);
        initToolbar();
        initData();
        applyActivityStyle();
        initRecyclerView();
        requestMyApps();
        registerObservers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterObservers();
    }

    /**
     * Static with a weak reference, so a queued message cannot keep a finished activity alive.
     */
    private static class RefreshHandler extends Handler {
        private WeakReference<EditMyAppsActivity> activityRef;

        private RefreshHandler(EditMyAppsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Any message triggers a re-query, whatever its what field. Once the activity is
            // collected, the handler's whole queue is cleared instead.
            EditMyAppsActivity activity = WeakRefUtils.getReference(activityRef);
            if (activity == null) {
                message.getTarget().removeCallbacksAndMessages(null);
            } else {
                activity.requestMyApps();
            }
        }
    }
}
