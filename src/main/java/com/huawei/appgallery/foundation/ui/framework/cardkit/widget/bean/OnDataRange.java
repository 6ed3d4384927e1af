/*
 * Interface that reports whether more data remains to be loaded.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean;

public interface OnDataRange {
    boolean hasMore();
}
