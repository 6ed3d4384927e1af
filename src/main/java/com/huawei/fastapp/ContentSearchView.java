/*
 * Shows content search results as cards in a RecyclerView, with a title header and a footer that
 * shows loading or error states. The first answer passed to onAnswer goes through
 * showSearchResult, which resets paging, puts a header card first and submits the list. Every
 * later answer goes through handleAnswer, which appends the next page on HTTP 200 or shows the
 * footer error otherwise. loadMore runs from the scroll listener or a footer tap and asks the
 * LoadMoreListener for the next page, using the stored keyword, page counter and page size. The
 * loadingMore flag blocks further requests until an answer comes back. Cards that fail are
 * collected and removed together after a short delay, and the empty listener is told when only the
 * header card is left.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.app.search.content.ui.common.BounceVerticalRecyclerView;
import com.huawei.fastapp.app.search.content.ui.common.ClickInterceptLinearLayout;
import com.huawei.fastapp.app.search.content.ui.common.ConsistencyLinearLayoutManager;
import com.huawei.fastapp.app.search.content.ui.common.ContentSearchCardListener;
import com.huawei.fastapp.app.search.content.ui.common.ContentSearchCardView;
import com.huawei.fastapp.app.search.content.ui.common.ContentSearchLoadView;
import com.huawei.fastapp.app.search.content.ui.common.LoadMoreScrollListener;
import com.huawei.fastapp.app.ui.SubHeaderView;
import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ContentSearchView extends LinearLayout implements ServiceEventListener {

    public static final int INVALID_VALUE = -1;

    /**
     * Starting value of requestPerPageCount, which is passed unchanged to onLoadMore as the page
     * size.
     */
    public static final int DEFAULT_PER_PAGE = 10;

    /**
     * 移除出错卡片的延迟时间，单位毫秒
     */
    private static final int POST_DELAY_MS = 50;

    /**
     * Upper bound applied by clampPage, so load-more never asks for a page above 20, whatever
     * total the server reports.
     */
    private static final int MAX_PAGE = 20;

    /**
     * Returned by nextPage once every allowed page is loaded; loadMore then returns without
     * requesting anything.
     */
    private static final int INVALID_PAGE = -1;

    private static final String TAG = ContentSearchView.class.getSimpleName();

    private BounceVerticalRecyclerView rvRecyclerView;

    private SearchContentAdapter adapter;

    // 当前请求的关键字
    private volatile String currRequestKeyword;

    /**
     * Starts at 1 and is replaced by the clamped page total of every successful answer, so a later
     * answer can raise or lower it.
     */
    private volatile int maxPage;

    private volatile int requestPerPageCount;

    private ClickInterceptLinearLayout llContentSearch;

    private ContentSearchLoadView lvLoadView;

    /**
     * Number of pages shown so far: set to 1 by showSearchResult and increased only by successful
     * increments, so a failed page is requested again on retry.
     */
    private AtomicInteger currLoadedPage;

    private View.OnClickListener clickMoreListener;

    private SuccessListener successListener;

    private EmptyListener emptyListener;

    private ErrorListener errorListener;

    private LoadMoreListener loadMoreListener;

    /**
     * Set to true by the first showSearchResult and never cleared here, so every later onAnswer
     * call is treated as a load-more answer.
     */
    private AtomicBoolean showHasAnswer;

    /**
     * True from the moment a page is requested until handleAnswer receives any answer; loadMore
     * ignores calls while it is set.
     */
    private volatile boolean loadingMore = false;

    private SubHeaderView svContentSearchTitle;

    private LinearLayout llRoot;

    private String serviceName;

    /**
     * Holds cards that reported errors until the delayed batch removal in cardListener runs.
     */
    private List<ContentSearchBaseData> errorDataList;

    /**
     * Only stored and returned by this class; it does not affect paging or display here.
     */
    private boolean isFuzzySearch = true;

    /**
     * Built as a field initializer after the superclass constructor, so getContext() is already
     * available and the listener exists before initViews registers it.
     */
    private LoadMoreScrollListener scrollTouchListener = new LoadMoreScrollListener(getContext(), this::loadMore);

    /**
     * All four constructors set the same starting state (one allowed page, DEFAULT_PER_PAGE, zero
     * loaded pages, no answer yet) before inflating the layout.
     */
    public ContentSearchView(Context context) {
        super(context);
        this.maxPage = 1;
        this.requestPerPageCount = DEFAULT_PER_PAGE;
        this.currLoadedPage = new AtomicInteger(0);
        this.showHasAnswer = new AtomicBoolean(false);
        this.errorDataList = new LinkedList<>();
        this.serviceName = this.getResources().getString(R.string.content_search_service);

        this.initViews(true);
    }

    public ContentSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.maxPage = 1;
        this.requestPerPageCount = DEFAULT_PER_PAGE;
        this.currLoadedPage = new AtomicInteger(0);
        this.showHasAnswer = new AtomicBoolean(false);
        this.errorDataList = new LinkedList<>();
        this.serviceName = this.getResources().getString(R.string.content_search_service);

        this.initViews(true);
    }

    public ContentSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.maxPage = 1;
        this.requestPerPageCount = DEFAULT_PER_PAGE;
        this.currLoadedPage = new AtomicInteger(0);
        this.showHasAnswer = new AtomicBoolean(false);
        this.errorDataList = new LinkedList<>();
        this.serviceName = this.getResources().getString(R.string.content_search_service);

        this.initViews(true);
    }

    /**
     * canScroll decides whether initViews installs a scrolling or a non-scrolling layout manager;
     * the other constructors always pass true.
     */
    public ContentSearchView(Context context, boolean canScroll) {
        super(context);
        this.maxPage = 1;
        this.requestPerPageCount = DEFAULT_PER_PAGE;
        this.currLoadedPage = new AtomicInteger(0);
        this.showHasAnswer = new AtomicBoolean(false);
        this.errorDataList = new LinkedList<>();
        this.serviceName = this.getResources().getString(R.string.content_search_service);

        this.initViews(canScroll);
    }

    /**
     * Receives per-card events from the adapter; errors remove the failing card, and both errors
     * and loads hide the footer loading view.
     */
    private ContentSearchCardListener cardListener = new ContentSearchCardListener() {
        @Override
        public void onCardError(@NonNull ContentSearchBaseData data, int errorCode, @NonNull ContentSearchCardView.ErrorCode errorType, @NonNull String errMsg) {
            errorDataList.add(data);
            // Each error schedules its own removal. The first one to run removes every card
            // collected so far and clears the list, so errors reported within 50 ms are removed in
            // one adapter call, and later runs find the list empty.
            ThreadHelper.postDelayed(() -> {
                adapter.removeItems(errorDataList);
                errorDataList.clear();
                if (isResultEmpty() && emptyListener != null) {
                    emptyListener.onEmpty();
                }
            }, POST_DELAY_MS);
            // The footer is hidden at once, without waiting for the delayed removal.
            ContentSearchView.this.hideIncrementLoading();
            if (errorListener != null) {
                // Posted rather than called directly, so the listener runs on a later message-loop
                // pass, once for each failing card.
                ThreadHelper.post(() -> errorListener.onError());
            }
        }

        @Override
        public void onCardLoaded(@NonNull ContentSearchBaseData data, int position) {
            // Called once per loaded card, not once per page.
            if (successListener != null) {
                successListener.success();
            }
            ContentSearchView.this.hideIncrementLoading();
        }

        @Override
        public void onCardScrolled(@NonNull ContentSearchBaseData data, int dx, int dy, int errorCode) {
        }
    };

    protected void initViews(boolean canScroll) {
        inflate(getContext(), R.layout.view_content_search, this);
        this.llRoot = findViewById(R.id.llRoot);
        this.svContentSearchTitle = findViewById(R.id.svContentSearchTitle);
        this.rvRecyclerView = findViewById(R.id.rvRecyclerView);
        // Each horizontal margin is the list's own offset plus the layout padding for the current
        // screen.
        ScreenUiHelper.setViewLayoutMargin(this.rvRecyclerView,
                ScreenUtils.getStartOffset(this.rvRecyclerView) + ScreenUiHelper.getLayoutPaddingOffsetStart(getContext()),
                ScreenUtils.getEndOffset(this.rvRecyclerView) + ScreenUiHelper.getLayoutPaddingOffsetEnd(getContext()));

        this.llContentSearch = findViewById(R.id.llContentSearch);

        this.lvLoadView = findViewById(R.id.lvLoadView);
        // Tapping the footer also calls loadMore. After an error answer, loadingMore is false and
        // the page counter is unchanged, so the tap requests the same page again.
        this.lvLoadView.setOnClickListener(v -> loadMore());

        ConsistencyLinearLayoutManager layoutManager;
        // The EnableScroll manager lets the list scroll by itself; the DisableScroll one is meant
        // for placement inside another scrolling container.
        if (canScroll) {
            layoutManager = new ConsistencyLinearLayoutManager.EnableScrollLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        } else {
            layoutManager = new ConsistencyLinearLayoutManager.DisableScrollLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        }
        this.rvRecyclerView.setLayoutManager(layoutManager);

        this.adapter = new SearchContentAdapter();
        this.adapter.setContentListener(this.cardListener);

        // 禁用动画
        RecyclerView.ItemAnimator animator = rvRecyclerView.getItemAnimator();
        // Zero durations and no change animations make removed error cards and appended pages take
        // effect without transitions.
        if (null != animator) {
            animator.setRemoveDuration(0L);
            animator.setAddDuration(0L);
            animator.setChangeDuration(0L);
            animator.setMoveDuration(0L);
            if (animator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
            }
        }
        this.rvRecyclerView.setAdapter(this.adapter);
        // Adds the scroll-driven load-more trigger to the list.
        this.rvRecyclerView.addOnItemTouchListener(scrollTouchListener);
    }

    /**
     * The adapter is created in initViews, so the null check only matters for calls made before
     * construction ends.
     */
    public void setIExposureExtra(SearchContentAdapter.ViewHolderCallback viewHolderCallback) {
        if (adapter != null) {
            adapter.setDetachCallback(viewHolderCallback);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // Also set on the inner click-intercepting layout, so taps there reach the same listener.
        this.llContentSearch.setOnClickListener(l);
    }

    /**
     * 接收检索结果，首次展示结果，之后作为加载更多的结果处理
     */
    public void onAnswer(@Nullable ContentSearchResult contentSearchResult) {
        // A null first answer is replaced by an empty result, so showSearchResult still runs and
        // hides the root; a null later answer only re-enables loading.
        if (!this.showHasAnswer.get()) {
            if (contentSearchResult == null) {
                contentSearchResult = ContentSearchResult.builder().build();
            }

            this.showSearchResult(contentSearchResult);
        } else {
            this.handleAnswer(contentSearchResult);
        }
    }

    /**
     * 移除所有子视图并释放quickcard关联的上下文
     */
    public void reset() {
        // Removes the inflated layout as well, so the view shows nothing afterward and initViews
        // is not run again here.
        removeAllViews();
        // 释放quickcard的对象
        QuickCardCache.getInstance().releaseContext(getContext());
    }

    /**
     * No range check is done; the value reaches onLoadMore as given.
     */
    public void setRequestPerPageCount(int count) {
        this.requestPerPageCount = count;
    }

    public int getRequestPerPageCount() {
        return this.requestPerPageCount;
    }

    /**
     * 处理加载更多的检索结果
     *
     * @param value 检索结果
     */
    private void handleAnswer(@Nullable ContentSearchResult value) {
        FastLogUtils.i(TAG, "answer result: " + value);
        // Whatever the value, including null, the code after this check clears loadingMore and
        // re-enables the scroll trigger, so the next scroll or tap can request again.
        if (value != null) {
            // Any code other than exactly 200 counts as a failure; the page counter is not
            // increased, so a retry asks for the same page.
            if (value.getHttpCode() != 200) {
                this.onAnswerError(value);
            } else {
                this.onAnswerSuccess(value);
            }
        }

        // 重新允许加载更多
        this.loadingMore = false;
        this.scrollTouchListener.enableLoadMore();
    }

    /**
     * 搜索失败的操作
     *
     * @param result 检索结果
     */
    private void onAnswerError(@NonNull ContentSearchResult result) {
        // The result is not inspected; every failure shows the same footer error state.
        this.showIncrementError();
    }

    /**
     * 检索成功后的操作
     */
    private void onAnswerSuccess(@NonNull ContentSearchResult result) {
        // 更新最大页码
        this.maxPage = this.clampPage(result);

        // 更新已加载页码
        this.currLoadedPage.incrementAndGet();

        // maxPage is updated and the counter increased before the items are appended. For example,
        // with 3 of 20 pages loaded, a success sets the counter to 4 and adds that page's cards
        // after the existing ones.
        adapter.appendItems(result.getResults());
        this.hideIncrementLoading();
    }

    /**
     * 更新根布局显示情况
     *
     * @param result 检索结果
     */
    private void updateContentVisibility(@NonNull ContentSearchResult result) {
        // 没有结果时不显示父布局
        if (CollectionUtils.isEmpty(result.getResults())) {
            // With no results the whole root is hidden and the header card removed, so no lone
            // title is shown.
            this.llRoot.setVisibility(View.GONE);
            this.adapter.hideHeaderCard();
        } else {
            this.llRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示搜索结果
     */
    public void showSearchResult(@NonNull ContentSearchResult result) {
        // 重新允许加载更多
        this.scrollTouchListener.enableLoadMore();
        // A fresh result re-opens loading even if an earlier load-more request is still waiting;
        // that request's answer will later be treated as an increment.
        this.loadingMore = false;

        // Set before the list is built, so any onAnswer call from now on goes through
        // handleAnswer.
        this.showHasAnswer.set(true);

        // 更新当前请求关键字
        this.currRequestKeyword = result.getKeyword();

        // 更新最大页码
        this.maxPage = this.clampPage(result);

        // 更新已加载页码
        this.currLoadedPage.set(0);
        // Setting to 0 and then incrementing leaves exactly 1, which counts this first page.
        this.currLoadedPage.incrementAndGet();

        // 更新数据源
        List<ContentSearchBaseData> data = new LinkedList<>(result.getResults());
        // The header card is built with GONE, so the title view set from it below is always hidden
        // here until showSubHeader makes it visible.
        TitleCard headerData = TitleCard.builder()
                .withTitle(this.serviceName)
                .withClickListener(this.clickMoreListener)
                .withDisplayType(View.GONE)
                .build();
        // The header goes first. For example, 5 results give a 6-item list with the header at
        // index 0.
        data.add(0, headerData);

        // 更新header卡片
        this.svContentSearchTitle.setTitle(headerData.getTitle());
        this.svContentSearchTitle.setVisibility(headerData.getDisplayType());
        // The MORE style with a click target is used only when setOnClickMoreListener supplied a
        // listener before this call.
        if (headerData.getClickListener() != null) {
            this.svContentSearchTitle.setMoreClickListener(headerData.getClickListener());
            this.svContentSearchTitle.setStyle(SubHeaderView.HeaderStyle.MORE);
        } else {
            this.svContentSearchTitle.setStyle(SubHeaderView.HeaderStyle.NONE);
        }

        // submitData replaces the adapter contents, discarding cards from any earlier search.
        adapter.submitData(data);

        // Visibility is decided from the raw results, not from the list that includes the header.
        this.updateContentVisibility(result);
    }

    public void setFuzzySearch(boolean fuzzy) {
        this.isFuzzySearch = fuzzy;
    }

    public boolean isFuzzySearch() {
        return this.isFuzzySearch;
    }

    public void setOnLoadMore(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnSuccess(@Nullable SuccessListener successListener) {
        this.successListener = successListener;
    }

    public void setOnEmpty(@Nullable EmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    public void setOnError(@Nullable ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    private void showIncrementLoading() {
        FastLogUtils.i(TAG, "startIncrementLoading");
        // The footer state builder gets 1 here and -1 in showIncrementError; that value is the
        // only difference between the two states set in this class.
        this.lvLoadView.updateState(LoadViewStateBuilder.builder()
                .setLoadedCount(1)
                .build());
        this.lvLoadView.setVisibility(VISIBLE);
    }

    private void showIncrementError() {
        FastLogUtils.i(TAG, "errorIncrementLoading");
        this.lvLoadView.updateState(LoadViewStateBuilder.builder()
                .setLoadedCount(-1)
                .build());
        this.lvLoadView.setVisibility(VISIBLE);
    }

    private void hideIncrementLoading() {
        FastLogUtils.i(TAG, "finishIncrementLoading");
        this.lvLoadView.setVisibility(GONE);
    }

    /**
     * 控制页码总页码最大是20
     *
     * @param result 结果
     */
    private int clampPage(@NonNull ContentSearchResult result) {
        // For example, a total of 35 pages becomes 20 and 7 stays 7; zero or negative totals pass
        // through unchanged, so nextPage stops after the first page.
        return result.getTotalPages() <= MAX_PAGE ? result.getTotalPages() : MAX_PAGE;
    }

    /**
     * Without a listener, while a page is loading, or past maxPage, nothing happens. Otherwise the
     * footer shows loading and page currLoadedPage + 1 is requested with the last keyword. For
     * example, after 3 of 20 pages it asks for page 4.
     */
    private void loadMore() {
        if (this.loadMoreListener == null || this.loadingMore) {
            return;
        }

        int nextPage = this.nextPage();
        FastLogUtils.i(TAG, "load more data, keyword: " + this.currRequestKeyword + " reqPage: " + nextPage);

        // The check comes after the log line, so requests past the last page are still logged,
        // with page -1.
        if (nextPage == INVALID_PAGE) {
            return;
        }

        this.showIncrementLoading();
        // The flag is set before the callback, so an answer delivered synchronously from
        // onLoadMore clears it instead of being overwritten afterward.
        this.loadingMore = true;
        this.loadMoreListener.onLoadMore(this.currRequestKeyword, nextPage, this.requestPerPageCount);
    }

    /**
     * 获取下一页码
     *
     * @return 已加载到最大页码时返回-1
     */
    private int nextPage() {
        // For example, with maxPage 3, two loaded pages give page 3, and three loaded pages give
        // -1.
        if (this.currLoadedPage.get() >= this.maxPage) {
            return INVALID_PAGE;
        }

        return this.currLoadedPage.get() + 1;
    }

    /**
     * 判断当前检索结果是否为空
     *
     * @return 当前页面检索结果是否为空
     */
    public boolean isResultEmpty() {
        // An empty adapter, or one whose only item is the header card, counts as empty. For
        // example, an item count of 1 with a header is empty.
        if (this.adapter.getItemCount() == 0) {
            return true;
        }

        return this.adapter.getItemCount() == 1 && this.adapter.hasHeaderCard();
    }

    public void showEmptyState() {
        // Hides only the header view and the header card; result cards stay in the adapter.
        this.svContentSearchTitle.setVisibility(GONE);
        this.adapter.hideHeaderCard();
    }

    public void clearContent() {
        // Clears the list's child views and the adapter items but leaves the page counter, maxPage
        // and keyword unchanged.
        this.rvRecyclerView.removeAllViews();
        this.adapter.clearItems();
    }

    public void setOnClickMoreListener(View.OnClickListener onClickListener) {
        // Stored for the header built by the next showSearchResult, and applied at once to the
        // adapter's header card.
        this.clickMoreListener = onClickListener;
        adapter.showHeaderCard(this.serviceName, onClickListener);
    }

    public SearchContentAdapter getContentSearchViewAdapter() {
        return this.adapter;
    }

    public BounceVerticalRecyclerView getRvRecyclerView() {
        return this.rvRecyclerView;
    }

    public void setMaxDisplayCount(int count) {
        // The limit is handed to the adapter.
        this.adapter.setItemLimit(count);
    }

    public void showSubHeader() {
        // Restores the header using the stored more-listener, which may still be null.
        svContentSearchTitle.setVisibility(VISIBLE);
        adapter.showHeaderCard(this.serviceName, clickMoreListener);
    }

    public void setScrollEnabled(boolean to) {
        // Forwards to setBounceEnabled only; the layout manager chosen in initViews stays as it
        // is.
        this.rvRecyclerView.setBounceEnabled(to);
    }

    /**
     * Notified once per successfully loaded card.
     */
    @FunctionalInterface
    public interface SuccessListener {

        /**
         * 成功时的回调，每张卡片成功回调一次
         */
        void success();
    }

    /**
     * Called after a delayed error removal leaves no cards besides the header.
     */
    @FunctionalInterface
    public interface EmptyListener {

        /**
         * 结果为空时的回调
         */
        void onEmpty();
    }

    /**
     * Posted once for each failing card.
     */
    @FunctionalInterface
    public interface ErrorListener {

        /**
         * 卡片出错时的回调
         */
        void onError();
    }

    /**
     * Receives the stored keyword, the next page number (from 2 up to at most 20) and the page
     * size; the caller should send its answer back through onAnswer so that loadingMore is
     * cleared.
     */
    @FunctionalInterface
    public interface LoadMoreListener {

        /**
         * 按页码加载请求
         *
         * @param keyword 关键字
         * @param page    请求页码
         * @param count   每页大小
         */
        void onLoadMore(@NonNull String keyword, int page, int count);
    }

    @Override
    public void onServiceAdded(PerformanceTracker tracker) {
        // The tracker gets the list, the adapter and a name lookup that defers to the adapter; the
        // adapter is told afterward.
        tracker.attach(rvRecyclerView, adapter, this::getServiceName);
        adapter.onServiceAdded(tracker);
    }

    @Override
    public void onServiceRemoved(PerformanceTracker tracker) {
        // A null tracker skips detach but is still passed on to the adapter.
        if (tracker != null) {
            tracker.detach();
        }
        adapter.onServiceRemoved(tracker);
    }

    @Override
    public String getServiceName(int index) {
        return adapter.getServiceName(index);
    }
}
