/*
 * Turns a SearchRequest into a ContentSearchRequest, sends it through FastAppSearchRequest, and
 * converts the answer into a ContentSearchResult delivered on the main thread to the request's
 * SearchCallback. buildSearchResult first adds cards from the response's data object when
 * isValidCardData accepts it. It then sorts the result list and appends converted card and app
 * entries, dropping invalid or unsupported ones. Every outcome carries the request's id, so
 * callers can match answers to ids taken from nextRequestId. cancel only forwards to the search
 * service.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.app.contentsearch.model.ContentSearchResponse;
import com.huawei.fastapp.app.contentsearch.model.ContentSearchResponse.DataObject;
import com.huawei.fastapp.app.contentsearch.model.ContentSearchResponse.SearchResult;
import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 搜索视图ViewModel
 *
 */
public class SearchViewModel extends androidx.lifecycle.ViewModel {
    /**
     * TAG
     */
    private static final String TAG = "hr0";

    /**
     * requestIdGenerator
     */
    private static final AtomicLong requestIdGenerator = new AtomicLong(0);

    /**
     * searchService
     */
    private FastAppSearchRequest searchService;

    /**
     * appConverter
     */
    private AppSearchResultConverter appConverter = new AppSearchResultConverter();

    /**
     * cardConverter
     */
    private CardDataConverter<SearchResult> cardConverter = new CardDataConverter<>();

    /**
     * cardDataConverter
     */
    private CardDataConverter<DataObject> cardDataConverter = new CardDataConverter<>();

    /**
     * 构造器
     */
    public SearchViewModel(@NonNull FastAppSearchRequest searchService) {
        // The same service object sends each request and receives cancel.
        this.searchService = searchService;
    }

    /**
     * 创建失败结果
     *
     * @param keyword 关键字
     * @param errorCode 错误码
     * @return 搜索结果
     */
    private static ContentSearchResult createFailResult(@NonNull String keyword, int errorCode) {
        // Carries only the error code and keyword; the list and counts keep the builder defaults.
        return ContentSearchResult.builder().withHttpCode(errorCode).withKeyword(keyword).build();
    }

    /**
     * 构建搜索结果
     *
     * @param response 响应数据
     * @param keyword 关键字
     * @return 内容搜索结果
     */
    @NonNull
    private ContentSearchResult buildSearchResult(@Nullable ContentSearchResponse response, @NonNull String keyword) {
        ContentSearchResult searchResult = ContentSearchResult.builder().build();
        // A null response yields an empty result without even the keyword set.
        if (response == null) {
            return searchResult;
        }

        searchResult.setTotalPages(response.getTotalPages());
        searchResult.setCount(response.getCount());
        searchResult.setKeyword(keyword);
        // With neither results nor a data object, the caller still gets total pages, count and
        // keyword, but an empty list.
        if (CollectionUtils.isNullOrEmpty(response.getResults()) && response.getDataObject() == null) {
            return searchResult;
        }

        List<? extends ContentSearchBaseData> contentSearchCardDatas;

        // Data-object cards are added first, so they precede every entry from the results list.
        if (response.getDataObject() != null && isValidCardData(response.getDataObject())) {
            contentSearchCardDatas = cardDataConverter.convert(response.getDataObject());

            if (!CollectionUtils.isNullOrEmpty(contentSearchCardDatas)) {
                searchResult.getResults().addAll(contentSearchCardDatas);
            }
        }

        if (!CollectionUtils.isNullOrEmpty(response.getResults())) {
            // Sorts the response's own list in place, so the response object's order changes too.
            sortResults(response.getResults());

            for (SearchResult result : response.getResults()) {
                // Example: results [ALL, CARD with template URL and package, APP without ability
                // name]. ALL and APP are rejected by isValidResult, and only the CARD entry is
                // converted.
                if (!isValidResult(result)) {
                    continue;
                }

                // A type matching neither the card nor the app value, null included, reaches the
                // else branch and is logged and skipped.
                if (SearchType.SEARCH_TYPE_CARD.getValue().equals(result.getType())) {
                    contentSearchCardDatas = cardConverter.convert(result);
                    // A converter returning an empty or null list adds nothing for this entry.
                    if (CollectionUtils.isNullOrEmpty(contentSearchCardDatas)) {
                        continue;
                    }
                } else if (SearchType.SEARCH_TYPE_APP.getValue().equals(result.getType())) {
                    contentSearchCardDatas = appConverter.convert(result);
                    if (CollectionUtils.isNullOrEmpty(contentSearchCardDatas)) {
                        continue;
                    }
                } else {
                    FastLogUtils.w(TAG, "unsupported ContentSearchType: " + result.getType());
                    continue;
                }

                // Entries are appended in sorted order after the data-object cards.
                searchResult.getResults().addAll(contentSearchCardDatas);
            }
        }

        return searchResult;
    }

