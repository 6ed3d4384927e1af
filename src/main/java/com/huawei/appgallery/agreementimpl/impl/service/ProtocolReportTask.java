package com.huawei.appgallery.agreementimpl.impl.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.AgreementHelper;
import com.huawei.appgallery.agreement.api.IAgreementReportTaskCallback;
import com.huawei.appgallery.agreementimpl.api.utils.BranchIdUtil;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.impl.bean.SignAgrReqBean;
import com.huawei.appgallery.agreementimpl.impl.bean.SignAgrReqInfo;
import com.huawei.appgallery.agreementimpl.impl.bean.SignAgreementV2ReqBean;
import com.huawei.appgallery.agreementimpl.impl.bean.SignAgreementV2ResBean;
import com.huawei.appgallery.agreementimpl.impl.storage.ProtocolCacheManager;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.fastapp.StringUtils;
import com.huawei.appmarket.sdk.dispatch.ExecutionMode;
import com.huawei.fastapp.TaskQueues;
import com.huawei.fastapp.AppEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报已同意的协议
 * <li> 单独赋予线程。
 */
public class ProtocolReportTask {
    private static final String TAG = "ProtocolReportTask";

    private static final String TMS_REPORT_ERROR = "206";

    /**
     * This is sent as the agree (true) or disagree (false) status of every agreement in the
     * report.
     */
    private final boolean mIsSigned;

    private IAgreementReportTaskCallback mReportCallback;

    public ProtocolReportTask(boolean isSigned) {
        this.mIsSigned = isSigned;
    }

