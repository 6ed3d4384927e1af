/*
 * Runs a search screen where a search box in the action bar drives one content area that shows a
 * single fragment at a time: results, loading, empty, no-network, or a hot-word or history page.
 * Typing, the IME action and the search button all end in search(), which records history, hides
 * the keyboard and asks the result fragment for data. State changes come in through
 * changeContentWithState, which creates the matching fragment on first use and swaps it in through
 * showFragment. searchSrc records where the current query came from and is sent with the search
 * and exit analytics events. When the activity is recreated, the visible fragment's tag and the
 * last search type are restored, and the next non-empty text change reuses that type once.
 */
package com.huawei.fastapp;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;
import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.ui.framework.uikit.ComponentRegistry;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.fastapp.app.FastAppBaseActivity;
import com.huawei.fastapp.app.bi.BiFactory;
import com.huawei.fastapp.app.bi.SearchBIManager;
import com.huawei.fastapp.app.search.appgallery.search.ui.HotWordFragment;
import com.huawei.fastapp.app.search.appgallery.search.ui.HotWordFragmentProtocol;
import com.huawei.fastapp.app.search.appgallery.search.ui.SearchCardRegistrar;
import com.huawei.fastapp.app.search.appgallery.search.ui.widget.SearchHistoryPreference;
import com.huawei.fastapp.app.ui.NoNetWorkView;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.TextSizeUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SearchFastAppActivity extends FastAppBaseActivity implements SearchCallback, SearchHost {
    private static final String TAG = "SearchFastAppActivity";

    static {
        // search 框架
        SearchCardRegistrar.registerCards();
        // Runs once when the class loads. The name "BaseHotSearch" must match the Offer built in
        // createHotWordFragment, so that Launcher can create the HotWordFragment.
        ComponentRegistry.registerFragment("BaseHotSearch", HotWordFragment.class);
    }

    /**
     * Extra read in readIntentKeyword; its KeywordInfo keyword becomes the hint and the fallback
     * query when the box is submitted empty.
     */
    public static final String QUERY_HINT_KEY = "intent_query_hint";

    /**
     * Tags are given when fragments are added and saved in onSaveInstanceState to find the visible
     * one again. The history and hot-word pages share a tag because each activity creates only one
     * of them.
     */
    private static final String RESULT_FRAGMENT_TAG = "search_fast_app_FragSearchResult";
    private static final String LOADING_FRAGMENT_TAG = "search_fast_app_FragLoading";
    private static final String NO_NETWORK_FRAGMENT_TAG = "search_fast_app_FragNoNetWork";
    private static final String EMPTY_FRAGMENT_TAG = "search_fast_app_FragSearchEmpty";
    private static final String HOT_WORD_FRAGMENT_TAG = "search_fast_app_FragHotWord";

    /**
     * Scales the fractional alpha dimen read in initTrialModeTips to the 0–255 range that
     * Drawable.setAlpha takes.
     */
    private static final int MAX_ALPHA = 255;

    /**
     * Enforced by a LengthFilter on the edit text in initActionBar, so typed or pasted input is
     * cut at 50 characters.
     */
    private static final int MAX_QUERY_LENGTH = 50;

    private HwSearchView searchView;

    private EditText searchEditText;

    /**
     * Stays null when the intent has no extra or reading it throws; every reader checks for null
     * first.
     */
    private KeywordInfo keywordInfo;

    private SearchResultFragment resultFragment;

    private LoadingFragment loadingFragment;

    private NoNetWorkFragment noNetworkFragment;

    private SearchEmptyFragment emptyFragment;

    /**
     * Holds a HotWordFragment or a SearchHistoryFragment, depending on createHotWordFragment, so
     * callers branch with instanceof.
     */
    private Fragment hotWordFragment;

    // 当前显示的fragment（一次只能显示一个）
    private Fragment currentFragment;

    // 搜索场景来源
    @SearchBIManager.SearchSrc
    private int searchSrc;

    /**
     * Search type restored from saved state. The next non-empty text change uses it once and then
     * resets it to -1, which means none.
     */
    private int storeSearchType = -1;

    /**
     * Type of the last search that passed the empty and blank checks; it stays -1 until then and
     * is saved for recreation.
     */
    private int lastSearchType = -1;

    /**
     * Set by every call to search, even one with an empty keyword; while it is still false, finish
     * reports the exit event.
     */
    private boolean searchSubmitted;

    /**
     * Filled from the "source" intent extra by readSource at the end of onCreate; otherwise empty.
     */
    private String source = "";

    /**
     * IME action on the edit text. An empty box falls back to the intent keyword, counted as
     * source 0. Otherwise the typed text counts as source 3. The search then uses type 0, records
     * history and hides the keyboard.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textview, int action, KeyEvent event) {
            if (TextUtils.isEmpty(getQueryText())) {
                if (keywordInfo != null && !TextUtils.isEmpty(keywordInfo.getKeyword_())) {
                    searchSrc = 0;
                    // setQueryText detaches the text listener, so filling in the keyword here does
                    // not also start a type-1 search from onQueryTextChange.
                    setQueryText(keywordInfo.getKeyword_());
                }
            } else {
                searchSrc = 3;
            }
            reportSearchBI();
            // With an empty box and no keyword, search only marks searchSubmitted and returns.
            search(getQueryText(), 0, true, true);

            return true;
        }
    };

    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning true consumes the submit; real submission is handled by
            // editorActionListener and the search button.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String changeText) {
            // Clearing the box restores the hint, drops old results and goes back to the history
            // or hot-word page.
            if (TextUtils.isEmpty(changeText)) {
                updateHint();
                if (resultFragment != null) {
                    resultFragment.clearResults();
                }
                changeContentWithState(SearchCallback.SearchState.history);
            } else {
                FastLogUtils.i(TAG, "onQueryTextChange----->" + storeSearchType);
                searchSrc = 3;
                reportSearchBI();
                // For example, if the activity was recreated after a type-0 search, the first
                // change searches with type 0, and later changes use type 1.
                if (storeSearchType != -1) {
                    search(changeText, storeSearchType, false, false);
                    storeSearchType = -1;
                } else {
                    search(changeText, 1, false, false);
                }
            }
            return true;
        }
    };
    /**
     * Same logic as editorActionListener, limited to the search-text button; clicks from other
     * views are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.hwsearchview_search_text_button) {
                if (TextUtils.isEmpty(getQueryText())) {
                    if (keywordInfo != null && !TextUtils.isEmpty(keywordInfo.getKeyword_())) {
                        searchSrc = 0;
                        setQueryText(keywordInfo.getKeyword_());
                    }
                } else {
                    searchSrc = 3;
                }
                reportSearchBI();
                search(getQueryText(), 0, true, true);
            }
        }
    };

    /**
     * Hides the current fragment and shows the given one in a single transaction, then makes it
     * current. A null fragment is logged and ignored, and showing the current fragment again does
     * nothing. commitAllowingStateLoss lets the switch happen even after the state has been saved.
     */
    private void showFragment(Fragment fragment, boolean add) {
        if (fragment == null) {
            FastLogUtils.e(TAG, "fragment is null");
            return;
        }

        // 显示的fragment是同一个的时候，不处理
        if (fragment == currentFragment) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // 隐藏当前的fragment
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        currentFragment = fragment;
        List<Fragment> stack = getSupportFragmentManager().getFragments();

        // If the manager holds no fragments, the given one counts as not yet added.
        boolean notAdd = CollectionUtils.isListEmpty(stack) ? false : stack.contains(fragment);

        // 如果fragment已经添加过，那么只做显示
        if (add && !notAdd) {
            transaction.add(com.alibaba.weex.R.id.flContainer, fragment, getFragmentTag(fragment));
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 设置横竖屏布局padding
     */
    private void applyLayoutPadding() {
        ScreenUiHelper.setViewLayoutPadding(findViewById(com.alibaba.weex.R.id.llSearchContainer));
    }

    /**
     * Returns "" for null or unknown fragments, because instanceof is false for null; restoreState
     * skips an empty tag.
     */
    private String getFragmentTag(Fragment fragment) {
        String tag = "";
        if (fragment instanceof SearchResultFragment) {
            return RESULT_FRAGMENT_TAG;
        }
        if (fragment instanceof SearchHistoryFragment) {
            return HOT_WORD_FRAGMENT_TAG;
        }
        if (fragment instanceof HotWordFragment) {
            return HOT_WORD_FRAGMENT_TAG;
        }
        if (fragment instanceof SearchEmptyFragment) {
            return EMPTY_FRAGMENT_TAG;
        }
        if (fragment instanceof LoadingFragment) {
            return LOADING_FRAGMENT_TAG;
        }
        if (fragment instanceof NoNetWorkFragment) {
            return NO_NETWORK_FRAGMENT_TAG;
        }
        return tag;
    }

    private Fragment createHotWordFragment() {
        // The hot-word page is used only when the locale supports hot search and trial mode is
        // off; otherwise the local history fragment is used.
        if (LocaleUtil.INSTANCE.isHotSearchSupported() && !RunModeManager.getInstance().isTrialMode(this)) {
            AppListFragmentProtocol<HotWordFragmentProtocol.Request> protocol = new HotWordFragmentProtocol();
            HotWordFragmentProtocol.Request hotWordReq = new HotWordFragmentProtocol.Request();
            hotWordReq.setNeedRequestHotWord(true);
            hotWordReq.setUri("hotsearch");
            hotWordReq.setSingleFragment(true);
            protocol.setRequest(hotWordReq);
            Offer offer = new Offer("BaseHotSearch", protocol);
            Fragment fragment = Launcher.getLauncher().makeFragment(offer);
            FastLogUtils.d(TAG, "getHotWordFragment:" + fragment);
            return fragment;
        }
        return new SearchHistoryFragment();
    }

    /**
     * The result fragment is added first and the hot-word page second, so afterwards both are
     * attached, the result page is hidden and the hot-word page is current.
     */
    private void initFragments() {
        resultFragment = new SearchResultFragment();
        hotWordFragment = createHotWordFragment();
        showFragment(resultFragment, true);
        showFragment(hotWordFragment, true);
    }

    /**
     * Must run after initActionBar, which assigns searchView. It also needs searchEditText for
     * updateHint, which dereferences it.
     */
    private void initSearchView() {
        if (searchView == null) {
            return;
        }
        searchView.onActionViewExpanded();
        searchView.setOnQueryTextListener(queryTextListener);
        searchEditText = searchView.findViewById(R.id.search_src_text);
        updateHint();
        if (searchEditText != null) {
            searchEditText.setOnEditorActionListener(editorActionListener);
        }
    }

    private void initTrialModeTips() {
        LinearLayout llTrialModeTips = findViewById(com.alibaba.weex.R.id.ll_search_trial_mode_tips);
        LinearLayout layoutBow = findViewById(com.alibaba.weex.R.id.trial_mode_tips_layout);
        // For example, a dimen of 0.5 gives 127, because the product 127.5 is truncated.
        int alpha = (int) (MAX_ALPHA * ScreenUiHelper.getDimenFloatValue(this, R.dimen.appgallery_tips_background_alpha));
        if (layoutBow != null && layoutBow.getBackground() != null) {
            layoutBow.getBackground().setAlpha(alpha);
        }
        // With large fonts, the icon row is set to one line of tip text: descent minus top, where
        // top is negative above the baseline.
        if (TextSizeUtils.isLargeFontScale(this)) {
            LinearLayout llTrialModeTipsIcon = findViewById(com.alibaba.weex.R.id.ll_trial_mode_tips_icon);
            TextView trialModeTipsText = findViewById(com.alibaba.weex.R.id.trial_mode_tips_text);
            float trialModeTipsTextSize = trialModeTipsText.getTextSize();
            Paint fontPaint = new Paint();
            fontPaint.setTextSize(trialModeTipsTextSize);
            Paint.FontMetrics fontMetrics = fontPaint.getFontMetrics();
            int height = (int) (fontMetrics.descent - fontMetrics.top);
            llTrialModeTipsIcon.getLayoutParams().height = height;
        }
        llTrialModeTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyHelper.handleIntentWithFlag(SearchFastAppActivity.this, new Intent(), true);
            }
        });
        // The tip row shows only in trial mode.
        llTrialModeTips.setVisibility(RunModeManager.getInstance().isTrialMode(this) ? View.VISIBLE : View.GONE);
    }

    /**
     * Order matters: initActionBar finds searchView before initSearchView configures it.
     */
    private void initViews() {
        initActionBar();
        initSearchView();
        initTrialModeTips();
    }

    /**
     * Any exception while reading or casting the extra is logged, and keywordInfo stays as it was.
     */
    private void readIntentKeyword() {
        if (getIntent() != null) {
            SafeIntent intent = new SafeIntent(getIntent());
            try {
                keywordInfo = (KeywordInfo) intent.getParcelableExtra(QUERY_HINT_KEY);
            } catch (Exception exp) {
                FastLogUtils.e(TAG, "get value from intent exception");
            }
        }
    }

    /**
     * Sends event code 4 with the current source and query; a null or empty query sends nothing.
     */
    private void reportSearchBI() {
        if (TextUtils.isEmpty(getQueryText())) {
            return;
        }
        BiFactory.createBiReporter(SearchBIManager.class)
                .reportEvent(this, searchSrc, 4, getQueryText());
    }

    /**
     * Sends event code 5 even when the query is empty.
     */
    private void reportExitBI() {
        BiFactory.createBiReporter(SearchBIManager.class)
                .reportEvent(this, searchSrc, 5, getQueryText());
    }

    /**
     * Runs in onCreate before the views and fragments are built. It restores the pending search
     * type and hides the fragment that was visible before recreation, found by its saved tag,
     * before initFragments adds new ones.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            storeSearchType = savedInstanceState.getInt("mStoreSearchType", -1);
            String fragmentTag = savedInstanceState.getString("lastVisibleFragment");
            FastLogUtils.d(TAG, "mLastFragTag:" + fragmentTag);
            if (!TextUtils.isEmpty(fragmentTag)) {
                Fragment lastFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
                if (lastFragment != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.hide(lastFragment);
                    transaction.commit();
                }
            }
        }
    }

    /**
     * Priority: the trial-mode hint, then the intent keyword, then the default hint.
     */
    private void updateHint() {
        String hint = "";
        if (RunModeManager.getInstance().isTrialMode(this)) {
            hint = getResources().getString(com.alibaba.weex.R.string.search_header_hint_quickapp);
        } else if (keywordInfo != null && !TextUtils.isEmpty(keywordInfo.getKeyword_())) {
            hint = keywordInfo.getKeyword_();
        } else {
            hint = getResources().getString(com.alibaba.weex.R.string.search_header_hint_v2);
        }
        searchEditText.setHint(hint);
    }

    /**
     * Returns null when there is no view or no query; callers use TextUtils.isEmpty, which treats
     * null as empty.
     */
    @Override
    public String getQueryText() {
        if (searchView != null && searchView.getQuery() != null) {
            return searchView.getQuery().toString();
        } else {
            return null;
        }
    }

    /**
     * Inflates the large-font or normal action bar layout, makes the back icon call finish (which
     * may report exit), caps query length, and sets up the search button's text, click handler and
     * text size limited to 2.0 scale.
     */
    protected void initActionBar() {
        LinearLayout linearLayout = findViewById(com.alibaba.weex.R.id.actionbar_normal_search);
        int layoutId = TextSizeUtils.isLargeFontScale(this)
                ? com.alibaba.weex.R.layout.actionbar_normal_search_large_fonts
                : com.alibaba.weex.R.layout.actionbar_normal_search;
        LayoutInflater.from(this).inflate(layoutId, linearLayout, true);

        ImageView backButton = findViewById(com.alibaba.weex.R.id.hwappbarpattern_cancel_icon);
        if (backButton != null) {
            UiHelper.setBackIconSpace(backButton, this);
            backButton.setVisibility(View.VISIBLE);
            backButton.setImageResource(com.alibaba.weex.R.drawable.hwsearchview_ic_public_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchFastAppActivity.this.finish();
                }
            });
        }
        searchView = (HwSearchView) findViewById(R.id.svHwSearchView);
        // This local shadows the field; the field is assigned later in initSearchView.
        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        if (searchEditText != null) {
            InputFilter[] inputFilters = new InputFilter[] { new InputFilter.LengthFilter(MAX_QUERY_LENGTH) };
            searchEditText.setFilters(inputFilters);
        }

        HwButton button = searchView.findViewById(R.id.hwsearchview_search_text_button);
        if (button != null) {
            button.setText(getResources().getString(com.alibaba.weex.R.string.search));
            button.setOnClickListener(clickListener);
            TextSizeUtils.limitTextSize(this, button,
                    getResources().getDimension(R.dimen.emui_text_size_button2), 2.0F);
        }
        hideActionBar();
    }

    /**
     * Delegates to resultFragment, which initFragments sets before this can be used.
     */
    public boolean hasResult() {
        boolean originBool = resultFragment.isQuickSearch();
        return originBool;
    }

    /**
     * The listener is removed while the text is set, so programmatic changes never trigger
     * onQueryTextChange searches. Null becomes "", and false means the change is not submitted.
     */
    @Override
    public void setQueryText(String text) {
        if (searchView != null) {
            searchView.setOnQueryTextListener(null);
            String str = (text == null) ? "" : text;
            searchView.setQuery(str, false);
            searchView.setOnQueryTextListener(queryTextListener);
        }
    }

    /**
     * Maps a state to its fragment and creates it on first use, which is the only case where it is
     * added rather than shown. Result, noResult, loading and loadFailed are ignored while the
     * query is empty. For example, a first loading state with the query "map" creates the loading
     * fragment with the searching text and adds it; later loading states only show it. Every other
     * state, including history, shows the hot-word or history page.
     */
    @Override
    public void changeContentWithState(SearchCallback.SearchState state) {
        FastLogUtils.d(TAG, "changeContentWithState-------------->" + state);
        Fragment fragment = null;
        boolean needAdd = false;
        switch (state) {
            case result:
                if (TextUtils.isEmpty(getQueryText())) {
                    return;
                }
                if (resultFragment == null) {
                    resultFragment = new SearchResultFragment();
                    needAdd = true;
                }
                fragment = resultFragment;
                break;
            case noResult:
                if (TextUtils.isEmpty(getQueryText())) {
                    return;
                }
                if (emptyFragment == null) {
                    emptyFragment = new SearchEmptyFragment();
                    needAdd = true;
                }
                fragment = emptyFragment;
                break;
            case loading:
                if (TextUtils.isEmpty(getQueryText())) {
                    return;
                }
                if (loadingFragment == null) {
                    loadingFragment = LoadingFragment
                            .newInstance(getResources().getString(com.alibaba.weex.R.string.searching));
                    needAdd = true;
                }
                fragment = loadingFragment;
                break;
            case loadFailed:
                if (TextUtils.isEmpty(getQueryText())) {
                    return;
                }
                if (noNetworkFragment == null) {
                    noNetworkFragment = NoNetWorkFragment.newInstance(new NoNetWorkView.NetWorkRetryListener() {
                        @Override
                        public void onRetry() {
                            // Retry repeats the current box text as type 0, without a history
                            // entry, and hides the keyboard.
                            search(getQueryText(), 0, false, true);
                        }
                    });
                    needAdd = true;
                }
                fragment = noNetworkFragment;
                break;
            default:
                // 历史记录及其他状态显示热词页
                if (hotWordFragment == null) {
                    hotWordFragment = createHotWordFragment();
                    needAdd = true;
                }
                fragment = hotWordFragment;
                break;
        }
        showFragment(fragment, needAdd);
    }

    /**
     * searchSubmitted is set before any check, so even an empty call suppresses the exit event. A
     * whitespace-only keyword with type 0 clears the box and shows history; with any other type it
     * shows the result page without requesting data. Otherwise the method optionally records
     * history and hides the keyboard, remembers the type, and passes every argument on to the
     * result fragment.
     */
    @Override
    public void search(String keyword, int searchType, boolean showSearchSuggest,
            boolean showImeSearchButton) {
        searchSubmitted = true;
        if (TextUtils.isEmpty(keyword)) {
            FastLogUtils.i(TAG, "key word is empty.");
            return;
        }
        if (TextUtils.isEmpty(keyword.trim())) {
            SearchCallback.SearchState state;
            if (searchType == 0) {
                setQueryText("");
                state = SearchCallback.SearchState.history;
            } else {
                state = SearchCallback.SearchState.result;
            }

            changeContentWithState(state);
            return;
        }
        if (showSearchSuggest) {
            showSearchSuggest(keyword);
        }

        if (showImeSearchButton) {
            hideKeyboard();
        }

        // Only searches that reach this point update the type saved in onSaveInstanceState.
        lastSearchType = searchType;
        if (resultFragment != null) {
            resultFragment.requestData(keyword, searchType, showSearchSuggest, showImeSearchButton);
        }
    }

    @Override
    public void setSearchSrc(int searchSrc) {
        this.searchSrc = searchSrc;
    }

    /**
     * search result callback
     *
     * @param result result for search.
     * @param text text.
     */
    @Override
    public void onSearchResult(boolean result, String text) {
        // Sets the box text without starting a new search, because setQueryText suppresses the
        // text listener.
        setQueryText(text);
    }

    @Override
    public void finish() {
        // The exit event is sent only if search was never called during this activity's life.
        if (!searchSubmitted) {
            reportExitBI();
        }
        super.finish();
    }

    @Override
    public boolean isSearchEnabled() {
        return true;
    }

    @Override
    public void hideKeyboard() {
        UiHelper.hideSoftInput(this, searchView);
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    /**
     * The clear-history dialog comes next: the keyboard must not cover it.
     */
    @Override
    public void onClearHistoryClicked() {
        // The keyboard is hidden because the clear-history dialog opens next.
        hideKeyboard();
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Order matters: saved state is restored first, and the intent keyword is read before
     * initViews, because updateHint uses it. Views exist before fragments are added. The history
     * state then meets the already-current hot-word page, so showFragment changes nothing, and the
     * keyboard is shown last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        restoreState(savedInstanceState);

        StatusBarUtils.setStatusAndNavColor(this, com.alibaba.weex.R.color.appgallery_color_sub_background,
                com.alibaba.weex.R.color.appgallery_color_sub_background);
        ScreenUtils.setBackgroundColor(this, com.alibaba.weex.R.color.appgallery_color_sub_background);
        new NotchPaddingWatcher().setupDisplayCutout(this, 1);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(com.alibaba.weex.R.layout.activity_search_fast_app);
        readIntentKeyword();
        initViews();
        applyLayoutPadding();
        initFragments();
        changeContentWithState(SearchCallback.SearchState.history);
        UiHelper.showSoftInput(this, searchView);
        readSource();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QuickCardCache.getInstance().releaseContext(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the HotWordFragment variant has its card list refreshed; a SearchHistoryFragment is
        // left alone.
        if (hotWordFragment instanceof HotWordFragment) {
            ((HotWordFragment) hotWordFragment).notifyCardListChanged();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves "" when nothing is current and -1 when no search passed the empty checks;
        // restoreState reads both back.
        outState.putString("lastVisibleFragment", getFragmentTag(currentFragment));
        outState.putInt("mStoreSearchType", lastSearchType);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public int getSearchSrc() {
        return this.searchSrc;
    }

    /**
     * A history fragment records the query itself. Otherwise the query is saved through
     * SearchHistoryPreference, and a hot-word page is told to refresh its cards.
     */
    @Override
    public void showSearchSuggest(String query) {
        if (hotWordFragment instanceof SearchHistoryFragment) {
            ((SearchHistoryFragment) hotWordFragment).addHistory(query);
        } else {
            SearchHistoryPreference.getInstance().saveSearchHistory(this, query);
            if (hotWordFragment instanceof HotWordFragment) {
                ((HotWordFragment) hotWordFragment).notifyCardListChanged();
            }
        }
    }

    private void readSource() {
        Intent intent = getIntent();
        // If the extra is present but is not a String, getStringExtra returns null, so source can
        // end up null.
        if (intent != null && intent.hasExtra("source")) {
            source = getIntent().getStringExtra("source");
        }
    }
}