    /**
     * 获取Request ID
     *
     * @return Request ID
     */
    public static long nextRequestId() {
        // Static, so ids are unique across all view models in the process; the counter starts at
        // 0, so the first id is 1, and AtomicLong keeps increments consistent across threads.
        return requestIdGenerator.incrementAndGet();
    }

    /**
     * 判断是否为有效的卡片数据
     *
     * @param dataObject   动态卡片中的数据
     * @return 是否有效
     */
    private boolean isValidCardData(@NonNull DataObject dataObject) {
        // App name, template URL and value must all be non-empty.
        if (TextUtils.isEmpty(dataObject.getAppName()) || TextUtils.isEmpty(dataObject.getTemplateUrl())
                || TextUtils.isEmpty(dataObject.getValue())) {
            FastLogUtils.e(TAG, String.format(Locale.ROOT, "Card dataObject invalid, dataObject: %s",
                    dataObject.toString()));
            return false;
        }

        // The value must also be valid JSON according to fastjson's JSON.isValid.
        if (!JSON.isValid(dataObject.getValue())) {
            FastLogUtils.e(TAG, String.format(Locale.ROOT, "Card dataObject have had json format value, value: %s",
                    dataObject.getValue()));
            return false;
        }

        return true;
    }

    /**
     * 判断搜索结果是否有效
     *
     * @param result result
     * @return 是否有效
     */
    private boolean isValidResult(@NonNull SearchResult result) {
        // Entries typed with the ALL value are always rejected, even though requestData asks for
        // that type.
        if (SearchType.SEARCH_TYPE_ALL.getValue().equals(result.getType())) {
            return false;
        }

        // Only the card and app types get field checks here; other types pass and are dropped
        // later in buildSearchResult.
        if (SearchType.SEARCH_TYPE_CARD.getValue().equals(result.getType())) {
            if (TextUtils.isEmpty(result.getCardTemplateUrl()) || TextUtils.isEmpty(result.getAppPkgName())) {
                FastLogUtils.e(TAG, String.format(Locale.ROOT, "Card result invalid, result: %s", result.toString()));
                return false;
            }
        }

        if (SearchType.SEARCH_TYPE_APP.getValue().equals(result.getType())) {
            if (TextUtils.isEmpty(result.getAbilityName()) || TextUtils.isEmpty(result.getAppName())
                    || TextUtils.isEmpty(result.getAbilityImageUrl())
                    || TextUtils.isEmpty(result.getCardTemplateUrl())) {
                FastLogUtils.e(TAG, String.format(Locale.ROOT, "App result invalid, result: %s", result.toString()));
                return false;
            }
        }

        return true;
    }

    /**
     * 排序
     *
     * @param results 需要排序的结果
     */
    private void sortResults(@NonNull List<SearchResult> results) {
        // Uses SearchResult's natural ordering, so that type must be Comparable.
        Collections.sort(results);
    }

    /**
     * 取消搜索请求
     */
    public void cancel() {
        // Only delegates; whether a callback still arrives after cancelling depends on the
        // service.
        searchService.cancelRequest();
    }

    /**
     * 请求数据
     *
     * @param request 请求
     */
    public void requestData(@NonNull SearchRequest request) {
        // Page size maps to max results and page number to the requested page; the keyword is the
        // request's query.
        ContentSearchRequest searchRequest = ContentSearchRequest.builder()
                .setKeyword(request.getQuery())
                .setSearchType(new LinkedList<String>() {
                    // Declared because LinkedList is Serializable and this anonymous subclass is a
                    // new serializable class.
                    private static final long serialVersionUID = -2876446403742439502L;

                    {
                        add(SearchType.SEARCH_TYPE_ALL.getValue());
                    }
                })
                .setMaxResults(request.getPageSize())
                .setReqPageNum(request.getPageNum())
                .setDeviceInfo(DeviceParams.buildDeviceInfo(request.getContext()))
                .build();

        searchService.requestSearch(searchRequest,
                new HttpRequestBase.ResponseCallback<ContentSearchResponse>() {
                    @Override
                    public void onSuccess(ContentSearchResponse response) {
                        FastLogUtils.d(TAG, "request data success, result: " + response.toString());
                        FastLogUtils.iF(TAG, "requestData success");
                        // Built on the thread that calls onSuccess, before the hand-off to the
                        // main thread; the keyword comes from the request's query.
                        ContentSearchResult searchResult = buildSearchResult(response, request.getQuery());
                        ThreadHelper.runOnMainThread(
                                () -> request.getCallback().onResult(request.getRequestId(), searchResult,
                                        "success", ""));
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        FastLogUtils.e(TAG, String.format(Locale.ROOT,
                                "request success, but parse response failed, request: %s errorCode: %s reason: %s",
                                searchRequest.toString(), errorCode, errorMessage));
                        FastLogUtils.eF(TAG, "request success, but parse response failed, code: " + errorCode);
                        // Unlike onHttpError, this result has no keyword or code, only builder
                        // defaults.
                        ContentSearchResult failResult = ContentSearchResult.builder().build();
                        ThreadHelper.runOnMainThread(
                                () -> request.getCallback().onResult(request.getRequestId(), failResult,
                                        "fail", "onFail code:" + errorCode + ",reason:" + errorMessage));
                    }

                    @Override
                    public void onHttpError(int errorCode, @Nullable Throwable throwable) {
                        FastLogUtils.e(TAG, String.format(Locale.ROOT,
                                "request http error, request: %s errorCode: %s reason: %s",
                                searchRequest.toString(), errorCode, throwable == null ? null : throwable.getMessage()));
                        FastLogUtils.eF(TAG, "request http error, errorCode: " + errorCode);
                        // Keeps the HTTP code and keyword so the UI can tell which query failed
                        // and how.
                        ContentSearchResult failResult = createFailResult(request.getQuery(), errorCode);
                        ThreadHelper.runOnMainThread(
                                () -> request.getCallback().onResult(request.getRequestId(), failResult,
                                        "fail", "onHttpError code:" + errorCode + ",Throwable:" + throwable));
                    }
                });
    }

