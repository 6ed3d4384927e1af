/*
 * Shows one paged card list with an optional spinner title bar above it and no sub-tabs, so the
 * tab, home and multi-tab hooks inherited from AppListFragment are empty or return false, null or
 * zero. For a first-page response, onInitData and initLayoutBySuccRes call createTitleInfo, which
 * builds a spinner title only when the response carries a spinner. refreshTitle then refreshes the
 * current title in place or rebuilds it through createTitleLayout. Spinner choices arrive in
 * onSpinnerChanged, and createRequest writes the right-hand choice into later requests. When the
 * parent fragment is an ISelectTabListener, the list gets neighbour-tab info and swipe switching
 * is forwarded to that parent.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.store.bean.detail.DetailRequest;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.TabCardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.fragment.listener.ISelectTabListener;
import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.IViewPager2UserInput;
import com.huawei.appgallery.foundation.ui.framework.fragment.widget.SwitchTabListView;
import com.huawei.appgallery.foundation.ui.framework.titleframe.TitleRegister;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerInfo;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerItem;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.TitleInfo;
import com.huawei.appgallery.foundation.ui.framework.titleframe.title.AbsTitle;
import com.huawei.appgallery.foundation.ui.framework.widget.PullUpListView;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.support.widget.title.spinner.bean.SpinnerTitleBean;
import com.huawei.fastapp.CardTabInfo;
import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.AppLogger;

import java.util.List;
import java.util.Map;

/**
 * 内部有标题栏的简单列表Fragment
 *
 */
public class SimpleListFragment extends AppListFragment<AppListFragmentProtocol> {

    private static final String TAG = "SimpleListFragment";

    /**
     * Bundle key under which hasSpinner is saved in onSaveInstanceState and read back in onCreate.
     */
    private static final String HAS_SPINNER = "has_spinner_key";

    /**
     * Right-hand spinner choice set by onSpinnerChanged; it stays null until the first change, and
     * only a valid item is sent with requests.
     */
    private SpinnerItem sortSpinnerItem;
    /**
     * Set by createTitleInfo when a spinner title was built, and kept across recreation. While it
     * is true, refreshTitle keeps the title area visible even if the new title info is null.
     */
    private boolean hasSpinner = false;

    /**
     * Returns the JSON form of the chosen sort spinner. It returns null when nothing is chosen,
     * the item is invalid, or serialization throws IllegalAccessException, which is only logged.
     */
    private String getSortSpinnerInfo() {
        if (sortSpinnerItem != null && sortSpinnerItem.isValid()) {
            try {
                return sortSpinnerItem.toJson();
            } catch (IllegalAccessException e) {
                AppLogger.warnLog(TAG, "getSpinnerInfo error.");
            }
        }
        return null;
    }

    /**
     * Walks up the parent chain, starting with the given fragment, to the first one that
     * implements IViewPager2UserInput and hands it to the list view. It stops with no effect when
     * the chain reaches a null parent.
     */
    private void initListViewViewPager2UserInput(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if (fragment instanceof IViewPager2UserInput) {
            // The cast requires the list view inflated from the layout to be a SwitchTabListView.
            if (listView != null) {
                ((SwitchTabListView) listView).setViewPager2UserInput((IViewPager2UserInput) fragment);
            }
        } else {
            initListViewViewPager2UserInput(fragment.getParentFragment());
        }
    }

    /**
     * Tells the list whether this page is the first or last tab and gives it the names of the
     * neighbouring tabs. This is skipped when the parent is not an ISelectTabListener, but the
     * view-pager input lookup still runs.
     */
    private void setListViewTabInfo() {
        Fragment parent = getParentFragment();
        if (parent instanceof ISelectTabListener) {
            ISelectTabListener tabHolder = (ISelectTabListener) parent;
            boolean isFirst = tabHolder.onFirstTab();
            boolean isLast = tabHolder.onLastTab();
            String nextTabName = tabHolder.onNextTabName();
            String preTabName = tabHolder.onPreviousTabName();
            if (listView != null) {
                ((SwitchTabListView) listView).setTabInfo(isFirst, isLast, preTabName, nextTabName);
            }
        }
        initListViewViewPager2UserInput(getParentFragment());
    }

    /**
     * Left empty, so onInitData adds no default page data before building the provider.
     */
    @Override
    protected void addDefaultPageData(RequestBean bean, BaseDetailResponse response) {
    }

    /**
     * Adds the serialized sort spinner choice to each request the parent builds. A null or empty
     * string leaves sortSpinner_ as the parent set it.
     */
    @Override
    protected DetailRequest createRequest(String uri, String cardid, int pageNum) {
        DetailRequest request = super.createRequest(uri, cardid, pageNum);
        String spinnerStr = getSortSpinnerInfo();
        if (!TextUtils.isEmpty(spinnerStr)) {
            request.sortSpinner_ = spinnerStr;
        }
        return request;
    }

