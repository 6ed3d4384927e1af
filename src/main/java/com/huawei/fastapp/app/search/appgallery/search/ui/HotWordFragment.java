/*
 * Shows hot-word and search-history cards in a paged card list and turns a tap on one into a
 * search run by the hosting activity. initData reads the HotWordFragmentProtocol request to decide
 * whether hot words are fetched at all and which URI backs the page; onPrepareRequestParams then
 * either skips the server request or passes it to the base class. Taps go through onClick, which
 * uses the SearchCallback captured in onAttach and cleared in onDetach, reports the search source
 * and starts the search. transTabInfo turns server tab info into CardTabInfo entries, and
 * SearchTabListPagerAdapter reads those fields back to build each tab page.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.application.RuntimeState;
import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.adapter.TabListPagerAdapter;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.NodeConfig;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.CardListAdapter;
import com.huawei.appgallery.foundation.ui.framework.listener.LoadingControler;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.appgallery.taskfragment.api.TaskFragment;
import com.huawei.fastapp.app.bi.BiFactory;
import com.huawei.fastapp.app.bi.SearchBIManager;
import com.huawei.fastapp.app.search.appgallery.search.ui.cardbean.HistorySearchCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.cardbean.HotWordCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.widget.OrientationCardListAdapter;
import com.huawei.fastapp.CardTabInfo;
import com.huawei.fastapp.HotWordRequestSwitch;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.BasePagedListFragment;
import com.huawei.fastapp.SearchUiUtils;
import com.huawei.fastapp.DisplayUtil;
import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RunModeManager;
import com.huawei.fastapp.SearchCallback;
import com.huawei.fastapp.SimpleDetailRequest;
import com.huawei.fastapp.StringCheckUtils;
import com.huawei.fastapp.TabDataCache;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.annotation.FragmentDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * a fragment to show the hot word.
 */
@FragmentDefine(alias = "HotWord", protocol = HotWordRequestSwitch.class)
public class HotWordFragment extends BasePagedListFragment<HotWordFragmentProtocol> {
    private static final String TAG = "HotWordFragment";
    /**
     * Starts as the default service type and is replaced in initData by the activity's runtime id;
     * it is passed to every detail request and to column logging.
     */
    private int serviceType;
    /**
     * Holds the hosting activity only when it implements SearchCallback, else null; it is set in
     * onAttach and reset in onDetach, so each use must check it.
     */
    private SearchCallback listener;
    private HotWordFragmentProtocol hotWordProtocol;
    /**
     * Defaults to true and is overwritten in initData from the protocol request; when false,
     * onPrepareRequestParams skips the server request.
     */
    private boolean needRequestHotWord = true;

    public HotWordFragment() {
        super();
        serviceType = AppStoreType.getDefaultServiceType();
    }

    @Override
    protected LoadingControler getLoadingControl() {
        return null;
    }

    /**
     * Expects listener to be non-null, which onClick checks before calling. Hot-word taps report
     * type 1 and history taps type 2; the same value is stored as the search source before the
     * event is sent with the current query text.
     */
    private void reportSearchBI(boolean isFromHotWord) {
        SearchBIManager biObj = BiFactory.createBiReporter(SearchBIManager.class);
        int reportType = isFromHotWord ? 1 : 2;
        listener.setSearchSrc(reportType);
        biObj.reportEvent(getContext(), reportType, 4, listener.getQueryText());
    }

    @Override
    protected CardListAdapter createAdapter(Context mContext, CardDataProvider mCardDataProvider) {
        return new OrientationCardListAdapter(mContext, mCardDataProvider);
    }

    @Override
    protected TabListPagerAdapter createTabListPagerAdapter() {
        // A fresh hot-word request is handed over, so the adapter opens each tab fragment through
        // a HotWordFragmentProtocol.
        return new SearchTabListPagerAdapter(getActivity(), getChildFragmentManager(), tabItemList, new HotWordFragmentProtocol.Request());
    }

    /**
     * noDataView is not used.
     *
     * @param viewStub not used
     */
    @Override
    protected void initNoDataView(ViewGroup viewStub) {

    }

