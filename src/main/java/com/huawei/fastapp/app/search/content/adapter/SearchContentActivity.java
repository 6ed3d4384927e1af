/*
 * Runs the content search screen: a search box, a list of past keywords kept in preferences, and a
 * result list whose header is a ContentSearchView. Searches start from the launch intent, from
 * typing, from the search button or keyboard action, from a history tap and from a no-network
 * retry. Typing runs a quick search of two items that is not recorded. The other entry points run
 * a full search of ten per page, and all but the retry record the keyword. Every entry point
 * funnels into search, which rebuilds the header through prepareSearch and tags the request with a
 * fresh id, so callbacks carrying an older id are ignored. switchState shows at most one of the
 * history, empty, loading, no-network and result areas, while a CardExposureTracker reports result
 * cards that become visible.
 */
package com.huawei.fastapp.app.search.content.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.app.bi.BIFactory;
import com.huawei.fastapp.app.bi.SearchBIManager;
import com.huawei.fastapp.app.util.HandlerUtils;
import com.huawei.fastapp.app.util.UiThreadHelper;
import com.huawei.fastapp.app.exposure.CardExposureTracker;
import com.huawei.fastapp.app.exposure.ExposureIdLoader;
import com.huawei.fastapp.app.exposure.ConverterBridge;
import com.huawei.fastapp.app.exposure.IntegerConverter;
import com.huawei.fastapp.app.exposure.search.SearchCardExposureCalculator;
import com.huawei.fastapp.app.permission.prefs.FastAppPreferences;
import com.huawei.fastapp.app.search.SearchListAdapter;
import com.huawei.fastapp.app.search.content.model.ContentSearchResult;
import com.huawei.fastapp.app.network.RenderManager;
import com.huawei.fastapp.app.search.content.ui.common.SearchCacheStore;
import com.huawei.fastapp.app.search.view.SearchViewModel;
import com.huawei.fastapp.app.search.view.SearchViewModelFactory;
import com.huawei.fastapp.app.ui.NoNetWorkView;
import com.huawei.fastapp.app.util.ActivityUtils;
import com.huawei.fastapp.app.util.StatusBarUtil;
import com.huawei.fastapp.app.util.UiHelper;
import com.huawei.fastapp.app.util.ViewUtils;
import com.huawei.fastapp.app.util.notch.DisplayCutoutWatcher;
import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.dialog.DialogHelper;
import com.huawei.secure.android.common.intent.SafeIntent;

import huawei.widget.HwSearchView;
import huawei.widget.HwTextView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Activity for searching content.
 */
public class SearchContentActivity extends BaseFastAppActivity {
    private static final String TAG = "SearchContentActivity";

    /**
     * 内容搜索记录的缓存键
     */
    public static final String CONTENT_HISTORY_KEY = "content_search_history";

    /**
     * 快速搜索
     */
    private static final int QUICK_SEARCH_TYPE = 1;

    /**
     * 全量搜索
     */
    private static final int FULL_SEARCH_TYPE = 0;

    /**
     * 搜索关键字
     */
    private static final String KEYWORD_EXTRA = "search_keyword";
    /**
     * Extra holding the int search source that is sent with BI reports; when it is absent,
     * handleIntent falls back to 3.
     */
    private static final String SEARCH_SRC_EXTRA = "search_SRC";
    private static final int HISTORY_SEARCH_SRC = 2;

    /**
     * 历史词条最大条数
     */
    private static final int MAX_HISTORY_SIZE = 20;
    /**
     * Source value passed to every BI report: 2 after a history tap, 3 for typed, button and
     * keyboard searches, or the intent extra at launch.
     */
    private int searchSource;
    /**
     * key word
     */
    private String keyword;
    /**
     * Text of the history entry tapped last, read from the tapped view.
     */
    private String clickedWord;
    private ListView resultList;
    private LinearLayout historyLayout;
    private LinearLayout historyWordsLayout;
    private LinearLayout emptyLayout;
    /**
     * Past keywords, newest first and without duplicates, capped at MAX_HISTORY_SIZE by
     * addHistory; the list is written to preferences by saveHistory.
     */
    private List<String> historyWords;
    private HwSearchView searchView;
    private LinearLayout loadingLayout;
    private NoNetWorkView noNetWorkView;
    private ContentSearchView resultView;
    private SearchViewModel searchViewModel;
    private EditText searchEditText;
    /**
     * Set whenever historyWords changes; onPause saves only when it is true and then resets it.
     */
    private boolean historyChanged = false;
    /**
     * Id of the newest request from search or loadMore; each callback compares its own id with
     * this value and drops the result when they differ.
     */
    private final AtomicLong requestId = new AtomicLong(0L);

