/*
 * Shows one grid with recently used apps, the user's my-apps group and recommended apps, and lets
 * the user drag a history item into my apps or reorder my apps. Three content observers feed
 * per-section handlers that reload each section. History and my-apps loads share a pending-request
 * counter, so the grid is shown and refreshed only once both callbacks have returned. A drag
 * begins with a long-press context menu followed by a small move: MyAppsDragListener edits rows,
 * and ListUpdateHandler and DuplicateHandler apply the follow-up list, sort-order and storage
 * changes. Exposure goes through a tracker on the grid, plus single reports for items that vanish
 * between loads.
 */
package com.huawei.fastapp.app.management.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardReportData;
import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.AppManager;
import com.huawei.fastapp.MyAppsAdapter;
import com.huawei.fastapp.ContextMenuUtils;
import com.huawei.fastapp.DensityUtils;
import com.huawei.fastapp.FastAppExposureReporter;
import com.huawei.fastapp.AppMarketExposureTracker;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.FastUtils;
import com.huawei.fastapp.FeatureChecker;
import com.huawei.fastapp.UsageHistoryManager;
import com.huawei.fastapp.IndexedCallback;
import com.huawei.fastapp.Lifecycle;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.LocalRecordExposureCalculator;
import com.huawei.fastapp.MineBean;
import com.huawei.fastapp.MyAppSortUtils;
import com.huawei.fastapp.MyAppsContextMenu;
import com.huawei.fastapp.NameLookup;
import com.huawei.fastapp.RecommendAppBean;
import com.huawei.fastapp.RecommendAppDbLogic;
import com.huawei.fastapp.AppInfoUtils;
import com.huawei.fastapp.RpkFileUtils;
import com.huawei.fastapp.RpkInfo;
import com.huawei.fastapp.ScreenUtils;
import com.huawei.fastapp.SearchFastAppActivity;
import com.huawei.fastapp.SimpleRecyclerListActivity;
import com.huawei.fastapp.ThreadHelper;
import com.huawei.fastapp.ThreadPoolManager;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.UsageHistoryMenu;
import com.huawei.fastapp.app.bi.Analytics;
import com.huawei.fastapp.app.bi.AppActionBIManager;
import com.huawei.fastapp.app.bi.BiFactory;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;
import com.huawei.fastapp.app.management.view.DragTouchCallback;
import com.huawei.fastapp.app.management.view.MyAppSortHelper;
import com.huawei.fastapp.app.protocol.RpkPageInfo;
import com.huawei.fastapp.app.storage.database.DatabaseContract;
import com.huawei.fastapp.app.ui.ContextMenuRecyclerView;
import com.huawei.fastapp.app.ui.widget.AuxiliaryPopup;
import com.huawei.fastapp.app.ui.widget.bubbletips.DragBubbleTip;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.TextSizeUtils;
import com.huawei.quickapp.QuickAppManager;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * A class for mine entrance.
 */
public class MineActivity extends SimpleRecyclerListActivity implements Lifecycle {
    /**
     * Message codes for the three observer handlers. Each observer removes its pending code before
     * sending a new one, so a burst of database changes leaves at most one reload queued.
     */
    private static final int HISTORY_MSG = 20;

    private static final int MY_APPS_MSG = 21;

    private static final int RECOMMEND_MSG = 22;

    private static final String TAG = "MineActivity";

    /**
     * Distance in raw pixels, on either axis, that a finger must exceed after a long press before
     * the open context menu is closed and a drag may start.
     */
    private static final int DRAG_THRESHOLD_PX = 15;

    /**
     * Sent by onResume. A receiver that is registered while this screen is paused sets
     * historyChanged, so the next resume reloads.
     */
    private static final String ACTION_MINE_VISIBLE = "BROADCAST_FRAG_MINE_ON_VISIBLE";

    /**
     * Created by showDragTip on first need and reused afterwards. hideTips hides it and records in
     * preferences that it was seen.
     */
    private DragBubbleTip historyTip;

    private DragBubbleTip myAppTip;

    /**
     * Container that the drag tips are added to by showBubble.
     */
    private FrameLayout rootLayout;

    /**
     * Holder that was touched last. When a context menu opens, the menu listener enlarges this
     * holder and hides its name.
     */
    private RecyclerView.ViewHolder dragHolder;

    private SortSyncHandler sortSyncHandler;

    private HistoryHandler historyHandler;

    private MyAppsHandler myAppsHandler;

    private RecommendHandler recommendHandler;

    /**
     * Package-visible so that MyAppsDragListener can post delayed list updates to it. It is
     * created in initDataObservers.
     */
    ListUpdateHandler listUpdateHandler;

    DuplicateHandler duplicateHandler;

    private BroadcastReceiver visibleReceiver;

    /**
     * Number of history and my-apps loads still awaited. reloadMyApps always adds one,
     * reloadHistory adds one only when loadHistory returns true, and each success callback removes
     * one through updateContentVisibility.
     */
    private AtomicInteger pendingRequests = new AtomicInteger();

    private ContentObserver historyObserver;// 监听历史应用的数据库

    private ContentObserver myAppsObserver;// 监听我的应用的数据库

    private ContentObserver recommendObserver;// 监听推荐应用的数据库

    /**
     * Reset to true by onDragStarted and cleared by the first move into the my-apps group. Its
     * value decides whether onDragCancelled restores a history row.
     */
    boolean firstExchangeHistory = true;// 到达底部时的交换标志 true 代表是第一次交换

    private boolean needRefreshMyApps = true;// true 应刷新我的应用,false应忽略这次对我的应用数据库的更新

    private boolean historyChanged = false;// 收到页面可见广播后置true, onResume 时重新加载数据

    private ItemTouchHelper itemTouchHelper;// 拖动辅助类

    /**
     * Package-visible because MyAppsDragListener and FakeHolderRunnable look up holders in it.
     */
    ContextMenuRecyclerView recyclerView2;

    MyAppsAdapter adapter;

    private UsageHistoryMenu usageHistoryMenu;

    private MyAppsContextMenu myAppMenu;

    private GridLayoutManager layoutManager;

    boolean isDragging = false;// 拖动进行中的标志位

    /**
     * Built at field initialisation with a listener bound to this activity. initRecyclerView
     * attaches it through itemTouchHelper, and the height listener updates its top boundary.
     */
    private DragTouchCallback itemTouchCallback = new DragTouchCallback(

            new MyAppsDragListener(this));

    private boolean emuiNoTitleBar;// emui标题栏标志

    private boolean historyMenuOpen = false;// 历史应用长按菜单弹出后置true，用于开始拖动

    private boolean myAppMenuOpen = false;// 我的应用长按菜单弹出后置true，用于开始拖动

    /**
     * Package names of the history items shown last, in display order. The next load blanks out
     * the names still present, reports the rest as single exposures, and then rebuilds the list.
     */
    private ArrayList<String> historyPackages = new ArrayList<>();

    /**
     * Same bookkeeping as historyPackages, for the my-apps section. It is filled by
     * addMyAppPackages after each sorted load.
     */
    private ArrayList<String> myAppPackages = new ArrayList<>();

    private boolean exposureEnabled = true;// 是否开启曝光

    /**
     * 多列表曝光
     */
    AppMarketExposureTracker exposureTracker;

    private String openSource = "";

    /**
     * 接收历史应用数据，装载到列表中
     */
    private FeatureChecker storageListener = new FeatureChecker() {
        @Override
        public boolean isFeatureEnabled(String str) {
            return false;
        }
        // This is the only callback of the listener that carries data: it receives the usage
        // history list from UsageHistoryManager, merges icons, reports exposures and hands the
        // rows to the adapter.
        @Override
        public boolean areFeaturesEnabled(List<AppUsageInfo> list) {
            FastLogUtils.d(TAG, "onGetHistorySucess----->");
            List<AppUsageInfo> oriAppInfoRecord = null;
            // The work is done on a copy, and the copy stays null when the input is empty, which
            // skips both the icon reuse and the rebuild below.
            if (!FastUtils.isListEmpty(list)) {
                oriAppInfoRecord = new ArrayList<>(list);
            }
            List<AppUsageInfo> favoriteItems = adapter.getFavoriteItems();

            // Reuses each icon that is already loaded for a new entry with the same package and an
            // equal non-null version, so a reload keeps the bitmaps shown now.
            if (null != favoriteItems && !favoriteItems.isEmpty() && !FastUtils.isListEmpty(oriAppInfoRecord)) {
                for (AppUsageInfo bean : favoriteItems) {
                    Bitmap b = bean.getIcon();
                    String packageName2 = bean.getPackageName();
                    for (AppUsageInfo sBinfo : oriAppInfoRecord) {
                        if (packageName2.equals(sBinfo.getPackageName())) {
                            if ((sBinfo.getVersion() != null) && (sBinfo.getVersion().equals(bean.getVersion()))) {
                                if (b != null) {
                                    sBinfo.setIcon(b);
                                }
                            }
                        }
                    }
                }
            }

            // 历史应用单独曝光
            if (!historyPackages.isEmpty()) {
                // Blanks out every previously shown package that is still present in the new list.
                // Positions are kept, so indexOf below still gives the old display position. A
                // null list blanks nothing.
                for (AppUsageInfo rpkInfo : (list == null ? new ArrayList<AppUsageInfo>() : list)) {
                    if (historyPackages.indexOf(rpkInfo.getPackageName()) >= 0) {
                        historyPackages.set(historyPackages.indexOf(rpkInfo.getPackageName()), "");
                    }

                }
                // Reports only while the visibility receiver is unregistered, that is between
                // onResume and onPause, so nothing is reported while the screen is paused.
                if ((!historyPackages.isEmpty()) && (visibleReceiver==null)) {
                    for (String packageName : historyPackages) {
                        if (!TextUtils.isEmpty(packageName)) {
                            FastLogUtils.d(TAG, "single exposure: packageName :" + packageName);
                            FastAppExposureReporter.reportSingleExposure(
                                    getApplicationContext(), packageName,
                                    historyPackages.indexOf(packageName), "history");
                        }
                    }

                }
            }

            // 将最近使用的装载到Mine-Bean中
            List<AppUsageInfo> paInfoRecordList = new ArrayList<>();
            // Rebuilt from scratch with only the entries whose app name passes isValidString. The
            // same filter decides which entries can be displayed.
            historyPackages = new ArrayList<>();
            if ((null != oriAppInfoRecord) && (oriAppInfoRecord.size() > 0)) {
                List<AppUsageInfo> isValidFastApp = new ArrayList<>();
                for (AppUsageInfo data : oriAppInfoRecord) {
                    if (AppInfoUtils.isValidString(data.getAppName())) {
                        isValidFastApp.add(data);
                        historyPackages.add(data.getPackageName());
                    }
                }

                // Keeps at most two grid rows of history. With 7 columns, up to 14 valid entries
                // are passed on, in their original order.
                for (int i = 0, k = 2 * getSpanCount(); (i < k && i < isValidFastApp.size()); i++) {
                    paInfoRecordList.add(i, isValidFastApp.get(i));
                }
            }

            // Hands the capped list to the adapter, then counts this load as finished.
            adapter.setHistoryData(paInfoRecordList);
            updateContentVisibility("mILoadCallback", true);
            return true;
        }
    };

