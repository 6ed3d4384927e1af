package com.huawei.fastapp;

/**
 * OnScrollChangedListener
 */
public interface OnScrollChangedListener {
    /**
     * 当view滚动时调用
     *
     * @param scrollX scrollX
     * @param scrollY scrollY
     * @param oldScrollX oldScrollX
     * @param oldScrollY oldScrollY
     */
    void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