    /**
     * Returns a title only when the response has a sort spinner or a plain spinner. It forces the
     * title type so the parent can build a SpinnerTitleBean, then fills both sides. With no
     * spinner, or a null parent result, it returns null and leaves needShowTitle and hasSpinner
     * unchanged. Both flags are cleared when the bean is of another type.
     */
    @Override
    protected TitleInfo createTitleInfo(BaseDetailResponse response) {
        SpinnerInfo sortSpinnerInfo = response.getSortSpinnerInfo_();
        SpinnerInfo spinnerInfo = response.getSpinnerInfo_();
        if (sortSpinnerInfo != null || spinnerInfo != null) {
            // 不支持标题Bean自动赋值，手动创建。
            response.setTitleType_("only_spinner_title");
            TitleInfo mtitle = super.createTitleInfo(response);
            if (mtitle != null) {
                if (mtitle.getTitleBean() instanceof SpinnerTitleBean) {
                    SpinnerTitleBean titleBean = (SpinnerTitleBean) mtitle.getTitleBean();
                    // The sort spinner goes on the right and the other spinner on the left,
                    // matching the map keys read in onSpinnerChanged.
                    titleBean.setSpinnerInfoR(sortSpinnerInfo);
                    titleBean.setSpinnerInfoL(spinnerInfo);
                    needShowTitle = true;
                    hasSpinner = true;
                    return mtitle;
                }
                needShowTitle = false;
                hasSpinner = false;
            }
        }
        return null;
    }

    /**
     * Builds a title from newTitleInfo and swaps it in only when it is valid. The new title runs
     * onCreate before the old one is removed and destroyed. On failure the area is hidden, but
     * currTitle and titleInfo keep their old values.
     */
    @Override
    protected void createTitleLayout(TitleInfo newTitleInfo) {
        if (titleLayout == null) {
            return;
        }
        AbsTitle newTitle = TitleRegister.getTitle(getActivity(), newTitleInfo);
        if (newTitle != null) {
            newTitle.setTitleDataChangedListener(this);
            if (newTitle.isValid()) {
                newTitle.onCreate();

                if (currTitle != null && currTitle.isValid()) {
                    titleLayout.removeView(currTitle.getTitleView());
                    currTitle.onDestory();
                }
                titleInfo = newTitleInfo;
                currTitle = newTitle;
                // Also clears any view other than the current title, so the layout ends up holding
                // only the new title.
                titleLayout.removeAllViews();
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                titleLayout.addView(currTitle.getTitleView(), layoutParam);
                setViewVisibility(titleLayout, View.VISIBLE);
                currTitle.relayout();
                return;
            }
        }
        setViewVisibility(titleLayout, View.GONE); // 未创建成功采用默认空白
    }

    @Override
    protected View getExpandLayout() {
        return null;
    }

    /**
     * Chooses the tab-aware layout under the same condition that makes setListViewTabInfo pass tab
     * info to the list.
     */
    @Override
    protected int getLayoutId() {
        int layoutId;
        if (getParentFragment() instanceof ISelectTabListener) {
            layoutId = R.layout.hiappbase_simple_tab_list_fragment;
        } else {
            layoutId = R.layout.hiappbase_simple_list_fragment;
        }
        return layoutId;
    }

    @Override
    protected List<CardTabInfo> getTabItemList(BaseDetailResponse response) {
        return null;
    }

    @Override
    protected int getTabItemListSize() {
        return 0;
    }

    /**
     * Does nothing when the list already cannot scroll up. The log line prints only when debug
     * logging is on.
     */
    @Override
    protected void goBackToTop() {
        if (isOnTop()) {
            if (RecordLogger.isDebugEnabled()) {
                AppLogger.infoLog(TAG, "onColumnReselected: is already OnTop and return ");
            }
            return;
        }
        scrollListToTop();
    }

    /**
     * Hides both the list and the empty view; setDataLayoutVisiable later shows exactly one of
     * them.
     */
    @Override
    protected void initAllDataViews() {
        setViewVisibility(listView, View.GONE);
        setViewVisibility(noDataView, View.GONE);
    }

    @Override
    protected void initFragmentView(ViewGroup container, LayoutInflater inflater) {
        // 容器
        initTitleLayout(); // 标题栏
        initNoDataView(container); // 无数据
        initLoadingContainer(container); // Loading
        // Runs last: it builds the list view from rootView and then applies tab info and the
        // search-bar listener to it.
        initListDataLayout(); // 数据
    }