    /**
     * 内容暴露统计
     */
    private CardExposureTracker exposureReporter;

    /**
     * 记录搜索的关键词
     */
    private ArrayList<String> recordedKeywords = new ArrayList<>();

    /**
     * True for quick searches and false for full ones; each new ContentSearchView built in
     * initResultList receives it.
     */
    private boolean fuzzySearch = true;

    /**
     * 设置搜索框文本，不触发输入监听事件
     *
     * @param query 搜索框文本
     */
    private void setQueryText(String query) {
        // Before setupSearchView has run there is no search view, and the call does nothing.
        if (searchView == null) {
            return;
        }

        // The query listener is detached while the text changes, because otherwise
        // onQueryTextChange would start a quick search, or reset to history, for text set by code.
        searchView.setOnQueryTextListener(null);
        searchView.setQuery(query == null ? "" : query, false);
        searchView.setOnQueryTextListener(queryTextListener);
    }

    /**
     * 打开内容搜索页面
     *
     * @param activity 来源页面
     * @param keyword 搜索关键字
     */
    public static void start(@NonNull Activity activity, @NonNull String keyword) {
        // No source extra is added here, so handleIntent uses the default source 3; the request
        // code is 0.
        Intent intent = new Intent(activity, SearchContentActivity.class);
        intent.putExtra(KEYWORD_EXTRA, keyword);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * 打开内容搜索页面并带上搜索来源
     *
     * @param activity 来源页面
     * @param keyword 搜索关键字
     * @param search_src 搜索来源
     */
    public static void startWithSource(@NonNull Activity activity, @NonNull String keyword,
                                       @SearchBIManager.SearchSrc int search_src) {
        Intent intent = new Intent(activity, SearchContentActivity.class);
        intent.putExtra(KEYWORD_EXTRA, keyword);
        intent.putExtra(SEARCH_SRC_EXTRA, search_src);
        activity.startActivityForResult(intent, 0);
    }

    private void initSearchEditPadding() {
        // The framework's search_edit_frame id is resolved by name at runtime; getIdentifier
        // returns 0 when no such resource exists, and then no padding changes.
        int id = getResources().getIdentifier("android:id/search_edit_frame", null, null);
        if (id != 0) {
            LinearLayout searchEditView = findViewById(id);
            if (searchEditView != null) {
                FastAppLog.debug(TAG, "initView searchEditView.setPaddingRelative");
                searchEditView.setPaddingRelative(0, 0, 0, 0);
            }
        }
    }

    private void refreshHistoryViews() {
        // Rebuilds every history entry from scratch, so it must run after any change to
        // historyWords for the screen to match the list.
        historyWordsLayout.removeAllViews();
        for (String words : historyWords) {
            View convertView = getLayoutInflater()
                    .inflate(R.layout.search_history_word_item_layout, historyWordsLayout, false);
            convertView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            TextView historyWord = convertView.findViewById(R.id.history_word_item);
            historyWord.setText(words);
            historyWordsLayout.addView(convertView);
            // The handler reads the word from the tapped view, runs a recorded full search that
            // moves the word to the front of the history, and only then sets the box text.
            historyWord.setOnClickListener(view -> {
                if (!(view instanceof TextView)) {
                    return;
                }

                clickedWord = ((TextView) view).getText().toString();
                searchSource = HISTORY_SEARCH_SRC;
                search(clickedWord, FULL_SEARCH_TYPE, true, true);
                setQueryText(clickedWord);
                // reportSearchBI reads the keyword from the search box, so it has to come after
                // setQueryText, otherwise the previous text would be reported.
                reportSearchBI();
            });
        }
    }

    private void applyLayoutPadding() {
        // 设置屏幕安全边距
        ScreenUiHelper.setViewLayoutPadding(findViewById(R.id.llSearchContainer));

        ScreenUiHelper.setViewLayoutPadding(findViewById(R.id.llHistoryContainer));
        ScreenUiHelper.setViewLayoutPadding(findViewById(R.id.llSearchEmpty));
        ScreenUiHelper.setViewLayoutPadding(findViewById(R.id.llLoading));
    }

    private void showClearHistoryDialog() {
        AlertDialog.Builder builder = DialogHelper.createBuilder(this);
        builder.setTitle(getString(R.string.is_or_not_to_clear_search_history));
        builder.setNegativeButton(getString(R.string.dialog_cancel), null);
        // Confirming empties both the saved history and this visit's recorded keywords, rebuilds
        // the now empty history area and saves at once; historyChanged stays true, so onPause
        // writes the empty list again.
        builder.setPositiveButton(getString(R.string.clear), (dialogInterface, i) -> {
            dialogInterface.dismiss();
            historyChanged = true;
            historyWords.clear();
            recordedKeywords.clear();

            switchState(SearchState.ALL_EMPTY);
            refreshHistoryViews();
            saveHistory();
        });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void loadHistory() {
        // Stored as each keyword followed by a colon: "b:a:" splits into "b", "a" and a trailing
        // empty piece, and empty pieces are skipped.
        String strHistory = FastAppPreferences.getInstance(this).getString("key_fastapp_search_history", "");
        String[] arrHistory = strHistory.split(":");

        for (String history : arrHistory) {
            if (!TextUtils.isEmpty(history)) {
                historyWords.add(history);
            }
        }

        // 去重处理
        removeDuplicates(historyWords);
    }

    @NonNull
    private String getKeywordFromIntent() {
        SafeIntent intent = new SafeIntent(getIntent());
        String keyword = intent.getStringExtra(KEYWORD_EXTRA);
        // finish only schedules the close, so this method still returns; the caller gets "" and
        // search later returns early on that empty keyword.
        if (TextUtils.isEmpty(keyword)) {
            FastAppLog.error(TAG, "Get keyword from intent failed, intent: " + intent);
            finish();
        }

        return keyword == null ? "" : keyword;
    }

    private void bindSearchListeners() {
        searchView.setOnQueryTextListener(queryTextListener);
        if (searchEditText != null) {
            searchEditText.setOnEditorActionListener(editorActionListener);
        }
    }

    private void setupSearchView() {
        if (searchView != null) {
            // setupSearchView runs both from registerExitReceiver and from initViews; each run
            // expands the view and assigns the searchEditText field used by resetToEmptyQuery and
            // bindSearchListeners.
            searchView.onActionViewExpanded();
            searchEditText = searchView.findViewById(com.dralenor.R.id.search_src_text);

            final ImageView ivBack = searchView.findViewById(R.id.back_button);
            if (ivBack != null) {
                ivBack.setOnClickListener(v -> onBackPressed());
            }
        }
    }

    private void initResultList() {
        // On the first call resultView is null, so resultList is not touched before it is looked
        // up below; on later calls the previous header is removed before a fresh ContentSearchView
        // replaces it.
        if (resultView != null) {
            resultList.removeHeaderView(resultView);
        }

        resultView = new ContentSearchView(this, true);
        resultView.setFuzzySearch(fuzzySearch);
        resultView.setOnClickListener(view -> hideSoftInput());
        resultView.setScrollEnabled(false);
        resultView.setMaxDisplayCount(-1);
        resultView.setOnLoadMore(this::loadMore);
        resultView.setOnClickMoreListener(null);
        // An empty result reported by the header switches the screen to the no-result area.
        resultView.setOnEmpty(() -> switchState(SearchState.NO_RESULT));
        resultView.setOnSuccess(new ContentSearchView.SuccessListener() {
            @Override
            public void success() {
                resultView.refreshMoreLink();
                // An exposure is queued 300 ms after a render only when none is already due, so
                // repeated success callbacks do not queue duplicate reports.
                if (!SearchContentActivity.this.exposureReporter.isExposureDue()) {
                    SearchContentActivity.this.exposureReporter.setContentReady(true);
                    SearchContentActivity.this.exposureReporter.postExposureDelayed("render success", 300L);
                }
            }
        });

        resultView.setIExposureExtra(new SearchResultAdapter.ViewHolderCallback() {
            @Override
            public void onHolderClick(RecyclerView.ViewHolder holder) {
                // The check runs 200 ms after the click and reads the holder's layout position at
                // that time; a report is sent only when the item has an exposure id and
                // SearchCardExposureCalculator judges its row exposed within resultList.
                HandlerUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int position = holder.getLayoutPosition();
                        if (resultView.getContentSearchViewAdapter() == null) {
                            return;
                        }
                        final String currentCardId = ViewUtils.getExposureId(
                                resultView.getContentSearchViewAdapter().getItem(position));

                        if (TextUtils.isEmpty(currentCardId)) {
                            return;
                        }

                        SearchCardExposureCalculator searchCardExposureCalculator = new SearchCardExposureCalculator(
                                resultList);
                        boolean halfVisible = searchCardExposureCalculator
                                .isExposed(resultList, holder.itemView);
                        FastAppLog.debug(TAG, "halfVisible:,halfVisible:" + halfVisible + ",position:"
                                + position + ",exposureId:" + currentCardId);

                        if (halfVisible) {
                            // The position is shifted down by one, the same shift the position
                            // converter below applies, so both paths report a card under the same
                            // index; layout position 3 is reported as 2.
                            exposureReporter.reportExposure(currentCardId, position - 1, "IExposureExtra");
                        }
                    }
                }, 200L);
            }
        });

