/*
 * Wraps one operation report call to the server and maps its outcome onto a ReportCallback:
 * success only when both the response code and the return code are 0, failure otherwise. detach
 * drops the callback, so a result arriving afterwards is ignored.
 */
package app.login.report;

import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appgallery.distreport.impl.oper.OperReportRequest;

public class ReportRequest implements IServerCallBack {

    interface ReportCallback {
        void onSuccess(RequestBean request, ResponseBean response);
        void onFailure(RequestBean request, ResponseBean response);
    }

    private ReportCallback manager;

    ReportRequest(ReportCallback manager) {
        this.manager = manager;
    }

    /**
     * Nothing happens before the result is posted; all handling is in notifyResult.
     */
    @Override
    public void prePostResult(RequestBean request, ResponseBean response) {
    }

    @Override
    public void notifyResult(RequestBean request, ResponseBean response) {
        if (manager != null) {
            if (response.getResponseCode() == 0 && response.getRtnCode_() == 0) {
                manager.onSuccess(request, response);
            } else {
                manager.onFailure(request, response);
            }
        }
    }

    public void sendReport(String grsCode, String reportType, int serviceType) {
        // This object is passed as the server callback, so the outcome of the call arrives at
        // notifyResult.
        ServerAgent.invokeServer(OperReportRequest.newInstance(grsCode, reportType, serviceType), this);
    }

    public void detach() {
        this.manager = null;
    }

}