    @Override
    protected void initLayoutBySuccRes(BaseDetailResponse response) {
        // Only the first page rebuilds the title; later pages of the same list keep it.
        if (response != null && isFirstPage(response.getPageNum())) {
            TitleInfo myTitleInfo = createTitleInfo(response);
            refreshTitle(myTitleInfo);
        }
    }

    @Override
    protected void initListDataLayout() {
        initListView(rootView);
        setListViewTabInfo();
        setFragmentSearchBarAnimationListener();
    }

    @Override
    protected void initPageData(BaseDetailResponse response) {
        // Stores title info for the first page only; the view is built later by initTitleLayout or
        // refreshTitle.
        if (response != null && isFirstPage(response.getPageNum())) {
            initTitleInfoFromRes(response);
        }
    }

    @Override
    protected void initSubTabData(BaseDetailResponse<?> response) {
    }

    @Override
    protected void initTitleInfo() {
    }

    @Override
    protected void initTitleInfoFromRes(BaseDetailResponse response) {
        // May set titleInfo to null when the response has no spinner.
        titleInfo = createTitleInfo(response);
    }

    /**
     * If a valid title object already exists, such as one made by restoreDataFromProvider, its
     * view is added again instead of being rebuilt. Otherwise refreshTitle builds one from the
     * stored titleInfo.
     */
    @Override
    protected void initTitleLayout() {
        titleLayout = (LinearLayout) rootView.findViewById(R.id.hiappbase_title_layout_id);
        if (titleLayout != null) {
            if (currTitle == null || !currTitle.isValid()) {
                refreshTitle(titleInfo);
            } else {
                currTitle.onCreate();
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                titleLayout.addView(currTitle.getTitleView(), layoutParam);
                currTitle.relayout();
            }
        }
    }

    @Override
    public boolean isChildOnTop() {
        return isOnTop();
    }

    @Override
    protected boolean isHomeTabPage() {
        return false;
    }

    @Override
    protected boolean isMultiTabPage() {
        return false;
    }

    /**
     * True when the list cannot scroll further up (direction -1). It is false while no list view
     * exists.
     */
    @Override
    public boolean isOnTop() {
        if (listView != null) {
            return !ViewCompat.canScrollVertically(listView, -1);
        }
        return false;
    }

    @Override
    protected boolean isSecondaryMultiPage() {
        return false;
    }