    /**
     * Column count: usable width plus half a column, divided by one column plus a half-column gap,
     * rounded to the nearest whole number. Example: width 1080, margin 48 and column 96 give (1080
     * - 96 + 48) / 144 = 7.17, so 7 columns.
     */
    public int getSpanCount() {
        // 屏幕宽度
        float mWidth = ScreenUtils.getScreenWidth(this);
        // 左右边距
        float mLRMargin = getResources().getDimension(R.dimen.margin_l);

        // 每列宽度
        float mColumnWidth = getResources().getDimension(R.dimen.list_item_one_line_icon_size);
        // 半列宽度
        float mColumnWidthPro = mColumnWidth / 2.0f;
        // 按列宽加半列间距计算列数
        return Math.round((mWidth - 2.0f * mLRMargin + mColumnWidthPro) / (mColumnWidth + mColumnWidthPro));
    }

    /**
     * 初始化MultiItemListExposure
     */
    public void initExposureTracker() {
        exposureTracker = new AppMarketExposureTracker();
        exposureTracker.setLogTag(TAG);
        // The calculator reads the grid's own layout. attach links tracker, grid and adapter, and
        // nameAt turns an adapter position into the exposure id.
        exposureTracker.setCalculator(new LocalRecordExposureCalculator(recyclerView2));
        exposureTracker.attach(recyclerView2, adapter, new NameLookup() {
            @Override
            public String nameAt(int position) {
                String itemExposure = "";
                // The id is a section prefix plus the package name, chosen by view type: 8 uses
                // the recommend prefix, 3 and 5 the mine prefix, and 1 the recently-used prefix.
                // Any other type, or a missing bean, yields an empty string.
                int itemType = adapter.getItemViewType(position);

                MineBean mineBeanItem = adapter.getItem(position);
                if (null == mineBeanItem) {
                    FastLogUtils.e(TAG, "MineBean is null");
                    return itemExposure;
                }

                if (itemType == 8) {
                    RecommendAppBean recommend = mineBeanItem.getRecommendApp();
                    if (null == recommend) {
                        FastLogUtils.e(TAG, "RecommendItem is null");
                        return itemExposure;
                    }
                    itemExposure = "quickapp.recommendcard-package|" + recommend.getPackageName();
                } else if (itemType == 3 || itemType == 5) {
                    RpkInfo rpkInfo = mineBeanItem.getMyAppInfo();
                    if (null == rpkInfo) {
                        FastLogUtils.e(TAG, "installedAppItem is null");
                        return itemExposure;
                    }
                    itemExposure = "quickapp.minecard-package|" + rpkInfo.getPackageName();
                } else if (itemType == 1) {
                    AppUsageInfo historyRpkInfo = mineBeanItem.getHistoryInfo();
                    if (null == historyRpkInfo) {
                        FastLogUtils.e(TAG, "installedAppItem is null");
                        return itemExposure;
                    }
                    itemExposure = "quickapp.recentlyusedcard-package|" + historyRpkInfo.getPackageName();
                }
                return itemExposure;
            }
        });
    }

    /**
     * 将包名添加进对应数组
     */
    private void addMyAppPackages(@NotNull List<RpkInfo> oriRpkInfo){
        // Appends without clearing, so callers reset myAppPackages first.
        for (RpkInfo data : oriRpkInfo) {
            myAppPackages.add(data.getPackageName());
        }
    }

