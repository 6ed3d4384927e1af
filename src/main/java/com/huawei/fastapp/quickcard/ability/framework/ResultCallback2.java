package com.huawei.fastapp.quickcard.ability.framework;

import com.huawei.fastapp.QuickCardViewModel;

/**
 * result callback
 */
public interface ResultCallback2 {
    /**
     * on result
     *
     * @param result result
     */
    void onResult(QuickCardViewModel result);
}
