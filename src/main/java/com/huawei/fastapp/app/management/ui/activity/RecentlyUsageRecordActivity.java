/*
 * Lists the apps the user opened recently and lets each be relaunched, pinned, un-pinned or
 * removed, with exposure and click reporting for analytics. The list is filled by passing
 * deleteListener to UsageHistoryManager.loadHistory; its areFeaturesEnabled callback filters the
 * records and hands them to the adapter. A ContentObserver on the installed-apps table posts
 * MSG_REFRESH to HistoryHandler, which calls loadHistory again, so database changes reload the
 * list. Context menus, row actions and clicks all read items from the same adapter, and the shared
 * selectedPosition and menuShowing fields decide which row a menu acts on. onCreate must build the
 * adapter before initExposure and loadHistory use it.
 */
package com.huawei.fastapp.app.management.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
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
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardReportData;
import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.AppManager;
import com.huawei.fastapp.ContextMenuInfoResolver;
import com.huawei.fastapp.ContextMenuUtils;
import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.FeatureChecker;
import com.huawei.fastapp.UsageHistoryManager;
import com.huawei.fastapp.IntentResolver;
import com.huawei.fastapp.ListCardExposure;
import com.huawei.fastapp.LocalRecordExposureCalculator;
import com.huawei.fastapp.NameLookup;
import com.huawei.fastapp.NotchPaddingWatcher;
import com.huawei.fastapp.OnItemClickListener2;
import com.huawei.fastapp.OnSceneActionListener;
import com.huawei.fastapp.PwaLauncherActivity;
import com.huawei.fastapp.PwaAppDbLogic;
import com.huawei.fastapp.PwaShortcutInfo;
import com.huawei.fastapp.RecentlyUsageMenu;
import com.huawei.fastapp.RecentlyUsageRecordAdapter;
import com.huawei.fastapp.RpkInfo;
import com.huawei.fastapp.ScreenUtils;
import com.huawei.fastapp.SimpleRecyclerListActivity;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.UsageHistoryMenu;
import com.huawei.fastapp.AppManagerCallback;
import com.huawei.fastapp.app.bi.Analytics;
import com.huawei.fastapp.app.bi.AppActionBIManager;
import com.huawei.fastapp.app.bi.BiFactory;
import com.huawei.fastapp.app.storage.database.AppDatabaseContract;
import com.huawei.fastapp.app.ui.widget.bubbletips.HistoryToMyBubbleTip;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.quickapp.QuickAppManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RecentlyUsageRecordActivity extends SimpleRecyclerListActivity
    implements RecentlyUsageRecordAdapter.OnRecordActionListener {

    private static final String TAG = "RecentlyUsageRecordActivity";

    /**
     * Message code for a history reload; the observer drops any pending one before sending, so a
     * burst of changes causes a single reload.
     */
    private static final int MSG_REFRESH = 20;
    /**
     * Extra vertical offset, in dp, added to the context menu anchor point in onRecordClick.
     */
    private static final int BUBBLE_OFFSET_DP = 16;

    private RecentlyUsageRecordAdapter adapter;

    private RecentlyUsageMenu contextMenuHelper;

    // Package names of the records last shown in the list.
    private ArrayList<String> recordIds = new ArrayList<>();

    private HistoryToMyBubbleTip bubbleTips;
    // Content changeObserver of my app
    private ContentObserver myAppsObserver;
    // Content changeObserver of recently usage
    private ContentObserver historyObserver;

    private HistoryHandler handler;

    /**
     * Row index that the context menu acts on: set by onRecordClick for a tap, or read from the
     * menu info for a long press.
     */
    private int selectedPosition;

    /**
     * Holds the activity only through a WeakReference, so queued messages never keep a finished
     * activity alive. Every message, whatever its code, reloads the history.
     */
    private static class HistoryHandler extends Handler {
        private WeakReference<RecentlyUsageRecordActivity> activityRef;

        private HistoryHandler(RecentlyUsageRecordActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RecentlyUsageRecordActivity activity = CollectionUtils.getReferent(activityRef);

            if (null == activity) {
                // The activity is gone, so every pending message and callback on this handler is
                // dropped instead of being handled one by one.
                msg.getTarget().removeCallbacksAndMessages(null);
                return;
            }
            activity.registerRecordListener();
        }
    }

    /**
     * True while the menu is opened through the adapter's action listener.
     */
    private boolean menuShowing = false;

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinding every row after a configuration change lets row layouts follow the new size or
        // orientation, and the exposure tracker then recounts which rows are visible.
        if (null != this.adapter) {
            this.adapter.notifyDataSetChanged();
        }
        if(null != listExposure){
            listExposure.postExposure("refresh");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(R.color.appgallery_color_sub_background);
        StatusBarColorUtil.changeStatusBarColor(this, com.huawei.fastapp.R.color.appgallery_color_appbar_bg,
            com.huawei.fastapp.R.color.appgallery_color_appbar_bg);
        initActionBar(R.string.recently_usage);

        initPlaceholder();
        initBubbleTips();
        initRecyclerView();
        initExposure();
        // call it after adapter init
        registerRecordListener();
        registerObservers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Observers, the history listener, the bubble layout listener and the exposure tracker are
        // all released here; listExposure is set to null so later callbacks that check it do
        // nothing.
        unregisterObservers();
        UsageHistoryManager.getInstance().removeListener(deleteListener);
        if (bubbleTips != null) {
            bubbleTips.removeLayoutListener();
        }

        if(null != listExposure){
            listExposure.detach();
            listExposure = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes a visible bubble tip first and consumes the key; only when no tip is showing
        // does back leave the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK
            && bubbleTips != null && bubbleTips.getVisibility() == View.VISIBLE) {
            bubbleTips.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRecordClick(View anchorView, int position) {
        // Setting menuShowing tells the resolver in initRecyclerView to keep this position rather
        // than read one from the menu info.
        this.menuShowing = true;
        this.selectedPosition = position;

        anchorView.setOnCreateContextMenuListener(this);
        // Opens the menu at x 0 and at y equal to half the anchor's width plus 16 dp in pixels;
        // for a 400 px wide view at density 3 that is 200 + 48 = 248 px.
        anchorView.showContextMenu(0.0F, anchorView.getWidth() / 2 + UiHelper.dpToPx(this, BUBBLE_OFFSET_DP));
    }

    @Override
    public void onRecordLongClick() {
        // Clearing the flag makes the resolver read the row position from the long-press menu
        // info.
        this.menuShowing = false;
    }

    @Override
    protected void onResume() {
        FastLogUtils.d(TAG, "onResume :");
        super.onResume();

        if(null != listExposure){
            listExposure.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FastLogUtils.d(TAG, "onPause :");
    }

    @Override
    protected void onStop() {
        super.onStop();

        if(null != listExposure){
            listExposure.onStop();
        }
    }

    private void initPlaceholder() {
    }

    private void initRecyclerView() {
        // Every menu action resolves its target item through this callback, so the menu always
        // uses the row the current gesture chose.
        contextMenuHelper = new RecentlyUsageMenu(this, 2, new ContextMenuInfoResolver<AppUsageInfo>() {
            @Override
            public AppUsageInfo resolveInfo(ContextMenu.ContextMenuInfo menuInfo) {
                if (!menuShowing) {
                    // Set selectedPosition when long press item
                    selectedPosition = ContextMenuUtils.getPosition(menuInfo);
                }
                return (AppUsageInfo) adapter.getItem(selectedPosition);
            }
        });

        // After a successful delete, the row's exposure is ended with a "package|" key that
        // matches the keys nameAt produces in initExposure. An empty package name ends nothing.
        contextMenuHelper.setMenuListener(new UsageHistoryMenu.MenuListener() {
            @Override
            public boolean onDeleteSuccess(String appPackageName) {
                FastLogUtils.i(TAG, "delete appPackageName: " + appPackageName);
                String appid = "";
                if (!TextUtils.isEmpty(appPackageName)) {
                    appid = "package|" + appPackageName;
                    FastLogUtils.i(TAG, "delete listCardExposure is: "+listExposure);
                    if(null != listExposure){
                        listExposure.recordExposureEnd(appid,true,"onDelete");
                    }
                }
                return false;
            }
        });

        adapter = new RecentlyUsageRecordAdapter(this);

        // With stable ids and every animation duration set to zero, notifyItemChanged after a pin
        // or un-pin redraws the row in place. Turning off change animations avoids the cross-fade
        // between the old and new row.
        adapter.setHasStableIds(true);

        if (null != recyclerView) {
            RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
            if (null != animator) {
                animator.setRemoveDuration(0);
                animator.setAddDuration(0);
                animator.setChangeDuration(0);
                animator.setMoveDuration(0);
                if (animator instanceof SimpleItemAnimator) {
                    ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
                }
            }

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);

            // Row actions: 0 pins the app to the top, 1 un-pins it through unsetTopWithCallback,
            // and 2 shows the one-time bubble tip anchored on the View passed as the first extra
            // argument. Actions 0 and 1 also report a BI event.
            adapter.setEventListener(new OnSceneActionListener() {
                @Override
                public void onAction(int whichAction, int position, Object... args) {
                    final AppUsageInfo appInfoRecord = (AppUsageInfo) adapter.getItem(position);
                    if (whichAction == 0) {
                        pinItem(appInfoRecord, position);
                        reportUsageBi(appInfoRecord.getPackageName(), true);
                    } else if (whichAction == 1) {
                        deleteItem(appInfoRecord, position);
                        reportUsageBi(appInfoRecord.getPackageName(), false);
                    } else if (whichAction == 2) {
                        final View view = (View) CollectionUtils.firstArgAs(args);
                        showBubbleTip(view);
                    } else {
                        FastLogUtils.d(TAG, "Other cases.");
                    }
                }
            });

            recyclerView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    contextMenuHelper.buildMenu(menu, v, menuInfo);
                }
            });

            adapter.setOnItemClickListener(new OnItemClickListener2() {
                @Override
                public void onItemClick(View v, int position) {
                    // A tap first reports a click for the card, then launches the app. PWA records
                    // (detail type 2 with a PWA app id) open through startPwaApp; all other
                    // records go to QuickAppManager with the stored load path, hash and detail
                    // fields, and "historyList" as the source.
                    final AppUsageInfo appInfoRecord = (AppUsageInfo) adapter.getItem(position);
                    if (null != appInfoRecord) {
                        // Report the click on the card
                        BaseCardBean cardRequeseBaseBean = new BaseCardBean();
                        cardRequeseBaseBean.setDetailId_("packagepackage" + appInfoRecord.getPackageName());
                        cardRequeseBaseBean.setAppid_(appInfoRecord.getAppId());
                        cardRequeseBaseBean.setPackage_(appInfoRecord.getPackageName());
                        cardRequeseBaseBean.detailType_ = appInfoRecord.getDetailType();
                        CardReportData reportdata = new CardReportData.Builder(cardRequeseBaseBean).build();
                        Analytics.getInstance().reportClick(RecentlyUsageRecordActivity.this, reportdata, "quickapp.recentlyusedlist");

                        if (appInfoRecord.getDetailType() == 2
                                && ProcessUtils.isPwaAppId(appInfoRecord.getPackageName())) {
                            startPwaApp(appInfoRecord.getPackageName());
                            // Only the PWA path resets the row's scale to 1 after launching.
                            v.animate().scaleX(1).scaleY(1).start();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("rpk_load_path", appInfoRecord.getLoadPath());
                            intent.putExtra("rpk_load_app_id", appInfoRecord.getAppId());
                            intent.putExtra("rpk_load_hash", appInfoRecord.getLoadPathHash());
                            intent.putExtra("rpk_load_package", appInfoRecord.getPackageName());
                            intent.putExtra("rpk_load_source", "historyList");
                            intent.putExtra("rpk_detail_type", appInfoRecord.getDetailType());
                            intent.putExtra("rpk_show_detail_url", appInfoRecord.getShowDetailUrl());
                            intent.putExtra("rpk_exemption_type", appInfoRecord.getExemptionType());
                            QuickAppManager.getInstance().launchFromIntent(RecentlyUsageRecordActivity.this, intent, null);
                        }
                    }
                }
            });
        }

        adapter.setActionListener(this);
    }

    /**
     * Builds an RpkInfo with order -1 and asks AppManager to put it on top. The callback ignores
     * results that arrive after the activity is destroyed, and on success redraws only the row at
     * the captured position.
     */
    private void pinItem(final AppUsageInfo appInfoRecord, final int position) {
        if (appInfoRecord == null) {
            return;
        }

        RpkInfo appInfo = new RpkInfo(appInfoRecord);

        appInfo.setOrder(-1);
        AppManager.getInstance().setTopWithCallback(RecentlyUsageRecordActivity.this, appInfo, new AppManagerCallback<Boolean>() {
            @Override
            public void onValue(Boolean retval) {
                if (ContextUtils.isActivityDestroyed(RecentlyUsageRecordActivity.this)) {
                    return;
                }
                if (CollectionUtils.isTrue(retval)) {
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * Same flow as pinItem but calls unsetTopWithCallback, and the order is left unchanged.
     */
    private void deleteItem(final AppUsageInfo appInfoRecord, final int position) {
        if (appInfoRecord == null) {
            return;
        }

        RpkInfo appInfo = new RpkInfo(appInfoRecord);

        AppManager.getInstance().unsetTopWithCallback(RecentlyUsageRecordActivity.this, appInfo, new AppManagerCallback<Boolean>() {
            @Override
            public void onValue(Boolean retval) {
                if (ContextUtils.isActivityDestroyed(RecentlyUsageRecordActivity.this)) {
                    return;
                }
                if (CollectionUtils.isTrue(retval)) {
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * Sends category 2 with operation type 11 for a pin or 12 for an un-pin, along with the
     * package name.
     */
    private void reportUsageBi(String packageName, boolean isPinTop) {
        AppActionBIManager biManger = (AppActionBIManager) BiFactory.createBiReporter(AppActionBIManager.class);
        final int category = 2;
        final int operationType = isPinTop ? 11 : 12;
        biManger.reportEvent(this, category, operationType, packageName);
    }

    private void registerRecordListener() {
        UsageHistoryManager.getInstance().loadHistory(this, deleteListener);
    }

    /**
     * Passed to loadHistory. isFeatureEnabled only logs and returns false; areFeaturesEnabled is
     * the method that puts records into the adapter.
     */
    private FeatureChecker deleteListener = new FeatureChecker() {
        @Override
        public boolean isFeatureEnabled(String packageName) {
            FastLogUtils.i(TAG, "RecentlyUsageRecordActivity onDeleteDataSuccess: " + packageName);
            return false;
        }

        @Override
        public boolean areFeaturesEnabled(List<AppUsageInfo> records) {
            // A null or empty record list leaves copyList null, so the adapter receives an empty
            // list and recordIds ends up empty.
            List<AppUsageInfo> copyList = null;
            if (!CollectionUtils.isListEmpty(records)) {
                copyList = new ArrayList<>(records);
            }
            if (!recordIds.isEmpty() && null != records) {
                for (AppUsageInfo appInfoRecord : records) {
                    if (recordIds.indexOf(appInfoRecord.getPackageName()) >= 0) {
                        recordIds.set(recordIds.indexOf(appInfoRecord.getPackageName()), "");
                    }
                }
            }
            final List<AppUsageInfo> appWithName = new ArrayList<>();
            // recordIds is rebuilt from scratch on each load and holds the package names of
            // exactly the rows passed to the adapter.
            recordIds = new ArrayList<>();
            if (null != copyList) {
                for (AppUsageInfo appInfoRecord : copyList) {
                    // Records whose name is empty or contains the literal sequence "${" or "{{$"
                    // are left out of the list. For example, "Weather" is kept, while
                    // "${app_name}" is skipped.
                    if (TextUtils.isEmpty(appInfoRecord.getAppName())
                            || appInfoRecord.getAppName().contains("${")
                            || appInfoRecord.getAppName().contains("{{$")) {
                        continue;
                    }
                    appWithName.add(appInfoRecord);
                    //Obtain the latest ID data
                    recordIds.add(appInfoRecord.getPackageName());
                }
            }
            adapter.setItems(appWithName);
            return true;
        }
    };

    /**
     * Shows the tip at most once: the "HistoryToMyBubbleTip" preference is set to true before the
     * tip is posted, so later calls return early even if the tip never appeared.
     */
    private void showBubbleTip(final View anchorView) {
        if(anchorView == null){
            return;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RecentlyUsageRecordActivity.this);
        boolean isShowTip = preferences.getBoolean("HistoryToMyBubbleTip", false);
        if (!isShowTip) {
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit()
                    .putBoolean("HistoryToMyBubbleTip", true).apply();
            if (null != this.recyclerView) {
                // Posting to the RecyclerView lets it finish layout first, so its on-screen x
                // position is current when the tip is placed.
                this.recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] locationArr = new int[2];
                        RecentlyUsageRecordActivity.this.recyclerView.getLocationOnScreen(locationArr);
                        int recyclerViewX = locationArr[0];
                        FastLogUtils.d(TAG, "recyclerViewX = " + recyclerViewX);
                        RecentlyUsageRecordActivity.this.bubbleTips.showAt(anchorView, recyclerViewX);
                    }
                });
            }
        }
    }

    /**
     * The tip view fills rlContainer (-1 is MATCH_PARENT for both sides) and starts hidden. The
     * list's start and end margins are then widened by the layout padding offsets from
     * ScreenUiHelper.
     */
    protected void initBubbleTips() {
        (new NotchPaddingWatcher()).setupDisplayCutout(this, 1);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rlContainer);
        this.bubbleTips = new HistoryToMyBubbleTip(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        this.bubbleTips.setLayoutParams(layoutParams);
        this.bubbleTips.setVisibility(View.GONE);
        layout.addView(this.bubbleTips);

        ScreenUiHelper.setViewLayoutMargin(this.recyclerView,
                ScreenUtils.getViewMarginStart(this.recyclerView) + ScreenUiHelper.getLayoutPaddingOffsetStart(this.getApplicationContext()),
                ScreenUtils.getViewMarginEnd(this.recyclerView) + ScreenUiHelper.getLayoutPaddingOffsetEnd(this.getApplicationContext()));
    }

    /**
     * Start pwa app
     *
     * @param packageName package name of the pwa app
     */
    private void startPwaApp(String packageName) {
        FastLogUtils.d(TAG, "START PWA APP :" + packageName);
        PwaAppDbLogic dblogic = new PwaAppDbLogic(this.getApplicationContext());
        PwaShortcutInfo shortcutInfo = dblogic.queryByPackageName(packageName);
        // Nothing is launched when no shortcut is stored for the package, when it has no manifest
        // URL, or when no activity handles the browser's start-webapp action.
        if (null != shortcutInfo && !TextUtils.isEmpty(shortcutInfo.getManifestUrl())) {
            boolean isSupportPWA = IntentResolver.hasActivityForAction(this.getApplicationContext(), "com.huawei.browser.intent.ACTION_START_WEBAPP");
            if (!isSupportPWA) {
                FastLogUtils.i(TAG, "ACTION_START_PWAAPP not support.");
                return;
            }
            Intent pwabroweser = new Intent(this, PwaLauncherActivity.class);
            pwabroweser.putExtra("pwa_manifest_url", shortcutInfo.getManifestUrl());
            pwabroweser.putExtra("rpk_load_source", "historyList");
            pwabroweser.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            this.startActivity(pwabroweser);
        }
    }

    private ListCardExposure listExposure;

    /**
     * Exposure is counted per row under the key "package|" plus the package name, the same key
     * onDeleteSuccess uses to end a deleted row's exposure. A position with no item yields an
     * empty key.
     */
    public void initExposure() {
        CardBean cardBean = new BaseCardBean();
        cardBean.setCardShowTime(System.currentTimeMillis());
        cardBean.setLayoutID("quickapp.recentlyusedlist");
        cardBean.setLayoutName("quickapp.recentlyusedlist");
        listExposure = new ListCardExposure(cardBean);
        listExposure.setLogTag(TAG);
        listExposure.setEventHandler(new LocalRecordExposureCalculator(recyclerView));
        listExposure.attach(recyclerView, adapter, new NameLookup() {

            @Override
            public String nameAt(int position) {
                AppUsageInfo bean = (AppUsageInfo) adapter.getItem(position);
                FastLogUtils.i(TAG, "exposure position: "+position+", bean:"+bean);
                if (bean != null) {
                    return "package|" + bean.getPackageName();
                }
                return "";
            }

        });
    }

    public void registerObservers() {
        // Removing the old observers first means a repeated call never registers them twice.
        unregisterObservers();
        // Created with a null Handler, so onChange may run off the main thread; the work is
        // therefore moved onto the UI thread.
        myAppsObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FastLogUtils.d(TAG, "my apps on change...");
                    }
                });
            }
        };

        // Built here, on the thread that runs onCreate, so the history observer's callbacks and
        // the reloads run on that thread's looper.
        handler = new HistoryHandler(this);

        // Content changeObserver of recently usage
        historyObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                FastLogUtils.d(TAG, "history on change...");
                handler.removeMessages(MSG_REFRESH);
                handler.sendEmptyMessage(MSG_REFRESH);
            }
        };

        getContentResolver().registerContentObserver(AppDatabaseContract.MyAppInfoTable.CONTENT_URI, true, myAppsObserver);
        // The history observer watches the installed-apps table and every URI below it, since
        // notifyForDescendants is true.
        getContentResolver().registerContentObserver(AppDatabaseContract.InstalledAppInfoTable.CONTENT_URI, true, historyObserver);
    }

    public void unregisterObservers() {
        if (myAppsObserver != null) {
            getContentResolver().unregisterContentObserver(myAppsObserver);
            myAppsObserver = null;
        }

        if (historyObserver != null) {
            getContentResolver().unregisterContentObserver(historyObserver);
            historyObserver = null;
        }
    }
}
