/*
 * Shows two sections in one grid list: recently used quick apps and the user's saved quick apps,
 * both held by a ContextMenuAdapter. onActivityCreated starts loadHistory and loadMyApps, and each
 * reply drops non-quick apps, reuses icons of unchanged packages and ends in
 * updateContentVisibility, which waits on the pendingRequests counter before it chooses between
 * the list and the empty state. Content observers on the history and my-apps tables post refresh
 * messages to small handlers that reload the matching list. A long-press opens a context menu and
 * arms an ItemTouchHelper drag, and SortHandler turns insert, move and add messages into updates
 * of the adapter, MyAppManager and the order stored under key_flag_my_app_sort. Exposure start
 * times are stamped when the page becomes visible and are counted, reported and cleared when it is
 * paused or hidden, while a notify box is placed above the bottom navigation from measured view
 * heights.
 */
package com.huawei.fastapp.app.management.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.api.module.image.utils.DimenUtils;
import com.huawei.fastapp.api.view.canvas.CanvasUtils;
import com.huawei.fastapp.app.bi.AppActionBIManager;
import com.huawei.fastapp.app.bi.BIFactory;
import com.huawei.fastapp.app.card.manager.AppLoadListener;
import com.huawei.fastapp.app.card.manager.AppLoaderManager;
import com.huawei.fastapp.app.card.manager.MyAppManager;
import com.huawei.fastapp.app.menu.HistoryMenu;
import com.huawei.fastapp.app.menu.MyAppsMenu;
import com.huawei.fastapp.app.util.UiThreadHelper;
import com.huawei.fastapp.app.callback.ContextMenuInfoResolver;
import com.huawei.fastapp.app.callback.LoadCallback;
import com.huawei.fastapp.app.callback.AsyncResultCallback;
import com.huawei.fastapp.app.menu.ContextMenuHelper;
import com.huawei.fastapp.app.db.AppInfo;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.app.db.AppListItem;
import com.huawei.fastapp.app.db.AppManifest;
import com.huawei.fastapp.app.db.MyAppInfo;
import com.huawei.fastapp.app.exposure.ExposureReporter;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;
import com.huawei.fastapp.app.management.ui.SettingsActivity;
import com.huawei.fastapp.app.management.ui.adapter.ContextMenuAdapter;
import com.huawei.fastapp.app.management.view.FixSearchHeaderView;
import com.huawei.fastapp.app.management.view.ItemDragCallback;
import com.huawei.fastapp.app.permission.prefs.FastAppPreferences;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.app.protocol.PageLoadInfo;
import com.huawei.fastapp.PwaLauncherActivity;
import com.huawei.fastapp.app.storage.database.DatabaseContract;
import com.huawei.fastapp.app.ui.ContextMenuRecyclerView;
import com.huawei.fastapp.app.ui.LoadStateView;
import com.huawei.fastapp.app.ui.widget.NotifyBoxView;
import com.huawei.fastapp.app.ui.widget.bubbletips.DragBubbleTip;
import com.huawei.fastapp.app.util.AppTypeUtils;
import com.huawei.fastapp.app.util.CollectionUtils;
import com.huawei.fastapp.app.util.IntentActionUtils;
import com.huawei.fastapp.app.util.ScreenUtils;
import com.huawei.fastapp.app.util.ViewUtils;
import com.huawei.fastapp.app.util.notch.DisplayCutoutUtils;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.taobao.weex.utils.WXViewUtils;

import huawei.widget.HwBottomNavigationView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * “我的”页面：展示最近使用与我的快应用
 */
public class MineFragment extends BaseTabFragment implements SceneFragmentListener {

    private static final String TAG = "FragMine";

    /**
     * Message code the history observer posts to historyHandler; the observer removes any pending
     * copy before sending, so a burst of table changes collapses into one history reload.
     */
    private static final int MSG_HISTORY_REFRESH = 0x14;


    /**
     * Message code the my-apps observer posts to myAppsHandler; pending copies are removed first,
     * so several quick changes lead to a single loadMyApps call.
     */
    private static final int MSG_MY_APPS_REFRESH = 0x15;

    // 推荐框处于显示状态
    private static final int STATE_VISIBLE = 0;

    private static final int MAX_TIP_DELAY = 100;

    private static final int LAYOUT_DELAY = 300;

    private static final int REFRESH_DELAY_MS = 400;

    private static final int CLICK_DELAY_MS = 100;

    /**
     * Movement in raw pixels, on either axis from the ACTION_DOWN point, that counts as a drag in
     * onHistoryDrag and onMyAppDrag: a move of 7 px closes the open context menu and may start an
     * ItemTouchHelper drag, while 6 px does nothing.
     */
    private static final int DRAG_THRESHOLD = 6;

    /**
     * View types as returned by the adapter's getItemViewType; updateSpanSize gives header and
     * spacer rows, and rows of type 4, the full width, while history and my-apps cells take one
     * column each.
     */
    private static final int TYPE_HEADER = 0;

    private static final int TYPE_HISTORY = 1;

    private static final int TYPE_SPACER = 2;

    private static final int TYPE_MY_APP = 3;

    /**
     * Local broadcast sent from onResume; a paused instance has visibleReceiver registered, sets
     * isRepaintNeeded when it hears it, and therefore reloads both lists at its own next resume.
     */
    private static final String ACTION_VISIBLE = "BROADCAST_FRAG_MINE_ON_VISIBLE";

    /**
     * Bottom navigation height last used by updateNotifyBox; it is static so it outlives an
     * instance, and it fills in when the navigation view has not been laid out yet and reports a
     * height of 0.
     */
    private static int sBottomNavigationHeight;

    NotifyBoxView notifyBoxView;

    /**
     * Set by the scroll listener while the list rests at its last item; showBottomNavigation keeps
     * the notify box hidden while it is true, and onConfigurationChanged repositions the box only
     * when it is true.
     */
    private boolean reachedBottom;

    /**
     * Registered in onPause and cleared in onResume and onDestroy, so it is non-null only while
     * the fragment is paused; both load callbacks send their single exposure reports only while it
     * is null.
     */
    private BroadcastReceiver visibleReceiver;

    private View moreView;

    ContextMenuRecyclerView rvRecyclerView;

    /**
     * Holds the combined item list, the history and my-apps lists, and the exposure count and time
     * maps that recordExposure, markVisibleExposure and syncExposureState read and clear.
     */
    ContextMenuAdapter rvRecyclerAdapter;

    private FrameLayout rootLayout;

    private GridLayoutManager layoutManager;

    private DragBubbleTip vDragHistoryBubbleTip;

    private DragBubbleTip vDragMyBubbleTip;

    HwBottomNavigationView hwBottomNavigationView;

    private HistoryHandler historyHandler;

    private MyAppsHandler myAppsHandler;

    /**
     * Created in initObservers; on any message it fades the holder most recently passed to
     * bindHolder back to full size and opacity.
     */
    ItemRevealHandler mMyItemShowHandler;

    /**
     * Receives insert, move and add messages carrying adapter positions in arg1, plus a my-apps
     * target in arg2 for moves, and persists each result.
     */
    SortHandler mSortHandler;

    /**
     * Keeps per-list load states in shared preferences; it is created in initObservers and reset
     * to the initial state on configuration changes.
     */
    private DataStateHandler mDataStateHandler;

    /**
     * Removes the my-apps duplicate of the item at the adapter position given in arg1.
     */
    RemoveHandler mHistoryRemoveHandler;

    /**
     * Registered on the history table URI; each change reposts MSG_HISTORY_REFRESH to
     * historyHandler, which calls loadHistory.
     */
    private ContentObserver historyObserver;

    /**
     * Registered on the my-apps table URI; it skips one change whenever isNeedRefreshMyApps was
     * cleared, otherwise it reposts MSG_MY_APPS_REFRESH.
     */
    private ContentObserver myAppsObserver;

    private HistoryMenu historyMenu;

    private MyAppsMenu myAppsMenu;

    private ItemTouchHelper mItemTouchHelper;

    /**
     * Replaced on every touch event of a bound app cell, so when onCreateContextMenu runs on a
     * long-press it enlarges the cell that is being pressed and hides its name.
     */
    private RecyclerView.ViewHolder draggingHolder;

    /**
     * Count of list loads started but not yet answered: loadMyApps always increments it,
     * loadHistory only when the loader accepted the request, and each reply's
     * updateContentVisibility call with true decrements it. The views are only updated once it
     * falls to zero or below.
     */
    private AtomicInteger pendingRequests = new AtomicInteger();

    /**
     * While true, restoreItemView and showBottomNavigation leave the enlarged cell and the hidden
     * bottom navigation as they are.
     */
    boolean isEditMode = false;

    /**
     * Armed by onCreateContextMenu on a long-press of a history cell and cleared on the next up,
     * cancel or other action, or once a move crosses DRAG_THRESHOLD; only while it is armed does a
     * move start a drag.
     */
    private boolean historyDragEnabled = false;

    /**
     * Same arming rule as historyDragEnabled, for long-presses on my-apps cells and onMyAppDrag.
     */
    private boolean myAppDragEnabled = false;

    boolean isFirstShow = true;

    /**
     * Lets myAppsObserver skip exactly one change notification: the my-apps remove action clears
     * it before removeMyApp, the observer consumes that change instead of reloading and sets it
     * back, and onPause also sets it back.
     */
    private boolean isNeedRefreshMyApps = true;

    /**
     * Set by visibleReceiver while paused; onResume clears it and reloads both lists.
     */
    private boolean isRepaintNeeded = false;

    /**
     * Package names of the quick apps in the last history result, in list order and without the
     * two-row cap; used as slot indexes for exposure reports and rebuilt on every successful
     * history load.
     */
    private ArrayList<String> historyPackages = new ArrayList<>();

    /**
     * Package order of the my-apps section as rebuilt by filterByOrder from the stored sort array;
     * loadMyApps compares a fresh list against it before clearing it, and exposure reports use its
     * indexes as slots.
     */
    private ArrayList<String> myAppPackages = new ArrayList<>();

    private boolean isVisibleToUser = true;

    /**
     * ItemTouchHelper callback for long-press drags; its drag offset is updated from the adapter's
     * size listener in setupRecyclerView.
     */
    private ItemDragCallback mDragCallBack = new ItemDragCallback(new AppSortDragListener(this));

