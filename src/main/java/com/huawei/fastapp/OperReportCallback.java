/*
 * Sends an operation event report to the server and forwards the outcome to a ResultListener.
 * sendReport builds the request and registers this object as its callback. notifyResult then calls
 * onSuccess only when both the response code and the return code are 0, and onFailure otherwise.
 * Once detach clears the listener, later results are dropped.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.distreport.impl.oper.OperReportRequest;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;

/**
 * 事件上报回调
 */
public class OperReportCallback implements IServerCallBack {
    private ResultListener listener;

    /**
     * 事件回调
     *
     * @param listener 结果回调
     */
    OperReportCallback(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * detach
     */
    public void detach() {
        listener = null;
    }

    /**
     * 上报事件
     *
     * @param eventId   事件 Id
     * @param reportData 上报数据
     * @param eventType  事件类型
     */
    public void sendReport(String eventId, String reportData, int eventType) {
        ServerAgent.invokeServer(OperReportRequest.newInstance(eventId, reportData, eventType), this);
    }

    @Override
    public void notifyResult(RequestBean requestBean, ResponseBean responseBean) {
        // Checked here because detach may run before the server answers.
        if (listener != null) {
            // Both codes must be 0; a zero response code with a nonzero return code still goes to
            // onFailure.
            if (responseBean.getResponseCode() == 0
                    && responseBean.getRtnCode_() == 0) {
                listener.onSuccess(requestBean, responseBean);
            } else {
                listener.onFailure(requestBean, responseBean);
            }
        }
    }

    @Override
    public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
    }

    interface ResultListener {
        // 上报成功
        void onSuccess(RequestBean requestBean, ResponseBean responseBean);

        // 上报失败
        void onFailure(RequestBean requestBean, ResponseBean responseBean);
    }
}