    /**
     * 检测本地存放的已上报记录中，是否已经上报过这次的签署项
     * @param signAgrReqBean 本次需要上报的签署项
     * @return  检测结果
     */
    private boolean checkIfAlreadyReported(@NonNull SignAgrReqBean signAgrReqBean) {
        // Without a stored result there is nothing to compare against, so the report is sent.
        JsonBean reportResult = ProtocolCacheManager.getReportResult();
        if (reportResult == null) {
            return false;
        }

        try {
            // The report counts as already sent only when the JSON content matches the last stored
            // request. A serialization failure means the report is sent again.
            return StringUtils.isSameContent(reportResult.toJson(), signAgrReqBean.toJson());
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "checkIfAlreadyReported failed, " + e.toString());
            return false;
        }
    }

    /**
     * 组装上报数据
     *
     * @param isSign 装填签署状态标志，true：同意，false：不同意
     *
     * @return 待上报的数据
     */
    protected static SignAgrReqBean composeAppSignAgrReqBean(String sitecode, String lang, boolean isSign) {
        SignAgrReqBean signAgrReqBean = new SignAgrReqBean();
        List<SignAgrReqInfo> signAgrReqInfoList = new ArrayList<>();
        // User agreements are listed before privacy agreements, and every entry shares the same
        // sitecode, language and sign status.
        signAgrReqInfoList.addAll(getUserAgreementInfo(sitecode, lang, isSign));
        signAgrReqInfoList.addAll(getPrivacyInfo(sitecode, lang, isSign));
        signAgrReqBean.setSignInfo_(signAgrReqInfoList);
        return signAgrReqBean;
    }

    private void doSyncReport() {
        String sitecode = ProtocolCacheManager.getHomeCountry();
        String lang = ProtocolCacheManager.getLanguage();
        SignAgreementV2ReqBean signAgreementV2ReqBean =
                new SignAgreementV2ReqBean(sitecode, lang, mIsSigned);
        SignAgrReqBean signAgrReqBean = composeAppSignAgrReqBean(sitecode, lang, mIsSigned);
        signAgreementV2ReqBean.setRequest_(signAgrReqBean);

        boolean isAlreadyReported = checkIfAlreadyReported(signAgreementV2ReqBean.getRequest_());
        // An identical earlier report is answered as success without any network call.
        if (isAlreadyReported) { // 已经上报过，不用再上报了
            TaskQueues.workQueue.handle(() -> {
                // The field is copied to a local before the null check, so a concurrent
                // setCallback(null) cannot null it between the check and the call.
                IAgreementReportTaskCallback callback = mReportCallback;
                if (callback != null) {
                    callback.onReportResult(mIsSigned, true);
                }
            });
            return;
        }

        SignAgreementV2ResBean signAgreementV2ResBean =
                (SignAgreementV2ResBean) ServerAgent.invokeServer(signAgreementV2ReqBean);
        if (signAgreementV2ResBean != null) {
            if (signAgreementV2ResBean.getRtnCode_() != 0 || signAgreementV2ResBean.getResponseCode() != 0) {
                AgreementInfoManager.getHelper().error(
                        TMS_REPORT_ERROR, "code=" + signAgreementV2ResBean.getErrCause());
            }
            // This is called for non-zero codes as well; success is decided in onReportResult.
            onReportResult(signAgreementV2ReqBean, signAgreementV2ResBean);
        } else {
            // The report is not cached on this path, so a later execute() sends it again.
            AgreementLog.LOG.e(TAG,"sign response is null");

            AgreementInfoManager.getHelper().error(TMS_REPORT_ERROR, "queryResBeanNull");
        }
    }

    private static List<SignAgrReqInfo> getPrivacyInfo(String sitecode, String lang, boolean isSign) {
        Context context = AppEnvironment.getInstance().getContext();
        List<Integer> privacyIdList = AgreementInfoManager.getHelper().getPrivacyIdList(context);
        List<SignAgrReqInfo> signAgrReqInfoList = new ArrayList<>();
        for (int type : privacyIdList) {
            SignAgrReqInfo signAgrReqInfo = new SignAgrReqInfo(sitecode, lang, isSign);
            signAgrReqInfo.setAgrType_(type);
            signAgrReqInfo.setBranchId_(BranchIdUtil.getAppPrivacyBranchId(context));
            signAgrReqInfoList.add(signAgrReqInfo);
        }
        return signAgrReqInfoList;
    }

    private static List<SignAgrReqInfo> getUserAgreementInfo(String sitecode, String lang, boolean isSign) {
        Context context = AppEnvironment.getInstance().getContext();
        AgreementHelper helper = AgreementInfoManager.getHelper();
        // A copy is made so that addAll does not change the helper's list.
        List<Integer> agreementIdList = new ArrayList<>(helper.getAgreementIdList(context));
        // Associate agreement ids are added only when this flag is set.
        if (ProtocolCacheManager.isServerSupportAssociateAgreement()) {
            agreementIdList.addAll(helper.getAssociateAgreementIdList(context));
        }
        List<SignAgrReqInfo> signAgrReqInfoList = new ArrayList<>();
        for (int agreementId : agreementIdList) {
            SignAgrReqInfo signAgrReqInfo = new SignAgrReqInfo(sitecode, lang, isSign);
            signAgrReqInfo.setAgrType_(agreementId);
            signAgrReqInfo.setBranchId_(BranchIdUtil.getUserProtocolBranchId(context));
            signAgrReqInfoList.add(signAgrReqInfo);
        }
        return signAgrReqInfoList;
    }

    private void onReportResult(@NonNull SignAgreementV2ReqBean reqBean, @NonNull SignAgreementV2ResBean resBean) {
        boolean isReportSuccess = resBean.getRtnCode_() == 0 && resBean.getResponseCode() == 0;
        AgreementLog.LOG.i(TAG,"onReportResult, report result: " + isReportSuccess);
        // The request is stored whether or not the report succeeded, and checkIfAlreadyReported
        // compares against it.
        ProtocolCacheManager.setReportResult(reqBean.getRequest_());
        TaskQueues.workQueue.handle(() -> {
            IAgreementReportTaskCallback callback = mReportCallback;
            if (callback != null) {
                callback.onReportResult(mIsSigned, isReportSuccess);
            }
        });
    }

    public void execute() {
        // Reports run one at a time on the serial global queue.
        TaskQueues.globalQueue.postWithQueue(ExecutionMode.SERIAL, this::doSyncReport);
    }

    /**
     * A null callback is allowed; results are then dropped.
     */
    public void setCallback(@Nullable IAgreementReportTaskCallback reportCallback) {
        this.mReportCallback = reportCallback;
    }
}
