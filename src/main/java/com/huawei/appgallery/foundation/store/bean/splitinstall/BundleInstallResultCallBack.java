/*
 * Handles the server reply to a bundle install-result report, and stores failed first attempts so
 * they can be sent again. remedy says whether the report is a resend of a stored record. A
 * successful resend deletes that record by task id. A failed first report with result 0 is copied
 * into a BundleInstallResultCache and inserted through BundleInstallReportDAO. prePostResult does
 * nothing.
 */
package com.huawei.appgallery.foundation.store.bean.splitinstall;

import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.fastapp.AppLogger;

public class BundleInstallResultCallBack implements IServerCallBack {

    private static final String TAG = "BundleInstallResultCallBack";
    /**
     * True for a resend of a stored record, false for a first report; it decides whether a success
     * deletes a row and whether a failure saves one.
     */
    private boolean remedy = false;

    public BundleInstallResultCallBack(boolean remedy) {
        this.remedy = remedy;
    }

    /**
     * Copies every report field one to one, so the stored row can later rebuild the same report.
     */
    private void saveBundleInstallRecord(BundleInstallResultReportReqBean reportReqBean) {
        AppLogger.traceLog(TAG, "save bundle install record");
        BundleInstallResultCache cache = new BundleInstallResultCache();
        cache.setPkgName(reportReqBean.getPkgName());
        cache.setFeatureName(reportReqBean.getFeatureName());
        cache.setFeatureTarget(reportReqBean.getFeatureTarget());
        cache.setInstallType(reportReqBean.getInstallType());
        cache.setReason(reportReqBean.getReason());
        cache.setResult(reportReqBean.getResult());
        cache.setServiceType(reportReqBean.getServiceType_());
        cache.setTaskId(reportReqBean.getTaskId());
        cache.setVersionCode(reportReqBean.getVersionCode());

        BundleInstallReportDAO.getInstance().insert(cache);
    }

    @Override
    public void notifyResult(RequestBean requestBean, ResponseBean responseBean) {
        // The request must be a BundleInstallResultReportReqBean; any other type throws
        // ClassCastException here.
        BundleInstallResultReportReqBean reportReqBean =
                (BundleInstallResultReportReqBean) requestBean;
        // Success needs both the response code and the return code to be 0; anything else counts
        // as a failure.
        if (responseBean.getResponseCode() == 0 && responseBean.getRtnCode_() == 0) {
            // 如果是补偿上报成功删除之前的记录
            if (remedy) {
                BundleInstallReportDAO.getInstance().delete(reportReqBean.getTaskId());
            }
        } else {
            // 第一次上报失败保存bundle安装结果
            if (!remedy && reportReqBean.getResult() == 0) {
                saveBundleInstallRecord(reportReqBean);
            }
            // On this path the response must be a BundleInstallResultReportResBean, or the cast
            // throws.
            BundleInstallResultReportResBean reportResBean =
                    (BundleInstallResultReportResBean) responseBean;
            AppLogger.verboseLog(TAG,
                    "getResponseCode()=" + responseBean.getResponseCode() + " RtnDesc_:"
                            + reportResBean.getRtnDesc_());
        }
    }

    @Override
    public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
        // 无需处理
    }
}
