/*
 * Looks up a card element by id through the view model handed over by onResult. onResult must run
 * first, because quickCard is dereferenced without a null check.
 */
package com.huawei.fastapp.quickcard.ability.impl;

import com.huawei.fastapp.QuickCardViewModel;
import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;
import com.huawei.fastapp.quickcard.ability.framework.ViewModelCallback;

/**
 * Element Utils of quick card
 */
public class QuickCardElementUtils implements ViewModelCallback {
    private static final String TAG = "QuickCardElementUtils";

    private QuickCardViewModel quickCard;

    @Override
    public void onResult(QuickCardViewModel quickCard) {
        this.quickCard = quickCard;
    }

    @QuickMethod
    public Object getElementById(String elementId) {
        Object js2java = quickCard.invokeHost(elementId);
        // A missing element yields a new empty Object, so callers never receive null.
        if (js2java == null) {
            return new Object();
        }

        return js2java;
    }
}
