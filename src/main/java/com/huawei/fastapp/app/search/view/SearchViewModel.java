/*
 * Runs a content search through SearchTask and turns the response into one ContentSearchResult for
 * the caller. search builds a request for all search types from a SearchRequest; each of the
 * task's three callbacks (success, parse failure, HTTP error) posts a result with the request's id
 * to the caller's SearchCallback through UiThreadHelper. On success, convertResponse puts
 * DataObject cards first and then the sorted results, each routed by type to one of three
 * converters after a validity check; invalid or unsupported entries are logged and dropped.
 */
package com.huawei.fastapp.app.search.view;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.app.util.UiThreadHelper;
import com.huawei.fastapp.app.search.content.model.ContentSearchAppData;
import com.huawei.fastapp.app.search.content.model.ContentSearchCardData;
import com.huawei.fastapp.app.search.content.model.ContentSearchResult;
import com.huawei.fastapp.app.network.DeviceParams;
import com.huawei.fastapp.app.network.HttpRequest;
import com.huawei.fastapp.app.contentsearch.model.ContentSearchRequest;
import com.huawei.fastapp.app.contentsearch.model.ContentSearchResponse;
import com.huawei.fastapp.app.contentsearch.model.ContentSearchResponse.DataObject;
import com.huawei.fastapp.app.contentsearch.model.ContentSearchResponse.SearchResult;
import com.huawei.fastapp.app.contentsearch.model.SearchType;
import com.huawei.fastapp.app.search.repository.SearchTask;
import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public class SearchViewModel extends ViewModel {

    private static final String TAG = "f";
    /**
     * Static, so ids from nextRequestId are unique across all SearchViewModel instances in the
     * process; incrementAndGet makes the first id 1 and gives concurrent callers distinct ids.
     */
    private static final AtomicLong requestIdCounter = new AtomicLong(0);
    private AppResultConverter appResultConverter;
    /**
     * Two CardResultConverter instances, one per input type, so each convert call is typed for
     * SearchResult or DataObject at compile time even though the converter dispatches at run time.
     */
    private CardResultConverter<SearchResult> cardResultConverter;
    private CardResultConverter<DataObject> dataObjectConverter;
    private SearchTask searchTask;

    public SearchViewModel(@NonNull SearchTask searchTask) {
        appResultConverter = new AppResultConverter();
        cardResultConverter = new CardResultConverter<>();
        dataObjectConverter = new CardResultConverter<>();
        this.searchTask = searchTask;
    }

    /**
     * Sets only the HTTP code and keyword; totals and the item list keep whatever the builder
     * gives them by default.
     */
    private static ContentSearchResult buildErrorResult(@NonNull String keyword,
                                                        int statusCode) {
        return ContentSearchResult.newBuilder()
                .withHttpCode(statusCode)
                .withKeyword(keyword)
                .build();
    }

    public static long nextRequestId() {
        return requestIdCounter.incrementAndGet();
    }

    /**
     * Only forwards to SearchTask; this class holds no per-search state to clear.
     */
    public void cancel() {
        searchTask.cancel();
    }

    public void search(@NonNull final SearchRequest searchRequest) {
        // Keyword, page number and page size come from the SearchRequest unchanged, and the type
        // list holds the single ALL value; convertResponse later drops any result whose own type
        // is ALL.
        final ContentSearchRequest contentRequest = ContentSearchRequest.builder()
                .withKeyword(searchRequest.getKeyword())
                .withSearchTypes(new LinkedList<String>() {{
                    add(SearchType.SEARCH_TYPE_ALL.getValue());
                }})
                .withReqPageNum(searchRequest.getPageNum())
                .withMaxResults(searchRequest.getPageSize())
                .withDeviceInfo(DeviceParams.buildRequestInfo(searchRequest.getContext()))
                .build();

        // Each callback builds its result on the thread it is called on, then hands it to
        // UiThreadHelper.post together with the SearchRequest's id, so the receiver can match the
        // result to the search that produced it.
        searchTask.load(contentRequest, new HttpRequest.ResponseCallback<ContentSearchResponse>() {
            @Override
            public void onSuccess(ContentSearchResponse response) {
                FastAppLog.debug(TAG, "request data success, result: " + response.toString());
                // Conversion runs before posting, so the posted task only delivers the finished
                // result.
                final ContentSearchResult result = convertResponse(response, searchRequest.getKeyword());
                UiThreadHelper.post(() -> searchRequest.getCallback().onResult(searchRequest.getRequestId(), result));
            }

            @Override
            public void onFailure2(int errorCode, String reason) {
                FastAppLog.error(TAG, String.format(Locale.ROOT, "request success, but parse response failed, request: %s errorCode: %s reason: %s",
                        contentRequest.toString(), errorCode, reason));
                // A response that arrived but could not be parsed gives a result with no keyword
                // and no HTTP code, unlike onError below.
                final ContentSearchResult result = ContentSearchResult.newBuilder().build();
                UiThreadHelper.post(() -> searchRequest.getCallback().onResult(searchRequest.getRequestId(), result));
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable error) {
                FastAppLog.error(TAG, String.format(Locale.ROOT, "request http error, request: %s errorCode: %s reason: %s",
                        contentRequest.toString(), errorCode, error == null ? null : error.getMessage()));
                // Unlike a parse failure, this result carries both the error code and the keyword.
                final ContentSearchResult result = buildErrorResult(searchRequest.getKeyword(), errorCode);
                UiThreadHelper.post(() -> searchRequest.getCallback().onResult(searchRequest.getRequestId(), result));
            }
        });
    }

    @NonNull
    private ContentSearchResult convertResponse(@Nullable ContentSearchResponse response,
                                                @NonNull String keyword) {
        // Built first and filled in step by step, so every early return still hands back a
        // non-null result.
        final ContentSearchResult result = ContentSearchResult.newBuilder().build();

        if (response == null) {
            // A null response returns an empty result without even the keyword.
            return result;
        }

        result.setTotalPages(response.getTotalPages());
        result.setCount(response.getCount());
        result.setKeyword(keyword);

        // With no results and no DataObject, the result carries only total pages, count and
        // keyword.
        if (CollectionUtils.isEmpty(response.getResults()) && response.getDataObject() == null) {
            return result;
        }

        // DataObject cards are added before any SearchResult entry, so they lead the list whatever
        // the sort order below.
        if (response.getDataObject() != null && isValidCardData(response.getDataObject())) {
            List<ContentSearchCardData> cards = dataObjectConverter.convert(response.getDataObject());

            if (!CollectionUtils.isEmpty(cards)) {
                // Card data and app data are added to the same list, so getResult() must return a
                // list that holds both types and allows addAll.
                result.getResult().addAll(cards);
            }
        }

        if (!CollectionUtils.isEmpty(response.getResults())) {
            // Sorts the response's own list in place by SearchResult's natural order, so the
            // response object changes too.
            sortResults(response.getResults());

            // A result with a null type passes isValidItem, fails both equals checks below and
            // reaches the warning branch.
            for (SearchResult item : response.getResults()) {
                if (!isValidItem(item)) {
                    // skip invalid results
                } else if (SearchType.SEARCH_TYPE_CARD.getValue().equals(item.getType())) {
                    List<ContentSearchCardData> cards = cardResultConverter.convert(item);

                    if (!CollectionUtils.isEmpty(cards)) {
                        result.getResult().addAll(cards);
                    }
                } else if (SearchType.SEARCH_TYPE_APP.getValue().equals(item.getType())) {
                    List<ContentSearchAppData> apps = appResultConverter.convert(item);

                    if (!CollectionUtils.isEmpty(apps)) {
                        result.getResult().addAll(apps);
                    }
                } else {
                    FastAppLog.warn(TAG, "unsupported ContentSearchType: " + item.getType());
                }
            }
        }

        return result;
    }

    private boolean isValidItem(@NonNull SearchResult item) {
        // ALL results are dropped without a log line.
        if (SearchType.SEARCH_TYPE_ALL.getValue().equals(item.getType())) {
            return false;
        }

        // A card needs a template URL and a package name; TextUtils.isEmpty treats null and ""
        // alike, so either counts as missing.
        if (SearchType.SEARCH_TYPE_CARD.getValue().equals(item.getType())
                && (TextUtils.isEmpty(item.getCardTemplateUrl()) || TextUtils.isEmpty(item.getAppPkgName()))) {
            FastAppLog.error(TAG, String.format(Locale.ROOT, "Card result invalid, result: %s", item.toString()));
            return false;
        }

        // An app result needs four fields, including a card template URL, even though it becomes
        // app data rather than a card.
        if (SearchType.SEARCH_TYPE_APP.getValue().equals(item.getType())
                && (TextUtils.isEmpty(item.getAbilityName())
                || TextUtils.isEmpty(item.getAppName())
                || TextUtils.isEmpty(item.getAbilityImageUrl())
                || TextUtils.isEmpty(item.getCardTemplateUrl()))) {
            FastAppLog.error(TAG, String.format(Locale.ROOT, "App result invalid, result: %s", item.toString()));
            return false;
        }

        return true;
    }

    private boolean isValidCardData(@NonNull DataObject dataObject) {
        // App name, template URL and value must all be non-empty before the value is checked as
        // JSON.
        if (TextUtils.isEmpty(dataObject.getAppName())
                || TextUtils.isEmpty(dataObject.getTemplateUrl())
                || TextUtils.isEmpty(dataObject.getValue())) {
            FastAppLog.error(TAG, String.format(Locale.ROOT,
                    "Card dataObject invalid, dataObject: %s", dataObject.toString()));
            return false;
        }

        // Rejecting invalid JSON here keeps the converter's parseObject call from meeting it.
        if (!JSON.isValid(dataObject.getValue())) {
            FastAppLog.error(TAG, String.format(Locale.ROOT,
                    "Card dataObject have had json format value, value: %s",
                    dataObject.getValue()));
            return false;
        }

        return true;
    }

    private void sortResults(@NonNull List<SearchResult> results) {
        // Collections.sort needs SearchResult to implement Comparable; the sort is stable, so
        // results that compare equal keep their response order.
        Collections.sort(results);
    }

    /**
     * Immutable once built: it exposes only getters and its constructor is private, so instances
     * come only from Builder.build.
     */
    public static class SearchRequest {
        private long requestId;
        private Context context;
        private String keyword;
        private int pageNum;
        private int pageSize;
        private SearchCallback callback;

        private SearchRequest(Builder builder) {
            requestId = builder.requestId;
            context = builder.context;
            keyword = builder.keyword;
            pageNum = builder.pageNum;
            pageSize = builder.pageSize;
            callback = builder.callback;
        }

        public static Builder builder() {
            return new Builder();
        }

        public SearchCallback getCallback() {
            return callback;
        }

        public Context getContext() {
            return context;
        }

        public String getKeyword() {
            return keyword;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public long getRequestId() {
            return requestId;
        }

        /**
         * The builder checks nothing: unset fields stay 0 or null, and a missing callback fails
         * only when a result is posted.
         */
        public static final class Builder {
            private long requestId;
            private Context context;
            private String keyword;
            private int pageNum;
            private int pageSize;
            private SearchCallback callback;

            private Builder() {
            }

            @NonNull
            public Builder setRequestId(long val) {
                requestId = val;
                return this;
            }

            @NonNull
            public Builder setPageNum(int val) {
                pageNum = val;
                return this;
            }

            @NonNull
            public Builder setContext(@NonNull Context val) {
                context = val;
                return this;
            }

            @NonNull
            public Builder setKeyword(@NonNull String val) {
                keyword = val;
                return this;
            }

            @NonNull
            public Builder setPageSize(int val) {
                pageSize = val;
                return this;
            }

            @NonNull
            public Builder setCallback(@NonNull SearchCallback val) {
                callback = val;
                return this;
            }

            @NonNull
            public SearchRequest build() {
                return new SearchRequest(this);
            }
        }
    }

    public interface SearchCallback {

        /**
         * Invoked from the task given to UiThreadHelper.post, with the id that was set on the
         * matching SearchRequest.
         */
        void onResult(long requestId, @NonNull ContentSearchResult result);
    }
}