    // 最近使用加载回调
    private AppLoadListener historyLoadListener = new AppLoadListener() {
        @Override
        public boolean onGetHistorySuccess(List<AppInfo> hbaList) {
            FastAppLog.debug(TAG, "onGetHistorySucess----->");
            List<AppInfo> hbas = null;

            // A null or empty reply leaves hbas null, so icon reuse and filtering are skipped and
            // the adapter receives an empty history list.
            if (!CollectionUtils.isEmpty(hbaList)) {
                hbas = new ArrayList<>(hbaList);
            }

            // 复用已加载的图标
            List<AppInfo> currentHba = rvRecyclerAdapter.getHistoryList();
            if (currentHba != null && !currentHba.isEmpty() && !CollectionUtils.isEmpty(hbas)) {
                for (AppInfo historyBean : currentHba) {
                    Bitmap bitmap = historyBean.getIcon();
                    String pkgName = historyBean.getPackageName();
                    for (AppInfo hba : hbas) {
                        // 同步pkg + quickappVersion
                        if (pkgName.equals(hba.getPackageName())) {
                            // A cached bitmap is copied only when the package and its version both
                            // match; for any other version the new bean keeps whatever icon it
                            // came with.
                            if (hba.getVersion() != null && hba.getVersion().equals(historyBean.getVersion())
                                    && bitmap != null) {
                                hba.setIcon(bitmap);
                            }
                        }
                    }
                }
            }

            // Marks every previous history package that is still present with an empty string;
            // whatever stays non-empty was listed before but is missing from the new reply.
            if (!historyPackages.isEmpty()) {
                for (AppInfo appInfo : hbaList) {
                    if (historyPackages.indexOf(appInfo.getPackageName()) >= 0) {
                        historyPackages.set(historyPackages.indexOf(appInfo.getPackageName()), "");
                    }
                }
                // Only while not paused, each leftover package gets one single exposure report
                // under "history" with its old slot index from historyPackages.
                if (!historyPackages.isEmpty() && visibleReceiver == null) {
                    // 用户在其他tab上：导致无法上报曝光,上报一次
                    for (String packageName : historyPackages) {
                        if (!TextUtils.isEmpty(packageName)) {
                            FastAppLog.debug(TAG, "single exposure: packageName :" + packageName);
                            ExposureReporter.reportSingleExposure(getContext(), packageName,
                                    historyPackages.indexOf(packageName), "history");
                        }
                    }
                }
            }
            List<AppInfo> result = new ArrayList<>();
            // Replaced rather than cleared, so the next reply is compared against this result.
            historyPackages = new ArrayList<>();
            if (hbas != null && hbas.size() > 0) {
                // exclude pwa
                List<AppInfo> targetList = new ArrayList<>();
                for (AppInfo appInfo : hbas) {
                    if (AppTypeUtils.isQuickApp(appInfo.getAppType())) {
                        targetList.add(appInfo);
                        historyPackages.add(appInfo.getPackageName());
                    }
                }
                // getSpanCount reads resources, which needs the fragment attached; while detached,
                // result stays empty and the history section is emptied.
                if (MineFragment.this.isAdded()) {
                    // Caps the section at two grid rows: with a span count of 5, only the first 10
                    // quick apps are shown, although historyPackages keeps all of them.
                    int targetCount = getSpanCount() * 2;
                    for (int i = 0; i < targetCount; i++) {
                        if (i < targetList.size()) {
                            // Adding at index i appends in order, because i always equals the
                            // current size of result here.
                            result.add(i, targetList.get(i));
                        }
                    }
                }
            }
            rvRecyclerAdapter.setHistoryList(result);
            updateContentVisibility("mILoadCallback", true);
            return true;
        }

        @Override
        public boolean onGetHistoryFailed(String reason) {
            // Counts as one finished request so the list visibility is still settled.
            updateContentVisibility("mILoadCallback.fail", true);
            return false;
        }
    };

    /**
     * Installs a lookup under which header, spacer and type 4 rows span the whole row and every
     * other cell takes one column; each full-row lookup also sets the manager's span count to the
     * current getSpanCount value.
     */
    private void updateSpanSize() {
        // 特殊类型的条目占满整行
        if (layoutManager != null) {
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    if (rvRecyclerAdapter.getItemViewType(position) == TYPE_HEADER
                            || rvRecyclerAdapter.getItemViewType(position) == TYPE_SPACER
                            || rvRecyclerAdapter.getItemViewType(position) == 4) {
                        layoutManager.setSpanCount(getSpanCount());
                        return getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    /**
     * Wires clicks on my-apps cells; history cells are wired separately in setHistoryItemListener.
     */
    private void setItemClickListener() {
        if (rvRecyclerAdapter == null) {
            return;
        }
        rvRecyclerAdapter.setSecondaryClickListener(new ContextMenuAdapter.SecondaryClickListener() {
            @Override
            public void onSecondaryClick(View view, int position) {
                // Turns the adapter position into an index in the my-apps list, as worked through
                // in toListPosition.
                int pos = toListPosition(position);
                // 无数据直接不做任何动作
                if (rvRecyclerAdapter.getMyAppList().size() == 0) {
                    return;
                }

                // Negative indexes belong to the header or history rows and are ignored.
                if (pos >= 0) {
                    MyAppInfo bean = rvRecyclerAdapter.getMyAppList().get(pos);
                    FastAppLog.info(TAG, "bean = " + bean);
                    if (bean != null && getContext() != null) {
                        // Items with detail type 2 that ProcessUtils reports as PWAs go through
                        // openPwaApp instead of LaunchActivityTask.
                        if (bean.getDetailType() == 2 &&
                                ProcessUtils.isPwaApp(bean.getPackageName())) {
                            openPwaApp(bean.getPackageName(), "myapps");
                            return;
                        }
                        Intent intent = new Intent();
                        PageLoadInfo load = new PageLoadInfo();
                        load.setSource("myapps");
                        // Load type 0 loads by package name alone; any other load type also passes
                        // the item's URL, and both branches set the same package, force-load and
                        // app-type values.
                        if (bean.getLoadType() == 0) {
                            load.setPackageName(bean.getPackageName());
                            load.setForceLoad(false);
                            load.setAppType(bean.getAppType());
                        } else {
                            load.setUrl(bean.getUrl());
                            load.setPackageName(bean.getPackageName());
                            load.setForceLoad(false);
                            load.setAppType(bean.getAppType());
                        }
                        load.setLaunchMode(3);
                        intent.putExtra("rpk_load_page", load);
                        intent.putExtra("rpk_detail_type", bean.getDetailType());
                        intent.putExtra("rpk_show_detail_url", bean.getDetailUrl());
                        intent.putExtra("rpk_exemption_type", bean.getExemptionType());
                        new LaunchActivityTask(getContext()).execute(intent);
                    }
                }
            }
        });
    }


    /**
     * Detaches the notify box from its parent ViewGroup; it does nothing when the box has no
     * parent.
     */
    private void removeNotifyBox() {
        if (notifyBoxView.getParent() != null) {
            ViewParent parent = notifyBoxView.getParent();
            // 从parent中移除小友快应用推荐框
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(notifyBoxView);
            }
        }
    }

    private void openSettings() {
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SettingsActivity.class);
            startActivity(intent);
        }
    }


    /**
     * The field stays set when there is no activity, so a later call can still unregister it.
     */
    private void unregisterVisibleReceiver() {
        if (visibleReceiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(visibleReceiver);
            visibleReceiver = null;
        }
    }