    @Override
    protected boolean isSimpleDataPage() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Reloads neighbour-tab info on each selection, because first/last status and tab names are
     * read from the parent at that moment.
     */
    @Override
    public void onColumnSelected(int position) {
        super.onColumnSelected(position);
        setListViewTabInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // hasSpinner is restored before the parent's onCreate, read through a SafeBundle wrapper
        // over the saved bundle.
        if (savedInstanceState != null) {
            com.huawei.secure.android.common.intent.SafeBundle safe2 =
                    new com.huawei.secure.android.common.intent.SafeBundle(savedInstanceState);
            hasSpinner = safe2.getBoolean(HAS_SPINNER);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Without data, it shows loading and, if the last server request failed, retries through
     * onLoadingMore. With data but no lines and no more pages, it shows the empty view and turns
     * off the footer. In either data case it records the load time.
     */
    @Override
    protected void onCreateViewInit() {
        if (!isDataReady()) {
            showLoading(inflater);
            if (isServerRequestFailed) {
                onLoadingMore();
            }
        } else {
            if (provider.calculateLine() == 0 && !provider.isHasMore()) {
                setViewVisibility(noDataView, View.VISIBLE);
                if (listView != null) {
                    ((PullUpListView) listView).setNeedFootView(false);
                }
            }
            lastLoadTime = System.currentTimeMillis();
        }
    }

    /**
     * Copies the name and return tab from the response, plus the statistics key when it is
     * non-empty. It then shows the list, then sets up page data and title info, and only then
     * builds the provider.
     */
    @Override
    protected void onInitData(BaseDetailRequest request, DetailResponse<?> response) {
        titleName = response.getName_();
        returnTabId = response.getReturnTabId_();
        if (!TextUtils.isEmpty(response.getStatKey_())) {
            analyticId = response.getStatKey_();
        }
        setDataLayoutVisiable(true);
        addDefaultPageData(request, response);
        initPageData(response);
        initDataProvider(request, response);
    }

    @Override
    protected void onRefreshTabPage() {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written through a SafeBundle over outState, under the same key onCreate reads.
        com.huawei.secure.android.common.intent.SafeBundle safe2 = new com.huawei.secure.android.common.intent.SafeBundle(outState);
        safe2.putBoolean(HAS_SPINNER, hasSpinner);
    }

    @Override
    protected void onSelectedMultiTabPage(int position) {
    }

    @Override
    public void onSpinnerChanged(Map<String, SpinnerItem> spinnerItemMap) {
        // A null map is logged and ignored. A missing key sets the matching item to null, which
        // clears that choice.
        if (spinnerItemMap == null) {
            AppLogger.traceLog(TAG, "onSpinnerChanged error: spinnerItemMap is null or empty");
            return;
        }
        spinnerItem = spinnerItemMap.get("key_left_spinner");
        // Only the right spinner feeds getSortSpinnerInfo. The left one goes to the inherited
        // spinnerItem.
        sortSpinnerItem = spinnerItemMap.get("key_right_spinner");
        notifyDataChanged();
    }

    /**
     * Besides the parent's handling, asks the tab holder to select the next tab and scrolls this
     * list back to its first item. onSwitchPrevious does not scroll.
     */
    @Override
    public void onSwitchNext() {
        super.onSwitchNext();
        Fragment parent = getParentFragment();
        if (parent instanceof ISelectTabListener) {
            ((ISelectTabListener) parent).onSelectNextTab();
            if (listView != null) {
                listView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onSwitchPrevious() {
        super.onSwitchPrevious();
        Fragment parent = getParentFragment();
        if (parent instanceof ISelectTabListener) {
            ((ISelectTabListener) parent).onSelectPreviousTab();
        }
    }

    /**
     * Shows the title area when there is title info or a spinner was built before; otherwise it
     * hides the area and stops. With a current title, titleInfo is replaced, even by null, and a
     * same-type title is refreshed in place. Example: hasSpinner true and newTitleInfo null keeps
     * the area visible and calls createTitleLayout with null.
     */
    @Override
    protected void refreshTitle(TitleInfo newTitleInfo) {
        if (titleLayout == null) {
            return;
        }
        if (newTitleInfo != null || hasSpinner) {
            setViewVisibility(titleLayout, View.VISIBLE);
        } else {
            setViewVisibility(titleLayout, View.GONE);
            return;
        }
        // 标题样式不变更只刷新，样式变更整体刷新
        if (currTitle != null) {
            titleInfo = newTitleInfo;
            if (newTitleInfo != null && newTitleInfo.getTitleType().equals(currTitle.getTitleType())) {
                currTitle.refresh(newTitleInfo.getTitleBean());
                return;
            }
        }
        createTitleLayout(newTitleInfo);
    }

    @Override
    protected void resetAllViews() {
        setViewVisibility(listView, View.GONE);
        setViewVisibility(noDataView, View.GONE);
        // Also removes the cached server result stored under cacheId.
        ServerTask.removeCache(cacheId);
    }

    /**
     * Recovers cacheId and the title from the request and response a TabCardDataProvider kept from
     * the first page. The title object is only created here, not attached; initTitleLayout adds
     * its view later when currTitle is valid.
     */
    @Override
    protected void restoreDataFromProvider() {
        if (provider instanceof TabCardDataProvider) {
            RequestBean request = ((TabCardDataProvider) provider).getRequest();
            if (request != null) {
                cacheId = request.getCacheID();
            }

            BaseDetailResponse response = ((TabCardDataProvider) provider)
                    .getResponse();
            if (response != null) {
                titleInfo = createTitleInfo(response);
                if (null == currTitle && titleInfo != null && needShowTitle) {
                    currTitle = TitleRegister.getTitle(getActivity(), titleInfo);
                    if (currTitle != null) {
                        currTitle.setTitleDataChangedListener(this);
                    }
                }
            }
        }
    }

    @Override
    protected void setDataLayoutVisiable(boolean visiable) {
        // Exactly one of the list and the empty view ends up visible.
        setViewVisibility(listView, visiable ? View.VISIBLE : View.GONE);
        setViewVisibility(noDataView, visiable ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setTabItemList(List<CardTabInfo> list) {
    }

    /**
     * Rebuilds the provider's data from the response, and a refresh that loads page one scrolls
     * the list to the top. For first-page requests the provider also keeps the uri, request and
     * response, which restoreDataFromProvider reads back.
     */
    @Override
    protected void updateProvider(BaseDetailRequest request, DetailResponse response,
            boolean isRefreshLayout) {
        setDataLayoutVisiable(true);
        onBeforeCreateProvider(request);
        provider.setPageUri(uri);
        dataProviderCreator.createProvider(provider, request, response, true);

        if (isRefreshLayout && nextPageNum == 1) {
            listView.scrollToTop();
        }
        if (provider instanceof TabCardDataProvider
                && request.getReqPageNum_() == 1) {
            TabCardDataProvider tabCardDataProvider = (TabCardDataProvider) provider;
            tabCardDataProvider.setPageUri(uri);
            tabCardDataProvider.setResponse(response);
            tabCardDataProvider.setRequest(request);
        }
    }
}