    @Override
    protected void initData() {
        super.initData();
        // The protocol may be absent or carry another request type; in both cases
        // needRequestHotWord and uri keep their previous values.
        hotWordProtocol = getProtocol();
        AppListFragmentRequest request = hotWordProtocol == null ? null : hotWordProtocol.getRequest();
        if (request instanceof HotWordFragmentProtocol.Request) {
            HotWordFragmentProtocol.Request RequestWrapper =
                    (HotWordFragmentProtocol.Request) request;
            needRequestHotWord = RequestWrapper.isNeedRequestHotWord();
            uri = RequestWrapper.getUri();
        }
        // Runs after super.initData and replaces the constructor's default service type.
        serviceType = RuntimeState.getID(getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement SearchCallback leaves listener null, so position-7
        // taps then return without searching.
        if (activity instanceof SearchCallback) {
            listener = (SearchCallback) activity;
        }
    }

    @Override
    public void onClick(int position, AbsCard theCard) {
        FastLogUtils.d(TAG, "onClick:" + position + ",theCard.getBean:" + theCard.getBean());

        if (listener != null) {
            listener.hideKeyboard();
        }
        // Only position 7 is handled here, and every other position goes to the base onClick. At
        // position 7 a history bean or a hot-word bean starts a search, while any other bean is
        // only logged.
        if (position == 7) {
            if (!(theCard.getBean() instanceof HistorySearchCardBean)) {
                if (theCard.getBean() instanceof HotWordCardBean) {
                    CardBean bean = theCard.getBean();
                    if (!(bean instanceof HotWordCardBean)) {
                        return;
                    }
                    HotWordCardBean cardBean = (HotWordCardBean) bean;
                    // An empty keyword stops before the query text is changed or any event is
                    // reported.
                    if (TextUtils.isEmpty(cardBean.getSelectedName())) {
                        FastLogUtils.e(TAG, "key word is empty.");
                        return;
                    }
                    if (listener == null){
                        return;
                    }
                    // The query text is set before reporting so that the BI event carries the
                    // chosen word.
                    listener.setQueryText(cardBean.getSelectedName());
                    reportSearchBI(true);
                    listener.search(cardBean.getSelectedName(), 0, true, true);
                } else {
                    FastLogUtils.d(TAG, "");
                }
            } else {
                CardBean bean = theCard.getBean();
                if (!(bean instanceof HistorySearchCardBean)) {
                    return;
                }
                HistorySearchCardBean cardBean = (HistorySearchCardBean) bean;
                if (TextUtils.isEmpty(cardBean.getSelectedKeyword())) {
                    FastLogUtils.e(TAG, "key word is empty.");
                    return;
                }
                if (listener == null){
                    return;
                }
                // Mirrors the hot-word branch but reports type 2 and searches with the history
                // keyword.
                listener.setQueryText(cardBean.getSelectedKeyword());
                reportSearchBI(false);
                listener.search(cardBean.getSelectedKeyword(), 0, true, true);
            }
            return;
        }
        super.onClick(position, theCard);
    }

    @Override
    public void onColumnSelected(int position) {
        super.onColumnSelected(position);
        // Title and uri are taken from the protocol request only while tableName is still empty,
        // so later selections reuse the values found the first time.
        if (StringCheckUtils.isEmpty(tableName)
                && getProtocol() != null) {
            AppListFragmentRequest request = getProtocol().getRequest();
            if (request instanceof HotWordFragmentProtocol.Request) {
                HotWordFragmentProtocol.Request requestWrapper =
                        (HotWordFragmentProtocol.Request) request;
                tableName = requestWrapper.getTitle();
                uri = requestWrapper.getUri();
            }

        }
        SearchUiUtils.logEvent(uri, tableName, serviceType);

    }

    @Override
    protected SimpleDetailRequest createRequest(String uri,int order) {
        SimpleDetailRequest mRequest = SimpleDetailRequest.obtain(uri, serviceType,order);
        mRequest.setCacheID(mRequest.getCacheID());
        mRequest.setBlockIfProtocolNotAgreed(false);
        // Trial mode sends run mode 3; any other mode sends 2.
        mRequest.setRunMode(RunModeManager.getInstance().isTrialMode(getContext())
                ? 3 : 2);
        return mRequest;
    }

    @Override
    public void onColumnUnselected() {
        super.onColumnUnselected();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FastLogUtils.d(TAG, "onCreate------->");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout config is recomputed first so that the adapter refresh that follows draws
        // cards with the new configuration.
        NodeConfig.getInstance().reLayout();
        notifyCardListChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onLoadingRetry() {
        if (listView != null) {
            listView.beginLoading();
        }
        // Resetting to the first page makes the retry reload the list from the start instead of
        // from the page that failed.
        page = 1;
        excute();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // State 1 is RecyclerView's dragging state: starting to drag the main list closes the soft
        // keyboard, and other scrolling views are ignored.
        if (1 == newState
                && recyclerView.getId() == R.id.applistview) {
            DisplayUtil.hideSoftInput(recyclerView.getContext(), recyclerView);
        }
    }

    @Override
    public void onPrepareRequestParams(TaskFragment taskFragment, List<BaseRequestBean> requestBeans) {
        if (!needRequestHotWord) {
            // No request beans are added; the data is marked ready so the page does not wait on a
            // fetch.
            setDataReady(true);
        } else {
            super.onPrepareRequestParams(taskFragment, requestBeans);
        }
    }

    /**
     * getTabCount
     *
     * @return count
     */
    public int getTabCount() {
        return getTabItemListSize();
    }

    /**
     * for notifying card changed
     */
    public void notifyCardListChanged() {
        if (cardListAdapter != null) {
            // The IllegalStateException that RecyclerView raises when notified during layout or
            // scroll is logged and dropped, and the old content stays on screen.
            try {
                cardListAdapter.notifyDataSetChanged();
            } catch (IllegalStateException e) {
                FastLogUtils.e(TAG, "ignore");
            }

        }
    }

    /**
     * Leaves cached responses in place; clearCache removes the one stored under uri.
     */
    @Override
    protected void onRemoveDataCache() {
        // do nothing
    }

    @Override
    protected List<CardTabInfo> transTabInfo(List<StartupResponse.TabInfo> tabInfoList, String cacheKey) {
        // Fewer than two tabs means no tab bar, so an empty list is returned, and the same happens
        // at the end if fewer than two tabs pass the checks. Example: three tabs with one missing
        // its name yield two entries, which are kept; two tabs with one invalid yield one entry,
        // and the result becomes empty.
        if (ListUtils.isEmpty(tabInfoList) || tabInfoList.size() <= 1) {
            return new ArrayList<>();
        } else {
            List<CardTabInfo> result = new ArrayList<>();
            for (int i = 0; i < tabInfoList.size(); i++) {
                StartupResponse.TabInfo tabInfo = tabInfoList.get(i);
                if (tabInfo != null && !TextUtils.isEmpty(tabInfo.getTabId_())
                        && !TextUtils.isEmpty(tabInfo.getTabName_())) {
                    CardTabInfo cardTabInfo = new CardTabInfo();
                    // Title holds the page URI (this fragment's own uri for the first tab, the tab
                    // id otherwise) and icon URL holds the tab name; SearchTabListPagerAdapter
                    // reads these back as the request's uri and title.
                    cardTabInfo.setTitle(i == 0 ? uri : tabInfo.getTabId_());
                    // Position is the tab id's hash plus the index, so the same id at two indexes
                    // gives two values; int overflow simply wraps.
                    cardTabInfo.setPosition(tabInfo.getTabId_().hashCode() + i);
                    cardTabInfo.setCount(tabInfo.getMarginTop_());
                    cardTabInfo.setIconUrl(tabInfo.getTabName_());
                    cardTabInfo.setExtra(tabInfo.getCurrentTag_());
                    cardTabInfo.setLink(tabInfo.getStatKey_());
                    cardTabInfo.setOffset(tabInfo.getStyle_());
                    cardTabInfo.setTag(cacheKey);
                    cardTabInfo.setPageType(pageLevel);
                    result.add(cardTabInfo);
                } else {
                    String reason = tabInfo == null ? "null" : (TextUtils.isEmpty(tabInfo.getTabId_()) ? "tabId is empty" : "tabName is empty.");
                    AppLogger.warnLog(TAG, "tabInfo = " + reason);
                }
            }
            if (result.size() <= 1) {
                return new ArrayList<>();
            } else {
                return result;
            }
        }
    }

    public void clearCache() {
        // Drops the cached response stored under this fragment's current uri.
        TabDataCache.removeResponse(uri);
    }
}
