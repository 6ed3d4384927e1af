package com.huawei.fastapp.album;

/**
 * Returns true or false for each item. The caller decides which outcome keeps an item.
 */
public interface AlbumFilter<T> {
    /**
     * 过滤当前项.
     * @param item 过滤项
     * @return 过滤后的状态
     */
    boolean accept(T item);
}
