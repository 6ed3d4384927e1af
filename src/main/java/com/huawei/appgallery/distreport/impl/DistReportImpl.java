/*
 * Sends one report to the server, chosen by the builder's type code. Type 1 builds a daily-active
 * request and hands it to ServerAgent on the calling thread. Type 2 builds an operation report
 * inside a task on the global concurrent queue. Any other type, or a null builder, sends nothing.
 * Both paths pass the builder's server callback, so replies go to the same place whichever type
 * was chosen.
 */
package com.huawei.appgallery.distreport.impl;

import androidx.annotation.NonNull;

import com.huawei.appgallery.distreport.api.DistReportApi;
import com.huawei.appgallery.distreport.impl.daily.DailyActiveReportReqBean;
import com.huawei.appgallery.distreport.impl.oper.OperReportRequest;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appmarket.sdk.dispatch.ExecutionMode;
import com.huawei.fastapp.TaskQueues;
import com.huawei.fastapp.TaskRunnable;

public class DistReportImpl extends DistReportApi {

    /**
     * Holds every report parameter; it is read only when report() runs, not when the object is
     * constructed.
     */
    private final Builder builder;

    public DistReportImpl(Builder builder) {
        this.builder = builder;
    }

    private static void dailyReport(@NonNull Builder builder){
        DailyActiveReportReqBean requestBean = new DailyActiveReportReqBean(builder.getTrace());
        requestBean.setCallerPkg_(builder.getCallerPkg());
        requestBean.setServiceType_(builder.getServiceType());
        ServerAgent.invokeServer(requestBean, builder.getServerCallBack());
    }

    private static void operReport(@NonNull Builder builder){
        // The request is built inside the task, so newInstance and its analytic step read happen
        // on the worker thread when the task runs, not when report() is called.
        TaskQueues.globalQueue.postWithQueue(ExecutionMode.CONCURRENT, new TaskRunnable() {
            @Override
            public void run() {
                OperReportRequest request = OperReportRequest.newInstance(builder.getOper(), builder.getUri(), builder.getServiceType(), builder.getNeedReportOaid());
                request.setShareChannel_(builder.getShareChannel());
                ServerAgent.invokeServer(request, builder.getServerCallBack());
            }
        });
    }

    @Override
    public void report() {
        // A null builder would fail on getType(), so report() returns early and silently does
        // nothing.
        if(null == builder){
            return;
        }
        switch (builder.getType()){
            case 1:
                dailyReport(builder);
                break;
            case 2:
                operReport(builder);
                break;
            default:
                break;
        }
    }
}
