/*
 * Shows the user's recently used apps in a list and tracks how long each row stays on screen.
 * AppLoaderManager delivers the app list to usageListener, which drops entries with unusable names
 * and hands the rest to historyAdapter. Exposure timing lives in the adapter's lastUsageTimes and
 * exposureCounts maps. updateVisibleItems starts the timing on resume, the scroll listener adjusts
 * it, and reportExposure sends and clears it on pause or configuration change. A change to the
 * installed-apps content URI posts a message to RecentHandler, which registers the load listener
 * again; row taps launch apps, and row actions add or remove entries in the user's own app list.
 */
package com.huawei.fastapp.app.management.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.weex.R;
import com.huawei.fastapp.PwaLauncherActivity;
import com.huawei.fastapp.app.bi.AppActionBIManager;
import com.huawei.fastapp.app.bi.BIFactory;
import com.huawei.fastapp.app.card.manager.AppLoadListener;
import com.huawei.fastapp.app.card.manager.AppLoaderManager;
import com.huawei.fastapp.app.card.manager.MyAppManager;
import com.huawei.fastapp.app.menu.ShareMenu;
import com.huawei.fastapp.app.db.AppInfo;
import com.huawei.fastapp.PwaAppDbLogic;
import com.huawei.fastapp.PwaShortcutInfo;
import com.huawei.fastapp.app.db.MyAppInfo;
import com.huawei.fastapp.app.exposure.ExposureReporter;
import com.huawei.fastapp.app.activity.BaseRecyclerActivity;
import com.huawei.fastapp.app.callback.ActionCallback;
import com.huawei.fastapp.app.callback.ContextMenuInfoResolver;
import com.huawei.fastapp.app.callback.OnItemClickListener;
import com.huawei.fastapp.app.callback.AsyncResultCallback;
import com.huawei.fastapp.app.menu.ContextMenuHelper;
import com.huawei.fastapp.app.management.ui.adapter.RecentlyUsageRecordAdapter;
import com.huawei.fastapp.app.management.ui.adapter.RecentlyUsageRecordAdapter.ViewHolder;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.app.storage.database.ProviderContract;
import com.huawei.fastapp.app.ui.widget.bubbletips.HistoryBubbleTip;
import com.huawei.fastapp.app.util.ActivityUtils;
import com.huawei.fastapp.app.util.CollectionUtils;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.app.util.StatusBarUtil;
import com.huawei.fastapp.app.util.ViewUtils;
import com.huawei.fastapp.app.util.notch.DisplayCutoutWatcher;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.ProcessUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity for displaying the records of last use.
 */
public class RecentlyUsedActivity extends BaseRecyclerActivity {
    private static final String TAG = "RecentlyUsageRecordActivity";

    /**
     * Message code for history refreshes. historyObserver removes any queued copy before sending,
     * so a burst of changes leaves one pending message. RecentHandler acts on every message it
     * gets and does not read this code.
     */
    private static final int MSG_REFRESH_HISTORY = 0x14;

    /**
     * Cap on pendingViews for the scroll recheck. Pending views are rechecked only while the list
     * holds one or two entries; with three queued views, no recheck happens on scroll.
     */
    private static final int MAX_PENDING_VIEWS = 2;

    /**
     * Also owns the exposure maps that this activity fills, reports and clears.
     */
    private RecentlyUsageRecordAdapter historyAdapter;

    /**
     * Resolves the long-pressed row to its AppInfo through the adapter position.
     */
    private ShareMenu contextMenuHelper;

    private ContentObserver historyObserver;

    private ContentObserver myAppsObserver;

    /**
     * Created in registerObservers on the calling thread, which is the main thread when reached
     * from onCreate. historyObserver callbacks are also delivered through it.
     */
    private RecentHandler messageHandler;

    /**
     * Full-size overlay added hidden to rlContainer. The back key hides it while it is visible.
     */
    private HistoryBubbleTip bubbleTips;

    /**
     * Package names of the last filtered list, in display order. Used to find apps that dropped
     * out of the list between loads and passed as the ordering for map exposure reports.
     */
    private ArrayList<String> packageNames = new ArrayList<>();

    /**
     * Package most recently found at least half visible by checkViewExposure. An empty string
     * means none.
     */
    private String visiblePackage = "";

