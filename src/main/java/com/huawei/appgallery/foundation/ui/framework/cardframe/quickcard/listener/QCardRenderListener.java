/*
 * Render listener for quick card views whose callbacks all have empty bodies, so route, render,
 * refresh, exception and view-created events from the fast view engine are accepted and ignored.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.listener;

import android.view.View;

import com.huawei.fastengine.fastview.FastViewInstance;
import com.huawei.fastengine.fastview.RenderListener;

public class QCardRenderListener implements RenderListener {
    @Override
    public void onRoute(FastViewInstance fastViewInstance, String s) {
    }

    @Override
    public void onRenderSuccess(FastViewInstance fastViewInstance) {
    }

    @Override
    public void onRefreshSuccess(FastViewInstance fastViewInstance) {
    }

    @Override
    public void onException(FastViewInstance fastViewInstance, String s, String s2) {
    }

    @Override
    public void onViewCreated(FastViewInstance fastViewInstance, View view) {

    }
}
