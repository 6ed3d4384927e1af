/*
 * Runs a search screen's result list. Each query starts up to three parallel tasks, for local
 * usage history, app search and content search, and AsyncMergeRequestUtil merges them. requestData
 * starts a round, and the merged callback reaches processAsyncRequest, whose build*Result helpers
 * turn each task result into "answered" and "has data" flags plus a deferred UI step. The results
 * fill a recent-apps header, an optional content header and the app list. The shared requestId
 * counter tags every round so that late callbacks from superseded requests are dropped, while
 * exposure trackers, an installed-app observer and the needRefresh flag keep the list and
 * analytics current.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.AsyncMergeRequestUtil.CountDownGate;
import com.huawei.fastapp.AsyncMergeRequestUtil.GroupCallback;
import com.huawei.fastapp.AsyncMergeRequestUtil.Task;
import com.huawei.fastapp.AsyncMergeRequestUtil.TaskGroup;
import com.huawei.fastapp.AsyncMergeRequestUtil.TaskResults;
import com.huawei.fastapp.AsyncMergeRequestUtil.TaskResults.TaskResult;
import com.huawei.fastapp.AsyncMergeRequestUtil.ValueHolder;
import com.huawei.fastapp.SearchCallback.SearchState;
import com.huawei.fastapp.SearchHistoryTask.SearchQuery;
import com.huawei.fastapp.SearchHistoryTask.SearchResult;
import com.huawei.fastapp.SearchViewModel.SearchRequest;
import com.huawei.fastapp.app.bi.Analytics;
import com.huawei.fastapp.app.bi.AppActionBIManager;
import com.huawei.fastapp.app.bi.AppManagerBIManager;
import com.huawei.fastapp.app.bi.BiFactory;
import com.huawei.fastapp.app.bi.OperationDataReporter;
import com.huawei.fastapp.app.management.bean.AppItemInfo;
import com.huawei.fastapp.app.protocol.RpkPageInfo;
import com.huawei.fastapp.app.search.content.ui.common.SearchCacheStore;
import com.huawei.fastapp.app.share.ShareDialogActivity;
import com.huawei.fastapp.app.share.bean.ShareBean;
import com.huawei.fastapp.app.storage.database.AppDatabaseContract;
import com.huawei.fastapp.app.ui.ListContextMenuInfo;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ListUtils;
import com.huawei.quickapp.QuickAppManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Lifecycle order matters here: onAttach supplies the SearchCallback host, onCreateView builds
 * adapter, trackers and list, and onStop/onResume toggle exposure counting and the history reload.
 */
public class SearchResultFragment extends BaseLoadStateFragment {
    /**
     * Task names. The build*Result helpers look results up by these same names, so renaming one
     * constant changes both where a task is created and where its result is read.
     */
    private static final String HISTORY_REQUEST_NAME = "RequestHistoryData";

    private static final String APP_REQUEST_NAME = "RequestAppData";

    private static final String CONTENT_REQUEST_NAME = "RequestContentData";

    /**
     * Timeout per task in milliseconds (15 s). The group built in asyncRequest has its own
     * separate 30 s limit.
     */
    private static final int REQUEST_TIMEOUT_MS = 15 * 1000;

    /**
     * Number of content items shown in the short content header. A "more" link to the full content
     * page appears only when a normal search returns more than this, e.g. 3 results against a cap
     * of 2.
     */
    private static final int MAX_DISPLAY_COUNT = 2;

    private static final String LOG_TAG = "FragSearchResult";

    /**
     * Message code SearchHandler receives when the installed-app table changes. The observer
     * removes any queued copy before sending a new one, so at most one is pending.
     */
    private static final int MSG_HISTORY_CHANGED = 21;

    /**
     * Exposure tracker for the content header. It is reset on every render and renumbers item ids
     * through the IdConverter set in initTrackers.
     */
    private RecyclerExposureHelper contentExposureTracker;

    /**
     * Exposure tracker for the recent-search header, attached in initListView and detached in
     * onDestroy.
     */
    private ListExposureTracker appExposureTracker;

    /**
     * Text fetched by fetchPopConfig. It is passed to SearchListMenu only when that menu is first
     * created, so a menu built before the fetch answers keeps the empty string.
     */
    private String popupText = "";

    private ListView listView;

    private RecentSearchView suggestionView;

    private ContentSearchView contentSearchView;

    /**
     * Index into the adapter's items, computed as the list position minus the header count. It is
     * negative when a header row was touched, and every menu path checks for that.
     */
    private int selectedPosition = -1;

    /**
     * Created lazily by whichever of the click, long-click or context-menu listeners fires first,
     * then reused.
     */
    private SearchListMenu contextMenu;

    private SearchFastAppListAdapter adapter;

    /**
     * Set on onStop, after launching an app or after opening the full content page. The next
     * onResume reloads history once and then clears it.
     */
    private boolean needRefresh = false;

    private SearchViewModel viewModel;

    /**
     * True while the last request was a quick search (searchType 1). It selects history limits,
     * exposure event names, launch source strings and the shortcut source.
     */
    private boolean quickSearch = true;

    /**
     * Read by both trackers' visibility checkers, so nothing counts as exposed between onStop and
     * onResume.
     */
    private boolean stopped = false;

    /**
     * Runs task groups. It is shut down in onDestroy, and cancelPendingRequest cancels a group
     * through it.
     */
    private AsyncMergeRequestUtil asyncMerger = new AsyncMergeRequestUtil();

    /**
     * Id of the newest request round. asyncRequest and loadMoreData replace it, and every result
     * callback compares its own id against it to discard stale answers.
     */
    private final AtomicLong requestId = new AtomicLong(0);

    /**
     * The group started last, kept so that the next requestData can cancel it.
     */
    private TaskGroup pendingRequest;

    private SearchCallback callback;

    /**
     * Time in ms when requestData was last called. Every BI result reports this start, its own end
     * time and the difference between them.
     */
    private long searchStartTime;

    private PasswordJumper passwordJumper = new PasswordJumper();

    /**
     * Flags stored by the last updateListTitle. requestHistory and the delete dialog change them
     * in place and recompute the title from them.
     */
    private ListState listState;

    /**
     * Created with the history observer. It holds the fragment weakly so queued messages do not
     * keep it alive.
     */
    private SearchHandler handler;

    private ContentObserver historyObserver;

    /**
     * Keys of the matched history results, set by buildHistoryResult or onLocalRequestEnd.
     * filterHistory drops any app whose description appears inside this string, and null or empty
     * disables that filtering.
     */
    private String historyKeyword;

    /**
     * Forwards text to the host as a search suggestion. It does nothing while detached, because
     * onDetach clears callback.
     */
    private void dispatchSearchText(String text) {
        if (callback != null) {
            callback.showSearchSuggest(text);
        }
    }