    /**
     * Row views found less than half visible in updateVisibleItems. A view is removed once a
     * scroll check finds it half visible.
     */
    private ArrayList<View> pendingViews = new ArrayList<>();

    private AppLoadListener usageListener = new AppLoadListener() {
        @Override
        public boolean onLoadFailed(String error) {
            return false;
        }

        @Override
        public boolean onAppsLoaded(List<AppInfo> list) {
            // The copy stays null for a null or empty list, so the rebuild below then yields an
            // empty adapter list.
            List<AppInfo> oldList = null;
            if (!CollectionUtils.isEmpty(list)) {
                oldList = new ArrayList<>(list);
            }

            // Each package from the previous load that is still present is blanked to "", so the
            // non-empty names left are the ones that disappeared. Example: previous [a, b, c] and
            // new [a, c] gives ["", b, ""], and b is reported at index 1.
            if (!packageNames.isEmpty()) {
                // deal with exposure
                for (AppInfo app : list) {
                    if (packageNames.indexOf(app.getPackageName()) >= 0) {
                        packageNames.set(packageNames.indexOf(app.getPackageName()), "");
                    }
                }

                if (!packageNames.isEmpty()) {
                    for (String packageName : packageNames) {
                        if (!TextUtils.isEmpty(packageName)) {
                            FastAppLog.debug(TAG, "single exposure: packageName :" + packageName);
                            historyAdapter.suppressRecord = true;
                            ExposureReporter.reportSingleExposure(RecentlyUsedActivity.this, packageName,
                                    packageNames.indexOf(packageName), "historyList");
                        }
                    }
                }
            }

            // Both collections are rebuilt together so packageNames stays aligned one-to-one with
            // the rows shown.
            ArrayList<AppInfo> newList = new ArrayList<>();
            packageNames = new ArrayList<>();

            if (oldList != null) {
                for (AppInfo appInfo : oldList) {
                    // Rows whose name is empty or contains the literal "${" or "{{$" are neither
                    // shown nor tracked for exposure.
                    if (TextUtils.isEmpty(appInfo.getAppName()) || appInfo.getAppName().contains("${")
                            || appInfo.getAppName().contains("{{$")) {
                        continue;
                    }
                    newList.add(appInfo);
                    packageNames.add(appInfo.getPackageName());
                }
            }

            historyAdapter.setItems(newList);
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setBarColors(this, R.color.emui_white, R.color.emui_white);

        initTitleBar(R.string.recently_usage);

        initHook();

        // Order matters. The bubble tip must exist before row actions can show it, and
        // historyAdapter must exist before the listener is registered, because onAppsLoaded calls
        // setItems on it without a null check.
        initBubbleTips();

        initRecyclerView();

        registerUsageListener();

        registerObservers();
    }

    private void initHook() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops content and load callbacks from reaching a destroyed activity.
        unregisterObservers();
        AppLoaderManager.getInstance().unregisterListener(usageListener);

        if (bubbleTips != null) {
            bubbleTips.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only to hide a visible bubble tip; otherwise it gets the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && bubbleTips != null && bubbleTips.getVisibility() == View.VISIBLE) {
            bubbleTips.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FastAppLog.debug(TAG, "onPause :");
        // Leaving the screen ends the current exposure period, so visible rows are recorded and
        // reported here.
        reportExposure();
    }

    @Override
    protected void onResume() {
        FastAppLog.debug(TAG, "onResume :");
        super.onResume();
        // Restarts timing for the rows visible on return.
        updateVisibleItems();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reports with the old layout first, re-times rows under the new one, then rebinds every
        // row.
        reportExposure();
        updateVisibleItems();
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing when no shortcut record exists for the package, its manifest URL is empty, or
     * the device cannot handle the start-web-app action. Otherwise it opens PwaLauncherActivity
     * without animation, tagged with the history-list source.
     */
    private void startPwaApp(String app) {
        FastAppLog.debug(TAG, "START PWA APP :" + app);
        PwaAppDbLogic loader = new PwaAppDbLogic(getApplicationContext());
        PwaShortcutInfo appInfo = loader.queryByPackageName(app);
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getManifestUrl())) {
            if (!IntentUtils.isActionSupported(getApplicationContext(),
                    "com.huawei.browser.intent.ACTION_START_WEBAPP")) {
                FastAppLog.info(TAG, "ACTION_START_PWAAPP not support.");
                return;
            }
            Intent intent = new Intent(this, PwaLauncherActivity.class);
            intent.putExtra("pwa_manifest_url", appInfo.getManifestUrl());
            intent.putExtra("rpk_load_source", "historyList");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
    }

    /**
     * Walks every adapter position, but findViewHolderForLayoutPosition returns null for positions
     * that are not laid out, so only bound rows are recorded. After the report both maps are
     * cleared, so the next period starts empty.
     */
    private void reportExposure() {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        int count = recyclerView.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            if (recyclerView.findViewHolderForLayoutPosition(i) instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForLayoutPosition(i);
                if (holder != null) {
                    historyAdapter.recordExposure(holder.getPackageName(), holder.getNameText().getText().toString());
                    FastAppLog.debug(TAG, "recordExposure : itemView: " + holder.getNameText().getText());
                }
            }
        }
        ExposureReporter.reportMapExposure(this, historyAdapter.exposureCounts, packageNames,
                "historyList");
        historyAdapter.exposureCounts.clear();
        historyAdapter.lastUsageTimes.clear();
    }

