/*
 * Shows an info-flow card list on a pull-down list view, built on AppListFragment's paging and
 * provider flow. onCreateView configures the pull-down list, and its header-layout callback calls
 * reqServer. onSetRequestType makes the first page of a new fragment load cache-first once and
 * then refresh from the network. onAfterUpdateProvider advances paging for network responses, and
 * after cached data it schedules a scroll to the top that can start a pull-down refresh.
 * analyticToken marks when viewing began: onResume and onColumnSelected set it, and onPause and
 * onColumnUnselected report the elapsed time as event "340501". Each pull refresh is counted and
 * reported as "340502". The nested helpers reach the fragment or list through weak references and
 * do nothing once the referent is gone.
 */
package app.infoflow.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.service.common.protocol.AppDetailActivityProtocol;
import com.huawei.appgallery.foundation.store.bean.detail.DetailRequest;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.TaskFragment;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.fragment.AppListFragment;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.service.infoflow.view.widget.PullDownListView;
import com.huawei.appmarket.service.infoflow.view.widget.TopTipsView;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.network.util.NetworkUtil;
import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.secure.android.common.intent.d;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import app.analytics.AnalyticUtils;
import app.common.DeviceSession;
import app.common.util.ToastUtils;
import infoflow.provider.InfoFlowDataProvider;
import infoflow.provider.InfoFlowLayoutSize;
import infoflow.provider.InfoFlowProviderCreator;
import app.ui.actions.ActionConstants;
import support.localbroadcast.content.LocalBroadcastHelper;

/**
 * 资讯流碎片
 */
public class InfoFlowFragment extends AppListFragment {
    private static final String TAG = "InfoFlowFragment";
    /**
     * A loading error with this rtnCode makes onHandleLoadingError increment nextPageNum, so the
     * next request asks for the following page.
     */
    private static final int RETRY_RTN_CODE = 10;
    /**
     * Milliseconds that Handler.postDelayed waits before GoBackToTopTask runs after cached data is
     * shown.
     */
    private static final long REFRESH_DELAY = 50L;
    private PullDownListView pullDownListView;
    private CardListReceiver receiver;
    private TopTipsView topTipsView;
    private FrameLayout contentLayout;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * posted tasks run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Set in onCreate from createUniqueId and read by no other code in this class.
     */
    protected String uniqueId;
    /**
     * 列表刷新的次数
     */
    private int pullRefreshCount = 0;

