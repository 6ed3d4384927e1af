/*
 * Stand-in for the fast engine SDK's RenderListener (com.huawei.fastengine.fastview), which no registry serves:
 * render events of a FastViewInstance.
 */
package com.huawei.fastengine.fastview;

import android.view.View;

public interface RenderListener {
    void onRoute(FastViewInstance instance, String url);

    void onRenderSuccess(FastViewInstance instance);

    void onRefreshSuccess(FastViewInstance instance);

    void onException(FastViewInstance instance, String errCode, String errMsg);

    void onViewCreated(FastViewInstance instance, View view);
}