    private void reportAppAction(String pkgName, boolean isAdd) {
        AppActionBIManager appActionBIManager = BIFactory.create(AppActionBIManager.class);
        // isAdd picks between the two event codes; the other arguments are fixed.
        appActionBIManager.reportWithSource(this, 2, isAdd ? 11 : 12, pkgName);
    }

    /**
     * Half-visible rows get the current time as their start, replacing any earlier value. Other
     * rows are queued in pendingViews for the scroll listener. Rows with an empty package name are
     * skipped.
     */
    private void updateVisibleItems() {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        int count = recyclerView.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            if (recyclerView.findViewHolderForLayoutPosition(i) instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForLayoutPosition(i);
                if (holder != null) {
                    boolean isVisibleHalfArea = ViewUtils.isVisibleHalfArea(holder.getContainerLayout());
                    FastAppLog.debug(TAG, "refresh onViewAttachedToWindow：+ "
                            + holder.getNameText().getText()
                            + "isVisibleHalfArea :" + isVisibleHalfArea);
                    if (isVisibleHalfArea && !TextUtils.isEmpty(holder.getPackageName())) {
                        historyAdapter.lastUsageTimes
                                .put(holder.getPackageName(), "" + System.currentTimeMillis());
                    }

                    if (!isVisibleHalfArea && !TextUtils.isEmpty(holder.getPackageName())) {
                        pendingViews.add(holder.itemView);
                    }
                }
            }
        }
    }

    private void initRecyclerView() {
        contextMenuHelper = new ShareMenu(this, new ContextMenuInfoResolver<AppInfo>() {
            @Override
            public AppInfo resolveContextMenuInfo(ContextMenu.ContextMenuInfo menuInfo) {
                return (AppInfo) historyAdapter.getItem(ContextMenuHelper.getPosition(menuInfo));
            }
        });
        historyAdapter = new RecentlyUsageRecordAdapter(this);
        // RecyclerView rejects setHasStableIds once the adapter has observers, so this must run
        // before setAdapter.
        historyAdapter.setHasStableIds(true);
        if (recyclerView != null) {
            RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
            if (animator != null) {
                // Zero durations and no change animations let notifyItemChanged after an add or
                // remove redraw the row in place.
                animator.setAddDuration(0L);
                animator.setChangeDuration(0L);
                animator.setMoveDuration(0L);
                animator.setRemoveDuration(0L);
                if (animator instanceof SimpleItemAnimator) {
                    ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
                }
            }

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(historyAdapter);
            // register exposure listener
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // The adapter's attachedView is checked on every scroll, whatever the
                        // pendingViews cap.
                        checkViewExposure(historyAdapter.attachedView);

                        if (pendingViews == null || pendingViews.isEmpty() || pendingViews.size() > MAX_PENDING_VIEWS) {
                            return;
                        }

                        // Removing through the iterator avoids ConcurrentModificationException
                        // while walking the list.
                        for (Iterator<View> iterator = pendingViews.iterator(); iterator.hasNext();) {
                            View pendingView = iterator.next();
                            if (checkViewExposure(pendingView)) {
                                iterator.remove();
                            }
                        }
                    }
                });
            }

            historyAdapter.setActionCallback(new ActionCallback() {
                @Override
                public void onAction(int action, int pos, Object... params) {
                    AppInfo item = (AppInfo) historyAdapter.getItem(pos);
                    // Action 0 adds the app to the user's list, 1 removes it, and 2 shows the
                    // bubble tip anchored at the first extra parameter.
                    if (action == 0) {
                        addShortcut(item, pos);
                        reportAppAction(item.getPackageName(), true);
                    } else if (action == 1) {
                        removeShortcut(item, pos);
                        reportAppAction(item.getPackageName(), false);
                    } else if (action == 2) {
                        View view = (View) CollectionUtils.getFirst(params);
                        showHistoryBubbleTip(view);
                    } else {
                        FastAppLog.debug(TAG, "Other cases.");
                    }
                }
            });
            recyclerView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View view,
                                                ContextMenu.ContextMenuInfo contextMenuInfo) {
                    contextMenuHelper.createMenu(menu, view, contextMenuInfo);
                }
            });

            historyAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    AppInfo item = (AppInfo) historyAdapter.getItem(pos);
                    // Taps on positions without an item are ignored.
                    if (item != null) {
                        // Detail type 2 combined with a package that ProcessUtils treats as a PWA
                        // id takes the PWA launch path instead of the normal one.
                        if (item.getDetailType() == 2
                                && ProcessUtils.isPwaAppId(item.getPackageName())) {
                            startPwaApp(item.getPackageName());
                            // Animates the row's scale back to 1 on both axes before returning,
                            // since this path skips the launch task.
                            view.animate().scaleX(1f).scaleY(1f).start();
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("rpk_load_path", item.getLoadPath());
                        intent.putExtra("rpk_load_app_id", item.getAppId());
                        intent.putExtra("rpk_load_hash", item.getHash());
                        intent.putExtra("rpk_load_package", item.getPackageName());
                        intent.putExtra("rpk_load_source", "historyList");
                        intent.putExtra("rpk_detail_type", item.getDetailType());
                        intent.putExtra("rpk_show_detail_url", item.getShowDetailUrl());
                        intent.putExtra("rpk_exemption_type", item.getExemptionType());
                        // The extras carry everything the launch task needs to load the package,
                        // tagged with the history-list source.
                        new LaunchActivityTask(RecentlyUsedActivity.this).execute(intent);
                    }
                }
            });
        }
    }

    /**
     * Returns true only when the view's tag is a ViewHolder and at least half the view is visible.
     * A first sighting stores a start time, and later sightings keep it. A view that is not half
     * visible loses its start time unless it is the current visiblePackage. Example: row a becomes
     * visible and stores t1; a hidden row b then drops b's time and resets visiblePackage to "",
     * so a later check of a hidden a drops a's time too.
     */
    private boolean checkViewExposure(View itemView) {
        if (itemView != null && itemView.getTag() instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) itemView.getTag();
            boolean calculateVisibleHalfArea = ViewUtils.isVisibleHalfArea(itemView);
            if (calculateVisibleHalfArea) {
                if (!historyAdapter.lastUsageTimes.containsKey(viewHolder.getPackageName())) {
                    historyAdapter.lastUsageTimes
                            .put(viewHolder.getPackageName(), "" + System.currentTimeMillis());
                }
                visiblePackage = viewHolder.getPackageName();
                FastAppLog.debug(TAG, "onViewAttachedToWindow：+ "
                        + viewHolder.getNameText().getText()
                        + "calculateVisibleHalfArea " + calculateVisibleHalfArea);
                return true;
            } else {
                if (!visiblePackage.equals(viewHolder.getPackageName())) {
                    historyAdapter.lastUsageTimes.remove(viewHolder.getPackageName());

                    visiblePackage = "";
                    FastAppLog.debug(TAG, "onViewAttachedToWindow：+ "
                            + viewHolder.getNameText().getText()
                            + "calculateVisibleHalfArea " + calculateVisibleHalfArea);
                } else {
                    FastAppLog.debug(TAG, "other case");
                }
            }
        }
        return false;
    }

    private void registerUsageListener() {
        // Called from onCreate and again each time RecentHandler receives a message.
        AppLoaderManager.getInstance().registerListener(this, usageListener);
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity alive.
     */
    private static class RecentHandler extends Handler {
        private WeakReference<RecentlyUsedActivity> activityRef;

        private RecentHandler(RecentlyUsedActivity activity) {
            this.activityRef = new WeakReference<RecentlyUsedActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RecentlyUsedActivity activity = CollectionUtils.getReference(activityRef);
            if (activity == null) {
                // Once the activity is gone, every queued message and callback on this handler is
                // discarded.
                msg.getTarget().removeCallbacksAndMessages(null);
                return;
            }
            activity.registerUsageListener();
        }
    }

    protected void initBubbleTips() {
        DisplayCutoutWatcher cutoutWatcher = new DisplayCutoutWatcher();
        // Applies cutout handling to this activity with mode 1 before the overlay is built.
        cutoutWatcher.applyDisplayCutout(this, 1);
        RelativeLayout mRlContainer = (RelativeLayout) findViewById(R.id.rlContainer);
        bubbleTips = new HistoryBubbleTip(this);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bubbleTips.setLayoutParams(layoutParams);
        bubbleTips.setVisibility(View.GONE);
        // Requires the layout to contain rlContainer; the overlay fills it and starts hidden.
        mRlContainer.addView(bubbleTips);
    }

    /**
     * Shows the tip at most once. The preference flag is written before showing, so later calls
     * return early. A null anchor view leaves the flag unset.
     */
    private void showHistoryBubbleTip(View view) {
        if (view == null) {
            return;
        }
        boolean bubbleKey = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("HistoryToMyBubbleTip", false);
        if (bubbleKey) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putBoolean("HistoryToMyBubbleTip", true)
                .apply();
        bubbleTips.showAt(view);
    }

    /**
     * Register Observers for updating.
     */
    public void registerObservers() {
        // Unregistering first keeps repeated calls from leaving old observers registered.
        unregisterObservers();
        // With a null handler, onChange arrives on a binder thread, so the log is posted to the UI
        // thread.
        myAppsObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FastAppLog.debug(TAG, "my apps on change...");
                    }
                });
            }
        };
        messageHandler = new RecentHandler(this);

        historyObserver = new ContentObserver(messageHandler) {
            @Override
            public void onChange(boolean selfChange) {
                // refresh history
                FastAppLog.debug(TAG, "history on change...");
                // Removing before sending collapses rapid changes into one refresh.
                messageHandler.removeMessages(MSG_REFRESH_HISTORY);
                messageHandler.sendEmptyMessage(MSG_REFRESH_HISTORY);
            }
        };

        // notifyForDescendants is true, so changes to child URIs also trigger the observers.
        getContentResolver().registerContentObserver(ProviderContract.MyAppInfoColumns.contentUri, true, myAppsObserver);
        getContentResolver().registerContentObserver(ProviderContract.InstalledAppInfoColumns.contentUri, true, historyObserver);
    }

    /**
     * Unregister Observers.
     */
    public void unregisterObservers() {
        // Fields are nulled so repeated calls, such as from registerObservers and onDestroy, are
        // harmless.
        if (myAppsObserver != null) {
            getContentResolver().unregisterContentObserver(myAppsObserver);
            myAppsObserver = null;
        }
        if (historyObserver != null) {
            getContentResolver().unregisterContentObserver(historyObserver);
            historyObserver = null;
        }
    }

    /**
     * The position is captured when the row is tapped. The callback ignores the result value and
     * redraws that row only while the activity is still valid.
     */
    private void addShortcut(AppInfo item, final int pos) {
        if (item == null) {
            return;
        }
        MyAppInfo info = new MyAppInfo(item);
        MyAppManager.getInstance().addAppToMyTopWithCallback(this, info, new AsyncResultCallback<Integer>() {
            @Override
            public void onResult(Integer data) {
                if (!ActivityUtils.isActivityInvalid(RecentlyUsedActivity.this)) {
                    historyAdapter.notifyItemChanged(pos);
                }
            }
        });
    }

    /**
     * Mirrors addShortcut for removal: it ignores a null item and redraws the captured row once
     * the removal finishes.
     */
    private void removeShortcut(AppInfo item, final int pos) {
        if (item == null) {
            return;
        }
        MyAppInfo info = new MyAppInfo(item);
        MyAppManager.getInstance().removeAppFromMyWithCallback(this, info, new AsyncResultCallback<Integer>() {
            @Override
            public void onResult(Integer data) {
                if (!ActivityUtils.isActivityInvalid(RecentlyUsedActivity.this)) {
                    historyAdapter.notifyItemChanged(pos);
                }
            }
        });
    }
}
