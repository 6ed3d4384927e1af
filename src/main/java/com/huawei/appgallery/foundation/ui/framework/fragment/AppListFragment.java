/*
 * Shows a paged list of cards that is filled from server detail requests, with an optional preload
 * of the next page. prepareRequestParams builds a request for nextPageNum and sends page 1 through
 * loadFirstPage, where onSetRequestType picks the cache mode. Later pages go through loadPageData,
 * which can serve a response already held in preLoadCache. Results come back to onCompleted, which
 * sends preload results to onHandlePreLoadRes and all others to onResponse, and from there to
 * onResponseSucc or errorDeal. On success the provider is filled, onAfterUpdateProvider advances
 * nextPageNum, and a page that comes back empty triggers up to three automatic follow-up loads.
 * While registered, a broadcast receiver, a network monitor and a LiveData observer refresh
 * download buttons, videos, toasts, closed cards and sub-tabs.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.distreport.impl.oper.OperReportRequest;
import com.huawei.appgallery.foundation.action.DownloadBroadcastAction;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.service.common.protocol.AppDetailActivityProtocol;
import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.foundation.store.bean.detail.DetailRequest;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.foundation.store.report.TabRequestReport;
import com.huawei.appgallery.foundation.ui.css.CSSRule;
import com.huawei.appgallery.foundation.ui.css.CSSSelector;
import com.huawei.appgallery.foundation.ui.css.CSSStyleSheet;
import com.huawei.appgallery.foundation.ui.css.CSSView;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.NodeConfig;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.PreLoadDataCache;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.TabCardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.BaseListFragment;
import com.huawei.appgallery.foundation.ui.framework.cardframe.widget.FilterDataLayout;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IRefreshListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.CardListAdapter;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardEventDispatcher;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardReportClickHelper;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardReportData;
import com.huawei.appgallery.foundation.ui.framework.fragment.listener.IAppListFragmentListener;
import com.huawei.appgallery.foundation.ui.framework.fragment.listener.IViewPagerListener;
import com.huawei.appgallery.foundation.ui.framework.fragment.utils.CheckRefreshHelper;
import com.huawei.appgallery.foundation.ui.framework.listener.LoadingControler;
import com.huawei.appgallery.foundation.ui.framework.titleframe.TitleRegister;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.BaseTitleBean;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.ShareBaseTitleBean;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerBaseTitleBean;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.TitleInfo;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appgallery.foundation.ui.framework.widget.BounceViewPager;
import com.huawei.appgallery.foundation.ui.framework.widget.NodataWarnLayout;
import com.huawei.appgallery.foundation.ui.framework.widget.recyclerview.HeaderViewAdapter;
import com.huawei.appgallery.imageloader.api.IImageLoader;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.taskfragment.api.TaskFragment;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.AppContextHolder;
import com.huawei.fastapp.SearchAppLauncher;
import com.huawei.fastapp.ActivityStateUtils;
import com.huawei.fastapp.AppIdFilter;
import com.huawei.fastapp.CardBindingCallback;
import com.huawei.fastapp.CardInteractionListener;
import com.huawei.fastapp.CardVideoManager;

import com.huawei.fastapp.ServiceConnector;

import com.huawei.fastapp.DistDataProviderCreator;
import com.huawei.fastapp.ExposureHelper;
import com.huawei.fastapp.GameCenterManager;
import com.huawei.fastapp.HomeCountryUtils;
import com.huawei.fastapp.InteractiveRecommTrigger;
import com.huawei.fastapp.ListScrollHelper;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.NetworkChangeMonitor;
import com.huawei.fastapp.NetworkStateUtil;
import com.huawei.fastapp.SelectionCache;
import com.huawei.fastapp.ServiceStubRegistry;
import com.huawei.fastapp.StoreCallback;
import com.huawei.fastapp.StringCheckUtils;
import com.huawei.fastapp.StyleChangeListener;
import com.huawei.fastapp.TabDataCache;
import com.huawei.fastapp.TabStateManager;
import com.huawei.fastapp.ToastUtils;
import com.huawei.fastapp.UiConstants;
import com.huawei.fastapp.VoidCallback;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Generic over the list protocol that supplies the request (aId, no-data text, single-fragment
 * flag). Besides list hosting it receives card clicks, view-pager events and refresh callbacks
 * from the card framework.
 */
