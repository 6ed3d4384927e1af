/*
 * Receives the outcome of one app-data search request and turns it into an HttpResult tagged with
 * this request's index as search type and with HTTP_ERROR, FAILED or SUCCESS state. The result is
 * paired with the request sequence number and stored in the shared ValueHolder, and the shared
 * CountDownGate is then released exactly once per callback.
 */
package com.huawei.fastapp;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;

class SearchResultCallback implements DataRequest.SearchRequestCallback<List<AppInfoParams>> {
    final SearchResultFragment presenter;
    final AsyncMergeRequestUtil.ValueHolder resultCallback;
    /**
     * Used as the search type of every result, so results from several requests sharing one holder
     * can be told apart.
     */
    final int index;
    final AsyncMergeRequestUtil.CountDownGate completer;

    SearchResultCallback(SearchResultFragment presenter,
                         AsyncMergeRequestUtil.ValueHolder resultCallback,
                         int index,
                         AsyncMergeRequestUtil.CountDownGate completer) {
        this.presenter = presenter;
        this.resultCallback = resultCallback;
        this.index = index;
        this.completer = completer;
    }

    @Override
    public void onException(long seq, int errCode, @Nullable Throwable t) {
        FastLogUtils.eF("FragSearchResult", "request app data http error, errorCode: " + errCode);
        resultCallback
                .setValue(new Pair<>(seq, SearchResultFragment.HttpResult.builder().setSearchType(index)
                        .setState(SearchResultFragment.HttpResult.ResultState.HTTP_ERROR).build()));
        // Release follows setValue on every path, so the holder already has this result when the
        // gate is released.
        completer.release();
    }

    @Override
    public void onError(long seq, int errCode, String errMsg) {
        FastLogUtils.eF("FragSearchResult", "request app data success, but parse response failed:" + errCode);
        resultCallback.setValue(new Pair<>(seq, SearchResultFragment.HttpResult.builder().setSearchType(index)
                .setState(SearchResultFragment.HttpResult.ResultState.FAILED).build()));
        completer.release();
    }

    @Override
    public void onSuccess3(long seq, List<AppInfoParams> data) {
        FastLogUtils.iF("FragSearchResult", "request app data success");

        resultCallback
                .setValue(new Pair<>(
                        seq,
                        SearchResultFragment.HttpResult.builder().setSearchType(index)
                                .setState(SearchResultFragment.HttpResult.ResultState.SUCCESS).setList(data).build()
                ));
        completer.release();
    }
}
