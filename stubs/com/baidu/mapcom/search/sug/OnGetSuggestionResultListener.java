// Stand-in for the Baidu map search SDK (not served by any registry): the search service needs the vendor server and a licence, which refuses; every search answers with an error.
package com.baidu.mapcom.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
