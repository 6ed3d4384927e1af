/*
 * Runs a search screen that keeps one fragment visible in a single container and swaps it as the
 * query changes. Typing, the keyboard search action and the search button all lead to
 * showSearchResult. That method saves history, hides the keyboard and passes the query to the
 * result fragment. The fragments call back through SearchPageView methods such as setViewState to
 * switch among hot words or history, results, loading, empty and no-network views. currentFragment
 * records what is visible. The fragmentTag names let onSaveInstanceState and restoreFragment hide
 * the stale fragment after the activity is recreated.
 */
package com.huawei.fastapp.app.search;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;
import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.app.bi.BIManagerFactory;
import com.huawei.fastapp.app.bi.SearchBIManager;
import com.huawei.fastapp.app.callback.ScrollStateProvider;
import com.huawei.fastapp.app.restriction.RpkRestrictionsManager;
import com.huawei.fastapp.app.search.appgallery.search.ui.HotWordFragment;
import com.huawei.fastapp.app.search.appgallery.search.ui.HotWordFragmentProtocol;
import com.huawei.fastapp.app.search.appgallery.search.ui.widget.SearchHistoryStore;
import com.huawei.fastapp.app.fragment.LoadingFragment2;
import com.huawei.fastapp.app.fragment.NoNetFragment;
import com.huawei.fastapp.app.fragment.SearchEmptyFragment;
import com.huawei.fastapp.app.fragment.SearchHistoryFragment;
import com.huawei.fastapp.app.fragment.SearchResultFragment;
import com.huawei.fastapp.app.network.RenderManager;
import com.huawei.fastapp.app.search.model.SearchPageView;
import com.huawei.fastapp.app.ui.NoNetWorkView;
import com.huawei.fastapp.app.util.CollectionUtils;
import com.huawei.fastapp.app.util.StatusBarUtil;
import com.huawei.fastapp.app.util.UiHelper;
import com.huawei.fastapp.app.util.notch.DisplayCutoutWatcher;
import com.huawei.fastapp.common.config.FeatureConfig;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.secure.android.common.intent.SafeIntent;

import huawei.widget.HwSearchView;

import java.util.List;

/**
 * Search screen. A single visible fragment is switched among history or hot words, results,
 * loading, empty and no-network. SearchPageView callbacks from those fragments drive the switches.
 */
public class SearchActivity extends BaseFastAppActivity implements SearchPageView, ScrollStateProvider {
    /**
     * Intent extra key for a parcelable KeywordInfo. Its keyword becomes the box hint, and it is
     * also the query used when the box is empty at search time.
     */
    public static final String QUERY_HINT_KEY = "intent_query_hint";

    private static final String TAG10 = "SearchFastAppActivity";

    private HwSearchView searchView;

    /**
     * Search type restored from saved state, where -1 means none. onQueryTextChange uses it for
     * the first non-empty text after recreation and then resets it to -1.
     */
    private int storeSearchType = -1;

    /**
     * Type of the most recent search handed to the result fragment. It is saved under
     * mStoreSearchType, so it becomes storeSearchType after recreation. A previous value of 1
     * turns on the refresh flag passed to recordExposure.
     */
    private int lastSearchType = -1;

    /**
     * Source code sent with the search reports. It is set to 0 when the hint keyword is used, to 3
     * when the user's own text is searched, or to any value given through setSearchSource.
     */
    @SearchBIManager.SearchSrc
    private int searchSrc;

    private KeywordInfo keywordInfo;

    private EditText searchEditText;

    /**
     * Set by every showSearchResult call, even one with an empty key. While it stays false, finish
     * sends the exit report.
     */
    private boolean querySubmitted;

    // Fragment 只需要创建一次即可
    private SearchResultFragment resultFragment;
    private Fragment hotWordFragment;
    private LoadingFragment2 loadingFragment;
    private NoNetFragment noNetWorkFragment;
    private SearchEmptyFragment emptyFragment;

    /**
     * Fragment now shown in the container. showFragment hides it before showing another one and
     * returns early when asked to show it again.
     */
    private Fragment currentFragment;

