/*
 * Reapplies a QuickCardViewModel's bindings on request: onResult keeps the view model and creates
 * a Handler on the main looper, and refreshCardData posts applyBindings to that thread.
 */
package com.huawei.fastapp.quickcard.ability.impl;

import android.os.Handler;
import android.os.Looper;

import com.huawei.fastapp.QuickCardViewModel;
import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;
import com.huawei.fastapp.quickcard.ability.framework.ViewModelCallback;

public class QuickCardRefreshDataUtils implements ViewModelCallback {
    private static final String TAG = "QuickCardRefreshDataUtils";
    private QuickCardViewModel quickCardViewModel;

    private Handler handler;

    @Override
    public void onResult(QuickCardViewModel quickCardViewModel) {
        this.quickCardViewModel = quickCardViewModel;

        handler = new Handler(Looper.getMainLooper());

    }

    @QuickMethod
    public void refreshCardData() {
        // onResult must have run first, since handler is created only there. Posting defers
        // applyBindings to the main thread instead of running it in the caller's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                quickCardViewModel.applyBindings();
            }
        });
    }
}
