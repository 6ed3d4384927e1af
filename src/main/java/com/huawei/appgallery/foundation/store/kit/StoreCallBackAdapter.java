/*
 * Bridges the server request callback to typed handlers: prePostResult forwards to the abstract
 * onResult, and notifyResult forwards to onResultUI, which does nothing unless a subclass
 * overrides it. Both paths drop a null request or response with a warning. If the delivered beans
 * are not of the subclass's REQUEST and RESPONSE types, the resulting ClassCastException is logged
 * rather than thrown.
 */
package com.huawei.appgallery.foundation.store.kit;

import androidx.annotation.NonNull;

import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.AppLogger;

public abstract class StoreCallBackAdapter<REQUEST extends RequestBean, RESPONSE extends ResponseBean> implements IServerCallBack {
    private static final String TAG = "StoreCallBackAdapter";

    @Override
    public void notifyResult(RequestBean requestBean, ResponseBean responseBean) {
        if (requestBean == null || responseBean == null) {
            AppLogger.warnLog(TAG, "request or response must not be null.");
        } else {
            try {
                onResultUI((REQUEST) requestBean, (RESPONSE) responseBean);
            } catch (ClassCastException e) {
                AppLogger.warnLog(TAG, "ClassCastException: "+ e.getMessage());
            }
        }
    }

    @Override
    public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
        if (requestBean == null || responseBean == null) {
            AppLogger.warnLog(TAG, "request or response must not be null.");
        } else {
            try {
                onResult((REQUEST) requestBean, (RESPONSE) responseBean);
            } catch (ClassCastException e) {
                AppLogger.warnLog(TAG, "ClassCastException: "+ e.getMessage());
            }
        }
    }

    /**
     * Must be implemented by every subclass; it only receives non-null beans, because
     * prePostResult checks for null before calling it.
     */
    protected abstract void onResult(@NonNull REQUEST request, @NonNull RESPONSE response);

    protected void onResultUI(@NonNull REQUEST request, @NonNull RESPONSE response) {
    }
}
