/*
 * Callbacks a content search card reports to its host: load success, a render error with code and
 * message, and scrolling, each with data and position.
 */
package com.huawei.fastapp.app.search.content.ui.common;

import androidx.annotation.NonNull;

import com.huawei.fastapp.ContentSearchBaseData;

public interface ContentSearchCardListener {
    void onCardLoaded(@NonNull ContentSearchBaseData data, int pos);

    void onCardError(@NonNull ContentSearchBaseData data, int pos, @NonNull ContentSearchCardView.ErrorCode errCode,
        @NonNull String errMsg);

    void onCardScrolled(@NonNull ContentSearchBaseData data, int pos, int direction, int offset);
}