    /**
     * Creates a home-screen shortcut for a history entry. The reporter's app id, package and
     * source ("quickSearch-dialog" or "search-dialog") are set first so that the later creation is
     * attributed correctly. If a shortcut with the same name and intent already exists, only a
     * toast is shown.
     */
    private void addToDesktop(AppUsageInfo item) {
        if (item == null || getActivity() == null) {
            return;
        }
        OperationDataReporter.getInstance().setAppId(item.getAppId());
        OperationDataReporter.getInstance().setPackageName(item.getPackageName());
        if (quickSearch) {
            OperationDataReporter.getInstance().setCreateShortCutSrc("quickSearch-dialog");
        } else {
            OperationDataReporter.getInstance().setCreateShortCutSrc("search-dialog");
        }
        if (ShortcutUtils.isShortcutExist(getActivity(), item.getAppName(),
            ShortcutUtils.buildRpkIntentFromItem(getActivity(), item))) {
            String notifyMessage = getResources()
                .getString(R.string.fastapp_shortcut_exist,
                    item.getAppName());
            Toast.makeText(getActivity(), notifyMessage,
                Toast.LENGTH_SHORT).show();
            return;
        }
        // Shortcut creation and the database insert-or-update run on the thread pool, off the
        // caller's thread. The database helper is closed after its single write.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ShortcutUtils.addShortcut(getActivity(), item);
                FastAppDbLogic aj = new FastAppDbLogic(getActivity());
                aj.insertOrUpdateShortcutInfo(new AppRecord(item));
                aj.close();
            }
        };
        ThreadPoolManager.getInstance().execute(runnable);
    }

    /**
     * Pins a history entry through AppManager with order -1. The callback's result is ignored, and
     * the BI event with isAddToMy true is sent immediately rather than after success.
     */
    private void addToMy(AppUsageInfo item) {
        if (item == null) {
            return;
        }
        RpkInfo appRecord = new RpkInfo(item);
        appRecord.setOrder(-1);
        AppManager.getInstance().setTopWithCallback(getActivity(), appRecord, new AppManagerCallback<Boolean>() {
            @Override
            public void onValue(Boolean data) {
                // do nothing.
            }
        });
        reportShortcutBi(getActivity(), appRecord.getPackageName(), true);
    }

    /**
     * Applies the screen helper's padding to the search container inside the inflated layout.
     */
    private void setupLayoutPadding(View rootView) {
        ScreenUiHelper.setViewLayoutPadding(rootView.findViewById(R.id.llSearchContainer));
    }

    /**
     * Fetches another content page for the load-more header. It takes a fresh id and stores it in
     * requestId, so a merged round still running is discarded when it answers. The page callback
     * updates the header only if no newer request has taken over in the meantime.
     */
    private void loadMoreData(@NonNull String keyword, int pageNum, int pageSize) {
        long requestId = SearchViewModel.nextRequestId();
        this.requestId.set(requestId);

        // The id is stored before this context check, so a call while detached still invalidates
        // older rounds.
        Context context = getContext();
        if (context == null) {
            return;
        }
        SearchRequest request = SearchRequest.builder()
            .setRequestId(requestId)
            .setContext(context)
            .setQuery(keyword)
            .setPageNum(pageNum)
            .setPageSize(pageSize)
            .setCallback((id, contentResult, filterItems, postData) -> {
                if (id == this.requestId.get() && this.contentSearchView != null) {
                    this.contentSearchView.onAnswer(contentResult);
                }
            })
            .build();
        viewModel.requestData(request);
    }

    /**
     * Builds and starts one round. Trial mode runs only the app search. Otherwise history and app
     * searches run, plus content search when AgreementRegionHelper reports the China region. The
     * group's new id goes into requestId for the check in requestData's callback. Without a
     * context nothing starts and the callback never fires.
     */
    private void asyncRequest(@NonNull String keyword, int searchType,
        @NonNull GroupCallback callback) {
        FastLogUtils.iF(LOG_TAG, "asyncRequest start");
        List<Task> tasks = new LinkedList<>();
        if (getContext() == null) {
            FastLogUtils.eF(LOG_TAG, "asyncRequest fail, context null");
            return;
        }
        boolean isTrialMode = RunModeManager.getInstance().isTrialMode(getContext());
        if (isTrialMode) {
            Task requestAppTask = createAppRequestTask(keyword, searchType);
            tasks.add(requestAppTask);
        } else {
            Task requestHistoryTask = createLocalRequestTask(keyword, searchType);
            tasks.add(requestHistoryTask);
            Task requestAppTask = createAppRequestTask(keyword, searchType);
            tasks.add(requestAppTask);
            if (AgreementRegionHelper.INSTANCE.isChinaCountry()) {
                Task requestContentTask = createContentRequestTask(keyword, searchType);
                tasks.add(requestContentTask);
            }
        }
        // The group keeps a 30 s limit on top of each task's own 15 s limit, and pendingRequest is
        // replaced only after the context check passes.
        pendingRequest = TaskGroup.newBuilder()
            .setName("AsyncRequest")
            .setTasks(tasks)
            .setTimeoutMs(30000L)
            .build();
        long id = SearchViewModel.nextRequestId();
        this.requestId.set(id);
        asyncMerger.runGroup(id, pendingRequest, callback);
    }

    /**
     * Applies history results to the recent-search header and reports a BI result. An empty or
     * null result clears historyKeyword and hides the header. Otherwise historyKeyword takes the
     * result keys for later app filtering, the header shows fuzzy matching for quick search, the
     * screen switches to the result state, and the market title is added.
     */
    private void onLocalRequestEnd(String keyword, SearchResult resultValue) {
        if (!checkActivityValid("onLocalRequestEnd")) {
            return;
        }
        if (isEmptyResult(resultValue)) {
            reportSearchBi(new ResultBean(HISTORY_REQUEST_NAME, keyword,
                searchStartTime + "", System.currentTimeMillis() + "",
                "" + (System.currentTimeMillis() - searchStartTime), "fail", 0, "history search fail"));
            historyKeyword = null;
            suggestionView.setData(null);
            suggestionView.setContentVisibility(View.GONE);
        } else {
            List<AppUsageInfo> resultUsageList = resultValue.results;
            // Count reported to BI: 0 for a null or empty list, otherwise its size, e.g. 3 entries
            // report 3.
            int num = (CollectionUtils.isListEmpty(resultUsageList)) ? 0 : resultUsageList.size();
            reportSearchBi(new ResultBean(HISTORY_REQUEST_NAME, keyword,
                searchStartTime + "", System.currentTimeMillis() + "",
                "" + (System.currentTimeMillis() - searchStartTime), "success", num, ""));
            historyKeyword = resultValue.resultKeys;
            suggestionView.setIsFuzzySearch(quickSearch);
            suggestionView.setData(resultValue.results);
            suggestionView.setContentVisibility(View.VISIBLE);
            changeContentWithState(SearchState.result);
            adapter.addMarketTitle();
        }
    }

    /**
     * Reports a failed app BI result and logs it, leaving the app list untouched. buildAppResult
     * defers this for the FAILED state.
     */
    private void onAppRequestFailure(String keyword, int searchType) {
        reportSearchBi(new ResultBean(APP_REQUEST_NAME, keyword,
            searchStartTime + "", System.currentTimeMillis() + "",
            "" + (System.currentTimeMillis() - searchStartTime), "fail", 0, "onResultFailure"));
        FastLogUtils.i(LOG_TAG, "Search app request result failure, searchType: " + searchType);
    }

    /**
     * Cancels the last started group. Before the first request it does nothing.
     */
    private void cancelPendingRequest() {
        if (pendingRequest != null) {
            asyncMerger.cancelGroup(pendingRequest);
        }
    }

    /**
     * Reports an app BI failure tagged as an HTTP error and logs it. buildAppResult uses this for
     * HTTP_ERROR, a null HttpResult or a non-OK task status.
     */
    private void onAppRequestHttpError(String keyword, int searchType) {
        reportSearchBi(new ResultBean(APP_REQUEST_NAME, keyword,
            searchStartTime + "", System.currentTimeMillis() + "",
            "" + (System.currentTimeMillis() - searchStartTime), "fail", 0, "onResultHttpError"));
        FastLogUtils.i(LOG_TAG, "Search app request http error, searchType: " + searchType);
    }

    /**
     * Chooses the content header. A normal search (type 0) with app results gets the short capped
     * header; without app results it gets the uncapped load-more header. A quick search gets the
     * short header only when there are no app results, otherwise none. The tracker is first reset
     * to unrendered so that the new header posts its render exposure exactly once.
     */
    private void renderContentResult(@NonNull String keyword, @NonNull ContentSearchResult contentResult,
        boolean hasAppResult, int searchType) {
        contentExposureTracker.setRendered(false);
        contentExposureTracker.setLoading(false);
        contentExposureTracker.onUserVisibleHint(false);
        contentExposureTracker.changeEventType(searchType == 0 ? "search" : "quickSearch");
        if (searchType == 0) {
            if (hasAppResult) {
                addContentHeader(keyword, contentResult, searchType, hasAppResult);
            } else {
                addLoadMoreHeader(keyword, contentResult, hasAppResult);
            }
        } else {
            if (!hasAppResult) {
                addContentHeader(keyword, contentResult, searchType, hasAppResult);
            } else {
                removeHeaderContent();
            }
        }
    }

    /**
     * Drops history duplicates, reports the remaining count and fills the adapter. A quick search
     * always takes the filtered list, even when empty. A normal search with nothing left passes
     * null, which clears the adapter.
     */
    private void onAppRequestSuccess(String keyword, int searchType, List<AppInfoParams> appDataFilterList) {
        if (!checkActivityValid("onSuccess")) {
            return;
        }
        List<AppInfoParams> validResultList = filterHistory(appDataFilterList);
        int num = (CollectionUtils.isListEmpty(validResultList)) ? 0 : validResultList.size();
        reportSearchBi(new ResultBean(APP_REQUEST_NAME, keyword,
            searchStartTime + "", System.currentTimeMillis() + "",
            "" + (System.currentTimeMillis() - searchStartTime), "success", num, ""));
        // && binds tighter than ||, so this reads "quick search, or a non-empty list".
        if (searchType == 1
            || validResultList != null && validResultList.size() != 0) {
            adapter.setItems(validResultList);
        } else {
            adapter.setItems(null);
        }
    }

    /**
     * Replaces any header with a content view capped at MAX_DISPLAY_COUNT. When content loads, the
     * market title is added if apps exist, and the sub-header is shown if apps or history entries
     * exist. The render exposure is posted only the first time after renderContentResult reset the
     * tracker.
     */
    private void addContentHeader(@NonNull String keyword, @NonNull ContentSearchResult contentSearchResult,
        int searchType, boolean isHasAppData) {
        removeHeaderContent();
        contentSearchView = new ContentSearchView(getContext(), false);
        contentSearchView.setFuzzySearch(quickSearch);
        contentSearchView.setScrollEnabled(false);
        contentSearchView.setOnClickListener(v -> hideSoftInput());
        contentSearchView.setOnSuccess(() -> {
            if (isHasAppData) {
                adapter.addMarketTitle();
            }
            if (isHasAppData || hasLocalData()) {
                contentSearchView.showSubHeader();
            }
            if (!contentExposureTracker.isRendered()) {
                contentExposureTracker.setRendered(true);
                contentExposureTracker.postExposure("render success");
            }
        });
        contentSearchView.setMaxDisplayCount(MAX_DISPLAY_COUNT);
        if (!ListUtils.isNullOrEmpty(contentSearchResult.getResults())
            && contentSearchResult.getResults().size() > MAX_DISPLAY_COUNT
            && searchType == 0) {
            // Opening the full content page sets needRefresh, so history reloads when the user
            // returns.
            contentSearchView.setOnClickMoreListener(v -> {
                FragmentActivity attached = getActivity();
                // Source passed to the content page: the host's getSearchSrc when the activity
                // implements SearchCallback, otherwise 3.
                int count = 3;
                if (attached instanceof SearchCallback) {
                    count = ((SearchCallback) attached).getSearchSrc();
                }
                needRefresh = true;
                FragmentActivity fragmentActivity = getActivity();
                if (null != fragmentActivity) {
                    SearchContentActivity.startWithSrc(fragmentActivity, keyword, count);
                }
            });
        } else {
            contentSearchView.setOnClickMoreListener(null);
        }
        contentSearchView.onServiceAdded(contentExposureTracker);
        listView.addHeaderView(contentSearchView);
    }

    /**
     * Turns the app task result into (answered, (has data, deferred step)). Example: SUCCESS with
     * 4 apps, one matching historyKeyword, gives (true, (true, onAppRequestSuccess)). FAILED gives
     * (true, (false, failure report)). HTTP_ERROR, a null value or a non-OK status give (false,
     * (false, http-error report)). A missing result counts as answered, with no data and no step.
     */
    @NonNull
    private Pair<Boolean, Pair<Boolean, Runnable>> buildAppResult(@NonNull String keyword, int searchType,
        @NonNull TaskGroup taskGroup, @NonNull TaskResults results) {
        boolean hasAppResult = false;
        boolean showAppResult = false;
        Runnable asyncTask = null;
        TaskResult taskResult = results.getResult(APP_REQUEST_NAME);
        if (taskResult == null) {
            FastLogUtils.eF(LOG_TAG, "Cannot get result for " + APP_REQUEST_NAME);
            reportSearchBi(new ResultBean(APP_REQUEST_NAME, keyword,
                searchStartTime + "", System.currentTimeMillis() + "",
                "" + (System.currentTimeMillis() - searchStartTime), "fail", 0,
                "AsyncMergeRequestUtil.Result.Value for " + APP_REQUEST_NAME + " is null"));
            showAppResult = true;
            return new Pair<>(showAppResult, new Pair<>(hasAppResult, asyncTask));
        }

        if (taskResult.getStatus() == TaskResults.ResultStatus.OK) {
            HttpResult appSearchResult = CommonUtils.castTo(taskResult.getValue(), HttpResult.class, true);
            if (appSearchResult != null) {
                switch (appSearchResult.getState()) {
                    case SUCCESS:
                        // This filters the list in place using the historyKeyword that
                        // buildHistoryResult set, which is why processAsyncRequest builds the
                        // history pair first.
                        List<AppInfoParams> appDataFilterList = filterHistory(appSearchResult.getList());
                        hasAppResult = !ListUtils.isNullOrEmpty(appDataFilterList);
                        showAppResult = true;
                        // The deferred step receives the same list object, already filtered in
                        // place, and onAppRequestSuccess filters it again.
                        asyncTask = () -> onAppRequestSuccess(keyword, searchType, appSearchResult.getList());
                        break;
                    case FAILED:
                        showAppResult = true;
                        asyncTask = () -> onAppRequestFailure(keyword, searchType);
                        break;
                    case HTTP_ERROR:
                        asyncTask = () -> onAppRequestHttpError(keyword, searchType);
                        break;
                    default:
                        FastLogUtils.e(LOG_TAG, "Unsupported app result state: "
                            + String.valueOf(appSearchResult.getState()));
                        break;
                }
                FastLogUtils.iF(LOG_TAG, "request app data: " + String.valueOf(appSearchResult.getState())
                    + ", hasData: " + hasAppResult);
            } else {
                asyncTask = () -> onAppRequestHttpError(keyword, searchType);
                FastLogUtils.eF(LOG_TAG, "request app data error: HttpResult is null");
            }
        } else {
            asyncTask = () -> onAppRequestHttpError(keyword, searchType);
            FastLogUtils.eF(LOG_TAG, "request app data error:" + taskResult.getStatus());
        }
        return new Pair<>(showAppResult, new Pair<>(hasAppResult, asyncTask));
    }

    /**
     * Header for a normal search without app results. It has no item cap, pages through
     * loadMoreData and has no more link. If the content comes back empty and there is no history
     * either, the screen shows the no-result state.
     */
    private void addLoadMoreHeader(@NonNull String keyword, @NonNull ContentSearchResult searchResult,
        boolean hasAppResult) {
        removeHeaderContent();
        contentSearchView = new ContentSearchView(getContext(), false);
        contentSearchView.setFuzzySearch(quickSearch);
        contentSearchView.setOnClickListener(v -> hideSoftInput());
        contentSearchView.setScrollEnabled(false);
        // A cap of -1 is what this view receives for "show every item", as opposed to
        // MAX_DISPLAY_COUNT in the short header.
        contentSearchView.setMaxDisplayCount(-1);
        contentSearchView.setOnLoadMore(this::loadMoreData);
        contentSearchView.setOnClickMoreListener(null);
        contentSearchView.setOnSuccess(() -> {
            if (hasAppResult) {
                adapter.addMarketTitle();
            }
            if (hasAppResult || hasLocalData()) {
                contentSearchView.showSubHeader();
            }
            if (!contentExposureTracker.isRendered()) {
                contentExposureTracker.setRendered(true);
                contentExposureTracker.postExposure("render success");
            }
        });
        contentSearchView.setOnEmpty(() -> {
            if (!hasLocalData()) {
                changeContentWithState(SearchState.noResult);
            }
        });
        contentSearchView.onServiceAdded(contentExposureTracker);
        listView.addHeaderView(contentSearchView);
    }

    /**
     * Decides the market title. Flags are stored as contentFlag=hasQuickSearchList,
     * historyFlag=hasLocalList, quickFlag=hasHistoryList and appFlag=hasAppList. matchState checks
     * each in turn against 1 (must be true), -1 (must be false) or 0 (either). Example: a quick
     * search with no history but apps passes (false, false, true, true), which is stored as
     * content true, history false, quick false, app true, so the first pattern matches and the
     * title is removed.
     */
    private void updateListTitle(boolean hasLocalList, boolean hasHistoryList, boolean hasAppList, boolean hasQuickSearchList) {
        ListState listStateTemp = new ListState(hasQuickSearchList, hasLocalList, hasHistoryList, hasAppList);
        // Both patterns need no history and some apps. The first also needs contentFlag, and the
        // second needs quickFlag false.
        if (listStateTemp.matchState(1, -1, 0, 1) || listStateTemp.matchState(0, -1, -1, 1)) {
            adapter.removeMarketTitle();
        } else if (listStateTemp.matchState(0, -1, 1, -1)) {
            if (contentSearchView != null) {
                contentSearchView.showEmptyState();
            }
        } else if (listStateTemp.matchState(0, -1, -1, -1)) {
            FastLogUtils.d(LOG_TAG, "processAppListTitle other case");
        } else {
            adapter.addMarketTitle();
        }
        // Stored so that requestHistory and the delete dialog can adjust single flags and
        // recompute.
        this.listState = listStateTemp;
    }

    /**
     * Splits merged results into three pairs and applies them. buildHistoryResult must come first
     * because it sets historyKeyword, which buildAppResult filters with. buildContentResult needs
     * the app pair's "has data" flag. The deferred steps run history, content, then app, after
     * which the overall state and the list title are set.
     */
    private void processAsyncRequest(@NonNull String keyword, int searchType,
        @NonNull TaskGroup taskGroup, @NonNull TaskResults results) {
        if (!checkActivityValid("processAsyncRequest")) {
            return;
        }
        FastLogUtils.i(LOG_TAG, "AsyncRequest result: " + results);
        ThreadHelper.runAsync(() -> {
            Pair<Boolean, Pair<Boolean, Runnable>> histroyPair = buildHistoryResult(keyword,
                searchType, taskGroup, results);
            Pair<Boolean, Pair<Boolean, Runnable>> appPair = buildAppResult(keyword, searchType,
                taskGroup, results);
            Pair<Boolean, Pair<Boolean, Runnable>> contentPair = buildContentResult(keyword,
                searchType, taskGroup, results, appPair.second.first);

            // Null steps come from missing task results and are skipped by runSafely.
            runSafely(histroyPair.second.second);
            runSafely(contentPair.second.second);
            runSafely(appPair.second.second);

            updateContentState(histroyPair, appPair, contentPair, searchType);
            updateListTitle(histroyPair.second.first, false,
                appPair.second.first, searchType == 1);
        });
    }

    /**
     * Forwards a state only while the query text is non-empty, so a cleared query is not
     * overwritten by late loading or result states.
     */
    private void changeContentWithState(SearchState state) {
        FastLogUtils.iF(LOG_TAG, "changeContentWithState: " + state);
        if (callback != null && !TextUtils.isEmpty(callback.getQueryText())) {
            callback.changeContentWithState(state);
        }
    }

    /**
     * Content pair. A missing result counts as answered with no data and no step. With OK status,
     * a null value becomes an empty result; it counts as answered only with HTTP code 200 and has
     * data when its list is non-empty. Its step renders the header, reports and shows the results.
     * Example: code 500 with 5 items gives (false, (false, render step)). Any other status reports
     * failure right away, and its step removes the header.
     */
    @NonNull
    private Pair<Boolean, Pair<Boolean, Runnable>> buildContentResult(@NonNull String keyword, int searchType,
        @NonNull TaskGroup taskGroup, @NonNull TaskResults results, boolean hasAppResult) {
        boolean showContentResult = false;
        boolean hasContentResult = false;
        Runnable asyncTask = null;
        TaskResult taskResult = results.getResult(CONTENT_REQUEST_NAME);
        if (taskResult == null) {
            FastLogUtils.eF(LOG_TAG, "Cannot get result for " + CONTENT_REQUEST_NAME);
            reportSearchBi(new ResultBean(CONTENT_REQUEST_NAME, keyword,
                searchStartTime + "", System.currentTimeMillis() + "",
                "" + (System.currentTimeMillis() - searchStartTime), "fail", 0,
                "AsyncMergeRequestUtil.Result.Value for " + CONTENT_REQUEST_NAME + " is null"));
            showContentResult = true;
            return new Pair<>(showContentResult, new Pair<>(hasContentResult, asyncTask));
        }

        if (taskResult.getStatus() == TaskResults.ResultStatus.OK) {
            ContentSearchResult contentSearchResult =
                CommonUtils.castTo(taskResult.getValue(), ContentSearchResult.class, true);
            if (contentSearchResult == null) {
                contentSearchResult = ContentSearchResult.builder().build();
            }
            ContentSearchResult finalSearchResult = contentSearchResult;
            // A non-200 code still keeps the render step, but it no longer counts as answered in
            // updateContentState.
            if (finalSearchResult.getHttpCode() == 200) {
                showContentResult = true;
                if (!ListUtils.isNullOrEmpty(finalSearchResult.getResults())) {
                    hasContentResult = true;
                }
            }
            asyncTask = () -> {
                renderContentResult(keyword, finalSearchResult, hasAppResult, searchType);
                if (contentSearchView != null) {
                    List<ContentSearchBaseData> contentSearchBaseDataList = finalSearchResult.getResults();
                    int num = (CollectionUtils.isListEmpty(contentSearchBaseDataList)) ? 0 : contentSearchBaseDataList.size();
                    reportSearchBi(new ResultBean(CONTENT_REQUEST_NAME, keyword,
                        searchStartTime + "", System.currentTimeMillis() + "",
                        "" + (System.currentTimeMillis() - searchStartTime), "success", num, ""));
                    contentSearchView.showSearchResult(finalSearchResult);
                }
            };
        } else {
            reportSearchBi(new ResultBean(CONTENT_REQUEST_NAME, keyword,
                searchStartTime + "", System.currentTimeMillis() + "",
                "" + (System.currentTimeMillis() - searchStartTime), "fail", 0,
                "content search fail for type " + taskResult.getStatus()));
            // A failed content task removes any header left from the previous round.
            asyncTask = this::removeHeaderContent;
        }
        FastLogUtils.iF(LOG_TAG, "request content data: " + String.valueOf(showContentResult)
            + ", hasData: " + hasContentResult);
        return new Pair<>(showContentResult, new Pair<>(hasContentResult, asyncTask));
    }

    /**
     * Runs a deferred step if there is one. The build*Result helpers return null steps for missing
     * task results.
     */
    private void runSafely(@Nullable Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * History pair. The entry counts as answered, and as having data, only when the list is
     * non-empty after filterInstalled; an OK but empty result counts as not answered. A missing
     * result counts as answered with no data and no step. A non-OK status gives a step that passes
     * null to onLocalRequestEnd, which hides the header.
     */
    @NonNull
    private Pair<Boolean, Pair<Boolean, Runnable>> buildHistoryResult(@NonNull String keyword, int searchType,
        @NonNull TaskGroup taskGroup, @NonNull TaskResults results) {
        boolean hasHistoryResult = false;
        boolean showHistoryResult = false;
        Runnable normalRequest = null;
        TaskResult requestLocalTaskResult = results.getResult(HISTORY_REQUEST_NAME);
        if (requestLocalTaskResult == null) {
            FastLogUtils.eF(LOG_TAG, "Cannot get result for " + HISTORY_REQUEST_NAME);
            showHistoryResult = true;
            return new Pair<>(showHistoryResult, new Pair<>(hasHistoryResult, normalRequest));
        }
        if (requestLocalTaskResult.getStatus() == TaskResults.ResultStatus.OK) {
            SearchResult resultValue =
                CommonUtils.castTo(requestLocalTaskResult.getValue(), SearchResult.class, true);
            showHistoryResult = true;
            // Filtering runs before the emptiness check, so a list holding only excluded packages
            // counts as empty.
            filterInstalled(resultValue);
            if (resultValue != null && !ListUtils.isNullOrEmpty(resultValue.results)) {
                hasHistoryResult = true;
                // Set here, before buildAppResult runs, so that app filtering in the same round
                // already uses this round's history keys.
                historyKeyword = resultValue.resultKeys;
            } else {
                showHistoryResult = false;
                historyKeyword = null;
            }
            normalRequest = () -> onLocalRequestEnd(keyword, resultValue);
        } else {
            normalRequest = () -> onLocalRequestEnd(keyword, null);
        }
        FastLogUtils.iF(LOG_TAG, "request local data: " + requestLocalTaskResult.getStatus()
            + ", hasData: " + hasHistoryResult);
        return new Pair<>(showHistoryResult, new Pair<>(hasHistoryResult, normalRequest));
    }

    /**
     * Removes in place every app whose non-empty description occurs as a substring of
     * historyKeyword, e.g. a description "c.d" is removed when historyKeyword contains "c.d". The
     * loop runs backwards so that each removal leaves unvisited indexes unchanged. The same list
     * object comes back; with an empty keyword it is returned untouched.
     */
    private List<AppInfoParams> filterHistory(List<AppInfoParams> history) {
        if (TextUtils.isEmpty(historyKeyword)) {
            return history;
        }

        if (history != null && history.size() > 0) {
            String appDescription = "";
            for (int i = history.size() - 1; i >= 0; i--) {
                appDescription = history.get(i).getDescription();
                if (!TextUtils.isEmpty(appDescription) && historyKeyword.contains(appDescription)) {
                    history.remove(i);
                }
            }
        }
        return history;
    }

    /**
     * Picks the overall state. When no source answered, a normal search shows loadFailed and a
     * quick search shows result. When a normal search has no data from any source, it shows
     * noResult. Every other case shows result. Example: history OK but empty (not answered), app
     * SUCCESS but empty, content 200 but empty gives noResult for a normal search.
     */
    private void updateContentState(@NonNull Pair<Boolean, Pair<Boolean, Runnable>> localResultPair,
        @NonNull Pair<Boolean, Pair<Boolean, Runnable>> appResultPair,
        @NonNull Pair<Boolean, Pair<Boolean, Runnable>> contentResultPair,
        int searchType) {
        SearchState targetState;
        if (!localResultPair.first && !appResultPair.first && !contentResultPair.first) {
            targetState = searchType == 0
                ? SearchState.loadFailed : SearchState.result;
        } else if (!localResultPair.second.first && !appResultPair.second.first && !contentResultPair.second.first
            && searchType == 0) {
            targetState = SearchState.noResult;
        } else {
            targetState = SearchState.result;
        }
        changeContentWithState(targetState);
    }

    /**
     * Content page size for the merged round: 10 for a normal search, 2 for a quick search.
     */
    private int getLoadLimit(int searchType) {
        return searchType == 0 ? 10 : 2;
    }

    /**
     * Opens the details page for a package through FastAppLauncher. It does nothing while
     * detached.
     */
    private void openAppDetails(String packageName) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        FastAppLauncher launcher = new FastAppLauncher(context);
        launcher.openFastAppDetail(packageName);
    }

    /**
     * Stamps the current time into the adapter's exposureTimes for each visible app row. Child
     * indexes count from the first visible position, so i runs from 0 to last-first. Header rows
     * carry no AppItemHolder tag and are skipped, as are rows not exposed enough or lacking a
     * package.
     */
    private void recordExposure() {
        if (adapter == null || adapter.getItems() == null) {
            return;
        }
        int firstIndex = listView.getFirstVisiblePosition();
        int lastIndex = listView.getLastVisiblePosition();
        for (int i = 0; i <= (lastIndex - firstIndex); i++) {
            if (listView.getChildAt(i) == null || !(listView.getChildAt(i).getTag()
                instanceof SearchFastAppListAdapter.AppItemHolder)) {
                continue;
            }
            SearchFastAppListAdapter.AppItemHolder holder =
                (SearchFastAppListAdapter.AppItemHolder) listView.getChildAt(i).getTag();
            boolean isHasVisible = ExposureKeyUtils.isViewExposed(holder.getContainer());
            FastLogUtils.d(LOG_TAG, "refresh onViewAttachedToWindow\uff1a + " + holder.getNameView().getText());
            if (isHasVisible && !TextUtils.isEmpty(holder.getPackageName())) {
                adapter.exposureTimes.put(holder.getPackageName(), System.currentTimeMillis() + "");
            }
        }
    }

    /**
     * Handles menu items raised on the recent-search header; menuInfo.position indexes
     * suggestionView's data. Delete asks for confirmation first, while the other items act on the
     * entry directly. Every path that reaches the end also calls the base fragment's handler.
     */
    private boolean onContextMenuItem(MenuItem item) {
        if (item == null) {
            return false;
        }

        if (item.getMenuInfo() instanceof ListContextMenuInfo) {
            AdapterView.AdapterContextMenuInfo menuInfo = (ListContextMenuInfo) item.getMenuInfo();
            if (suggestionView == null || suggestionView.getData() == null) {
                return false;
            } else {
                if (menuInfo.position < 0
                    || menuInfo.position > suggestionView.getData().size()) {
                    return false;
                }
            }
            AppUsageInfo appUsageInfo = suggestionView.getData().get(menuInfo.position);
            if (null == appUsageInfo) {
                return false;
            }
            switch (item.getItemId()) {
                case R.id.action_delete:
                    showDeleteDialog(appUsageInfo);
                    break;
                case R.id.action_addtodesk:
                    addToDesktop(appUsageInfo);
                    break;
                case R.id.action_setting:
                    ContextUtils.openHistoryAppInfo(getActivity(), appUsageInfo);
                    reportSettingBi(appUsageInfo);
                    break;
                case R.id.action_share:
                    shareApp(appUsageInfo.getPackageName(), appUsageInfo.getDetailType(), appUsageInfo.getShowDetailUrl());
                    break;
                case R.id.action_add_to_my:
                    addToMy(appUsageInfo);
                    break;
                case R.id.action_remove_from_my:
                    removeFromMy(appUsageInfo);
                    break;
                default:
                    break;
            }
        }
        // Reached after handling, and also for menu infos of another type, so the base class
        // always sees the item.
        return super.onContextItemSelected(item);
    }

    /**
     * Reloads history whenever the installed-app table or any descendant URI changes. This is
     * skipped in trial mode, where asyncRequest runs no history task. Any earlier observer is
     * unregistered first so that only one is ever registered.
     */
    private void registerHistoryObserver() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        boolean isTrialMode = RunModeManager.getInstance().isTrialMode(context);
        if (isTrialMode) {
            return;
        }
        unregisterHistoryObserver();
        handler = new SearchHandler(this);
        // Callbacks arrive on this handler. Because the queued message is removed before a new one
        // is sent, a burst of changes leads to a single reload.
        historyObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                FastLogUtils.i(LOG_TAG, "historyObserver onChange");
                handler.removeMessages(MSG_HISTORY_CHANGED);
                handler.sendEmptyMessage(MSG_HISTORY_CHANGED);
            }
        };
        context.getContentResolver().registerContentObserver(
            AppDatabaseContract.InstalledAppInfoTable.CONTENT_URI, true, historyObserver);
    }

    /**
     * Must run before initListView, which uses the adapter and appExposureTracker created here.
     * The view model is scoped to this fragment, and the pop-up text fetch starts immediately.
     */
    private void initData() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        adapter = new SearchFastAppListAdapter(context);
        viewModel = new ViewModelProvider(this, new ViewModelFactory(context)).get(SearchViewModel.class);
        // 初始化埋点相关
        initTrackers();
        fetchPopConfig();
    }

    /**
     * Builds the list: the suggestion view is added as the first header, then the adapter is set.
     * Item click launches apps, long click decides whether a context menu appears, and scrolling
     * drives both exposure trackers.
     */
    private void initListView(View rootView) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        suggestionView = new RecentSearchView(context);
        // Choosing a recent entry turns the current query into a suggestion and closes the
        // keyboard.
        suggestionView.setOnItemClickListener(new RecentSearchView.SearchSelectListener() {
            @Override
            public void onSearchSelected() {
                dispatchSearchText(getCurrentKeyWord());
                // 关闭软键盘
                hideSoftInput();
            }
        });
        suggestionView.setContentVisibility(View.GONE);
        suggestionView.onServiceAdded(appExposureTracker);
        listView = rootView.findViewById(R.id.lvListView);
        listView.addHeaderView(suggestionView);
        listView.setAdapter(adapter);
        // A click on an app row launches it. Rows with a non-null label are ignored. In trial mode
        // a dialog asks first: its positive button opens the protocol page with the row's
        // description as page URI, while its negative button launches as in full mode. A password
        // check comes first when one is required. The query is then dispatched and exposure
        // reported.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (contextMenu == null) {
                    // The resolver reads the adapter item at selectedPosition at resolve time, not
                    // when the menu is created, and gives null for a bad index or missing list.
                    contextMenu = new SearchListMenu(context, new ContextMenuInfoResolver<AppItemInfo>() {
                        @Override
                        public AppItemInfo resolveInfo(ContextMenu.ContextMenuInfo info) {
                            try {
                                return contextMenu.toMenuItem(
                                    (AppInfoParams) adapter.getItems().get(selectedPosition));
                            } catch (IndexOutOfBoundsException | NullPointerException e) {
                                FastLogUtils.e(LOG_TAG, "ignore");
                                return null;
                            }
                        }
                    }, popupText);
                }
                hideSoftInput();
                // Subtracting the header count maps list positions onto adapter items, e.g.
                // position 2 with one header becomes item 1.
                selectedPosition = position - listView.getHeaderViewsCount();
                if (selectedPosition >= 0) {
                    AppInfoParams appInfo = (AppInfoParams)
                        (adapter.getItems().get(selectedPosition));
                    if (appInfo.getLabel() != null) {
                        return;
                    }
                    boolean isTrialMode = RunModeManager.getInstance().isTrialMode(context);
                    if (isTrialMode) {
                        DialogUtils.showFullModeDialog(context,
                            new DialogUtils.DialogClickCallback() {
                                @Override
                                public void onPositiveClick() {
                                    FragmentActivity activity = getActivity();
                                    if (activity == null) {
                                        return;
                                    }
                                    Intent intent = new Intent();
                                    RpkPageInfo rpkPageInfo = new RpkPageInfo();
                                    rpkPageInfo.setPageUri(appInfo.getDescription());
                                    intent.putExtra("rpk_load_page", rpkPageInfo);
                                    DialogUtils.openProtocolActivity(activity, intent, false);
                                }

                                @Override
                                public void onNegativeClick() {
                                    if (HiAnalyticsReporter.getInstance().isPasswordRequired()) {
                                        passwordJumper.confirmPassword(appInfo);
                                    } else {
                                        jumpToApp(appInfo);
                                    }
                                }
                            });
                    } else {
                        if (HiAnalyticsReporter.getInstance().isPasswordRequired()) {
                            passwordJumper.confirmPassword(appInfo);
                        } else {
                            jumpToApp(appInfo);
                        }
                    }
                }
                dispatchSearchText(getCurrentKeyWord());
                recordExposureAndReport(quickSearch);
            }
        });
        // Returning true consumes the long press, so no context menu appears; that happens only
        // for rows whose label is set. Header rows give a negative index and return false.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (contextMenu == null) {
                    contextMenu = new SearchListMenu(context, new ContextMenuInfoResolver<AppItemInfo>() {
                        @Override
                        public AppItemInfo resolveInfo(ContextMenu.ContextMenuInfo info) {
                            try {
                                return contextMenu.toMenuItem(
                                    (AppInfoParams) adapter.getItems().get(selectedPosition));
                            } catch (IndexOutOfBoundsException | NullPointerException e) {
                                FastLogUtils.e(LOG_TAG, "ignore");
                                return null;
                            }
                        }
                    }, popupText);
                }
                selectedPosition = position - listView.getHeaderViewsCount();
                FastLogUtils.d(LOG_TAG, "position:" + selectedPosition);
                return selectedPosition >= 0
                    && ((AppInfoParams) adapter.getItems().get(selectedPosition)).getLabel() != null;
            }
        });
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                if (contextMenu == null) {
                    contextMenu = new SearchListMenu(context, new ContextMenuInfoResolver<AppItemInfo>() {
                        @Override
                        public AppItemInfo resolveInfo(ContextMenu.ContextMenuInfo info) {
                            try {
                                return contextMenu.toMenuItem(
                                    (AppInfoParams) adapter.getItems().get(selectedPosition));
                            } catch (IndexOutOfBoundsException | NullPointerException e) {
                                FastLogUtils.e(LOG_TAG, "ignore");
                                return null;
                            }
                        }
                    }, popupText);
                }
                // Header rows leave selectedPosition negative, so no app menu is built for them.
                if (selectedPosition >= 0) {
                    contextMenu.buildMenu(menu, v, menuInfo);
                }
            }
        });

        // On each scroll both trackers post interval exposure. For adapter.headerView the
        // first-visible time is stored only once while it is exposed, and it is removed when the
        // view scrolls out, so a later return records a new time.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                appExposureTracker.postIntervalExposure();
                contentExposureTracker.postIntervalExposure();
                if (adapter.headerView != null) {
                    if (adapter.headerView.getTag() instanceof SearchFastAppListAdapter.AppItemHolder) {
                        SearchFastAppListAdapter.AppItemHolder holder =
                            (SearchFastAppListAdapter.AppItemHolder)
                                (adapter.headerView).getTag();
                        boolean isHasVisible = ExposureKeyUtils.isViewExposed(adapter.headerView);
                        Map<String, String> exposureTimes = adapter.exposureTimes;
                        String packageName = holder.getPackageName();
                        if (isHasVisible) {
                            if (!exposureTimes.containsKey(packageName)) {
                                adapter.exposureTimes.put(holder.getPackageName(),
                                    System.currentTimeMillis() + "");
                            }
                        } else {
                            exposureTimes.remove(packageName);
                        }
                        FastLogUtils.d(LOG_TAG, "onViewAttachedToWindow\uff1a + "
                            + holder.getNameView().getText() + "calculateVisibleHalfArea"
                            + isHasVisible);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Full exposure is posted only when scrolling comes to rest.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    appExposureTracker.postExposure("onScrollStateChanged");
                    contentExposureTracker.postExposure("onScrollStateChanged");
                }
            }
        });
    }

    /**
     * Asks the host to hide the keyboard. It does nothing while detached.
     */
    private void hideSoftInput() {
        if (callback != null) {
            callback.hideKeyboard();
        }
    }

    /**
     * Unpins an entry through AppManager. The callback result is ignored, and the BI event with
     * isAddToMy false is sent immediately.
     */
    private void removeFromMy(AppUsageInfo item) {
        if (item == null) {
            return;
        }
        RpkInfo appRecord = new RpkInfo(item);
        AppManager.getInstance().unsetTopWithCallback(getActivity(), appRecord, new AppManagerCallback<Boolean>() {
            @Override
            public void onValue(Boolean data) {
                // do nothing.
            }
        });
        reportShortcutBi(getActivity(), appRecord.getPackageName(), false);

    }

    /**
     * Both trackers count only complete exposures, measured by visible area, and only while the
     * fragment is started and visible to the user. Ids reported by the content tracker are shifted
     * down by one before use, e.g. 3 becomes 2. The event type starts from the current mode, and
     * requestData switches it later.
     */
    private void initTrackers() {
        appExposureTracker = new ListExposureTracker();
        appExposureTracker.setLogTag(LOG_TAG);
        appExposureTracker.setCompleteOnly(true);
        appExposureTracker.setEventHandler(new VisibleAreaExposureCalculator());
        appExposureTracker.setVisibilityChecker(new ExposureTrackerFragment.VisibilityChecker() {
            @Override
            public boolean isVisible() {
                return !stopped && getUserVisibleHint();
            }
        });
        contentExposureTracker = new RecyclerExposureHelper();
        contentExposureTracker.setLogTag(LOG_TAG);
        contentExposureTracker.setCompleteOnly(true);
        contentExposureTracker.setEventHandler(new VisibleAreaExposureCalculator());
        contentExposureTracker.setCallback(new IdConverter() {
            @NonNull
            @Override
            public Integer convert(@NonNull Integer original) {
                return original - 1;
            }
        });
        contentExposureTracker.setVisibilityChecker(new ExposureTrackerFragment.VisibilityChecker() {
            @Override
            public boolean isVisible() {
                return !stopped && getUserVisibleHint();
            }
        });
        String searchEventType = quickSearch ? "quickSearch" : "search";
        appExposureTracker.changeEventType(searchEventType);
        contentExposureTracker.changeEventType(searchEventType);
    }

    /**
     * Removes in place every entry whose package matches any pattern from getNoRecordRpks. It
     * removes through the iterator so the list can shrink while it is being walked. Null or empty
     * results are left alone.
     */
    private void filterInstalled(SearchResult resultInfo) {
        if (isEmptyResult(resultInfo)) {
            return;
        }
        List<String> globList = FastAppWhitelistImpl.getNoRecordRpks(getContext());
        Iterator<AppUsageInfo> iterator = resultInfo.results.iterator();
        while (iterator.hasNext()) {
            AppUsageInfo item = iterator.next();
            boolean isMatched = FastAppWhitelistImpl.matchesAnyPattern(item.getPackageName(), globList);
            if (isMatched) {
                iterator.remove();
            }
        }
    }

    /**
     * Kept as the step onCreateView calls; it only delegates.
     */
    private void setupListView(View view) {
        initListView(view);
    }

    /**
     * Sends an action event for a package: 11 when adding to My, 12 when removing.
     */
    private void reportShortcutBi(FragmentActivity activity, String pkgName, boolean isAddToMy) {
        BiFactory.createBiReporter(AppActionBIManager.class).reportEvent(activity,
            1,
            isAddToMy ? 11 : 12,
            pkgName);
    }

    /**
     * Detaches the header from the list and the tracker and clears its children. The object stays
     * in contentSearchView, so later non-null checks on it still pass.
     */
    private void removeHeaderContent() {
        if (contentSearchView != null) {
            listView.removeHeaderView(contentSearchView);
            contentSearchView.onServiceRemoved(contentExposureTracker);
            contentSearchView.removeAllViews();
            contentSearchView.reset();
        }
    }

    /**
     * Reports a settings action for the entry's package.
     */
    private void reportSettingBi(AppUsageInfo usageInfo) {
        BiFactory.createBiReporter(AppManagerBIManager.class).reportAction(getContext(), usageInfo.getPackageName(),
            1);
    }

    /**
     * Reporting is skipped while detached.
     */
    private void reportSearchBi(ResultBean resultBean) {
        if (getContext() == null) {
            return;
        }
        Analytics.getInstance().report(getContext(), resultBean);
    }

    /**
     * True only when the recent-search header holds at least one entry.
     */
    private boolean hasLocalData() {
        return suggestionView != null
            && suggestionView.getData() != null
            && suggestionView.getData().size() > 0;
    }

    /**
     * App task. The callable blocks on a gate, which it hands with a value holder to
     * SearchResultCallback, and returns the held (id, value) pair once the gate opens. The
     * DataRequest is created when the task is built, not when it runs; cancelling calls its
     * cancel.
     */
    @NonNull
    private Task createAppRequestTask(@NonNull String keyword, int searchType) {
        DataRequest request = new DataRequest(getContext());
        return Task.newBuilder()
            .setName(APP_REQUEST_NAME)
            .setCallable(taskId -> {
                CountDownGate gate = new CountDownGate();
                ValueHolder<Pair<Long, Object>> valueHolder = new ValueHolder<>();
                SearchResultCallback resultCallback =
                    new SearchResultCallback(this, valueHolder, searchType, gate);
                request.search(taskId, keyword,
                    searchType == 1,
                    resultCallback);
                gate.await();
                FastLogUtils.iF(LOG_TAG, "requestAppDataTask end");
                return valueHolder.getValue();
            })
            .setCancelAction(request::cancel)
            .setTimeoutMs(REQUEST_TIMEOUT_MS)
            .build();
    }

    /**
     * Gives false when the activity is destroyed or the query is empty, so results arriving after
     * the user cleared the query are ignored.
     */
    private boolean checkActivityValid(String info) {
        if (ContextUtils.isActivityDestroyed(getActivity())) {
            FastLogUtils.eF(LOG_TAG, "ActivityUtil.isActivityDestroyed(this) " + info);
            return false;
        }
        if (TextUtils.isEmpty(getCurrentKeyWord())) {
            FastLogUtils.iF(LOG_TAG, "TextUtils.isEmpty(getCurrentKeyWord() " + info);
            return false;
        }
        return true;
    }

    /**
     * Content task. It uses the task id as its request id and asks for page 1 with getLoadLimit's
     * size. Without a context it skips both the request and the wait, and returns the holder's
     * value, which nothing set. Cancelling goes to viewModel.cancel.
     */
    @NonNull
    private Task createContentRequestTask(@NonNull String keyword, int searchType) {
        return Task.newBuilder()
            .setName(CONTENT_REQUEST_NAME)
            .setCallable(taskId -> {
                CountDownGate gate = new CountDownGate();
                ValueHolder<Pair<Long, Object>> valueHolder = new ValueHolder<>();

                Context context = getContext();
                if (context != null) {
                    SearchRequest request = SearchRequest.builder()
                        .setRequestId(taskId)
                        .setContext(context)
                        .setQuery(keyword)
                        .setPageNum(1)
                        .setPageSize(getLoadLimit(searchType))
                        .setCallback((id, contentResult, filterItems, postData) -> {
                            valueHolder.setValue(new Pair<>(id, contentResult));
                            gate.release();
                        })
                        .build();
                    viewModel.requestData(request);

                    gate.await();
                }
                FastLogUtils.iF(LOG_TAG, "requestContentDataTask end");
                return valueHolder.getValue();
            })
            .setCancelAction(viewModel::cancel)
            .setTimeoutMs(REQUEST_TIMEOUT_MS)
            .build();
    }

    /**
     * Reloads history outside merged rounds, on resume and on observer messages. Limits are 4 for
     * quick search and 50 otherwise. Both the task id and the callback id are the current
     * requestId, so a new round started meanwhile makes the callback ignore the result.
     */
    private void requestHistory(String keyword, boolean quickSearch) {
        Context context = getContext();
        if (context != null) {
            HistoryTask task = new HistoryTask(context);
            task.setTaskId(requestId.get());
            SearchQuery searchQuery = new SearchQuery();
            searchQuery.keyword = keyword;
            searchQuery.limit = quickSearch ? 4 : 50;
            task.setCallback((requestId, result) -> {
                // Here requestId is the lambda's parameter, while this.requestId is the shared
                // counter.
                if (requestId == this.requestId.get()) {
                    filterInstalled(result);
                    onLocalRequestEnd(keyword, result);
                    // After the header is updated, historyFlag follows the new result and
                    // quickFlag follows whether the content header has results. updateListTitle's
                    // parameters feed each field back into the same slot.
                    final ListState listStateTmp = this.listState;
                    if (result == null || ListUtils.isNullOrEmpty(result.results)) {
                        if (listStateTmp != null) {
                            listStateTmp.historyFlag = false;
                        }
                    } else {
                        if (listStateTmp != null) {
                            listStateTmp.historyFlag = true;
                        }
                    }
                    if (this.listState != null) {
                        if (this.contentSearchView != null) {
                            boolean hasLocalList = !this.contentSearchView.isResultEmpty();
                            this.listState.quickFlag = hasLocalList;
                        }
                        updateListTitle(this.listState.historyFlag, this.listState.quickFlag, this.listState.appFlag,
                            this.listState.contentFlag);
                    }
                }
            }, requestId.get());
            task.execute(searchQuery);
        }
    }

    /**
     * Local history task. Cancelling sets the task id to -1 before cancelling, so onPostExecute
     * passes null because the ids differ. Without an activity, the builder gets neither a name nor
     * a callable.
     */
    @NonNull
    private Task createLocalRequestTask(@NonNull String keyword, int searchType) {
        Task.TaskBuilder builder;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            HistoryTask task = new HistoryTask(activity);
            builder = Task.newBuilder()
                .setName(HISTORY_REQUEST_NAME)
                .setCallable(taskId -> {
                    task.setTaskId(taskId);
                    SearchQuery searchQuery = new SearchQuery();
                    searchQuery.keyword = keyword;
                    // Quick searches (type 1) fetch up to 4 entries; normal searches fetch up to
                    // 50.
                    searchQuery.limit = searchType == 1
                        ? 4
                        : 50;
                    ValueHolder<Pair<Long, Object>> valueHolder = new ValueHolder<>();
                    CountDownGate gate = new CountDownGate();
                    task.setCallback((id, result) -> {
                        valueHolder.setValue(new Pair<>(id, result));
                        gate.release();
                    }, taskId);
                    task.execute(searchQuery);
                    gate.await();
                    FastLogUtils.iF(LOG_TAG, "requestLocalDataTask end");
                    return valueHolder.getValue();
                })
                .setCancelAction(() -> {
                    task.setTaskId(-1L);
                    task.cancel(true);
                });
        } else {
            builder = Task.newBuilder();
        }
        return builder.setTimeoutMs(REQUEST_TIMEOUT_MS).build();
    }

    /**
     * Fetches configuration with id 1. On success it stores appPopConfig.data.listPopStr in
     * popupText; when a level is missing the text stays unchanged. Failures and parse errors are
     * only logged.
     */
    private void fetchPopConfig() {
        IntegrateDataRequest integrateDataRequest = new IntegrateDataRequest(getActivity());
        integrateDataRequest.requestIntegrateData(1L, new IntegrateDataRequest.IntegrateDataCallback<String>() {
            @Override
            public void onHttpError(long id, int code, @Nullable Throwable throwable) {
                FastLogUtils.d(LOG_TAG, "-----result----onHttpError------>" + code);
            }

            @Override
            public void onFailure(long id, int code, String msg) {
                FastLogUtils.d(LOG_TAG, "-----result------onFail---->" + msg);
            }

            @Override
            public void onSuccess2(long id, String value) {
                FastLogUtils.d(LOG_TAG, "-----result-----onSuccess----->" + value);
                JSONObject jsonObject = JSON.parseObject(value);
                try {
                    if (jsonObject.getJSONObject("appPopConfig") != null) {
                        if (jsonObject.getJSONObject("appPopConfig").getJSONObject("data") != null) {
                            popupText = jsonObject.getJSONObject("appPopConfig")
                                .getJSONObject("data")
                                .getString("listPopStr");
                        }
                    }
                } catch (JSONException e) {
                    FastLogUtils.d(LOG_TAG, "JSONObject error");
                }
            }
        });
    }

    /**
     * Opens the share dialog for a package. An empty package does nothing, and detailType 1
     * becomes the flag's true value.
     */
    private void shareApp(String pkg, int detailType, String showDetailUrl) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        ShareBean bean = new ShareBean();
        bean.setPackageName(pkg);
        ShareDialogActivity.startShareBeanWithFlags(getActivity(), bean, detailType == 1, showDetailUrl);
    }

    /**
     * Launches a search result. The params' getters are copied into the launch extras under the
     * keys written here, and the source records quick or normal search. needRefresh makes history
     * reload on return.
     */
    private void jumpToApp(AppInfoParams paramsApp) {
        if (paramsApp == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("rpk_nonadaptType",
            paramsApp.getPageSize());
        intent.putExtra("rpk_load_path",
            paramsApp.getName());
        intent.putExtra("rpk_load_app_id",
            paramsApp.getTitle());
        intent.putExtra("rpk_load_hash",
            paramsApp.getSubtitle());
        intent.putExtra("rpk_load_package",
            paramsApp.getDescription());
        intent.putExtra("rpk_load_source", quickSearch ? "quickSearch" : "search_url");
        intent = AppUtils.putRpkExtras(intent, paramsApp.getType(), paramsApp.getLocale(),
            paramsApp.getLevel());
        intent.putExtra("isgame", paramsApp.getStatus());
        intent.putExtra("rpk_load_icon_url", paramsApp.getTag());
        intent.putExtra("rpk_load_name", paramsApp.getPackageName());
        QuickAppManager.getInstance().launchFromIntent(getContext(), intent, null);
        needRefresh = true;
    }

    /**
     * True for a null result, a null list or an empty list.
     */
    private boolean isEmptyResult(SearchResult history) {
        return history == null
            || (history.results == null || ListUtils.isNullOrEmpty(history.results));
    }

    /**
     * Unregisters only when an observer exists and a context is available. Clearing the field lets
     * registerHistoryObserver register again.
     */
    private void unregisterHistoryObserver() {
        Context context = getContext();
        if (historyObserver != null && context != null) {
            context.getContentResolver().unregisterContentObserver(historyObserver);
            historyObserver = null;
        }
    }

    /**
     * Empties the header, the app list and the content header without touching trackers or
     * requests.
     */
    public void clearResults() {
        if (suggestionView != null) {
            suggestionView.setData(null);
            suggestionView.setContentVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.setItems(null);
        }
        removeHeaderContent();
    }

    /**
     * Reports exposure. Each visible app row goes through adapter.reportExposure. Then the
     * non-empty descriptions of every adapter item are sent with exposureCounts under
     * "quickSearch" or "search". Both exposure maps are cleared, so the next report starts fresh.
     * requestData calls this before changing mode, so the report uses the previous mode.
     */
    public void recordExposureAndReport(boolean quickSearch) {
        if (adapter == null || adapter.getItems() == null) {
            return;
        }
        int firstIndex = listView.getFirstVisiblePosition();
        int lastIndex = listView.getLastVisiblePosition();
        for (int i = 0; i <= (lastIndex - firstIndex); i++) {
            if (listView.getChildAt(i) == null || !(listView.getChildAt(i).getTag()
                instanceof SearchFastAppListAdapter.AppItemHolder)) {
                continue;
            }
            SearchFastAppListAdapter.AppItemHolder holder =
                (SearchFastAppListAdapter.AppItemHolder) listView.getChildAt(i).getTag();
            int count = holder.getContainer().getVisibility();
            boolean isVisibleHalfArea = ExposureKeyUtils.isViewExposed(holder.getContainer());
            adapter.reportExposure(holder.getPackageName(), holder.getNameView().getText().toString());
            FastLogUtils.d(LOG_TAG, "recordExposure : itemView: " + holder.getNameView().getText()
                + "isItemVisible: " + count + " isVisibleHalfArea:" + isVisibleHalfArea);
        }
        ArrayList<String> appDataList = new ArrayList<>();
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (!TextUtils.isEmpty(((AppInfoParams) adapter.getItems().get(i)).getDescription())) {
                appDataList.add(((AppInfoParams) adapter.getItems().get(i)).getDescription());
            }
        }
        if (quickSearch) {
            FastAppExposureReporter.exposeAppsFromMap(getContext(), adapter.exposureCounts,
                appDataList, "quickSearch");
        } else {
            FastAppExposureReporter.exposeAppsFromMap(getContext(), adapter.exposureCounts,
                appDataList, "search");
        }
        adapter.exposureCounts.clear();
        adapter.exposureTimes.clear();
    }

    public boolean isQuickSearch() {
        return quickSearch;
    }

    /**
     * Request code 2001 comes from PasswordJumper: RESULT_OK launches the stored app, while any
     * other result only logs. Other request codes replay content search history texts from the
     * cache as suggestions. The cache entry is removed before the replay, so each list is replayed
     * once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2001) {
            if (resultCode == Activity.RESULT_OK) {
                passwordJumper.jumpToAppPage();
            } else {
                FastLogUtils.e(LOG_TAG, "password error");
            }
            return;
        }
        ArrayList<String> contentHistoryList = CommonUtils.castTo(
            SearchCacheStore.getInstance().get("content_search_history"),
            ArrayList.class, true);
        SearchCacheStore.getInstance().remove("content_search_history");
        if (contentHistoryList != null) {
            for (String text : contentHistoryList) {
                dispatchSearchText(text);
            }
        }
    }

    /**
     * The callback is set only when the host implements SearchCallback. Otherwise it stays null,
     * and every forwarding method does nothing.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof SearchCallback) {
            this.callback = (SearchCallback) context;
        }
    }

    /**
     * Trackers recompute after the layout change and exposure is reported for the current mode. In
     * trial mode any open dialog is dismissed.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (appExposureTracker != null) {
            appExposureTracker.onConfigurationChanged();
        }
        if (contentExposureTracker != null) {
            contentExposureTracker.onConfigurationChanged();
        }
        recordExposureAndReport(quickSearch);
        boolean isTrialMode = RunModeManager.getInstance().isTrialMode(getContext());
        if (isTrialMode) {
            DialogUtils.dismissDialog();
        }
    }

    /**
     * A ListContextMenuInfo means the menu came from the recent-search header. Otherwise the item
     * at selectedPosition is used: details open by description, and sharing passes type and locale
     * as detail type and URL.
     */
    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        hideSoftInput();
        if (item.getMenuInfo() instanceof ListContextMenuInfo) {
            return onContextMenuItem(item);
        }
        if (selectedPosition < 0 || selectedPosition > adapter.getItems().size()) {
            return false;
        }
        AppInfoParams appInfo = (AppInfoParams) (adapter.getItems()
            .get(selectedPosition));
        if (null == appInfo) {
            return false;
        }
        switch (item.getItemId()) {
            case R.id.action_app_details:
                openAppDetails(appInfo.getDescription());
                break;
            case R.id.action_share:
                shareApp(appInfo.getDescription(), appInfo.getType(), appInfo.getLocale());
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Order matters: initData creates the adapter and trackers that setupListView uses, and the
     * observer is registered only once the list exists.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_search_result, container, false);
        initData();
        setupListView(rootView);
        setupLayoutPadding(rootView);
        registerHistoryObserver();
        return rootView;
    }

    /**
     * Detaches both trackers, shuts down the merger, which stops pending groups from being
     * processed, and unregisters the history observer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contentSearchView != null) {
            if (contentExposureTracker != null) {
                contentSearchView.onServiceRemoved(contentExposureTracker);
            }
            contentSearchView.reset();
        }
        if (appExposureTracker != null) {
            suggestionView.onServiceRemoved(appExposureTracker);
        }
        asyncMerger.shutdown();
        unregisterHistoryObserver();
    }

    /**
     * Clearing the callback turns suggestion, keyboard and state forwarding into no-ops once
     * detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Turns exposure counting back on. If the user left the screen and trial mode is off, history
     * for the current query reloads once. Visible rows then get fresh exposure times.
     */
    @Override
    public void onResume() {
        super.onResume();
        stopped = false;
        if (appExposureTracker != null) {
            appExposureTracker.onResume();
        }
        if (contentExposureTracker != null) {
            contentExposureTracker.onResume();
        }
        if (needRefresh && getContext() != null
            && !RunModeManager.getInstance().isTrialMode(getContext())) {
            needRefresh = false;
            if (!TextUtils.isEmpty(getCurrentKeyWord())) {
                requestHistory(getCurrentKeyWord(), quickSearch);
            }
        }
        recordExposure();
    }

    /**
     * Marks the fragment stopped so trackers stop counting, flags a history reload for the next
     * resume, and reports exposure collected so far.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        needRefresh = true;
        appExposureTracker.onStop();
        contentExposureTracker.onStop();
        recordExposureAndReport(quickSearch);
    }

    /**
     * Main entry for a new query; empty text is ignored. It reports exposure under the old mode,
     * prepares the screen, switches mode and event types, cancels the previous group and starts a
     * new round. Example: a quick search sets quickSearch true, shows the result state and removes
     * any content header.
     */
    public void requestData(String search, int searchType, boolean isNeedRecord, boolean isNeedHideSoft) {
        if (TextUtils.isEmpty(search)) {
            return;
        }
        searchStartTime = System.currentTimeMillis();
        FastLogUtils.d(LOG_TAG,
            "  searchType:" + searchType + "    isNeedRecord:" + isNeedRecord + "    isNeedHideSoft:" + isNeedHideSoft + "  ");
        FastLogUtils.iF(LOG_TAG, "requestData start, searchType:" + searchType);
        recordExposureAndReport(quickSearch);
        prepareRequest(searchType);
        quickSearch = searchType == 1;
        String searchEventType = quickSearch ? "quickSearch" : "search";
        appExposureTracker.changeEventType(searchEventType);
        contentExposureTracker.changeEventType(searchEventType);
        if (contentSearchView != null) {
            contentSearchView.setFuzzySearch(quickSearch);
        }
        // The old group is cancelled before the new one starts, and asyncRequest then replaces
        // requestId so any late answer is dropped.
        cancelPendingRequest();
        asyncRequest(search, searchType, (id, taskGroup, results) ->
            ThreadHelper.runAsync(() -> {
                // Only the newest round's results are processed; older ids are ignored.
                if (id == requestId.get()) {
                    processAsyncRequest(search, searchType, taskGroup, results);
                }
            })
        );
        onSearchTypeChanged(searchType);
    }

    /**
     * A quick search never keeps a content header from an earlier round.
     */
    private void onSearchTypeChanged(int searchType) {
        if (searchType == 1) {
            removeHeaderContent();
        }
    }

    /**
     * Null while detached.
     */
    private String getCurrentKeyWord() {
        return callback != null ? callback.getQueryText() : null;
    }

    /**
     * Confirms deletion of a history entry. On confirm the entry leaves usage history and the
     * header data, and the header refreshes. When the header empties it is hidden, the market
     * title is removed and historyFlag is cleared. The title is then recomputed from listState.
     * Any exception is only logged.
     */
    public void showDeleteDialog(final AppUsageInfo ai) {
        if (ai == null) {
            return;
        }

        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(
            getContext());
        builder.setMessage(getString(R.string.delete_rpk_tip, ai
            .getAppName()));
        builder.setPositiveButton(
            getString(R.string.delete_menu),
            (DialogInterface dialogInterface, int id) -> {
                try {
                    UsageHistoryManager.getInstance().removeApp(getActivity(),
                        ai, null);
                    suggestionView.getData().remove(ai);
                    suggestionView.refresh();
                    if (suggestionView.getData() == null
                        || suggestionView.getData().size() == 0) {
                        suggestionView.setContentVisibility(View.GONE);
                        adapter.removeMarketTitle();
                        if (listState != null) {
                            listState.historyFlag = false;
                        }
                    }
                    if (listState != null) {
                        if (contentSearchView != null) {
                            boolean hasLocalList = !contentSearchView
                                .isResultEmpty();
                            listState.quickFlag = hasLocalList;
                        }
                        updateListTitle(listState.historyFlag, listState.quickFlag, listState.appFlag,
                            listState.contentFlag);
                    }
                } catch (Exception e) {
                    FastLogUtils.e(LOG_TAG, "showDeleteDialog throw");
                }
            });
        builder.setNegativeButton(getString(R.string.dialog_cancel), null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        // Dialog buttons exist only after show(), so this colouring has to follow it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(getResources().getColor(R.color.warn_red));
    }

    /**
     * A normal search shows loading and clears the app list and content header. A quick search
     * keeps the current content and shows the result state.
     */
    private void prepareRequest(int searchType) {
        if (searchType == 0) {
            changeContentWithState(SearchState.loading);
            adapter.setItems(null);
            removeHeaderContent();
        } else {
            changeContentWithState(SearchState.result);
        }
    }

    /**
     * Outcome of an app search, built through Builder. buildAppResult reads only state and list;
     * searchType appears only in toString.
     */
    static class HttpResult {
        private ResultState state;

        private List<AppInfoParams> list;

        private int searchType;

        private HttpResult(Builder builder) {
            state = builder.state;
            list = builder.list;
            searchType = builder.searchType;
        }

        private List<AppInfoParams> getList() {
            return list;
        }

        private ResultState getState() {
            return state;
        }

        static Builder builder() {
            return new Builder();
        }

        @Override
        public String toString() {
            return "HttpResult{" + "state=" + state + ", list=" + list + ", searchType=" + searchType + '}';
        }

        enum ResultState {
            SUCCESS,
            FAILED,
            HTTP_ERROR
        }

        static final class Builder {
            private HttpResult.ResultState state;

            private List<AppInfoParams> list;

            private int searchType;

            private Builder() {
            }

            @NonNull
            final HttpResult build() {
                return new HttpResult(this);
            }

            @NonNull
            final Builder setList(@Nullable List<AppInfoParams> list) {
                this.list = list;
                return this;
            }

            @NonNull
            final Builder setSearchType(int searchType) {
                this.searchType = searchType;
                return this;
            }

            @NonNull
            final Builder setState(@NonNull ResultState state) {
                this.state = state;
                return this;
            }
        }
    }

    /**
     * History search task that reports through a single callback together with the id it was
     * given. The ids let cancelled or superseded runs deliver null.
     */
    private static class HistoryTask extends SearchHistoryTask {
        private HistoryCallback callback;

        private long requestId;

        private HistoryTask(Context context) {
            super(context);
        }

        private void setCallback(@Nullable HistoryCallback callback, long requestId) {
            this.callback = callback;
            this.requestId = requestId;
        }

        /**
         * Delivers nothing unless the task's context is a SearchFastAppActivity. The result
         * becomes null when the stored id differs from the current task id, as after a cancel sets
         * it to -1.
         */
        @Override
        protected void onPostExecute(SearchResult search) {
            super.onPostExecute(search);
            if (!(getContext2() instanceof SearchFastAppActivity)) {
                return;
            }
            SearchResult result = (requestId == getTaskId()) ? search : null;
            if (callback != null) {
                callback.onResult(requestId, result);
            }
        }

        @FunctionalInterface
        private interface HistoryCallback {
            void onResult(long id, @Nullable SearchResult search);
        }
    }

    /**
     * Holds the app chosen while a parental password check is pending, so onActivityResult can
     * launch it.
     */
    private class PasswordJumper {
        AppInfoParams targetApp = null;

        /**
         * Marks the package as pending and stores it. If a parent-control intent exists, the
         * confirm screen starts with request code 2001 and the launch waits for onActivityResult.
         * A null intent or a caught exception launches the app directly.
         */
        private void confirmPassword(AppInfoParams app) {
            HiAnalyticsReporter.getInstance().setPendingPackage(true, app.getDescription());
            targetApp = app;
            RpkRestrictionsHelper mServiceConnection = new RpkRestrictionsHelper();
            Intent intent = null;
            try {
                intent = mServiceConnection.getParentControlIntent(getContext());
                if (intent != null) {
                    startActivityForResult(intent, 2001);
                    return;
                }
            } catch (ActivityNotFoundException e) {
                FastLogUtils.eF(LOG_TAG, "confirmPassword ActivityNotFoundException");
                HiAnalyticsReporter.getInstance().reportError("jumpToConfirmPage",
                    "confirmPassword ActivityNotFoundException", e.getMessage());
            } catch (SecurityException e) {
                FastLogUtils.eF(LOG_TAG, "confirmPassword SecurityException");
                HiAnalyticsReporter.getInstance().reportError("jumpToConfirmPage",
                    "confirmPassword SecurityException", e.getMessage());
            }
            jumpToAppPage();
        }

        /**
         * Launches the stored app. It does nothing if none is stored or the fragment is detached,
         * and it sets needRefresh like jumpToApp.
         */
        private void jumpToAppPage() {
            if (targetApp == null) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("rpk_nonadaptType",
                1001);
            intent.putExtra("rpk_load_app_id",
                targetApp.getTitle());
            intent.putExtra("rpk_load_hash",
                targetApp.getSubtitle());
            intent.putExtra("rpk_load_package",
                targetApp.getDescription());
            intent.putExtra("rpk_load_source", quickSearch ? "quickSearch" : "search_url");
            intent = AppUtils.putRpkExtras(intent, targetApp.getType(), targetApp.getLocale(),
                targetApp.getLevel());
            intent.putExtra("isgame", targetApp.getStatus());
            intent.putExtra("rpk_load_icon_url", targetApp.getTag());
            intent.putExtra("rpk_load_name", targetApp.getPackageName());
            Context context = getContext();
            if (context == null) {
                return;
            }
            QuickAppManager.getInstance().launchFromIntent(context, intent, null);
            needRefresh = true;
        }
    }

    /**
     * Four list flags used by updateListTitle. Constructor arguments go in the order content,
     * history, quick, app.
     */
    private static class ListState {
        private boolean historyFlag;

        private boolean quickFlag;

        private boolean appFlag;

        private boolean contentFlag;

        private ListState(boolean contentFlag, boolean historyFlag,
            boolean quickFlag, boolean appFlag) {
            this.historyFlag = historyFlag;
            this.quickFlag = quickFlag;
            this.appFlag = appFlag;
            this.contentFlag = contentFlag;
        }

        /**
         * Checks arguments against contentFlag, historyFlag, quickFlag and appFlag in that order.
         * Each argument is 1 for true, -1 for false or 0 for either. Example: (0,-1,-1,1) matches
         * history false, quick false, app true, whatever the content flag is.
         */
        private boolean matchState(int contentFlag, int localFlag,
            int historyFlag, int quickFlag) {
            return matchFlag(this.contentFlag, contentFlag)
                && matchFlag(this.historyFlag, localFlag)
                && matchFlag(this.quickFlag, historyFlag)
                && matchFlag(appFlag, quickFlag);
        }

        /**
         * 0 accepts either value; a positive flag needs true and a negative flag needs false.
         */
        private boolean matchFlag(boolean hasData, int flag) {
            if (flag == 0) {
                return true;
            }
            return flag > 0 == hasData;
        }
    }

    /**
     * Turns observer messages into history reloads. If the fragment has been collected, it drops
     * every queued message instead.
     */
    private static class SearchHandler extends Handler {
        private WeakReference<SearchResultFragment> owner;

        private SearchHandler(SearchResultFragment fragment) {
            this.owner = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SearchResultFragment fragment = CollectionUtils.getReferent(owner);
            if (fragment == null) {
                msg.getTarget().removeCallbacksAndMessages(null);
                return;
            }
            // Reloads with the live query and mode, not values captured when the message was sent.
            fragment.requestHistory(fragment.getCurrentKeyWord(), fragment.quickSearch);
        }
    }
}
