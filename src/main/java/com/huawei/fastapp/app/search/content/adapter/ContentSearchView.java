package com.huawei.fastapp.app.search.content.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.util.UiThreadHelper;
import com.huawei.fastapp.app.search.content.model.ContentSearchBaseData;
import com.huawei.fastapp.LoadViewStateBuilder;
import com.huawei.fastapp.app.search.content.model.ContentSearchResult;
import com.huawei.fastapp.app.search.content.model.TitleItem;
import com.huawei.fastapp.app.network.RenderManager;
import com.huawei.fastapp.app.exposure.ExposureManager;
import com.huawei.fastapp.app.exposure.RecyclerExposureTracker;
import com.huawei.fastapp.app.search.content.ui.common.BounceVerticalRecyclerView;
import com.huawei.fastapp.app.search.content.ui.common.ClickInterceptLinearLayout;
import com.huawei.fastapp.app.search.content.ui.common.ConsistencyLinearLayoutManager;
import com.huawei.fastapp.app.search.content.ui.common.ContentSearchCardView;
import com.huawei.fastapp.app.search.content.ui.common.ContentSearchItemListener;
import com.huawei.fastapp.app.search.content.ui.common.ContentSearchLoadView;
import com.huawei.fastapp.app.search.content.ui.common.LoadMoreScrollListener;
import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * content search result view
 */
public class ContentSearchView extends LinearLayout implements ExposureManager {

    /**
     * default page size
     */
    public static final int DEFAULT_PAGE_SIZE = 10;

    public static final int INVALID_VALUE = -1;

    private final static String TAG = ContentSearchView.class.getSimpleName();

    /**
     * Caps the page count reported by the server, e.g. 35 reported pages are treated as 20.
     */
    private static final int MAX_PAGE_COUNT = 20;

    /**
     * nextPageIndex returns this once every allowed page is loaded.
     */
    private static final int NO_INDEX = -1;

    /**
     * Delay before failed items are removed. Failures arriving within 50 ms go out in one batch.
     */
    private static final int ADD_DELAY_MS = 50;

    private BounceVerticalRecyclerView recyclerView;

    private SearchResultAdapter contentAdapter;

    private View.OnClickListener moreClickListener;

    private final String serviceName = getResources().getString(R.string.content_search_service);

    private LoadMoreScrollListener touchListener = new LoadMoreScrollListener(getContext(), this::loadMore);

    private LoadMoreListener loadMoreListener;

    private volatile String keyword;

    private volatile int totalPages = 1;

    private volatile int pageSize = DEFAULT_PAGE_SIZE;

    /**
     * Counts pages already loaded: 1 after the first page, bounded by totalPages.
     */
    private AtomicInteger pageIndex = new AtomicInteger(0);

    private ContentSearchLoadView loadView;

    private ClickInterceptLinearLayout clickLayout;

    private LinearLayout contentLayout;

    /**
     * Set by showFirstPage and never reset to false in this class. It decides whether
     * setSearchResult treats a result as the first page or as a later one.
     */
    private AtomicBoolean hasRequested = new AtomicBoolean(false);

    private volatile boolean loadingMore = false;

    private EmptyListener emptyListener;

    private ErrorListener errorListener;

    private SuccessListener successListener;

    /**
     * Failed items waiting for the delayed batch removal in onLoadFailed.
     */
    private List<ContentSearchBaseData> pendingItems = new LinkedList<>();

    private boolean fuzzySearch = true;

    public ContentSearchView(Context context) {
        super(context);
        initView(true);
    }

