/*
 * Provides a base fragment that shows server-supplied cards either as one pull-up list or as
 * sub-tabs over a pager of child list fragments, together with a title bar, a filter header,
 * loading and no-data views, pull-down refresh of single cards, sub-tab red dots and a search bar
 * that collapses into an icon. onAttach calls initData to copy the protocol request into fields.
 * onCreateView then builds the title, the list or tabbed layout and the adapter. Responses feed
 * initPageData and initLayoutBySuccRes, and filter or spinner changes reload through
 * notifyDataChanged. Selection and resume/pause callbacks time stays for analytics. State is
 * shared through the CardCache, TabDataCache and PreferenceStore singletons, and onDestroyView
 * drops every view reference.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.agreement.data.api.IAgreementData;
import com.huawei.appgallery.agreement.data.api.bean.SignType;
import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.channelmanager.api.IChannel;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.foundation.store.bean.refresh.RefreshLayoutInfo;
import com.huawei.appgallery.foundation.store.bean.refresh.TabSwipeDownRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.adapter.TabListPagerAdapter;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.constant.TabStyle;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.DataProviderCreator;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.QuickCardListAdapter;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.TabCardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.BaseListFragmentProtocol;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.BaseListFragmentRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.observer.IDataChangedObserver;
import com.huawei.appgallery.foundation.ui.framework.cardframe.widget.AgHwSubTabWidget;
import com.huawei.appgallery.foundation.ui.framework.cardframe.widget.FilterDataLayout;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.lifecycle.IFragmentVisible;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.CardListAdapter;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean.ILazyLoadedPage;
import com.huawei.appgallery.foundation.ui.framework.fragment.DefaultLoadingController;
import com.huawei.appgallery.foundation.ui.framework.fragment.cardclick.CardClickFactory;
import com.huawei.appgallery.foundation.ui.framework.listener.INestedScrollListener;
import com.huawei.appgallery.foundation.ui.framework.listener.ISearchBarAnimationListener;
import com.huawei.appgallery.foundation.ui.framework.listener.ISearchBarAnimationObserver;
import com.huawei.appgallery.foundation.ui.framework.listener.LoadingControler;
import com.huawei.appgallery.foundation.ui.framework.listener.OnColumnChangeListener;
import com.huawei.appgallery.foundation.ui.framework.listener.ScrollOnTop;
import com.huawei.appgallery.foundation.ui.framework.titleframe.TitleRegister;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.BaseTitleBean;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerInfo;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerItem;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.TitleInfo;
import com.huawei.appgallery.foundation.ui.framework.titleframe.title.AbsTitle;
import com.huawei.appgallery.foundation.ui.framework.uikit.TabRegistry;
import com.huawei.appgallery.foundation.ui.framework.widget.NodataWarnLayout;
import com.huawei.appgallery.foundation.ui.framework.widget.PullUpListView;
import com.huawei.appgallery.foundation.ui.framework.widget.recyclerview.BaseRecyclerView;
import com.huawei.appgallery.foundation.ui.framework.widget.tab.IRedDotHelper;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appgallery.taskfragment.api.TaskFragment;
import com.huawei.appmarket.framework.titleframe.title.DefaultTitle;
import com.huawei.appmarket.framework.widget.ExpandScrollLayout;
import com.huawei.appmarket.framework.widget.SimpleExpandScrollLayout;
import com.huawei.appmarket.framework.widget.uxwidget.hwdotspageindicator.DotsPageIndicator;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.service.infoflow.view.widget.PullDownListView;
import com.huawei.fastapp.FilterListener;
import com.huawei.fastapp.DataFilterSetter;
import com.huawei.fastapp.StringCheckUtils;
import com.huawei.fastapp.FilterAware;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.NetworkStateUtil;
import com.huawei.fastapp.StyleChangeListener;
import com.huawei.fastapp.ToastUtils;

import com.huawei.fastapp.PreferenceStore;
import com.huawei.fastapp.GameCenterManager;
import com.huawei.fastapp.CardTabInfo;
import com.huawei.fastapp.ToolbarListener;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.TabDataCache;
import com.huawei.fastapp.DisplayUtil;
import com.huawei.fastapp.ActivityStateUtils;
import com.huawei.fastapp.CardCache;
import com.huawei.fastapp.AppIdFilter;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;
import com.huawei.uikit.hwviewpager.widget.HwFragmentStatePagerAdapter;
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself as the listener for list loading, scrolling, title actions,
 * filters, lazy page visibility and search-bar animation. Hooks such as onLoadingMore,
 * onLoadingRetry, getLoadingControl, registerReceiver and the click callbacks do nothing here, so
 * subclasses must override them to load data, show a loading view or react to clicks.
 */
