package com.huawei.quickcard.fetchability;

import com.huawei.quickcard.base.annotation.QuickMethod;

/**
 * FetchEngine interface
 */
public interface IFetchAbility {
    /**
     * fetch method
     *
     * @param params JS Object
     */
    @QuickMethod
    void fetch(Object params);
}
