package com.huawei.fastapp.quickcard.ability.framework;

import com.huawei.fastapp.QuickCardViewModel;

/**
 * result callback
 */
public interface ViewModelCallback {
    /**
     * on result
     *
     * @param result result
     */
    void onResult(QuickCardViewModel result);
}
