/*
 * Fragment that shows a card feed with pull-down refresh. The first page after creation is
 * requested cache-first, and later requests go to the network. When a response comes from cache,
 * the fragment schedules a scroll to top, which can trigger a network pull-down refresh. After a
 * refresh, a floating tip view reports the new-item count or a failure, and the tip's animation
 * end clears the list's pull-refresh flag. Stay time and refresh counts go to analytics. Local
 * broadcasts can redraw all cards or show a toast. The nested helper classes hold the fragment or
 * list only through weak references.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.foundation.service.common.protocol.AppDetailActivityProtocol;
import com.huawei.appgallery.foundation.store.bean.detail.DetailRequest;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.fragment.AppListFragment;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appgallery.foundation.ui.framework.widget.PullUpListView;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.appgallery.taskfragment.api.TaskFragment;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.service.infoflow.view.widget.PullDownListView;
import com.huawei.appmarket.service.infoflow.view.widget.TopTipsView;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

/**
 * 前刷信息流业务。
 *
 */
public class InfoFlowFragment extends AppListFragment
{
    private static final String TAG = "InfoFlowFragment";
    
    /**
     * Delay in milliseconds before scrolling to top after data that came from cache has been
     * applied.
     */
    private static final long POST_DELAY_MS = 50;
    
    /**
     * A loading error with this rtnCode still advances nextPageNum, so the next load asks for the
     * page after the failed one.
     */
    private static final int NEXT_PAGE_RTN_CODE = 10;
    
    // 数据缓存用的key
    protected String cacheKey;
    
    // 前刷容器
    private PullDownListView pullDownListView;
    
    // 浮层提示文本框
    private TopTipsView topTipsView;
    
    // 用于延时置顶显示来自缓存的数据
    private Handler handler = new Handler();
    
    // 内容布局
    private FrameLayout contentLayout;
    
    // 用于接收资讯列表页广播
    private CardListReceiver cardReceiver;
    
    // 下拉刷新次数
    private int pullRefreshSize = 0;
    
    /**
     * The analyser reports each loaded page size back through DataResultListener, which turns it
     * into a top tip.
     */
    @Override
    protected void createDataProviderCreator()
    {
        // 使用资讯列表布局解析器
        dataProviderCreator = new InfoFlowLayoutAnalyser(new DataResultListener(this));
    }
    
    @Override
    protected CardDataProvider createProvider(Context context)
    {
        return new InfoFlowDataProvider(context);
    }
    
    /**
     * Returning null means this fragment supplies no tab-level cached response.
     */
    @Override
    protected TaskFragment.Response getTabDataCache()
    {
        return null;
    }
    
    @Override
    public boolean isOnTop()
    {
        return false;
    }
    
    @Override
    protected boolean isMultiTabPage()
    {
        return false;
    }
    
