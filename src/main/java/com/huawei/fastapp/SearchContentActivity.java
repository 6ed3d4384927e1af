/*
 * Runs content searches in one screen: it reads a keyword from the launching Intent, shows it in
 * the search field and starts a normal search. Typing starts fuzzy searches capped at 2 results
 * with no paging. Submitting from the keyboard or the search button starts a normal search of 10
 * per page, which shows the loading state, records history and enables loadMore. Every request
 * gets an id from SearchViewModel that is stored in requestId, and each callback drops results
 * whose id is no longer the latest. switchContent decides which of the history, empty, loading,
 * list and no-network views is visible. History lives in historyList and is persisted to
 * preferences as a colon-joined string; exposure tracking is rebuilt for every search in
 * initResultList.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.aguikit.device.HwColumnSystemUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.app.FastAppBaseActivity;
import com.huawei.fastapp.app.bi.Analytics;
import com.huawei.fastapp.app.bi.BiFactory;
import com.huawei.fastapp.app.bi.SearchBIManager;
import com.huawei.fastapp.app.search.appgallery.search.ui.widget.HorizontalTextRecyclerView;
import com.huawei.fastapp.app.search.content.ui.common.SearchCacheStore;
import com.huawei.fastapp.app.ui.NoNetWorkView;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.FontScaleUtils;
import com.huawei.fastapp.utils.ListUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;

public class SearchContentActivity extends FastAppBaseActivity {

    /**
     * Values are in dp; initViews converts them with UiHelper.dpToPx and applies the result as
     * both the width and the height of emptyImageView.
     */
    private static final int ICON_SIZE_LARGE_COLUMN = 120;

    private static final int ICON_SIZE_DEFAULT = 160;

    /**
     * Intent extra keys written by start and startWithSrc; getKeywordFromIntent reads the keyword,
     * and handleIntent reads the source, falling back to 3 when the extra is absent.
     */
    private static final String EXTRA_KEYWORD = "search_keyword";

    private static final String EXTRA_SEARCH_SRC = "search_SRC";

    private static final String TAG = "SearchContentActivity";
    /**
     * Cap applied in addHistory, which trims from the tail, so a 21st entry pushes out the oldest
     * one.
     */
    private static final int MAX_HISTORY_SIZE = 20;

    /**
     * Enforced through an InputFilter.LengthFilter on the search field in initActionBar, so typed
     * or pasted text longer than 50 characters is cut off.
     */
    private static final int MAX_KEYWORD_LENGTH = 50;

    /**
     * 内容搜索历史记录的缓存key
     */
    public static final String SEARCH_HISTORY_KEY = "content_search_history";

    /**
     * Passed to doSearch for live typing; it selects the 2-result request and display cap and
     * turns off load-more.
     */
    private static final int SEARCH_TYPE_FUZZY = 1;

    /**
     * Passed to doSearch for submitted searches; it selects the loading state, a page size of 10
     * and paging.
     */
    private static final int SEARCH_TYPE_NORMAL = 0;

    /**
     * Assigned to searchSource, not to searchType, when a history chip is tapped, so it only
     * affects BI reporting.
     */
    private static final int HISTORY_SEARCH_TYPE = 2;

    /**
     * Bundle key under which onSaveInstanceState writes searchType; restoreState reads it back
     * into storedSearchType.
     */
    public static final String STORE_SEARCH_TYPE_KEY = "mStoreSearchType";

    /**
     * -1 means nothing is restored; otherwise onQueryTextChange uses it for the next non-empty
     * text change and then resets it to -1.
     */
    private int storedSearchType = -1;

    /**
     * Type of the last request sent by doSearch; it stays -1 until the first search and is what
     * onSaveInstanceState stores.
     */
    private int searchType = -1;

    private LinearLayout historyContainer;

    private LinearLayout emptyContainer;

    private LinearLayout loadingContainer;

    private HorizontalTextRecyclerView historyRecyclerView;

    private SearchHistoryAdapter historyAdapter;

    /**
     * Newest first and free of duplicates after addHistory; scrollHistoryToTop pushes it into
     * historyAdapter, and saveHistory persists it.
     */
    private List<String> historyList;

    private NoNetWorkView noNetWorkView;

    private ListView listView;

    private ContentSearchView resultView;

    private HwSearchView searchView;

    private EditText searchEditText;

    private ImageView emptyImageView;

    private SearchViewModel viewModel;

    /**
     * Set by addHistory and by the clear dialog; onPause writes history to preferences only while
     * this is true and then clears it.
     */
    private boolean historyChanged = false;

    private String initialKeyword;

    /**
     * 时间戳，仅用于确认请求顺序
     */
    private final AtomicLong requestId = new AtomicLong(0);

    // 搜索时间，用于上报埋点
    private long searchStartTime;

    /**
     * Passed to the BI reporter together with the current keyword; callers set it before calling
     * reportSearchBi because that method reads it at call time.
     */
    private int searchSource;

    /**
     * Every keyword recorded during this activity instance, in order and with duplicates kept;
     * onBackPressed hands it to SearchCacheStore, and the clear dialog empties it.
     */
    private ArrayList<String> searchedKeywords = new ArrayList<>();

    private boolean isInitialized;

    // 初始模糊搜索
    private boolean fuzzySearch = true;

    /**
     * Text of the most recently tapped history chip.
     */
    private String selectedHistoryWord;

    /**
     * Created in initViewModel and reconfigured on each initResultList; the activity lifecycle
     * callbacks forward resume, stop, configuration change and destroy to it.
     */
    private RecyclerExposureHelper exposureTracker;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only stores the saved type here; it is consumed later by the query listener on the first
        // non-empty text change.
        restoreState(savedInstanceState);

        setupWindowAndStatusBar();
        setupContentView();

        // Must run before initViews and loadSearchHistory: initResultList configures
        // exposureTracker, and loadSearchHistory appends to the historyList created here.
        initViewModel();
        initViews();

        // Shows HISTORY or ALL_EMPTY first; handleIntent then switches to RESULT and starts the
        // initial search, which moves on to LOADING.
        loadSearchHistory();
        resetHistoryView();
        applyPaddingToLayouts();

        // Runs after initViews because switchContent dereferences all the containers and
        // noNetWorkView. The initial text is set through setSearchQueryWithoutListener, so it does
        // not also fire a fuzzy search.
        handleIntent();

        bindSearchListeners();
        hideKeyboard();

        // Hides the keyboard a second time 50 ms after creation, on top of the immediate call
        // above.
        ThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
            }
        }, 50L);
    }

    private void setupWindowAndStatusBar() {
        // The status bar, navigation bar and window background all use the same sub-background
        // color.
        StatusBarUtils.setStatusAndNavColor(this, com.alibaba.weex.R.color.appgallery_color_sub_background,
                com.alibaba.weex.R.color.appgallery_color_sub_background);
        ScreenUtils.setWindowBackground(this, com.alibaba.weex.R.color.appgallery_color_sub_background);
        new NotchPaddingWatcher().setupDisplayCutout(this, 1);
    }

    /**
     * Launches for a result with request code 0; no source extra is set, so handleIntent uses
     * source 3.
     */
    public static void start(@NonNull Activity activity, @NonNull String keyword) {
        Intent intent = new Intent(activity, SearchContentActivity.class);
        intent.putExtra(EXTRA_KEYWORD, keyword);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Same as start, but also passes a source value that handleIntent copies into searchSource.
     */
    public static void startWithSrc(@NonNull Activity activity, @NonNull String keyword,
        @SearchBIManager.SearchSrc int src) {
        Intent intent = new Intent(activity, SearchContentActivity.class);
        intent.putExtra(EXTRA_KEYWORD, keyword);
        intent.putExtra(EXTRA_SEARCH_SRC, src);
        activity.startActivityForResult(intent, 0);
    }

    private String getCurrentKeyword() {
        // Returns null before initActionBar has found searchView or when the query is null;
        // callers test it with TextUtils.isEmpty, which accepts null.
        return searchView != null && searchView.getQuery() != null ? searchView.getQuery().toString() : null;
    }

    /**
     * Each constant maps to one combination of container visibilities in switchContent.
     */
    private enum SearchState {
        ALL_EMPTY, // 所有内容为空
        HISTORY, // 展示历史记录
        LOADING, // 加载中
        LOAD_FAILED, // 加载失败
        RESULT, // 加载完成，并有结果
        NO_RESULT // 加载完成，无结果
    }

    private void setupContentView() {
        setContentView(com.alibaba.weex.R.layout.activity_search_content);
    }

    private void initViewModel() {
        exposureTracker = new RecyclerExposureHelper(false);
        exposureTracker.setPageName("SearchContentRecyclerView");
        exposureTracker.setReportEnabled(true);

        historyList = new ArrayList<>();
        // The provider is scoped to this activity, so the same SearchViewModel instance is
        // returned across configuration changes.
        viewModel = new androidx.lifecycle.ViewModelProvider(this, new ViewModelFactory(this))
                .get(SearchViewModel.class);
    }

    /**
     * Called by resultView when it needs another page of a normal search. It takes a fresh request
     * id, so a still-pending earlier callback is dropped, and it hands results to
     * resultView.onAnswer instead of handleResult, which leaves the visible state unchanged.
     */
    private void loadMore(@NonNull String keyword, int pageNum, int maxReqNum) {
        FastLogUtils.i(TAG,
                "loadMore keyword: " + keyword + " pageNum: " + pageNum + " maxReqNum: " + maxReqNum);
        long currentId = SearchViewModel.nextRequestId();
        requestId.set(currentId);
        // Start time for the cost in the report; for example, a start of 1000 and a callback at
        // 1350 give "350".
        searchStartTime = System.currentTimeMillis();
        SearchViewModel.SearchRequest request = SearchViewModel.SearchRequest.builder().setRequestId(currentId)
            .setContext(this)
            .setQuery(keyword).setPageNum(pageNum).setPageSize(maxReqNum).setCallback(
                    (id, result, status, message) -> {
                        // 仅处理最新一次请求的结果
                        if (id != requestId.get()) {
                            return;
                        }
                        // 发送埋点事件反馈搜索结果
                        ResultBean resultBean;
                        // Any status other than "success" is reported as a failure with a count of
                        // 0 and the callback's message.
                        if (TextUtils.equals("success", status)) {
                            List<ContentSearchBaseData> dataList = result.getResults();
                            // A null or empty result list counts as 0 items.
                            int dataCount = CollectionUtils.isListEmpty(dataList) ? 0 : dataList.size();
                            long timeCost = System.currentTimeMillis() - searchStartTime;
                            resultBean = new ResultBean("SearchContentActivity loadMore", keyword,
                                    searchStartTime + "",
                                    System.currentTimeMillis() + "", timeCost + "", "success", dataCount, "");
                        } else {
                            resultBean = new ResultBean("SearchContentActivity loadMore", keyword,
                                    searchStartTime + "",
                                    System.currentTimeMillis() + "", (System.currentTimeMillis() - searchStartTime) + "",
                                    "fail", 0, message);
                        }
                        reportSearchEvent(resultBean);
                        resultView.onAnswer(result);
                    }).build();
        viewModel.requestData(request);
    }

    /**
     * If the keyword was missing, getKeywordFromIntent has already called finish and returns "",
     * which makes doSearch return at once. Otherwise this starts a normal search that records the
     * keyword and hides the keyboard.
     */
    private void handleIntent() {
        initialKeyword = getKeywordFromIntent();
        searchSource = getIntent().getIntExtra(EXTRA_SEARCH_SRC, 3);
        setSearchQueryWithoutListener(initialKeyword);
        switchContent(SearchState.RESULT);

        // BI is reported before doSearch, while the search field already holds the intent keyword
        // that reportSearchBi reads.
        reportSearchBi();
        doSearch(initialKeyword, SEARCH_TYPE_NORMAL, true, true);
    }

    private void bindSearchListeners() {
        searchView.setOnQueryTextListener(queryTextListener);
        // The editor-action listener is attached only if initSearchView found the text field.
        if (searchEditText != null) {
            searchEditText.setOnEditorActionListener(editorActionListener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The home item finishes the activity, but the event still goes on to super, and its
            // return value is used.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Stores this session's keywords in SearchCacheStore under SEARCH_HISTORY_KEY after the
        // default back handling.
        super.onBackPressed();
        hideKeyboard();
        SearchCacheStore.getInstance().put(SEARCH_HISTORY_KEY, searchedKeywords);
    }

    @Override
    protected void onResume() {
        super.onResume();
        exposureTracker.onResume();
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (exposureTracker != null) {
            exposureTracker.onConfigChanged();
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Yields -1 when the key is absent; with no bundle the field keeps its initial -1.
            storedSearchType = savedInstanceState.getInt(STORE_SEARCH_TYPE_KEY, -1);
        }
    }

    /**
     * Called from initViews and from every prepareSearchUi, so each search gets a new
     * ContentSearchView. The old one is detached from the list header, emptied and reset, and then
     * the exposure tracker is attached to the new view's recycler.
     */
    private void initResultList() {
        if (resultView != null) {
            listView.removeHeaderView(resultView);
            resultView.removeAllViews();
            resultView.reset();
        }

        resultView = new ContentSearchView(SearchContentActivity.this, true);
        resultView.setFuzzySearch(fuzzySearch);
        resultView.setOnClickListener(v -> hideKeyboard());
        resultView.setScrollEnabled(false);
        // Same value prepareSearchUi uses for normal searches; fuzzy searches override it with 2.
        resultView.setMaxDisplayCount(-1);
        resultView.setOnLoadMore((keyword, pageNum, maxReqNum) -> SearchContentActivity.this.loadMore(keyword, pageNum,
                maxReqNum));
        resultView.setOnClickMoreListener(null);
        // Called by resultView when it has nothing to show, switching to the empty-state
        // container.
        resultView.setOnEmpty(() -> switchContent(SearchState.NO_RESULT));

        resultView.setOnSuccess(new ContentSearchView.SuccessListener() {
            @Override
            public void success() {
                resultView.showSubHeader();
                // prepareSearchUi clears the rendered flag, so only the first success after each
                // new search schedules a 300 ms exposure check.
                if (!exposureTracker.isRendered()) {
                    exposureTracker.setRendered(true);
                    exposureTracker.checkExposureDelayed("render success", 300L);
                }
            }
        });
        resultView.setIExposureExtra(new SearchContentAdapter.ViewHolderCallback() {
            @Override
            public void onHolderEvent(final RecyclerView.ViewHolder holder) {
                // Runs 200 ms later on a background handler, then reads the holder's current
                // layout position rather than the one it had when posted.
                BackgroundHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final int position = holder.getLayoutPosition();
                        // Skips the holder when there is no adapter or the position has no service
                        // name.
                        if (resultView.getContentSearchViewAdapter() == null) {
                            return;
                        }
                        String exposureKey =
                                resultView.getContentSearchViewAdapter().getServiceName(position);
                        if (TextUtils.isEmpty(exposureKey)) {
                            return;
                        }
                        VisibilityChecker exposureHelper = new VisibilityChecker(listView);
                        boolean halfVisible = exposureHelper.isHalfVisible(listView, holder.itemView);
                        FastLogUtils.d(TAG, "halfVisible:,halfVisible:" + halfVisible + ",position:" + position
                                + ",exposureId:" + exposureKey);
                        // Only holders at least half visible inside listView are recorded, shifted
                        // down by one; a holder at layout position 3 is recorded as 2.
                        if (halfVisible) {
                            // 列表头占用一个位置
                            exposureTracker.recordExposure(exposureKey, position - 1, "IExposureExtra");
                        }
                    }
                }, 200L);
            }
        });
        // The ListView is looked up again on each call; the new result view is added as a header,
        // and a new adapter is set.
        listView = findViewById(com.alibaba.weex.R.id.lvListView);
        listView.addHeaderView(resultView);
        listView.setAdapter(new SearchFastAppListAdapter(SearchContentActivity.this));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                // Exposure is checked only once scrolling settles, while every scroll event is
                // still passed to the tracker.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    exposureTracker.checkExposure("onScrollStateChanged");
                }
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                    final int totalItemCount) {
                exposureTracker.onListScroll();
            }
        });
        // When the result view has no adapter yet, the exposure mode and tracker are not set on
        // it.
        if (resultView.getContentSearchViewAdapter() != null) {
            resultView.getContentSearchViewAdapter().setExposureMode(1);
            resultView.getContentSearchViewAdapter().setExposureTracker(exposureTracker);
        }
        exposureTracker.setExposureDelay(300L);
        exposureTracker.setVisibilityChecker(new VisibilityChecker(listView));
        // Applies the same header offset as the holder callback; position 1 maps to 0.
        exposureTracker.setPositionConverter(new IdConverter() {
            @Override
            @NonNull
            public Integer convert(@NonNull final Integer position) {
                return position - 1;
            }
        });
        exposureTracker.attachRecyclerView(
                resultView.getRvRecyclerView(),
                resultView.getContentSearchViewAdapter(),
                new NameLookup() {
                    @Override
                    public String nameAt(final int position) {
                        // Returns an empty name when the adapter is absent.
                        if (resultView.getContentSearchViewAdapter() != null) {
                            String exposureKey =
                                    resultView.getContentSearchViewAdapter().getServiceName(position);
                            return exposureKey;
                        } else {
                            return "";
                        }
                    }
                }
        );
        // Starts only after the delay, visibility checker, converter and recycler are all
        // configured.
        exposureTracker.startTracking();
    }

    private void initNoNetWork() {
        noNetWorkView = findViewById(com.alibaba.weex.R.id.nvNoNetWorkView);
        // Retry repeats the current field text as a normal search that hides the keyboard but adds
        // nothing to history.
        noNetWorkView.setOnNetWorkRetryListener(
                () -> {
                    reportSearchBi();
                    doSearch(getCurrentKeyword(), SEARCH_TYPE_NORMAL, false, true);
                }
        );
    }

    /**
     * Syncs the adapter with historyList and then shows the first chip. scrollToPosition alone
     * only makes it visible; scrollToPositionWithOffset(0, 0) also aligns it to the start edge.
     */
    private void scrollHistoryToTop() {
        if (historyRecyclerView == null) {
            return;
        }
        if (historyAdapter != null) {
            // 更新历史记录数据到adapter
            historyAdapter.setItems(historyList);
        }

        historyRecyclerView.scrollToPosition(0);

        RecyclerView.LayoutManager layoutManager = historyRecyclerView.getLayoutManager();
        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            linearLayoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    private void initViews() {
        // 初始化ActionBar
        initActionBar();

        // 搜索历史相关视图
        historyContainer = findViewById(com.alibaba.weex.R.id.llHistoryContainer);
        HwTextView clearActionRight = findViewById(com.alibaba.weex.R.id.clear_action_right);
        clearActionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showClearHistoryDialog();
            }
        });
        historyRecyclerView = findViewById(com.alibaba.weex.R.id.history_recycler_view);

        // 空数据/加载中视图
        emptyContainer = findViewById(com.alibaba.weex.R.id.llSearchEmpty);
        loadingContainer = findViewById(R.id.llLoading);
        emptyImageView = findViewById(com.alibaba.weex.R.id.img_empty);
        // 4栏布局时图标为120dp*120dp，否则为160dp*160dp
        ViewGroup.LayoutParams layoutParams;
        // With four layout columns the empty image is 120 dp square; otherwise it is 160 dp
        // square.
        if (HwColumnSystemUtils.getColumnCount(this) == 4) {
            layoutParams = emptyImageView.getLayoutParams();
            layoutParams.height = layoutParams.width = UiHelper.dpToPx(this, ICON_SIZE_LARGE_COLUMN);
        } else {
            layoutParams = emptyImageView.getLayoutParams();
            layoutParams.height = layoutParams.width = UiHelper.dpToPx(this, ICON_SIZE_DEFAULT);
        }
        emptyImageView.setLayoutParams(layoutParams);

        // 初始化其他视图
        initNoNetWork();
        // The history list is set up before the result list and the search field; switchContent
        // needs every container, and these are all found before handleIntent runs.
        initHistoryList();

        initResultList();

        initSearchView();
    }

    private void initHistoryList() {
        // The adapter and the recycler setup are created only once, so repeated calls leave
        // existing ones in place.
        if (historyAdapter == null) {
            historyAdapter = new SearchHistoryAdapter(this);
            historyAdapter.setOnItemClickListener(new OnItemClickListener2() {
                @Override
                public void onItemClick(final View view, final int position) {
                    View wordItemView = view.findViewById(com.alibaba.weex.R.id.history_word_item);
                    if (wordItemView != null && wordItemView instanceof TextView) {
                        final TextView textView = (TextView) wordItemView;
                        selectedHistoryWord = textView.getText().toString();
                        searchSource = HISTORY_SEARCH_TYPE;
                        // Starts a normal search that records the tapped word before the field
                        // text changes.
                        doSearch(selectedHistoryWord, SEARCH_TYPE_NORMAL, true, true);
                        // Detaching the listener keeps this text change from firing a fuzzy search
                        // that would replace the normal request id just issued.
                        setSearchQueryWithoutListener(selectedHistoryWord);

                        // Reported after the field has been updated, so reportSearchBi sees the
                        // tapped word and the history source.
                        reportSearchBi();
                    }
                }
            });
        }

        //历史记录列表
        if (historyRecyclerView != null && historyRecyclerView.getAdapter() == null) {
            historyRecyclerView.setLayoutManager(
                    new LinearLayoutManager(SearchContentActivity.this, LinearLayoutManager.HORIZONTAL,
                            false));

            historyRecyclerView.setAdapter(historyAdapter);
        }
    }

    protected void initActionBar() {
        LinearLayout root = findViewById(com.alibaba.weex.R.id.actionbar_normal_search);
        int actionbarLayoutResId;
        // With a large font scale, a dedicated action bar layout is inflated into the same root.
        if (FontScaleUtils.isLargeFontScale(this)) {
            // 大字体模式使用专用布局
            actionbarLayoutResId = com.alibaba.weex.R.layout.actionbar_normal_search_large_fonts;
        } else {
            actionbarLayoutResId = com.alibaba.weex.R.layout.actionbar_normal_search;
        }
        LayoutInflater.from(this).inflate(actionbarLayoutResId, root, true);

        ImageView backButton = findViewById(com.alibaba.weex.R.id.hwappbarpattern_cancel_icon);
        if (backButton != null) {
            UiHelper.setBackIconSpace(backButton, this);
            backButton.setVisibility(View.VISIBLE);
            // 使用搜索视图的返回图标
            backButton.setImageResource(com.alibaba.weex.R.drawable.hwsearchview_ic_public_back);
            // This icon finishes the activity directly, so it skips onBackPressed and the
            // SearchCacheStore update there.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    finish();
                }
            });
        }
        searchView = findViewById(R.id.svHwSearchView);
        EditText searchSrcText = (EditText) searchView.findViewById(R.id.search_src_text);
        if (searchSrcText != null) {
            InputFilter[] filters = {new InputFilter.LengthFilter(MAX_KEYWORD_LENGTH)};
            searchSrcText.setFilters(filters);
        }
        // The search button triggers the same normal, recorded search as the keyboard action.
        HwButton button = (HwButton) searchView.findViewById(R.id.hwsearchview_search_text_button);
        if (button != null) {
            String btnTxt = getResources().getString(com.alibaba.weex.R.string.search);
            button.setText(btnTxt);
            button.setOnClickListener(searchButtonClickListener);
            FontScaleUtils.setScaledTextSize(this, button,
                    getResources().getDimension(R.dimen.emui_text_size_button2), 2.0F);
        }
        hideActionBar();
    }

    private void initSearchView() {
        if (searchView != null) {
            // Expands the search view so its text field is shown on entry.
            searchView.onActionViewExpanded();
            searchEditText = searchView.findViewById(R.id.search_src_text);
            ImageView backButton = searchView.findViewById(R.id.hwsearchview_back_button);
            if (backButton != null) {
                // This back button goes through onBackPressed, which also stores the session's
                // keywords.
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        onBackPressed();
                    }
                });
            }
        }
    }

    private boolean isSearchValid() {
        // Prevents UI updates after the activity is gone.
        if (ContextUtils.isActivityDestroyed(this)) {
            FastLogUtils.e(TAG, "ActivityUtil.isActivityDestroyed(SearchContentActivity.this) ");
            return false;
        }

        // An empty field means the user returned to history; rejecting results here keeps a late
        // response from overriding the history view.
        if (TextUtils.isEmpty(getCurrentKeyword())) {
            FastLogUtils.d(TAG, "TextUtils.isEmpty(getCurrentKeyWord() ");
            return false;
        }
        return true;
    }

    private void handleResult(@NonNull ContentSearchResult result) {
        // 页面已销毁或关键词为空时不刷新
        if (!isSearchValid()) {
            return;
        }

        SearchState state;
        // Any HTTP code other than 200 gives LOAD_FAILED; a 200 response with a null or empty list
        // gives NO_RESULT.
        if (result.getHttpCode() != 200) {
            state = SearchState.LOAD_FAILED;
        } else {
            state = ListUtils.isEmpty(result.getResults()) ? SearchState.NO_RESULT : SearchState.RESULT;
        }
        switchContent(state);
        // The result is passed to resultView even in the failed and empty states.
        resultView.showSearchResult(result);
    }

    private void prepareSearchUi(final int searchType) {
        // Resets the rendered and reported flags so the next success callback schedules a fresh
        // exposure check.
        exposureTracker.setRendered(false);
        exposureTracker.setReported(false);
        exposureTracker.onUserVisibleHint(false);

        exposureTracker.setExposureScene(searchType == SEARCH_TYPE_NORMAL ? "search" : "quickSearch");
        initResultList();
        resultView.setVisibility(View.VISIBLE);

        // A normal search shows the loading view until handleResult picks the final state; a fuzzy
        // search shows the list at once.
        if (searchType == SEARCH_TYPE_NORMAL) {
            // 发起搜索，切换到加载中状态
            switchContent(SearchState.LOADING);
            resultView.setMaxDisplayCount(-1);
            resultView.setOnLoadMore((keyword, pageNum, maxReqNum) -> SearchContentActivity.this.loadMore(keyword,
                    pageNum, maxReqNum));
        } else {
            // 模糊搜索只显示2条，且不加载更多
            switchContent(SearchState.RESULT);
            resultView.setMaxDisplayCount(2);
            resultView.setOnLoadMore(null);
        }
    }

    private void doSearch(String keyword, int searchType, boolean isNeedRecord, boolean isNeedHideSoft) {
        // Null or empty keywords do nothing, leaving both the fuzzy flag and the UI untouched.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        // 根据搜索类型设置fuzzySearch状态
        boolean newFuzzyState = (searchType == SEARCH_TYPE_FUZZY);
        fuzzySearch = newFuzzyState;

        // 同步更新resultView的fuzzy状态
        if (resultView != null) {
            resultView.setFuzzySearch(newFuzzyState);
        }

        // 关键词为空
        if (searchType == SEARCH_TYPE_NORMAL && TextUtils.isEmpty(keyword.trim())) {
            setSearchQueryWithoutListener("");
            refreshHistoryState();
            return;
        }

        // 统一处理后续搜索流程
        prepareSearchUi(searchType);

        // History is recorded before the request is sent, so it is kept whatever the request
        // outcome.
        if (isNeedRecord) {
            addHistory(keyword);
        }
        if (isNeedHideSoft) {
            hideKeyboard();
        }

        FastLogUtils.d(TAG,
                "  searchType:" + searchType + "    isNeedRecord:" + isNeedRecord + "    isNeedHideSoft:"
                        + isNeedHideSoft + "  ");

        FastLogUtils.iF(TAG, "requestData searchType:" + searchType);
        // Remembered so onSaveInstanceState can restore the type after recreation.
        this.searchType = searchType;

        // 执行搜索 - 使用统一的requestId机制
        viewModel.cancel();
        long currentId = SearchViewModel.nextRequestId();
        requestId.set(currentId);
        searchStartTime = System.currentTimeMillis();
        // Always page 1; later pages come through loadMore.
        SearchViewModel.SearchRequest request = SearchViewModel.SearchRequest.builder().setRequestId(currentId)
                .setContext(this)
                .setQuery(keyword).setPageNum(1).setPageSize(getRequestNum(searchType)).setCallback(
                (id, result, status, message) -> {
                    // 仅处理最新一次请求的结果
                    if (id == requestId.get()) {
                        // 发送埋点事件反馈搜索结果
                        ResultBean resultBean;
                        if (TextUtils.equals("success", status)) {
                            List<ContentSearchBaseData> dataList = result.getResults();
                            int dataCount = CollectionUtils.isListEmpty(dataList) ? 0 : dataList.size();
                            long timeCost = System.currentTimeMillis() - searchStartTime;
                            resultBean = new ResultBean("SearchContentActivity", keyword, searchStartTime + "",
                                    System.currentTimeMillis() + "", timeCost + "", "success", dataCount,
                                    "");
                        } else {
                            resultBean = new ResultBean("SearchContentActivity", keyword, searchStartTime + "",
                                    System.currentTimeMillis() + "",
                                    (System.currentTimeMillis() - searchStartTime) + "", "fail", 0, message);
                        }
                        reportSearchEvent(resultBean);
                        handleResult(result);
                    }
                }

        ).build();
        viewModel.requestData(request);
    }

    /**
     * Normal searches ask for 10 items; every other type asks for 2, which matches the display cap
     * prepareSearchUi sets for fuzzy searches.
     */
    private int getRequestNum(int searchType) {
        int requestNumber;
        if (searchType == SEARCH_TYPE_NORMAL) {
            requestNumber = 10;
        } else {
            requestNumber = 2;
        }
        return requestNumber;
    }

    private void showHistoryOnEmpty() {
        // 输入清空时，清空结果并展示历史记录
        exposureTracker.onUserVisibleHint(false);
        // Feeds an empty result to the view before hiding it, so old results are not shown when it
        // is displayed again.
        resultView.showSearchResult(ContentSearchResult.builder().build());
        resultView.setVisibility(View.GONE);

        refreshHistoryState();
        // Restores the field's hint text after the query is cleared.
        searchEditText.setHint(getResources().getString(com.alibaba.weex.R.string.search_content_and_service));
    }

    private void switchContent(SearchState state) {
        FastLogUtils.iF(TAG, "changeContentWithState: " + state);
        // Each state shows at most one of the four containers; ALL_EMPTY hides them all.
        switch (state) {
            case ALL_EMPTY:
                historyContainer.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);
                break;
            case HISTORY:
                historyContainer.setVisibility(View.VISIBLE);
                emptyContainer.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);
                break;
            case LOADING:
                historyContainer.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.VISIBLE);
                break;
            case NO_RESULT:
                historyContainer.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);
                break;
            case LOAD_FAILED:
                historyContainer.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);
                noNetWorkView.setVisibility(View.VISIBLE);
                // Returns early so the final line does not hide the no-network view, which is the
                // only state that shows it.
                return;
            case RESULT:
            default:
                historyContainer.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                loadingContainer.setVisibility(View.GONE);
                break;
        }
        // Every state except LOAD_FAILED hides the no-network view.
        noNetWorkView.setVisibility(View.GONE);
    }

    private void addHistory(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // 记录本次搜索过的关键词
        searchedKeywords.add(keyword);
        historyChanged = true;

        // Moves an existing keyword to the front; ["a","b","c"] plus "b" becomes ["b","a","c"].
        historyList.remove(keyword);
        historyList.add(0, keyword);

        // Trims the oldest entries from the end until at most 20 remain.
        while (historyList.size() > MAX_HISTORY_SIZE) {
            historyList.remove(historyList.size() - 1);
        }
        // Also pushes the updated list into the history adapter.
        scrollHistoryToTop();
    }

    private void resetHistoryView() {
        refreshHistoryState();
        scrollHistoryToTop();
    }

    private void loadSearchHistory() {
        // History is stored as one string with each keyword followed by ':'. Empty pieces are
        // skipped, so "cat:dog:" gives ["cat","dog"], and the default "" gives nothing.
        String history = FastAppPreferences.getInstance(this).getString("key_fastapp_search_history", "");
        String[] splitHistory = history.split(":");
        for (String item : splitHistory) {
            if (!TextUtils.isEmpty(item)) {
                historyList.add(item);
            }
        }
        // Loaded items are appended to historyList, and the first occurrence of each keyword wins.
        dedupeHistory(historyList);
    }

    private void saveHistory() {
        dedupeHistory(historyList);
        // Each item is followed by a colon, so ["cat","dog"] is saved as "cat:dog:", and an empty
        // list is saved as "".
        StringBuilder builder = new StringBuilder();
        for (String item : historyList) {
            builder.append(item).append(":");
        }
        FastAppPreferences.getInstance(this).putString2("key_fastapp_search_history", builder.toString());
    }

    /**
     * Removes duplicates in place, keeping first occurrences in order; ["a","b","a"] becomes
     * ["a","b"].
     */
    private void dedupeHistory(List<String> list) {
        if (ListUtils.isEmpty(list)) {
            return;
        }
        // use a linked hash set that maintains insertion order
        LinkedHashSet<String> set = new LinkedHashSet<>(list);
        list.clear();
        list.addAll(set);
    }

    private void refreshHistoryState() {
        // A null or empty history hides everything instead of showing an empty history panel.
        SearchState state = (historyList == null || historyList.isEmpty()) ? SearchState.ALL_EMPTY
                : SearchState.HISTORY;
        switchContent(state);
    }

    // 从Intent中获取关键词
    @NonNull
    private String getKeywordFromIntent() {
        // On a missing keyword this calls finish but still returns "", so onCreate continues and
        // doSearch then returns without searching.
        SafeIntent intent = new SafeIntent(getIntent());
        String initialKeyword = intent.getStringExtra(EXTRA_KEYWORD);
        if (TextUtils.isEmpty(initialKeyword)) {
            FastLogUtils.e(TAG, "Get keyword from intent failed, intent: " + intent);
            finish();
        }
        return initialKeyword == null ? "" : initialKeyword;
    }

    private void applyPaddingToLayouts() {
        // These are local lookups by id; the fields of the same name are not touched.
        View searchContainer = findViewById(com.alibaba.weex.R.id.llSearchContainer);
        ScreenUiHelper.setViewLayoutPadding(searchContainer);
        View historyContainer = findViewById(com.alibaba.weex.R.id.llHistoryContainer);
        ScreenUiHelper.setViewLayoutPadding(historyContainer);
        View emptyContainer = findViewById(com.alibaba.weex.R.id.llSearchEmpty);
        ScreenUiHelper.setViewLayoutPadding(emptyContainer);
        View loadingContainer = findViewById(R.id.llLoading);
        ScreenUiHelper.setViewLayoutPadding(loadingContainer);
    }

    private void hideKeyboard() {
        UiHelper.hideSoftInput(this, searchView);
        if (searchView != null) {
            // Also clears focus so the field does not keep the cursor.
            searchView.clearFocus();
        }
    }

    private void reportSearchBi() {
        // Does nothing when the field is empty; otherwise it reports the current searchSource with
        // the current field text.
        if (TextUtils.isEmpty(getCurrentKeyword())) {
            return;
        }
        BiFactory.createBiReporter(SearchBIManager.class).reportEvent(this,
                searchSource, 4, getCurrentKeyword());
    }

    private void reportSearchEvent(ResultBean resultBean) {
        Analytics.getInstance().reportSearchResult(this, resultBean);
    }

    /**
     * Every editor action is handled, whatever its actionId, as a normal, recorded search with
     * source 3; returning true consumes the event.
     */
    private TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
        searchSource = 3;
        reportSearchBi();
        doSearch(getCurrentKeyword(), SEARCH_TYPE_NORMAL, true, true);
        return true;
    };

    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            // Clearing the field shows history. Other text starts a fuzzy search, except right
            // after recreation, when the saved type is used once.
            if (TextUtils.isEmpty(newText)) {
                showHistoryOnEmpty();
            } else {
                searchSource = 3;
                reportSearchBi();

                if (storedSearchType != -1) {
                    doSearch(newText, storedSearchType, false, false);
                    storedSearchType = -1;
                } else {
                    doSearch(newText, SEARCH_TYPE_FUZZY, false, false);
                }
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returns true without searching; submission goes through the editor action and the
            // search button instead.
            return true;
        }
    };

    private View.OnClickListener searchButtonClickListener = v -> {
        // Acts only for the search-button id.
        if (v.getId() == R.id.hwsearchview_search_text_button) {
            searchSource = 3;
            reportSearchBi();
            doSearch(getCurrentKeyword(), SEARCH_TYPE_NORMAL, true, true);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy(); // 调用 super 方法，确保父类的清理逻辑被执行

        // 清理 resultView 资源
        resultView.reset();
        // 清理QuickCardCache缓存
        QuickCardCache.getInstance().releaseContext(this);
        // 清理曝光统计
        if (exposureTracker != null) {
            exposureTracker.release();
        }
    }

    private void setSearchQueryWithoutListener(String query) {
        // The listener is detached around setQuery so onQueryTextChange does not fire; the text is
        // set without submitting, and null becomes "".
        if (searchView != null) {
            searchView.setOnQueryTextListener(null);

            String q = (query == null) ? "" : query;
            searchView.setQuery(q, false);

            searchView.setOnQueryTextListener(queryTextListener);
        }
    }

    /**
     * 显示清除历史记录对话框
     */
    private void showClearHistoryDialog() {
        // Cancel only closes the dialog. Confirming empties both keyword lists, hides every
        // container, syncs the adapter through scrollHistoryToTop and saves at once.
        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(this);
        builder.setTitle(getString(com.alibaba.weex.R.string.is_or_not_to_clear_search_history));
        builder.setNegativeButton(getString(com.alibaba.weex.R.string.dialog_cancel),
                (DialogInterface.OnClickListener) null);
        builder.setPositiveButton(getString(com.alibaba.weex.R.string.clear), (dialog, which) -> {
            dialog.dismiss();
            historyChanged = true;
            historyList.clear();
            searchedKeywords.clear();
            switchContent(SearchState.ALL_EMPTY);
            scrollHistoryToTop();
            saveHistory();
        });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 界面停止
        exposureTracker.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // History is written only when something changed since the last save, and the flag is
        // cleared afterwards.
        if (historyChanged) {
            saveHistory();
            historyChanged = false;
        }
    }

    @Override
    protected void onSaveInstanceState(@NotNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the last request type; after recreation, restoreState loads it and the first
        // non-empty text change searches with that type.
        outState.putInt(STORE_SEARCH_TYPE_KEY, searchType);
    }

}