    /**
     * The bottom navigation is fetched only when isChinaCountry is true and the host is a
     * FastAppCenterActivity; otherwise hwBottomNavigationView stays null and showBottomNavigation
     * and updateNotifyBox skip it. Both loads start here, after onCreateView has built the adapter
     * their callbacks write into.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null && AgreementUtil.INSTANCE.isChinaCountry()
                && getActivity() instanceof FastAppCenterActivity) {
            FragmentActivity activity = getActivity();
            if (activity instanceof FastAppCenterActivity) {
                hwBottomNavigationView = ((FastAppCenterActivity) activity).getBottomNavigationView();
            }
        }
        loadHistory();
        loadMyApps();
    }



    /**
     * 配置改变时动态刷新
     *
     * @param newConfig 新配置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (layoutManager != null) {
            FastAppLog.debug(TAG, "layoutManager.getSpanCount() = " + layoutManager.getSpanCount()
                + " getSpanCount = " + getSpanCount());
            // The column count depends on screen width, so it is recomputed and the span lookup
            // reinstalled after a rotation or resize.
            layoutManager.setSpanCount(getSpanCount());
            updateSpanSize();
        }
        // Both stored data states go back to the initial state.
        if (mDataStateHandler != null) {
            mDataStateHandler.setHistoryDataState(DataStateHandler.STATE_INIT);
            mDataStateHandler.setMyDataState(DataStateHandler.STATE_INIT);
        }
        // The box is repositioned, with one more pass after layout, only when the list sits at the
        // bottom and the stored box state is visible.
        if (reachedBottom && getNotifyBoxState() == STATE_VISIBLE) {
            updateNotifyBox(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_main_mine, container, false);
        // initViews must run before setupRecyclerView, which uses rvRecyclerView and rootLayout;
        // initObservers comes last and creates the handlers, the content observers and their
        // registrations.
        initData();
        initViews(view);
        setupRecyclerView();
        initObservers();
        return view;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterVisibleReceiver();
        unregisterObservers();
        // AppLoaderManager keeps the listener, so it is removed here to stop history replies from
        // reaching this destroyed fragment.
        AppLoaderManager.getInstance().removeListener(historyLoadListener);
    }



    @Override
    public void onPause() {
        super.onPause();
        FastAppLog.debug(TAG, "onPause");
        // 暂停期间监听页面可见广播，用于标记需要重绘
        registerVisibleReceiver();
        // Sets the observer skip flag back in case a removal's change notification was never
        // delivered.
        isNeedRefreshMyApps = true;
        // Reports and clears the exposures of cells on screen while isVisibleToUser is still true.
        recordExposure();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistered before ACTION_VISIBLE is sent, so this instance does not flag itself for a
        // repaint.
        unregisterVisibleReceiver();
        if (layoutManager != null) {
            layoutManager.setSpanCount(getSpanCount());
        }
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(ACTION_VISIBLE));
        }
        // Hides the box for every state other than visible, including -1 when getNotifyBoxState's
        // region or installed-package check fails.
        if (notifyBoxView != null && getNotifyBoxState() != STATE_VISIBLE) {
            notifyBoxView.setVisibility(View.GONE);
        }
        // A repaint flagged while paused reloads both lists once, and the flag is cleared first.
        if (isRepaintNeeded) {
            FastAppLog.debug(TAG, " isChanged is true and repaint.");
            isRepaintNeeded = false;
            loadHistory();
            loadMyApps();
        }
        // Restarts exposure timing for every app cell currently on screen.
        markVisibleExposure();
    }

    @Override
    public void onStop() {
        super.onStop();
        FastAppLog.debug(TAG, "onStop");
    }

    /**
     * 通知fragment的可见状态
     *
     * @param isVisibleToUser 可见标识
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The order differs by direction: becoming visible sets the flag before stamping start
        // times, and becoming hidden reports first, because recordExposure does nothing unless
        // isVisibleToUser is still true.
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            markVisibleExposure();
        } else {
            recordExposure();
            this.isVisibleToUser = false;
        }
    }

    /**
     * After 200 ms, reloads my apps only to rebuild myAppPackages in stored sort order through
     * filterByOrder, leaving the adapter untouched, so exposure slot indexes follow a removal. The
     * success path leaves pendingRequests alone, while the error path goes through
     * updateContentVisibility with true, just like loadMyApps.
     */
    final void refreshMyAppsSlotIds() {
        UiThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyAppManager.getInstance().loadMyApps(getActivity(), new LoadCallback<List<MyAppInfo>>() {
                    @Override
                    public void onSuccess(List<MyAppInfo> myAppBeans) {
                        FastAppLog.debug(TAG, "refreshMyAppsSlotIds onLoadSucceed");

                        List<MyAppInfo> result = new ArrayList<>();
                        if (!CollectionUtils.isEmpty(myAppBeans)) {
                            for (MyAppInfo myAppBean : myAppBeans) {
                                // exclude pwa
                                if (AppTypeUtils.isQuickApp(myAppBean.getAppType())) {
                                    result.add(myAppBean);
                                }
                            }
                        }
                        // Replaced before filterByOrder, which appends every matched package to
                        // it.
                        myAppPackages = new ArrayList<>();
                        // 按排序重新记录我的应用包名
                        JSONArray appsArray = JSON
                                .parseArray(FastAppPreferences.getInstance(getContext())
                                        .getString("key_flag_my_app_sort", "[]"));
                        filterByOrder(result, appsArray);
                    }

                    @Override
                    public void onError(int errCode, String s) {
                        updateContentVisibility("requestMyApps.fail", true);
                    }
                });
            }
        }, 200L);
    }

    /**
     * Unregisters any earlier receiver first, so at most one is registered at a time; that call
     * clears the field while an activity exists, so a new receiver object is built each time.
     */
    private void registerVisibleReceiver() {
        if (getActivity() != null) {
            unregisterVisibleReceiver();
            if (visibleReceiver == null) {
                visibleReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Null intents and those IntentUtils rejects are ignored before the action
                        // is read.
                        if (intent == null || IntentUtils.isInvalid(intent)) {
                            return;
                        }
                        String action = intent.getAction();
                        if (ACTION_VISIBLE.equals(action)) {
                            FastAppLog.info(TAG, ACTION_VISIBLE);
                            isRepaintNeeded = true;
                        }
                    }
                };
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_VISIBLE);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(visibleReceiver, intentFilter);
        }
    }

    /**
     * Increments pendingRequests before the asynchronous call; both the success and the error
     * reply end in updateContentVisibility with true, so each load balances its increment.
     */
    private void loadMyApps() {
        pendingRequests.getAndIncrement();
        MyAppManager.getInstance().loadMyApps(getActivity(), new LoadCallback<List<MyAppInfo>>() {
            @Override
            public void onSuccess(List<MyAppInfo> myAppBeans) {
                FastAppLog.debug(TAG, "onLoadSucceed");

                List<MyAppInfo> result = new ArrayList<>();
                if (!CollectionUtils.isEmpty(myAppBeans)) {
                    for (MyAppInfo myAppBean : myAppBeans) {
                        // exclude pwa
                        if (AppTypeUtils.isQuickApp(myAppBean.getAppType())) {
                            result.add(myAppBean);
                        }
                    }
                }

                // 新安装的我的应用刷新需要上报
                if (!myAppPackages.isEmpty()) {
                    // Blanks every previous package that is still present; the non-empty leftovers
                    // were listed before and are gone now, and each is reported with its old slot
                    // index, but only while not paused and while the page is visible.
                    for (MyAppInfo appInfo : myAppBeans) {
                        if (myAppPackages.indexOf(appInfo.getPackageName()) >= 0) {
                            myAppPackages.set(myAppPackages.indexOf(appInfo.getPackageName()), "");
                        }
                    }
                    if (!myAppPackages.isEmpty() && visibleReceiver == null) {
                        // 用户在其他tab上：导致无法上报曝光,上报一次
                        for (String packageName : myAppPackages) {
                            if (!TextUtils.isEmpty(packageName) && isVisibleToUser) {
                                FastAppLog.debug(TAG, "single exposure: packageName :" + packageName);
                                ExposureReporter.reportSingleExposure(getContext(), packageName,
                                        myAppPackages.indexOf(packageName), "myapps");
                            }
                        }
                    }
                }


                // Cleared here and refilled by filterByOrder inside refreshMyAppList below.
                myAppPackages = new ArrayList<>();

                // 复用已加载的图标
                List<MyAppInfo> currentHba = rvRecyclerAdapter.getMyAppList();
                if (currentHba != null && !currentHba.isEmpty() && !CollectionUtils.isEmpty(result)) {
                    for (MyAppInfo historyBean : currentHba) {
                        Bitmap bitmap = historyBean.getIcon();
                        String pkgName = historyBean.getPackageName();
                        for (MyAppInfo hba : result) {
                            // 同步pkg + quickappVersion
                            if (pkgName.equals(hba.getPackageName())) {
                                // As in the history callback, a cached bitmap moves to the new
                                // bean only when package and version both match.
                                if (hba.getVersion() != null && hba.getVersion().equals(historyBean.getVersion())
                                        && bitmap != null) {
                                    hba.setIcon(bitmap);
                                }
                            }
                        }
                    }
                }
                // 自动排序
                JSONArray appsArray = JSON.parseArray(FastAppPreferences.getInstance(getContext())
                        .getString("key_flag_my_app_sort", "[]"));
                // The stored order is rewritten from the fresh list before anything is shown. The
                // helpers change appsArray in place, so refreshMyAppList below sees the updated
                // order as well.
                String appsSortOrder = buildSortOrder(result, appsArray).toString();
                FastAppPreferences.getInstance(getContext())
                        .putString("key_flag_my_app_sort", appsSortOrder);
                // refreshMyAppList shows the unsorted list only when this state is initial and no
                // stored order was parsed; in every other case it shows only the packages named in
                // the order, in that order.
                int dataState = mDataStateHandler.preferences.getInt("key_flag_my_data",
                        DataStateHandler.STATE_INIT);
                refreshMyAppList(result, appsArray, dataState);
                updateContentVisibility("requestMyApps.sucesss", true);
            }

            @Override
            public void onError(int errCode, String s) {
                updateContentVisibility("requestMyApps.fail", true);
            }
        });
    }

    private void loadHistory() {
        // Only a request the loader accepted is counted, so a rejected request leaves nothing that
        // a reply would have to balance.
        boolean success = AppLoaderManager.getInstance().loadHistory(getActivity(), historyLoadListener);
        if (success) {
            pendingRequests.getAndIncrement();
        }
    }


    /**
     * Called on touch up or cancel to undo what onCreateContextMenu hid; nothing happens in edit
     * mode, and the box returns only if its state is visible and the list is not at the bottom.
     */
    private void showBottomNavigation() {
        if (!isEditMode) {
            if (hwBottomNavigationView != null) {
                hwBottomNavigationView.setVisibility(View.VISIBLE);
                if (notifyBoxView != null && getNotifyBoxState() == STATE_VISIBLE && !this.reachedBottom) {
                    notifyBoxView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setHistoryItemListener() {
        if (rvRecyclerAdapter == null) {
            return;
        }
        rvRecyclerAdapter.setItemClickListener(new ContextMenuAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Shrinks the tapped cell to 90% as press feedback; both launch paths below scale
                // it back to 100%.
                view.animate().scaleX(0.9f).scaleY(0.9f).start();
                // Position 0 is the header, so the history index is the position minus one:
                // adapter position 3 opens the third history entry, index 2.
                int i = position - 1;
                AppInfo bean = rvRecyclerAdapter.getHistoryList().get(i);
                if (bean != null && getContext() != null) {
                    if (bean.getDetailType() == 2
                            && ProcessUtils.isPwaApp(bean.getPackageName())) {
                        openPwaApp(bean.getPackageName(), "history_other");
                        view.animate().scaleX(1.0f).scaleY(1.0f).start();
                        return;
                    }
                    // Unlike my-apps clicks, the launch data travels as separate extras rather
                    // than in a PageLoadInfo.
                    Intent intent = new Intent();
                    intent.putExtra("rpk_load_path", bean.getPath());
                    intent.putExtra("rpk_load_app_id", bean.getAppId());
                    intent.putExtra("rpk_load_hash", bean.getHash());
                    intent.putExtra("rpk_load_package", bean.getPackageName());
                    intent.putExtra("rpk_load_source", "history_other");
                    intent.putExtra("rpk_detail_type", bean.getDetailType());
                    intent.putExtra("rpk_show_detail_url", bean.getDetailUrl());
                    intent.putExtra("rpk_exemption_type", bean.getExemptionType());
                    new LaunchActivityTask(getContext()).execute(intent);
                    view.animate().scaleX(1.0f).scaleY(1.0f).start();
                }
            }
        });
    }


    /**
     * Searches in 1 px steps from -listPadding up to listPadding for the smallest side padding m
     * at which m plus half the free space around an icon in its cell reaches listPadding, then
     * pads the list by m on both sides. If no step qualifies, the padding is left unchanged.
     */
    private void applyRecyclerPadding() {
        float screenWidth = ScreenUtils.getScreenWidth(getContext());
        float textSize = getResources().getDimension(R.dimen.list_item_one_line_icon_size);
        //获取边距
        float listPadding = getResources().getDimension(R.dimen.padding_l) + ScreenUiHelper
                .getLayoutPaddingOffsetStart(getContext());
        float listItemMarginHorizontal = -listPadding;
        int spanCount = layoutManager.getSpanCount();
        while (isLessOrEqual(listItemMarginHorizontal, listPadding)) {
            // Example: screen 1080, icon 144, listPadding 48 and 5 columns give m + ((1080 - 2m) /
            // 5 - 144) / 2 = 0.8m + 36; it rounds to 47 at m = 14 and to 48 at m = 15, so the list
            // is padded by 15 on each side.
            float listItemWidth = (screenWidth - 2 * listItemMarginHorizontal) / spanCount;
            float iconMarginHorizontal = (listItemWidth - textSize) / 2;
            int calcSize = Math.round(listItemMarginHorizontal + iconMarginHorizontal);
            int listMargin = Math.round(listItemMarginHorizontal);
            if (calcSize >= listPadding) {
                FastAppLog.warn(TAG, "applyRecyclerViewPadding------------->  listPadding:" + listItemMarginHorizontal + "  listPaddingRound:" +
                        listMargin + "  iconPadding:" + iconMarginHorizontal + "  totalPadding:" + calcSize);
                rvRecyclerView.setPaddingRelative(listMargin, 0, listMargin, 0);
                break;
            }
            listItemMarginHorizontal += 1;
        }
    }

    private void setupRecyclerView() {
        // set up the RecyclerView
        rvRecyclerAdapter = new ContextMenuAdapter(getContext());
        // The manager must exist before applyRecyclerPadding, which reads its span count.
        layoutManager = new GridLayoutManager(rvRecyclerView.getContext(), getSpanCount(), LinearLayoutManager.VERTICAL, false);
        updateSpanSize();
        applyRecyclerPadding();
        rvRecyclerView.setLayoutManager(layoutManager);
        rvRecyclerView.setAdapter(rvRecyclerAdapter);

        // The helper drives the long-press drag; onHistoryDrag and onMyAppDrag call startDrag on
        // it.
        mItemTouchHelper = new ItemTouchHelper(mDragCallBack);
        mItemTouchHelper.attachToRecyclerView(rvRecyclerView);
        setHistoryItemListener();
        setItemClickListener();
        setupContextMenus();
        // 显示小提示气泡
        rvRecyclerAdapter.setTipsPositionListener(new ContextMenuAdapter.TipsPositionListener() {
            @Override
            public void onTipsPosition(int type, int height, int width, int x, int y) {
                showDragBubble(type, height, width, x, y);
            }
        });
        // The drag offset is the measured width minus half the icon size: a width of 200 with a
        // 144 icon gives 128.
        rvRecyclerAdapter.setSizeListener(new ContextMenuAdapter.SizeListener() {
            @Override
            public void onSizeChanged(int measuredWidth, int h, int oldh) {
                if (mDragCallBack != null && getContext() != null) {
                    float textSize = getContext().getResources().getDimension(R.dimen.list_item_one_line_icon_size);
                    mDragCallBack.setDragOffset((int) (measuredWidth - textSize / 2));
                }
            }
        });
        // After each bind the box is repositioned, with a second pass after layout, whenever its
        // stored state is visible.
        rvRecyclerAdapter.setBindListener(new ContextMenuAdapter.BindListener() {
            @Override
            public void onBound() {
                if (getNotifyBoxState() == STATE_VISIBLE) {
                    updateNotifyBox(true);
                }
            }
        });

        // From API 24 on, each scroll re-syncs exposure times while the adapter's drag view holds
        // an AppViewHolder tag, the case syncExposureState casts to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            rvRecyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    FastAppLog.debug(TAG, "rvRecyclerAdapter.sameHeightAppList" + rvRecyclerAdapter.sameHeightAppList);
                    if (rvRecyclerAdapter.dragView != null &&
                            rvRecyclerAdapter.dragView.getTag() instanceof ContextMenuAdapter.AppViewHolder) {
                        syncExposureState();
                    }
                }
            });
        }
    }

    /**
     * The two resolvers map a context menu's position back to the history or my-apps bean of that
     * adapter item.
     */
    private void setupContextMenus() {
        historyMenu = new HistoryMenu(getContext(), new ContextMenuInfoResolver<AppInfo>() {
            @Override
            public AppInfo resolveContextMenuInfo(ContextMenu.ContextMenuInfo menuInfo) {
                int position = ContextMenuHelper.getPosition(menuInfo);
                FastAppLog.info(TAG, "UsageHistoryMenu position = " + position);
                return rvRecyclerAdapter.getItem(position).getHistoryApp();
            }
        });

        myAppsMenu = new MyAppsMenu(getContext(), new ContextMenuInfoResolver<MyAppInfo>() {
            @Override
            public MyAppInfo resolveContextMenuInfo(ContextMenu.ContextMenuInfo menuInfo) {
                int position = ContextMenuHelper.getPosition(menuInfo);
                FastAppLog.info(TAG, "my App Menu position = " + position);
                return rvRecyclerAdapter.getItem(position).getMyApp();
            }
        });

        // On a long-press the view type picks the menu and arms the matching drag flag; the device
        // vibrates for 100 ms, the pressed cell grows to 110% with its name hidden, and the bottom
        // navigation and the box are hidden until touch up or cancel.
        rvRecyclerView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                if (getContext() == null) {
                    return;
                }
                int position = ContextMenuHelper.getPosition(menuInfo);
                if (rvRecyclerAdapter.getItemViewType(position) == TYPE_HISTORY) {
                    historyDragEnabled = true;
                    historyMenu.createMenu(menu, v, menuInfo);
                } else if (rvRecyclerAdapter.getItemViewType(position) == TYPE_MY_APP) {
                    myAppDragEnabled = true;
                    myAppsMenu.createMenu(menu, v, menuInfo);
                } else {
                    FastAppLog.warn(TAG, "setOnCreateContextMenuListener other case");
                }

                Object service = getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (service instanceof Vibrator) {
                    ((Vibrator) service).vibrate(100L);
                }

                if (draggingHolder != null) {
                    if (draggingHolder instanceof ContextMenuAdapter.AppViewHolder) {
                        ((ContextMenuAdapter.AppViewHolder) draggingHolder).nameView.setVisibility(View.INVISIBLE);
                    }
                    draggingHolder.itemView.animate().scaleX(1.1f).scaleY(1.1f).start();
                }
                if (hwBottomNavigationView != null) {
                    hwBottomNavigationView.setVisibility(View.GONE);
                }
                if (notifyBoxView != null) {
                    notifyBoxView.setVisibility(View.GONE);
                }
            }
        });

        // Only the remove action is handled: it wraps the history bean in a MyAppInfo and removes
        // it, and passes false so pendingRequests stays unchanged.
        historyMenu.setMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int position = ContextMenuHelper.getPosition(item.getMenuInfo());
                    AppInfo model = rvRecyclerAdapter.getItem(position).getHistoryApp();
                    if (model == null) {
                        return false;
                    }
                    MyAppInfo bean = new MyAppInfo(model);
                    int itemId = item.getItemId();
                    if (itemId == R.id.action_remove_from_my) {
                        MyAppManager.getInstance().removeMyApp(getContext(), bean);
                        updateContentVisibility("mUsageHistoryMenu", false);
                        return true;
                    }
                    return false;
            }
        });

        // For removal the observer flag is cleared first, so the table change the removal causes
        // is skipped and the callback updates the adapter and the stored order directly.
        myAppsMenu.setMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.action_remove_from_my) {
                    int position = ContextMenuHelper.getPosition(item.getMenuInfo());
                    if (rvRecyclerAdapter.getItem(position).getMyApp() == null) {
                        return true;
                    }
                    MyAppInfo bean = rvRecyclerAdapter.getItem(position).getMyApp();
                    if (bean != null) {
                        isNeedRefreshMyApps = false;
                        MyAppManager.getInstance().removeMyApp(getContext(), bean, new AsyncResultCallback<Integer>() {
                            @Override
                            public void onResult(Integer value) {
                                rvRecyclerAdapter.removeMyApp(bean);

                                // 从排序缓存删除
                                removeFromSortOrder(getContext(), bean);
                                updateContentVisibility("mMyAppsMenu", false);
                                // The slot index comes from myAppPackages and is -1 when the
                                // package is not listed there.
                                ExposureReporter.reportSingleExposure(getContext(), bean.getPackageName(),
                                        myAppPackages.indexOf(bean.getPackageName()), "myapps");
                                // 当用户删除快应用，需要从快应用曝光次数中清除
                                if (rvRecyclerAdapter.myExposureTimes != null) {
                                    // The removed package's start time is dropped, and the slot
                                    // list is rebuilt shortly afterwards through
                                    // refreshMyAppsSlotIds.
                                    rvRecyclerAdapter.myExposureTimes.remove(bean.getPackageName());
                                    refreshMyAppsSlotIds();
                                }
                            }
                        });
                    }
                    return true;
                }
                return false;
            }
        });

        // Touch listeners are attached whenever a cell is bound, since recycled views get new
        // holders.
        rvRecyclerAdapter.setAppBoundListener(new ContextMenuAdapter.AppBoundListener() {
            @Override
            public void onAppBound(RecyclerView.ViewHolder holder) {
                setHistoryTouchListener(holder);
            }
        });

        rvRecyclerAdapter.setItemBoundListener(new ContextMenuAdapter.ItemBoundListener() {
            @Override
            public void onItemBound(RecyclerView.ViewHolder holder) {
                setMyAppTouchListener(holder);
            }
        });

        // At the bottom the box is hidden and reachedBottom set; elsewhere, once scrolling settles
        // to idle, the box comes back if its stored state is visible and reachedBottom is cleared.
        rvRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (isAtBottom(recyclerView)) { // 判断是否滚动到底部
                    if (notifyBoxView != null) {
                        reachedBottom = true;
                        notifyBoxView.setNotifyBoxVisibility(View.GONE); // 隐藏View
                    }
                } else {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (notifyBoxView != null && getNotifyBoxState() == STATE_VISIBLE) {
                            notifyBoxView.setNotifyBoxVisibility(View.VISIBLE); // 显示View
                        }
                        reachedBottom = false;
                    } else {
                        FastAppLog.debug(TAG, "");
                    }
                }
            }
        });
    }

    /**
     * If the drag view is on screen, the current time is stored for every package in
     * sameHeightAppList in the history or my-apps time map, chosen by the drag holder's view type,
     * and the list is emptied; otherwise those packages are removed from that map and the list is
     * kept.
     */
    private void syncExposureState() {
        View dragView = rvRecyclerAdapter.dragView;
        if (dragView == null) {
            return;
        }
        ContextMenuAdapter.AppViewHolder appViewHolder = (ContextMenuAdapter.AppViewHolder) dragView.getTag();
        if (ViewUtils.isViewVisible(rvRecyclerAdapter.dragView)) {
            // 记录曝光开始时间
            for (String pkg : rvRecyclerAdapter.sameHeightAppList) {
                if (appViewHolder.viewType == TYPE_HISTORY) {
                    rvRecyclerAdapter.historyExposureTimes.put(pkg, System.currentTimeMillis() + "");
                } else if (appViewHolder.viewType == TYPE_MY_APP) {
                    rvRecyclerAdapter.myExposureTimes.put(pkg, System.currentTimeMillis() + "");
                } else {
                    FastAppLog.debug(TAG, "other viewType");
                }
            }
            rvRecyclerAdapter.sameHeightAppList.clear();
        } else {
            // 去除标记，保证不包含pkg
            for (String pkg : rvRecyclerAdapter.sameHeightAppList) {
                if (appViewHolder.viewType == TYPE_HISTORY) {
                    rvRecyclerAdapter.historyExposureTimes.remove(pkg);
                } else if (appViewHolder.viewType == TYPE_MY_APP) {
                    rvRecyclerAdapter.myExposureTimes.remove(pkg);
                } else {
                    FastAppLog.debug(TAG, "other viewType");
                }
            }
        }
    }

    /**
     * 删除数据后恢复图标
     *
     * @return 恢复的位置，未找到返回 -1
     */
    final int restoreMyAppSlot() {
        List<AppListItem> items = rvRecyclerAdapter.getItems();
        if (CollectionUtils.isEmpty(items)) {
            return -1;
        }
        int position = -1;
        // Scans from the end for the last item of view type 5, turns it into a my-apps item built
        // from its history bean, and returns its index; -1 when the list is empty or nothing
        // matches.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getViewType() == 5) {
                MyAppInfo info = new MyAppInfo(items.get(i).getHistoryApp());
                items.get(i).setMyApp(info);
                items.get(i).setAppType(info.getAppType());
                items.get(i).setViewType(TYPE_MY_APP);
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Returns this package's versionName, or null when the package manager cannot find it;
     * getNotifyBoxState and the box's decline path both use it.
     */
    private String getAppVersionName() {
        String versionName = null;
        try {
            versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            FastAppLog.info(TAG, "isCorrectSign PackageManager.NameNotFoundException!");
        }
        return versionName;
    }

    /**
     * 从历史应用列表中找到重复项，返回该重复项对应的 index
     *
     * @return index
     */
    final int swapDuplicateMyApp() {
        List<AppListItem> items = rvRecyclerAdapter.getItems();
        if (CollectionUtils.isEmpty(items)) {
            return -1;
        }
        int interveneIndex = -1;
        AppListItem item = new AppListItem();
        // First pass: the first item before the last one that holds both a history and a my-apps
        // bean becomes a plain history item built from its my-apps bean; the change is notified on
        // a later looper turn and its cell made visible at once.
        for (int i = 0; i < items.size() - 1; i++) {
            if (items.get(i) != null && items.get(i).getHistoryApp() != null && items.get(i).getMyApp() != null) {
                interveneIndex = i;
                item = items.get(i);
                AppInfo bean = items.get(i).getMyApp().toAppInfo();
                items.get(i).setHistoryApp(bean);
                items.get(i).setAppType(bean.getAppType());
                items.get(i).setMyApp((MyAppInfo) null);
                items.get(i).setViewType(TYPE_HISTORY);
                final int position = i;
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (rvRecyclerAdapter != null) {
                            rvRecyclerAdapter.notifyItemChanged(position);
                        }
                    }
                });

                RecyclerView.ViewHolder holder = rvRecyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    holder.itemView.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
        // Second pass: another history-type item with the same package as the changed one becomes
        // a my-apps item and its index is returned. The interveneIndex and null checks mean
        // nothing matches when the first pass found nothing, so -1 is returned.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null && item != null && items.get(i).getHistoryApp() != null
                    && item.getHistoryApp() != null && i != interveneIndex && interveneIndex >= 0) {
                // 找到重复项
                if (items.get(i).getHistoryApp().getPackageName().equals(item.getHistoryApp().getPackageName())) {
                    if (items.get(i).getViewType() == TYPE_HISTORY) {
                        items.get(i).setMyApp(new MyAppInfo(items.get(i).getHistoryApp()));
                        items.get(i).setViewType(TYPE_MY_APP);
                        items.get(i).setHistoryApp((AppInfo) null);
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 小友推荐框的状态
     *
     * @return 状态
     */
    final int getNotifyBoxState() {
        // Returns -1 unless isChinaCountry is true and the checked package is installed; otherwise
        // it returns the stored state.
        if (AgreementUtil.INSTANCE.isChinaCountry() && AppTypeUtils.isAppInstalled(getContext(), "com.huawei.intelligent")) {
            // 如果值为3 且当前版本号大于上次拒绝时的版本号，则不处于拒绝状态, 否则处于拒绝状态
            int isShowNotifyBox = FastAppPreferences.getInstance(getContext())
                    .getInt("key_flag_negative_screen", 0);
            String lastVersionName = FastAppPreferences.getInstance(getContext())
                    .getString("key_last_negative_screen_refuse_version", (String) null);
            String curVersionName = getAppVersionName();
            if (isShowNotifyBox == 3 && lastVersionName != null && curVersionName != null) {
                String[] lastVersions = lastVersionName.split("\\.");
                String[] curVersions = curVersionName.split("\\.");
                FastAppLog.debug(TAG, "lastVersion : " + lastVersionName + " :" + curVersionName);
                // Both version names split on dots must have four parts; second parts of 5 against
                // 4 give a diff of 1 and return 0, the visible state, while equal or lower parts
                // return 1. Any other shape falls through and returns the stored 3.
                if (lastVersions.length == 4 && curVersions.length == 4) {
                    // 比较第二个版本号。当前版本号大于上次版本号，则返回正常状态
                    int diff = Integer.parseInt(curVersions[1]) - Integer.parseInt(lastVersions[1]);
                    return diff > 0 ? 0 : 1;
                }
            }
            FastAppLog.debug(TAG, "isShowNotifyBox : " + isShowNotifyBox);
            return isShowNotifyBox;
        }
        return -1;
    }

    // 统计可见图标的曝光并上报
    private void recordExposure() {
        // Runs only while isVisibleToUser. Each laid-out AppViewHolder passes its package, name
        // and view type to the adapter's counter; both count maps are then reported with the
        // current package orders as slot reference, and counts and start times are cleared so time
        // spent hidden is not counted.
        if (rvRecyclerView != null && rvRecyclerView.getAdapter() != null && isVisibleToUser) {
            int len = rvRecyclerView.getAdapter().getItemCount();
            for (int i = 0; i < len; i++) {
                // findViewHolderForLayoutPosition gives null for positions without a laid-out
                // view, which the instanceof check skips.
                if (rvRecyclerView.findViewHolderForLayoutPosition(i) instanceof ContextMenuAdapter.AppViewHolder) {
                    ContextMenuAdapter.AppViewHolder appViewHolder = (ContextMenuAdapter.AppViewHolder) rvRecyclerView
                            .findViewHolderForLayoutPosition(i);
                    if (appViewHolder != null) {
                        rvRecyclerAdapter.recordExposure(appViewHolder.packageName,
                                appViewHolder.nameView.getText().toString(), appViewHolder.viewType);
                        FastAppLog.debug(TAG, "recordExposure : itemView: " + appViewHolder.nameView.getText() + isVisibleToUser);
                    }
                }
            }
            // 直接同步上报
            ExposureReporter.reportMapExposure(getContext(), rvRecyclerAdapter.historyExposureCounts,
                    historyPackages, "history");
            ExposureReporter.reportMapExposure(getContext(), rvRecyclerAdapter.myExposureCounts,
                    myAppPackages, "myapps");
            rvRecyclerAdapter.historyExposureCounts.clear();
            rvRecyclerAdapter.myExposureCounts.clear();
            // 滞留的数据直接清除，以免之后曝光的过度计算
            rvRecyclerAdapter.historyExposureTimes.clear();
            rvRecyclerAdapter.myExposureTimes.clear();
        }
    }

    // 返回到用户可见页面时，统一标记曝光时间
    private void markVisibleExposure() {
        // Stores the current time as exposure start for each on-screen app holder that has a
        // package, in the map that matches its view type; unlike recordExposure it does not check
        // isVisibleToUser.
        if (rvRecyclerView != null && rvRecyclerView.getAdapter() != null) {
            int childCount = rvRecyclerView.getAdapter().getItemCount();
            for (int i = 0; i < childCount; i++) {
                if (rvRecyclerView.findViewHolderForLayoutPosition(i) instanceof ContextMenuAdapter.AppViewHolder) {
                    ContextMenuAdapter.AppViewHolder appViewHolder = (ContextMenuAdapter.AppViewHolder)
                            rvRecyclerView.findViewHolderForLayoutPosition(i);
                    if (appViewHolder != null) {
                        if (appViewHolder.packageName == null) {
                            continue;
                        }
                        if (appViewHolder.viewType == TYPE_HISTORY) {
                            rvRecyclerAdapter.historyExposureTimes.put(appViewHolder.packageName, System.currentTimeMillis() + "");
                            FastAppLog.debug(TAG, "onViewAttachedToWindow：history + onResume :" + appViewHolder.nameView.getText());
                        }
                        if (appViewHolder.viewType == TYPE_MY_APP) {
                            rvRecyclerAdapter.myExposureTimes.put(appViewHolder.packageName, System.currentTimeMillis() + "");
                            FastAppLog.debug(TAG, "onViewAttachedToWindow：myapp + onResume :" + appViewHolder.nameView.getText());
                        }
                    }
                }
            }
        }
    }


    /**
     * Fits cells of one icon plus half an icon of gap into the width left after both margins.
     * Example: width 1080, margin 48 and icon 144 give (1080 - 96 + 72) / (144 + 72) = 4.89,
     * rounded to 5 columns. It reads resources, so the fragment must be attached.
     */
    public int getSpanCount() {
        float screenWidth = ScreenUtils.getScreenWidth(getContext());
        float horizontalMargin = getResources().getDimension(R.dimen.margin_l);
        float textSize = getResources().getDimension(R.dimen.list_item_one_line_icon_size);
        float iconPadding = textSize / 2;
        return Math.round((screenWidth - 2 * horizontalMargin + iconPadding) / (textSize + iconPadding));
    }

    /**
     * Creates the four helper handlers, then replaces any registered observers with new ones on
     * new history and my-apps handlers, so onChange runs on those handlers' thread. Both table
     * URIs are registered with descendants included, and only when an activity exists.
     */
    public void initObservers() {
        mDataStateHandler = new DataStateHandler(this);
        mSortHandler = new SortHandler(this);
        mHistoryRemoveHandler = new RemoveHandler(this);
        mMyItemShowHandler = new MineFragment.ItemRevealHandler(this);
        unregisterObservers();
        historyHandler = new HistoryHandler(this);
        historyObserver = new ContentObserver(historyHandler) {
            @Override
            public void onChange(boolean selfUpdate) {
                FastAppLog.warn(TAG, "historyObserver onChange");
                historyHandler.removeMessages(MSG_HISTORY_REFRESH);
                historyHandler.sendEmptyMessage(MSG_HISTORY_REFRESH);
            }
        };
        myAppsHandler = new MyAppsHandler(this);
        // 考虑到主动移除的应用与观察者无法区分发出的通知，所以在此做一次过滤
        myAppsObserver = new ContentObserver(myAppsHandler) {
            @Override
            public void onChange(boolean selfUpdate) {
                FastAppLog.warn(TAG, "myAppsObserver onChange ---->  selfUpdate: "
                        + selfUpdate + "  isNeedRefreshMyApps:" + isNeedRefreshMyApps);
                if (isNeedRefreshMyApps) {
                    myAppsHandler.removeMessages(MSG_MY_APPS_REFRESH);
                    myAppsHandler.sendEmptyMessage(MSG_MY_APPS_REFRESH);
                } else {
                    isNeedRefreshMyApps = true;
                }
            }
        };

        Activity activity = getActivity();
        if (activity != null) {
            activity.getContentResolver()
                    .registerContentObserver(DatabaseContract.HistoryTable.CONTENT_URI, true, historyObserver);
            activity.getContentResolver()
                    .registerContentObserver(DatabaseContract.MyAppsTable.CONTENT_URI, true, myAppsObserver);
        }
    }

    /**
     * Hides each visible drag tip and stores a flag that it was dismissed.
     */
    public void hideBubbleTips() {
        if (vDragHistoryBubbleTip != null && vDragHistoryBubbleTip.getVisibility() == View.VISIBLE) {
            vDragHistoryBubbleTip.setVisibility(View.GONE);
            FastAppPreferences.getInstance(getContext()).putBoolean("key_flag_history_tip", true);
        }
        if (vDragMyBubbleTip != null && vDragMyBubbleTip.getVisibility() == View.VISIBLE) {
            vDragMyBubbleTip.setVisibility(View.GONE);
            FastAppPreferences.getInstance(getContext()).putBoolean("key_flag_my_tip", true);
        }
    }

    /**
     * Needs an activity; without one the observers stay registered and the fields keep them.
     */
    public void unregisterObservers() {
        Activity activity = getActivity();
        if (activity != null) {
            if (historyObserver != null) {
                activity.getContentResolver().unregisterContentObserver(historyObserver);
                historyObserver = null;
            }

            if (myAppsObserver != null) {
                activity.getContentResolver().unregisterContentObserver(myAppsObserver);
                myAppsObserver = null;
            }
        }
    }

    /**
     * With no history, my apps follow the header directly, so the index is position - 1; otherwise
     * the header, the history entries and one more row come first: with 4 history entries,
     * position 7 maps to 7 - 4 - 2 = 1.
     */
    private int toListPosition(int i) {
        int position;
        if (rvRecyclerAdapter.getHistoryList().size() == 0) {
            position = i - 1;
        } else {
            position = i - rvRecyclerAdapter.getHistoryList().size() - 2;
        }
        return position;
    }

    /**
     * Records raw down coordinates and measures the distance on each move; returning false lets
     * click and long-press handling still receive every event.
     */
    private void setMyAppTouchListener(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            private float downX = 0.0f;
            private float downY = 0.0f;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                setDraggingViewHolder(holder);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveX = Math.abs(event.getRawX() - downX);
                        float moveY = Math.abs(event.getRawY() - downY);
                        onMyAppDrag(moveX, moveY, holder);
                        break;
                    case MotionEvent.ACTION_UP:
                    // Disarms the drag, undoes the long-press enlargement and brings the bottom
                    // navigation back.
                    case MotionEvent.ACTION_CANCEL:
                        myAppDragEnabled = false;
                        restoreItemView(holder);
                        showBottomNavigation();
                        break;
                    default:
                        myAppDragEnabled = false;
                        break;
                }
                return false;
            }
        });
    }

    /**
     * An empty fresh list clears the stored array and returns a new empty one. With more fresh
     * apps than stored names, missing packages are appended in fresh-list order, so stored ["b"]
     * with apps a and b becomes ["b", "a"]; otherwise stored names absent from the fresh list are
     * dropped and the rest keep their order. Duplicates are then removed.
     */
    private JSONArray buildSortOrder(List<MyAppInfo> result, JSONArray appsArray) {
        JSONArray modifyAppArray = new JSONArray();
        if (CollectionUtils.isEmpty(result)) {
            if (!CollectionUtils.isEmpty(appsArray)) {
                appsArray.clear();
            }
        } else {
            if (result.size() > appsArray.size()) {
                modifyAppArray = appendMissingApps(result, appsArray);
            } else {
                modifyAppArray = retainSortedItems(result, appsArray);
            }
        }
        // 剔除重复的部分
        return removeDuplicates(modifyAppArray);
    }

    /**
     * Same touch handling as setMyAppTouchListener, but it uses historyDragEnabled and
     * onHistoryDrag.
     */
    private void setHistoryTouchListener(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            private float downX = 0.0f;
            private float downY = 0.0f;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                setDraggingViewHolder(holder);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveX = Math.abs(event.getRawX() - downX);
                        float moveY = Math.abs(event.getRawY() - downY);
                        onHistoryDrag(moveX, moveY, holder);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        historyDragEnabled = false;
                        restoreItemView(holder);
                        showBottomNavigation();
                        break;
                    default:
                        historyDragEnabled = false;
                        break;
                }
                return false;
            }
        });
    }

    private void setDraggingViewHolder(RecyclerView.ViewHolder holder) {
        draggingHolder = holder;
    }

    /**
     * Walks the stored order and, for each name, adds every fresh item with that package and
     * appends the package to myAppPackages; fresh items absent from the order are left out. Order
     * ["b", "a"] with items a, b and c yields b then a; a null input gives an empty list.
     */
    private List<MyAppInfo> filterByOrder(List<MyAppInfo> result, JSONArray appsArray) {
        List<MyAppInfo> targetList = new ArrayList<>();

        if (result != null && appsArray != null) {
            for (int index = 0; index < appsArray.size(); index++) {
                for (int i = 0; i < result.size(); i++) {
                    if (result.get(i).getPackageName().equals(appsArray.get(index))) {
                        targetList.add(result.get(i));
                        myAppPackages.add(result.get(i).getPackageName());
                    }
                }
            }
        }
        return targetList;
    }

    private void onMyAppDrag(float moveX, float moveY, RecyclerView.ViewHolder holder) {
        // Past the threshold the open menu is closed and the cell restored; a drag starts only if
        // a long-press armed the flag, which is then cleared so one long-press starts at most one
        // drag.
        if (moveX > DRAG_THRESHOLD || moveY > DRAG_THRESHOLD) {
            if (myAppsMenu != null) {
                myAppsMenu.closeMenu();
                restoreItemView(holder);
            }
            if (myAppDragEnabled && mItemTouchHelper != null) {
                mItemTouchHelper.startDrag(holder);
            }
            myAppDragEnabled = false;
        }
    }

    @Override
    public void scrollToTop() {
        if (rvRecyclerView != null) {
            rvRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Changes appsArray in place and returns the same array.
     */
    private JSONArray appendMissingApps(List<MyAppInfo> result, JSONArray appsArray) {
        for (MyAppInfo appInfo : result) {
            // 排序表中没有的应用追加到后面
            if (!appsArray.contains(appInfo.getPackageName())) {
                appsArray.add(appInfo.getPackageName());
            }
        }
        return appsArray;
    }

    private void initData() {
    }

    /**
     * List, load state view and box all start hidden; updateContentVisibility later shows either
     * the list or the empty state.
     */
    private void initViews(View view) {
        rootLayout = (FrameLayout) view.findViewById(R.id.flView);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.emui_white));
        searchHeader = (FixSearchHeaderView) view.findViewById(R.id.cvFixSearchHeaderView);
        searchHeader.setBackgroundColor(getResources().getColor(R.color.emui_white));
        notifyBoxView = (NotifyBoxView) view.findViewById(R.id.notifyBoxRecyclerView);
        loadStateView = (LoadStateView) view.findViewById(R.id.lvLoadStateView);
        rvRecyclerView = (ContextMenuRecyclerView) view.findViewById(R.id.rvRecyclerView);
        searchHeader.setMoreVisibility(View.VISIBLE);
        rvRecyclerView.setVisibility(View.GONE);
        loadStateView.setVisibility(View.GONE);
        notifyBoxView.setNotifyBoxVisibility(View.GONE);
        moreView = searchHeader.getMoreView();
        if (moreView != null) {
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSettings();
                }
            });
        }
    }

    /**
     * 更新小友推荐框的位置与显示状态
     *
     * @param anim true: 等View布局完成后再计算一次位置
     */
    private void updateNotifyBox(boolean anim) {
        if (!AgreementUtil.INSTANCE.isChinaCountry()) {
            return;
        }
        if (getContext() == null) {
            return;
        }

        // With anim, one more pass is posted to run after layout; this call still computes with
        // the current sizes, and the posted pass uses false so it does not post again.
        if (anim) {
            notifyBoxView.post(new Runnable() {
                @Override
                public void run() {
                    FastAppLog.debug(TAG, "setNotifyBoxView : hwBottomNavigationHeight: " + notifyBoxView.getChildAt(0).getHeight());
                    updateNotifyBox(false);
                }
            });
        }

        Rect rect = new Rect();
        // 获取窗口可视区域
        getActivity().getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(rect);

        // Falls back to the static last height while the view measures 0; a positive navigation
        // height reported by FastAppCenterActivity overrides both values.
        int hwBottomNavigationHeight = 0;
        if (hwBottomNavigationView != null) {
            hwBottomNavigationHeight = hwBottomNavigationView.getHeight() == 0
                    ? MineFragment.sBottomNavigationHeight : hwBottomNavigationView.getHeight();
            MineFragment.sBottomNavigationHeight = hwBottomNavigationHeight;
            if (getActivity() != null) {
                Activity activity = getActivity();
                if (activity instanceof FastAppCenterActivity &&
                        ((FastAppCenterActivity) activity).getNavigationHeight() > 0) {
                    hwBottomNavigationHeight = ((FastAppCenterActivity) activity).getNavigationHeight();
                }
            }
        }

        // marginTop is the room left above the box: screen 2340, navigation 168, header 144, box
        // 300 and a visible frame top of 80 give 1648.
        int marginTop = WXViewUtils.getScreenHeight(getContext())
                - hwBottomNavigationHeight
                - searchHeader.getHeight()
                - notifyBoxView.getChildAt(0).getHeight()
                - rect.top;

        FastAppLog.debug(TAG, "setNotifyBoxView : hwBottomNavigationHeight :" + hwBottomNavigationHeight + "cvFixSearchHeaderView "
            + searchHeader.getHeight() + "vNotifyBoxView " + notifyBoxView.getChildAt(0).getHeight());
        // 刘海屏竖屏时补偿状态栏高度
        if (DisplayCutoutUtils.hasNotch(getActivity())
                && DisplayCutoutUtils.isInNotchArea(searchHeader)
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            marginTop = marginTop + rect.top;
        }

        // In landscape on a notched device, when the two screen height readings differ, the frame
        // top is added back as well.
        if (DisplayCutoutUtils.hasNotch(getActivity())
                && WXViewUtils.getScreenHeight(getContext()) != WXViewUtils.getScreenHeight()
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            marginTop = marginTop + rect.top;
        }
        if (marginTop <= 0) {   // 小于0 则不需要显示
            notifyBoxView.setNotifyBoxVisibility(View.GONE);
            return;
        }

        int boxWidth = notifyBoxView.getChildAt(0).getWidth();
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        // Centres the box: a 1080 screen and a 960 box give 60 on each side; when the box is at
        // least as wide as the screen, one twentieth of the width, 54 on 1080, is used instead.
        // Under RTL the margin is passed negated.
        int marginLeft = (screenWidth - boxWidth) / 2;
        FastAppLog.debug(TAG, "setNotifyBoxView : marginLeft :" + marginLeft + "  marginTop:" + marginTop + "  rectTop:" + rect.top);
        // 居中显示，RTL 时取负值
        if (marginLeft > 0) {
            if (CanvasUtils.isRtl()) {
                notifyBoxView.setMargin(-marginLeft);
            } else {
                notifyBoxView.setMargin(marginLeft);
            }
        } else {
            if (CanvasUtils.isRtl()) {
                notifyBoxView.setMargin(-screenWidth / 20);
            } else {
                notifyBoxView.setMargin(screenWidth / 20);
            }
        }
        notifyBoxView.setNotifyBoxVisibility(View.VISIBLE); // 显示View
        // Either button removes the box and stores the choice: 2 after trying to open the detail
        // page, or 1 together with the current version name after declining.
        // ActivityNotFoundException is caught when nothing handles the URI.
        notifyBoxView.setOnBoxButtonClickListener(new NotifyBoxView.OnBoxButtonClickListener() {
            @Override
            public void onBoxButtonClick(boolean isGoOpen) {
                if (isGoOpen) {
                    removeNotifyBox();
                    FastAppPreferences.getInstance(getContext()).putInt("key_flag_negative_screen", 2);
                    // 跳转到详情页
                    Uri uri = Uri.parse("com.huawei.intelligent://service.hag/service_detail?"
                            + "abilityId=YOUR_ABILITY_ID");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        FastAppLog.error(TAG, "openDetailPage ActivityNotFoundException exception.");
                    }
                } else {
                    removeNotifyBox();
                    FastAppPreferences.getInstance(getContext()).putInt("key_flag_negative_screen", 1);
                    String versionName = getAppVersionName();
                    FastAppPreferences.getInstance(getContext()).putString("key_last_negative_screen_refuse_version",
                            versionName);
                }
            }
        });
    }

    /**
     * Puts the tip 8 dp below the reported cell, with y converted to list coordinates by
     * subtracting the list's screen top: y 500, height 200, 24 px of spacing and a list top of 300
     * give 424. Each tip view is created once and reused, and only the my-apps tip's text is set
     * here.
     */
    private void showDragBubble(int type, int height, int width, int x, int y) {
        if (getActivity() == null) {
            return;
        }
        int[] location = new int[2];
        rvRecyclerView.getLocationOnScreen(location);
        int recyclerViewY = location[1];

        final int distance = DimenUtils.dip2px(getActivity(), 8.0f);
        if (type == TYPE_HISTORY) {
            if (vDragHistoryBubbleTip == null) {
                vDragHistoryBubbleTip = new DragBubbleTip(getActivity());
            }

            FastAppLog.info(TAG, "vDragHistoryBubbleTip : height = " + height + "width = " + width
                    + "x =" + x + "y = " + y + " distance = " + distance);
            showBubbleAt(vDragHistoryBubbleTip, x, y + height + distance - recyclerViewY, width / 2);
        } else {
            if (vDragMyBubbleTip == null) {
                vDragMyBubbleTip = new DragBubbleTip(getActivity());
            }
            vDragMyBubbleTip.setTip(getActivity().getResources().getString(R.string.drag_my_to_my_tip));
            FastAppLog.info(TAG, "vDragMyBubbleTip : height = " + height + "width = " + width + "x =" + x + "y = " + y
                    + " distance = " + distance);
            showBubbleAt(vDragMyBubbleTip, x, y + height + distance - recyclerViewY, width / 2);
        }
    }

    /**
     * The tip is removed from any old parent before being added to rootLayout, because a view can
     * have only one parent; x is shifted by the list's screen left, and the last argument is the
     * screen width minus the two-line icon height.
     */
    private void showBubbleAt(DragBubbleTip dragBubbleTip, int x, int y, int width) {
        if (getContext() == null) {
            return;
        }
        int[] location = new int[2];
        rvRecyclerView.getLocationOnScreen(location);
        int recyclerViewX = location[0];
        FastAppLog.warn(TAG, " recyclerViewX = " + recyclerViewX);
        dragBubbleTip.setLocation(x - recyclerViewX, y, width,
                (int) (ScreenUtils.getScreenWidth(getContext()) - getContext().getResources().getDimension(R.dimen.two_line_icon_height)));
        dragBubbleTip.setBubbleVisibility(View.VISIBLE);
        if (dragBubbleTip.getParent() != null) {
            ViewParent parent = dragBubbleTip.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(dragBubbleTip);
            }
        }
        rootLayout.addView(dragBubbleTip);
    }

    /**
     * Counts as the bottom only while idle, with at least one child, with the first fully visible
     * item not at position 0, and with the last item visible; a short list that is fully visible
     * from the top is therefore never at the bottom. GridLayoutManager passes the instanceof
     * check.
     */
    private boolean isAtBottom(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            int firstCompletelyVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int scrollState = recyclerView.getScrollState();

            // 判断是否滚动到底部
            return visibleItemCount > 0 && firstCompletelyVisible != 0 &&
                    lastVisibleItem == (totalItemCount - 1) && scrollState == RecyclerView.SCROLL_STATE_IDLE;
        } else {
            FastAppLog.info(TAG, "recyclerView type get failed");
        }
        return false;
    }

    private void onHistoryDrag(float moveX, float moveY, RecyclerView.ViewHolder holder) {
        // Same rule as onMyAppDrag, applied to the history menu and historyDragEnabled.
        if (moveX > DRAG_THRESHOLD || moveY > DRAG_THRESHOLD) {
            if (historyMenu != null) {
                historyMenu.closeMenu();
                restoreItemView(holder);
            }
            if (historyDragEnabled && mItemTouchHelper != null) {
                mItemTouchHelper.startDrag(holder);
            }
            historyDragEnabled = false;
        }
    }

    /**
     * Undoes the long-press enlargement and the hidden name; in edit mode the cell is left as it
     * is.
     */
    private void restoreItemView(RecyclerView.ViewHolder holder) {
        if (!isEditMode) {
            if (holder instanceof ContextMenuAdapter.AppViewHolder) {
                ((ContextMenuAdapter.AppViewHolder) holder).nameView.setVisibility(View.VISIBLE);
            }
            holder.itemView.animate().scaleX(1f).scaleY(1f).start();
        }
    }

    /**
     * Starts PwaLauncherActivity with the stored manifest URL and the source tag, and only when
     * some app handles the start-webapp action; with no manifest or an empty manifest URL nothing
     * happens.
     */
    private void openPwaApp(String packageName, String source) {
        FastAppLog.debug(TAG, "START PWA APP :" + packageName);
        FastAppDBManager appLoader = new FastAppDBManager(getContext());
        AppManifest appManifest = appLoader.load(packageName);
        if (appManifest != null && !TextUtils.isEmpty(appManifest.getManifestUrl()) && getContext() != null) {
            if (IntentActionUtils.isActionSupported(getContext(), "com.huawei.browser.intent.ACTION_START_WEBAPP")) {
                Intent pwaIntent = new Intent(getActivity(), PwaLauncherActivity.class);
                pwaIntent
                        .putExtra(
                                "pwa_manifest_url", appManifest.getManifestUrl());
                pwaIntent.putExtra("rpk_load_source", source);
                pwaIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(pwaIntent);
            } else {
                FastAppLog.warn(TAG, "ACTION_START_PWAAPP not support.");
            }
        }
    }

    /**
     * Scans from the end for the last item of view type 5 whose non-null app type equals the given
     * item's; returns -1 when nothing matches or the list is empty.
     */
    private int findMyAppPosition(AppListItem item) {
        List<AppListItem> items = rvRecyclerAdapter.getItems();
        if (CollectionUtils.isEmpty(items)) {
            return -1;
        }

        int position = -1;
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) != null && items.get(i).getAppType() != null && item.getAppType() != null
                    && items.get(i).getAppType().equals(item.getAppType())) {
                if (items.get(i).getViewType() == 5) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * With true it first decrements pendingRequests and returns while a request is still
     * outstanding: after both loads start the count is 2, the first reply leaves 1 and returns,
     * and the second reaches 0 and updates the views. With false, as after a menu removal, it
     * judges the lists at once.
     */
    private synchronized void updateContentVisibility(String func, boolean isNeedUpdateRequestState) {
        if (isNeedUpdateRequestState) {
            pendingRequests.getAndDecrement();
            if (pendingRequests.get() > 0) {
                FastAppLog.debug(TAG, "updateContentVisibility-->wait all request return. caller:" + func);
                return;
            }
        }

        FastAppLog.debug(TAG, "updateContentVisibility-->" + pendingRequests + ",isNeedUpdateRequestState:"
                + isNeedUpdateRequestState + ",caller:" + func);

        if (CollectionUtils.isEmpty(rvRecyclerAdapter.getMyAppList())
                && CollectionUtils.isEmpty(rvRecyclerAdapter.getHistoryList())) {
            // 列表为空，隐藏列表，显示空态
            rvRecyclerView.setVisibility(View.GONE);
            if (!AgreementUtil.INSTANCE.isChinaCountry()) {
                loadStateView.showEmptyView(R.drawable.ic_fastapp_empty, getResources().getString(R.string.my_empty_hint_overseas));
            } else {
                loadStateView.showEmptyView(R.drawable.ic_fastapp_empty, getResources().getString(R.string.my_empty_hint_internal));
            }
            // 隐藏上方通知框
            notifyBoxView.setNotifyBoxVisibility(View.GONE);
        } else {
            // 列表有数据，显示列表，隐藏空态
            rvRecyclerView.setVisibility(View.VISIBLE);
            loadStateView.setVisibility(View.GONE);
            // Only the reply that settles the count refreshes the adapter; a menu removal has
            // already updated it directly.
            if (isNeedUpdateRequestState) {
                rvRecyclerAdapter.refreshAll();
            }
        }
    }

    /**
     * 移除重复元素
     *
     * @param items 排序列表
     * @return 返回去重之后的列表
     */
    private JSONArray removeDuplicates(JSONArray items) {
        if (items == null) {
            return null;
        }
        // When a later copy turns up, the earlier entry at i is removed, so the later position
        // survives: ["a", "b", "a"] becomes ["b", "a"].
        for (int i = 0; i < items.size(); i++) {
            for (int j = i + 1; j < items.size(); j++) {
                if (items.get(i).equals(items.get(j))) {
                    items.remove(i);
                }
            }
        }
        return items;
    }

    /**
     * Keeps only stored names still present in the fresh list, in their stored order; appsArray is
     * changed in place and returned.
     */
    private JSONArray retainSortedItems(List<MyAppInfo> result, JSONArray appsArray) {
        JSONArray resultArray = new JSONArray();
        for (MyAppInfo appInfo : result) {
            resultArray.add(appInfo.getPackageName());
        }
        appsArray.retainAll(resultArray);
        return appsArray;
    }

    private void refreshMyAppList(List<MyAppInfo> result, JSONArray appsArray, int dataState) {
        if (dataState == DataStateHandler.STATE_INIT && appsArray == null) {
            FastAppLog.debug(TAG, "");
        } else {
            result = filterByOrder(result, appsArray);
        }
        rvRecyclerAdapter.setMyAppList(result);
    }

    /**
     * Rewrites the stored order without the package and returns early when it is empty;
     * JSONArray.remove(Object) follows List.remove, so only the first copy is dropped, and an
     * emptied order is stored as "[]".
     */
    private void removeFromSortOrder(Context context, MyAppInfo bean) {
        if (bean == null || context == null) {
            return;
        }
        JSONArray array = JSON.parseArray(FastAppPreferences.getInstance(context)
                .getString("key_flag_my_app_sort", "[]"));
        if (CollectionUtils.isEmpty(array)) {
            return;
        }
        if (array.contains(bean.getPackageName())) {
            array.remove(bean.getPackageName());
        }
        String arrayString = "[]";
        if (array.size() != 0) {
            arrayString = array.toString();
        }
        FastAppLog.debug(TAG, "removeMyAppForSort : array = " + array);
        FastAppPreferences.getInstance(context).putString("key_flag_my_app_sort", arrayString);
    }

    /**
     * 判断第一个数是否不大于第二个数
     *
     * @param a 数一
     * @param b 数二
     * @return 结果
     */
    private boolean isLessOrEqual(float a, float b) {
        return a - b <= 0.0f;
    }

    /**
     * On any message it makes the bound holder's cell visible and animates it to scale 1 and alpha
     * 1 over 100 ms; bindHolder stores only a weak reference to the holder.
     */
    static class ItemRevealHandler extends Handler {
        private WeakReference<RecyclerView.ViewHolder> holderRef;

        private ItemRevealHandler(MineFragment fragment) {
        }

        final void bindHolder(RecyclerView.ViewHolder holder, HwBottomNavigationView hwBottomNavigationView) {
            this.holderRef = new WeakReference<>(holder);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RecyclerView.ViewHolder holder = CollectionUtils.getReferent(holderRef);
            holder.itemView.setVisibility(View.VISIBLE);
            holder.itemView.animate().scaleX(1f).scaleY(1f).alpha(1.0f).setDuration(100).start();
            holder.itemView.requestLayout();
        }
    }

    /**
     * Runs on the thread it was created on. Every handled message updates the adapter's my-apps
     * list, the stored order and MyAppManager, and then reports a BI event for the package.
     */
    static class SortHandler extends Handler {
        // 插入到我的应用中计算出的位置
        private static final int MSG_INSERT_MY_APP = 0;

        // 移动我的应用图标位置
        private static final int MSG_MOVE_MY_APP = 1;

        // 添加到我的应用
        private static final int MSG_ADD_TO_MY_APPS = 2;

        private WeakReference<MineFragment> fragmentRef;

        private SortHandler(MineFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MineFragment fragment = CollectionUtils.getReferent(fragmentRef);
            ContextMenuAdapter adapter = fragment.rvRecyclerAdapter;
            int position = msg.arg1;

            switch (msg.what) {
                case MSG_INSERT_MY_APP:
                    insertMyAppItem(fragment.getContext(), adapter, position);
                    break;
                case MSG_MOVE_MY_APP:
                    moveMyApp(fragment.getContext(), adapter, position, msg.arg2);
                    break;
                case MSG_ADD_TO_MY_APPS:
                    addToMyApps(fragment.getContext(), adapter, position);
                    break;
                default:
                    break;
            }
        }

        // 将 index 对应的图标插入到我的应用中计算出的位置
        private void insertMyAppItem(Context context, ContextMenuAdapter adapter, int index) {
            if (context == null || adapter.getItem(index) == null) {
                return;
            }
            // computeInsertPosition turns the adapter index into a my-apps index; nothing is
            // inserted for index 0, the header, or for a negative result.
            int insertPos = computeInsertPosition(adapter, index);
            FastAppLog.debug(TAG, "insert position = " + insertPos);
            if (index <= 0 || insertPos < 0) {
                return;
            }
            FastAppLog.debug(TAG, " index = " + index);

            AppListItem bean = adapter.getItem(index);
            if (bean == null || bean.getMyApp() == null) {
                return;
            }
            MyAppInfo appBean = adapter.getItem(index).getMyApp();

            // The adapter list, the stored order and the database are updated in that order.
            adapter.getMyAppList().add(insertPos, appBean);
            setMyAppForSort(context, appBean, insertPos);
            MyAppManager.getInstance().insertMyApp(context, appBean);

            if (appBean != null) {
                reportBi(appBean.getPackageName());
            }
        }

        // 将 index 对应的图标添加到我的应用末尾
        private void addToMyApps(Context context, ContextMenuAdapter adapter, int index) {
            if (context == null || adapter.getItems() == null) {
                return;
            }
            // Trailing items of view type 4 near the end are removed and notified before anything
            // is added.
            for (int i = adapter.getItems().size() - 1; i >= adapter.getItems().size() - 3; i--) {
                // 去除末尾的占位项
                if (adapter.getItems().get(i).getViewType() == 4) {
                    adapter.removeItem(i);
                    adapter.notifyItemRemoved(i);
                }
            }

            if (index <= 0) {
                return;
            }

            AppListItem bean = adapter.getItem(index);
            if (bean == null || bean.getMyApp() == null) {
                return;
            }
            MyAppInfo appBean = adapter.getItem(index).getMyApp();

            adapter.getMyAppList().add(appBean);
            addToSortOrder(context, appBean);
            MyAppManager.getInstance().saveMyApp(context, appBean);

            reportBi(appBean.getPackageName());
        }

        /**
         * Skips the report once the fragment has been collected or is detached from its activity.
         */
        private void reportBi(String packageName) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Fragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            BIFactory.create(AppActionBIManager.class).reportWithSource(fragment.getActivity(), 1, 11, packageName);
        }

        /**
         * With no my apps yet, three rows are subtracted instead of two: 5 history entries and
         * index 8 give 0 when my apps is empty and 1 otherwise. A null list gives 0.
         */
        private int computeInsertPosition(ContextMenuAdapter adapter, int index) {
            int insertPos = 0;
            if (adapter.getMyAppList() == null) {
                return insertPos;
            }
            if (adapter.getMyAppList().size() == 0) {
                insertPos = index - adapter.getHistoryList().size() - 3;
            } else {
                insertPos = index - adapter.getHistoryList().size() - 2;
            }
            return insertPos;
        }

        /**
         * Every equal entry is removed before inserting at target, which must lie within 0 and the
         * reduced size or List.add throws.
         */
        private void moveMyApp(Context context, ContextMenuAdapter adapter, int index, int target) {
            if (context == null || index <= 0 || adapter.getMyAppList() == null) {
                return;
            }

            AppListItem bean = adapter.getItem(index);
            if (bean == null || bean.getMyApp() == null) {
                return;
            }
            MyAppInfo appBean = adapter.getItem(index).getMyApp();

            removeFromList(adapter.getMyAppList(), appBean);
            adapter.getMyAppList().add(target, appBean);
            setMyAppForSort(context, appBean, target);
            MyAppManager.getInstance().saveMyApp(context, appBean);

            // 当用户在我的快应用中移动图标, 需要上报埋点
            if (appBean != null) {
                reportBi(appBean.getPackageName());
            }
        }

        private void removeFromList(List<MyAppInfo> appInfos, MyAppInfo appInfo) {
            // 移除列表中所有相同项
            Iterator<MyAppInfo> iterator = appInfos.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().equals(appInfo)) {
                    iterator.remove();
                }
            }
        }

        /**
         * Appends the package to the stored order without checking for an existing copy.
         */
        private void addToSortOrder(Context context, MyAppInfo item) {
            JSONArray array = JSON.parseArray(FastAppPreferences.getInstance(context)
                    .getString("key_flag_my_app_sort", "[]"));
            array.add(item.getPackageName());
            String arrayString = array.toString();
            FastAppLog.info(TAG, "setMyFirstAppForSort : array = " + array);
            FastAppPreferences.getInstance(context)
                    .putString("key_flag_my_app_sort", arrayString);
        }

        /**
         * An empty stored order is left as it is. Otherwise the name is taken out, goes in at
         * targetPos and any other copies of it are removed. E.g. ["a", "b", "c"], moving "a" to 2:
         * ["b", "c"] becomes ["b", "c", "a"].
         */
        private void setMyAppForSort(Context context, MyAppInfo item, int targetPos) {
            JSONArray array = JSON.parseArray(FastAppPreferences.getInstance(context)
                    .getString("key_flag_my_app_sort", "[]"));
            if (CollectionUtils.isEmpty(array)) {
                return;
            }
            if (item != null) {
                // JSONArray.remove(Object) drops only the first copy; the rest are cleared by
                // removeDuplicateEntries after the insert.
                array.remove(item.getPackageName());
            }
            // 插入到目标位置
            array = insertIntoSortArray(targetPos, array, item);
            // 剔除重复项
            removeDuplicateEntries(array, item, targetPos);
            // A null array at this point, from a negative targetPos or a null item, stores an
            // empty order "[]".
            String arrayString = "[]";
            if (array != null) {
                arrayString = array.toString();
            }
            FastAppLog.debug(TAG, "setMyAppForSort : array = " + array);
            FastAppPreferences.getInstance(context).putString("key_flag_my_app_sort", arrayString);
        }

        /**
         * Positions past the end append: with 3 names, a target of 7 puts the package at index 3.
         * Returns null for a negative target or a null array or item.
         */
        private JSONArray insertIntoSortArray(int targetPos, JSONArray array, MyAppInfo item) {
            if (targetPos >= 0 && array != null && item != null) {
                if (targetPos >= array.size()) {
                    array.add(item.getPackageName());
                } else {
                    array.add(targetPos, item.getPackageName());
                }
                return array;
            }
            return null;
        }

        /**
         * Keeps the copy whose position counter equals targetPos and removes every other string
         * equal to the package.
         */
        private void removeDuplicateEntries(JSONArray array, MyAppInfo item, int targetPos) {
            if (array != null && item != null && item.getPackageName() != null) {
                int count = 0;
                Iterator<Object> iterator = array.iterator();
                while (iterator.hasNext()) {
                    Object entry = iterator.next();
                    if (entry instanceof String) {
                        // 保留目标位置的项，删除其余相同的包名
                        if (((String) entry).equals(item.getPackageName()) && count != targetPos) {
                            iterator.remove();
                        }
                    }
                    count++;
                }
            }
        }
    }

    /**
     * Any message reloads my apps; once the fragment has been collected it drops all pending
     * messages instead.
     */
    private static class MyAppsHandler extends Handler {
        private WeakReference<MineFragment> activityRef;

        private MyAppsHandler(MineFragment activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MineFragment mainActivity = CollectionUtils.getReferent(activityRef);
            if (mainActivity == null) {
                msg.getTarget().removeCallbacksAndMessages(null);
                return;
            }
            mainActivity.loadMyApps();
        }
    }

    /**
     * Any message reloads history; once the fragment has been collected it drops all pending
     * messages instead.
     */
    private static class HistoryHandler extends Handler {
        private WeakReference<MineFragment> activityRef;

        private HistoryHandler(MineFragment activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MineFragment mainActivity = CollectionUtils.getReferent(activityRef);
            if (mainActivity == null) {
                msg.getTarget().removeCallbacksAndMessages(null);
                return;
            }
            mainActivity.loadHistory();
        }
    }

    /**
     * Tracks in shared preferences whether each list has loaded; when the second of the two loaded
     * messages arrives, the adapter is refreshed once and both states move to all-loaded. The two
     * refresh messages refresh the adapter unconditionally.
     */
    private static class DataStateHandler extends Handler {

        // 初始状态，表示还没有完成数据加载
        private static final int STATE_INIT = 0;

        // 已加载完成
        private static final int STATE_LOADED = 1;

        // 我的应用和最近使用都加载完成
        private static final int STATE_ALL_LOADED = 2;

        // 最近使用加载完成
        private static final int MSG_HISTORY_LOADED = 1;

        // 我的应用加载完成
        private static final int MSG_MY_LOADED = 2;

        // 刷新最近使用
        private static final int MSG_REFRESH_HISTORY = 3;

        // 刷新我的应用
        private static final int MSG_REFRESH_MY = 4;

        private WeakReference<MineFragment> fragmentRef;

        private MineFragment fragment;

        private FastAppPreferences preferences;

        private DataStateHandler(MineFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.fragment = CollectionUtils.getReferent(fragmentRef);
            // Preferences come from the fragment's context at construction, so the handler must be
            // built while the fragment is attached; the constructor also resets both states.
            this.preferences = FastAppPreferences.getInstance(fragment.getContext());
            setMyDataState(STATE_INIT);
            setHistoryDataState(STATE_INIT);
        }

        @Override
        public void handleMessage(Message msg) {
            ContextMenuAdapter adapter = fragment.rvRecyclerAdapter;
            switch (msg.what) {
                case MSG_HISTORY_LOADED:
                    setHistoryDataState(STATE_LOADED);
                    if (preferences.getInt("key_flag_my_data", STATE_INIT) == STATE_LOADED) {
                        adapter.refreshAll();
                        resetDataState();
                    }
                    break;
                case MSG_MY_LOADED:
                    setMyDataState(STATE_LOADED);
                    if (preferences.getInt("key_flag_history_data", STATE_INIT) == STATE_LOADED) {
                        adapter.refreshAll();
                        resetDataState();
                    }
                    break;
                case MSG_REFRESH_HISTORY:
                case MSG_REFRESH_MY:
                    adapter.refreshAll();
                    break;
                default:
                    break;
            }
        }

        private void setMyDataState(int state) {
            preferences.putInt("key_flag_my_data", state);
        }

        private void resetDataState() {
            preferences.putInt("key_flag_history_data",
                    STATE_ALL_LOADED);
            preferences.putInt("key_flag_my_data",
                    STATE_ALL_LOADED);
        }

        private void setHistoryDataState(int state) {
            preferences.putInt("key_flag_history_data", state);
        }
    }

    static class RemoveHandler extends Handler {
        private WeakReference<MineFragment> fragmentRef;

        private RemoveHandler(MineFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // arg1 is the adapter position of the item whose my-apps duplicate should be removed.
            ContextMenuAdapter adapter = CollectionUtils.getReferent(fragmentRef).rvRecyclerAdapter;

            if (adapter != null && adapter.getItems() != null) {
                int target = msg.arg1;
                removeItemAt(adapter, target, adapter.getItems());
            }
        }

        // 去除历史应用的图标重复
        private void removeItemAt(ContextMenuAdapter adapter, int target, List<AppListItem> items) {
            if (adapter == null || items == null || items.size() == 0 || target < 0) {
                return;
            }
            // findDuplicatePosition returns 0 when nothing matches, and index 0, the header, is
            // never removed. The my-apps index follows from the same index: 3 history entries and
            // a duplicate at 9 remove adapter index 9 and my-apps index 4.
            int index = findDuplicatePosition(adapter, target);
            if (index > 0 && index < items.size()) {

                adapter.removeItem(index);
                adapter.notifyItemRemoved(index);
            }

            // 同时删除我的应用列表中对应的项
            int pos = index - adapter.getHistoryList().size() - 2;
            if (pos >= 0 && pos < adapter.getMyAppList().size()) {
                adapter.getMyAppList().remove(pos);
            }
        }

        /**
         * 获取重复项的位置
         *
         * @return index
         */
        private int findDuplicatePosition(ContextMenuAdapter adapter, int target) {
            if (adapter == null) {
                return 0;
            }

            int position = 0;
            List<AppListItem> items = adapter.getItems();
            // Scans from the last item down to the first row past the history entries for another
            // item whose my-apps bean has the target's package; the first match from the end is
            // returned, or 0 when there is none.
            for (int i = items.size() - 1; i >= adapter.getHistoryList().size() + 1; i--) {
                // 找到重复项
                if (target != i) {
                    if (target < items.size()
                            && items.get(i).getMyApp() != null
                            && items.get(target).getMyApp() != null
                            && items.get(i).getMyApp().getPackageName()
                            .equals(items.get(target).getMyApp().getPackageName())) {
                        position = i;
                        FastAppLog.debug(TAG, "getDuplicateItemPosition : i =" + i);
                        break;
                    }
                }
            }
            return position;
        }
    }
}
