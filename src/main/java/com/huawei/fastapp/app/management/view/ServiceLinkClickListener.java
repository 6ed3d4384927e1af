/*
 * Click handler attached after a successful fast app load; it dispatches item click 1018 on the
 * view with the response and the scene's service link converted to JSON.
 */
package com.huawei.fastapp.app.management.view;

import android.view.View;

import com.huawei.fastapp.ShareInfoResponse;
import com.huawei.fastapp.app.plugin.SceneUtils;

class ServiceLinkClickListener implements View.OnClickListener {
    final FastAppLoadCallback callback;

    final ShareInfoResponse res;

    ServiceLinkClickListener(FastAppLoadCallback callback, ShareInfoResponse res) {
        this.callback = callback;
        this.res = res;
    }

    @Override
    public void onClick(View view) {
        callback.sceneFastAppView.dispatchItemClick(
            1018, res,
            SceneUtils.convertQueryToJson(callback.info.getServiceLink()));
    }
}
