package com.huawei.fastapp;

import android.view.View;

import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;

/**
 * listener for card event
 *
 */
public interface CardInteractionListener {
    /**
     * onCardRequest
     *
     * @param id String
     * @param provider CardDataProvider
     * @param requestBean BaseRequestBean
     */
    void onCardRequest(String id, CardDataProvider provider, BaseRequestBean requestBean);

    /**
     * onViewClick
     *
     * @param view View
     * @param type int
     */
    void onViewClick(View view, int type);
}
