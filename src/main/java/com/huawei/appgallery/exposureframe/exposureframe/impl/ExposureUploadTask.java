/*
 * Sends one batch of exposure details to the server as one or more ExposureRequestBean requests.
 * run splits the batch by its total length and reports each chunk through ExposureHelper. It
 * serializes each chunk with the session id for its service type, fills the request from the
 * constructor values and any ChannelParams, and invokes the server with an UploadCallback. The
 * callback records statistics on success and resends a failed request once before reporting the
 * failure. setExpandExposureParams and setNeedReport take effect only if called before run.
 */
package com.huawei.appgallery.exposureframe.exposureframe.impl;

import com.huawei.appgallery.channelmanager.api.ChannelParams;
import com.huawei.appgallery.exposureframe.exposureframe.ExposureFrameLog;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.exposureframe.exposureframe.impl.bean.ExposureBean;
import com.huawei.appgallery.exposureframe.exposureframe.impl.bean.ExposureRequestBean;
import com.huawei.appgallery.exposureframe.exposureframe.utils.ExposureBIReporter;
import com.huawei.appgallery.exposureframe.exposureframe.utils.ServerReqKitImpl;
import com.huawei.appgallery.exposureframe.exposureframe.utils.StatisticsControl;
import com.huawei.appgallery.exposureframe.exposureframe.utils.Utils;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.fastapp.ExposureHelper;
import com.huawei.fastapp.RequestKeyCache;
import com.huawei.fastapp.StringCheckUtils;

import java.util.ArrayList;
import java.util.List;

public class ExposureUploadTask {
    private static final String TAG = "ExposureUploadTask";

    private List<ExposureDetail> exposureDetailList;

    private int serviceType;

    /**
     * Copied into each request's blockIfProtocolNotAgreed.
     */
    private boolean isBlockIfProtocolNotAgreed;

    /**
     * Summed getLength() of the batch as given by the caller; run uses it, not the list, to decide
     * whether to split.
     */
    private int length;

    private ChannelParams channelParams;

    private boolean isNeedReport = false;

    ExposureUploadTask(int serviceType, List<ExposureDetail> exposureDetailList,
            boolean isBlockIfProtocolNotAgreed, int length) {
        this.serviceType = serviceType;
        this.exposureDetailList = exposureDetailList;
        this.isBlockIfProtocolNotAgreed = isBlockIfProtocolNotAgreed;
        this.length = length;
    }

    /**
     * Returns an empty string when serialization throws IllegalAccessException, and run treats
     * that as a failed chunk.
     */
    private String generateUploadExposure(int serviceType, List<ExposureDetail> exposureDetail) {
        ExposureBean exposureBean = new ExposureBean();
        exposureBean.setSessionId(RequestKeyCache.getInstance().get(serviceType));
        exposureBean.setExposureDetailList(exposureDetail);
        try {
            return exposureBean.toJson();
        } catch (IllegalAccessException e) {
            ExposureFrameLog.LOG.w(TAG,
                    "generateUploadExposure error, ExposureBean toString failed:" + e.toString());
        }
        return "";
    }

