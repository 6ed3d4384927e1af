package com.huawei.fastapp;

/**
 * The search screen as its fragments see it: the query box, the content state and the search
 * itself.
 */
public interface SearchHost {
    String getQueryText();

    /**
     * Shows the text in the query box without starting a search.
     */
    void setQueryText(String text);

    void changeContentWithState(SearchCallback.SearchState state);

    void search(String keyword, int searchType, boolean showSearchSuggest, boolean showImeSearchButton);

    void setSearchSrc(int searchSrc);

    int getSearchSrc();

    /**
     * Called with the text actually searched.
     */
    void onSearchResult(boolean result, String text);

    boolean isSearchEnabled();

    /**
     * Records the query in the search history.
     */
    void showSearchSuggest(String query);
}