public class AppListFragment<T extends AppListFragmentProtocol> extends BaseListFragment<T> implements IAppListFragmentListener,
        IViewPagerListener, IRefreshListener {

    /**
     * Key in the fragment arguments under which setLoadingControl stores the controller class
     * name, so that getLoadingControl can re-create the same controller by reflection after the
     * fragment is rebuilt.
     */
    public static final String LOADING_CONTROL_ARG_NAME = "LOADING_CTL_NAME";

    public static final String TAG = "AppListFragment";

    public static final String V_PARAMETER = "&V=";
    
    public static final String V_FLAG = "&V=90001000";
    
    public static final String QUESTION_V_FLAG = "?&V=90001000";

    /**
     * Minimum gap in milliseconds since lastLoadTime before onResume re-checks the loading state
     * or considers a refresh.
     */
    public static final long RELOAD_TIME = 2000L;

    public static final long RELOAD_DELAY = 1000L;

    /**
     * Delay in milliseconds before a preloaded response is passed to onResponse through
     * resDelayHandler. Delivery therefore runs on a later main-loop pass rather than inside the
     * current request-preparation call.
     */
    private static final long RES_ONCOMPLETE_DELAY = 5L;
    /**
     * Cap on consecutive automatic page loads triggered by empty pages. onResponseSucc resets
     * autoLoadTimes to 0 once a page gets past onAfterUpdateProvider.
     */
    private static final int MAX_AUTOLOAD_TIMES = 3;
    public OnListDataSyncListener onListDataSyncListener = null;
    /**
     * Page number of the next regular request; value 1 routes to loadFirstPage. Set to maxPage+1
     * when a cached provider is restored, to 2 by preLoadSecondPage, raised by
     * onAfterUpdateProvider, and reset to 1 by retry and refresh paths.
     */
    protected int nextPageNum = 1;
    protected boolean isTabAppListView = false;
    /**
     * Response injected by setResponse and consumed by createPageData; a tab data cache entry
     * takes precedence over it.
     */
    protected TaskFragment.Response response;
    protected int autoLoadTimes;
    /**
     * Raised in onCreateView and cleared after the first applyCSS, in either onStart or
     * onResponseSucc, so styles are applied once per created view.
     */
    private boolean needCssRedner = false;
    /**
     * Set by errorDeal and cleared on success or refresh. While it is set, a newly created view
     * without data immediately asks for more data.
     */
    protected boolean isServerRequestFailed = false;
    /**
     * Holds the start time of the first tab's page-1 request. onResponseSucc replaces it with the
     * elapsed duration before reporting it, and errorDeal overwrites it with the failure time.
     */
    private long requestTime = 0L;
    private BroadcastReceiver broadcastReceiver = null;
    private boolean isDrawInWindow = false;
    /**
     * Becomes true once data has been shown; reportLoadImageTime only reports before that point.
     */
    private boolean isDateResponsed = false;
    /**
     * Last scroll state from onScrollStateChanged, forwarded to the video manager on every
     * onScroll.
     */
    private int newstate = 0;
    private NetworkChangeMonitor netChangedEvent;
    private int networkType;
    /**
     * Computed in onCreateView from the home-country check. It gates both registration and removal
     * of the interactive recommendation observer, so both use the same value.
     */
    private boolean isChinaArea = true;

    /**
     * 卡片交互事件监听
     */
    private CardInteractionListener interactiveListener;

    /**
     * Activity callback fired when the first tab's first page succeeds from the network or is
     * served cache-first.
     */
    private VoidCallback iFirstTabSuccess;

    /**
     * Created in onCreate and keyed by request id. A null entry marks a preload still in flight,
     * and a non-null entry holds the finished preload response.
     */
    private PreLoadDataCache preLoadCache;

    /**
     * Bounce is disabled while the first load is pending in onCreateViewInit and re-enabled after
     * every response in onResponse.
     */
    private BounceViewPager viewPager;

    /**
     * refreshPage sets it to true. It is observed with the view lifecycle owner, so download
     * refreshes only reach the adapter while the view exists; setValue dispatches even when the
     * value is already true.
     */
    private MutableLiveData<Boolean> dlRefreshLiveData = new MutableLiveData<>(false);
    /**
     * Bound to the main looper so delayed preload deliveries run on the UI thread.
     */
    private Handler resDelayHandler = new Handler(Looper.getMainLooper());
    /**
     * Last first-selection value taken from SelectionCache; onRefreshNoExposure only acts when the
     * current value differs from it.
     */
    private int expandPosition = -1; 
    /**
     * Records a refresh that came due while the fragment was not selected; onColumnSelected runs
     * it and clears the flag.
     */
    private boolean selectNeedRefresh = false; 

    /**
     * 列表数据更新回调
     */
    public interface OnListDataSyncListener {
        /**
         * Called from onListUpdated with each response that completed onResponseSucc, including
         * auto-load checks.
         */
        void onListDataSync(ResponseBean responseBean);
    }

    /**
     * Delivers a preloaded response later through a weak reference, so a pending post does not
     * keep a destroyed fragment alive; if the fragment was collected, run does nothing.
     */
    private static class CachedResRunnable implements Runnable {
        private TaskFragment.Response response;
        private WeakReference<AppListFragment> fragmentRef;

        public CachedResRunnable(AppListFragment fragment, TaskFragment.Response response) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.response = response;
        }

        @Override
        public void run() {
            AppListFragment fragmentt = null;
            // A null response can come from a cache miss in loadPageData, so the runnable quietly
            // drops it.
            if (fragmentRef != null && response != null) {
                fragmentt = fragmentRef.get();
            } else {
                return;
            }

            if (fragmentt != null) {
                AppLogger.traceLog(TAG, "CachedResRunnable onResponse");
                fragmentt.onResponse(response);
            }
        }
    }

    /**
     * 注册本地广播接收者
     */
    @Override
    protected void registerReceiver() {
        // The same receiver is registered with the activity and with the local broadcast helper,
        // so actions sent on either channel reach it; unRegisterReceiver removes both
        // registrations.
        super.registerReceiver();
        registerNetWork();
        broadcastReceiver = new AppListReceiver(this);
        IntentFilter filter = new IntentFilter(DownloadBroadcastAction.getDownloadStatusAction());
        filter.addAction(UiConstants.CardListConstants.CLOSE_ACTIVE_CARD_ACTION);
        filter.addAction("cardlist_show_toast_action");
        filter.addAction(UiConstants.CardListConstants.REFRESH_TITLE_TAB_ACTION);
        filter.addAction("com.huawei.appmarket.video.refresh.action");
        ActivityStateUtils.registerReceiverSafely(getActivity(), filter, broadcastReceiver);
        LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * The monitor is created only while attached; otherwise netChangedEvent stays null and the
     * later bind and unregister calls are skipped.
     */
    private void registerNetWork() {
        if (getActivity() != null) {
            netChangedEvent = new NetworkChangeMonitor(getActivity());
            netChangedEvent.register();
        }
    }

    /**
     * Posts the work so it runs after the list has laid out its children, when getChildAt(0) and
     * its offsets are valid.
     */
    private void forceScrollonSwtich() {
        if (listView != null) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    if (listView != null) {
                        immerseBarScroll(listView.getFirstVisiblePosition());
                    }
                }
            });
        }
    }

    /**
     * Reports the scroll offset to the immersive title only for style 1. Example: first item at
     * position 0 with top -120 and height 400 sends (120, 400); top 0 sends nothing; any later
     * first item sends (1, -1).
     */
    private void immerseBarScroll(int firstVisibleItem) {
        if (immerseListener == null || style != 1) {
            return;
        }
        View childView = listView.getChildAt(0);
        if (childView == null) {
            return;
        }
        if (firstVisibleItem == 0) {
            int dist = -childView.getTop();
            if (dist != 0) {
                immerseListener.onSizeChanged(dist, childView.getHeight());
            }
        } else {
            immerseListener.onSizeChanged(1, -1);
        }
    }

    /**
     * Only style 1 pages set the activity title; getActivity must be non-null here.
     */
    private void onInitTitle() {
        if (style == 1) {
            getActivity().setTitle(titleName);
        }
    }

    /**
     * Reads the active network once and stores its type code in networkType.
     */
    protected void initNetworkType() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) AppContextHolder.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        networkType = NetworkStateUtil.getNetworkTypeFromInfo(networkInfo);
    }

    @Override
    public void onClickSearchBtn() {
        String detailId = null;
        if ("homepage".equals(pageLevel)) {
            detailId = uri;
        }
        String columnId = "0";
        SearchAppLauncher.reportSearchClick(getActivity(), traceId, detailId, columnId, null);

        // When neither a search schema nor a recommendation uri is configured, both are passed as
        // null instead of empty strings.
        if (TextUtils.isEmpty(searchSchema) && TextUtils.isEmpty(searchRecommendUri)) {
            ServiceStubRegistry.getServiceStub().openSearch(getActivity(), traceId, null, null, rootView);
        } else {
            ServiceStubRegistry.getServiceStub().openSearch(getActivity(), traceId, searchSchema, searchRecommendUri, rootView);
        }
    }

    @Override
    public void onClickShareBtn(BaseDetailResponse.ShareInfo info) {
        // The share analytic is reported only with share info and an attached activity.
        if (info != null && getActivity() != null) {
            clickShareAnalytic(info.getShareUrl_());
        }
    }

    /**
     * Hook for subclasses; does nothing here.
     */
    public void clickShareAnalytic(String uri) {
    }

    @Override
    public void onClickSubscribeBtn() {
        SearchAppLauncher.subscribe(getActivity());
    }

    @Override
    protected void unRegisterReceiver() {
        super.unRegisterReceiver();
        ActivityStateUtils.unregisterReceiverSafely(getActivity(), broadcastReceiver);
        LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).unregisterReceiver(broadcastReceiver);
        if (netChangedEvent != null) {
            netChangedEvent.unregister();
        }
    }

    /**
     * Unwraps a HeaderViewAdapter to reach the card adapter, and refreshes the current page only
     * when it has items; refreshDlButton runs whenever the list exists.
     */
    private class DlRefreshObserver implements Observer<Boolean> {

        @Override
        public void onChanged(Boolean status) {
            // Null or false values, including the initial false, are ignored.
            if (status != null && status) {
                if (listView != null) {
                    CardListAdapter adapter = (CardListAdapter)
                            (listView.getAdapter() instanceof HeaderViewAdapter
                                    ? ((HeaderViewAdapter) listView.getAdapter()).getWrappedAdapter() : listView.getAdapter());
                    if (adapter != null && adapter.getItemCount() > 0) {
                        adapter.notifyUpdateCurrentPage();
                    }

                    refreshDlButton();
                }
            }
        }
    }

    /**
     * Goes through LiveData instead of updating directly, so the refresh reaches the adapter only
     * while the view lifecycle is active.
     */
    public void refreshPage() {
        dlRefreshLiveData.setValue(true);
    }

    /**
     * Hook for subclasses; does nothing here.
     */
    protected void refreshDlButton() {

    }

    /**
     * Selects every sub-tab whose title equals tabId, but only when the pager is on a different
     * page. setPostSubTabSelectedStatus runs before the selection change. A null tab list makes
     * this a no-op.
     */
    private void switchSubTab(String tabId) {
        if (tabItemList == null) {
            return;
        }
        for (int i = 0; i < tabItemList.size(); i++) {
            if (tabId.equals(tabItemList.get(i).getTitle())) {
                HwViewPager subTabPager = super.viewPager;
                if (subTabPager != null && subTabPager.getCurrentItem() != i && scrollableTab != null) {
                    setPostSubTabSelectedStatus();
                    scrollableTab.setSubTabSelected(i);
                }
            }
        }
    }

    /**
     * Holds the fragment weakly so a registered receiver does not keep it alive; broadcasts after
     * collection are ignored.
     */
    private static class AppListReceiver extends SafeBroadcastReceiver {
        private WeakReference<AppListFragment> receiverRef;

        public AppListReceiver(AppListFragment fragment) {
            this.receiverRef = new WeakReference<>(fragment);
        }

        /**
         * refreshDlButton runs here directly and again from the LiveData observer when the view is
         * active.
         */
        private void refreshByDld(AppListFragment fragment) {
            fragment.refreshPage();
            fragment.refreshDlButton();
        }

        private void refreshVideo(AppListFragment fragment) {
            // Rescans players only when the fragment is visible (0 is View.VISIBLE), selected and
            // not a multi-tab page.
            if (fragment.getVisibility() == 0 && fragment.isSelected && !fragment.isMultiTabPage()) {
                CardVideoManager.getInstance().scanPlayers(fragment.listView);
            }
        }

        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            String action = intent.getAction();
            AppListFragment fragment = receiverRef.get();
            // A null or empty action, or an already collected fragment, makes the broadcast a
            // no-op.
            if (action != null && !action.isEmpty() && fragment != null) {
                String stringExtra;
                if (DownloadBroadcastAction.getDownloadStatusAction().equals(action)) {
                    refreshByDld(fragment);
                } else if ("com.huawei.appmarket.video.refresh.action".equals(action)) {
                    refreshVideo(fragment);
                } else if ("cardlist_show_toast_action".equals(action)) {
                    String tips = intent.getStringExtra("toast_tips");
                    // The toast shows only on the selected, resumed fragment; every other case is
                    // logged with the reason flags.
                    if (!TextUtils.isEmpty(tips) && fragment.isSelected && fragment.isOnResumed) {
                        ToastUtils.prepare();
                        ToastUtils.makeText(tips, 0).show();
                    } else {
                        AppLogger.traceLog(TAG, "onReceive, tips: " + tips + ", isSelected = " + fragment.isSelected
                                + ", isOnResumed = " + fragment.isOnResumed);
                    }
                } else if (UiConstants.CardListConstants.CLOSE_ACTIVE_CARD_ACTION.equals(action)) {
                    // Removes the closed card from the provider, then refreshes like a download
                    // change so the list redraws.
                    String cardId = intent.getStringExtra("close_card_id");
                    fragment.provider.remove(cardId);
                    refreshByDld(fragment);
                } else if (UiConstants.CardListConstants.REFRESH_TITLE_TAB_ACTION.equals(action) &&
                        (stringExtra = intent.getStringExtra("TAB_ID_ACTION_PARAM")) != null) {
                    fragment.switchSubTab(stringExtra);
                }
            }
        }
    }

    /**
     * With no provider, builds a fresh one and keeps it (and shares it through cacheProvider) only
     * when it ends up non-empty; otherwise provider stays null. An existing provider is refilled
     * only when it is empty, and the last argument is false for a fresh provider and true for a
     * refill.
     */
    protected void initDataProvider(BaseDetailRequest request, DetailResponse<?> response) {
        if (provider == null) {
            CardDataProvider tempDataProvider = createProvider(AppContextHolder.getInstance().getContext());
            tempDataProvider.setPageUri(uri);
            dataProviderCreator.createProvider(tempDataProvider, request, response, false);
            if (!tempDataProvider.isEmpty()) {
                provider = tempDataProvider;
                if (cacheProvider != null) {
                    cacheProvider.setProvider(fragmentId, provider);
                }
            }
        } else if (provider.isEmpty()) {
            dataProviderCreator.createProvider(provider, request, response, true);
        }
    }

    /**
     * Registers for interactive recommendations only for a page with a uri, an interactive
     * listener and a domestic service; onDestroyView removes the registration under the same
     * conditions.
     */
    private void registeRecommObserver() {
        if (!TextUtils.isEmpty(uri) && interactiveListener != null && isChinaArea) {
            InteractiveRecommTrigger.getInstance().store(uri,
                    new StoreCallback() {
                        @Override
                        public void onNotifyScroll(int size) {
                            if (interactiveListener != null) {
                                interactiveListener.onViewClick(listView, size);
                            }
                        }

                        @Override
                        public void startCallStore(String uriStr, BaseRequestBean request) {
                            // Ignores store requests meant for another page's uri.
                            if (interactiveListener != null && TextUtils.equals(uri, uriStr)) {
                                interactiveListener.onCardRequest(uri, provider, request);
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (!TextUtils.isEmpty(uri) && interactiveListener != null && isChinaArea) {
            InteractiveRecommTrigger.getInstance().remove(uri);
        }
    }

    @Override
    public List<CardBean> onGetCardBeans(String detailId, String layoutName) {
        if (provider instanceof TabCardDataProvider) {
            return ((TabCardDataProvider) provider).getFilterList(detailId, layoutName);
        }
        return null;
    }

    @Override
    public void onClick(int type, AbsCard card) {
        CardBean bean = card.getBean();
        FragmentActivity context = getActivity();
        if (bean instanceof BaseDistCardBean) {
            BaseDistCardBean baseBean = (BaseDistCardBean)bean;
            if (baseBean.getCtype_() == 12) {
                jumpNoApkApp(context, baseBean);
                CardReportClickHelper.onCardClicked(context, new CardReportData.Builder(baseBean).build());
                calculateExpose(baseBean);
                return;
            } else if (baseBean.getCtype_() == 14) {
                CardReportData reportData = new CardReportData.Builder(baseBean).build();
                CardReportClickHelper.onCardClicked(AppContextHolder.getInstance().getContext(), reportData);
            }
        }
        if (displayH5FastAppDetail(context, type, bean)) {
            return;
        }
        if (type == 0 || ( 9 == type )) {  
            if (bean instanceof BaseDistCardBean) {
                BaseDistCardBean cardBean = (BaseDistCardBean) bean;
                if (cardBean.getDetailId_() == null && cardBean.getIntentInfo_() == null) {
                    AppLogger.infoLog(TAG, "onClick, detailId = " + cardBean.getDetailId_());
                    return;
                }
            }
            if (bean instanceof BaseCardBean) {
                BaseCardBean cardBean = (BaseCardBean) bean;
                if (cardBean.getDetailId_() != null) {
                    if (!CardEventDispatcher.getInstance().dispatch(context, cardBean, type)) {
                        jumpDetailActivity(cardBean);
                    }
                }
                calculateExpose(cardBean);
            } else {
                AppLogger.warnLog(TAG, "onClick, bean instanceof BaseCardBean is false.");
            }
        }
    }
    
    @Override
    protected void createDataProviderCreator() {
        dataProviderCreator = new DistDataProviderCreator();
    }

    /**
     * Uses the default service type unless the list exists, in which case the service type of the
     * list's activity is used.
     */
    private void calculateExpose(BaseCardBean bean) {
        int serviceType = AppStoreType.getDefaultServiceType();
        if (listView != null) {
            serviceType = GameCenterManager.getServiceType2(ActivityStateUtils.getActivity(listView.getContext()));
        }
        ExposureHelper.getExposureManager().addClickExposure(serviceType, bean);
    }

    protected void caclutExpose(int postion) {
    }

    /**
     * Builds a detail protocol from the bean's detail id and package name and launches it under
     * the "appdetail.activity" name.
     */
    public void jumpDetailActivity(BaseCardBean bean) {
        AppDetailActivityProtocol protocol = new AppDetailActivityProtocol();
        AppDetailActivityProtocol.Request request = new AppDetailActivityProtocol.Request();
        request.setUri(bean.getDetailId_());
        request.setPkgName(bean.getPackage_());
        protocol.setRequest(request);

        Offer offer = new Offer("appdetail.activity", protocol);
        Launcher.getLauncher().startActivity(getActivity(), offer);
    }

    /**
     * Without a context, no binding happens and only a trace log is written.
     */
    protected void jumpNoApkApp(Context context, BaseDistCardBean bean) {
        if (context != null) {
            InterfaceBusManager.callMethod(CardBindingCallback.class).bindDistCard(context, bean);
        } else {
            AppLogger.traceLog(TAG, "context is null, can not show noApk warning dialog");
        }
    }

    /**
     * Handles only click type 0 on BaseCardBeans marked as H5 fast apps, and returns true so
     * onClick stops.
     */
    private boolean displayH5FastAppDetail(Context context, int type, CardBean bean) {
        if (type == 0 && bean instanceof BaseCardBean) {
            BaseCardBean cardbean = (BaseCardBean) bean;
            if (cardbean.isH5FastApp()) {
                jumpH5FastAppDetail(context, (BaseCardBean) bean);
                CardReportData reportData = new CardReportData.Builder(cardbean).build();
                CardReportClickHelper.onCardClicked(context, reportData);
                calculateExpose(cardbean);
                return true;
            }
        }
        return false;
    }

    protected void jumpH5FastAppDetail(Context context, @NonNull BaseCardBean bean) {
        if (context != null) {
            InterfaceBusManager.callMethod(CardBindingCallback.class).bindCard(context, bean);
        } else {
            AppLogger.traceLog(TAG, "context is null, can not show mini detail dialog");
        }
    }

    /**
     * Returns null when there is no protocol or request; callers pass that value on to setaId_
     * unchanged.
     */
    private String getAId() {
        AppListFragmentProtocol<?> protocol = (AppListFragmentProtocol<?>) getProtocol();
        if (protocol != null && protocol.getRequest() != null) {
            return protocol.getRequest().getAId();
        }
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof StyleChangeListener) {
            setImmerseListener((StyleChangeListener) activity);
        }
        if (activity instanceof CardInteractionListener) {
            setInteractiveListener((CardInteractionListener) activity);
        }
        if (activity instanceof VoidCallback) {
            iFirstTabSuccess = (VoidCallback) activity;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        createPageData();
    }

    /**
     * isDrawInWindow is taken from the protocol only while it is still false, and the LiveData is
     * posted only for single fragments. A tab data cache entry replaces any injected response;
     * onRemoveDataCache runs before use, and the request's page number is copied onto the response
     * before onInitData.
     */
    protected void createPageData() {
        AppListFragmentProtocol<?> protocol = (AppListFragmentProtocol<?>) getProtocol();
        if (protocol != null && protocol.getRequest() != null) {
            if (!isDrawInWindow) {
                boolean singleFragment = protocol.getRequest().isSingleFragment();
                isDrawInWindow = singleFragment;
                if (singleFragment) {
                    mutableLiveData.setValue(singleFragment);
                }
            }
            TaskFragment.Response tabDataCache = getTabDataCache();
            if (tabDataCache != null) {
                response = tabDataCache;
                AppLogger.infoLog(TAG, "initData, response is from tabDataCache: " + uri);
            }
            if (response != null) {
                onRemoveDataCache();
                BaseDetailRequest request = (BaseDetailRequest) response.request;
                DetailResponse<?> detailResponse = (DetailResponse<?>) response.responseObj;
                detailResponse.setPageNum(request.getReqPageNum_());
                onInitData(request, detailResponse);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        nextPageNum = 1;
        isServerRequestFailed = false;
        preLoadCache = new PreLoadDataCache();
        if (cacheProvider != null) {
            provider = cacheProvider.getProvider(fragmentId);
        }
        if (provider == null) {
            provider = createProvider(getActivity().getApplicationContext());
        } else {
            if (provider.fromCache) {
                provider.clear();
                provider.notifyDataChanged();
            } else {
                if (!isMultiTabPage()) {
                    int maxPage = provider.getArg().getInt("MaxPage");
                    if (isFirstPage(maxPage)) {
                        preLoadSecondPage();
                    }
                    nextPageNum = maxPage + 1;
                } else {
                    AppLogger.infoLog(TAG, "onCreate, isMultiTabPage, uri = " + uri);
                }
                setDataReady(true);
                restoreDataFromProvider();
            }
            AppLogger.traceLog(TAG, "OnCreate, restore CardDataProvider success from cache, nextPageNum:" + nextPageNum);
        }
        // Pages with sub-tabs count as ready at once, since their content lives in the sub-tab
        // fragments.
        if (hasSubTab()) {
            setDataReady(true);
            AppLogger.infoLog(TAG, "onCreate, hasSubTab, dataReady, uri = " + uri);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.app_detail, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NodeConfig.getInstance().reLayout();
        NodeConfig.getInstance().reLayoutForColumnSystem(getActivity());
        super.onCreateView(inflater, container, savedInstanceState);
        onCreateViewInit();
        renderLoadingView();
        renderFootView();
        if (null != netChangedEvent) {
            netChangedEvent.bindListView(listView);
        }
        if (isDataReady()) {
            isDateResponsed = true;
            CardVideoManager.getInstance().scheduleDelayedPlay(listView);
        }

        setImmerScrollTop(style);
        needCssRedner = true;
        initNetworkType();
        onInitTitle();
        isChinaArea = !HomeCountryUtils.isOverseasService();
        registeRecommObserver();
        forceScrollonSwtich();
        if (cardListAdapter != null) {
            cardListAdapter.setRefreshListener(this);
        }
        // Bound to the view lifecycle owner so the observer is dropped on onDestroyView and
        // re-added with each new view.
        dlRefreshLiveData.observe(getViewLifecycleOwner(), new DlRefreshObserver());

        return rootView;
    }

    /**
     * Without data it shows the loading view and disables pager bounce, and after an earlier
     * failure it asks for more at once. With data, a simple page with no lines and no more pages
     * shows the no-data view without a footer.
     */
    protected void onCreateViewInit() {
        if (! isDataReady()) {
            showLoading(inflater);
            if (null != viewPager) {
                viewPager.setBounceEnable(false);
            }
            if (isServerRequestFailed) {
                onLoadingMore();
            }
        } else {
            if (isSimpleDataPage() && provider.calculateLine() == 0 && !provider.isHasMore()) {
                setViewVisibility(noDataView, View.VISIBLE);
                if (null != listView) {
                    listView.setNeedFootView(false);
                }
            }
            lastLoadTime = System.currentTimeMillis();
        }
    }

    /**
     * Success needs both codes to be 0; for example responseCode 0 with rtnCode 3 counts as
     * failure.
     */
    public boolean isSucc(int responseCode, int rtnCode) {
        return responseCode == 0 && rtnCode == 0;
    }

    /**
     * Advances nextPageNum past the loaded page, never backwards. Example: page 2 loaded with
     * nextPageNum 2 gives 3, and a late page 1 leaves 3. An empty layout with more pages triggers
     * another load and returns false, at most three times in a row; after that the footer is
     * hidden. Multi-tab pages always return true.
     */
    protected boolean onAfterUpdateProvider(BaseDetailRequest request, DetailResponse<?> response) {
        if (!isMultiTabPage()) {
            int loadedPageNum = request.getReqPageNum_() + 1;
            nextPageNum = loadedPageNum > nextPageNum ? request.getReqPageNum_() + 1 : nextPageNum;
            AppLogger.traceLog(TAG, "onAfterUpdateProvider nextPageNum = " + nextPageNum);
            if (needAutoLoadNextPage() && provider.isHasMore() &&
                    (ListUtils.isEmpty(response.getLayout_()) || ListUtils.isEmpty(response.getLayoutData_()))) {
                autoLoadTimes++;
                excute();
                AppLogger.traceLog(TAG, "onAfterUpdateProvider autoLoadTimes = " + autoLoadTimes);
                return false;
            }
            if (ListUtils.isEmpty(response.getLayout_()) || ListUtils.isEmpty(response.getLayoutData_())) {
                if (null != listView) {
                    listView.hideFooterView();
                }
            }
        }
        return true;
    }

    private boolean needAutoLoadNextPage() {
        return autoLoadTimes < MAX_AUTOLOAD_TIMES;
    }

    @Override
    public void onLoadingMore() {
        super.onLoadingMore();
        AppLogger.infoLog(TAG, "onLoadingMore, uri = " + uri);
        excute();
    }

    @Override
    public void onLoadingRetry() {
        super.onLoadingRetry();
        AppLogger.infoLog(TAG, "applist\uff0conLoadingRetry, uri = " + uri);
        if (null != listView) {
            listView.beginLoading();
        }
        nextPageNum = 1;
        excute();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (listView != null) {
            AppIdFilter.getInstance().unregisterListView(listView);
        }
        CardVideoManager.getInstance().refreshPlayerList();
        CardVideoManager.getInstance().pauseFullScreenPlayer();
    }

    @Override
    public void onPrepareRequestParams(TaskFragment taskFragment, List<BaseRequestBean> list) {
        onBeforePrepareReq();
        prepareRequestParams(taskFragment, list);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onRefreshCards() {
        int newFirstVal = SelectionCache.getInstance().getSelectedFirstValue();
        expandPosition = newFirstVal;
        ListScrollHelper scrollHelper = new ListScrollHelper(listView);
        scrollHelper.scrollToItem(newFirstVal);
    }

    @Override
    protected void onRefreshCurrPage() {
        isServerRequestFailed = false;
        nextPageNum = 1;
        super.onRefreshCurrPage();
    }

    @Override
    public void onRefreshNoExposure() {
        int exposureSelValue = SelectionCache.getInstance().getSelectedFirstValue();
        if (expandPosition != exposureSelValue) {
            if (null == cardListAdapter) {
                return;
            }
            cardListAdapter.notifyUpdateCurrentPage();
            expandPosition = exposureSelValue;
            ListScrollHelper scrollHelper = new ListScrollHelper(listView);
            scrollHelper.scrollToCurrentItem();
        }
    }

    @Override
    public void onReset() {
        expandPosition = SelectionCache.getInstance().getSelectedFirstValue();
    }

    @Override
    public boolean onCompleted(TaskFragment taskFragment, TaskFragment.Response response) {
        lastLoadTime = System.currentTimeMillis();
        RequestBean requestBean = response.request;
        ResponseBean responseBean = response.responseObj;
        if (requestBean instanceof BaseDetailRequest && responseBean instanceof BaseDetailResponse) {
            BaseDetailRequest request = (BaseDetailRequest) requestBean;
            BaseDetailResponse response1 = (BaseDetailResponse) responseBean;
            if (request.isPreLoad()) {
                onHandlePreLoadRes(request, response1);
            } else {
                onResponse(response);
            }
        } else {
            AppLogger.warnLog(TAG, "onCompleted, ClassCastException");
        }
        return false;
    }

    /**
     * Clears the preload flag and replaces the null placeholder with the real response. On
     * success, a regular request that was waiting for this id is rebuilt for the same page and
     * passed to loadPageData, which then finds the cached data. A failed preload stays cached and
     * does not resume the waiting request.
     */
    private void onHandlePreLoadRes(BaseDetailRequest request, BaseDetailResponse response) {
        String reqId = request.getRequestId();
        request.setPreLoad(false);
        preLoadCache.cache(reqId,
                new TaskFragment.Response(request, response));
        AppLogger.infoLog(TAG, "onHandlePreLoadRes, cache preLoad data reqId = " + reqId);
        if (isSucc(response.getResponseCode(), response.getRtnCode_())) {
            if (preLoadCache.isWaittingCurrReq(reqId)) {
                AppLogger.infoLog(TAG, "onHandlePreLoadRes, load waitting pagedata reqId = " + reqId);
                DetailRequest pageReq = createRequest(uri, traceId, request.getReqPageNum_());
                pageReq.setPreLoad(false);
                pageReq.setaId_(getAId());
                loadPageData(pageReq, reqId);
            }
        } else {
            AppLogger.infoLog(TAG, "onHandlePreLoadRes, preLoad failed = " + reqId);
        }
    }

    /**
     * Folds a server-side failure into code 1. Example: responseCode 0 with rtnCode 5 gives 1, and
     * responseCode 3 stays 3.
     */
    protected int getErrorCode(ResponseBean response) {
        int errorCode = response.getResponseCode();
        if (errorCode == 0 && response.getRtnCode_() != 0) {
            errorCode = 1;
        }
        return errorCode;
    }

    /**
     * Always drops all preload state. A failed UPDATE_CACHE response changes nothing else; other
     * failures mark the request as failed, record the time, and report either through the loading
     * controller or as a pull-refresh error.
     */
    protected void errorDeal(ResponseBean.ResponseDataType rtnType, ResponseBean response) {
        AppLogger.verboseLog(TAG, "errorDeal, rtnType = " + response.getResponseType() + ", responseCode = " + response.getResponseCode()
                + ", rtnCode:" + response.getRtnCode_() + ", loadingCtl = " + loadingCtl);
        preLoadCache.reset();
        if (rtnType != ResponseBean.ResponseDataType.UPDATE_CACHE) {
            isServerRequestFailed = true;
            requestTime = System.currentTimeMillis();
            onHandleLoadingError(response);
            if (null != loadingCtl) {
                loadingCtl.onEvent(getErrorCode(response));
            } else {
                onHandlePullRefreshError(response);
            }
        }
    }

    /**
     * The list is hidden only when nothing has been shown yet, so a failed later page keeps the
     * visible cards.
     */
    protected void onHandleLoadingError(ResponseBean response) {
        if (provider == null || provider.calculateLine() == 0) {
            setViewVisibility(listView, View.INVISIBLE);
        }
    }

    /**
     * Shows the error toast (skipped on sub-tab pages) and marks the list footer as failed.
     */
    protected void onHandlePullRefreshError(ResponseBean response) {
        showRequestErrorToast(getErrorCode(response));
        if (listView != null) {
            listView.loadingFailed();
        }
    }

    /**
     * Clears any waiting id first. Under preload conditions, cached data is delivered after
     * RES_ONCOMPLETE_DELAY, and when it reports a next page the following page is preloaded. Under
     * preload conditions without cached data, a page-2 request sends nothing. All other cases send
     * a normal server request.
     */
    private void loadPageData(BaseDetailRequest request, String reqId) {
        if (preLoadCache != null) {
            preLoadCache.cacheWaittingReqId(null);
        }

        TaskFragment.ServerCallBackImpl serverCallBack;
        if (meetPreLoadConditions()) {
            if (preLoadCache != null && preLoadCache.hasData(reqId)) {
                TaskFragment.Response response = preLoadCache.obtain(reqId);
                if (response != null && response.responseObj instanceof BaseDetailResponse) {
                    BaseDetailResponse detailResponse = (BaseDetailResponse) response.responseObj;
                    if (detailResponse.getHasNextPage_() != 0) {
                        preLoadData(request, request.getReqPageNum_() + 1);
                    }
                }
                AppLogger.infoLog(TAG, "loadPageData, postDelayed CachedResRunnable reqId = " + reqId);
                resDelayHandler.postDelayed(new CachedResRunnable(this, response), RES_ONCOMPLETE_DELAY);
                return;
            }
            if (request.getReqPageNum_() == 2) {
                AppLogger.infoLog(TAG, "load second page ignored." );
                return;
            }
            serverCallBack = new TaskFragment.ServerCallBackImpl(this);
        } else {
            serverCallBack = new TaskFragment.ServerCallBackImpl(this);
        }
        serverTask =
                ServerAgent.invokeServerForList(request, serverCallBack);
    }

    /**
     * Preloading needs a homepage-level single-tab page, more pages in a non-null provider, and a
     * connected network.
     */
    private boolean meetPreLoadConditions() {
        return isNeedPreLoad() && !isMultiTabPage() && provider.isHasMore() && NetworkStateUtil.isNetworkConnected(getContext());
    }

    public void setDrawInWindow(boolean isDrawInWindow) {
        this.isDrawInWindow = isDrawInWindow;
    }

    @Override
    protected boolean isFirstPage(int maxPage) {
        return maxPage == 1;
    }

    /**
     * Compares uris without their query part; for example "a/b?x=1" and "a/b" match. Either uri
     * empty means not the first tab.
     */
    private boolean isFirstTab() {
        String currentTabUri = TabStateManager.getInstance().getCurrentTabUri();
        if (!TextUtils.isEmpty(currentTabUri) && !TextUtils.isEmpty(uri)) {
            String cUri = currentTabUri.split("\\?")[0];
            String cfUri = uri.split("\\?")[0];
            return cUri.equals(cfUri);
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listView != null && isFragmentVisible()) {
            AppIdFilter.getInstance().registerListView(listView);
        }
        if (getActivity() != null) {
            CardVideoManager.getInstance().registerStateObserver(getActivity());
        }
        if (isSelected && !isMultiTabPage()) {
            CardVideoManager.getInstance().scanPlayers(listView);
        }
        if (lastLoadTime > 0 && System.currentTimeMillis() - lastLoadTime > RELOAD_TIME) {
            lastLoadTime = System.currentTimeMillis();
            if ( ! isDataReady() && loadingCtl != null && loadingCtl.isShowing()) {
                AppLogger.traceLog(TAG, "onResume again , will retryConnect()");
                retryConnect();
                return;
            }
            if (judgeRefresh()) {
                doRefresh();
            }
        }
    }

    /**
     * A due refresh on an unselected fragment is deferred through selectNeedRefresh and returns
     * false; onColumnSelected runs it later.
     */
    private boolean judgeRefresh() {
        int serviceType = GameCenterManager.getServiceType2(getActivity());
        if (isBgLongStayRefresh() && CheckRefreshHelper.isNeedRefresh(serviceType)) {
            if ( ! isSelected) {
                selectNeedRefresh = true;
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Resets to page 1 before loading so the refresh replaces the list, then reports the refresh
     * event.
     */
    private void doRefresh() {
        nextPageNum = 1;
        this.excute();
        CheckRefreshHelper.reportRefreshEvent(uri, fragmentId, pageLevel);
    }

    @Override
    public void onScroll(RecyclerView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (listView == null) {
            AppLogger.verboseLog(TAG, "onScroll, listView == null");
            return;
        }
        listView.setVerticalScrollBarEnabled(true);
        immerseBarScroll(firstVisibleItem);
        CardVideoManager.getInstance().onScrollStateChanged(newstate);
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        newstate = scrollState;
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            CardVideoManager.getInstance().scanPlayers(listView);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isDataReady() && needCssRedner) {
            applyCSS();
            needCssRedner = false;
        }
    }

    /**
     * The tab list must be set before addDefaultPageData on multi-tab pages, and the provider is
     * built last, from the same response.
     */
    protected void onInitData(BaseDetailRequest request, DetailResponse<?> response) {
        titleName = response.getName_();
        returnTabId = response.getReturnTabId_();
        if (!TextUtils.isEmpty(response.getStatKey_())) {
            analyticId = response.getStatKey_();
        }
        setTabItemList(getTabItemList(response));
        setDataLayoutVisiable(true);
        if (isMultiTabPage()) {
            addDefaultPageData(request, response);
        }
        initPageData(response);
        initDataProvider(request, response);
    }

    /**
     * Only first-page requests with network caching enabled get a cache mode. A TabDataCache key
     * for the uri is consumed once and gives cache-first, fires the first-tab callback and
     * preloads page 2; later first-page requests use REQUEST_CACHE.
     */
    protected void onSetRequestType(DetailRequest request) {
        if (!supportNetwrokCache || !isFirstPage(request.getReqPageNum_())) {
            return;
        }
        if (TabDataCache.hasKey(uri)) {
            request.setRequestType(RequestBean.RequestDataType.REQUEST_CACHE_FIRST);
            TabDataCache.removeKey(uri);
            AppLogger.infoLog(TAG, "setRequestType REQUEST_CACHE_FIRST, uri = " + uri);
            dispatchFirstTabReqSuccess();
            preLoadSecondPage();
        } else {
            request.setRequestType(RequestBean.RequestDataType.REQUEST_CACHE);
            AppLogger.infoLog(TAG, "setRequestType REQUEST_CACHE, uri = " + uri);
        }
    }

    private void dispatchFirstTabReqSuccess() {
        if (iFirstTabSuccess != null) {
            iFirstTabSuccess.execute();
        }
    }

    /**
     * Sets nextPageNum to 2 before preloading, so the next regular request targets the preloaded
     * page.
     */
    protected void preLoadSecondPage() {
        if (meetPreLoadConditions()) {
            nextPageNum = 2;
            DetailRequest reload = createRequest(uri, traceId, nextPageNum);
            reload.setaId_(getAId());
            preLoadData(reload, nextPageNum);
        } else {
            AppLogger.infoLog(TAG, "preLoadSecondPage, not meet preload conditions: " + uri);
        }
    }

    /**
     * The null cache entry marks the preload as in flight, so prepareRequestParams waits for it
     * instead of sending a duplicate. The request id is rebuilt after the page number change.
     */
    private void preLoadData(BaseDetailRequest request, int pageNum) {
        request.setPreLoad(true);
        request.setReqPageNum_(pageNum);
        request.setRequestId(request.createRequestId());
        preLoadCache.cache(request.getRequestId(), null);
        serverTask =
                ServerAgent.invokeServerForList(request, new TaskFragment.ServerCallBackImpl(this));
        AppLogger.infoLog(TAG, "preLoadData, preLoad reqId = " + request.getRequestId());
    }

    /**
     * Only homepage-level pages preload.
     */
    protected boolean isNeedPreLoad() {
        return "homepage".equals(pageLevel);
    }

    @Override
    public void onColumnSelected(int column) {
        super.onColumnSelected(column);
        isDrawInWindow = true;
        boolean enabled = column == 0 && "homepage".equals(pageLevel) && isHomeTabPage();
        ExposureHelper.setReportEnabled(enabled);
        CardVideoManager.getInstance().scheduleDelayedPlay(listView);
        if (selectNeedRefresh) {
            selectNeedRefresh = false;
            doRefresh();
        }
    }

    @Override
    public void onColumnUnselected() {
        super.onColumnUnselected();
        isDrawInWindow = false;
        CardVideoManager.getInstance().refreshPlayerList();
    }

    public void onListUpdated(RequestBean requestBean, ResponseBean responseBean) {
        if (onListDataSyncListener != null) {
            onListDataSyncListener.onListDataSync(responseBean);
        }
    }

    @Override
    protected LoadingControler getLoadingControl() {
        LoadingControler control = null;
        Bundle args = getArguments();
        if (args != null) {
            String loaderName = args.getString(LOADING_CONTROL_ARG_NAME);
            if (loaderName != null) {
                try {
                    control = (LoadingControler) Class.forName(loaderName).newInstance();
                }  catch (java.lang.InstantiationException e) {
                    AppLogger.warnLog(TAG, "InstantiationException: " + loaderName + ", error: " + e.toString());
                }  catch (IllegalAccessException e) {
                    AppLogger.warnLog(TAG, "IllegalAccessException: " + loaderName + ", error: " + e.toString());
                }  catch (ClassNotFoundException e) {
                    AppLogger.warnLog(TAG, "ClassNotFoundException: " + loaderName + ", error: " + e.toString());
                }
            }
        }
        if (control == null) {
            control = new DefaultLoadingController(isTabAppListView);
        }
        return control;
    }

    /**
     * Replaces any previous listener; null disables the sync callback.
     */
    public void setOnListDataSyncListener(OnListDataSyncListener onListDataSyncListener) {
        this.onListDataSyncListener = onListDataSyncListener;
    }

    @Override
    protected void initNoDataView(NodataWarnLayout noDataView) {
        String noDataText = null;
        if (getProtocol() != null && ((AppListFragmentProtocol) getProtocol()).getRequest() != null) {
            noDataText = ((AppListFragmentProtocol<?>) getProtocol()).getRequest().getNoDataText();
        }
        if (null != noDataView) {
            noDataView.setWarnImage(R.drawable.no_search_result);
            if (!StringCheckUtils.isEmpty(noDataText)) {
                noDataView.setWarnTextOne(noDataText);
            } else {
                noDataView.setWarnTextOne(R.string.nodata_str);
            }
            noDataView.setViewVisible(NodataWarnLayout.ViewType.WARN_BTN, View.GONE);
            noDataView.setViewVisible(NodataWarnLayout.ViewType.WARN_TEXTTWO, View.GONE);
        }
    }

    @Override
    protected void initTitleInfo() {
        titleInfo = new TitleInfo();
        titleInfo.setTitleType(titleType);
        BaseTitleBean titleBean = TitleRegister.getTitleBean(titleType);
        if (titleBean != null) {
            titleBean.setDetailId(uri);
            titleBean.setPageLevel(pageLevel);
            titleBean.setStatKey(statKey);
            titleBean.setTabItems(tabItemList);
            titleBean.setTitleIconType(titleIconType);

            if (!TextUtils.isEmpty(titleName)) {
                titleBean.setName_(titleName);
            }
            if (titleBean instanceof ShareBaseTitleBean) {
                ((ShareBaseTitleBean) titleBean).setShareInfo_(shareInfo);
            }
            if (titleBean instanceof SpinnerBaseTitleBean) {
                ((SpinnerBaseTitleBean) titleBean).setSpinnerInfo_(spinnerInfo);
            }
            titleInfo.setTitleBean(titleBean);
        }
    }

    /**
     * Hook for subclasses run before each request is built; does nothing here.
     */
    protected void onBeforePrepareReq() {
    }

    @Override
    protected void showRequestErrorToast(int errorCode) {
        if (!hasSubTab()) {
            super.showRequestErrorToast(errorCode);
        }
    }

    /**
     * Rebuilds the tab list from the response's tab info only for page 1.
     */
    protected void initSubTabData(BaseDetailResponse<?> response) {
        if (response != null && isFirstPage(response.getPageNum())) {
            setTabItemList(transTabInfo(response.getTabInfo_(), response.getReturnTabId_()));
        }
    }

    /**
     * Ends the pull-refresh state that prepareRequestParams started.
     */
    protected void onResponseStart(TaskFragment.Response response) {
        if (listView != null) {
            listView.setmPullRefreshing(false);
        }
    }

    /**
     * Copies the request's page number onto the response so later steps can test for the first
     * page. Pager bounce is re-enabled after both success and failure.
     */
    protected void onResponse(TaskFragment.Response response) {
        onResponseStart(response);
        BaseDetailRequest request = (BaseDetailRequest) response.request;
        DetailResponse<?> detailResponseBean = (DetailResponse<?>) response.responseObj;
        detailResponseBean.setPageNum(request.getReqPageNum_());
        if (isSucc(detailResponseBean.getResponseCode(), detailResponseBean.getRtnCode_())) {
            onResponseSucc(request, detailResponseBean);
        } else {
            errorDeal(detailResponseBean.getResponseType(), detailResponseBean);
        }
        if (null != viewPager) {
            viewPager.setBounceEnable(true);
        }
    }

    /**
     * Fresh page-1 responses time the first tab and start the page-2 preload. Title and analytics
     * fields update before the handle check. Cached responses skip the no-data check and the
     * failure reset. The provider is shared through cacheProvider, and the listener, CSS and video
     * steps run only when onAfterUpdateProvider does not start an auto-load.
     */
    private boolean onResponseSucc(BaseDetailRequest request, DetailResponse<?> response) {
        AppLogger.infoLog(TAG, "onResponseSucc, reqId = " + request.getRequestId());
        hideLoading(0);
        if (response.getResponseType() != ResponseBean.ResponseDataType.FROM_CACHE &&
                request.getReqPageNum_() == 1) {
            if (isFirstTab()) {
                // Turns the stored start time into a duration; for example start 1000 and now 1350
                // reports 350 ms.
                requestTime = System.currentTimeMillis() - requestTime;
                TabRequestReport.getInstance().reportFirstTabRequestTime(requestTime);
                dispatchFirstTabReqSuccess();
            }
            preLoadSecondPage();
        }
        reportLoadImageTime(request);
        titleName = response.getName_();
        categoryName = response.getCategoryName_();
        returnTabId = response.getReturnTabId_();
        if (!TextUtils.isEmpty(response.getStatKey_())) {
            analyticId = response.getStatKey_();
        }
        if (!isNeedHandleResponse(getTabItemList(response))) {
            AppLogger.infoLog(TAG, "onResponseSucc not need handleResponse, uri: " + uri);
            return false;
        }
        initSubTabData(response);
        boolean isFromCache = response.getResponseType() == ResponseBean.ResponseDataType.FROM_CACHE;
        boolean isNewListRequest = request.getReqPageNum_() == 1;
        provider.onBeforeDataChanged(isFromCache, isNewListRequest);
        if (listView != null) {
            listView.setEnableChangeLoadingView(
                    response.getResponseType() != ResponseBean.ResponseDataType.UPDATE_CACHE);
        }
        // The cache-update flag is true only while the list view exists, which also controls
        // scrolling to the top in updateProvider.
        updateProvider(request, response, listView != null);
        initFirstPageLayout(request, response);
        setDataReady(true);
        if (response.getResponseType() != ResponseBean.ResponseDataType.FROM_CACHE) {
            isServerRequestFailed = false;
            // A simple page with no lines and no more pages hides the data layout only on page 1
            // and returns without sharing the provider.
            boolean noData = isSimpleDataPage() && provider.calculateLine() == 0 && !provider.isHasMore();
            if (noData) {
                if (isFirstPage(request.getReqPageNum_())) {
                    setDataLayoutVisiable(false);
                    AppLogger.infoLog(TAG, "show noDataView, uri = " + uri);
                }
                return false;
            }
        }
        if (cacheProvider != null) {
            cacheProvider.setProvider(fragmentId, provider);
        }

        if (!onAfterUpdateProvider(request, response)) {
            return false;
        }
        autoLoadTimes = 0;
        onListUpdated(request, response);
        if (needCssRedner) {
            applyCSS();
            needCssRedner = false;
        }
        isDateResponsed = true;
        CardVideoManager.getInstance().scheduleDelayedPlay(listView);
        return true;
    }

    /**
     * Reports image load cost once, before the first data is shown, for the first tab's page 1
     * only.
     */
    private void reportLoadImageTime(BaseDetailRequest request) {
        if (!isDateResponsed && isFirstTab() && request.getReqPageNum_() == 1) {
            ServiceConnector.getServiceManager().lookup("ImageLoader").create(IImageLoader.class).reportCostTime(5);
        }
    }

    /**
     * Each request carries the activity's service type, the current spinner selection and the
     * cached filter string.
     */
    protected DetailRequest createRequest(String serviceName, String traceId, int mPageNum) {
        DetailRequest request = DetailRequest.newInstance(serviceName, traceId, GameCenterManager.getServiceType2(getActivity()),
                mPageNum);
        request.setSpinner_(getSpinnerInfo());
        request.setDataFilterSwitch_(FilterDataLayout.getCacheFilterString());
        return request;
    }

    /**
     * When the cache holds a null placeholder for this id, a preload for the same page is in
     * flight, so the id is recorded as waiting and nothing is sent; onHandlePreLoadRes resumes it.
     * Otherwise page numbers above 1 go through loadPageData.
     */
    protected void prepareRequestParams(TaskFragment taskFragment, List<BaseRequestBean> list) {
        if (listView != null) {
            listView.setmPullRefreshing(true);
        }
        DetailRequest mTabDetailRequest = createRequest(uri, traceId, nextPageNum);
        mTabDetailRequest.setaId_(getAId());
        mTabDetailRequest.setRequestId(mTabDetailRequest.createRequestId());
        String reqId = mTabDetailRequest.getRequestId();
        if (preLoadCache != null && preLoadCache.cachedNull(reqId)) {
            preLoadCache.cacheWaittingReqId(reqId);
            AppLogger.infoLog(TAG, "prepareRequestParams, preLoadCache cachedNull reqId = " + reqId);
            return;
        }
        if (nextPageNum > 1) {
            loadPageData(mTabDetailRequest, reqId);
        } else {
            loadFirstPage(mTabDetailRequest);
        }
    }

    /**
     * Starts timing only for the first tab. The cache id is recorded in the field, and the cache
     * mode is chosen before the request is sent.
     */
    private void loadFirstPage(DetailRequest request) {
        if (isFirstTab()) {
            requestTime = System.currentTimeMillis();
        }
        cacheId = request.getCacheID();
        request.setCacheID(cacheId);
        request.setSpinner_(getSpinnerInfo());
        request.setDataFilterSwitch_(FilterDataLayout.getCacheFilterString());
        onSetRequestType(request);
        serverTask =
                ServerAgent.invokeServerForList(request, new TaskFragment.ServerCallBackImpl(this));
    }

    @Override
    protected void reportClickEvent(String traceId) {
        OperReportRequest request = OperReportRequest.newInstance(
                "1",
                traceId, GameCenterManager.getServiceType2(getActivity()));
        ServerAgent.invokeServer(request, null);
    }

    /**
     * Only page-1 responses rebuild the page layout.
     */
    protected void initFirstPageLayout(BaseDetailRequest request, BaseDetailResponse<?> response) {
        if (response != null && isFirstPage(response.getPageNum())) {
            initLayoutBySuccRes(response);
        }
    }

    /**
     * Single-tab pages are cleared on page 1 and refilled, and a fresh first page with a list
     * scrolls to the top. Multi-tab pages drop preload state and add default page data. A
     * TabCardDataProvider keeps the first page's request and response for later filtering.
     */
    protected void updateProvider(BaseDetailRequest request, DetailResponse response, boolean isUpdateCache) {
        if (!isMultiTabPage()) {
            setDataLayoutVisiable(true);
            onBeforeCreateProvider(request);
            provider.setPageUri(uri);
            dataProviderCreator.createProvider(provider, request, response, isUpdateCache);
            if (isUpdateCache && isFirstPage(request.getReqPageNum_())) {
                listView.scrollToTop();
                AppLogger.infoLog(TAG, "listView.setSelection(0), uri = " + uri);
            }
        } else {
            preLoadCache.reset();
            addDefaultPageData(request, response);
        }
        if (provider instanceof TabCardDataProvider && isFirstPage(request.getReqPageNum_())) {
            TabCardDataProvider tabProvider = (TabCardDataProvider) provider;
            tabProvider.setPageUri(uri);
            tabProvider.setResponse(response);
            tabProvider.setRequest(request);
        }
    }

    /**
     * Page 1 empties the provider and notifies the list before the new data is added, so results
     * from old pages do not mix in.
     */
    protected void onBeforeCreateProvider(BaseDetailRequest request) {
        if (isFirstPage(request.getReqPageNum_())) {
            nextPageNum = 1;
            provider.clear();
            provider.notifyDataChanged();
        }
    }

    /**
     * Hook for subclasses; does nothing here.
     */
    protected void renderLoadingView() {

    }

    @Override
    protected View getExpandLayout() {
        return new FilterDataLayout(this.getActivity());
    }

    /**
     * Styles the footer only on style 1 pages, and only when a stylesheet, selector and footer
     * exist and the selector matches a rule under the sheet's root rule.
     */
    protected void renderFootView() {
        if (style != 1) {
            return;
        }
        if (null != listView && listView.getFootView() != null && provider != null && null != provider.cssSheet &&
                cssSelector != null) {
            CSSRule rule = new CSSSelector(cssSelector).getRule(this.provider.cssSheet.getRootRule());
            if (rule != null) {
                CSSView cssView = CSSView.wrap(this.listView.getFootView(), rule);
                cssView.render();
            }
        }
    }

    /**
     * Without a stylesheet nothing is applied; the provider must be non-null here.
     */
    public void applyCSS() {
        CSSStyleSheet cssSheet = provider.cssSheet;
        if (cssSheet == null) {
            return;
        }
        if (immerseListener != null) {
            immerseListener.onStyleApplied(style, cssSheet, cssSelector);
        }
    }

    public void setInteractiveListener(CardInteractionListener interactiveListener) {
        this.interactiveListener = interactiveListener;
    }

    @Override
    public void setResponse(TaskFragment.Response response) {
        this.response = response;
    }

    @Override
    public void setViewPager(BounceViewPager theViewPager) {
        this.viewPager = theViewPager;
    }

    @Override
    public void setLoadingControl(LoadingControler ctl) {
        if (ctl != null) {
            loadingCtl = ctl;
            Bundle args = getArguments();
            if (args != null) {
                args.putString(LOADING_CONTROL_ARG_NAME, ctl.getClass().getName());
            }
        }
    }

    /**
     * Only style 1 pages stop the list from scrolling at the top, leaving that gesture to the
     * immersive title.
     */
    public void setImmerScrollTop(int style) {
        if (style == 1 ) {
            if (listView != null) {
                listView.setInterceptScrollOnTop(true);
            }
        }
    }

    protected void setServerRequestFailed(boolean isServerRequestFailed) {
        this.isServerRequestFailed = isServerRequestFailed;
    }
}
