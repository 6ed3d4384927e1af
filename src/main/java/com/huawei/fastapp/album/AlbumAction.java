package com.huawei.fastapp.album;

import androidx.annotation.NonNull;

/**
 * Callback of an album request: receives the result (or the cancel reason).
 *
 * @param <T> result type
 */
public interface AlbumAction<T> {
    /**
     * Called with the result of the request.
     *
     * @param result the result
     */
    void onAction(@NonNull T result);

    /**
     * The name some screens use to deliver the result: same as onAction.
     */
    default void onResult(@NonNull T result) {
        onAction(result);
    }
}
