package com.huawei.fastapp.app.search.content.ui.common;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.search.content.model.ContentSearchBaseData;

/**
 * Receives the state of one item of the content search list: loaded, failed, or its range (size)
 * changed.
 */
public interface ContentSearchItemListener {
    void onStateChanged(@NonNull ContentSearchBaseData data, int position);

    void onLoadFailed(@NonNull ContentSearchBaseData data, int position,
        @NonNull ContentSearchCardView.ErrorCode errorCode, @NonNull String message);

    void onRangeChanged(@NonNull ContentSearchBaseData data, int position, int start, int end);
}