    /**
     * 搜索回调
     */
    public interface SearchCallback {
        /**
         * 返回搜索结果回调
         *
         * @param requestId   请求ID
         * @param searchResult 搜索结果
         * @param result Search is successful or not
         * @param description Description
         */
        void onResult(long requestId, @NonNull ContentSearchResult searchResult, String result, String description);
    }

    /**
     * 搜索请求
     */
    public static class SearchRequest {
        /**
         * Values are copied from the Builder; any field never set stays 0 or null.
         */
        private long requestId;
        private Context context;
        private String query;
        private int pageNum;
        private int pageSize;
        private SearchCallback callback;

        private SearchRequest(Builder builder) {
            requestId = builder.requestId;
            context = builder.context;
            query = builder.query;
            pageSize = builder.pageSize;
            pageNum = builder.pageNum;
            callback = builder.callback;
        }

        /**
         * 构建搜索请求
         *
         * @return SearchRequest.Builder
         */
        public static Builder builder() {
            return new Builder();
        }

        public SearchCallback getCallback() {
            return callback;
        }

        public Context getContext() {
            return context;
        }

        public String getQuery() {
            return query;
        }

        public int getPageNum() {
            return pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        public long getRequestId() {
            return requestId;
        }

        /**
         * 搜索请求的Builder
         */
        public static final class Builder {
            private long requestId;
            private Context context;
            private String query;
            private int pageNum;
            private int pageSize;
            private SearchCallback callback;

            /**
             * Private, so instances come only from SearchRequest.builder().
             */
            private Builder() {
            }

            /**
             * 构建搜索请求
             *
             * @return SearchRequest
             */
            @NonNull
            public SearchRequest build() {
                // Performs no checks; the callback is dereferenced when results are delivered, so
                // it must be set before requestData.
                return new SearchRequest(this);
            }

            /**
             * 设置回调
             *
             * @param callbackParam 回调方法
             * @return Builder
             */
            @NonNull
            public Builder setCallback(@NonNull SearchCallback callbackParam) {
                this.callback = callbackParam;
                return this;
            }

            /**
             * 设置上下文
             *
             * @param contextParam 上下文
             * @return Builder
             */
            @NonNull
            public Builder setContext(@NonNull Context contextParam) {
                this.context = contextParam;
                return this;
            }

            /**
             * 设置搜索keyword
             *
             * @param queryParam 搜索query
             * @return Builder
             */
            @NonNull
            public Builder setQuery(@NonNull String queryParam) {
                this.query = queryParam;
                return this;
            }

            /**
             * 设置页码
             *
             * @param pageNumParam 页码
             * @return Builder
             */
            @NonNull
            public Builder setPageNum(int pageNumParam) {
                this.pageNum = pageNumParam;
                return this;
            }

            /**
             * 设置页面大小
             *
             * @param pageSizeParam 页面大小
             * @return Builder
             */
            @NonNull
            public Builder setPageSize(int pageSizeParam) {
                this.pageSize = pageSizeParam;
                return this;
            }

            /**
             * 设置请求IDRequestId
             *
             * @param requestIdParam 请求IDRequestId
             * @return Builder
             */
            @NonNull
            public Builder setRequestId(long requestIdParam) {
                // Echoed back unchanged in SearchCallback.onResult, so values from nextRequestId
                // let callers tell responses apart.
                this.requestId = requestIdParam;
                return this;
            }
        }
    }
}
