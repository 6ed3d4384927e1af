/*
 * Contract for a search screen that moves through the SearchState values, with calls to show
 * results and paging, set the keyword and hint, and read back the current state and keyword.
 */
package com.huawei.fastapp.app.search.model;

import com.huawei.fastapp.app.bi.SearchBIManager;

public interface SearchPageView {

    /**
     * Plain int codes for a local and a remote search. Nothing in this interface binds them to a
     * particular parameter.
     */
    int SEARCH_TYPE_LOCAL = 0;
    int SEARCH_TYPE_REMOTE = 1;
    /**
     * 不同的搜索模块状态
     */
    enum SearchState {
        /**
         * 历史记录
         */
        history,
        /**
         * 热搜榜
         */
        hotWord,
        /**
         * 加载数据
         */
        loading,

        /**
         * 加载数据失败
         */
        loadFailed,
        /**
         * 加载结果成功
         */
        result,

        /**
         * Last state, a separate case from both loadFailed and result.
         */
        noResult;
    }

    /**
     * 根据状态设置不同视图效果
     */
    void setViewState(SearchState state);

    /**
     * 展示搜索结果
     */
    void showSearchResult(String query,int type,boolean needHeader,boolean isTransparentParam);

    /**
     * 展示加载结果
     */
    void showLoadResult(boolean hasNextPage,String nextPage);

    /**
     * 设置搜索来源
     */
    void setSearchSource(@SearchBIManager.SearchSrc int source);

    /**
     * 设置输入框关键词
     */
    void setKeyword(String query);

    /**
     * 设置hint
     */
    void showHint(String hint);

    /**
     * 返回当前页面状态
     */
    int getViewState();

    String getKeyword();

    void clearResults();
}