public class BaseListFragment<T extends BaseListFragmentProtocol> extends TaskFragment<T> implements PullUpListView.OnLoadingListener,
          IDataChangedObserver, CardEventListener, BaseRecyclerView.OnRecyclerScrollListener, OnColumnChangeListener, ScrollOnTop,
          ToolbarListener, FilterListener, ILazyLoadedPage, INestedScrollListener, ISearchBarAnimationListener, ISearchBarAnimationObserver,
          IFragmentVisible {
    public static final int DEFAULT_STYLE = -1;
    public static final String EMBEDDED_FRAGMENT_TAG = "embedded_fragment_tag";
    /**
     * initBackground leaves the window background alone only when style equals this value. Every
     * other style paints the sub-background colour.
     */
    public static final int IMMER_STYLE = 1;
    public static final int NORMAL_STYLE = 0;
    /**
     * Title type that makes isBigTitleStyle return true. That turns on the collapsing search bar
     * and puts the sub-tabs inside the title bar instead of the expand layout.
     */
    protected static final String SEARCHBOX_BELOW = "searchboxbelow";
    /**
     * The animators and the animation debounce in onSearchBarAnimation use the same 300 ms figure
     * as literals.
     */
    protected static final int SEARCH_ANIMATION_DURATION = 300;
    /**
     * Bundle key holding the title of the selected sub-tab. onSaveInstanceState writes it and
     * onCreateView reads it back into mDefaultTabId before the tabs are built.
     */
    private static final String SUBTAB_SELECTED_TABID = "subTabSelectedTabId";
    private static final String TAG = "BaseListFragment";
    protected String analyticId;
    /**
     * Start time of the current stay. onColumnUnselected and onPause subtract it from now to form
     * the value sent under analyticId.
     */
    protected long analyticToken;
    /**
     * Set in initData when the request asks for a refresh but carries no tab info. transTabInfo
     * clears it whenever it actually builds a tab list of two or more entries.
     */
    private boolean bgLongStayRefresh;
    protected String cacheId;
    /**
     * Assigned only when the hosting activity implements ICacheProvider, so it stays null for
     * other hosts.
     */
    protected ICacheProvider cacheProvider;
    protected CardListAdapter cardListAdapter;
    protected String categoryName;
    protected String css;
    protected String cssSelector;
    protected AbsTitle currTitle;
    protected BaseDetailResponse.DataFilterSwitch dataFilterSwitch;
    protected DataProviderCreator dataProviderCreator;
    protected int eventKey;
    protected String eventValue;
    protected FilterDataLayout expandLayout;
    protected ExpandScrollLayout expandScrollLayout;
    protected int fragmentId;
    protected StyleChangeListener immerseListener;
    protected LayoutInflater inflater;
    protected boolean isOnResumed;
    /**
     * Copied from the request. When true, transTabInfo marks the current tab (or the first one) as
     * selected.
     */
    private boolean isRefresh;
    protected FrameLayout listDataLayout;
    protected TabListPagerAdapter listPageAdapter;
    protected FrameLayout listPageLayout;
    protected PullUpListView listView;
    protected FrameLayout loadingContainer;
    protected LoadingControler loadingCtl;
    protected int marginTop;
    /**
     * Layout ids of the visible cards that allow swipe-down refresh, collected by refreshUi.
     * setNeedScroll later flags each id as visible and hidden in CardCache. The list is cleared
     * and reused on every refresh.
     */
    private List<String> needScrollIds;
    protected NodataWarnLayout noDataView;
    /**
     * Tab id preferred by reportRefresh. When it is empty, uri is reported instead.
     */
    private String origTabId;
    protected BaseListFragmentProtocol protocol;
    protected CardDataProvider provider;
    protected String returnTabId;
    protected ViewGroup rootView;
    protected HwSubTabWidget scrollableTab;
    protected View searchBar;
    protected WeakReference<ISearchBarAnimationListener> searchBarAnimationListener;
    protected LinearLayout searchIconContainer;
    protected String searchRecommendUri;
    protected String searchSchema;
    protected BaseDetailResponse.ShareInfo shareInfo;
    protected SpinnerInfo spinnerInfo;
    protected SpinnerItem spinnerItem;
    protected String statKey;
    /**
     * Timestamp taken when the page becomes resumed and selected. getAnalyticInfo reports now
     * minus this value, and onReportPauseAnalytic sends nothing while it is still 0.
     */
    protected long stayTime;
    protected int style;
    /**
     * A value of 1 turns on pull-down refresh. It applies only to a PullUpListView that is not a
     * PullDownListView, as setPullDownRefresh checks.
     */
    protected int swipeDownRefresh;
    protected String tableName;
    protected int titleIconType;
    protected TitleInfo titleInfo;
    protected LinearLayout titleLayout;
    protected String titleName;
    protected String titleType;
    protected String traceId;
    protected String uri;
    protected HwViewPager viewPager;
    /**
     * Tab to open first. getDefaultItemIndex matches it against a tab title, a page-id prefix or
     * isBusinessDefaultTab. When it is empty, the tab whose extra is "1" wins. setDefaultTabId
     * sets it only for the moment it needs it and then empties it again.
     */
    private String mDefaultTabId = "";
    protected boolean isNeedFootView = true;
    protected boolean showDefaultTitle = false;
    protected boolean needShowTitle = false;
    protected boolean hasExpandLayout = false;
    protected String pageLevel = "secondarypage";
    protected boolean supportNetwrokCache = false;
    protected boolean isTabPage = false;
    /**
     * Chooses between the home, secondary list, secondary multi, card multi and third tab modes.
     * The is…Page predicates read it to pick the layout, how tabs are handled and the analytics
     * key.
     */
    private TabStyle tabStyle = TabStyle.HOME_TAB;
    /**
     * Always non-null. setTabItemList clears and refills this same instance rather than
     * reassigning the field. The instance is handed to the title bean in bindingTabItemList and
     * createTitleInfo, and to the pager adapter.
     */
    protected List<CardTabInfo> tabItemList = new ArrayList<>();
    /**
     * Starts true so a page that never gets column callbacks counts as selected. initData
     * overwrites it from the request unless onColumnSelected was the first event recorded.
     */
    protected boolean isSelected = true;
    /**
     * Holds only the first lifecycle or selection event, because setEventOrder ignores calls once
     * the value has left INIT.
     */
    protected EventOrder eventOrder = EventOrder.INIT;
    protected boolean isSupportSubTabEdit = false;
    protected long lastLoadTime = 0;
    /**
     * searchBarHeight and titleHeight stay -1 until the first search-bar animation measures them.
     * searchIconWidth and subTabWidth use 0 as "not measured yet".
     */
    protected int searchBarHeight = -1;
    protected int titleHeight = -1;
    protected int searchIconWidth = 0;
    protected int subTabWidth = 0;
    protected boolean isBigTitleStyle = false;
    protected boolean isNeedSearchBarAnimation = false;
    protected boolean isSearchBarAnimating = false;
    protected boolean isSearchBarShow = true;
    /**
     * Tells refreshListDataLayout whether the tabbed expand layout already exists and can be
     * refreshed in place instead of rebuilt. onDestroyView resets it.
     */
    private boolean isCreatedExpandScrollLayout = false;
    /**
     * Time the last search-bar animation started. Further toggles within 300 ms of it are ignored.
     */
    private Long lastSearchAnimationTime = 0L;
    /**
     * Visibility value pushed in through setVisibility, where 0 is View.VISIBLE. Analytics in
     * onPause and card selection state in onResume and onPause apply only while it is 0.
     */
    private int mListVisibility = 0;
    /**
     * Shared click handler for the sub-tabs built by initScrollableTab. It is linked to the pager
     * listener once initSubTabAndViewPager creates one.
     */
    private SubTabSelected mSubTabSelected = null;
    private SubPagerChange mSubPagerChange = null;
    /**
     * Starts FALSE. onColumnSelected sets it TRUE and onColumnUnselected sets it FALSE, and
     * getFragmentVisibleLiveData exposes it to observers.
     */
    protected MutableLiveData<Boolean> mutableLiveData = new FragmentVisibleLiveData<>(Boolean.FALSE);

    /**
     * Lets the hosting activity keep card data providers keyed by an int. It is picked up in
     * onAttach.
     */
    public interface ICacheProvider {
        CardDataProvider getProvider(int i);

        void setProvider(int i, CardDataProvider cardDataProvider);
    }

    /**
     * Records which of attach, selection or unselection reached the fragment first. initData uses
     * it to decide whether the request may override isSelected.
     */
    private enum EventOrder {
        INIT,
        ONATTACT,
        ONSELECTED,
        UNSELECTED
    }

    /**
     * Handles the response to the TabSwipeDownRequest sent by requestRefresh. It stores the
     * refreshed layouts in CardCache on success, resets card states on any failure, and always
     * ends the pull-down refresh.
     */
    class RefreshStoreCallBack implements IServerCallBack {
        RefreshStoreCallBack() {
        }

        @Override
        public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
        }

        @Override
        public void notifyResult(RequestBean requestBean, ResponseBean responseBean) {
            // Runs before the response is examined, so the cards refreshUi collected are flagged
            // in CardCache even when the request failed.
            BaseListFragment.this.setNeedScroll();
            // A response that is not a DetailResponse, or that carries a nonzero response code, is
            // treated as a failure: the card states in CardCache are reset.
            if (!(responseBean instanceof DetailResponse) || responseBean.getResponseCode() != 0) {
                AppLogger.warnLog(BaseListFragment.TAG, "refresh store response exception");
                CardCache.getInstance().resetCardStates();
            } else if (((DetailResponse) responseBean).getRtnCode_() == 0) {
                List layoutDatas = ((DetailResponse) responseBean).getLayoutData_();
                // A successful but empty response resets the card states and ends the refresh
                // here, because the shared finishRefresh call below would otherwise never be
                // reached.
                if (ListUtils.isEmpty(layoutDatas)) {
                    CardCache.getInstance().resetCardStates();
                    BaseListFragment.this.finishRefresh();
                    return;
                }
                for (int i = 0; i < layoutDatas.size(); i++) {
                    BaseDetailResponse.LayoutData layoutData = (BaseDetailResponse.LayoutData) layoutDatas.get(i);
                    if (layoutData != null) {
                        // Layouts are keyed by their layout id as a string, the same form
                        // refreshUi and requestRefresh use for ids.
                        CardCache.getInstance().putLayout(String.valueOf(layoutData.getLayoutId_()), layoutData);
                    }
                }
            } else {
                CardCache.getInstance().resetCardStates();
            }
            BaseListFragment.this.finishRefresh();
        }
    }

    /**
     * Draws a tab's badge only while its CardTabInfo is enabled, which the judge methods decided.
     * Search-result dots use the stock badge. Major-revision dots need the custom AgSubTabView
     * badge and are only logged when the view is of another type.
     */
    private void addTabRedDot(int i, CardTabInfo cardTabInfo) {
        if (cardTabInfo.isEnabled()) {
            if (isSearchResultRed(cardTabInfo.getRedDot())) {
                this.scrollableTab.getSubTabViewAt(i).getEventBadgeDrawable().setBadgeCount(Integer.MAX_VALUE);
            } else if (isMajorRevisionRedDot(cardTabInfo.getRedDot())) {
                HwSubTabWidget.SubTabView subTabViewAt = this.scrollableTab.getSubTabViewAt(i);
                if (subTabViewAt instanceof AgHwSubTabWidget.AgSubTabView) {
                    ((AgHwSubTabWidget.AgSubTabView) subTabViewAt).getAgEventBadgeDrawable().setBadgeCount(Integer.MAX_VALUE);
                    AppLogger.traceLog(TAG, "show tab red dot, tabId: " + cardTabInfo.getTitle());
                } else {
                    AppLogger.verboseLog(TAG, "subTabView is not AgSubTabView, add red dot fail.");
                }
            }
        }
    }

    /**
     * Gives the title bean the shared tab list so a home-tab title can show the sub-tabs. Other
     * tab styles and a missing title bean are skipped.
     */
    private void bindingTabItemList() {
        if (this.titleInfo != null && this.titleInfo.getTitleBean() != null && isHomeTabPage()) {
            this.titleInfo.getTitleBean().setTabItems(this.tabItemList);
        }
    }

    /**
     * The argument is a View visibility value. Every card bean in every chunk is marked
     * page-selected only when it is 0: onResume passes 0 and marks all beans selected, while
     * onPause passes 4 (INVISIBLE) and clears them.
     */
    private void changeCardBeanSelectedState(int i) {
        List<CardChunk> dataItems = this.provider.getDataItems();
        if (dataItems != null) {
            for (CardChunk cardChunk : dataItems) {
                List<CardBean> list = cardChunk.getDataSource();
                if (list != null) {
                    for (CardBean cardBean : list) {
                        cardBean.setPageSelected(i == 0);
                    }
                }
            }
        }
    }

    /**
     * Wires the filter header above the single list. Nothing is wired unless the scroll layout,
     * the filter layout and listView all exist. Only a SimpleExpandScrollLayout receives the list
     * as its scrolling content.
     */
    private void createListPageExpandLayout(View view) {
        this.expandScrollLayout = (ExpandScrollLayout) view.findViewById(R.id.hiappbase_expand_scrolllayout_id);
        this.expandLayout = (FilterDataLayout) view.findViewById(R.id.hiappbase_expand_layout_id);
        if (!(this.expandScrollLayout == null || this.expandLayout == null || this.listView == null)) {
            this.expandScrollLayout.setHeadView(this.expandLayout);
            this.expandScrollLayout.setOnScrollListener(new ExpandLayoutScroll(this));
            if (this.expandScrollLayout instanceof SimpleExpandScrollLayout) {
                ((SimpleExpandScrollLayout) this.expandScrollLayout).setContentView(this.listView);
            }
            initExpandLayout();
        }
    }

    /**
     * Must call initListView before createListPageExpandLayout, because the expand layout is wired
     * only when listView is already set.
     */
    private FrameLayout createListPageLayout() {
        this.listPageLayout = (FrameLayout) this.inflater.inflate(getListPageLayoutId(), null);
        initListView(this.listPageLayout);
        createListPageExpandLayout(this.listPageLayout);
        return this.listPageLayout;
    }

    /**
     * Builds a key from the tab titles joined with no separator. It returns null for a null list
     * or one with a single tab or none. For example ["a","bc"] gives "abc", the same key as
     * ["ab","c"].
     */
    private String createTabListKey(List<CardTabInfo> list) {
        if (list == null || list.size() <= 1) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (CardTabInfo title : list) {
            stringBuffer.append(title.getTitle());
        }
        return stringBuffer.toString();
    }

    /**
     * Stops the pull-down animation and clears the refreshing flag. It then calls
     * notifyDataChanged on the provider so cards updated in CardCache are redrawn. It does nothing
     * once the view is destroyed.
     */
    private void finishRefresh() {
        if (this.listView == null) {
            return;
        }
        this.listView.finishRefresh();
        this.listView.setmPullRefreshing(false);
        this.provider.notifyDataChanged();
        AppLogger.debugLog(TAG, "finishRefresh");
    }

    /**
     * Builds the stay-time payload for onReportPauseAnalytic. The entries are kept in insertion
     * order, and "time" is the milliseconds since stayTime.
     */
    private LinkedHashMap<String, String> getAnalyticInfo() {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("pagename", this.tableName);
        linkedHashMap.put("pageid", this.uri);
        linkedHashMap.put("third_id", IChannel.getThirdId());
        linkedHashMap.put("service_type", String.valueOf(GameCenterManager.getServiceType2(getActivity())));
        linkedHashMap.put("time", String.valueOf(System.currentTimeMillis() - this.stayTime));
        return linkedHashMap;
    }

    /**
     * Chooses the stay-time event id from pageLevel and tabStyle. A home page that is a secondary
     * tab page gets 360201, a home page that is a third tab page keeps 360301, any other home page
     * gets 360101, and every non-home page keeps 360301.
     */
    private String getAnalyticKey() {
        String analyticKey = "360301";
        if ("homepage".equals(this.pageLevel)) {
            if (isSecondaryTabPage()) {
                analyticKey = "360201";
            } else if (!isThirdTabPage()) {
                analyticKey = "360101";
            }
        }
        return analyticKey;
    }

    /**
     * Under the TRIAL sign type, card clicks go through the delegate made by CardClickFactory.
     * Otherwise the fragment itself handles them.
     */
    private CardEventListener getCardEventListenerDelegate(CardEventListener cardEventListener) {
        return HmfUtils.create("AgreementData", IAgreementData.class).getSignType() == SignType.TRIAL ? CardClickFactory.createDelegate(cardEventListener, getActivity()) : this;
    }

    private AbsTitle getDefaultTitle() {
        BaseTitleBean baseTitleBean = new BaseTitleBean();
        baseTitleBean.setName_(this.titleName);
        return new DefaultTitle(getActivity(), baseTitleBean);
    }

    /**
     * Converts the list's last visible row to a card-chunk index and caps it at the chunk count.
     * For example, a last row of 12 with 2 header rows gives 10, and with only 8 chunks the result
     * is 8.
     */
    private int getLastVisiblePosition() {
        int lastVisiblePositionOnTop = this.listView.getLastVisiblePositionOnTop();
        int headerCount = this.listView.getHeaderCount();
        if (lastVisiblePositionOnTop > 0 && headerCount > 0) {
            lastVisiblePositionOnTop -= headerCount;
        }
        int cardChunkSize = this.provider.getCardChunkSize();
        return cardChunkSize < lastVisiblePositionOnTop ? cardChunkSize : lastVisiblePositionOnTop;
    }

    /**
     * Returns the title of the tab at position, or "" when the list is empty, the position is out
     * of range or the title is empty. refreshSaveInstance stores the result as the tab to restore.
     */
    private String getSelectedTadId(int position) {
        String tabId = "";
        if (!ListUtils.isEmpty(this.tabItemList)) {
            if (position < 0 || position >= this.tabItemList.size()) {
                return tabId;
            }
            String title = this.tabItemList.get(position).getTitle();
            if (!TextUtils.isEmpty(title)) {
                tabId = title;
            }
        }
        return tabId;
    }

    /**
     * Collects the ids of loaded chunks whose swipeDownRefresh is 1, as strings. It returns null
     * when there is no provider or no data, and refreshUi treats that the same as an empty list.
     */
    private List<String> getSupportLayoutId() {
        if (this.provider == null) {
            return null;
        }
        List<CardChunk> dataItems = this.provider.getDataItems();
        if (ListUtils.isEmpty(dataItems)) {
            return null;
        }
        List<String> arrayList = new ArrayList<>();
        for (int i = 0; i < dataItems.size(); i++) {
            CardChunk cardChunk = dataItems.get(i);
            if (cardChunk.swipeDownRefresh == 1) {
                arrayList.add(String.valueOf(cardChunk.id));
            }
        }
        return arrayList;
    }

    /**
     * Shows or hides the filter header according to hasExpandLayout. For a FilterAware layout it
     * prefers the cached filter when the current one has no para_ or the same para_. For example,
     * current para "x" with cached para "x" uses the cached switch, while current "x" with cached
     * "y" keeps the current one.
     */
    private void initExpandLayout() {
        if (this.expandLayout != null) {
            if (!this.hasExpandLayout) {
                setViewVisibility(this.expandLayout, 8);
                return;
            }
            if (this.expandScrollLayout != null) {
                this.expandScrollLayout.setHasExpandLayout(true);
                setViewVisibility(this.expandLayout, 0);
                if (this.expandLayout instanceof DataFilterSetter) {
                    this.expandLayout.setDataFilterListener(this);
                }
                if (this.expandLayout instanceof FilterAware) {
                    if (this.dataFilterSwitch != null && getCacheFilterSwitch() != null) {
                        BaseDetailResponse.DataFilterSwitch cacheFilterSwitch = getCacheFilterSwitch();
                        if (TextUtils.isEmpty(this.dataFilterSwitch.getPara_()) || this.dataFilterSwitch.getPara_().equals(cacheFilterSwitch.getPara_())) {
                            this.dataFilterSwitch = cacheFilterSwitch;
                        }
                    }
                    this.expandLayout.setFilterData(this.dataFilterSwitch);
                }
                return;
            }
            AppLogger.warnLog(TAG, "initExpandLayout, expandScrollLayout = null");
        }
    }

    /**
     * Creates the pager adapter and connects it both ways with the sub-tab strip through
     * SubPagerChange. It then opens the default tab. It needs a pager, a tab strip and more than
     * one tab. It is skipped for list and third-tab pages.
     */
    private void initSubTabAndViewPager() {
        if (this.viewPager != null && this.scrollableTab != null && isMultiTabPage()) {
            AppLogger.traceLog(TAG, "initSubTabAndViewPager: titleName = " + this.titleName + ", tableName = " + this.tableName + ", isSelected = " + this.isSelected);
            this.listPageAdapter = createTabListPagerAdapter();
            this.listPageAdapter.setBaseListFragment(this);
            this.listPageAdapter.setTabPageListener(new ResetPageCache(this));
            this.listPageAdapter.setNeedSearchAnimation(getNeedSearchAnimation(), this);
            this.viewPager.setAdapter(this.listPageAdapter);
            final SubPagerChange subPagerChange = new SubPagerChange(this.scrollableTab, this.listPageAdapter, this.viewPager);
            this.mSubPagerChange = subPagerChange;
            // The tab click handler may already exist from initScrollableTab. It is pointed at the
            // new pager listener so that tapping a tab moves the pager.
            if (this.mSubTabSelected != null) {
                this.mSubTabSelected.setSubPagerChangeRef(subPagerChange);
            }
            this.viewPager.addOnPageChangeListener(new HwViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    subPagerChange.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    subPagerChange.onPageScrollStateChanged(i);
                }

                @Override
                public void onPageSelected(int i) {
                    // Bounds check, because the adapter can report pages while tabItemList has
                    // been cleared by resetAllViews. On a valid page the search fields follow the
                    // tab and both kinds of red dot are cleared.
                    if (!ListUtils.isEmpty(BaseListFragment.this.tabItemList) && i >= 0 && i <= BaseListFragment.this.tabItemList.size() - 1) {
                        CardTabInfo cardTabInfo = BaseListFragment.this.tabItemList.get(i);
                        BaseListFragment.this.refreshCurrTabTitle(i, cardTabInfo);
                        BaseListFragment.this.removeTabRedDotForSearchResult(i, cardTabInfo);
                        BaseListFragment.this.removeTabRedDotForMajorRevision(i, cardTabInfo);
                    }
                    subPagerChange.onPageSelected(i);
                }
            });
            // The search title is refreshed before the pager moves, so the default tab's search
            // schema is in place even when setCurrentItem fires no page-selected event.
            int defaultItemIndex = getDefaultItemIndex(this.tabItemList);
            refreshCurrTabTitle(defaultItemIndex, null);
            this.viewPager.setCurrentItem(defaultItemIndex);
        }
    }

    /**
     * Type 2 marks a dot whose display window is tracked by IRedDotHelper.
     */
    private boolean isMajorRevisionRedDot(StartupResponse.TabInfo.Red red) {
        return red != null && red.getType() == 2;
    }

    /**
     * Type 1 with at least one id marks a dot driven by a list of ids stored in PreferenceStore
     * under "red_dot_ids".
     */
    private boolean isSearchResultRed(StartupResponse.TabInfo.Red red) {
        return red != null && red.getIds() != null && red.getIds().size() > 0 && red.getType() == 1;
    }

    private boolean isSupportSwipeDownRefresh() {
        return this.swipeDownRefresh == 1;
    }

    /**
     * For major-revision dots, enabled follows the IRedDotHelper status for the tab's filter id.
     * If the tab opens as the default and the dot is active, the dot counts as clicked at once: it
     * is reported, disabled and marked checked.
     */
    private void judgeTabRedDotForMajorRevision(CardTabInfo cardTabInfo, boolean isSelected) {
        StartupResponse.TabInfo.Red red = cardTabInfo.getRedDot();
        if (isMajorRevisionRedDot(red)) {
            String filterTabId = TabRegistry.getFilterTabId(cardTabInfo.getTitle());
            boolean queryStatus = InterfaceBusManager.callMethod(IRedDotHelper.class).queryStatus(filterTabId, red.getShowTimeBegin(), red.getShowTimeEnd());
            if (!isSelected || !queryStatus) {
                cardTabInfo.setEnabled(queryStatus);
            } else {
                InterfaceBusManager.callMethod(IRedDotHelper.class).onClick(filterTabId, red.getShowTimeBegin(), red.getShowTimeEnd());
                cardTabInfo.setEnabled(false);
                cardTabInfo.setChecked(true);
            }
        }
    }

    /**
     * Decides whether a search-result dot shows. The default tab never shows one and instead adds
     * its ids to the stored set. Any other tab shows it when hasNewId holds. For example, stored
     * {a} with ids [a, b] shows the dot on a non-default tab. The set is written back in both
     * cases.
     */
    private void judgeTabRedDotForSearchResult(int i, CardTabInfo cardTabInfo) {
        StartupResponse.TabInfo.Red red = cardTabInfo.getRedDot();
        if (isSearchResultRed(red)) {
            Set<String> hashSet = new HashSet<>(PreferenceStore.getInstance().getStringSet("red_dot_ids", new HashSet<>()));
            List<String> ids = red.getIds();
            // the red dot is due when no ids were stored yet or one of the ids has not been seen
            boolean hasNewId = true;
            boolean showRedDot = false;
            if (!hashSet.isEmpty()) {
                hasNewId = false;
                for (String id : ids) {
                    if (!hashSet.contains(id)) {
                        hasNewId = true;
                        break;
                    }
                }
            }
            if (i == getDefaultItemIndex(this.tabItemList)) {
                hashSet.addAll(red.getIds());
            } else {
                showRedDot = hasNewId;
            }
            PreferenceStore.getInstance().putStringSet("red_dot_ids", hashSet);
            cardTabInfo.setEnabled(showRedDot);
        }
    }

    /**
     * Reports the refresh event, then waits 1000 ms on the list's handler before refreshUi decides
     * which cards to request.
     */
    private void pullDonwRefresh() {
        if (this.listView != null) {
            reportRefresh();
            this.listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseListFragment.this.refreshUi();
                }
            }, 1000);
        }
    }

    /**
     * Copies the search schema and recommend uri from the given tab, or from tabItemList at index
     * i when no tab is passed. It then pushes them into the title bean and refreshes the title.
     */
    private void refreshCurrTabTitle(int i, CardTabInfo cardTabInfo) {
        if (cardTabInfo != null) {
            this.searchSchema = cardTabInfo.getPageUrl();
            this.searchRecommendUri = cardTabInfo.getPageTitle();
        } else if (!ListUtils.isEmpty(this.tabItemList) && i >= 0 && i <= this.tabItemList.size() - 1) {
            CardTabInfo cardTabInfo2 = this.tabItemList.get(i);
            if (cardTabInfo2 != null) {
                this.searchSchema = cardTabInfo2.getPageUrl();
                this.searchRecommendUri = cardTabInfo2.getPageTitle();
            }
        }
        if (this.titleInfo != null) {
            if (this.titleInfo.getTitleBean() != null) {
                this.titleInfo.getTitleBean().setSearchRecommendUri(this.searchRecommendUri);
                this.titleInfo.getTitleBean().setSearchSchema(this.searchSchema);
            }
            refreshTitle(this.titleInfo);
        }
    }

    /**
     * On a home tab whose cached filter differs from the current one, the cached filter string is
     * replaced by the current switch and the data is reloaded. In every other case the layout is
     * rebuilt or refreshed in place.
     */
    private void refreshFilterView() {
        BaseDetailResponse.DataFilterSwitch cacheFilterSwitch = isHomeTabPage() ? getCacheFilterSwitch() : null;
        if (cacheFilterSwitch != null && this.dataFilterSwitch != null && !this.dataFilterSwitch.equals(cacheFilterSwitch)) {
            FilterDataLayout.refreshCacheFilterStr(this.dataFilterSwitch);
            notifyDataChanged();
            return;
        }
        refreshListDataLayout();
    }

    /**
     * Rebuilds the data area after a first-page response. Without sub-tabs it reuses or creates
     * the single list page. With sub-tabs it either refreshes the existing pager or creates the
     * tabbed layout. List and third-tab pages keep their layout and only re-register the
     * search-bar listener.
     */
    private void refreshListDataLayout() {
        if (!isSecondaryListPage() && !isThirdTabPage() && this.listDataLayout != null) {
            if (!hasSubTab()) {
                if (this.listPageLayout != null) {
                    initExpandLayout();
                } else {
                    this.listDataLayout.removeAllViews();
                    this.listDataLayout.addView(createListPageLayout());
                }
            } else if (this.isCreatedExpandScrollLayout) {
                initExpandLayout();
                refreshTabList();
            } else {
                this.listDataLayout.removeAllViews();
                this.listDataLayout.addView(createExpandScrollLayout());
            }
        }
        setFragmentSearchBarAnimationListener();
    }

    /**
     * Gives every tab the new filter so each child page requests with it.
     */
    private void refreshTabItemList(BaseDetailResponse.DataFilterSwitch dataFilterSwitch) {
        if (this.tabItemList != null) {
            for (CardTabInfo cardTabInfo : this.tabItemList) {
                if (cardTabInfo != null) {
                    cardTabInfo.setFilterSwitch(dataFilterSwitch);
                }
            }
        }
    }

    /**
     * Gives every tab the chosen spinner item, in the same way as the filter overload.
     */
    private void refreshTabItemList(SpinnerItem spinnerItem) {
        if (this.tabItemList != null) {
            for (CardTabInfo cardTabInfo : this.tabItemList) {
                if (cardTabInfo != null) {
                    cardTabInfo.setSpinnerItem(spinnerItem);
                }
            }
        }
    }

    /**
     * Creates the pager the first time. Once it exists, only the default tab's child page is told
     * to reload from the tab cache.
     */
    private void refreshTabList() {
        if (this.listPageAdapter == null) {
            initSubTabAndViewPager();
        } else {
            onRefreshDefaultTab();
        }
    }

    /**
     * Runs after the pull-down delay. It needs a context, a list, a network connection,
     * refreshable cards and at least one visible chunk, and otherwise ends the refresh at once.
     * Cards whose current CardCache state has no child data are requested from the server. When
     * none are missing, the visible ones are only flagged and the refresh ends.
     */
    private void refreshUi() {
        if (getContext() == null || this.listView == null) {
            AppLogger.warnLog(TAG, "refreshUi, context or listview is null");
            return;
        }
        if (!NetworkStateUtil.isNetworkConnected(getContext())) {
            AppLogger.warnLog(TAG, "refreshUi, no network");
            ToastUtils.makeText(getString(R.string.no_available_network_prompt_toast), 0).show();
            finishRefresh();
            return;
        }
        List<String> supportLayoutId = getSupportLayoutId();
        if (ListUtils.isEmpty(supportLayoutId)) {
            AppLogger.verboseLog(TAG, "refreshUi, no support pulldownrefresh cards");
            finishRefresh();
            return;
        }
        int lastVisiblePosition = getLastVisiblePosition();
        int firstVisiblePosition = this.listView.getFirstVisiblePosition();
        // When the first visible row is past the capped last chunk index, only headers or footers
        // are on screen and there is nothing to refresh.
        if (firstVisiblePosition > lastVisiblePosition) {
            finishRefresh();
            return;
        }
        List<String> arrayList = new ArrayList<>();
        if (ListUtils.isEmpty(this.needScrollIds)) {
            this.needScrollIds = new ArrayList<>();
        } else {
            this.needScrollIds.clear();
        }
        while (firstVisiblePosition <= lastVisiblePosition) {
            if (this.provider.getCardChunk(firstVisiblePosition) != null) {
                String valueOf = String.valueOf(this.provider.getCardChunk(firstVisiblePosition).id);
                if (supportLayoutId.contains(valueOf)) {
                    String state = CardCache.getInstance().getState(valueOf);
                    // The state flag is set before the request is sent so the card knows a refresh
                    // is pending. Every refreshable visible card, fetched or not, is added to
                    // needScrollIds.
                    if (!CardCache.getInstance().containsChild(valueOf, state)) {
                        CardCache.getInstance().setStateFlag(valueOf, true);
                        arrayList.add(valueOf);
                    }
                    this.needScrollIds.add(valueOf);
                }
            }
            firstVisiblePosition++;
        }
        if (!ListUtils.isEmpty(arrayList)) {
            requestRefresh(arrayList);
        } else {
            setNeedScroll();
            finishRefresh();
        }
    }

    /**
     * Clears a major-revision dot when its tab is opened. It reports the click to IRedDotHelper,
     * zeroes the badge and disables the tab so the dot does not come back.
     */
    private void removeTabRedDotForMajorRevision(int i, CardTabInfo cardTabInfo) {
        if (cardTabInfo.isEnabled()) {
            StartupResponse.TabInfo.Red red = cardTabInfo.getRedDot();
            if (red != null && red.getType() == 2) {
                InterfaceBusManager.callMethod(IRedDotHelper.class).onClick(TabRegistry.getFilterTabId(cardTabInfo.getTitle()), red.getShowTimeBegin(), red.getShowTimeEnd());
                HwSubTabWidget.SubTabView subTabViewAt = this.scrollableTab.getSubTabViewAt(i);
                if (subTabViewAt instanceof AgHwSubTabWidget.AgSubTabView) {
                    ((AgHwSubTabWidget.AgSubTabView) subTabViewAt).getAgEventBadgeDrawable().setBadgeCount(0);
                } else {
                    AppLogger.verboseLog(TAG, "subTabView is not AgSubTabView, remove red dot fail.");
                }
                cardTabInfo.setEnabled(false);
            }
        }
    }

    /**
     * Clears a search-result dot when its tab is opened. It adds the dot's ids to the stored seen
     * set, so judgeTabRedDotForSearchResult hides the dot next time unless new ids arrive.
     */
    private void removeTabRedDotForSearchResult(int i, CardTabInfo cardTabInfo) {
        if (cardTabInfo.isEnabled()) {
            StartupResponse.TabInfo.Red red = cardTabInfo.getRedDot();
            if (red != null && red.getIds() != null && red.getIds().size() > 0 && red.getType() == 1) {
                Set<String> hashSet = new HashSet<>(PreferenceStore.getInstance().getStringSet("red_dot_ids", new HashSet<>()));
                hashSet.addAll(red.getIds());
                this.scrollableTab.getSubTabViewAt(i).getEventBadgeDrawable().setBadgeCount(0);
                cardTabInfo.setEnabled(false);
                PreferenceStore.getInstance().putStringSet("red_dot_ids", hashSet);
            }
        }
    }

    /**
     * Sends event 370301 with the tab id (origTabId or, failing that, uri) and the service type.
     */
    private void reportRefresh() {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        String tabId = TextUtils.isEmpty(this.origTabId) ? this.uri : this.origTabId;
        linkedHashMap.put("tabId", tabId);
        linkedHashMap.put("serviceType", String.valueOf(GameCenterManager.getServiceType2(getActivity())));
        HiAnalysisApi.onEvent("370301", linkedHashMap);
    }

    /**
     * Sends one request covering every card to refresh. Each entry carries the layout id, up to 15
     * results and a page number parsed from the card's CardCache state. An entry whose JSON
     * conversion fails is logged and left out, and the rest are still sent.
     */
    private void requestRefresh(List<String> list) {
        if (!ListUtils.isEmpty(list)) {
            JSONArray jSONArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                String layoutId = list.get(i);
                RefreshLayoutInfo refreshLayoutInfo = new RefreshLayoutInfo();
                refreshLayoutInfo.setLayoutId_(Integer.parseInt(layoutId));
                refreshLayoutInfo.setMaxResults_(15);
                refreshLayoutInfo.setReqPageNum_(Integer.parseInt(CardCache.getInstance().getState(layoutId)));
                try {
                    jSONArray.put(new JSONObject(refreshLayoutInfo.toJson()));
                } catch (JSONException e) {
                    AppLogger.errorLog(TAG, "tabswipedown json parse exception", e);
                } catch (IllegalAccessException e) {
                    AppLogger.errorLog(TAG, "tabswipedown json failed", e);
                }
            }
            TabSwipeDownRequest tabSwipeDownRequest = new TabSwipeDownRequest(jSONArray.toString());
            tabSwipeDownRequest.setUri_(this.uri);
            tabSwipeDownRequest.setServiceType_(GameCenterManager.getServiceType2(getActivity()));
            ServerAgent.invokeServer(tabSwipeDownRequest, new RefreshStoreCallBack());
        }
    }

    /**
     * Must run after refreshSaveInstance so the stored id is the tab currently shown.
     */
    private void saveInstanceState(@NonNull Bundle bundle) {
        bundle.putString(SUBTAB_SELECTED_TABID, this.mDefaultTabId);
    }

    /**
     * Applies only to a home tab with the big-title type that is not embedded. It looks up the
     * search bar and icon container in the title bar and turns the animation off when either is
     * missing. Otherwise it resets the animation state so the bar starts as shown.
     */
    private void setBigTitleStyleSearchBar() {
        if (this.titleLayout != null && isHomeTabPage() && !EMBEDDED_FRAGMENT_TAG.equals(getTag()) && isBigTitleStyle(this.titleInfo)) {
            LinearLayout linearLayout = (LinearLayout) this.titleLayout.findViewById(R.id.hiappbase_search_layout_id);
            if (linearLayout == null) {
                setNeedSearchAnimation(false);
                return;
            }
            this.searchBar = linearLayout.getChildAt(0);
            this.searchIconContainer = (LinearLayout) this.titleLayout.findViewById(R.id.hiappbase_app_bar_search_id);
            if (this.searchBar == null || this.searchIconContainer == null) {
                setNeedSearchAnimation(false);
                return;
            }
            setNeedSearchAnimation(true);
            View findViewById = this.titleLayout.findViewById(R.id.hiappbase_tablayout_id);
            if (findViewById != null) {
                this.subTabWidth = findViewById.getWidth();
            }
            this.isSearchBarAnimating = false;
            this.isSearchBarShow = true;
            this.lastSearchAnimationTime = 0L;
        }
    }

    /**
     * Only the first call after INIT has an effect, so the field records which event came first.
     */
    private void setEventOrder(EventOrder eventOrder2) {
        if (this.eventOrder == EventOrder.INIT) {
            this.eventOrder = eventOrder2;
        }
    }

    /**
     * Marks each collected layout id as both visible and hidden in CardCache, for the cards to
     * pick up when finishRefresh redraws them.
     */
    private void setNeedScroll() {
        if (ListUtils.isEmpty(this.needScrollIds)) {
            AppLogger.verboseLog(TAG, "no refresh scroll layoutids");
            return;
        }
        for (int i = 0; i < this.needScrollIds.size(); i++) {
            String layoutId = this.needScrollIds.get(i);
            CardCache.getInstance().setVisible(layoutId, true);
            CardCache.getInstance().setHidden(layoutId, true);
            AppLogger.debugLog(TAG, "setNeedScroll, layoutid = " + layoutId);
        }
    }

    /**
     * A PullDownListView is left alone, and only a plain PullUpListView gets the refresh header.
     */
    private void setPullDownRefresh() {
        if (this.listView != null && isSupportSwipeDownRefresh() && !(this.listView instanceof PullDownListView)) {
            this.listView.setmPullRefreshing(false);
            this.listView.setSupportDownRefresh(true);
            this.listView.setNeedHeaderView(true);
        }
    }

    /**
     * Show animates the bar's translationY from -searchBarHeight to 0, and hide does the reverse.
     * The title height follows as titleHeight plus the translation. With a bar 48 px high and a
     * 200 px title, showing grows the title from 152 to 200. The bar is made visible when showing
     * starts and gone when hiding ends.
     */
    private void startSearchBarAnimation(boolean isShow) {
        ObjectAnimator objectAnimator;
        if (this.titleLayout != null && this.searchBar != null) {
            if (isShow) {
                objectAnimator = ObjectAnimator.ofFloat(this.searchBar, "translationY", new float[]{(float) (-this.searchBarHeight), 0.0f});
                objectAnimator.setDuration(300);
                objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        if (BaseListFragment.this.titleLayout != null) {
                            int round = Math.round(((Float) valueAnimator.getAnimatedValue()).floatValue());
                            ViewGroup.LayoutParams layoutParams = BaseListFragment.this.titleLayout.getLayoutParams();
                            layoutParams.height = BaseListFragment.this.titleHeight + round;
                            BaseListFragment.this.titleLayout.requestLayout();
                        }
                    }
                });
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        super.onAnimationStart(animator);
                        if (BaseListFragment.this.searchBar != null) {
                            BaseListFragment.this.searchBar.setVisibility(0);
                        }
                    }
                });
            } else {
                objectAnimator = ObjectAnimator.ofFloat(this.searchBar, "translationY", new float[]{0.0f, (float) (-this.searchBarHeight)});
                objectAnimator.setDuration(300);
                objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        if (BaseListFragment.this.titleLayout != null) {
                            int round = Math.round(((Float) valueAnimator.getAnimatedValue()).floatValue());
                            ViewGroup.LayoutParams layoutParams = BaseListFragment.this.titleLayout.getLayoutParams();
                            layoutParams.height = BaseListFragment.this.titleHeight + round;
                            BaseListFragment.this.titleLayout.requestLayout();
                        }
                    }
                });
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        if (BaseListFragment.this.searchBar != null) {
                            BaseListFragment.this.searchBar.setVisibility(8);
                        }
                    }
                });
            }
            objectAnimator.start();
        }
    }

    /**
     * Showing the bar shrinks the icon container from its current width to 0 while the tab strip
     * widens by the same amount. Hiding grows the container from 0 to searchIconWidth. With
     * subTabWidth 900 and an icon width of 120, hiding ends with the tabs at 780. When the
     * container already has zero width, no animator runs.
     */
    private void startSearchIconAnimation(boolean isShow) {
        if (this.searchIconContainer != null) {
            ValueAnimator valueAnimator = null;
            if (isShow) {
                int width = this.searchIconContainer.getWidth();
                if (width != 0) {
                    valueAnimator = ValueAnimator.ofInt(new int[]{width, 0});
                }
            } else {
                valueAnimator = ValueAnimator.ofInt(new int[]{0, this.searchIconWidth});
            }
            if (valueAnimator != null) {
                valueAnimator.setDuration(300);
                valueAnimator.setInterpolator(new LinearInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                        if (BaseListFragment.this.scrollableTab != null) {
                            ViewGroup.LayoutParams layoutParams = BaseListFragment.this.scrollableTab.getLayoutParams();
                            layoutParams.width = BaseListFragment.this.subTabWidth - intValue;
                            BaseListFragment.this.scrollableTab.requestLayout();
                        }
                        if (BaseListFragment.this.searchIconContainer != null) {
                            BaseListFragment.this.searchIconContainer.getLayoutParams().width = intValue;
                            BaseListFragment.this.searchIconContainer.requestLayout();
                        }
                    }
                });
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        // Only this animator clears the animating flag, so onSearchBarAnimation
                        // accepts a new toggle once the icon animation has finished.
                        BaseListFragment.this.isSearchBarAnimating = false;
                    }
                });
                valueAnimator.start();
            }
        }
    }

    /**
     * Stores the first response in TabDataCache under the default tab's id, but only when it has
     * both layouts and layout data. The default tab's child page can then show it without a second
     * request. Every failure is only logged.
     */
    protected void addDefaultPageData(RequestBean requestBean, BaseDetailResponse baseDetailResponse) {
        String warnMessage;
        if (baseDetailResponse != null) {
            List layout_ = baseDetailResponse.getLayout_();
            List layoutData_ = baseDetailResponse.getLayoutData_();
            int i = 0;
            int size = layout_ == null ? 0 : layout_.size();
            if (layoutData_ != null) {
                i = layoutData_.size();
            }
            if (size > 0 && i > 0) {
                String defaultItemTabId = getDefaultItemTabId(this.tabItemList);
                if (defaultItemTabId != null) {
                    TabDataCache.putResponse(defaultItemTabId, new TaskFragment.Response(requestBean, baseDetailResponse));
                    AppLogger.infoLog(TAG, "addDefaultPageData, defaultTabId : " + defaultItemTabId);
                    return;
                }
                warnMessage = "addDefaultPageData, defaultTabId == null";
            } else {
                warnMessage = "addDefaultPageData, layoutSize = " + size;
            }
        } else {
            warnMessage = "addDefaultPageData, res == null";
        }
        AppLogger.warnLog(TAG, warnMessage);
    }

    /**
     * Hook for subclasses that need another list adapter.
     */
    protected CardListAdapter createAdapter(Context context, CardDataProvider cardDataProvider) {
        return new QuickCardListAdapter(context, cardDataProvider);
    }

    protected void createDataProviderCreator() {
        if (this.dataProviderCreator == null) {
            this.dataProviderCreator = new DataProviderCreator();
        }
    }

    /**
     * The order matters: initScrollableTab needs expandScrollLayout, and initSubTabAndViewPager
     * needs both viewPager and the tab strip found there. The offscreen limit of 1 keeps only the
     * neighbouring child pages alive.
     */
    protected ExpandScrollLayout createExpandScrollLayout() {
        this.isCreatedExpandScrollLayout = true;
        this.expandScrollLayout = (ExpandScrollLayout) this.inflater.inflate(getExpandScrollLayoutId(), null);
        this.expandLayout = (FilterDataLayout) this.expandScrollLayout.findViewById(R.id.hiappbase_expand_layout_id);
        this.viewPager = (HwViewPager) this.expandScrollLayout.findViewById(R.id.hiappbase_viewpager_id);
        this.viewPager.setOffscreenPageLimit(1);
        this.expandScrollLayout.setHeadView(this.expandLayout);
        this.expandScrollLayout.setViewPager(this.viewPager);
        this.expandScrollLayout.setOnScrollListener(new ExpandLayoutScroll(this));
        initExpandLayout();
        initScrollableTab(this.tabItemList);
        initSubTabAndViewPager();
        return this.expandScrollLayout;
    }

    protected CardDataProvider createProvider(Context context) {
        return new TabCardDataProvider(context);
    }

    protected TabListPagerAdapter createTabListPagerAdapter() {
        return new TabListPagerAdapter(getActivity(), getChildFragmentManager(), this.tabItemList);
    }

    /**
     * Builds a TitleInfo from the bean registered for the response's titleType, filled from the
     * response JSON and this page's fields. An empty type, an unregistered type or any reflection
     * or JSON failure falls back to the current titleInfo, which may also be null.
     */
    protected TitleInfo createTitleInfo(BaseDetailResponse baseDetailResponse) {
        TitleInfo titleInfo2 = null;
        if (baseDetailResponse != null) {
            String message;
            try {
                String titleType_ = baseDetailResponse.getTitleType_();
                if (!TextUtils.isEmpty(titleType_)) {
                    BaseTitleBean titleBean = TitleRegister.getTitleBean(titleType_);
                    if (titleBean != null) {
                        JSONObject jSONObject = new JSONObject(baseDetailResponse.toJson());
                        titleInfo2 = new TitleInfo();
                        titleInfo2.setTitleType(titleType_);
                        titleBean.fromJson(jSONObject);
                        titleBean.setDetailId(this.uri);
                        titleBean.setPageLevel(this.pageLevel);
                        titleBean.setStatKey(this.statKey);
                        titleBean.setTabItems(this.tabItemList);
                        titleBean.setName_(baseDetailResponse.getName_());
                        titleBean.setTitleIconType(baseDetailResponse.getTitleIconType());
                        titleInfo2.setTitleBean(titleBean);
                    } else {
                        message = "createTitleInfo, titleBean == null";
                        AppLogger.infoLog(TAG, message);
                    }
                } else {
                    message = "createTitleInfo, titleType is empty.";
                    AppLogger.infoLog(TAG, message);
                }
            } catch (IllegalAccessException unused) {
                message = "createTitleInfo, IllegalAccessException";
                AppLogger.warnLog(TAG, message);
            } catch (JSONException unused2) {
                message = "createTitleInfo, JSONException";
                AppLogger.warnLog(TAG, message);
            } catch (ClassNotFoundException unused3) {
                message = "createTitleInfo, ClassNotFoundException";
                AppLogger.warnLog(TAG, message);
            } catch (java.lang.InstantiationException unused4) {
                message = "createTitleInfo, InstantiationException";
                AppLogger.warnLog(TAG, message);
            }
        }
        if (titleInfo2 == null && this.titleInfo != null) {
            titleInfo2 = this.titleInfo;
        }
        return titleInfo2;
    }

    /**
     * Uses the registered title, or a default title built from titleName when none is registered
     * and showDefaultTitle is set. An invalid title hides the layout. A valid one replaces and
     * destroys the previous title, and only then becomes currTitle and titleInfo.
     */
    protected void createTitleLayout(TitleInfo titleInfo2) {
        int i;
        LinearLayout linearLayout = this.titleLayout;
        if (linearLayout != null) {
            AbsTitle title = TitleRegister.getTitle(getActivity(), titleInfo2);
            if (title == null && this.showDefaultTitle) {
                title = getDefaultTitle();
                if (title.isValid()) {
                    titleInfo2 = new TitleInfo();
                    titleInfo2.setTitleBean(title.getTitleBean());
                    titleInfo2.setTitleType(title.getTitleType());
                }
            }
            if (title != null) {
                title.setTitleDataChangedListener(this);
            }
            if (title == null || !title.isValid()) {
                linearLayout = this.titleLayout;
                i = 8;
            } else {
                title.onCreate();
                if (this.currTitle != null && this.currTitle.isValid()) {
                    this.titleLayout.removeView(this.currTitle.getTitleView());
                    this.currTitle.onDestory();
                }
                this.titleInfo = titleInfo2;
                this.currTitle = title;
                this.titleLayout.removeAllViews();
                this.titleLayout.addView(this.currTitle.getTitleView(), new LinearLayout.LayoutParams(-1, -2));
                linearLayout = this.titleLayout;
                i = 0;
            }
            setViewVisibility(linearLayout, i);
        }
    }

    protected String getAnalyticId() {
        return this.analyticId;
    }

    protected long getAnalyticToken() {
        return this.analyticToken;
    }

    protected int getBottomContainerId() {
        return R.id.bottom_container;
    }

    /**
     * The cached filter counts only for pages that have a filter header. Otherwise this returns
     * null, and initExpandLayout and refreshFilterView then keep the current switch.
     */
    protected BaseDetailResponse.DataFilterSwitch getCacheFilterSwitch() {
        return this.hasExpandLayout ? FilterDataLayout.getCacheFilterSwitch() : null;
    }

    /**
     * Returns the current filter as JSON for requests, or null when it is missing, invalid or
     * cannot be serialised.
     */
    protected String getDataFilterSwitch() {
        if (this.dataFilterSwitch != null && this.dataFilterSwitch.isValid()) {
            try {
                return this.dataFilterSwitch.toJson();
            } catch (IllegalAccessException unused) {
                AppLogger.warnLog(TAG, "getDataFilterSwitch error.");
            }
        }
        return null;
    }

    /**
     * Picks the first tab that matches mDefaultTabId by title, by page-id prefix or by
     * isBusinessDefaultTab. For example, id "abc" matches a page id "abc_01". With no default id,
     * the first tab whose extra is "1" wins. It falls back to 0.
     */
    protected int getDefaultItemIndex(List<CardTabInfo> list) {
        if (!ListUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                CardTabInfo cardTabInfo = list.get(i);
                String pageId = cardTabInfo.getPageId();
                boolean isPrefixOfPageId = !TextUtils.isEmpty(this.mDefaultTabId) && !TextUtils.isEmpty(pageId) && pageId.startsWith(this.mDefaultTabId);
                if (!StringCheckUtils.isEmpty(this.mDefaultTabId)) {
                    if (this.mDefaultTabId.equals(cardTabInfo.getTitle()) || isPrefixOfPageId || isBusinessDefaultTab(pageId, this.mDefaultTabId)) {
                        return i;
                    }
                } else if ("1".equals(cardTabInfo.getExtra())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the title of the first tab whose extra is "1", else the first tab's title. It
     * returns null for an empty list or a null first entry.
     */
    protected String getDefaultItemTabId(List<CardTabInfo> list) {
        if (!ListUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                CardTabInfo cardTabInfo = list.get(i);
                if (cardTabInfo != null && "1".equals(cardTabInfo.getExtra())) {
                    return cardTabInfo.getTitle();
                }
            }
            CardTabInfo cardTabInfo2 = list.get(0);
            if (cardTabInfo2 != null) {
                return cardTabInfo2.getTitle();
            }
        }
        return null;
    }

    protected int getEventKey() {
        return this.eventKey;
    }

    protected String getEventValue() {
        return this.eventValue;
    }

    protected View getExpandLayout() {
        return null;
    }

    protected int getExpandScrollLayoutId() {
        return R.layout.hiappbase_expand_layout;
    }

    protected int getFragmentId() {
        return this.fragmentId;
    }

    @Override
    public LifecycleOwner getFragmentLifecycleOwner() {
        return this;
    }

    @Override
    public MutableLiveData<Boolean> getFragmentVisibleLiveData() {
        return this.mutableLiveData;
    }

    protected long getLastLoadTime() {
        return this.lastLoadTime;
    }

    /**
     * List and third-tab pages use a plain tab fragment layout that holds the list directly. Every
     * other style uses the list fragment layout with a data container.
     */
    protected int getLayoutId() {
        return (isSecondaryListPage() || isThirdTabPage()) ? R.layout.hiappbase_layout_tab_fragment : R.layout.list_fragment_layout;
    }

    public int getListPageLayoutId() {
        return R.layout.hiappbase_data_layout;
    }

    protected LoadingControler getLoadingControl() {
        return null;
    }

    @Override
    public boolean getNeedSearchAnimation() {
        return this.isNeedSearchBarAnimation;
    }

    @Override
    public ISearchBarAnimationListener getSearchBarAnimationListener() {
        if (this.searchBarAnimationListener == null) {
            return null;
        }
        return this.searchBarAnimationListener.get();
    }

    protected String getSpinnerInfo() {
        if (this.spinnerItem != null && this.spinnerItem.isValid()) {
            try {
                return this.spinnerItem.toJson();
            } catch (IllegalAccessException unused) {
                AppLogger.warnLog(TAG, "getSpinnerInfo error.");
            }
        }
        return null;
    }

    /**
     * Secondary multi-tab pages never read the per-uri response cache.
     */
    protected TaskFragment.Response getTabDataCache() {
        return isSecondaryMultiPage() ? null : TabDataCache.getResponse(this.uri);
    }

    /**
     * Returns null when there is no response or it has no tab info. transTabInfo also returns null
     * for a single tab.
     */
    protected List<CardTabInfo> getTabItemList(BaseDetailResponse baseDetailResponse) {
        if (baseDetailResponse == null || baseDetailResponse.getTabInfo_() == null) {
            return null;
        }
        return transTabInfo(baseDetailResponse.getTabInfo_(), baseDetailResponse.getReturnTabId_());
    }

    protected int getTabItemListSize() {
        return this.tabItemList != null ? this.tabItemList.size() : 0;
    }

    public TabStyle getTabStyle() {
        return this.tabStyle;
    }

    protected String getUri() {
        return this.uri;
    }

    @Override
    public int getVisibility() {
        return this.mListVisibility;
    }

    /**
     * Does nothing when the visible list is already at the top. Otherwise it scrolls its own list,
     * or on multi-tab pages forwards the reselect to the current child fragment.
     */
    protected void goBackToTop() {
        if (isChildOnTop()) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.infoLog(TAG, "onColumnReselected: is already OnTop and return ");
            }
            return;
        }
        if (!isMultiTabPage()) {
            scrollListToTop();
        }
        if (isMultiTabPage() && this.listPageAdapter != null) {
            Fragment currentItem = this.listPageAdapter.getCurrentItem();
            if (currentItem instanceof OnColumnChangeListener) {
                ((OnColumnChangeListener) currentItem).onColumnReselected();
            }
        }
    }

    /**
     * A single tab counts as no sub-tabs, matching transTabInfo, which drops one-entry tab lists.
     */
    protected boolean hasSubTab() {
        return getTabItemListSize() > 1;
    }

    /**
     * Hides the list footer. It hands the event code to a loading controller that is still showing
     * and then drops it, so the next showLoading creates a fresh one.
     */
    protected void hideLoading(int i) {
        if (this.listView != null) {
            this.listView.hideFooterView();
        }
        if (this.loadingCtl != null && this.loadingCtl.isShowing()) {
            this.loadingCtl.onEvent(i);
            this.loadingCtl = null;
        }
        setViewVisibility(this.loadingContainer, 8);
    }

    /**
     * Called from resetAllViews before a reload so old list or no-data content is not shown while
     * loading.
     */
    protected void initAllDataViews() {
        setViewVisibility(this.listDataLayout, 8);
        setViewVisibility(this.listPageLayout, 8);
        setViewVisibility(this.listView, 8);
        setViewVisibility(this.noDataView, 8);
    }

    protected void initBackground() {
        if (this.style != 1) {
            getActivity().getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.appgallery_color_sub_background));
        }
    }

    /**
     * Runs only while protocol is null, so the request's fields are copied once. Later calls, for
     * example from onRefreshByTabCache, do nothing once it is set. The title and search fields are
     * set after the tab list so the title bean sees the tabs.
     */
    protected void initData() {
        if (this.protocol == null) {
            this.protocol = (BaseListFragmentProtocol) getProtocol();
            if (!(this.protocol == null || this.protocol.getRequest() == null)) {
                BaseListFragmentRequest request = this.protocol.getRequest();
                this.uri = request.getUri();
                this.returnTabId = request.getReturnTabId();
                this.fragmentId = request.getFragmentID();
                this.traceId = this.protocol.getRequest().getTraceId();
                this.marginTop = request.getMarginTop();
                this.titleName = request.getTitle();
                this.tableName = request.getTitle();
                this.analyticId = request.getAnalyticID();
                this.eventKey = request.getEventKey();
                this.eventValue = request.getEventValue();
                this.style = request.getStyle();
                this.pageLevel = request.getPageLevel();
                this.showDefaultTitle = request.isShowDefaultTitle();
                this.needShowTitle = request.isNeedShowTitle();
                this.hasExpandLayout = request.isHasExpandLayout();
                this.css = request.getCss();
                this.cssSelector = request.getCssSelector();
                this.supportNetwrokCache = request.isSupportNetwrokCache();
                this.isTabPage = request.isTabPage();
                this.spinnerItem = request.getSpinnerItem();
                this.dataFilterSwitch = request.getDataFilterSwitch();
                this.titleInfo = request.getTitleInfo();
                this.titleType = request.getTitleType();
                this.spinnerInfo = request.getSpinnerInfo();
                this.shareInfo = request.getShareInfo();
                this.statKey = request.getStatKey();
                this.tabStyle = request.getTabStyle();
                this.mDefaultTabId = request.getDefaultSubTabId();
                this.swipeDownRefresh = request.getSwipeDownRefresh();
                this.origTabId = request.getOrigTabId();
                this.isRefresh = request.isRefresh();
                // A refresh request with no tabs is marked as a long-stay background refresh.
                // transTabInfo below returns null for such a request without clearing the mark.
                if (this.isRefresh && ListUtils.isEmpty(request.getTabInfo())) {
                    this.bgLongStayRefresh = true;
                }
                setTabItemList(transTabInfo(request.getTabInfo(), this.returnTabId));
                if (this.titleInfo != null && this.titleInfo.getTitleBean() != null) {
                    this.titleIconType = this.titleInfo.getTitleBean().getTitleIconType();
                }
                bindingTabItemList();
                // When onColumnSelected came first, the page stays selected whatever the request
                // says.
                if (this.eventOrder != EventOrder.ONSELECTED) {
                    this.isSelected = request.isSelected();
                }
                if (this.needShowTitle && !TextUtils.isEmpty(this.titleType)) {
                    initTitleInfo();
                }
                if (!TextUtils.isEmpty(request.getSearchSchema()) || !TextUtils.isEmpty(request.getSearchRecommendUri())) {
                    this.searchSchema = request.getSearchSchema();
                    this.searchRecommendUri = request.getSearchRecommendUri();
                    if (this.titleInfo != null && this.titleInfo.getTitleBean() != null) {
                        this.titleInfo.getTitleBean().setSearchSchema(this.searchSchema);
                        this.titleInfo.getTitleBean().setSearchRecommendUri(this.searchRecommendUri);
                        refreshTitle(this.titleInfo);
                    }
                }
            }
        }
    }

    /**
     * The filter header is shown only for a valid switch, which is also stored as the cached
     * filter string.
     */
    protected void initExpandPageData(BaseDetailResponse.DataFilterSwitch dataFilterSwitch2) {
        this.dataFilterSwitch = dataFilterSwitch2;
        this.hasExpandLayout = false;
        if (dataFilterSwitch2 != null && dataFilterSwitch2.isValid()) {
            this.hasExpandLayout = true;
            FilterDataLayout.refreshCacheFilterStr(dataFilterSwitch2);
        }
    }

    /**
     * No-data and loading views are looked up only without sub-tabs, because child fragments show
     * their own.
     */
    protected void initFragmentView(ViewGroup viewGroup, LayoutInflater layoutInflater) {
        initTitleLayout();
        initListDataLayout();
        setFragmentSearchBarAnimationListener();
        if (!hasSubTab()) {
            initNoDataView(viewGroup);
            initLoadingContainer(viewGroup);
        }
    }

    /**
     * Only for the first page: a home tab refreshes its title and filter data from the response,
     * and then the data area is rebuilt or refreshed.
     */
    protected void initLayoutBySuccRes(BaseDetailResponse baseDetailResponse) {
        if (baseDetailResponse != null && isFirstPage(baseDetailResponse.getPageNum())) {
            if (isHomeTabPage()) {
                refreshTitle(createTitleInfo(baseDetailResponse));
                initExpandPageData(baseDetailResponse.getDataFilterSwitch_());
            }
            refreshFilterView();
        }
    }

    /**
     * Secondary multi-tab and card multi-tab pages always get the tabbed layout, even with one
     * tab. Home pages choose by hasSubTab. List and third-tab pages take the list from the root
     * view.
     */
    protected void initListDataLayout() {
        if (isSecondaryListPage() || isThirdTabPage()) {
            initListView(this.rootView);
        } else if (isSecondaryMultiPage() || isCardMultiTabPage()) {
            this.listDataLayout = (FrameLayout) this.rootView.findViewById(R.id.hiappbase_data_layout_id);
            this.listDataLayout.addView(createExpandScrollLayout());
        } else {
            this.listDataLayout = (FrameLayout) this.rootView.findViewById(R.id.hiappbase_data_layout_id);
            if (this.listDataLayout == null) {
                return;
            }
            if (!hasSubTab()) {
                this.listDataLayout.addView(createListPageLayout());
            } else {
                this.listDataLayout.addView(createExpandScrollLayout());
            }
        }
    }

    /**
     * Looks the list up only once per view, since onDestroyView clears listView. It also applies
     * the foot view, scroll listener and pull-down settings.
     */
    protected void initListView(View view) {
        if (this.listView == null && view != null) {
            this.listView = (PullUpListView) view.findViewById(R.id.applistview);
            if (this.listView != null) {
                this.listView.setNeedFootView(isNeedFootView());
                this.listView.setOnRecyclerScrollListener(this);
                this.listView.setVerticalScrollBarEnabled(false);
                AppLogger.infoLog(TAG, "initListView, isSupportSwipeDownRefresh = " + this.swipeDownRefresh);
                setPullDownRefresh();
            }
        }
    }

    /**
     * Multi-tab pages have no list of their own, so their child fragments create the adapter.
     */
    protected void initListViewAdapter() {
        if (this.listView != null && !isMultiTabPage()) {
            this.cardListAdapter = createAdapter(getActivity(), this.provider);
            this.cardListAdapter.setCardEventListener(getCardEventListenerDelegate(this));
            this.cardListAdapter.setFragmentVisible(this);
            this.cardListAdapter.setLifecycle(getLifecycle());
            this.cardListAdapter.setLazyLoadedPage(this);
            this.listView.setAdapter(this.cardListAdapter);
            this.listView.setLoadingListener(this);
        }
    }

    protected void initLoadingContainer(ViewGroup viewGroup) {
        this.loadingContainer = (FrameLayout) viewGroup.findViewById(R.id.hiappbase_loading_layout_id);
    }

    protected void initNoDataView(ViewGroup viewGroup) {
        this.noDataView = (NodataWarnLayout) viewGroup.findViewById(R.id.nodata_view);
        initNoDataView(this.noDataView);
    }

    /**
     * Sets up the no-data view to show only its image and first text line, with no button.
     */
    protected void initNoDataView(NodataWarnLayout nodataWarnLayout) {
        if (nodataWarnLayout != null) {
            nodataWarnLayout.setWarnImage(R.drawable.no_search_result);
            nodataWarnLayout.setWarnTextOne(R.string.nodata_str);
            nodataWarnLayout.setViewVisible(NodataWarnLayout.ViewType.WARN_BTN, 8);
            nodataWarnLayout.setViewVisible(NodataWarnLayout.ViewType.WARN_TEXTTWO, 8);
        }
    }

    /**
     * On a home tab, the first page of a response supplies the title and filter data before the
     * views are built.
     */
    protected void initPageData(BaseDetailResponse baseDetailResponse) {
        if (isHomeTabPage() && baseDetailResponse != null && isFirstPage(baseDetailResponse.getPageNum())) {
            initTitleInfoFromRes(baseDetailResponse);
            initExpandPageData(baseDetailResponse.getDataFilterSwitch_());
        }
    }

    /**
     * In big-title style the tab strip sits in the title bar and the copy in the expand layout is
     * hidden. Otherwise the expand layout's strip is used and the title bar's is hidden. Each
     * tab's dots are judged before it is added, and the badge is set after, once the tab view
     * exists.
     */
    protected void initScrollableTab(List<CardTabInfo> list) {
        if (this.titleLayout != null && this.expandScrollLayout != null) {
            if (this.isBigTitleStyle) {
                this.scrollableTab = (HwSubTabWidget) this.titleLayout.findViewById(R.id.hiappbase_tablayout_id);
                setViewVisibility(this.titleLayout.findViewById(R.id.hiappbase_bigtitle_id), 8);
                setViewVisibility(this.expandScrollLayout.findViewById(R.id.hiappbase_tablayout_id), 8);
            } else {
                this.scrollableTab = (HwSubTabWidget) this.expandScrollLayout.findViewById(R.id.hiappbase_tablayout_id);
                this.expandScrollLayout.setScrollableTab(this.scrollableTab);
                setViewVisibility(this.titleLayout.findViewById(R.id.hiappbase_tablayout_id), 8);
            }
            setViewVisibility(this.scrollableTab, 0);
            this.scrollableTab.setBackgroundColor(getActivity().getResources().getColor(R.color.appgallery_color_sub_background));
            if (this.scrollableTab != null && hasSubTab()) {
                this.scrollableTab.removeAllSubTabs();
                int size = list.size();
                if (this.mSubTabSelected == null) {
                    this.mSubTabSelected = new SubTabSelected(this);
                }
                int defaultItemIndex = getDefaultItemIndex(list);
                for (int i = 0; i < size; i++) {
                    CardTabInfo cardTabInfo = list.get(i);
                    HwSubTab hwSubTab = new HwSubTab(this.scrollableTab, cardTabInfo.getIconUrl(), this.mSubTabSelected);
                    hwSubTab.setPosition(i);
                    boolean isDefaultTab = i == defaultItemIndex;
                    judgeTabRedDotForSearchResult(i, cardTabInfo);
                    judgeTabRedDotForMajorRevision(cardTabInfo, isDefaultTab);
                    this.scrollableTab.addSubTab(hwSubTab, isDefaultTab);
                    addTabRedDot(i, cardTabInfo);
                }
            }
        }
    }

    protected void initTitleInfo() {
    }

    /**
     * The title is built from the response only for pages that show a title.
     */
    protected void initTitleInfoFromRes(BaseDetailResponse baseDetailResponse) {
        if (this.needShowTitle) {
            this.titleInfo = createTitleInfo(baseDetailResponse);
        }
    }

    /**
     * When the view is recreated and a valid title survives, it is restarted and added back with
     * the saved search fields instead of being rebuilt.
     */
    protected void initTitleLayout() {
        if (isHomeTabPage()) {
            this.titleLayout = (LinearLayout) this.rootView.findViewById(R.id.hiappbase_title_layout_id);
            if (this.titleLayout != null) {
                if (this.currTitle == null || !this.currTitle.isValid()) {
                    refreshTitle(this.titleInfo);
                    return;
                }
                this.currTitle.onCreate();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                if (!(this.currTitle.getTitleBean() == null || (TextUtils.isEmpty(this.searchSchema) && TextUtils.isEmpty(this.searchRecommendUri)))) {
                    this.currTitle.getTitleBean().setSearchRecommendUri(this.searchRecommendUri);
                    this.currTitle.getTitleBean().setSearchSchema(this.searchSchema);
                }
                this.titleLayout.addView(this.currTitle.getTitleView(), layoutParams);
            }
        }
    }

    protected boolean isBgLongStayRefresh() {
        return this.bgLongStayRefresh;
    }

    /**
     * Also stores the result in isBigTitleStyle, which initScrollableTab and onSearchBarAnimation
     * read. A null title info returns false without touching the field.
     */
    protected boolean isBigTitleStyle(TitleInfo titleInfo2) {
        if (titleInfo2 == null) {
            return false;
        }
        this.isBigTitleStyle = SEARCHBOX_BELOW.equals(titleInfo2.getTitleType());
        return this.isBigTitleStyle;
    }

    protected boolean isBusinessDefaultTab(String pageId, String defaultTabId) {
        return false;
    }

    protected boolean isCardMultiTabPage() {
        return getTabStyle() == TabStyle.CARD_MULTI_TAB;
    }

    /**
     * Single-list pages answer from their own loading container. Multi-tab pages ask the current
     * pager item, and answer false when it is not an INestedScrollListener.
     */
    @Override
    public boolean isChildLoadingViewVisible() {
        if (!isMultiTabPage()) {
            return isLoadingViewVisible();
        }
        HwFragmentStatePagerAdapter hwFragmentStatePagerAdapter = this.listPageAdapter;
        boolean isVisible = false;
        if (!(hwFragmentStatePagerAdapter == null || this.viewPager == null)) {
            Object instantiateItem = hwFragmentStatePagerAdapter.instantiateItem(this.viewPager, this.viewPager.getCurrentItem());
            if (instantiateItem instanceof INestedScrollListener) {
                isVisible = ((INestedScrollListener) instantiateItem).isLoadingViewVisible();
            } else {
                AppLogger.infoLog(TAG, new StringBuilder(32).append("isLoadingViewVisible(), unknown type, fragment: ").append(instantiateItem).append(", uri:").append(this.uri).toString());
            }
        }
        return isVisible;
    }

    /**
     * Same delegation as isChildLoadingViewVisible, using the current child's isOnTop.
     */
    @Override
    public boolean isChildOnTop() {
        if (!isMultiTabPage()) {
            return isOnTop();
        }
        HwFragmentStatePagerAdapter hwFragmentStatePagerAdapter = this.listPageAdapter;
        boolean onTop = false;
        if (!(hwFragmentStatePagerAdapter == null || this.viewPager == null)) {
            Object instantiateItem = hwFragmentStatePagerAdapter.instantiateItem(this.viewPager, this.viewPager.getCurrentItem());
            if (instantiateItem instanceof ScrollOnTop) {
                onTop = ((ScrollOnTop) instantiateItem).isOnTop();
            } else {
                AppLogger.infoLog(TAG, new StringBuilder(32).append("isChildOnTop(), unknown type, fragment: ").append(instantiateItem).append(", uri:").append(this.uri).toString());
            }
        }
        return onTop;
    }

    /**
     * Hook: every response counts as a first page unless a subclass decides from the page number.
     */
    protected boolean isFirstPage(int i) {
        return true;
    }

    /**
     * Visible only when every ancestor fragment and this one have a true user-visible hint and the
     * column is selected.
     */
    @Override
    public boolean isFragmentVisible() {
        Fragment parentFragment = getParentFragment();
        while (parentFragment != null) {
            if (!parentFragment.getUserVisibleHint()) {
                return false;
            }
            parentFragment = parentFragment.getParentFragment();
        }
        if (!getUserVisibleHint() || !this.isSelected) {
            return false;
        }
        return true;
    }

    protected boolean isHomeTabPage() {
        return getTabStyle() == TabStyle.HOME_TAB;
    }

    @Override
    public boolean isLoadingViewVisible() {
        return this.loadingContainer != null && this.loadingContainer.getVisibility() == 0;
    }

    /**
     * Needs more than one tab, and never applies to list or third-tab pages.
     */
    protected boolean isMultiTabPage() {
        return !isSecondaryListPage() && !isThirdTabPage() && hasSubTab();
    }

    protected boolean isNeedFootView() {
        return this.isNeedFootView;
    }

    /**
     * On a multi-tab page, a response is handled only when its tabs' titles join to the same key
     * as the current tabs. That means a changed tab set, or a current key of null, rejects the
     * response.
     */
    protected boolean isNeedHandleResponse(List<CardTabInfo> list) {
        if (!isMultiTabPage()) {
            return true;
        }
        String createTabListKey = createTabListKey(this.tabItemList);
        String createTabListKey2 = createTabListKey(list);
        if (createTabListKey == null || !createTabListKey.equals(createTabListKey2)) {
            return false;
        }
        return true;
    }

    /**
     * canScrollVertically(-1) being false means the content cannot move further up, so it is at
     * the top. Multi-tab pages check the data container. The result is false when the view is
     * missing.
     */
    @Override
    public boolean isOnTop() {
        boolean onTop = false;
        if (isMultiTabPage()) {
            if (this.listDataLayout != null) {
                onTop = !this.listDataLayout.canScrollVertically(-1);
            }
            return onTop;
        }
        if (this.listView != null) {
            onTop = !this.listView.canScrollVertically(-1);
        }
        return onTop;
    }

    protected boolean isSecondaryListPage() {
        return getTabStyle() == TabStyle.SECONDARY_LIST_TAB;
    }

    protected boolean isSecondaryMultiPage() {
        return getTabStyle() == TabStyle.SECONDARY_MULTI_TAB;
    }

    protected boolean isSecondaryTabPage() {
        return isSecondaryListPage() || isSecondaryMultiPage() || isCardMultiTabPage();
    }

    protected boolean isSimpleDataPage() {
        return isSecondaryListPage() || isThirdTabPage() || !hasSubTab();
    }

    /**
     * False when there is no tab strip.
     */
    @Override
    public boolean isTabOnTop() {
        return this.scrollableTab != null ? DisplayUtil.isViewInTopRegion(getContext(), this.scrollableTab) : false;
    }

    public boolean isThirdTabPage() {
        return getTabStyle() == TabStyle.THIRD_TAB;
    }

    /**
     * Ignored after the activity has finished or the fragment is detached. With no network it only
     * shows a toast. Otherwise it reloads either the current child tab page or this page.
     */
    protected void notifyDataChanged() {
        if (ActivityStateUtils.isActivityFinished(getActivity()) || !isAdded()) {
            AppLogger.warnLog(TAG, "notifyDataChanged, activity is reset");
        } else if (NetworkStateUtil.isNetworkConnected(getActivity())) {
            if (isMultiTabPage()) {
                onRefreshTabPage();
            } else {
                onRefreshCurrPage();
            }
        } else {
            ToastUtils.makeText(getActivity(), getString(R.string.no_available_network_prompt_toast), 0).show();
        }
    }

    /**
     * The event order is recorded before initData, so initData knows whether a selection arrived
     * before attach. initData also needs dataProviderCreator to exist.
     */
    @Override
    public void onAttach(Activity activity) {
        setEventOrder(EventOrder.ONATTACT);
        super.onAttach(activity);
        if (activity instanceof ICacheProvider) {
            this.cacheProvider = (ICacheProvider) activity;
        }
        createDataProviderCreator();
        initData();
        AppLogger.traceLog(TAG, "onAttach: titleName = " + this.titleName + ", tableName = " + this.tableName + ", isSelected = " + this.isSelected);
    }

    @Override
    public void onClick(int i, AbsCard absCard) {
    }

    @Override
    public void onClickSearchBtn() {
    }

    @Override
    public void onClickShareBtn(BaseDetailResponse.ShareInfo shareInfo2) {
    }

    @Override
    public void onClickSubscribeBtn() {
    }

    @Override
    public void onColumnReselected() {
        goBackToTop();
    }

    /**
     * Stay timing restarts only while resumed. onResume covers the other case. When the protocol
     * has not been read yet, only the fields that decide the page shape are taken from the
     * request, so onSelectedMultiTabPage can tell whether to forward.
     */
    @Override
    public void onColumnSelected(int i) {
        setEventOrder(EventOrder.ONSELECTED);
        this.mutableLiveData.setValue(Boolean.TRUE);
        if (this.isOnResumed) {
            this.stayTime = System.currentTimeMillis();
            if (!StringCheckUtils.isBlank(this.analyticId)) {
                this.analyticToken = System.currentTimeMillis();
            }
        }
        this.isSelected = true;
        if (this.currTitle != null) {
            this.currTitle.onNotifyChanged(AbsTitle.CHANGEID.TAB_SELECTED);
        }
        if (this.protocol == null) {
            BaseListFragmentProtocol protocol = (BaseListFragmentProtocol) getProtocol();
            if (!(protocol == null || protocol.getRequest() == null)) {
                BaseListFragmentRequest request = protocol.getRequest();
                this.isTabPage = request.isTabPage();
                this.pageLevel = request.getPageLevel();
                this.tabStyle = request.getTabStyle();
                this.swipeDownRefresh = request.getSwipeDownRefresh();
                setTabItemList(transTabInfo(request.getTabInfo(), this.returnTabId));
            }
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.infoLog(TAG, new StringBuilder(32).append("onColumnSelected: ").append("titleName = ").append(this.titleName).append(", tableName = ").append(this.tableName).append(", pageLevel = ").append(this.pageLevel).toString());
        }
        onSelectedMultiTabPage(i);
    }

    /**
     * The stay is reported only while resumed, since onPause reports it otherwise. The unselection
     * is forwarded to the current child page.
     */
    @Override
    public void onColumnUnselected() {
        this.mutableLiveData.setValue(Boolean.FALSE);
        setEventOrder(EventOrder.UNSELECTED);
        if (this.isOnResumed) {
            if (!StringCheckUtils.isBlank(this.analyticId)) {
                HiAnalysisApi.onEvent(getActivity(), this.analyticId, String.valueOf(System.currentTimeMillis() - this.analyticToken));
            }
            onReportPauseAnalytic();
        }
        this.isSelected = false;
        if (this.currTitle != null) {
            this.currTitle.onNotifyChanged(AbsTitle.CHANGEID.TAB_UNSELECTED);
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.infoLog(TAG, "onColumnUnselected: titleName = " + this.titleName + ", tableName = " + this.tableName + ", uri = " + this.uri);
        }
        onUnSelectedMultiTabPage();
    }

    /**
     * inflater is stored before initFragmentView because createListPageLayout and
     * createExpandScrollLayout inflate with it. The provider exists before initListViewAdapter,
     * and the saved tab id is restored before the tabs pick their default.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.inflater = layoutInflater;
        this.rootView = (ViewGroup) layoutInflater.inflate(getLayoutId(), viewGroup, false);
        if (this.provider == null) {
            this.provider = createProvider(getActivity().getApplicationContext());
        }
        if (bundle != null) {
            this.mDefaultTabId = bundle.getString(SUBTAB_SELECTED_TABID, "");
        }
        initBackground();
        initFragmentView(this.rootView, layoutInflater);
        initListViewAdapter();
        super.onCreateView(layoutInflater, viewGroup, bundle);
        if (this.immerseListener != null && !this.needShowTitle) {
            this.immerseListener.onStyleApplied(this.style, this.provider.cssSheet, this.cssSelector);
        }
        CssForNoImmerse.setCssForNoImmerse(this.style, getActivity(), this.css, this.cssSelector, this.titleLayout);
        registerReceiver();
        AppLogger.traceLog(TAG, "onCreateView: titleName = " + this.titleName + ", tableName = " + this.tableName + ", isSelected = " + this.isSelected);
        return this.rootView;
    }

    /**
     * Reads a changed filter or spinner item from the bundle. A new spinner item turns off the
     * network cache. Then either the child tab page or this page reloads.
     */
    @Override
    public void onDataChanged(Bundle bundle) {
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable("data_filter_switch");
            Serializable serializable2 = bundle.getSerializable("spinner_item");
            if (serializable instanceof BaseDetailResponse.DataFilterSwitch) {
                this.dataFilterSwitch = (BaseDetailResponse.DataFilterSwitch) serializable;
            }
            if (serializable2 instanceof SpinnerItem) {
                this.spinnerItem = (SpinnerItem) serializable2;
                this.supportNetwrokCache = false;
            }
            if (isMultiTabPage()) {
                onRefreshTabPage();
            } else {
                onRefreshCurrPage();
            }
        } else {
            AppLogger.warnLog(TAG, "onDataChanged, bundle == null");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.traceLog(TAG, "onDestroy: titleName = " + this.titleName + ", tableName = " + this.tableName + ", isSelected = " + this.isSelected);
    }

    /**
     * Detaches listeners and drops every view reference so the next onCreateView starts clean. It
     * keeps provider and its data, but clears the whole CardCache singleton.
     */
    @Override
    public void onDestroyView() {
        this.lastLoadTime = 0;
        if (this.expandLayout != null) {
            this.expandLayout.onDestroy();
        }
        if (this.provider != null) {
            this.provider.setDataListener(null);
            this.provider.setUpdateCurrentPageListener(null);
            this.provider.setDataClearListener(null);
        }
        hideLoading(0);
        if (this.currTitle != null) {
            this.currTitle.onDestory();
            this.currTitle = null;
        }
        if (this.listPageAdapter != null) {
            this.listPageAdapter.destroy();
            this.listPageAdapter = null;
        }
        if (this.cardListAdapter != null) {
            this.cardListAdapter.setLifecycle(null);
            this.cardListAdapter.setFragmentVisible(null);
            this.cardListAdapter.onDetachedFromRecyclerView(this.listView);
            this.cardListAdapter = null;
        }
        if (this.titleLayout != null) {
            this.titleLayout.removeAllViews();
            this.titleLayout = null;
        }
        this.searchIconWidth = 0;
        this.subTabWidth = 0;
        if (this.loadingContainer != null) {
            this.loadingContainer.removeAllViews();
            this.loadingContainer = null;
        }
        if (this.noDataView != null) {
            this.noDataView = null;
        }
        if (this.listView != null) {
            this.listView.setOnRecyclerScrollListener(null);
            this.listView.setLoadingListener(null);
            AppIdFilter.getInstance().unregisterListView(this.listView);
        }
        this.rootView = null;
        this.expandScrollLayout = null;
        this.isCreatedExpandScrollLayout = false;
        this.listPageLayout = null;
        this.listDataLayout = null;
        this.viewPager = null;
        this.listView = null;
        unRegisterReceiver();
        CardCache.getInstance().clearAll();
        super.onDestroyView();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.infoLog(TAG, "onDestroyView: titleName = " + this.titleName + ", tableName = " + this.tableName + ", isSelected = " + this.isSelected);
        }
    }

    /**
     * Stores the new filter, passes it to every tab, then reloads.
     */
    @Override
    public void onFilter(BaseDetailResponse.DataFilterSwitch dataFilterSwitch2) {
        this.dataFilterSwitch = dataFilterSwitch2;
        refreshTabItemList(dataFilterSwitch2);
        notifyDataChanged();
    }

    @Override
    public List<CardBean> onGetCardBeans(String detailId, String detailType) {
        return null;
    }

    @Override
    public void onLoadingMore() {
    }

    @Override
    public void onLoadingRetry() {
    }

    /**
     * The stay is reported only when the page is both selected and visible. The card beans are
     * then marked unselected.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.isSelected && this.mListVisibility == 0) {
            if (!StringCheckUtils.isBlank(this.analyticId)) {
                HiAnalysisApi.onEvent(getActivity(), this.analyticId, String.valueOf(System.currentTimeMillis() - this.analyticToken));
            }
            onReportPauseAnalytic();
            AppLogger.traceLog(TAG, "onPause, HiAnalysisApi, titleName = " + this.titleName + ", tableName = " + this.tableName + ", analyticId = " + this.analyticId + ", stayTime = " + this.stayTime);
        }
        this.isOnResumed = false;
        if (this.mListVisibility == 0) {
            changeCardBeanSelectedState(4);
            DotsPageIndicator.getInstance().setState(0);
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.infoLog(TAG, "onPause: titleName = " + this.titleName + ", tableName = " + this.tableName + ", isSelected = " + this.isSelected);
        }
    }

    protected void onPreShowLoading() {
    }

    @Override
    public void onRefresh() {
        AppLogger.traceLog(TAG, "onRefresh");
        pullDonwRefresh();
    }

    /**
     * Needs a list adapter. It clears the provider only when a cached response exists for this
     * uri.
     */
    @Override
    public void onRefreshByTabCache() {
        if (this.cardListAdapter == null) {
            AppLogger.verboseLog(TAG, "onRefreshByTabCache, cardListAdapter == null");
            return;
        }
        if (this.provider != null && getTabDataCache() != null) {
            this.provider.clear();
        }
        initData();
    }

    /**
     * Clears the tabs and hides the data views, marks the data as not ready and shows loading,
     * then runs the request again.
     */
    protected void onRefreshCurrPage() {
        AppLogger.traceLog(TAG, "onRefreshCurrPage: titleName = " + this.titleName + ", tableName = " + this.tableName + ", isSelected = " + this.isSelected);
        resetAllViews();
        setDataReady(false);
        showLoading(this.inflater);
        excute();
    }

    /**
     * Asks the child page at the default index to reload from the tab cache.
     */
    protected void onRefreshDefaultTab() {
        if (this.listPageAdapter != null) {
            Fragment fragment = this.listPageAdapter.getFragment(getDefaultItemIndex(this.tabItemList));
            if (fragment instanceof IDataChangedObserver) {
                ((IDataChangedObserver) fragment).onRefreshByTabCache();
            }
        }
    }

    /**
     * Passes the current filter and spinner item in a bundle to the pager adapter, which refreshes
     * the tab pages.
     */
    protected void onRefreshTabPage() {
        if (this.listPageAdapter != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data_filter_switch", this.dataFilterSwitch);
            bundle.putSerializable("spinner_item", this.spinnerItem);
            this.listPageAdapter.refreshTabPage(bundle);
            return;
        }
        AppLogger.warnLog(TAG, "onRefreshTabPage, listPageAdapter == null");
    }

    protected void onRemoveDataCache() {
        TabDataCache.removeResponse(this.uri);
    }

    /**
     * Logs the key and payload every time, but sends the event only after stayTime has been set.
     */
    protected void onReportPauseAnalytic() {
        AppLogger.infoLog(TAG, "getAnalyticKey: " + getAnalyticKey() + ", getAnalyticInfo: " + getAnalyticInfo().toString());
        if (this.stayTime > 0) {
            HiAnalysisApi.onEvent(getAnalyticKey(), getAnalyticInfo());
        }
    }

    /**
     * Sends the optional page event when both eventKey and eventValue are set. Stay timing
     * restarts only for the selected page, and visible cards are marked selected.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.isOnResumed = true;
        if (!(this.eventKey == 0 || StringCheckUtils.isBlank(this.eventValue))) {
            HiAnalysisApi.onEvent(getActivity(), getActivity().getString(this.eventKey), this.eventValue);
        }
        if (this.currTitle != null) {
            this.currTitle.onResume();
        }
        if (this.isSelected) {
            this.stayTime = System.currentTimeMillis();
            if (!StringCheckUtils.isBlank(this.analyticId)) {
                this.analyticToken = System.currentTimeMillis();
            }
            AppLogger.traceLog(TAG, "onResume, HiAnalysisApi, titleName = " + this.titleName + ", tableName = " + this.tableName + ", analyticId = " + this.analyticId);
        }
        if (this.mListVisibility == 0) {
            changeCardBeanSelectedState(0);
            DotsPageIndicator.getInstance().setState(2);
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.infoLog(TAG, "onResume: titleName = " + this.titleName + ", tableName = " + this.tableName + ", isSelected = " + this.isSelected);
        }
    }

    /**
     * refreshSaveInstance must run first so the saved id is the tab currently shown.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        refreshSaveInstance();
        saveInstanceState(bundle);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onScroll(RecyclerView recyclerView, int i, int i2, int i3) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int i) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int i, int i2) {
    }

    /**
     * Looks up the search bar on first use and measures sizes once. A toggle is accepted only in
     * big-title style, when no animation is running, the requested state differs from the current
     * one and at least 300 ms have passed since the last start. For example, a hide at t=100 ms
     * after a show at t=0 is ignored.
     */
    @Override
    public void onSearchBarAnimation(boolean isShow) {
        if (this.searchBar == null || this.searchIconContainer == null) {
            setBigTitleStyleSearchBar();
        }
        if (this.titleLayout != null && this.searchBar != null && this.searchIconContainer != null && this.isBigTitleStyle) {
            if (this.searchIconWidth == 0) {
                this.searchIconWidth = getContext().getResources().getDimensionPixelSize(R.dimen.lantern_icon_width);
                this.searchBarHeight = this.searchBar.getHeight();
                this.titleHeight = this.titleLayout.getHeight();
            }
            if (this.subTabWidth == 0 && this.scrollableTab != null) {
                this.subTabWidth = this.scrollableTab.getWidth();
            }
            if (!this.isSearchBarAnimating && isShow != this.isSearchBarShow && System.currentTimeMillis() - this.lastSearchAnimationTime.longValue() >= 300) {
                this.isSearchBarAnimating = true;
                this.isSearchBarShow = isShow;
                this.lastSearchAnimationTime = Long.valueOf(System.currentTimeMillis());
                startSearchBarAnimation(isShow);
                startSearchIconAnimation(isShow);
            }
        }
    }

    /**
     * Forwards the column selection to the current child page, or does nothing when the pager is
     * not built.
     */
    protected void onSelectedMultiTabPage(int i) {
        if (isMultiTabPage() && this.listPageAdapter != null && this.viewPager != null) {
            Object fragment = this.listPageAdapter.instantiateItem(this.viewPager, this.viewPager.getCurrentItem());
            if (fragment instanceof OnColumnChangeListener) {
                ((OnColumnChangeListener) fragment).onColumnSelected(i);
            }
        }
    }

    @Override
    public void onSpinnerChanged(SpinnerItem spinnerItem2) {
        this.spinnerItem = spinnerItem2;
        refreshTabItemList(spinnerItem2);
        notifyDataChanged();
    }

    @Override
    public void onSpinnerChanged(Map<String, SpinnerItem> map) {
    }

    @Override
    public void onSwitchNext() {
    }

    @Override
    public void onSwitchPrevious() {
    }

    protected void onUnSelectedMultiTabPage() {
        if (isMultiTabPage() && this.listPageAdapter != null && this.viewPager != null) {
            Object fragment = this.listPageAdapter.instantiateItem(this.viewPager, this.viewPager.getCurrentItem());
            if (fragment instanceof OnColumnChangeListener) {
                ((OnColumnChangeListener) fragment).onColumnUnselected();
            }
        }
    }

    /**
     * Stores the title of the tab shown in the pager, or "" when the position has no tab.
     */
    protected void refreshSaveInstance() {
        if (this.mSubPagerChange != null) {
            this.mDefaultTabId = getSelectedTadId(this.mSubPagerChange.getCurrentPosition());
        }
    }

    /**
     * Changes the tab strip to fit the new list: extra tabs are removed from the end, existing
     * ones take the new names, and missing ones are appended unselected.
     */
    protected void refreshSubTab(List<CardTabInfo> list) {
        if (this.scrollableTab != null && !ListUtils.isEmpty(list)) {
            int size = list.size();
            int subTabCount = this.scrollableTab.getSubTabCount();
            if (size < subTabCount) {
                while (this.scrollableTab.getSubTabCount() > size) {
                    HwSubTabWidget hwSubTabWidget = this.scrollableTab;
                    hwSubTabWidget.removeSubTabAt(hwSubTabWidget.getSubTabCount() - 1);
                }
            }
            int i = 0;
            while (i < size) {
                CardTabInfo cardTabInfo = list.get(i);
                if (i >= subTabCount) {
                    HwSubTab hwSubTab = new HwSubTab(this.scrollableTab, cardTabInfo.getIconUrl(), new SubTabSelected(this));
                    hwSubTab.setPosition(i);
                    this.scrollableTab.addSubTab(hwSubTab, false);
                } else {
                    this.scrollableTab.getSubTabAt(i).setText(cardTabInfo.getIconUrl());
                }
                i++;
            }
        }
    }

    /**
     * Copies non-empty search fields into the bean. A hidden title hides the layout. A title of
     * the current type is refreshed in place. A null info keeps the current title. Anything else
     * is rebuilt. The search-bar setup is rechecked at the end.
     */
    protected void refreshTitle(TitleInfo titleInfo2) {
        if (titleInfo2 != null && titleInfo2.getTitleBean() != null) {
            if (!TextUtils.isEmpty(this.searchRecommendUri)) {
                titleInfo2.getTitleBean().setSearchRecommendUri(this.searchRecommendUri);
            }
            if (!TextUtils.isEmpty(this.searchSchema)) {
                titleInfo2.getTitleBean().setSearchSchema(this.searchSchema);
            }
        }
        if (this.titleLayout != null) {
            if (!this.needShowTitle) {
                setViewVisibility(this.titleLayout, 8);
            } else {
                if (titleInfo2 != null && this.currTitle != null) {
                    this.titleInfo = titleInfo2;
                    if (titleInfo2.getTitleType().equals(this.currTitle.getTitleType())) {
                        this.currTitle.refresh(titleInfo2.getTitleBean());
                        return;
                    }
                } else if (titleInfo2 == null && this.currTitle != null) {
                    return;
                }
                createTitleLayout(titleInfo2);
            }
        }
        setBigTitleStyleSearchBar();
    }

    protected void registerReceiver() {
    }

    protected void reportClickEvent(String eventId) {
    }

    /**
     * Clears tabItemList in place, so holders of the list see it empty until the next response.
     */
    protected void resetAllViews() {
        this.tabItemList.clear();
        initAllDataViews();
    }

    /**
     * Restores the tabs, title, return tab, filter state and cache id from the response and
     * request the provider kept. A title is created only when none exists and the page shows
     * titles.
     */
    protected void restoreDataFromProvider() {
        if (this.provider instanceof TabCardDataProvider) {
            BaseDetailResponse response = ((TabCardDataProvider) this.provider).getResponse();
            if (response != null) {
                setTabItemList(getTabItemList(response));
                this.titleInfo = createTitleInfo(response);
                this.returnTabId = response.getReturnTabId_();
                this.dataFilterSwitch = response.getDataFilterSwitch_();
                this.hasExpandLayout = false;
                if (this.dataFilterSwitch != null && this.dataFilterSwitch.isValid()) {
                    this.hasExpandLayout = true;
                }
                if (this.currTitle == null && this.titleInfo != null && this.needShowTitle) {
                    this.currTitle = TitleRegister.getTitle(getActivity(), this.titleInfo);
                    if (this.currTitle != null) {
                        this.currTitle.setTitleDataChangedListener(this);
                    }
                }
            }
            RequestBean request = ((TabCardDataProvider) this.provider).getRequest();
            if (request != null) {
                this.cacheId = request.getCacheID();
            }
        }
    }

    /**
     * Moves the pager to the first tab whose extra is "1", and leaves it where it is when no tab
     * matches.
     */
    public void restoreDefaultTab() {
        if (this.viewPager != null && !ListUtils.isEmpty(this.tabItemList)) {
            for (int i = 0; i < this.tabItemList.size(); i++) {
                if ("1".equals(this.tabItemList.get(i).getExtra())) {
                    this.viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    /**
     * Resets the default loading controller before retrying, so its error state is cleared.
     */
    public void retryConnect() {
        if (this.loadingCtl instanceof DefaultLoadingController) {
            ((DefaultLoadingController) this.loadingCtl).reset();
        }
        AppLogger.traceLog(TAG, "retryConnect, onLoadingRetry()");
        onLoadingRetry();
    }

    protected void scrollListToTop() {
        if (this.listView != null) {
            this.listView.goBackToTop();
        }
    }

    protected void setAnalyticId(String analyticId) {
        this.analyticId = analyticId;
    }

    protected void setAnalyticToken(long j) {
        this.analyticToken = j;
    }

    protected void setBgLongStayRefresh(boolean bgLongStayRefresh) {
        this.bgLongStayRefresh = bgLongStayRefresh;
    }

    /**
     * Shows the data views and hides the no-data view, or the reverse.
     */
    protected void setDataLayoutVisiable(boolean isVisible) {
        setViewVisibility(this.listDataLayout, isVisible ? 0 : 8);
        setViewVisibility(this.listPageLayout, isVisible ? 0 : 8);
        setViewVisibility(this.listView, isVisible ? 0 : 8);
        setViewVisibility(this.noDataView, isVisible ? 8 : 0);
    }

    /**
     * The id is set only for the index lookup and emptied afterwards, so it does not affect later
     * default-tab lookups. An empty id is ignored.
     */
    public void setDefaultTabId(String defaultTabId) {
        AppLogger.infoLog(TAG, "setDefaultTabId defaultTabId: " + defaultTabId);
        if (!StringCheckUtils.isEmpty(defaultTabId)) {
            this.mDefaultTabId = defaultTabId;
            if (this.viewPager != null) {
                this.viewPager.setCurrentItem(getDefaultItemIndex(this.tabItemList));
            } else {
                AppLogger.traceLog(TAG, "viewPager is null.");
            }
            this.mDefaultTabId = "";
        }
    }

    protected void setEventKey(int i) {
        this.eventKey = i;
    }

    protected void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    protected void setFragmentId(int i) {
        this.fragmentId = i;
    }

    /**
     * A big-title home tab animates its own search bar. Otherwise an inherited listener is passed
     * on to the list.
     */
    protected void setFragmentSearchBarAnimationListener() {
        if (isBigTitleStyle(this.titleInfo) && isHomeTabPage()) {
            setSearchBarAnimationListener(this);
        } else if (this.listView != null && this.searchBarAnimationListener != null && this.searchBarAnimationListener.get() != null) {
            this.listView.setSearchBarAnimationListener(this.searchBarAnimationListener.get());
        }
    }

    public void setHasExpandLayout(boolean hasExpandLayout) {
        this.hasExpandLayout = hasExpandLayout;
    }

    public void setImmerseListener(StyleChangeListener styleChangeListener) {
        this.immerseListener = styleChangeListener;
    }

    protected void setLastLoadTime(long j) {
        this.lastLoadTime = j;
    }

    public void setMarginTop(int i) {
        this.marginTop = i;
    }

    protected void setNeedFootView(boolean isNeedFootView) {
        this.isNeedFootView = isNeedFootView;
    }

    @Override
    public void setNeedSearchAnimation(boolean isNeedSearchBarAnimation) {
        this.isNeedSearchBarAnimation = isNeedSearchBarAnimation;
    }

    public void setNestedScrollFlag(boolean isNestedScroll) {
        if (this.listView != null) {
            this.listView.setNestedScroll(isNestedScroll);
        }
    }

    public void setNestedScrollListener(INestedScrollListener iNestedScrollListener) {
        if (this.listView != null) {
            this.listView.setNestedScrollListener(iNestedScrollListener);
        }
    }

    public void setPostSubTabSelectedStatus() {
        if (this.mSubPagerChange != null) {
            this.mSubPagerChange.setPostSubTabSelectedStatus();
        }
    }

    public void setProvider(CardDataProvider cardDataProvider) {
        this.provider = cardDataProvider;
    }

    /**
     * Kept as a weak reference, so the fragment does not hold the listener alive. The list and the
     * pager adapter are given it directly.
     */
    @Override
    public void setSearchBarAnimationListener(ISearchBarAnimationListener iSearchBarAnimationListener) {
        this.searchBarAnimationListener = new WeakReference<>(iSearchBarAnimationListener);
        if (this.listView != null) {
            this.listView.setSearchBarAnimationListener(iSearchBarAnimationListener);
        }
        if (this.listPageAdapter != null) {
            this.listPageAdapter.setNeedSearchAnimation(true, iSearchBarAnimationListener);
        }
    }

    public void setShowDefaultTitle(boolean showDefaultTitle) {
        this.showDefaultTitle = showDefaultTitle;
    }

    /**
     * Passes the visibility on to the current child page only when it differs, so repeated calls
     * do not re-run its handling.
     */
    protected void setSubFragmentVisibility(int i) {
        if (isMultiTabPage() && this.viewPager != null) {
            HwPagerAdapter adapter = this.viewPager.getAdapter();
            if (adapter instanceof TabListPagerAdapter) {
                Fragment currentItem = ((TabListPagerAdapter) adapter).getCurrentItem();
                if ((currentItem instanceof ILazyLoadedPage) && ((ILazyLoadedPage) currentItem).getVisibility() != i) {
                    ((ILazyLoadedPage) currentItem).setVisibility(i);
                }
            }
        }
    }

    /**
     * Applies the flag to the list at once when one exists.
     */
    protected void setSwipeDownRefresh(int i) {
        this.swipeDownRefresh = i;
        setPullDownRefresh();
    }

    /**
     * List and third-tab pages never keep tabs. A null or empty list leaves the current tabs as
     * they are.
     */
    protected void setTabItemList(List<CardTabInfo> list) {
        if (isSecondaryListPage() || isThirdTabPage()) {
            this.tabItemList.clear();
            return;
        }
        if (!ListUtils.isEmpty(list)) {
            this.tabItemList.clear();
            this.tabItemList.addAll(list);
        }
    }

    public void setTabStyle(TabStyle tabStyle2) {
        this.tabStyle = tabStyle2;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    protected void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Skips views that are null or already in the requested state.
     */
    protected void setViewVisibility(View view, int i) {
        if (view != null && view.getVisibility() != i) {
            view.setVisibility(i);
        }
    }

    /**
     * Card selection and the dots indicator change only on a real change. The value is always
     * passed on to the child page.
     */
    @Override
    public void setVisibility(int visibility) {
        boolean isChanged = this.mListVisibility != visibility;
        this.mListVisibility = visibility;
        if (isChanged && this.cardListAdapter != null) {
            changeCardBeanSelectedState(visibility);
            DotsPageIndicator.getInstance().setState(2);
        }
        setSubFragmentVisibility(visibility);
    }

    /**
     * Ends any loading controller that is still showing, then takes a fresh one from
     * getLoadingControl. Without a controller or a container nothing is shown, which is the
     * default here. The retry button calls onLoadingRetry.
     */
    protected void showLoading(LayoutInflater layoutInflater) {
        if (this.loadingCtl != null && this.loadingCtl.isShowing()) {
            this.loadingCtl.onEvent(0);
            this.loadingCtl = null;
            setViewVisibility(this.loadingContainer, 8);
        }
        this.loadingCtl = getLoadingControl();
        if (this.loadingCtl == null || this.loadingContainer == null) {
            AppLogger.verboseLog(TAG, new StringBuilder(32).append("showLoading, loadingCtl = ").append(this.loadingCtl).append(", loadingContainer = ").append(this.loadingContainer).toString());
            return;
        }
        View createView = this.loadingCtl.createView(layoutInflater);
        this.loadingCtl.reset();
        setViewVisibility(this.loadingContainer, 0);
        this.loadingContainer.removeAllViews();
        this.loadingContainer.addView(createView);
        this.loadingCtl.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLogger.traceLog(BaseListFragment.TAG, "showLoading, onLoadingRetry()");
                BaseListFragment.this.onLoadingRetry();
            }
        });
        onPreShowLoading();
        this.loadingCtl.show();
    }

    /**
     * Error code 3 shows the no-network toast. Every other code shows the server-failure toast.
     * Nothing is shown once detached.
     */
    protected void showRequestErrorToast(int errorCode) {
        String message;
        Context context;
        if (getActivity() != null) {
            if (3 == errorCode) {
                context = getContext();
                message = getString(R.string.no_available_network_prompt_toast);
            } else {
                context = getContext();
                message = getString(R.string.connect_server_fail_prompt_toast);
            }
            ToastUtils.makeText(context, message, 0).show();
        }
    }

    /**
     * Turns raw tab info into CardTabInfo: title holds the tab id, iconUrl the display name, extra
     * the current tag, pageId the real tab id and limit the swipe-down flag. Position is the tab
     * id's hash plus its index. Null entries and entries without an id are dropped. It returns
     * null for fewer than two tabs.
     */
    protected List<CardTabInfo> transTabInfo(List<StartupResponse.TabInfo> list, String tag) {
        if (list == null || list.size() <= 1) {
            return null;
        }
        List<CardTabInfo> arrayList = new ArrayList<>();
        this.bgLongStayRefresh = false;
        int currentIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            StartupResponse.TabInfo tabInfo = list.get(i);
            if (tabInfo == null || TextUtils.isEmpty(tabInfo.getTabId_())) {
                AppLogger.warnLog(TAG, "tabInfo = " + (tabInfo == null ? "null" : "tabId is empty"));
            } else {
                CardTabInfo cardTabInfo = new CardTabInfo();
                cardTabInfo.setTitle(tabInfo.getTabId_());
                cardTabInfo.setPosition(tabInfo.getTabId_().hashCode() + i);
                cardTabInfo.setCount(tabInfo.getMarginTop_());
                cardTabInfo.setIconUrl(tabInfo.getTabName_());
                cardTabInfo.setExtra(tabInfo.getCurrentTag_());
                cardTabInfo.setLink(tabInfo.getStatKey_());
                cardTabInfo.setType(tabInfo.getStyle_());
                cardTabInfo.setOffset(tabInfo.getStyle_());
                cardTabInfo.setTag(tag);
                cardTabInfo.setPageType(this.pageLevel);
                cardTabInfo.setPageId(tabInfo.getRealTabId_());
                cardTabInfo.setLimit(tabInfo.getSwipeDownRefresh_());
                cardTabInfo.setPageUrl(tabInfo.getSearchSchema());
                cardTabInfo.setPageTitle(tabInfo.getSearchRecommendUri());
                cardTabInfo.setRedDot(tabInfo.getRed());
                arrayList.add(cardTabInfo);
                if ("1".equals(tabInfo.getCurrentTag_())) {
                    // index in the filtered list, skipped entries shift positions
                    currentIndex = arrayList.size() - 1;
                }
            }
        }
        // Only a refresh request marks a tab as selected. With no current tag it is the first kept
        // tab.
        if (!ListUtils.isEmpty(arrayList) && this.isRefresh) {
            arrayList.get(currentIndex).setSelected(true);
        }
        return arrayList;
    }

    protected void unRegisterReceiver() {
    }
}