        // The list view, adapter and scroll listener are set again on every call, because
        // prepareSearch rebuilds the header before each search.
        resultList = findViewById(R.id.lvListView);
        resultList.addHeaderView(resultView);
        resultList.setAdapter(new SearchListAdapter(this));
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
                // 停止滑动上报唯一漏掉的暴露
                if (state == SCROLL_STATE_IDLE) {
                    // Posts the exposure check once scrolling stops, while onScroll keeps posting
                    // interval checks during the scroll.
                    exposureReporter.postExposure("onScrollStateChanged");
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 间隔性上报暴露
                exposureReporter.postIntervalExposure();
            }
        });

        // The adapter may be null, and then the tracker is not set on it, although attach below
        // still runs with whatever adapter getContentSearchViewAdapter returns.
        if (resultView.getContentSearchViewAdapter() != null) {
            resultView.getContentSearchViewAdapter().setExposureMode(1);
            resultView.getContentSearchViewAdapter().setExposureTracker(exposureReporter);
        }

        // Delay and visibility checker used by the tracker for the exposures it posts.
        exposureReporter.setPostDelay(300L);
        exposureReporter.setVisibleEnoughChecker(new SearchCardExposureCalculator(resultList));
        exposureReporter.setPositionConverter(new IntegerConverter() {
            @Override
            @NonNull
            public Integer convert(@NonNull Integer position) {
                // Every tracked position is shifted down by one before reporting: 1 becomes 0.
                return position - 1;
            }

            @Override
            @NonNull
            public Object convert(@NonNull Object input) {
                return ConverterBridge.convert(this, input);
            }
        });
        // bind exposure callback
        ExposureIdLoader idLoader = new ExposureIdLoader() {
            @Override
            public String getIdAt(int index) {
                // Returns "" when there is no adapter, and the tracker then receives an empty id
                // for that index.
                if (resultView.getContentSearchViewAdapter() != null) {
                    return ViewUtils.getExposureId(resultView.getContentSearchViewAdapter().getItem(index));
                }

                return "";
            }
        };
        exposureReporter.attach(resultView.getRvRecyclerView(), resultView.getContentSearchViewAdapter(), idLoader);

        // After attaching, the tracker's own scroll listener is unbound; reporting while scrolling
        // comes from the ListView listener set above.
        exposureReporter.unbindScrollListener();
    }

    private void initNoNetWork() {
        noNetWorkView = findViewById(R.id.nvNoNetWorkView);
        // A retry reports BI, then runs a full search of the current box text that hides the
        // keyboard but does not record history.
        noNetWorkView.setOnNetWorkRetryListener(() -> {
            reportSearchBI();
            search(getCurrentKeyword(), FULL_SEARCH_TYPE, false, true);
        });
    }

    private void initViews() {
        // Must come first: registerExitReceiver assigns searchView, which setupSearchView and the
        // query helpers depend on.
        registerExitReceiver();

        //历史布局
        historyLayout = findViewById(R.id.llHistoryContainer);

        HwTextView clearText = findViewById(R.id.clear_action_right);
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearHistoryDialog();
            }
        });

        // 历史搜索词条
        historyWordsLayout = findViewById(R.id.history_search_container_ll);

        // 无结果布局区域
        emptyLayout = findViewById(R.id.llSearchEmpty);
        loadingLayout = findViewById(R.id.llLoading);

        // 无网络布局
        initNoNetWork();

        // 结果列表
        initResultList();

        // 搜索
        setupSearchView();
    }

    private void initData() {
        // The tracker must exist before initViews, because initResultList configures it and reads
        // it in its callbacks.
        exposureReporter = new CardExposureTracker(false);
        exposureReporter.setTag("SearchContentRecyclerView");
        exposureReporter.setIgnoreCompletelyVisible(true);

        //历史搜索列表
        historyWords = new ArrayList<>();
        // Scoped to this activity's ViewModelStore, so the same view model is returned while the
        // activity exists.
        searchViewModel = new ViewModelProvider(this, new SearchViewModelFactory(this))
                .get(SearchViewModel.class);
    }

    private boolean canShowResult() {
        // A result that arrives after destruction, or after the box has been emptied, is not
        // shown.
        if (ActivityUtils.isActivityDestroyed(this)) {
            //Activity被销毁
            FastAppLog.error(TAG, "ActivityUtil.isActivityDestroyed(SearchContentActivity.this) ");
            return false;
        }

        if (TextUtils.isEmpty(getCurrentKeyword())) {
            FastAppLog.debug(TAG, "TextUtils.isEmpty(getCurrentKeyWord() ");
            return false;
        }

        return true;
    }

    private void reportSearchBI() {
        if (TextUtils.isEmpty(getCurrentKeyword())) {
            return;
        }
        // Skipped when the box is empty; the reported keyword is the box text, not the argument
        // given to search.
        BIFactory.create(SearchBIManager.class)
                .reportWithSource(this, searchSource, 4,
                        getCurrentKeyword());
    }

    private void handleIntent() {
        // The keyword comes from the intent, and the source defaults to 3 when no extra is
        // present.
        keyword = getKeywordFromIntent();
        searchSource = getIntent().getIntExtra(SEARCH_SRC_EXTRA, 3);
        setQueryText(keyword);
        // search switches to the loading area right afterwards, so RESULT stays visible only when
        // the keyword is empty and search returns early.
        switchState(SearchState.RESULT);
        reportSearchBI();
        search(keyword, FULL_SEARCH_TYPE, true, true);
    }

    private void resetToEmptyQuery() {
        // Runs when the box is cleared: it stops exposure reporting, shows an empty first page,
        // hides the header, and falls back to the history area or the all-empty state.
        exposureReporter.onUserVisibleHint(false);
        resultView.showFirstPage(ContentSearchResult.newBuilder().build());
        resultView.setVisibility(View.GONE);
        updateStateByHistory();
        searchEditText.setHint(getResources().getString(R.string.search_content_and_service));
    }

    private void saveHistory() {

        // 保存历史搜索数据
        removeDuplicates(historyWords);

        // Every keyword is followed by a colon, so ["b","a"] is stored as "b:a:", the format that
        // loadHistory splits.
        StringBuilder names = new StringBuilder();
        for (String history : historyWords) {
            names.append(history);
            names.append(":");
        }
        FastAppPreferences.getInstance(this).putString("key_fastapp_search_history", names.toString());
    }

    private void updateStateByHistory() {
        if (historyWords == null || historyWords.isEmpty()) {
            switchState(SearchState.ALL_EMPTY);
        } else {
            switchState(SearchState.HISTORY);
        }
    }

    private void refreshHistoryState() {
        updateStateByHistory();
        refreshHistoryViews();
    }

    private void hideSoftInput() {
        UiHelper.hideSoftInput(this, searchView);
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    private String getCurrentKeyword() {
        // Returns null when there is no search view or no query; callers treat that the same as an
        // empty keyword.
        return searchView == null || searchView.getQuery() == null ? null : searchView.getQuery().toString();
    }

    protected void registerExitReceiver() {
        // Looks up searchView and must run before anything that uses it; it also sets padding on
        // the search bar, sets click listeners on the search buttons and the back button, and sets
        // up the edit text.
        searchView = findViewById(R.id.svHwSearchView);

        LinearLayout searchBar = searchView.findViewById(com.dralenor.R.id.search_bar);
        searchBar.setPadding(Math.round(getResources().getDimension(R.dimen.padding_s)), 0,
                Math.round(getResources().getDimension(R.dimen.padding_s)), 0);

        // This local variable shadows the field; the field is assigned in setupSearchView.
        final EditText searchEditText = searchView.findViewById(com.dralenor.R.id.search_src_text);
        if (searchEditText != null) {
            // The length filter caps the box at 50 characters, for typed text as well as for text
            // set through setQuery.
            int maxLength = 50;
            searchEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        LinearLayout llDoSearch = findViewById(R.id.llDoSearch);
        View btDoSearch = findViewById(R.id.btDoSearch);
        llDoSearch.setOnClickListener(clickListener);
        btDoSearch.setOnClickListener(clickListener);
        View view = findViewById(R.id.back_button);
        if (view != null) {
            view.setOnClickListener((clickedView) -> finish());
        }

        setupSearchView();

        initSearchEditPadding();

    }

    private TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
        // Returns true for any action id, so every keyboard action starts a recorded full search
        // of the box text.
        searchSource = 3;
        reportSearchBI();
        search(getCurrentKeyword(), FULL_SEARCH_TYPE, true, true);
        return true;
    };

    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newWords) {
            // Every edit either resets to history when the box becomes empty or starts a quick
            // search that is not recorded and keeps the keyboard open.
            if (TextUtils.isEmpty(newWords)) {
                resetToEmptyQuery();
            } else {
                searchSource = 3;
                reportSearchBI();
                search(newWords, QUICK_SEARCH_TYPE, false, false);
            }

            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning true marks the submit as handled, so the SearchView performs no default
            // submit; full searches come from the keyboard action and the buttons.
            return true;
        }
    };

    private View.OnClickListener clickListener = view -> {
        int id = view.getId();
        if (id == R.id.btDoSearch || id == R.id.llDoSearch) {
            searchSource = 3;
            reportSearchBI();
            search(getCurrentKeyword(), FULL_SEARCH_TYPE, true, true);
        }
    };

    @Override
    public void onBackPressed() {
        // The keyboard is hidden and this visit's keywords are stored in SearchCacheStore under
        // CONTENT_HISTORY_KEY after the superclass handles back; the search view's back button
        // routes here, while the activity-level back view calls finish directly and skips this
        // step.
        super.onBackPressed();
        hideSoftInput();
        SearchCacheStore.getInstance()
                .put(CONTENT_HISTORY_KEY, recordedKeywords);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (exposureReporter != null) {
            exposureReporter.onConfigurationChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setBarColors(this, R.color.emui_white, R.color.emui_white);
        new DisplayCutoutWatcher().applyDisplayCutout(this, 1);

        setContentView(R.layout.activity_search_content);

        // Order matters: initData creates the tracker that initViews needs, history is loaded and
        // shown before handleIntent, and handleIntent's setQueryText already attaches the query
        // listener, while bindSearchListeners adds the keyboard action listener.
        initData();
        initViews();
        loadHistory();
        refreshHistoryState();
        applyLayoutPadding();
        handleIntent();
        bindSearchListeners();
        hideSoftInput();
        // The keyboard is hidden once more 50 ms after creation.
        UiThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSoftInput();
            }
        }, 50L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resultView.release();
        RenderManager.getInstance().release(this);

        if (exposureReporter != null) {
            // resultView here is the newest header built by initResultList, so only that one is
            // released and detached.
            exposureReporter.detach(resultView.getRvRecyclerView());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // History is written only when it changed since the last pause, and the flag is then
        // cleared.
        if (historyChanged) {
            saveHistory();
            historyChanged = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        exposureReporter.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        exposureReporter.onStop();
    }

    /**
     * 切换类型，准备重新搜索
     *
     * @param searchType 搜索类型
     */
    private void prepareSearch(int searchType) {
        // reset state
        exposureReporter.setContentReady(false);
        // The tracker is reset before the header is rebuilt, so no exposure is reported for the
        // previous results.
        exposureReporter.setExposureDue(false);
        exposureReporter.onUserVisibleHint(false);
        exposureReporter.setEventType(searchType == FULL_SEARCH_TYPE ? "search" : "quickSearch");
        // The old header is emptied and released before initResultList builds its replacement.
        resultView.removeAllViews();
        resultView.release();
        initResultList();
        resultView.setVisibility(View.VISIBLE);

        // Full searches show the loading area with a max display count of -1 and load-more
        // enabled; quick searches show the result area at once, limited to 2 items with no
        // load-more, which matches the page size of 2 from getPageSize.
        if (searchType == FULL_SEARCH_TYPE) {
            switchState(SearchState.LOADING);
            resultView.setMaxDisplayCount(-1);
            resultView.setOnLoadMore(this::loadMore);
        } else {
            switchState(SearchState.RESULT);
            resultView.setMaxDisplayCount(2);
            resultView.setOnLoadMore(null);
        }
    }

    private void addHistory(String currentKeyword) {
        if (TextUtils.isEmpty(currentKeyword)) {
            return;
        }

        // recordedKeywords keeps every recorded search of this visit, duplicates included, unlike
        // historyWords.
        recordedKeywords.add(currentKeyword);

        historyChanged = true;
        // Removing and reinserting at index 0 keeps the list newest first with no duplicates:
        // [a,b,c] with b searched becomes [b,a,c].
        historyWords.remove(currentKeyword);
        historyWords.add(0, currentKeyword);

        // size limit
        while (historyWords.size() > MAX_HISTORY_SIZE) {
            // The oldest entries are trimmed from the end; with 20 entries, adding a new word
            // gives 21, and the last one is removed.
            historyWords.remove(historyWords.size() - 1);
        }

        refreshHistoryViews();
    }

    /**
     * 搜索
     *
     * @param currentKeyword    搜索关键词
     * @param searchType        搜索类型
     * @param isNeedRecord      是否记录搜索历史
     * @param isNeedHideSoftPan 是否需要隐藏软键盘
     */
    private void search(String currentKeyword, int searchType, boolean isNeedRecord,
                        boolean isNeedHideSoftPan) {
        // A null or empty keyword returns before any state changes.
        if (TextUtils.isEmpty(currentKeyword)) {
            return;
        }

        // fuzzySearch is set from the type even when a whitespace-only full search returns below.
        fuzzySearch = searchType == QUICK_SEARCH_TYPE;
        if (resultView != null) {
            resultView.setFuzzySearch(fuzzySearch);
        }

        // A whitespace-only keyword such as "  " clears the box and returns to history for a full
        // search; a quick search with the same text still goes on to the request.
        if (searchType == FULL_SEARCH_TYPE && TextUtils.isEmpty(currentKeyword.trim())) {
            setQueryText("");
            updateStateByHistory();
            return;
        }

        // The header is rebuilt before the keyword is recorded and the request is sent, so the new
        // request's result lands in the fresh view.
        prepareSearch(searchType);

        if (isNeedRecord) {
            // 需要记录
            addHistory(currentKeyword);
        }

        if (isNeedHideSoftPan) {
            // 需要隐藏软键盘
            hideSoftInput();
        }

        FastAppLog.debug(TAG, "  searchType:" + searchType + "    isNeedRecord:"
                + isNeedRecord + "    isNeedHideSoft:" + isNeedHideSoftPan + "  ");
        // 取消之前的请求
        searchViewModel.cancel();
        // The new id is stored before the request is sent, so any callback from an earlier search
        // or load-more fails the id check and is ignored.
        long reqId = SearchViewModel.nextRequestId();
        requestId.set(reqId);
        SearchViewModel.SearchRequest request = SearchViewModel.SearchRequest.builder()
                .setRequestId(reqId)
                .setContext(this)
                .setKeyword(currentKeyword)
                .setPageNum(1) // 请求第一页
                .setPageSize(getPageSize(searchType))
                .setCallback((r, result) -> {
                    // Only the newest request's result reaches onResultLoaded.
                    if (r == requestId.get()) onResultLoaded(result);
                })
                .build();
        searchViewModel.search(request);
    }

    /**
     * 搜索结果处理
     *
     * @param result 结果数据
     */
    private void onResultLoaded(@NonNull ContentSearchResult result) {
        // The result is dropped when the activity is destroyed or the box is empty by the time it
        // arrives.
        if (!canShowResult()) {
            return;
        }

        // Any HTTP code other than 200 shows the no-network view with its retry; a 200 with no
        // items shows the empty area.
        if (result.getHttpCode() != HttpURLConnection.HTTP_OK) {
            // 加载失败
            switchState(SearchState.LOAD_FAILED);
        } else if (CollectionUtils.isEmpty(result.getResult())) {
            switchState(SearchState.NO_RESULT);
        } else {
            switchState(SearchState.RESULT);
        }

        // The first page is handed to the header in every case, failures included.
        resultView.showFirstPage(result);
    }

    /**
     * 获取每页加载数量
     *
     * @param searchType 搜索类型
     * @return 每页加载数量
     */
    private int getPageSize(int searchType) {
        // 10 per page for a full search and 2 for a quick one.
        return searchType == FULL_SEARCH_TYPE ? 10 : 2;
    }

    private void loadMore(@NonNull String keyword, int reqPageNum, final int reqBackNum) {
        FastAppLog.info(TAG,
                "loadMore keyword: " + keyword + " pageNum: " + reqPageNum + " maxReqNum: " + reqBackNum);
        // A load-more also takes a fresh id without cancelling, so a first-page response still
        // pending for the same search is then ignored, and a later search in turn drops this page.
        long reqId = SearchViewModel.nextRequestId();
        requestId.set(reqId);
        SearchViewModel.SearchRequest request = SearchViewModel.SearchRequest.builder()
                .setRequestId(reqId)
                .setContext(this)
                .setKeyword(keyword)
                .setPageNum(reqPageNum)
                .setPageSize(reqBackNum)
                .setCallback((r, result) -> {
                    if (r == requestId.get()) resultView.setSearchResult(result);
                })
                .build();
        searchViewModel.search(request);
    }

    /**
     * 去除集合中的重复元素，保持原有顺序
     *
     * @param items 需要去重的集合
     */
    private void removeDuplicates(List<String> items) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        // LinkedHashSet keeps the first occurrence of each item in its original order: [a,b,a]
        // becomes [a,b]; a null or empty list returns unchanged.
        LinkedHashSet<String> set = new LinkedHashSet<>(items);
        items.clear();
        items.addAll(set);
    }

    private void switchState(SearchState state) {
        FastAppLog.debug(TAG, "changeContentWithState: " + state);
        // Each case sets all five areas, so the previous state never leaks through; ALL_EMPTY
        // falls to the default branch and hides them all, and the views must already be looked up
        // before this runs.
        switch (state) {
            case RESULT:
                historyLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                noNetWorkView.setVisibility(View.GONE);
                break;
            case HISTORY:
                historyLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                resultList.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                noNetWorkView.setVisibility(View.GONE);
                break;
            case NO_RESULT:
                historyLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                noNetWorkView.setVisibility(View.GONE);
                break;
            case LOADING:
                historyLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                resultList.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                noNetWorkView.setVisibility(View.GONE);
                break;
            case LOAD_FAILED:
                historyLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                resultList.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                noNetWorkView.setVisibility(View.VISIBLE);
                break;
            default:
                historyLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                resultList.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                noNetWorkView.setVisibility(View.GONE);
        }
    }

    /**
     * 页面状态
     */
    private enum SearchState {

        /**
         * 所有区域都为空
         */
        ALL_EMPTY,

        /**
         * 历史页面状态
         */
        HISTORY,

        /**
         * 加载中
         */
        LOADING,

        /**
         * 加载失败
         */
        LOAD_FAILED,

        /**
         * 列表内容状态
         */
        RESULT,

        /**
         * 无结果
         */
        NO_RESULT
    }
}
