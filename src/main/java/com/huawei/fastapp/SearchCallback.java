package com.huawei.fastapp;

import com.huawei.fastapp.SearchCallback.SearchState;

public interface SearchCallback {
    public static class SearchState {
    }

    void addHistory(String arg0);

    CharSequence getCurrentKeyword();

    int getDisplayCount();

    String getReportInfo();

    String getSearchKeyword();

    void hideKeyboard();

    void onCardClicked();

    Object onClearHistoryClick();

    void onClearHistoryClicked();

    void onKeywordClicked(boolean arg0, String arg1);

    void setReportType(int arg0);

    void setSearchSource(int arg0);

    void setSearchState(SearchState arg0);

    void setSearchText(String arg0);

    void startSearch(String arg0, int arg1, boolean arg2, boolean arg3);

}