    public void run() {
        List<List<ExposureDetail>> splitList = new ArrayList<>();
        // Below MAX_LENGTH the whole list goes in one request. Otherwise
        // Utils.splitExposureDetailList cuts it by TRIGGER_LENGTH; for example, a batch of length
        // 54000 is not sent whole.
        if (length < ExposureManager.MAX_LENGTH) { // 当前分块小于max_size
            splitList.add(exposureDetailList);
        } else {
            splitList = Utils.splitExposureDetailList(exposureDetailList, ExposureManager.TRIGGER_LENGTH);
        }

        for (List<ExposureDetail> list : splitList) {
            // The chunk is reported before serialization, so it is reported even when its JSON
            // then fails and the chunk is skipped.
            ExposureHelper.reportExposure(list);
            String exposureDetail = generateUploadExposure(serviceType, list);
            if (StringCheckUtils.isEmpty(exposureDetail)) {
                ExposureFrameLog.LOG.e(TAG, "ExposureDetailList toJson failed, abort upload");
                continue;
            }

            ExposureRequestBean exposureRequestBean = new ExposureRequestBean();
            exposureRequestBean.setExposure(exposureDetail);
            exposureRequestBean.setServiceType_(serviceType);
            exposureRequestBean.setBlockIfProtocolNotAgreed(isBlockIfProtocolNotAgreed);
            // Retry flag 1 allows exactly one resend from UploadCallback.
            exposureRequestBean.setRetry(1);
            // Send time as a string; it appears in the logs to follow a request and is replaced on
            // retry.
            exposureRequestBean.setTs_(String.valueOf(System.currentTimeMillis()));

            ExposureUploadTask.UploadCallback uploadCallback =
                    new ExposureUploadTask.UploadCallback(list, isNeedReport);

            // Only AGDExposureManager calls setExpandExposureParams, so other requests leave these
            // channel fields at the bean defaults.
            if (channelParams != null) {
                exposureRequestBean.setCallType(channelParams.callType);
                exposureRequestBean.setChannelId(channelParams.channelId);
                exposureRequestBean.setReferrer(channelParams.referrer);
                exposureRequestBean.setThirdPartyPkg(channelParams.thirdPartyPkg);
                exposureRequestBean.setGlobalTrace(channelParams.globalTrace);
            }
            ExposureFrameLog.LOG.i(TAG,
                    "launch a ExposureRequestBean, ts: " + exposureRequestBean.getTs_());
            ServerReqKitImpl.getInstance().invokeServer(exposureRequestBean, uploadCallback);
        }
    }

    public void setExpandExposureParams(ChannelParams params) {
        this.channelParams = params;
    }

    public void setNeedReport(boolean needReport) {
        isNeedReport = needReport;
    }

    /**
     * Holds the chunk and the report flag, so success statistics and failure reports refer to
     * exactly the details in the request.
     */
    private class UploadCallback implements IServerCallBack {
        List<ExposureDetail> detailList;

        boolean isNeedReport;

        public UploadCallback(List<ExposureDetail> detailList, boolean isNeedReport) {
            this.detailList = detailList;
            this.isNeedReport = isNeedReport;
        }

        @Override
        public void notifyResult(RequestBean requestBean, ResponseBean responseBean) {
        }

        @Override
        public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
            if (requestBean instanceof ExposureRequestBean) {
                ExposureRequestBean bean = (ExposureRequestBean) requestBean;
                // Success needs both the return code and the response code to be zero; anything
                // else counts as a failure.
                if (responseBean.getRtnCode_() == 0 && responseBean.getResponseCode() == 0) {
                    StatisticsControl.getInstance().addStatistics(detailList);
                    if (isNeedReport) {
                        // 上报更新后的统计信息到综合运营
                        ExposureBIReporter.reportStatistics();
                    }
                } else {
                    ExposureFrameLog.LOG.i(TAG,
                            "upload failed, ExposureRequestBean ts: " + bean.getTs_());
                    // On the first failure the flag is set to 0, the timestamp renewed and the
                    // same bean sent again with a fresh callback. A second failure reaches the
                    // else branch, so each chunk gets at most two attempts.
                    if (bean.getRetry() == 1) { // 重试标志为1才需要重试
                        bean.setRetry(0);
                        bean.setTs_(String.valueOf(System.currentTimeMillis()));
                        UploadCallback uploadCallback =
                                new UploadCallback(detailList, isNeedReport);
                        ServerReqKitImpl.getInstance().invokeServer(bean, uploadCallback);
                        ExposureFrameLog.LOG.i(TAG,
                                "launch a retry request, ts: " + bean.getTs_());
                    } else {
                        // Reports how many details were lost, together with both codes.
                        ExposureBIReporter.reportFailure(detailList.size(), "rtnCode = "
                                + responseBean.getRtnCode_()
                                + " ,responseCode = "
                                + responseBean.getResponseCode());
                        if (isNeedReport) {
                            // 上报更新后的统计信息到综合运营
                            ExposureBIReporter.reportStatistics();
                        }
                        ExposureFrameLog.LOG.i(TAG,
                                "retry tag is no, abandon this request, ts: " + bean.getTs_());
                    }
                }
            }
        }
    }
}