    public ContentSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(true);
    }

    public ContentSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(true);
    }

    public ContentSearchView(Context context, boolean scrollEnabled) {
        super(context);
        initView(scrollEnabled);
    }

    @FunctionalInterface

    /**
     * error listener interface
     */
    public interface ErrorListener {
        /**
         * error listener
         */
        void onError();
    }

    @FunctionalInterface

    /**
     * empty listener interface
     */
    public interface EmptyListener {
        /**
         * empty listener
         */
        void onEmpty();
    }

    @FunctionalInterface

    /**
     * success listener interface
     */
    public interface SuccessListener {
        /**
         * success listener
         */
        void success();
    }

    /**
     * content loading listener, when loading more content this interface will notify caller
     * to load more search data
     */
    @FunctionalInterface
    public interface LoadMoreListener {

        /**
         * load more data
         *
         * @param keyword keyword to search
         * @param pageIndex request page
         * @param pageSize request page size
         */
        void load(@NonNull String keyword, int pageIndex, int pageSize);
    }

    /**
     * totalPages is refreshed from every page, so the bound can change between pages. Only after
     * that is this page counted and its items appended.
     */
    private void applyLoadSuccess(@NonNull ContentSearchResult result) {
        totalPages = clampPageCount(result);
        pageIndex.incrementAndGet();
        contentAdapter.appendData(result.getResult());
        hideLoadMoreView();
    }

    private void hideLoadMoreView() {
        FastAppLog.info(TAG, "finishIncrementLoading");
        loadView.setVisibility(GONE);
    }

    /**
     * Runs on scroll and on a tap of the load view. It does nothing without a listener, while a
     * page is still loading, or once pageIndex has reached totalPages.
     */
    private void loadMore() {
        if (loadMoreListener == null || loadingMore) {
            return;
        }

        int reqPage = nextPageIndex();
        FastAppLog.info(TAG, "load more data, keyword: " + keyword + " reqPage: " + reqPage);
        if (reqPage == NO_INDEX) {
            return;
        }

        showLoadMoreView();
        loadingMore = true;
        loadMoreListener.load(keyword, reqPage, getRequestPerPageCount());
    }

    /**
     * For example, with 3 of 5 pages loaded it returns 4; with 5 of 5 loaded it returns NO_INDEX.
     */
    private int nextPageIndex() {
        if (pageIndex.get() >= totalPages) {
            return NO_INDEX;
        }
        return pageIndex.get() + 1;
    }

    private void showLoadMoreView() {
        FastAppLog.info(TAG, "startIncrementLoading");
        loadView.updateState(LoadViewStateBuilder.builder().setLoadedCount(1)
                .build());
        loadView.setVisibility(VISIBLE);
    }

    /**
     * Get contentSearchAdapter
     *
     * @return contentSearchAdapter
     */
    public SearchResultAdapter getContentSearchViewAdapter() {
        return contentAdapter;
    }

    /**
     * Get request count per page
     *
     * @return page size
     */
    public int getRequestPerPageCount() {
        return pageSize;
    }

    /**
     * Get recycler view
     *
     * @return recycler view
     */
    public BounceVerticalRecyclerView getRvRecyclerView() {
        return recyclerView;
    }

    /**
     * Set fuzzy query parameters
     *
     * @param fuzzySearch false disable fuzzy query, true enable fuzzy query
     */
    public void setFuzzySearch(boolean fuzzySearch) {
        this.fuzzySearch = fuzzySearch;
    }

    /**
     * Set exposure result
     *
     * @param holderCallback iExposureExtra report extra data
     */
    public void setIExposureExtra(SearchResultAdapter.ViewHolderCallback holderCallback){
        if (contentAdapter != null){
            contentAdapter.setHolderCallback(holderCallback);
        }
    }

    /**
     * Set max display item count
     *
     * @param maxItemCount max item counts
     */
    public void setMaxDisplayCount(int maxItemCount) {
        contentAdapter.setMaxItemCount(maxItemCount);
    }

    /**
     * Set whole content search view listener
     *
     * @param listener click listener
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Also set on the inner click layout, so taps there reach the same listener.
        super.setOnClickListener(listener);
        clickLayout.setOnClickListener(listener);
    }

    /**
     * Set clickListener located in more button
     *
     * @param listener moreClickListener
     */
    public void setOnClickMoreListener(View.OnClickListener listener) {
        // Kept so the title item built in showFirstPage and refreshMoreLink reuse the same
        // listener.
        moreClickListener = listener;
        contentAdapter.showHeaderButton(serviceName, moreClickListener);
    }

    /**
     * Set empty listener
     *
     * @param listener listener to notify content view empty
     */
    public void setOnEmpty(EmptyListener listener) {
        emptyListener = listener;
    }

    /**
     * Set error listener
     *
     * @param listener listener to notify content view error
     */
    public void setOnError(ErrorListener listener) {
        errorListener = listener;
    }

    /**
     * Setting the event listener to load more
     *
     * @param listener load more listener
     */
    public void setOnLoadMore(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Set success listener
     *
     * @param listener finish load listener
     */
    public void setOnSuccess(SuccessListener listener) {
        successListener = listener;
    }

    /**
     * Set request page size per time
     *
     * @param size page size
     */
    public void setRequestPerPageCount(int size) {
        pageSize = size;
    }

    private void updateEmptyState(@NonNull ContentSearchResult result) {
        if (CollectionUtils.isEmpty(result.getResult())) {
            contentLayout.setVisibility(GONE);
            contentAdapter.hideHeaderCard();
        } else {
            contentLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * For example, 7 stays 7 and 25 becomes MAX_PAGE_COUNT.
     */
    private int clampPageCount(@NonNull ContentSearchResult result) {
        return (result.getTotalPages() <= MAX_PAGE_COUNT) ? result.getTotalPages() : MAX_PAGE_COUNT;
    }

    @Override
    public void registerItem(RecyclerExposureTracker tracker) {
        tracker.attach(recyclerView, contentAdapter, this::getIdAt);
        contentAdapter.registerItem(tracker);
    }

    @Override
    public void unregisterItem(RecyclerExposureTracker tracker) {
        if (tracker != null) {
            tracker.detach(recyclerView);
        }
        contentAdapter.unregisterItem(tracker);
    }

    /**
     * returns whether the content is null
     *
     * @return true if the content is empty or only contains title card
     */
    public boolean isContentEmpty() {
        // A list that holds only the header card also counts as empty.
        int itemCount = contentAdapter.getItemCount();
        if (itemCount == 0) {
            return true;
        } else {
            return contentAdapter.getItemCount() == 1 && contentAdapter.hasHeaderCard();
        }
    }

    /**
     * clear all view and data
     */
    public void clearAll() {
        recyclerView.removeAllViews();
        contentAdapter.clearItems();
    }

    /**
     * reset header card
     */
    public void resetAdapter() {
        contentAdapter.hideHeaderCard();
    }

    /**
     * transfer input parameters into result triage
     *
     * @param result request result content
     */
    private void handleResult(@Nullable ContentSearchResult result) {
        // Only HTTP 200 counts as a loaded page. Any other code shows the load view's error state
        // and does not advance pageIndex.
        FastAppLog.info(TAG, "answer result: " + result);
        if (result != null) {
            if (result.getHttpCode() != 200) {
                onSearchError(result);
            } else {
                applyLoadSuccess(result);
            }
        }
        // Runs even for a null result, so scrolling can trigger another load.
        loadingMore = false;
        touchListener.enableLoadMore();
    }

    /**
     * get token id with adapter position, which can registration/destroy exposure
     * @param position adapter position
     * @return token id
     */
    @Override
    public String getIdAt(int position) {
        return contentAdapter.getIdAt(position);
    }

    private void onSearchError(@NonNull ContentSearchResult result) {
        showErrorLoadMore();
    }

    /**
     * initialize view and show result data
     *
     * @param result request result content
     */
    public void showFirstPage(@NonNull ContentSearchResult result) {
        // Resets paging: pageIndex ends at 1, meaning page 1 is loaded, so loadMore asks for page
        // 2 next.
        touchListener.enableLoadMore();
        loadingMore = false;
        hasRequested.set(true);
        keyword = result.getKeyword();
        totalPages = clampPageCount(result);
        pageIndex.set(0);
        pageIndex.incrementAndGet();
        List<ContentSearchBaseData> dataList = new LinkedList<>(result.getResult());
        // The title goes first, ahead of the items, in a copy of the result list.
        dataList.add(0,
                TitleItem.newBuilder().setText(serviceName).setClickListener(moreClickListener).setMaxLines(8)
                        .build());
        contentAdapter.replaceData(dataList);
        updateEmptyState(result);
    }

    private void showErrorLoadMore() {
        FastAppLog.info(TAG, "errorIncrementLoading");
        loadView.updateState(
                LoadViewStateBuilder.builder().setLoadedCount(-1).build());
        loadView.setVisibility(VISIBLE);
    }

    /**
     * Set response result
     * <p>
     * The response result may be the first response page, or the response of lazy loading, so we
     * should handle it separately
     *
     * @param result request result content
     */
    public void setSearchResult(@Nullable ContentSearchResult result) {
        // The first call is always shown as the first page, and a null first result is replaced by
        // an empty one. Later calls are handled as further pages.
        if (!hasRequested.get()) {
            if (result == null) {
                result = ContentSearchResult.newBuilder().build();
            }
            showFirstPage(result);
        } else {
            handleResult(result);
        }
    }

    public boolean isFuzzySearch() {
        return fuzzySearch;
    }

    /**
     * set recycle view scrollable
     *
     * @param scrollable true is scrollable, or is not
     */
    public void setScrollEnabled(boolean scrollable) {
        recyclerView.setBounceEnabled(scrollable);
    }

    /**
     * refresh more link.
     */
    public void refreshMoreLink() {
        contentAdapter.showHeaderButton(serviceName, moreClickListener);
    }

    /**
     * destroy view, and release render and resources
     */
    public void release() {
        // Removes the child views and releases the renderer held for this context.
        removeAllViews();
        RenderManager.getInstance().release(getContext());
    }

    /**
     * Called from every constructor. Field initializers such as serviceName, touchListener and
     * innerListener have already run by then.
     */
    protected void initView(boolean enableScroll) {
        inflate(getContext(), R.layout.view_content_search, this);
        contentLayout = findViewById(R.id.llRoot);
        recyclerView = findViewById(R.id.rvRecyclerView);
        clickLayout = findViewById(R.id.llContentSearch);
        loadView = findViewById(R.id.lvLoadView);
        // Tapping the load view loads the next page through the same path as scrolling.
        loadView.setOnClickListener(v -> loadMore());
        ConsistencyLinearLayoutManager layoutManager;
        if (enableScroll) {
            layoutManager =
                    new ConsistencyLinearLayoutManager.EnableScrollLinearLayoutManager(getContext(), RecyclerView.VERTICAL,
                            false);
        } else {
            layoutManager =
                    new ConsistencyLinearLayoutManager.DisableScrollLinearLayoutManager(getContext(), RecyclerView.VERTICAL,
                            false);
        }
        recyclerView.setLayoutManager(layoutManager);
        contentAdapter = new SearchResultAdapter();
        contentAdapter.setItemListener(innerListener);
        recyclerView.setAdapter(contentAdapter);
        recyclerView.addOnItemTouchListener(touchListener);
    }

    private ContentSearchItemListener innerListener = new ContentSearchItemListener() {
        @Override
        public void onRangeChanged(@NonNull ContentSearchBaseData data, int index, int offset, int count) {
        }

        @Override
        public void onStateChanged(@NonNull ContentSearchBaseData data, int index) {
            // An item finished loading, so the success listener is notified and the load view is
            // hidden.
            if (successListener != null) {
                successListener.success();
            }
            hideLoadMoreView();
        }

        @Override
        public void onLoadFailed(@NonNull ContentSearchBaseData data, int code,
                                 @NonNull ContentSearchCardView.ErrorCode errCode, @NonNull String message) {
            // Failed items are removed in one batch after ADD_DELAY_MS. emptyListener fires only
            // if nothing but the header remains.
            pendingItems.add(data);
            UiThreadHelper.postDelayed(() -> {
                contentAdapter.removeData(pendingItems);
                pendingItems.clear();
                if (isContentEmpty() && emptyListener != null) {
                    emptyListener.onEmpty();
                }
            }, ADD_DELAY_MS);
            hideLoadMoreView();
            // errorListener is posted once for each failed item, not once per batch.
            if (errorListener != null) {
                UiThreadHelper.post(() -> errorListener.onError());
            }
        }

    };
}