    /**
     * 重新读取我的应用包名列表用于曝光
     */
    final void refreshMyAppSlots() {
        // Rebuilds only myAppPackages, in sorted order, from a fresh query. The adapter rows are
        // not touched, so only later exposure reports see the change.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                AppManager.getInstance().queryApps(
                        getApplicationContext(), new IndexedCallback<List<RpkInfo>>() {
                            @Override
                            public void onEvent(
                                    int code, String msg, List<RpkInfo> data) {
                                FastLogUtils.d(TAG, "refreshMyAppsSlotIds onLoadSucceed");
                                List<RpkInfo> oriRpkInfo = new ArrayList<>();
                                if (!FastUtils.isListEmpty(data)) {
                                    for (RpkInfo info : data) {
                                        if (AppInfoUtils.isValidString(info.getAppName())) {
                                            oriRpkInfo.add(info);
                                        }
                                    }
                                }

                                myAppPackages = new ArrayList<>();
                                final List<RpkInfo> sortedApps = MyAppSortUtils.getSortedMyAppData(
                                        oriRpkInfo, getApplicationContext());
                                addMyAppPackages(sortedApps);
                            }
                        });
            }
        };
        ThreadHelper.postDelayed(task, 200L);
    }

    private void registerVisibleReceiver() {
        // Any earlier receiver is removed first, which always leaves the field null, so a new
        // receiver is built. Repeated onPause calls therefore keep a single registration.
        unregisterVisibleReceiver();
        if (visibleReceiver == null) {
            visibleReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    // Intents whose extras fail to parse are ignored.
                    if (CommonUtils.hasParseException(intent)) {
                        return;
                    }
                    String action = intent.getAction();
                    if (ACTION_MINE_VISIBLE.equals(action)) {
                        FastLogUtils.e(TAG, "BROADCAST_FRAG_MINE_ON_VISIBLE");
                        historyChanged = true;
                    }
                }

            };
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_MINE_VISIBLE);
        LocalBroadcastHelper.getInstance(this).registerReceiver(visibleReceiver, filter);
    }

    /*
     * ------------------------------我的--------------------------------------
     */

    final void removeFromSortOrder(Context context, RpkInfo rpkInfo) {
        // Removes one package from the JSON sort array stored under key_flag_my_app_sort. A null
        // app or context leaves storage unchanged.
        if (rpkInfo == null || context == null) {
            return;
        }
        FastAppPreferences sharedPre = FastAppPreferences.getInstance(context);
        String defValue = "[]";

        String key = "key_flag_my_app_sort";

        // 获取用户排序
        JSONArray array = JSON.parseArray(sharedPre.getString(key, defValue));

        // An empty stored array is left as it is. Otherwise, for example, [a, b] minus a is stored
        // as [b].
        if ((FastUtils.isListEmpty(array))) {
            return;
        }

        if (array.contains(rpkInfo.getPackageName())) {
            array.remove(rpkInfo.getPackageName());
        }

        // Removing the last package stores the literal empty array.
        String sort = "[]";
        if (array.size() != 0) {
            sort = array.toString();
        }
        FastLogUtils.d(TAG, "removeMyAppForSort : array = " + array);
        FastAppPreferences.getInstance(context).putString(key, sort);
    }

    /**
     * 重新加载我的应用，并沿用已加载的icon
     */
    private void reloadMyApps() {
        // Counted before the query starts, so updateContentVisibility waits for this result.
        pendingRequests.getAndIncrement();
        AppManager.getInstance().queryApps(
                getApplicationContext(), new IndexedCallback<List<RpkInfo>>() {
                    @Override
                    public void onEvent(int code, String msg, List<RpkInfo> data) {
                        FastLogUtils.d(TAG, "onLoadSucceed");
                        List<RpkInfo> oriRpkInfo = new ArrayList<>();
                        if (!FastUtils.isListEmpty(data)) {
                            for (RpkInfo info : data) {
                                if (AppInfoUtils.isValidString(info.getAppName())) {
                                    oriRpkInfo.add(info);
                                }
                            }
                        }

                        /*
                         * 我的应用单独曝光
                         */
                        if (!myAppPackages.isEmpty()) {
                            // Same blanking and single-exposure step as for history, also gated on
                            // exposureEnabled. A null result blanks nothing.
                            for (RpkInfo rpkInfo : (data == null ? new ArrayList<RpkInfo>() : data)) {
                                if (myAppPackages.indexOf(rpkInfo.getPackageName()) >= 0) {
                                    myAppPackages.set(myAppPackages.indexOf(rpkInfo.getPackageName()), "");
                                }
                            }
                            if ((!myAppPackages.isEmpty()) && (visibleReceiver==null)) {
                                for (String packageName : myAppPackages) {
                                    if (!TextUtils.isEmpty(packageName) && exposureEnabled) {

                                        FastLogUtils.d(TAG, "single exposure: packageName :" + packageName);

                                        FastAppExposureReporter.reportSingleExposure(
                                                getApplicationContext(), packageName,
                                                myAppPackages.indexOf(packageName), "myapps");
                                    }
                                }
                            }
                        }
                        myAppPackages = new ArrayList<>();
                        // Reuses the icons of current my-apps entries for new entries with the
                        // same package and an equal non-null version.
                        List<RpkInfo> rpkInfos = adapter.getRecentItems();
                        List<RpkInfo> imageBean = rpkInfos;
                        if ((null != imageBean) && (!imageBean.isEmpty())) {
                            if (!FastUtils.isListEmpty(oriRpkInfo)) {
                                for (RpkInfo bean : imageBean) {
                                    Bitmap b = bean.getIcon();
                                    String packageName2 = bean.getPackageName();
                                    for (RpkInfo sBinfo : oriRpkInfo) {
                                        if (packageName2.equals(sBinfo.getPackageName())
                                                && ((sBinfo.getVersion() != null) && (sBinfo.getVersion().equals(bean.getVersion())))
                                                && (b != null)) {
                                            sBinfo.setIcon(b);
                                        }
                                    }
                                }
                            }
                        }
                        // Orders the filtered apps by the stored sort array before showing them,
                        // then records the new display order for the next exposure pass.
                        List<RpkInfo> sortedApps = MyAppSortUtils.getSortedMyAppData(oriRpkInfo, MineActivity.this.getApplicationContext());

                        adapter.setMyAppData(sortedApps);
                        addMyAppPackages(sortedApps);
                        updateContentVisibility("requestMyApps.success", true);
                    }
                });
    }

    private void reloadRecommend() {
        // Reads every recommended app row on a ThreadPoolManager worker. This load is not counted
        // in pendingRequests, so it never delays showing the grid.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                RecommendAppDbLogic recommendAppDbLogic = new RecommendAppDbLogic(
                        MineActivity.this.getApplicationContext());
                List<RecommendAppBean> recommendItems = recommendAppDbLogic.queryAll();
                if (null != adapter) {
                    adapter.setRecommendData(recommendItems);
                }
            }
        };
        ThreadPoolManager.getInstance().execute(task);
    }

    private void reloadHistory() {

        // loadHistory answers through storageListener. Only a true return is counted, so a refused
        // request does not leave the counter waiting.
        if (UsageHistoryManager.getInstance().loadHistory(this, storageListener)) {
            pendingRequests.getAndIncrement();
        }
    }

    /*
     * ------------------------------历史弹窗--------------------------------------
     */

    private void showBubble(DragBubbleTip tips, int x, int y, int mWidthOffset) {

        if (getApplicationContext() == null) {
            return;
        }

        int[] locationOnScreen = new int[2];
        recyclerView2.getLocationOnScreen(locationOnScreen);
        // 控件在整个屏幕的左上角的x坐标
        int x2 = locationOnScreen[0];
        FastLogUtils.i(TAG, " recyclerViewX = " + x2);
        // Right-side limit passed to showAt: screen width minus one line-text height.
        int dest = (int) (ScreenUtils.getScreenWidth(getApplicationContext()) - getApplicationContext().getResources().getDimension(
                R.dimen.one_line_text_height));

        // When the grid is inset from the screen edge, x is converted from screen to grid
        // coordinates and shifted by the grid's start margin. At x2 = 0 it is left as is.
        if (x2 > 0) {
            x -= x2;
            x = x + ScreenUtils.getMarginStart(recyclerView2);
        }
        tips.showAt(x, y, mWidthOffset, dest);
        tips.setBubbleVisibility(View.VISIBLE);
        // A view can have only one parent, so the tip is detached from wherever it was before it
        // is added to rootLayout again.
        if (tips.getParent() != null) {
            ViewParent parent = tips.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(tips);
            }
        }
        rootLayout.addView(tips);
    }

    /*
     * ------------------------------历史拖拽--------------------------------------
     */

    /**
     * 历史应用点击事件
     */
    private void setupHistoryClick() {
        if (adapter == null) {
            return;

        }

        adapter.setOnFavoriteClickListener(new MyAppsAdapter.OnFavoriteClickListener(){
            @Override
            public void onFavoriteClick(View view, int i) {
                view.animate().scaleX(0.9f).scaleY(0.9f).start();
                // Adapter position i maps to favorite index i - 1.
                AppUsageInfo bean = adapter.getFavoriteItems().get(i - 1);
                if ((null == bean) || getApplicationContext() == null) {
                    return;
                }

                // SRE 数据归一化
                BaseCardBean baseCardBean = new BaseCardBean();
                // Report payload: the detail id is a fixed prefix plus the package, and the app
                // id, package and detail type are copied from the entry.
                baseCardBean.setDetailId_("packagepackage" + bean.getPackageName());
                baseCardBean.setAppid_(bean.getAppId());
                baseCardBean.setPackage_(bean.getPackageName());
                baseCardBean.detailType_ = bean.getDetailType();
                CardReportData cardReportData = new CardReportData.Builder(baseCardBean).build();
                Analytics.getInstance().reportCardClick(MineActivity.this, cardReportData,
                        "quickapp.recentlyusedcard");


                // The launch extras carry the path, id, hash and package from the history record,
                // with load source history_other.
                Intent appIntent = new Intent();
                appIntent.putExtra("rpk_load_path", bean.getRpkPath());
                appIntent.putExtra("rpk_load_app_id", bean.getAppId());
                appIntent.putExtra("rpk_load_hash", bean.getHash());
                appIntent.putExtra("rpk_load_package", bean.getPackageName());
                appIntent.putExtra("rpk_load_source", "history_other");
                appIntent.putExtra("rpk_detail_type", bean.getDetailType());
                appIntent.putExtra("rpk_show_detail_url",bean.getShowDetailUrl());
                appIntent.putExtra("rpk_exemption_type", bean.getExemptionType());
                QuickAppManager.getInstance().launchFromIntent(
                        MineActivity.this, appIntent, null);
                view.animate().scaleX(1.0f).scaleY(1.0f).start();
            }
        });
    }

    private void setupGridSpan(){
        if (layoutManager != null) {
            // Rows of types 0, 2, 4, 6, 7 and 8 span the full width, and every other type takes
            // one column. Each full-width query also resets the manager's span count from
            // getSpanCount.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){
                @Override
                public int getSpanSize(int position) {
                    if (adapter.getItemViewType(position) == 0
                            || adapter.getItemViewType(position) == 2
                            || adapter.getItemViewType(position) == 4
                            || adapter.getItemViewType(position) == 7
                            || adapter.getItemViewType(position) == 8
                            || adapter.getItemViewType(position) == 6) {
                        layoutManager.setSpanCount(getSpanCount());
                        return getSpanCount();
                    }
                    return 1;
                }

            });
        }
    }

    /**
     * 我的应用点击事件
     */
    private void setupMyAppClick() {
        if (adapter == null) {
            return;
        }

        adapter.setOnMyAppClickListener(new MyAppsAdapter.OnMyAppClickListener(){
            @Override
            public void onMyAppClick(View view, int i) {
                // Converts the adapter position into an index in the my-apps list using the same
                // offsets as the drag code.
                int position = toMyAppIndex(i);

                if (adapter.getRecentItems().size() == 0) {
                    return;
                }

                // A negative index means the position lies before the my-apps entries, and the
                // click is ignored.
                if (position >= 0) {
                    RpkInfo bean = adapter.getRecentItems().get(position);
                    FastLogUtils.e(TAG, "bean = " + bean);
                    if ((null == bean) || getApplicationContext() == null) {
                        return;
                    }

                    BaseCardBean baseCardBean = new BaseCardBean();

                    baseCardBean.setDetailId_("packagepackage" + bean.getPackageName());
                    baseCardBean.setAppid_(bean.getAppId());
                    baseCardBean.setPackage_(bean.getPackageName());
                    baseCardBean.detailType_ = bean.getDetailType();
                    CardReportData cardReportData = new CardReportData.Builder(baseCardBean).build();
                    Analytics.getInstance().reportCardClick(MineActivity.this, cardReportData,
                            "quickapp.minecard");

                    Intent appIntent = new Intent();
                    RpkPageInfo rpkPageInfo = new RpkPageInfo();
                    rpkPageInfo.setLoadSource("myapps");

                    // A page path is passed only when the entry's page type is non-zero.
                    if (bean.getPageType() != 0) {
                        rpkPageInfo.setPagePath(bean.getPagePath());
                    }

                    rpkPageInfo.setPackageName(bean.getPackageName());
                    rpkPageInfo.setForceUpdate(false);
                    rpkPageInfo.setAppName(bean.getAppName());
                    rpkPageInfo.setLaunchType(3);
                    appIntent.putExtra("rpk_load_source", "myapps");
                    appIntent.putExtra("rpk_load_page", rpkPageInfo);

                    appIntent.putExtra("rpk_detail_type", bean.getDetailType());
                    appIntent.putExtra("rpk_show_detail_url", bean.getShowDetailUrl());
                    appIntent.putExtra("rpk_exemption_type", bean.getExemptionType());

                    appIntent.putExtra("rpk_load_icon_url", bean.getIconUrl());
                    appIntent.putExtra("rpk_load_name", bean.getAppName());

                    QuickAppManager.getInstance().launchFromIntent(MineActivity.this, appIntent, null);
                }

            }

        });
    }

    /**
     * 未在拖动时恢复 ViewHolder 的显示状态
     */
    private void resetHolderState(RecyclerView.ViewHolder viewHolder) {
        // Skipped while a drag is in progress, so the enlarged dragged item keeps its look until
        // onDragFinished restores it.
        if (!isDragging) {
            if (viewHolder instanceof MyAppsAdapter.AppViewHolder) {
                ((MyAppsAdapter.AppViewHolder) viewHolder).nameView.setVisibility(View.VISIBLE);
            }
            viewHolder.itemView.animate().scaleX(1.0f).scaleY(1.0f).start();
        }
    }

    /**
     * 推荐应用点击事件
     */
    private void setupRecommendClick() {
        if (adapter == null) {
            return;
        }
        adapter.setOnRecommendClickListener((view, i) -> {
            if (adapter.getData().size() == 0) {
                return;
            }
            if (i >= 0) {
                // Unlike the other click listeners, this one uses i as a raw index into the
                // adapter data, so that row itself must hold the recommended app.
                RecommendAppBean recommendAppBean = adapter.getData().get(i).getRecommendApp();
                if ((null == recommendAppBean) || getApplicationContext() == null) {
                    return;
                }

                /*
                 *  埋点上报
                 */

                BaseCardBean baseCardBean = new BaseCardBean();
                baseCardBean.setDetailId_("packagepackage" + recommendAppBean.getPackageName());
                baseCardBean.setAppid_(recommendAppBean.getAppId());
                baseCardBean.setPackage_(recommendAppBean.getPackageName());
                CardReportData cardReportData = new CardReportData.Builder(baseCardBean).build();
                Analytics.getInstance().reportCardClick(MineActivity.this, cardReportData,
                        "quickapp.recommendcard");

                RpkPageInfo rpkPageInfo = new RpkPageInfo();
                rpkPageInfo.setLoadSource("historyRecommend");
                rpkPageInfo.setPackageName(recommendAppBean.getPackageName());
                rpkPageInfo.setForceUpdate(false);
                rpkPageInfo.setAppName(recommendAppBean.getAppName());
                rpkPageInfo.setLaunchType(3);
                Intent appIntent = new Intent();
                appIntent.putExtra("rpk_load_page", rpkPageInfo);

                appIntent.putExtra("rpk_load_icon_url", recommendAppBean.getIconUrl());
                appIntent.putExtra("rpk_load_name", recommendAppBean.getAppName());
                QuickAppManager.getInstance().launchFromIntent(
                        MineActivity.this, appIntent, null);
            }
        });
    }

    private void setDragHolder(RecyclerView.ViewHolder holder) {
        dragHolder = holder;
    }

    private void showDragTip(int type, int height, int mWidthOffset, int x, int y) {
        int[] locationOnScreen = new int[2];
        recyclerView2.getLocationOnScreen(locationOnScreen);
        // 控件在整个屏幕的左上角的y坐标
        int y2 = locationOnScreen[1];
        // 8 dp gap, for example 24 px at density 3.
        int offset = DensityUtils.dpToPx(this, 8f);
        // Type 1 uses the history tip with the text it already has. Any other type uses the
        // my-apps tip, whose text is set each time. The y passed on is the item's bottom plus the
        // gap, relative to the grid's top on screen: y 600, height 200, gap 24 and grid top 300
        // give 524. Half the width offset is passed.
        if (type == 1) {
            if (historyTip == null) {
                historyTip = new DragBubbleTip(this);
            }
            FastLogUtils.e(TAG, "vDragHistoryBubbleTip : height = " + height + "width = " + mWidthOffset + "x =" + x + "y = " + y + " distance = " + offset);
            showBubble(historyTip, x, y + height + offset - y2, mWidthOffset / 2);
        } else {
            if (myAppTip == null) {
                myAppTip = new DragBubbleTip(this);
            }
            myAppTip.setTip(getResources().getString(R.string.drag_my_to_my_tip));


            FastLogUtils.e(TAG, "vDragMyBubbleTip : height = " + height + "width = " + mWidthOffset + "x =" + x + "y = " + y + " distance = " + offset);
            showBubble(myAppTip, x, y + height + offset - y2, mWidthOffset / 2);
        }
    }

    private void setupHistoryDrag(RecyclerView.ViewHolder holder) {
        // Records the down point and compares each move with it, so the distance is measured in
        // raw screen pixels from where the finger first touched.
        holder.itemView.setOnTouchListener(new View.OnTouchListener(){

            private float downX = 0;

            private float downY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                FastLogUtils.d(TAG, "start touch action :" + action);
                // Stored on every event, so the context menu listener, which fires after a long
                // press, knows which holder to enlarge.
                setDragHolder(holder); // 将事件传递至点击事件

                switch (action) {
                    case MotionEvent.ACTION_DOWN : {
                        downX = event.getRawX();
                        downY = event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE : {
                        float dis = Math.abs(event.getRawX() - downX);
                        float moveY = Math.abs(event.getRawY() - downY);
                        onHistoryDragMove(dis, moveY, holder);
                        break;
                    }
                    case MotionEvent.ACTION_UP :
                    case MotionEvent.ACTION_CANCEL : {
                        // Lifting or cancelling ends the window in which a move can turn the open
                        // menu into a drag, and restores the holder.
                        historyMenuOpen = false;
                        resetHolderState(holder);
                        break;
                    }
                    // Any other masked action, such as a second pointer, also clears the flag.
                    default : {
                        historyMenuOpen = false;
                        break;
                    }
                }
                // Returning false leaves the event to the view, so click and long-press handling,
                // which opens the context menu, still run.
                return false;
            }
        });
    }

    /**
     * 我的应用拖拽排序
     */
    private void setupMyAppDrag(RecyclerView.ViewHolder holder) {
        FastLogUtils.d(TAG, "startDragMyApp");
        // Same gesture handling as setupHistoryDrag, but tied to myAppMenuOpen and myAppMenu.
        holder.itemView.setOnTouchListener(new View.OnTouchListener(){

            private float downX = 0;

            private float downY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FastLogUtils.d(TAG, "onTouch  event :" + event);

                int action = event.getActionMasked();

                setDragHolder(holder);

                switch (action) {
                    case MotionEvent.ACTION_DOWN : {
                        downX = event.getRawX();
                        downY = event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE : {
                        float dis = Math.abs(event.getRawX() - downX);
                        float moveY = Math.abs(event.getRawY() - downY);
                        onMyAppDragMove(dis, moveY, holder);
                        break;
                    }
                    case MotionEvent.ACTION_UP :
                    case MotionEvent.ACTION_CANCEL : {
                        myAppMenuOpen = false;
                        resetHolderState(holder);
                        break;
                    }
                    default : {
                        myAppMenuOpen = false;
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 负责读取表明用户的行为的openSource
     */
    private void readOpenSource() {
        // openSource keeps its previous value when the launching intent has no openSource extra.
        // The back button uses it to choose where to go.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("openSource")) {
            openSource = getIntent().getStringExtra("openSource");
        }
    }

    private void unregisterVisibleReceiver() {
        if (visibleReceiver != null) {
            LocalBroadcastHelper.getInstance(this)
                    .unregisterReceiver(visibleReceiver);
            visibleReceiver = null;
        }
    }

    /**
     * Synchronized so that two callbacks cannot interleave the decrement and the check. Example:
     * onCreate starts both loads, so the count is 2. History returns and the count is 1, so it
     * waits. My apps returns and the count is 0, so the grid becomes visible and refreshData runs.
     * With the flag false, the counter is untouched.
     */
    synchronized final void updateContentVisibility(final String caller, boolean isNeedUpdateRequestState) {

        if (isNeedUpdateRequestState) {
            pendingRequests.getAndDecrement();
            if (pendingRequests.get() > 0) {
                FastLogUtils.d(TAG, "updateContentVisibility-->"
                        + "wait all request return." + " caller:" + caller);
                return;
            }
        }

        FastLogUtils.d(TAG, "updateContentVisibility-->" + pendingRequests + ","
                + "isNeedUpdateRequestState:" + isNeedUpdateRequestState + ","
                + "caller:" + caller);

        // 内容展示
        recyclerView2.setVisibility(View.VISIBLE);

        // Only counted loads trigger refreshData. An uncounted call just makes the grid visible.
        if (isNeedUpdateRequestState) {
            adapter.refreshData();
        }
    }

    private void initRecyclerView() {

        // The adapter must exist before setupGridSpan, whose lookup queries view types, and before
        // the click setters below, which return early on a null adapter.
        adapter = new MyAppsAdapter(this);
        layoutManager = new GridLayoutManager(
                recyclerView2.getContext(), getSpanCount(), GridLayoutManager.VERTICAL, false);

        setupGridSpan();
        recyclerView2.setLayoutManager(layoutManager);
        recyclerView2.setAdapter(adapter);

        // The helper drives the drag callbacks into MyAppsDragListener through itemTouchCallback.
        itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView2);

        setupHistoryClick();
        setupMyAppClick();
        setupRecommendClick();
        // initContextMenus also installs the drag binders, so touch listeners are attached as the
        // adapter binds history and my-apps holders.
        initContextMenus();

        adapter.setOnTipPositionListener(new MyAppsAdapter.OnTipPositionListener(){
            @Override
            public void onTipPositioned(int type, int height, int mWidthOffset, int x, int y) {
                showDragTip(type, height, mWidthOffset, x, y);
            }
        });

        adapter.setOnHeightMeasuredListener(new MyAppsAdapter.OnHeightMeasuredListener(){
            @Override
            public void onHeightMeasured(int height, int topHeight, int bottomHeight) {
                // The drag top boundary is the measured height minus half an icon size; for
                // example, 400 minus 48 gives 352.
                if ((itemTouchCallback != null) && getApplicationContext() != null) {
                    float mHeaderHeight = getApplicationContext().getResources().getDimension(
                            R.dimen.list_item_one_line_icon_size)
                            / 2.0f;
                    itemTouchCallback.setTopBoundary((int) (height - mHeaderHeight));
                }
            }

        });

        adapter.setOnAppRemovedListener(new MyAppsAdapter.OnAppRemovedListener(){
            @Override
            public void onAppRemoved(String uri) {
                String appPackageName = uri;
                // A removed recommended app ends its exposure record under the same id format that
                // nameAt builds.
                String detailId = "quickapp.recommendcard-package|" + appPackageName;
                FastLogUtils.i(TAG, "recommend list delete appPackageName: " + uri+",detailId:"+detailId);

                if (exposureTracker!=null){
                    exposureTracker.recordExposureEnd(detailId,true,"onDelete");
                }
            }
        });
    }

    /*
     * ------------------------------添加菜单--------------------------------------
     */
    private void initContextMenus() {
        // Each menu resolves its target from the context menu position and reads the history or
        // my-apps part of that row.
        usageHistoryMenu = new UsageHistoryMenu(
                this, 1, info -> {
            int position = ContextMenuUtils.getMenuPosition(info);

            FastLogUtils.e(TAG, "UsageHistoryMenu position = " + position);

            return adapter.getItem(position).getHistoryInfo();
        });

        myAppMenu = new MyAppsContextMenu(
                this, 0, info -> {
            int position = ContextMenuUtils.getMenuPosition(info);

            FastLogUtils.e(TAG, "my App Menu position = " + position);

            return adapter.getItem(position).getMyAppInfo();
        });

        // Menus open only for history rows (type 1) and my-apps rows (type 3). Opening one sets
        // the matching flag that the touch listener checks before it starts a drag, then vibrates
        // for 100 ms and enlarges the last touched holder to 110% with its name hidden.
        recyclerView2.setOnCreateContextMenuListener((menu, view, menuInfo) -> {

            int position = ContextMenuUtils.getMenuPosition(menuInfo);
            if (adapter.getItemViewType(position) == 1) {
                historyMenuOpen = true;
                usageHistoryMenu.buildMenu(menu, view, menuInfo);
            } else if (adapter.getItemViewType(position) == 3) {
                myAppMenuOpen = true;
                myAppMenu.buildMenu(menu, view, menuInfo);
            } else {
                FastLogUtils.i(TAG, "setOnCreateContextMenuListener" + " other case");
                return;
            }

            Object object = getSystemService(Context.VIBRATOR_SERVICE);
            if (object instanceof Vibrator) {
                ((Vibrator) object).vibrate(100L);
            }
            if (dragHolder != null) {
                if (dragHolder instanceof MyAppsAdapter.AppViewHolder) {
                    ((MyAppsAdapter.AppViewHolder) dragHolder).nameView.setVisibility(View.INVISIBLE);
                }
                dragHolder.itemView.animate().scaleX(1.1f).scaleY(1.1f).start();
            }
        });

        usageHistoryMenu.setMenuItemClickListener(item -> {
            int position = ContextMenuUtils.getMenuPosition(item.getMenuInfo());
            AppUsageInfo info = adapter.getItem(position).getHistoryInfo();
            if (null == info) {
                return false;
            }
            RpkInfo rpkInfo = new RpkInfo(info);

            // Only the remove action is handled: the history entry is converted to an RpkInfo and
            // removed from my apps through unsetTopWithCallback.
            if (item.getItemId() == R.id.action_remove_from_my) {
                // 从“我的”中删除应用
                AppManager.getInstance().unsetTopWithCallback(this, rpkInfo,
                        new UsageHistoryCallback(this));
                return true;
            }
            return false;
        });

        usageHistoryMenu.setMenuListener(new UsageHistoryMenu.MenuListener() {
            @Override
            public boolean onDeleteSuccess(String uri) {
                String appPackageName = uri;
                String detailId = "quickapp.recentlyusedcard-package|" + appPackageName;
                FastLogUtils.i(TAG, "mUsageHistoryMenu delete appPackageName: " + uri+",detailId:"+detailId);
                if (exposureTracker!=null){
                    exposureTracker.recordExposureEnd(detailId,true,"onDelete");
                }
                // Returns false after ending the exposure record for the deleted history entry.
                return false;
            }
        });

        myAppMenu.setMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_remove_from_my) {
                int position = ContextMenuUtils.getMenuPosition(item.getMenuInfo());
                if (null != adapter.getItem(position).getMyAppInfo()) {
                    RpkInfo qaRpkInfo = adapter.getItem(position).getMyAppInfo();
                    if (null != qaRpkInfo) {
                        // Cleared before the removal, so myAppsObserver skips the next my-apps
                        // database change instead of reloading, and sets the flag back to true.
                        needRefreshMyApps = false;

                        AppManager.getInstance().unsetTopWithCallback(MineActivity.this,
                                qaRpkInfo, new DeleteAppCallback(MineActivity.this, qaRpkInfo));
                    }
                }
                return true;
            }

            return false;
        });

        // The binders run for each bound holder and attach the touch listeners that turn an open
        // menu into a drag.
        adapter.setHistoryDragBinder(holder -> setupHistoryDrag(holder));

        adapter.setMyAppDragBinder(holder -> setupMyAppDrag(holder));

    }

    /*
     * ------------------------------历史拖拽--------------------------------------
     */

    /**
     * 历史应用拖拽事件：移动超过阈值时关闭菜单并开始拖动
     */
    private void onHistoryDragMove(float dis, float moveY, RecyclerView.ViewHolder holder) {
        // Example: after a long press, a move of 20 px on x exceeds 15, so the menu closes and, if
        // the menu was opened for this row type, the drag starts. Any move past the threshold
        // clears the flag, so one menu can start at most one drag.
        if ((dis > DRAG_THRESHOLD_PX) || (moveY > DRAG_THRESHOLD_PX)) {
            if (usageHistoryMenu != null) {
                usageHistoryMenu.closeMenu();
                resetHolderState(holder);
            }
            if (historyMenuOpen) {
                if (itemTouchHelper != null) {
                    itemTouchHelper.startDrag(holder);
                }
            }
            historyMenuOpen = false;
        }
    }

    /**
     * 我的应用拖拽事件：移动超过阈值时关闭菜单并开始拖动
     */
    private void onMyAppDragMove(float dis, float moveY, RecyclerView.ViewHolder holder) {
        // Mirror of onHistoryDragMove for my-apps rows, using myAppMenu and myAppMenuOpen.
        if ((dis > DRAG_THRESHOLD_PX) || (moveY > DRAG_THRESHOLD_PX)) {
            if (myAppMenu != null) {
                myAppMenu.closeMenu();
                resetHolderState(holder);
            }
            if (myAppMenuOpen) {
                if (itemTouchHelper != null) {
                    itemTouchHelper.startDrag(holder);
                }
            }
            myAppMenuOpen = false;
        }
    }

/*
 * ------------------------------我的排序--------------------------------------
 */

    /**
     * 我的应用添加
     *
     * @return 填充的位置，没有则为 -1
     */
    final int fillBlankSlot() {
        // Scans from the end for the last type-5 placeholder and converts it in place into a
        // type-3 my-apps row built from its history info. Returns its position, or -1 for an empty
        // list or when there is no placeholder. Example: a list of 20 with the placeholder at 14
        // returns 14.
        List<MineBean> list = adapter.getData();
        if (FastUtils.isListEmpty(list)) {
            return -1;
        }

        for (int pos = list.size() - 1; pos >= 0; pos--) {
            if (list.get(pos).getItemType() == 5) {
                RpkInfo nextData = new RpkInfo(list.get(pos).getHistoryInfo());
                list.get(pos).setMyAppInfo(nextData);
                list.get(pos).setName(nextData.getAppName());
                list.get(pos).setItemType(3);
                return pos;
            }
        }
        return -1;
    }

    /**
     * 查找与 item 同名的占位项
     *
     * @return 占位项的位置，没有则为 -1
     */
    final int findBlankSlot(MineBean item) {
        // Matches by display name, not by package, and only type-5 rows. The scan runs from the
        // end, so the last match wins. A null name on either side never matches.
        List<MineBean> list = adapter.getData();
        if (FastUtils.isListEmpty(list)) {
            return -1;
        }

        for (int pos = list.size() - 1; pos >= 0; pos--) {
            if (null != list.get(pos)
                    && (null != list.get(pos).getName())
                    && (null != item.getName())
                    && (list.get(pos).getName().equals(item.getName()))
                    && (list.get(pos).getItemType() == 5)) {
                return pos;
            }
        }
        return -1;
    }

    /**
     * 我的应用脚标
     */
    private int toMyAppIndex(int adapterPostion) {
        // Maps an adapter position to an index in the my-apps list. With no favorites one leading
        // row is skipped; otherwise the favorites plus two rows are skipped. Example: 4 favorites
        // and position 10 give 4; no favorites and position 1 give 0.
        if (adapter.getFavoriteItems().size() == 0) {
            return adapterPostion - 1;
        } else {
            return adapterPostion - adapter.getFavoriteItems().size() - 2;
        }

    }

    /**
     * 我的应用替换
     *
     * @return 替换后的位置，没有则为 -1
     */
    final int replaceBlankWithHistory() {
        // Undoes the copy that onMoveIntoGroup leaves at the drag source; that copy is the first
        // row holding both history and my-apps info. It becomes a plain type-1 history row again,
        // and the first other type-1 row with the same package becomes a type-3 my-apps row, whose
        // position is returned. -1 means no such pair was found.
        List<MineBean> list = adapter.getData();
        if (FastUtils.isListEmpty(list)) {
            return -1;
        }

        MineBean firstHistory = new MineBean();
        int firstHistoryIndex = -1;
        // The last row is not examined by this search.
        for (int pos = 0; pos < list.size() - 1; pos++) {
            if ((list.get(pos) != null)
                    && (list.get(pos).getHistoryInfo() != null)
                    && (list.get(pos).getMyAppInfo() != null)) {
                firstHistoryIndex = pos;
                firstHistory = list.get(pos);
                AppUsageInfo nextData = list.get(pos).getMyAppInfo().toAppInfoRecord();
                list.get(pos).setHistoryInfo(nextData);
                list.get(pos).setName(nextData.getAppName());
                list.get(pos).setMyAppInfo(null);
                list.get(pos).setItemType(1);

                int finalIndex = pos;
                // The change is announced on a later turn of the message loop, not inside the
                // current drag callback.
                new Handler().post(new Runnable(){
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.notifyItemChanged(finalIndex);
                        }
                    }
                });

                // Its view may still be hidden by an earlier drop, so it is made visible.
                RecyclerView.ViewHolder child = recyclerView2.findViewHolderForAdapterPosition(pos);
                if (null != child) {
                    child.itemView.setVisibility(View.VISIBLE);
                }
                break;
            }
        }

        // Runs only when the first search succeeded; otherwise firstHistoryIndex stays -1 and
        // nothing matches.
        for (int pos = 0; pos < list.size(); pos++) {
            if ((list.get(pos) != null)
                    && (firstHistory != null)
                    && (list.get(pos).getHistoryInfo() != null) && (firstHistory.getHistoryInfo() != null)
                    && (pos != firstHistoryIndex) && (firstHistoryIndex >= 0)
                    && (list.get(pos).getHistoryInfo().getPackageName().equals(firstHistory.getHistoryInfo().getPackageName()))
                    && (list.get(pos).getItemType() == 1)) {
                list.get(pos).setMyAppInfo(new RpkInfo(list.get(pos).getHistoryInfo()));
                list.get(pos).setItemType(3);
                list.get(pos).setHistoryInfo(null);
                return pos;
            }
        }

        return -1;
    }

    /*
     * ------------------------------界面--------------------------------------
     */
    private void initTitleBar() {
        // Inflates the back icon stub once; later lookups find the inflated view.
        ViewStub cancelViewStub = findViewById(
                R.id.hwappbarpattern_cancel_icon_container);
        if (cancelViewStub != null) {
            cancelViewStub.inflate();
        }
        ImageView cancelImage = findViewById(R.id.hwappbarpattern_cancel_icon);

        if (cancelImage != null) {
            cancelImage.setVisibility(View.VISIBLE);
            cancelImage.setImageResource(R.drawable.hwsearchview_ic_public_back);
            UiHelper.setBackIconSpace(cancelImage, this);
            cancelImage.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // When the screen was opened from the favorites action, back opens the center
                    // activity on tab 0 with clear-top and single-top flags. In every case this
                    // activity then finishes.
                    if (openSource.equals("com.huawei.fastapp.ACTION_FAVORITES")) {
                        Intent toCenterIntent = new Intent(MineActivity.this,
                                FastAppCenterActivity.class);
                        toCenterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        toCenterIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        toCenterIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        toCenterIntent.setAction("com.huawei.fastapp.ACTION_CENTER_ENTER");
                        toCenterIntent.putExtra("intent_target_tab", 0);
                        toCenterIntent.putExtra("jump_for_bloom", true);
                        startActivity(toCenterIntent);
                        FastLogUtils.iF(TAG, "jump FastAppCenterActivity");
                    }
                    finish();
                }
            });
        }
        // 设置标题
        HwTextView title = findViewById(R.id.hwappbarpattern_title);
        title.setText(R.string.activity_title_all);

        TextSizeUtils.applyTextSize(this, title, getResources().getDimension(R.dimen.actionbar_title_normal_size),
                getResources().getDimension(R.dimen.actionbar_title_size));

        ViewStub okViewStub = findViewById(
                com.huawei.fastapp.R.id.hwappbarpattern_ok_icon_container);
        if (okViewStub != null) {
            okViewStub.inflate();
        }
        ImageView mSearchImg = findViewById(com.huawei.fastapp.R.id.hwappbarpattern_ok_icon);

        if (null != mSearchImg) {
            mSearchImg.setVisibility(View.VISIBLE);
            mSearchImg.setImageResource(com.huawei.fastapp.R.drawable.aguikit_ic_public_search);

            mSearchImg.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // The search icon delegates to onPause2, which starts the search activity.
                    MineActivity.this.onPause2();
                }
            });
            Drawable searchImg = ResourcesCompat.getDrawable(getResources(),
                    com.huawei.fastapp.R.drawable.aguikit_ic_public_search, null);
            AuxiliaryPopup searchAux = new AuxiliaryPopup(mSearchImg, searchImg,
                    getResources().getString(R.string.search));
            searchAux.attachListeners();
        }

        //适配非线性屏
        LinearLayout titleLayout = findViewById(R.id.hwappbarpattern_title_container);
        ViewParent parent = titleLayout.getParent();
        if (parent instanceof View) {
            ScreenUiHelper.setViewLayoutPadding((View) parent);
        }
        // emuiNoTitleBar comes from applyTheme. The status bar is recoloured here only when that
        // style was found.
        if (emuiNoTitleBar) {
            StatusBarColorUtil.changeStatusBarColor(this,
                    com.huawei.fastapp.R.color.appgallery_color_appbar_bg,
                    com.huawei.fastapp.R.color.appgallery_color_appbar_bg);
        }
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // Root container, which also hosts the drag tips.
        rootLayout = findViewById(R.id.flView);
        rootLayout.setBackgroundColor(
                getResources().getColor(com.huawei.fastapp.R.color.appgallery_color_appbar_bg));
        recyclerView2 = findViewById(R.id.rvRecyclerView);
        // The grid stays hidden until updateContentVisibility runs after the first loads.
        recyclerView2.setVisibility(View.GONE);

        // The start and end margins are widened by the screen's layout padding offsets.
        ScreenUiHelper.setViewLayoutMargin(
                recyclerView2, ScreenUtils.getMarginStart(recyclerView2) +
                        ScreenUiHelper.getLayoutPaddingOffsetStart(getApplicationContext()),
                ScreenUtils.getMarginEnd(recyclerView2) +
                        ScreenUiHelper.getLayoutPaddingOffsetEnd(getApplicationContext()));

    }

    public void initDataObservers() {

        // The sort-sync, list-update and duplicate handlers are recreated on every call, before
        // the observers.
        this.sortSyncHandler = new SortSyncHandler(this);
        this.listUpdateHandler = new ListUpdateHandler(this);
        this.duplicateHandler = new DuplicateHandler(this);

        // Drops earlier registrations, so repeated calls do not stack observers.
        unregisterObservers();
        this.historyHandler = new HistoryHandler(this);
        this.historyObserver = new ContentObserver(historyHandler){
            @Override
            public void onChange(boolean selfChange) {
                FastLogUtils.i(TAG, "historyObserver onChange");
                // Removing and then sending keeps at most one reload queued, however many changes
                // arrive.
                historyHandler.removeMessages(HISTORY_MSG);
                historyHandler.sendEmptyMessage(HISTORY_MSG);
            }
        };

        this.myAppsHandler = new MyAppsHandler(this);
        this.myAppsObserver = new ContentObserver(myAppsHandler){
            @Override
            public void onChange(boolean selfChange) {
                FastLogUtils.i(TAG, "myAppsObserver onChange" + " ----> "
                        + " selfUpdate: " + selfChange + "  isNeedRefreshMyApps:" + needRefreshMyApps);

                // A false flag swallows exactly one change and re-arms, so the removal started
                // from the my-apps menu does not trigger a reload.
                if (needRefreshMyApps) {
                    myAppsHandler.removeMessages(MY_APPS_MSG);
                    myAppsHandler.sendEmptyMessage(MY_APPS_MSG);
                } else {
                    needRefreshMyApps = true;
                }
            }
        };

        this.recommendHandler = new RecommendHandler(this);
        this.recommendObserver = new ContentObserver(recommendHandler){
            @Override
            public void onChange(boolean selfChange) {
                FastLogUtils.i(TAG, "recommendItemObserver onChange");
                recommendHandler.removeMessages(RECOMMEND_MSG);
                recommendHandler.sendEmptyMessage(RECOMMEND_MSG);
            }
        };

        // Each observer also receives changes on descendant URIs. The history observer watches
        // InstalledAppInfoTable.
        getContentResolver().registerContentObserver(
                DatabaseContract.InstalledAppInfoTable.CONTENT_URI, true, historyObserver);
        getContentResolver().registerContentObserver(
                DatabaseContract.MyAppInfoTable.CONTENT_URI, true, myAppsObserver);
        getContentResolver().registerContentObserver(
                DatabaseContract.RecommendAppTable.CONTENT_URI, true, recommendObserver);
    }

    public void hideTips() {
        // Hiding a visible tip stores a preference flag recording it as seen. A tip that is
        // already hidden writes nothing.
        if ((historyTip != null) && (historyTip.getVisibility() == View.VISIBLE)) {
            historyTip.setVisibility(View.GONE);
            FastAppPreferences.getInstance(getApplicationContext()).putBoolean(
                    "key_flag_history_tip", true);
        }
        if ((myAppTip != null) && (myAppTip.getVisibility() == View.VISIBLE)) {
            myAppTip.setVisibility(View.GONE);
            FastAppPreferences.getInstance(getApplicationContext()).putBoolean(
                    "key_flag_my_tip", true);
        }
    }

    @Override
    public void onStart2() {
    }

    /**
     * Each observer is unregistered and nulled, so a second call does nothing.
     */
    public void unregisterObservers() {
        if (historyObserver != null) {
            getContentResolver().unregisterContentObserver(historyObserver);
            historyObserver = null;
        }
        if (myAppsObserver != null) {
            getContentResolver().unregisterContentObserver(myAppsObserver);
            myAppsObserver = null;
        }
        if (recommendObserver != null) {
            getContentResolver().unregisterContentObserver(recommendObserver);
            recommendObserver = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch down anywhere in the window hides the tips before normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            hideTips();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPause2() {
        FastLogUtils.d(TAG, "onSearchClick");
        // Starts the search screen with clear-top and single-top flags, passes this class as the
        // source, and suppresses the transition animation.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("source", MineActivity.class.getSimpleName());
        intent.setClass(this, SearchFastAppActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void applyTheme() {
        // getIdentifier returns 0 when the style is absent. The first lookup also sets
        // emuiNoTitleBar. If both lookups fail, the current theme stays.
        int result = Resources.getSystem().getIdentifier(
                "androidhwext:style/Theme.Emui.NoTitleBar", null, null);
        this.emuiNoTitleBar = result != 0;
        if (!emuiNoTitleBar) {
            result = Resources.getSystem().getIdentifier(
                    "@android:style/Theme.DeviceDefault.Light.NoActionBar", null, null);
        }
        if (result != 0) {
            setTheme(result);
        }

    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The span count and the lookup are recomputed for the new width before the loads refresh
        // the rows.
        if (layoutManager != null) {
            FastLogUtils.d(TAG, "layoutManager.getSpanCount() = " + layoutManager.getSpanCount() + " getSpanCount = " + getSpanCount());
            layoutManager.setSpanCount(getSpanCount());
            setupGridSpan();
        }

        // Both loads are restarted, and each is counted in pendingRequests.
        reloadHistory();
        reloadMyApps();
        // Both sync stages go back to unset (0).
        if (this.sortSyncHandler != null) {
            this.sortSyncHandler.setHistoryFlag(0);
            this.sortSyncHandler.setMyFlag(0);
        }
        if (exposureTracker != null) {
            exposureTracker.onLayoutChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        getWindow().setBackgroundDrawableResource(R.color.appgallery_color_sub_background);
        StatusBarColorUtil.changeStatusBarColor(this,
                com.huawei.fastapp.R.color.appgallery_color_appbar_bg,
                com.huawei.fastapp.R.color.appgallery_color_appbar_bg);
        // The views must exist before initRecyclerView, and the grid and adapter before
        // initExposureTracker. Observers are registered before the first loads.
        applyTheme();
        initTitleBar();
        initViews();
        initRecyclerView();
        initExposureTracker();
        initDataObservers();
        reloadHistory();
        reloadMyApps();
        reloadRecommend();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver, the observers and the history listener so that no later callback
        // reaches this activity, then releases the tracker.
        unregisterVisibleReceiver();
        unregisterObservers();
        // 注销监听者
        UsageHistoryManager.getInstance().removeListener(storageListener);

        if (exposureTracker != null) {
            exposureTracker.release();
            exposureTracker = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideTips();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        FastLogUtils.d(TAG, "onPause");
        // Registered only while paused, so a visibility broadcast sent in the meantime marks
        // history as changed. Its presence also suppresses single exposure reports.
        registerVisibleReceiver();
        // Clears any pending skip, so the next my-apps change after returning reloads the list.
        needRefreshMyApps = true;
    }

    @Override
    public void onResume() {
        FastLogUtils.d(TAG, "onResume");
        super.onResume();
        // Unregistered before broadcasting, so this instance does not react to its own broadcast.
        unregisterVisibleReceiver();
        if (layoutManager != null) {
            layoutManager.setSpanCount(getSpanCount());
        }
        LocalBroadcastHelper.getInstance(this).sendBroadcast(new Intent(ACTION_MINE_VISIBLE));
        // Set by a broadcast received while paused; both counted loads run again.
        if (this.historyChanged) {
            FastLogUtils.d(TAG, " isChanged is true and repaint.");
            this.historyChanged = false;
            // 恢复可见后，强制刷新数据
            reloadHistory();
            reloadMyApps();
        }
        // 获取用户行为
        readOpenSource();
        if (exposureTracker!=null){
            exposureTracker.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        FastLogUtils.d(TAG, "onStop: multilistExposure ->" + exposureTracker);
        if (exposureTracker!=null){
            exposureTracker.onStop();
        }
    }

    @Override
    public void onSpecialFinish() {
        finish();
    }

    private static class HistoryHandler extends Handler {

        /**
         * The activity is held weakly. Once it is gone, the handler drops all of its queued
         * messages instead of reloading. MyAppsHandler and RecommendHandler follow the same
         * pattern.
         */
        private WeakReference<MineActivity> activityRef;

        private HistoryHandler(MineActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            MineActivity activity = FastUtils.getReferent(activityRef);

            if (activity == null) {
                final Handler pFhandler = message.getTarget();
                pFhandler.removeCallbacksAndMessages(null);
                return;
            }
            activity.reloadHistory();
        }
    }

    private static class MyAppsHandler extends Handler {

        private WeakReference<MineActivity> activityRef;

        private MyAppsHandler(MineActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            MineActivity activity = FastUtils.getReferent(activityRef);

            if (activity == null) {
                final Handler pFhandler = message.getTarget();
                pFhandler.removeCallbacksAndMessages(null);
                return;
            }
            activity.reloadMyApps();
        }
    }

    private static class RecommendHandler extends Handler {

        private WeakReference<MineActivity> activityRef;

        private RecommendHandler(MineActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            MineActivity activity = FastUtils.getReferent(activityRef);

            if (activity == null) {
                final Handler pFhandler = message.getTarget();
                pFhandler.removeCallbacksAndMessages(null);
                return;
            }
            activity.reloadRecommend();
        }
    }

    /**
     * 拖拽结束后更新我的应用数据与排序
     */
    static class ListUpdateHandler extends Handler {

        /**
         * Message codes posted by MyAppsDragListener: 0 from onDragCancelled, 1 from onDragToTop
         * and 2 from onDropOnto. arg1 carries the adapter position of the converted row.
         */
        private static final int WHAT_INSERT_MY_APP = 1;

        private static final int WHAT_INSERT_HISTORY = 0;

        private static final int WHAT_REPLACE_HISTORY = 2;

        private WeakReference<MineActivity> activityRef;

        private ListUpdateHandler(MineActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        private void insertMyApp(Context context, MyAppsAdapter adapter, int index) {

            // Needs a positive position and an existing my-apps list.
            if ((context == null) || (index <= 0) || (adapter.getRecentItems() == null)) {
                return;
            }

            // A negative index means the position lies before the my-apps entries, and nothing is
            // inserted.
            int destInt = computeInsertIndex(adapter, index);
            if (destInt < 0) {
                return;
            }

            if ((adapter.getItem(index) != null) && (adapter.getItem(index).getMyAppInfo() != null)) {
                RpkInfo newQuickApp = adapter.getItem(index).getMyAppInfo();

                // Any equal entry already in the list is removed first, so the app appears once,
                // at its new index.
                removeExisting(adapter.getRecentItems(), newQuickApp);

                // 插入我的应用排序
                adapter.getRecentItems().add(destInt, newQuickApp);
                // After the in-memory insert, the sort order, the app manager's top state and a BI
                // event follow.
                MyAppSortHelper.saveMyAppSort(context, newQuickApp, destInt, TAG);

                AppManager.getInstance().setTop(context, newQuickApp);
                if (newQuickApp != null) {
                    reportInsertBi(newQuickApp.getPackageName());
                }

            }
        }

        /**
         * Same as insertMyApp, but no existing equal entry is removed, and storage goes through
         * insertApp instead of setTop.
         */
        private void insertHistoryItem(Context context, MyAppsAdapter adapter,
                                       int index) {
            if (context == null || adapter.getItem(index) == null) {
                return;
            }

            int destInt = computeInsertIndex(adapter, index);
            FastLogUtils.d(TAG, "insert position = " + destInt);
            if (index <= 0 || destInt < 0) {
                return;
            }

            FastLogUtils.d(TAG, " index = " + index);

            if ((adapter.getItem(index) != null) && (adapter.getItem(index).getMyAppInfo() != null)) {
                RpkInfo newQuickApp = adapter.getItem(index).getMyAppInfo();

                // 插入我的应用排序
                adapter.getRecentItems().add(destInt, newQuickApp);
                MyAppSortHelper.saveMyAppSort(context, newQuickApp, destInt, TAG);

                AppManager.getInstance().insertApp(context, newQuickApp);
                if (newQuickApp != null) {
                    reportInsertBi(newQuickApp.getPackageName());
                }
            }
        }

        /**
         * 移除末尾的占位项，并将拖入的历史应用加入我的应用
         */
        private void replaceHistoryItem(Context context, MyAppsAdapter adapter, int index) {
            if ((context == null) || (adapter.getData() == null)) {
                return;
            }

            // Removes type-4 rows among the last three positions before the new app is appended to
            // the end of my apps.
            for (int i = adapter.getData().size() - 1; i >= adapter.getData().size() - 3; i--) {
                if (adapter.getData().get(i).getItemType() == 4) {
                    adapter.removeItem(i);
                    adapter.notifyItemRemoved(i);
                }
            }

            if (index <= 0) {
                return;
            }

            if ((adapter.getItem(index) != null) && (adapter.getItem(index).getMyAppInfo() != null)) {
                RpkInfo newQuickApp = adapter.getItem(index).getMyAppInfo();

                // 插入我的应用排序
                adapter.getRecentItems().add(newQuickApp);
                // Appending needs no index, so saveMyFirstAppSort is used instead of
                // saveMyAppSort.
                MyAppSortHelper.saveMyFirstAppSort(context, newQuickApp, TAG);

                AppManager.getInstance().setTop(context, newQuickApp);
                reportInsertBi(newQuickApp.getPackageName());
            }
        }

        /**
         * <p>
         * 功能描述: 获取应添加到的索引
         */
        private int computeInsertIndex(MyAppsAdapter adapter, int index) {
            // Example: with 3 favorites, position 9 gives index 4. A null my-apps list gives 0.
            if (adapter.getRecentItems() == null) {
                return 0;
            }
            return index - adapter.getFavoriteItems().size() - 2;
        }

        /**
         * <p>
         * 功能描述: 移除旧值
         */
        private void removeExisting(List<RpkInfo> oldList, RpkInfo newApp) {

            // Compares with RpkInfo.equals and removes every equal entry through the iterator,
            // which avoids a concurrent modification error.
            Iterator<RpkInfo> iter = oldList.iterator();
            while (iter.hasNext()) {
                RpkInfo currentApp = iter.next();
                if (currentApp.equals(newApp)) {
                    iter.remove();
                }
            }

        }

        /**
         * Sends one app action event for the package through a reporter created by BiFactory.
         * Nothing is sent once the activity has been collected.
         */
        private void reportInsertBi(String packageName) {
            MineActivity mine;
            if (this.activityRef == null || this.activityRef.get() == null) {
                mine = null;
            } else {
                mine = (MineActivity) this.activityRef.get();
            }
            if (mine == null) {
                return;
            }
            if (mine.getApplicationContext() != null) {
                AppActionBIManager appActionBIManager =
                        BiFactory.createBiReporter(AppActionBIManager.class);
                appActionBIManager.reportEvent(mine.getApplicationContext(), 1, 11, packageName);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity is gone are dropped.
            MineActivity mine = FastUtils.getReferent(activityRef);
            if (mine == null) {
                return;
            }

            MyAppsAdapter adapter = mine.adapter;
            Context context = mine.getApplicationContext();

            final int index = msg.arg1;
            switch (msg.what) {
                case WHAT_INSERT_HISTORY :
                    this.insertHistoryItem(context, adapter, index);
                    break;
                case WHAT_INSERT_MY_APP :
                    this.insertMyApp(context, adapter, index);
                    break;
                case WHAT_REPLACE_HISTORY :
                    this.replaceHistoryItem(context, adapter, index);
                    break;
                default :
                    break;
            }
        }
    }

    /**
     * 记录历史应用与我的应用数据的加载标识，两者都就绪后刷新列表
     */
    private static class SortSyncHandler extends Handler {

        /**
         * Message codes: 1 means history is ready and 2 means my apps are ready; 3 and 4 refresh
         * at once.
         */
        private static final int WHAT_REFRESH = 4;
        private static final int WHAT_RECOMMEND = 3;
        private static final int WHAT_MY = 2;
        private static final int WHAT_HISTORY = 1;

        /**
         * Per-section stages are kept in preferences: 0 unset, 1 pending, and 2 done after a joint
         * refresh.
         */
        private static final int FLAG_PENDING = 1;
        private static final int FLAG_UNSET = 0;
        private static final int FLAG_DONE = 2;

        private WeakReference<MineActivity> activityRef;
        private FastAppPreferences prSettings;
        private MineActivity mine;

        /**
         * The activity is resolved once here and kept in mine, which handleMessage uses. Both
         * stages start as unset.
         */
        private SortSyncHandler(MineActivity activity) {

            this.activityRef = new WeakReference<>(activity);
            this.mine = FastUtils.getReferent(activityRef);
            this.prSettings = FastAppPreferences.getInstance(activity.getApplicationContext());
            setMyFlag(FLAG_UNSET);
            setHistoryFlag(FLAG_UNSET);
        }

        /**
         * <p>
         * 功能描述: 重置上述2个标识位
         */
        private void resetFlags() {
            // Both stages become done, so a single later ready message does not refresh on its
            // own.
            this.prSettings.putInt("key_flag_history_data", FLAG_DONE);
            this.prSettings.putInt("key_flag_my_data", FLAG_DONE);
        }

        private void setHistoryFlag(int stage) {
            this.prSettings.putInt("key_flag_history_data", stage);
        }

        private void setMyFlag(int stage) {
            this.prSettings.putInt("key_flag_my_data", stage);
        }

        @Override
        public void handleMessage(Message msg) {

            // Each ready message marks its own stage as pending and refreshes only when the other
            // stage is pending too. Example: history arrives first, giving history 1 and my 0, so
            // it returns. My apps arrive, giving my 1 and history 1, so refreshData runs and both
            // stages become 2.
            MyAppsAdapter adapter = mine.adapter;
            switch (msg.what) {
                case WHAT_HISTORY :
                    this.setHistoryFlag(FLAG_PENDING);
                    if (this.prSettings.getInt("key_flag_my_data",
                            FLAG_UNSET) != FLAG_PENDING) {
                        return;
                    }
                    break;
                case WHAT_MY :
                    this.setMyFlag(FLAG_PENDING);
                    if (this.prSettings.getInt("key_flag_history_data",
                            FLAG_UNSET) != FLAG_PENDING) {
                        return;
                    }
                    break;
                case WHAT_RECOMMEND :
                case WHAT_REFRESH :
                    adapter.refreshData();
                    return;
                default :
                    return;
            }

            adapter.refreshData();
            this.resetFlags();
        }
    }

    /**
     * Removes a second my-apps row for the package that was just added; arg1 is the position of
     * the new row.
     */
    static class DuplicateHandler extends Handler {

        private WeakReference<MineActivity> activityRef;

        private DuplicateHandler(MineActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * <p>
         * 功能描述: 获取重复插入项的索引
         */
        private int findDuplicateIndex(MyAppsAdapter adapter, int originIndex) {
            if (adapter == null) {
                return 0;
            }
            List<MineBean> data = adapter.getData();

            int index = 0;
            // Scans from the end down to the first row after the favorites plus one, skipping
            // originIndex. 0 means no match, since the loop never reaches position 0.
            for (int i = data.size() - 1; i >= adapter.getFavoriteItems().size() + 1; i--) {
                if (originIndex != i
                        && originIndex < data.size()
                        && data.get(i).getMyAppInfo() != null
                        && data.get(originIndex).getMyAppInfo() != null
                        && data.get(i).getMyAppInfo().getPackageName().equals(
                        data.get(originIndex).getMyAppInfo().getPackageName())) {
                    index = i;
                    FastLogUtils.d(TAG, "getDuplicateItemPosition : i =" + i);
                    break;
                }
            }

            return index;
        }

        /**
         * <p>
         * 功能描述: 移除重复插入项
         */

        private void removeDuplicateItem(MyAppsAdapter adapter, int originIndex,
                                         List<MineBean> data) {
            if (adapter == null || data == null || data.size() == 0
                    || originIndex < 0) {
                return;
            }
            int duplicateIndex = findDuplicateIndex(adapter, originIndex);

            // Removes the duplicate adapter row, then the entry at the matching my-apps index.
            // Example: 3 favorites and a duplicate at 12 give my-apps index 7. With no match, 0 -
            // 3 - 2 is negative and nothing is removed.
            if ((duplicateIndex > 0) && (duplicateIndex < data.size())) {
                adapter.removeItem(duplicateIndex);
                adapter.notifyItemRemoved(duplicateIndex);
            }
            duplicateIndex = duplicateIndex - (adapter.getFavoriteItems().size()) - 2;

            if ((duplicateIndex >= 0) && duplicateIndex < adapter.getRecentItems().size()) {
                adapter.getRecentItems().remove(duplicateIndex);
            }
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            MineActivity activity = FastUtils.getReferent(activityRef);
            if (activity == null) {
                return;
            }
            MyAppsAdapter adapter = activity.adapter;
            if ((adapter==null) || (adapter.getData()==null)) {
                return;
            }
            this.removeDuplicateItem(adapter, msg.arg1, adapter.getData());
        }
    }

}
