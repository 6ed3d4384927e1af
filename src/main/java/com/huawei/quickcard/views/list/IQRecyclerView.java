/*
 * Scroll methods a list view exposes to scripts, marked as QuickMethod.
 */
package com.huawei.quickcard.views.list;

import com.huawei.quickcard.base.annotation.QuickMethod;

public interface IQRecyclerView {
    @QuickMethod
    void scrollBy(Object obj);

    @QuickMethod
    void scrollTo(Object obj);
}
