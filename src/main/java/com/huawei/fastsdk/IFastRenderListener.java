package com.huawei.fastsdk;

import android.view.View;

/**
 * Render events of a fast card, as the host sees them.
 */
public interface IFastRenderListener {
    void onViewCreated(View view);

    void onRenderSuccess();

    void onRefreshSuccess(int width, int height);

    void onException(String errCode, String errMsg);

    void onRoute(Object... params);
}
