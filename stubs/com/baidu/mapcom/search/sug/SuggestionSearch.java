// Stand-in for the Baidu map search SDK (not served by any registry): the search service needs the vendor server and a licence, which refuses; every search answers with an error.
package com.baidu.mapcom.search.sug;

import com.baidu.mapcom.search.core.SearchRequests;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final OnGetSuggestionResultListener l = listener;
        return l != null
                && SearchRequests.post(() -> l.onGetSuggestionResult(SearchRequests.refused(new SuggestionResult())));
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
