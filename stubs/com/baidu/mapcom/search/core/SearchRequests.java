// Stand-in for the Baidu map search SDK (not served by any registry): the search service needs the vendor server and a licence, which refuses; every search answers with an error.
package com.baidu.mapcom.search.core;

import android.os.Handler;
import android.os.Looper;

/** Delivers the refused answer of a search on the main thread, as the SDK does. */
public final class SearchRequests {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private SearchRequests() {
    }

    public static <T extends SearchResult> T refused(T result) {
        result.error = SearchResult.ERRORNO.PERMISSION_UNFINISHED;
        return result;
    }

    public static boolean post(Runnable runnable) {
        return HANDLER.post(runnable);
    }
}