    /**
     * pullRefreshCount is pre-incremented, so the first refresh reports "1" and the third reports
     * "3". Each call changes the count, so it must run exactly once per refresh.
     */
    private LinkedHashMap<String, String> buildRefreshParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("detailID", uri);
        params.put("times", String.valueOf(++pullRefreshCount));
        return params;
    }

    /**
     * Stay time is the current wall-clock millis minus analyticToken, e.g. a token of 1000 and a
     * current time of 4000 give "3000". It is only meaningful after onResume or onColumnSelected
     * has set the token.
     */
    private LinkedHashMap<String, String> buildStayTimeParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("detailID", uri);
        params.put("time", String.valueOf(System.currentTimeMillis() - analyticToken));
        return params;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hiappbase_infoflow_fragment;
    }

    @Override
    protected boolean isMultiTabPage() {
        return false;
    }

    @Override
    protected void onExcute() {
        // do nothing
    }

    @Override
    protected void createDataProviderCreator() {
        // The callback shows a top tip when the provider reports how many items loaded or that
        // nothing loaded.
        dataProviderCreator = new InfoFlowProviderCreator(new AnalyseResListenerImpl(this));
    }

    @Override
    protected void onBeforeCreateProvider(BaseDetailRequest request) {
        // do nothing
    }

    @Override
    protected boolean onAfterUpdateProvider(BaseDetailRequest request, DetailResponse response) {
        // A first-page result ends the pull-down refresh state, so the list can be pulled again.
        if (nextPageNum == 1 && listView != null) {
            listView.setmPullRefreshing(false);
        }

        if (response.getResponseType() == ResponseBean.ResponseDataType.FROM_NETWORK) {
            // Only network responses move paging forward, e.g. a request for page 1 sets
            // nextPageNum to 2. Cached responses leave it unchanged and instead schedule the
            // delayed return to the top.
            nextPageNum = request.getReqPageNum_() + 1;
            HiAppLogger.error(TAG, "onAfterUpdateProvider nextPageNum = " + nextPageNum);
        } else if (response.getResponseType() == ResponseBean.ResponseDataType.FROM_CACHE) {
            if (HiAppLogger.isEnabled()) {
                HiAppLogger.debug2(TAG, "ResponseBean.ResponseDataType.FROM_CACHE");
            }
            // 缓存数据加载后，延时回到列表顶部
            handler.postDelayed(new GoBackToTopTask(this), REFRESH_DELAY);
        }

        return true;
    }

    /**
     * 回到列表顶部。
     */
    @Override
    protected void goBackToTop() {
        // Does nothing when the pull-down list was never set up or is not visible.
        if (pullDownListView == null || pullDownListView.getVisibility() != View.VISIBLE) {
            HiAppLogger.warn2(TAG, "goBackToTop, pullDownListView = " + pullDownListView);
            return;
        }

        // Scrolls only when the list is not already at its top.
        if (!isChildOnTop()) {
            pullDownListView.goBackToTop();
        }

        // Starts a pull-down refresh when the device is online or the provider already has lines
        // to show. Offline with an empty list, it does nothing beyond the scroll.
        if (NetworkUtil.isNetworkConnected(getActivity()) || provider.calculateLine() > 0) {
            pullDownListView.startPullDownRefresh();
        }
    }

    @Override
    protected void onSetRequestType(DetailRequest request) {
        // The default is a network request that refreshes the cache.
        RequestBean.RequestDataType requestType = RequestBean.RequestDataType.REQUEST_NETWORK_REF_CACHE;
        // Only the first page of a new fragment reads cache-first. Clearing supportNetwrokCache
        // makes every later request, including pull refreshes, go to the network.
        if (supportNetwrokCache && nextPageNum == 1) {
            supportNetwrokCache = false;
            requestType = RequestBean.RequestDataType.REQUEST_CACHE_FIRST;
            HiAppLogger.error(TAG, "setRequestType REQUEST_CACHE_FIRST");
        }
        request.setRequestType(requestType);
        // Each request carries this fragment's uri.
        request.setUri_(uri);
    }

    @Override
    public void onResponseStart(TaskFragment.Response response) {
        // do nothing
    }

    @Override
    protected void registerReceiver() {
        // The base receivers are registered first, then one receiver handles refresh-all-cards and
        // show-toast broadcasts. unRegisterReceiver removes it and nulls the field, so
        // registration must come first.
        super.registerReceiver();
        receiver = new CardListReceiver(this);
        IntentFilter filter = new IntentFilter(ActionConstants.CardRefreshActions.refreshAllCardsAction);
        filter.addAction("cardlist_show_toast_action");
        LocalBroadcastHelper.getInstance(SdkContext.getInstance().getContext()).registerReceiver(receiver, filter);
    }

    @Override
    protected void unRegisterReceiver() {
        super.unRegisterReceiver();
        LocalBroadcastHelper.getInstance(SdkContext.getInstance().getContext()).unregisterReceiver(receiver);
        receiver = null;
    }

    @Override
    public void onClick(int eventType, AbsCard card) {
        // 11：回到顶部
        if (eventType == 11) {
            runGoBackToTop();
        } else {
            // Any event type other than 11 goes to the base handling.
            super.onClick(eventType, card);
        }
    }

    private void runGoBackToTop() {
        goBackToTop();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call creates rootView and listView, which everything below reads.
        super.onCreateView(inflater, container, savedInstanceState);
        // Only a PullDownListView gets pull-down setup. Otherwise pullDownListView stays null, and
        // goBackToTop and showTopTips skip the list calls.
        if (listView instanceof PullDownListView) {
            pullDownListView = (PullDownListView) listView;
            // When the header layout finishes, the listener calls reqServer on the fragment if it
            // still exists.
            pullDownListView.setHeaderLayoutListener(new HeaderLayoutListener(this));
            // 拦截到达列表底部的fling
            pullDownListView.setInterceptScrollOnBottom(true);
            // No footer view, and the pull-refreshing flag starts cleared.
            pullDownListView.setNeedFootView(false);
            pullDownListView.setmPullRefreshing(false);
        }
        // Sizes the content area for phone landscape before the top tips view is looked up.
        initContentLayout(rootView);
        topTipsView = rootView.findViewById(R.id.hiappbase_top_tipsview);
        return rootView;
    }

    @Override
    protected void initListDataLayout() {
        initListView(rootView);
    }

    @Override
    public void jumpDetailActivity(BaseCardBean cardBean) {
        // Opens the detail screen with the card's detail ID, trace, stay-time key and package
        // name, launched through the "appdetail.activity" offer. cardBean must not be null.
        AppDetailActivityProtocol protocol = new AppDetailActivityProtocol();
        AppDetailActivityProtocol.Request request = new AppDetailActivityProtocol.Request(cardBean.getDetailId_(),
                cardBean.getTrace_());
        request.setStayTimeKey(cardBean.getStayTimeKey());
        request.setPkgName(cardBean.getPackage_());
        protocol.setRequest(request);
        Offer offer = new Offer("appdetail.activity", protocol);
        Launcher.getLauncher().startActivity(getContext(), offer);
    }

    /**
     * 栏目被选中时，记录停留的起始时间
     */
    @Override
    public void onColumnSelected(int columnIndex) {
        super.onColumnSelected(columnIndex);
        // The timer starts only if the fragment is resumed; for a column selected while paused,
        // onResume starts it instead.
        if (isOnResumed) {
            analyticToken = AnalyticUtils.now();
            if (HiAppLogger.isEnabled()) {
                HiAppLogger.debug2(TAG, "onColumnSelected analyticToken");
            }
        }
    }

    @Override
    public void onColumnUnselected() {
        super.onColumnUnselected();
        // Reports stay time when the column loses selection while resumed. onPause covers leaving
        // while selected, so each visible span is reported once.
        if (isOnResumed) {
            AnalyticUtils.cacheOrReportEvent("340501", buildStayTimeParams());
            if (HiAppLogger.isEnabled()) {
                HiAppLogger.debug2(TAG, "onColumnUnselected analyticToken");
            }
        }
    }

    /**
     * 获取tab缓存的数据，此页面不使用
     */
    @Override
    protected Response getTabDataCache() {
        // Returns no cached tab data, so the base class has no tab cache to use.
        return null;
    }

    /**
     * 是否在列表顶部
     */
    @Override
    public boolean isOnTop() {
        // Always reports not-on-top, whatever the scroll position.
        return false;
    }

    /**
     * 上报下拉刷新的次数
     */
    private void reportRefreshTimes() {
        // Building the params increments pullRefreshCount, so the log below prints the count just
        // reported.
        AnalyticUtils.cacheOrReportEvent("340502",
                buildRefreshParams());
        if (HiAppLogger.isEnabled()) {
            HiAppLogger.debug2(TAG, "reportRefreshTimes, pullRefreshSize = " + pullRefreshCount);
        }
    }

    @Override
    public void onRefresh() {
        // The refresh is reported before the request starts.
        reportRefreshTimes();
        excute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stay time is reported only if this column is selected, matching the onResume check that
        // set the token.
        if (this.isSelected) {
            AnalyticUtils.cacheOrReportEvent("340501", buildStayTimeParams());
            if (HiAppLogger.isEnabled()) {
                HiAppLogger.debug2(TAG, "onPause analyticToken");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.isSelected) {
            analyticToken = AnalyticUtils.now();
            if (HiAppLogger.isEnabled()) {
                HiAppLogger.debug2(TAG, "onResume analyticToken");
            }
        }
    }

    protected String createUniqueId() {
        // Joins uri and the current millis, e.g. uri "abc" and time 42 give "abc42".
        return uri + System.currentTimeMillis();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already true if the base class starts a request
        // there. The first page then loads cache-first.
        supportNetwrokCache = true;
        super.onCreate(savedInstanceState);
        uniqueId = createUniqueId();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending tasks are cancelled once the view is gone. The pull-refreshing flag is cleared
        // only if a list view exists.
        cancelTaskInThread();
        if (listView == null) {
            return;
        }
        listView.setmPullRefreshing(false);
    }

    /**
     * Lets the pull-down header's layout-end event trigger a server request without holding the
     * fragment strongly.
     */
    private static class HeaderLayoutListener implements PullDownListView.HeadLayoutEndCallback {
        private WeakReference<InfoFlowFragment> fragmentRef = null;

        private HeaderLayoutListener(InfoFlowFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onLayoutEnd() {
            if (this.fragmentRef != null) {
                InfoFlowFragment fragment = (InfoFlowFragment) this.fragmentRef.get();
                if (fragment != null) {
                    fragment.reqServer();
                }
            }
        }
    }

    /**
     * Posted after cached data loads; it runs goBackToTop only if the fragment still exists.
     */
    private static class GoBackToTopTask implements Runnable {
        private WeakReference<InfoFlowFragment> fragmentRef = null;

        private GoBackToTopTask(InfoFlowFragment fragment) {
            fragmentRef = new WeakReference<InfoFlowFragment>(fragment);
        }

        @Override
        public void run() {
            if (fragmentRef != null) {
                InfoFlowFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    fragment.runGoBackToTop();
                }
            }
        }
    }

    /**
     * Handles the two local broadcasts registered in registerReceiver. It ignores a null intent,
     * an empty action, or a collected fragment.
     */
    private static class CardListReceiver extends d {
        private WeakReference<InfoFlowFragment> fragmentRef = null;

        public CardListReceiver(InfoFlowFragment fragment) {
            this.fragmentRef = new WeakReference<InfoFlowFragment>(fragment);
        }

        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            InfoFlowFragment fragment = (InfoFlowFragment) this.fragmentRef.get();
            String action = intent.getAction();
            if (TextUtils.isEmpty(action) || fragment == null) {
                return;
            }
            if (ActionConstants.CardRefreshActions.refreshAllCardsAction.equals(action)) {
                // A refresh-all-cards broadcast redraws every card from the adapter's current
                // data.
                fragment.cardListAdapter.notifyDataSetChanged();
            } else if ("cardlist_show_toast_action".equals(action)) {
                String tips = intent.getStringExtra("toast_tips");
                // A toast is shown only with non-empty text while the fragment is both selected
                // and resumed; otherwise the values are logged.
                if (TextUtils.isEmpty(tips) || !fragment.isSelected || !fragment.isOnResumed) {
                    HiAppLogger.error(TAG, "onReceive, tips: " + tips + ", isSelected = "
                            + fragment.isSelected + ", isOnResumed = " + fragment.isOnResumed);
                    return;
                }
                // Cancels any toast already showing, so rapid broadcasts do not queue several.
                ToastUtils.cancel();
                ToastUtils.makeText(tips, 0).show();
            }
        }
    }

    /**
     * Turns provider load results into top tips: the count of new items, or a failure message when
     * nothing loaded.
     */
    private static class AnalyseResListenerImpl implements InfoFlowProviderCreator.InfoFlowCallback {
        private WeakReference<InfoFlowFragment> fragmentRef;

        public AnalyseResListenerImpl(InfoFlowFragment fragment) {
            this.fragmentRef = new WeakReference<InfoFlowFragment>(fragment);
        }

        @Override
        public void onLoadPage(int size) {

            if (fragmentRef != null) {
                InfoFlowFragment flowFragment = fragmentRef.get();
                if (flowFragment != null) {
                    if (HiAppLogger.isEnabled()) {
                        HiAppLogger.debug2(TAG, "onReceivedDataSize, showTopTips");
                    }
                    Resources resources = flowFragment.getResources();
                    // size picks the plural form and also fills the format argument, e.g. 5 gives
                    // the plural text for five with "5" in it.
                    String text = resources.getQuantityString(R.plurals.hiappbase_newcontent_tips, size, size);
                    flowFragment.showTopTips(text, R.color.hiappbase_toptips_succ_bg);
                } else {
                    HiAppLogger.warn2(TAG, "AnalyseResListenerImpl, onReceivedDataSize, flowFragment == null");
                }
            } else {
                HiAppLogger.warn2(TAG, "AnalyseResListenerImpl, onReceivedDataSize, fragmentRef == null");
            }


        }

        @Override
        public void onLoadEmpty() {
            if (fragmentRef != null) {
                InfoFlowFragment flowFragment = fragmentRef.get();
                if (flowFragment != null) {
                    if (HiAppLogger.isEnabled()) {
                        HiAppLogger.debug2(TAG, "onReceivedNoData, showTopTips");
                    }
                    String text = flowFragment.getString(R.string.hiappbase_refresh_failed_tips);
                    flowFragment.showTopTips(text, R.color.hiappbase_toptips_fail_bg);
                    // After an empty load, the cached response stored under this fragment's
                    // cacheId is removed.
                    ServerTask.removeCache(flowFragment.cacheId);
                } else {
                    HiAppLogger.warn2(TAG, "AnalyseResListenerImpl, onReceivedDataSize, flowFragment == null");
                }
            } else {
                HiAppLogger.warn2(TAG, "AnalyseResListenerImpl, onReceivedNoData, fragmentRef == null");
            }

        }
    }

    @Override
    protected CardDataProvider createProvider(Context context) {
        // Supplies the info-flow data provider in place of the base class's default.
        return new InfoFlowDataProvider(context);
    }

    @Override
    protected void onHandlePullRefreshError(ResponseBean responseBean) {
        if (HiAppLogger.isEnabled()) {
            HiAppLogger.debug2(TAG, "onHandlePullRefreshError, showTopTips, rtnCode = " + responseBean.getRtnCode_());
        }
        // Error code 3 with a network remind bar present ends the refresh and shows the bar's
        // loading-failed toast. Every other case, or a missing bar, shows the failure top tip
        // instead.
        int errorCode = getErrorCode(responseBean);
        if (null == networkRemindBar || 3 != errorCode) {
            String text = getString(R.string.hiappbase_refresh_failed_tips);
            showTopTips(text, R.color.hiappbase_toptips_fail_bg);
            return;
        }
        if (null != pullDownListView) {
            pullDownListView.finishRefresh();
            pullDownListView.setmPullRefreshing(false);
        }
        networkRemindBar.showLoadingFailedToast();
    }

    @Override
    protected void onHandleLoadingError(ResponseBean responseBean) {
        super.onHandleLoadingError(responseBean);

        // Skips past the failed page by moving nextPageNum forward one.
        if (RETRY_RTN_CODE == responseBean.getRtnCode_()) {
            nextPageNum++;
        }
    }

    protected void initContentLayout(ViewGroup rootView) {
        Context context = getContext();
        // Without a root view or a context, the layout keeps its XML size.
        if (rootView == null || context == null) {
            HiAppLogger.info2(TAG, "initContentLayout, rootView = " + rootView);
            return;
        }

        // Layout sizes are refreshed for the current context before the landscape width is read.
        InfoFlowLayoutSize.getInstance().refresh(context);

        contentLayout = rootView.findViewById(R.id.hiappbase_content_layout_id);
        // Pads and portrait phones keep the default width. Only a phone in landscape sets the
        // content width to the landscape grid width.
        if (DeviceSession.getInstance().isPadDevice()) {
            return;
        }

        if (!ScreenUiHelper.isScreenLandscape(context)) {
            return;
        }

        int landscapeGridWidth = InfoFlowLayoutSize.getInstance().getLandscapeGridWidth(context);
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        params.width = landscapeGridWidth;
        contentLayout.setLayoutParams(params);
    }

    /**
     * Clears the list's pull-refreshing flag when the top-tip animation ends, if the list still
     * exists.
     */
    private static class HideRefreshAnimationListener implements Animation.AnimationListener {
        private WeakReference<PullDownListView> listRef;

        public HideRefreshAnimationListener(PullDownListView listView) {
            this.listRef = new WeakReference<>(listView);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (listRef != null) {
                PullDownListView listView = listRef.get();
                if (listView != null) {
                    listView.setmPullRefreshing(false);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * The refresh is finished first, then the tip gets its text, its end-of-animation listener and
     * its background color. A null pullDownListView gives a listener that does nothing.
     */
    private void showTopTips(String text, int color) {
        if (pullDownListView != null) {
            pullDownListView.finishRefresh();
        }
        if (topTipsView != null) {
            topTipsView.setTips(text);
            topTipsView.setAnimationListener(new HideRefreshAnimationListener(pullDownListView));
            topTipsView.setBackgroundResource(color);
        }
    }
}
