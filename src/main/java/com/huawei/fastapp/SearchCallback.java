package com.huawei.fastapp;

public interface SearchCallback {
    /**
     * The content the search screen shows: one state at a time.
     */
    enum SearchState {
        history,
        result,
        noResult,
        loading,
        loadFailed
    }

    void changeContentWithState(SearchState state);

    String getQueryText();

    int getSearchSrc();

    void hideKeyboard();

    void onClearHistoryClicked();

    void search(String keyword, int searchType, boolean showSearchSuggest, boolean showImeSearchButton);

    void setQueryText(String text);

    void setSearchSrc(int searchSrc);

    /**
     * Records the query in the search history.
     */
    void showSearchSuggest(String query);

}
