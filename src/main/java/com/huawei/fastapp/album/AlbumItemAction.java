package com.huawei.fastapp.album;

import android.content.Context;

/**
 * 行为处理类
 *
 */
public interface AlbumItemAction<T> {
    /**
     * 执行动作.
     * @param context 上下文
     * @param item 该项
     */
    void execute(Context context, T item);
}
