/*
 * Turns the three outcomes of a search HTTP request into a SearchResponse tagged with this
 * callback's request type. It publishes that response with its request id through the shared Ref,
 * then releases the shared Gate. Success carries the returned items; failure and HTTP error carry
 * only their state, and the error code, message and throwable are not passed on.
 */
package com.huawei.fastapp.app.fragment;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.huawei.fastapp.app.search.SearchFastAppHttpRequest;
import com.huawei.fastapp.app.location.request.SearchAppItem;
import com.huawei.fastapp.app.util.MergeRequestUtil;

import java.util.List;

class RequestCallback implements SearchFastAppHttpRequest.FastAppCallback<List<SearchAppItem>> {
    final SearchResultFragment owner;
    final MergeRequestUtil.Ref listener;
    final int type;
    final MergeRequestUtil.Gate completion;

    RequestCallback(SearchResultFragment owner, MergeRequestUtil.Ref listener, int type, MergeRequestUtil.Gate completion) {
        this.owner = owner;
        this.listener = listener;
        this.type = type;
        this.completion = completion;
    }
    @Override
    public void onSuccess2(long requestId, List<SearchAppItem> responseData) {
        // The value is set before the gate is released, so the response is already in the Ref when
        // release is signalled; all three callbacks keep this order.
        listener.setValue(new Pair<>(requestId, SearchResultFragment.SearchResponse.newBuilder().requestType(type).state(SearchResultFragment.SearchResponse.ResponseState.SUCCESS).locationData(responseData).build()));
        completion.release();
    }

    @Override
    public void onFailure(long requestId, int errorCode, String errorMessage) {
        // Same shape as success but without locationData.
        listener.setValue(new Pair<>(requestId, SearchResultFragment.SearchResponse.newBuilder().requestType(type).state(SearchResultFragment.SearchResponse.ResponseState.FAILED).build()));
        completion.release();
    }

    @Override
    public void onHttpError(long requestId, int httpCode, @Nullable Throwable tr) {
        listener.setValue(new Pair<>(requestId, SearchResultFragment.SearchResponse.newBuilder().requestType(type).state(SearchResultFragment.SearchResponse.ResponseState.HTTP_ERROR).build()));
        completion.release();
    }
}