    /**
     * Keyboard action handler. With an empty box, it copies the intent hint keyword into the box
     * through showHint, which does not fire the text listener, so the search that follows runs on
     * that keyword. With text present, it marks the source as typed. It then reports and runs a
     * type-0 search that saves history and clears results. If there is neither text nor a hint
     * keyword, reportSearch and showSearchResult both return early.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            if (TextUtils.isEmpty(getKeyword())) {
                if (keywordInfo != null && !TextUtils.isEmpty(keywordInfo.getKeyword_())) {
                    searchSrc = 0;
                    showHint(keywordInfo.getKeyword_());
                }
            } else {
                searchSrc = 3;
            }
            reportSearch();
            showSearchResult(getKeyword(), 0, true, true);
            return true;
        }
    };

    /**
     * onQueryTextSubmit consumes the event without searching; explicit searches come from
     * editorActionListener and clickListener instead.
     */
    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // An emptied box restores the hint, resets the result fragment's search view and
            // returns to the history or hot word view.
            if (TextUtils.isEmpty(newText)) {
                updateSearchHint();
                if (resultFragment != null) {
                    resultFragment.resetSearchView();
                }
                setViewState(SearchState.history);
            } else {
                FastAppLog.info(TAG10, "onQueryTextChange----->" + storeSearchType);
                searchSrc = 3;
                reportSearch();
                // 恢复保存的搜索类型，仅使用一次
                if (storeSearchType != -1) {
                    showSearchResult(newText, storeSearchType, false, false);
                    storeSearchType = -1;
                } else {
                    // Live typing searches with type 1 and neither saves history nor clears
                    // results. For example, after recreation with a saved type of 0, the first
                    // text change searches with 0 and later ones search with 1.
                    showSearchResult(newText, 1, false, false);
                }
            }
            return true;
        }
    };

    /**
     * Runs the same steps as editorActionListener. registerExitReceiver binds it to both the
     * search button and the layout around it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btDoSearch || id == R.id.llDoSearch) {
                if (TextUtils.isEmpty(getKeyword())) {
                    if (keywordInfo != null && !TextUtils.isEmpty(keywordInfo.getKeyword_())) {
                        searchSrc = 0;
                        showHint(keywordInfo.getKeyword_());
                    }
                } else {
                    searchSrc = 3;
                }
                reportSearch();
                showSearchResult(getKeyword(), 0, true, true);
            }
        }
    };

    /**
     * Fragment 初始化
     */
    private void initFragments() {
        resultFragment = new SearchResultFragment();
        hotWordFragment = createHotWordFragment();

        // Both fragments are added at once. Showing the result fragment first and the hot word
        // fragment second leaves the result fragment added but hidden, so later switches to
        // results only call show. The setViewState(history) call in onCreate then finds hot words
        // already current and does nothing.
        showFragment(resultFragment, true);
        showFragment(hotWordFragment, true);
    }

    /**
     * 初始化资源
     */
    private void initViews() {
        registerExitReceiver();
        initSearchView();
    }

    /**
     * Expands the search view, hooks up the text listener and finds the inner edit text by its id.
     * updateSearchHint writes to searchEditText, so it must come after the lookup.
     */
    private void initSearchView() {
        if (null != searchView) {
            searchView.onActionViewExpanded();
            searchView.setOnQueryTextListener(queryTextListener);
            searchEditText = (EditText) searchView.findViewById(com.dralenor.R.id.search_src_text);
            updateSearchHint();
            if (null != searchEditText) {
                searchEditText.setOnEditorActionListener(editorActionListener);
            }
        }
    }

    /**
     * Sets up the toolbar views: side padding on the search bar, a 50-character input limit, click
     * handling on both search targets, and a back button that goes through finish so the exit
     * report can fire. The search view, search bar, llDoSearch and btDoSearch are cast and used
     * directly, so the layout must contain them.
     */
    protected void registerExitReceiver() {
        searchView = (HwSearchView) findViewById(R.id.svHwSearchView);
        LinearLayout search_bar = (LinearLayout) searchView.findViewById(com.dralenor.R.id.search_bar);
        search_bar.setPadding(Math.round(getResources().getDimension(R.dimen.padding_s)), 0,
                Math.round(getResources().getDimension(R.dimen.padding_s)), 0);
        EditText editText = (EditText) searchView.findViewById(com.dralenor.R.id.search_src_text);
        if (editText != null) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        }
        LinearLayout doSearch = (LinearLayout) findViewById(R.id.llDoSearch);
        View button = findViewById(R.id.btDoSearch);
        doSearch.setOnClickListener(clickListener);
        button.setOnClickListener(clickListener);
        final View backButton = findViewById(R.id.back_button);
        if (null != backButton) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        hideActionBar();
        fixSearchEditPadding();
    }

    /**
     * Sends a search report with event code 4 and the current searchSrc. Nothing is sent for an
     * empty or null query.
     */
    private void reportSearch() {
        if (TextUtils.isEmpty(getKeyword())) {
            return;
        }
        BIManagerFactory.getBIManager(SearchBIManager.class).reportWithSource(this, searchSrc, 4, getKeyword());
    }

    /**
     * Sends the exit report with code 5. Unlike reportSearch, it also sends when the query is
     * empty.
     */
    private void reportSearchExit() {
        BIManagerFactory.getBIManager(SearchBIManager.class).reportWithSource(this, searchSrc, 5, getKeyword());
    }

    /**
     * Shows the intent keyword as the hint when there is one, otherwise the default hint string.
     * searchEditText must already be set.
     */
    private void updateSearchHint() {
        if (null != keywordInfo && !TextUtils.isEmpty(keywordInfo.getKeyword_())) {
            searchEditText.setHint(keywordInfo.getKeyword_());
        } else {
            searchEditText.setHint(getResources().getString(R.string.search_header_hint));
        }
    }

    /**
     * Returns the result fragment's quick-search flag. resultFragment is created in onCreate, so
     * this must not be called before that.
     */
    public boolean unregisterExitReceiver() {
        return resultFragment.isQuickSearch();
    }

    @Override
    public void finish() {
        // The exit report goes out only when no search was started during this activity's life.
        if (!querySubmitted) {
            reportSearchExit();
        }
        super.finish();
    }

    /**
     * Called when a search asks to clear results. It hides the keyboard and takes focus off the
     * box; the result list itself is left alone here.
     */
    @Override
    public void clearResults() {
        UiHelper.hideSoftInput(this, searchView);
        if (null != searchView) {
            searchView.clearFocus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the new fragments are added, so the fragment the manager restored as visible
        // is hidden first.
        restoreFragment(savedInstanceState);

        StatusBarUtil.setStatusBarColor(this, R.color.emui_white, R.color.emui_white);
        new DisplayCutoutWatcher().applyDisplayCutout(this, 1);
        setContentView(R.layout.activity_search_fast_app);
        // Must come before initViews, because updateSearchHint reads keywordInfo.
        readIntentKeyword();
        initViews();
        initContainerPadding();
        initFragments();
        setViewState(SearchState.history);
        UiHelper.showSoftInput(this, searchView);
    }

    private void initContainerPadding() {
        View container = findViewById(R.id.llSearchContainer);
        ScreenUiHelper.setViewLayoutPadding(container);
    }

    /**
     * Reads the hint keyword through SafeIntent. Any exception while unparcelling is logged and
     * leaves keywordInfo null, so the hint falls back to the default string.
     */
    private void readIntentKeyword() {
        if (null != getIntent()) {
            SafeIntent safeIntent = new SafeIntent(getIntent());
            try {
                keywordInfo = safeIntent.getParcelableExtra(QUERY_HINT_KEY);
            } catch (Exception ex) {
                FastAppLog.error(TAG10, "get value from intent exception");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RenderManager.getInstance().release(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RpkRestrictionsManager manager = RpkRestrictionsManager.getInstance();
        // The support state is read before the two loads below. The grade info fetch depends on
        // that earlier value being 2, not on any state the loads may set.
        int supportState = manager.getSupportState();

        manager.loadAppInstallStatus();
        manager.loadChildModeStatus();

        if (supportState == 2) {
            manager.fetchGradeInfoFromAppGallery();
        }

        // Asks a hot word fragment to refresh; a history-only fragment is skipped by the
        // instanceof check.
        if (null != this.hotWordFragment && this.hotWordFragment instanceof HotWordFragment) {
            ((HotWordFragment) this.hotWordFragment).notifyDataChanged2();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the visible fragment's tag and the last search type. restoreFragment reads both
        // back.
        outState.putString("lastVisibleFragment", fragmentTag(currentFragment));
        outState.putInt("mStoreSearchType", lastSearchType);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Returns the current search source code.
     */
    @Override
    public int getViewState() {
        return searchSrc;
    }

    /**
     * Returns the raw box text, or null before the search view exists. Callers test the result
     * with TextUtils.isEmpty, which covers both null and empty.
     */
    @Override
    public String getKeyword() {
        if (null != searchView && null != searchView.getQuery()) {
            return searchView.getQuery().toString();
        }
        return null;
    }

    /**
     * Saves a searched word to history. A history-only fragment adds the word itself. Otherwise
     * the word is written to SearchHistoryStore and a hot word fragment, if present, is refreshed.
     */
    @Override
    public void setKeyword(String keyword) {
        if (null != this.hotWordFragment && this.hotWordFragment instanceof SearchHistoryFragment) {
            ((SearchHistoryFragment) this.hotWordFragment).addHistoryWord(keyword);
        } else {
            SearchHistoryStore.getInstance().saveKeyword(this, keyword);
            if (null != hotWordFragment && hotWordFragment instanceof HotWordFragment) {
                ((HotWordFragment) hotWordFragment).notifyDataChanged2();
            }
        }
    }

    /**
     * Puts text into the box without starting a search. The text listener is detached around
     * setQuery, and setQuery is called with submit set to false. A null keyword becomes an empty
     * string.
     */
    @Override
    public void showHint(String keyword) {
        if (null != searchView) {
            searchView.setOnQueryTextListener(null);
            if (null == keyword) {
                keyword = "";
            }
            searchView.setQuery(keyword, false);
            searchView.setOnQueryTextListener(queryTextListener);
        }
    }

    @Override
    public boolean hasMore() {
        return true;
    }

    /**
     * When the FeatureConfig search flag is on, builds a fragment through the launcher from a
     * protocol that asks for hot words from the hotsearch uri. Otherwise it returns a local
     * history fragment. The result is typed only as Fragment, so callers check it with instanceof
     * before calling HotWordFragment or SearchHistoryFragment methods.
     */
    private Fragment createHotWordFragment() {
        if (FeatureConfig.isAppGallerySearchEnabled()) {
            AppListFragmentProtocol<HotWordFragmentProtocol.Request> protocol = new HotWordFragmentProtocol();
            HotWordFragmentProtocol.Request request = new HotWordFragmentProtocol.Request();
            request.setNeedRequestHotWord(true);
            request.setUri("hotsearch");
            request.setSingleFragment(false);
            protocol.setRequest(request);

            Offer offer = new Offer("BaseHotSearch", protocol);
            Fragment fragment = Launcher.getLauncher().makeFragment(offer);
            FastAppLog.debug(TAG10, "getHotWordFragment:" + fragment);

            return fragment;
        } else {
            return new SearchHistoryFragment();
        }
    }

    // 显示指定的 Fragment，并隐藏当前的 Fragment
    private void showFragment(Fragment fragment, boolean isForceShow) {
        if (null == fragment) {
            FastAppLog.error(TAG10, "fragment is null");
            return;
        }
        if (fragment == currentFragment) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (null != currentFragment) {
            transaction.hide(currentFragment);
        }

        currentFragment = fragment;
        boolean isShown = false;
        // A fragment is added only when isForceShow is set and the manager does not list it yet;
        // otherwise it is shown. For example, the first setViewState(loading) creates the loading
        // fragment with isForceShow true and adds it, and later loading states only show it.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!CollectionUtils.isEmpty(fragments)) {
            isShown = fragments.contains(fragment);
        }

        if (isForceShow && !isShown) {
            transaction.add(R.id.flContainer, fragment, fragmentTag(fragment));
        } else {
            transaction.show(fragment);
        }
        // commit is applied later on the main thread, but currentFragment changes at once.
        // Back-to-back calls therefore compare against currentFragment, not the manager state.
        transaction.commit();
    }

    @Override
    public void setSearchSource(int source) {
        this.searchSrc = source;
    }

    /**
     * Each state creates its fragment on first use and force-adds it. Every state other than
     * history returns without switching when the box is empty, so a late callback cannot cover the
     * history view after the text was cleared.
     */
    @Override
    public void setViewState(SearchState state) {
        FastAppLog.debug(TAG10, "changeContentWithState-------------->" + state);
        boolean isForceShow = false;
        switch (state) {
            case history:
            default:
                if (null == hotWordFragment) {
                    hotWordFragment = createHotWordFragment();
                    isForceShow = true;
                }
                showFragment(hotWordFragment, isForceShow);
                break;

            case result:
                if (TextUtils.isEmpty(getKeyword())) {
                    return;
                }
                if (null == resultFragment) {
                    resultFragment = new SearchResultFragment();
                    isForceShow = true;
                }
                showFragment(resultFragment, isForceShow);
                break;

            case loading:
                if (TextUtils.isEmpty(getKeyword())) {
                    return;
                }
                if (null == loadingFragment) {
                    loadingFragment = LoadingFragment2.newInstance(getResources().getString(R.string.searching));
                    isForceShow = true;
                }
                showFragment(loadingFragment, isForceShow);
                break;

            case noResult:
                if (TextUtils.isEmpty(getKeyword())) {
                    return;
                }
                if (null == emptyFragment) {
                    emptyFragment = new SearchEmptyFragment();
                    isForceShow = true;
                }
                showFragment(emptyFragment, isForceShow);
                break;
            case loadFailed:
                if (TextUtils.isEmpty(getKeyword())) {
                    return;
                }
                if (null == noNetWorkFragment) {
                    // Retry reruns the current box text as a type-0 search that clears results
                    // without saving history.
                    noNetWorkFragment = NoNetFragment.newInstance(new NoNetWorkView.RetryListener() {
                        @Override
                        public void onRetry() {
                            showSearchResult(getKeyword(), 0, false, true);
                        }
                    });
                    isForceShow = true;
                }
                showFragment(noNetWorkFragment, isForceShow);
                break;
        }
    }

    /**
     * Copies the keyword into the box through showHint without starting a search.
     */
    @Override
    public void showLoadResult(boolean isUseJump, String keyword) {
        showHint(keyword);
    }

    @Override
    public void showSearchResult(String key, int searchType, boolean isShowKey, boolean isClearResult) {
        // Set before the empty check, so even an empty attempt suppresses the exit report.
        querySubmitted = true;
        if (TextUtils.isEmpty(key)) {
            FastAppLog.info(TAG10, "key word is empty.");
            return;
        }

        // A whitespace-only key runs no search. A type-0 call clears the box and returns to
        // history; any other type shows the result view. For example, typing a single space calls
        // type 1 and leaves the result fragment visible.
        if (TextUtils.isEmpty(key.trim())) {
            if (searchType == 0) {
                showHint("");
                setViewState(SearchState.history);
            } else {
                setViewState(SearchState.result);
            }
            return;
        }

        // 保存搜索历史
        if (isShowKey) {
            setKeyword(key);
        }

        if (isClearResult) {
            clearResults();
        }

        // The refresh flag depends on the previous type. For example, typing (type 1) and then
        // pressing search (type 0) passes true, and pressing search again passes false.
        boolean isShowRefresh = lastSearchType == 1 ? true : false;
        lastSearchType = searchType;
        if (null != resultFragment) {
            resultFragment.performSearch(key, searchType, isShowKey, isClearResult);
            resultFragment.recordExposure(isShowRefresh);
        }
    }

    /**
     * After recreation the manager restores the old fragments. This hides the one that was
     * visible, found by its saved tag, and loads the saved type into storeSearchType for the next
     * text change.
     */
    private void restoreFragment(Bundle savedInstanceState) {
        if (null == savedInstanceState) {
            return;
        }

        storeSearchType = savedInstanceState.getInt("mStoreSearchType", -1);
        String mLastFragTag = savedInstanceState.getString("lastVisibleFragment");
        FastAppLog.debug(TAG10, "mLastFragTag:" + mLastFragTag);
        if (!TextUtils.isEmpty(mLastFragTag)) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(mLastFragTag);
            if (null != fragment) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(fragment);
                transaction.commit();
            }
        }
    }

    /**
     * Maps a fragment's class to the tag used when adding and saving it. History and hot word
     * fragments share one tag. An unknown or null fragment gets an empty string, and
     * restoreFragment skips empty tags.
     */
    private String fragmentTag(Fragment fragment) {
        if (fragment instanceof SearchResultFragment) {
            return "search_fast_app_FragSearchResult";
        } else if (fragment instanceof SearchHistoryFragment) {
            return "search_fast_app_FragHotWord";
        } else if (fragment instanceof HotWordFragment) {
            return "search_fast_app_FragHotWord";
        } else if (fragment instanceof SearchEmptyFragment) {
            return "search_fast_app_FragSearchEmpty";
        } else if (fragment instanceof LoadingFragment2) {
            return "search_fast_app_FragLoading";
        } else if (fragment instanceof NoNetFragment) {
            return "search_fast_app_FragNoNetWork";
        } else {
            return "";
        }
    }

    /**
     * 去掉系统搜索编辑框的内边距
     */
    private void fixSearchEditPadding() {
        int identifier = getResources().getIdentifier("android:id/search_edit_frame",
                null, null);
        // getIdentifier returns 0 when the platform has no such id; in that case the padding is
        // left unchanged.
        if (identifier != 0) {
            LinearLayout layout = (LinearLayout) findViewById(identifier);
            if (layout != null) {
                FastAppLog.debug(TAG10, "initView---------------->searchEditView.setPaddingRelative");
                layout.setPaddingRelative(0, 0, 0, 0);
            }
        }
    }
}