    @Override
    public void onResponseStart(TaskFragment.Response response)
    {
    }
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.hiappbase_infoflow_fragment;
    }
    
    /**
     * Builds a detail request from the card's detail id, stay-time key and package name. It then
     * routes it through the Launcher under the "appdetail.activity" key.
     */
    @Override
    public void jumpDetailActivity(BaseCardBean cardInfo)
    {
        AppDetailActivityProtocol protocol = new AppDetailActivityProtocol();
        AppDetailActivityProtocol.Request request = new AppDetailActivityProtocol.Request(cardInfo.getDetailId_());
        request.setStayTimeKey(cardInfo.getStayTimeKey());
        request.setPkgName(cardInfo.getPackage_());
        protocol.setRequest(request);
        Offer offer = new Offer("appdetail.activity", protocol);
        Launcher.getLauncher().startActivity(getContext(), offer);
    }
    
    /**
     * The first page-1 request after onCreate uses REQUEST_CACHE_FIRST and clears
     * supportNetwrokCache, and every later request uses REQUEST_NETWORK_REF_CACHE. For example, at
     * creation the flag is true and nextPageNum is 1, so the request is cache-first; any later
     * page-1 request finds the flag false and goes to the network. The uri is set on every request
     * regardless of type.
     */
    @Override
    protected void onSetRequestType(DetailRequest detailReq)
    {
        RequestBean.RequestDataType type = RequestBean.RequestDataType.REQUEST_NETWORK_REF_CACHE;  
        if (supportNetwrokCache && nextPageNum == 1) {
            supportNetwrokCache = false;
            type = RequestBean.RequestDataType.REQUEST_CACHE_FIRST;            
            Logger.trace(TAG, "setRequestType REQUEST_CACHE_FIRST");
        }
        detailReq.setRequestType(type);
        detailReq.setUri_(uri);  
    }
    
    @Override
    protected void onExcute()
    {
    }
    
    @Override
    protected void onBeforeCreateProvider(BaseDetailRequest req)
    {
    }
    
    /**
     * Event type 11 takes the goBackToTop path, which can also start a pull-down refresh. Every
     * other type is handled by the base fragment.
     */
    @Override
    public void onClick(int eventType, AbsCard card)
    {
        if (eventType == 11) {
            scrollToTop();
        } else {
            super.onClick(eventType, card);
        }
    }
    
    /**
     * A page-1 response ends the list's pull-refreshing state. A network response sets the next
     * page from the page actually requested, so a response to page 2 makes nextPageNum 3. A cache
     * response leaves the page number alone and posts a delayed scroll to top. Always returns
     * true.
     */
    @Override
    protected boolean onAfterUpdateProvider(BaseDetailRequest req, DetailResponse response)
    {
        if (nextPageNum == 1 && listView!= null) {
            listView.setmPullRefreshing(false);
        }
        if (response.getResponseType() == ResponseBean.ResponseDataType.FROM_NETWORK) {
            nextPageNum = req.getReqPageNum_() + 1;
            Logger.trace(TAG, "onAfterUpdateProvider nextPageNum = " + nextPageNum);
        } else if (response.getResponseType() == ResponseBean.ResponseDataType.FROM_CACHE) {
            if (Logger.isDebugEnabled()) {
                Logger.info(TAG, "ResponseBean.ResponseDataType.FROM_CACHE");
            }
            handler.postDelayed(new ScrollTopRunnable(this), POST_DELAY_MS);
        }
        
        return true;
    }
    
    /**
     * Error code 3 stops the refresh and shows a toast only. Any other code shows the red failure
     * tip, and showTopTips finishes the refresh itself.
     */
    @Override
    protected void onHandlePullRefreshError(ResponseBean responseBean)
    {
        if (Logger.isDebugEnabled()) {
            Logger.info(TAG, "onHandlePullRefreshError, showTopTips, rtnCode = " + responseBean.getRtnCode_());
        }
        int errorCode = getErrorCode(responseBean);
        if (3 == errorCode) {
            if (null != pullDownListView) {
                pullDownListView.finishRefresh();
                pullDownListView.setmPullRefreshing(false);
            }
            showRequestErrorToast(errorCode);
        } else {
            showTopTips(getString(R.string.hiappbase_refresh_failed_tips),
                R.color.hiappbase_toptips_fail_bg);
        }
    }
    
    /**
     * Runs the base handling first, then skips ahead on rtnCode 10. For example, if nextPageNum
     * was 4, it becomes 5.
     */
    @Override
    protected void onHandleLoadingError(ResponseBean responseBean)
    {
        super.onHandleLoadingError(responseBean);
        if (responseBean.getRtnCode_() == NEXT_PAGE_RTN_CODE) {
            nextPageNum++;
        }
    }
    
    @Override
    protected void initListDataLayout()
    {
        initListView(rootView);
    }
    
    /**
     * Acts only when the pull-down list exists and is visible. It scrolls back if the child is not
     * already on top. It then refreshes when the network is connected or the provider already
     * holds at least one line, so offline with an empty list nothing is requested.
     */
    @Override
    protected void goBackToTop()
    {
        if (null != pullDownListView && pullDownListView.getVisibility() == View.VISIBLE) {
            if (!isChildOnTop()) {
                pullDownListView.goBackToTop();
            }
            if (NetworkStateUtil.isNetworkConnected(getActivity()) || provider.calculateLine() > 0) {
                pullDownListView.startPullDownRefresh();
            }
        } else {
            Logger.warn(TAG, "goBackToTop, pullDownListView = " + pullDownListView);
        }
    }
    
    /**
     * Concatenates uri with the current time in milliseconds. For example, uri "x" at time 1000
     * gives "x1000", so each fragment instance gets its own key.
     */
    protected String buildCacheKey()
    {
        // 资讯列表用uri + systemCurrentTimeMillis()来做cache key
        return uri + System.currentTimeMillis();
    }
    
    /**
     * The extra pull-down setup runs only if the base class created a PullDownListView. That setup
     * includes requesting the server when the header layout finishes, hiding the footer and
     * clearing the refresh flag. The content width and tip view are set up in either case.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        if (listView instanceof PullDownListView) {
            pullDownListView = (PullDownListView) listView;
            pullDownListView.setHeaderLayoutListener(new LayoutEndListener(this));
            pullDownListView.setInterceptScrollOnBottom(true);
            pullDownListView.setNeedFootView(false);
            pullDownListView.setmPullRefreshing(false);
        }
        initContentLayout(rootView);        
        topTipsView = (TopTipsView) rootView.findViewById(R.id.hiappbase_top_tipsview);
        return rootView;
    }
    
    /**
     * Turns on cache-first for the first page request (see onSetRequestType). cacheKey is built
     * only after super.onCreate returns, from the uri value at that point.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        supportNetwrokCache = true;
        super.onCreate(savedInstanceState);
        cacheKey = buildCacheKey();
    }
    
    /**
     * Cancels running tasks and clears the pull-refresh flag, so a destroyed view is not left
     * mid-refresh.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        cancelTaskInThread();
        if (null != listView) {
            listView.setmPullRefreshing(false);
        }
    }
    
    /**
     * Reports the refresh before running it, so the counter grows by one per user refresh even if
     * the request fails.
     */
    @Override
    public void onRefresh()
    {
        // 上传下拉刷新操作
        reportRefreshTimes();
        excute();
    }
    
    /**
     * Starts the stay timer only for the selected column. onColumnSelected covers the case where
     * the fragment is resumed before it is selected.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (isSelected) {
            analyticToken = System.currentTimeMillis();
            if (Logger.isDebugEnabled()) {
                Logger.info(TAG, "onResume analyticToken");
            }
        }
    }
    
    /**
     * Reports the time since analyticToken and hides any tip that is still showing. This happens
     * only if the column is selected, which pairs with onResume.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (isSelected) {
            HiAnalysisApi.onEvent("340501", buildStayTimeMap());
            if (Logger.isDebugEnabled()) {
                Logger.info(TAG, "onPause analyticToken");
            }
            if (null != topTipsView) {
                topTipsView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Restarts the stay timer when this column becomes selected while the fragment is resumed.
     */
    @Override
    public void onColumnSelected(int activityNum)
    {
        super.onColumnSelected(activityNum);
        if (isOnResumed) {
            analyticToken = System.currentTimeMillis();
            if (Logger.isDebugEnabled()) {
                Logger.info(TAG, "onColumnSelected analyticToken");
            }
        }
    }
    
    /**
     * Reports stay time when leaving the column while resumed. Together with onPause, this means
     * time is counted only while the fragment is both resumed and selected.
     */
    @Override
    public void onColumnUnselected()
    {
        super.onColumnUnselected();
        if (isOnResumed) {
            HiAnalysisApi.onEvent("340501", buildStayTimeMap());
            if (Logger.isDebugEnabled()) {
                Logger.info(TAG, "onColumnUnselected analyticToken");
            }
        }
    }
    
    // 添加观察者设置
    @Override
    protected void registerReceiver()
    {
        // Listens for two actions: the full-card refresh action and "cardlist_show_toast_action".
        super.registerReceiver();
        cardReceiver = new CardListReceiver(this);
        IntentFilter filter = new IntentFilter(CardListConstants.Broadcast.REFRESH_ALL_CARDS_ACTION);
        filter.addAction("cardlist_show_toast_action");
        LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).registerReceiver(
            cardReceiver, filter);
    }
    
    // 取消观察者设置
    @Override
    protected void unRegisterReceiver()
    {
        // Unregisters with the same helper and application context used at registration, then
        // drops the receiver so a later registerReceiver creates a fresh one.
        super.unRegisterReceiver();
        LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).unregisterReceiver(
            cardReceiver);
        cardReceiver = null; 
    }
    
    // 初始化内容布局
    protected void initContentLayout(ViewGroup rootView)
    {
        // Does nothing without a root view or context.
        Context context = getContext();
        if (rootView == null || context == null) {
            Logger.verbose(TAG, "initContentLayout, rootView = " + rootView);
            return;
        }
        LayoutDimensionHelper.getInstance().init(context);
        contentLayout = (FrameLayout)rootView.findViewById(com.huawei.appmarket.hiappbase.R.id.hiappbase_content_layout_id);
        
        // Fixed-width mode keeps the layout's own width even in landscape.
        if (DeviceSession.getSession().isFixedWidthMode()) {
            return;
        }
        // 横屏时重新设置内容框的宽度
        if (ScreenUiHelper.isScreenLandscape(context)) {
            // In landscape, the content frame's width is set to the helper's computed content
            // width.
            int baseline = LayoutDimensionHelper.getInstance().getContentWidth(context);
            ViewGroup.LayoutParams params = contentLayout.getLayoutParams();        
            params.width = baseline;
            contentLayout.setLayoutParams(params);
        }
    }
    
    /**
     * The time value is now minus analyticToken. For example, a token of 10000 and a current time
     * of 25000 give "15000".
     */
    private LinkedHashMap<String, String> buildStayTimeMap()
    {
        LinkedHashMap<String, String> mapStayTime = new LinkedHashMap<String, String>();
        mapStayTime.put("detailID", uri);
        mapStayTime.put("time", String.valueOf(System.currentTimeMillis() - analyticToken));
        return mapStayTime;
    }
    
    private void scrollToTop()
    {
        goBackToTop();
    }
    
    /**
     * Finishes the refresh before the tip animates. The animation listener clears the list's
     * pull-refreshing flag when the animation ends, and the background resource selects the
     * success or failure color.
     */
    private void showTopTips(String tipsStr, int toptipsBg)
    {
        if (null != pullDownListView) {
            pullDownListView.finishRefresh();
        }
        if (null != topTipsView) {
            topTipsView.setTips(tipsStr);
            topTipsView.playTipsAnimation(new RefreshAnimationListener(pullDownListView));
            topTipsView.setBackgroundResource(toptipsBg);
        }
    }
    
    // 重置“前刷容器”状态
    private static class RefreshAnimationListener implements Animation.AnimationListener
    {
        /**
         * Held weakly, so an animation still running does not keep the list view alive.
         */
        private WeakReference<PullDownListView> viewRef;

        public RefreshAnimationListener(PullDownListView slider)
        {
            this.viewRef = new WeakReference<PullDownListView>(slider);
        }

        /**
         * If the list has been collected, the animation end does nothing.
         */
        @Override
        public void onAnimationEnd(Animation animation)
        {
            PullDownListView slider = null;
            if (null != viewRef) {
                slider = viewRef.get();
                if (null != slider) {
                    slider.setmPullRefreshing(false);
                }
            }

        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }

        @Override
        public void onAnimationStart(Animation animation)
        {
        }

    }
    
    /**
     * When the pull-down header finishes its layout, asks the fragment to request the server,
     * provided the fragment is still alive.
     */
    private static class LayoutEndListener implements PullDownListView.HeaderLayoutListener
    {
        private WeakReference<InfoFlowFragment> fragmentRef = null;
        
        private LayoutEndListener(InfoFlowFragment fragment)
        {
            this.fragmentRef = new WeakReference<InfoFlowFragment>(fragment);
        }
        
        @Override
        public void onLayoutEnd()
        {
            if (fragmentRef == null) {
                return;
            }
            TaskFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.reqServer();
        }
    }

    /**
     * Posted through the handler after a cache response. A fragment collected before the delay
     * ends is simply skipped.
     */
    private static class ScrollTopRunnable implements Runnable
    {
        private WeakReference<InfoFlowFragment> fragmentRef = null;
        
        private ScrollTopRunnable(InfoFlowFragment fragment)
        {
            this.fragmentRef = new WeakReference<InfoFlowFragment>(fragment);
        }
        
        @Override
        public void run()
        {
            if (fragmentRef == null) {
                return;
            }
            InfoFlowFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.scrollToTop();
        }
    }
    
    // 资讯页面卡片发送通知用的广播接收器
    private static class CardListReceiver extends com.huawei.secure.android.common.intent.d {
        
        // 用弱引用持有Fragment，避免内存泄露
        private WeakReference<InfoFlowFragment> fragmentRef = null;

        public CardListReceiver(InfoFlowFragment fragment) {
            fragmentRef = new WeakReference<InfoFlowFragment>(fragment);
        }
        
        /**
         * Ignores intents that arrive with no action or after the fragment is gone. The refresh
         * action redraws every card. The toast action shows its "toast_tips" text only when the
         * text is non-empty and the fragment is both selected and resumed, and it cancels the
         * current toast first; otherwise the text is only traced.
         */
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            InfoFlowFragment fragment = fragmentRef.get();
            String action = intent.getAction();
            if (action != null && !action.isEmpty() && fragment != null) {
                if (CardListConstants.Broadcast.REFRESH_ALL_CARDS_ACTION.equals(action)) {
                    fragment.cardListAdapter.notifyDataSetChanged();
                } else if ("cardlist_show_toast_action".equals(action)) {
                    String tips = intent.getStringExtra("toast_tips");
                    if (!TextUtils.isEmpty(tips) && fragment.isSelected && fragment.isOnResumed) {
                        ToastUtils.cancelCurrent();
                        ToastUtils.makeText(tips, Toast.LENGTH_SHORT).show();
                    } else {
                        Logger.trace(TAG, "onReceive, tips: " + tips + ", isSelected = "
                            + fragment.isSelected + ", isOnResumed = " + fragment.isOnResumed);
                    }
                }
            }
        }
    }

    /**
     * Turns the analyser's page results into top tips on the fragment, if the fragment is still
     * alive.
     */
    private static class DataResultListener implements InfoFlowLayoutAnalyser.PageLoadCallback
    {
        private WeakReference<InfoFlowFragment> fragmentRef;
        
        public DataResultListener(InfoFlowFragment fragment)
        {
            fragmentRef = new WeakReference<InfoFlowFragment>(fragment);
        }
        
        /**
         * Chooses the plural form by dataSize and also fills dataSize in as the number. For
         * example, a page of 5 items uses the form for 5 with "5" in the text, shown on the
         * success background.
         */
        @Override
        public void onDataLoaded(int dataSize)
        {
            String errorLog = null;
            if (fragmentRef == null) {
                errorLog = "AnalyseResListenerImpl, onReceivedDataSize, fragmentRef == null";
            } else {
                InfoFlowFragment flowFragment = fragmentRef.get();
                if (flowFragment == null) {
                    errorLog = "AnalyseResListenerImpl, onReceivedDataSize, flowFragment == null";
                } else {
                    if (Logger.isDebugEnabled()) {
                        Logger.info(TAG, "onReceivedDataSize, showTopTips");
                    }
                    String tipsStr = flowFragment.getResources().getQuantityString(
                        R.plurals.hiappbase_newcontent_tips, dataSize, dataSize);
                    flowFragment.showTopTips(tipsStr, R.color.hiappbase_toptips_succ_bg);
                    return;
                }
            }
            Logger.warn(TAG, errorLog);
        }
        
        /**
         * Shows the failure tip and removes the server cache entry under cacheId, so that cached
         * entry is not served on the next request.
         */
        @Override
        public void onLoadEmpty()
        {
            String errorLog = null;
            if (fragmentRef == null) {
                errorLog = "AnalyseResListenerImpl, onReceivedNoData, fragmentRef == null";
            } else {
                InfoFlowFragment flowFragment = fragmentRef.get();
                if (flowFragment == null) {
                    errorLog = "AnalyseResListenerImpl, onReceivedDataSize, flowFragment == null";
                } else {
                    if (Logger.isDebugEnabled()) {
                        Logger.info(TAG, "onReceivedNoData, showTopTips");
                    }
                    flowFragment.showTopTips(flowFragment.getString(R.string.hiappbase_refresh_failed_tips),
                        R.color.hiappbase_toptips_fail_bg);
                    ServerTask.removeCache(flowFragment.cacheId);
                    return;
                }
            }
            Logger.warn(TAG, errorLog);
        }
    }
    
    /**
     * The logged count is the value after buildRefreshTimesMap has incremented it.
     */
    private void reportRefreshTimes() {
        HiAnalysisApi.onEvent("340502", buildRefreshTimesMap());
        if (Logger.isDebugEnabled()) {
            Logger.info(TAG, "reportRefreshTimes, pullRefreshSize = " + pullRefreshSize);
        }
    }
    
    /**
     * Pre-increments the counter, so the first refresh reports "1", the second "2", and so on for
     * the fragment's lifetime.
     */
    private LinkedHashMap<String, String> buildRefreshTimesMap()
    {
        LinkedHashMap<String, String> mapRefreshTimes = new LinkedHashMap<String, String>();
        mapRefreshTimes.put("detailID", uri);
        mapRefreshTimes.put("times", String.valueOf(++pullRefreshSize));
        return mapRefreshTimes;
    }
}
