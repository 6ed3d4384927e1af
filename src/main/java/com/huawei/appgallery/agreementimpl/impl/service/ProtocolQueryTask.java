/*
 * Checks whether the user still has to sign or re-sign agreements by querying the server, and
 * reports one outcome to a registered callback. execute returns early if the service is stopped.
 * Otherwise, on a serial global queue, it either reports a cached signed state or calls
 * protocolQueryTask, which makes the server call and stores the latest version codes. A successful
 * response passes through onQueryResult and querySuccess, which fold each requested agreement's
 * status into three bit flags. handleFlags then turns those flags into exactly one of onNotSigned,
 * onUpgrade or onSigned, each posted to the work queue rather than run on the query thread.
 */
package com.huawei.appgallery.agreementimpl.impl.service;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.AgreementHelper;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.impl.bean.AgreementInfoBean;
import com.huawei.appgallery.agreementimpl.impl.bean.QueryAgreementV2ReqBean;
import com.huawei.appgallery.agreementimpl.impl.bean.QueryAgreementV2ResBean;
import com.huawei.appgallery.agreementimpl.impl.bean.UserSignatureStatus;
import com.huawei.appgallery.agreementimpl.impl.storage.ProtocolCacheManager;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.FlagStore;
import com.huawei.appmarket.sdk.dispatch.ExecutionMode;
import com.huawei.fastapp.TaskQueues;
import com.huawei.fastapp.AppEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询做签任务
 */
public class ProtocolQueryTask {
    private static final String TMS_QUERY = "tmsQuery";

    private static final String TMS_QUERY_ERROR = "207";

    /**
     * The status values are distinct bits, so the statuses of several agreements of one kind can
     * be OR-combined; UNKNOWN (0) is what a flag keeps when no matching status was found.
     */
    private static final int UNKNOWN = 0;

    private static final int SIGNED = 1;

    private static final int UPGRADE = 2;

    private static final int NOT_SIGNED = 4;

    private static final String TAG = "ProtocolQueryTask";

    /**
     * Starts as a no-op callback, so results can be posted without null checks even if setCallback
     * was never called.
     */
    private QueryTaskCallback mQueryCallback = getDumbQueryCallback();

    private static long startTime;

    private static QueryTaskCallback getDumbQueryCallback() {
        return new QueryTaskCallback() {
            @Override
            public void onError() {}

            @Override
            public void onSigned(boolean isSignedOnCloud) {}

            @Override
            public void onNotSigned(int flag) {}

            @Override
            public void onUpgrade(int flag, @NonNull List<Integer> upgradeList) {}

        };
    }

    /**
     * 获取协议的签署状态:
     * <li> 1, 已签署, 无需签署
     * <li> 2, 待升级, 已同意但版本号与最新版本不一致
     * <li> 4, 未签署, 其他需要签署的情况
     */
    private int getSignFlags(UserSignatureStatus userSignatureStatus){
        // Example: needSign true, agree true, version 3 and latest version 5 gives UPGRADE; with
        // agree false the result is NOT_SIGNED whatever the versions are.
        if (!userSignatureStatus.isNeedSign_()) {
            return SIGNED;
        } else {
            return userSignatureStatus.isAgree_()
                    && userSignatureStatus.getLatestVersion_() != userSignatureStatus.getVersion_() ? UPGRADE : NOT_SIGNED;
        }
    }

    private void handleFlags(int signFlag, int associateSignFlag, int privacySignFlag,
                             List<Integer> upgradeTypeList) {
        AgreementLog.LOG.i(TAG, "agreementSignFlags: " + signFlag + ", associateAgreementSignFlags: "
                + associateSignFlag + ", privacySignFlags: " + privacySignFlag + ", upgradeList:" + upgradeTypeList);

        // Because the flags are OR-combined, the >= tests catch mixed values: an agreement flag of
        // 5 (1|4) needs signing and 3 (1|2) needs an upgrade. An agreement flag of 0 also forces
        // signing, but an associate flag of 0 does not.
        boolean isUserAgreementNeedSign = signFlag >= NOT_SIGNED || signFlag == UNKNOWN
                || associateSignFlag >= NOT_SIGNED;

        boolean isPrivacyNeedSign = privacySignFlag >= NOT_SIGNED || privacySignFlag == UNKNOWN;

        boolean isUserAgreementNeedUpgrade = signFlag >= UPGRADE || associateSignFlag >= UPGRADE;

        boolean isPrivacyNeedUpgrade = privacySignFlag >= UPGRADE;

        // This is 1 only when the agreement flags need neither signing nor an upgrade, so only
        // privacy needs action; for example, flags 1, 0, 4 give onNotSigned(1).
        int extraFlag = isUserAgreementNeedSign || isUserAgreementNeedUpgrade ? 0 : 1;
        // Signing takes priority over upgrading. Only the all-clear branch refreshes the last
        // query time, which later lets execute skip the network.
        if (isUserAgreementNeedSign || isPrivacyNeedSign) {
            TaskQueues.workQueue.handle(() -> mQueryCallback.onNotSigned(extraFlag));
        } else if (isUserAgreementNeedUpgrade || isPrivacyNeedUpgrade) {
            TaskQueues.workQueue.handle(() -> mQueryCallback.onUpgrade(extraFlag, upgradeTypeList));
        } else {
            ProtocolCacheManager.setLastQueryTime();
            TaskQueues.workQueue.handle(() -> mQueryCallback.onSigned(true));
        }
    }

    private void onQueryResult(
            @NonNull QueryAgreementV2ReqBean reqBean, @NonNull QueryAgreementV2ResBean resBean) {
        AgreementLog.LOG.i(TAG, "onQueryResult, rtnCode: " + resBean.getRtnCode_() + ", responseCode: " + resBean.getResponseCode());
        // A zero return code with an empty or missing sign list is still reported as an error.
        if (resBean.getRtnCode_() == 0 && resBean.getResponseCode() == 0
                && !ListUtils.isEmpty(resBean.getSignInfo_())) {
            querySuccess(reqBean, resBean.getSignInfo_());
        } else {
            TaskQueues.workQueue.handle(() -> mQueryCallback.onError());
        }
    }

    /**
     * 查询失败提示
     */
    private static void protocolQueryFailed(QueryAgreementV2ResBean responseBean) {
        String content;
        if (responseBean != null) {
            content = "queryNewProDialogShow, response.getErrorCode_():" + responseBean.getRtnCode_()
                    + ", response.getErrorMessage_():" + responseBean.getErrCause();
            AgreementLog.LOG.e(TAG, content);
        } else {
            AgreementLog.LOG.e(TAG,"query response is null");
        }
    }

    private void protocolQueryTask() {
        AgreementLog.LOG.i(TAG,"protocolQueryTask start");
        QueryAgreementV2ReqBean reqBean = new QueryAgreementV2ReqBean();
        // This call waits for the server's response; it runs on the serial global queue posted by
        // execute, not on the caller's thread.
        QueryAgreementV2ResBean resBean = (QueryAgreementV2ResBean) ServerAgent.invokeServer(reqBean);
        if (resBean != null && resBean.getRtnCode_() == 0 && resBean.getResponseCode() == 0) {
            AgreementInfoManager.getHelper().time(TMS_QUERY, startTime);
            if (resBean.getSignInfo_() != null) {
                for (UserSignatureStatus elem : resBean.getSignInfo_()) {
                    // Latest version codes are stored before the stopped-service check, so they
                    // are kept even when no result is delivered.
                    saveLatestVersionCode(elem);
                }
            }
        } else {
            // The failure is recorded and logged, but processing continues, so a non-null error
            // response still reaches onQueryResult and yields onError.
            AgreementInfoManager.getHelper().error(TMS_QUERY_ERROR,
                    resBean != null ? "code=" + resBean.getErrCause() : "queryResBeanNull");
            protocolQueryFailed(resBean);
        }

        // Checked again after the server call because the service may have stopped meanwhile; in
        // that case no callback is posted.
        if (ProtocolCacheManager.isStoppedService()) {
            AgreementLog.LOG.w(TAG, "service is stopped, do not process query response.");
            return;
        }

        // A null response is only logged here; no callback is posted.
        if (resBean == null) {
            AgreementLog.LOG.e(TAG,"response is null.");
            return;
        }
        onQueryResult(reqBean, resBean);
    }

    private void querySuccess(@NonNull QueryAgreementV2ReqBean reqBean,
                              @NonNull List<UserSignatureStatus> userSignatureStatusList) {
        List<AgreementInfoBean> agreementInfoBeanList = reqBean.getRequest_().getAgrInfo_();
        int agreementSignFlags = 0;
        int associateAgreementSignFlags = 0;
        int privacySignFlags = 0;
        List<Integer> upgradeList = new ArrayList<>();
        long signTime = 0;
        boolean supportAssociate = false;
        // 遍历请求消息体中的协议列表，对照查询结果中同类型的签署状态累计各类协议的标志
        for(AgreementInfoBean agreementInfoBean : agreementInfoBeanList) {
            for(UserSignatureStatus userSignatureStatus : userSignatureStatusList) {
                if (userSignatureStatus.getAgrType_() == agreementInfoBean.getAgrType_()) {
                    int resFlag = getSignFlags(userSignatureStatus);
                    // Sign type 1 feeds the agreement flag and the latest sign time, 2 the
                    // associate flag and the associate-support mark, and 3 the privacy flag; other
                    // types are ignored. Only types 1 and 3 add to the upgrade list.
                    switch (agreementInfoBean.getSignType()) {
                        case 1:
                            agreementSignFlags |= resFlag;
                            // 用户协议签署时间取最晚时间
                            signTime = Math.max(signTime, userSignatureStatus.getSignTime_());
                            if(resFlag == UPGRADE) {
                                upgradeList.add(userSignatureStatus.getAgrType_());
                            }
                            break;
                        case 2:
                            supportAssociate = true;
                            associateAgreementSignFlags |= resFlag;
                            break;
                        case 3:
                            privacySignFlags |= resFlag;
                            if(resFlag == UPGRADE) {
                                upgradeList.add(userSignatureStatus.getAgrType_());
                            }
                            break;
                        default:
                            break;
                    }
                    // Stops at the first status with a matching type, so later statuses of that
                    // type are ignored, and a request entry with no match leaves the flags
                    // untouched.
                    break;
                }
            }
        }
        AgreementLog.LOG.i(TAG, "querySuccess signTime: " + signTime);
        // Both values are cached whatever the outcome; signTime stays 0 if no type-1 agreement
        // matched.
        ProtocolCacheManager.setOnlineSignedTime(signTime);
        ProtocolCacheManager.setSupportAssociateAgreement(supportAssociate);
        handleFlags(agreementSignFlags, associateAgreementSignFlags, privacySignFlags, upgradeList);
    }

    private static void saveLatestVersionCode(@NonNull UserSignatureStatus signatureStatus) {
        Context context = AppEnvironment.getInstance().getContext();
        AgreementHelper helper = AgreementInfoManager.getHelper();
        // Agreement ids are checked first, so a type in both lists only updates the protocol key,
        // and a type in neither list is skipped.
        if (helper.getAgreementIdList(context).contains(signatureStatus.getAgrType_())) {
            FlagStore.getInstance().putLong("protocol_lastest_version_code",
                    signatureStatus.getLatestVersion_());
        } else if(helper.getPrivacyIdList(context).contains(signatureStatus.getAgrType_())) {
            FlagStore.getInstance().putLong("privacy_lastest_version_code",
                    signatureStatus.getLatestVersion_());
        }
    }

    /**
     * 执行做签查询任务
     */
    public void execute() {
        if (ProtocolCacheManager.isStoppedService()) {
            AgreementLog.LOG.w(TAG, "service is stopped, do not query.");
            return;
        }

        TaskQueues.globalQueue.postWithQueue(ExecutionMode.SERIAL, () -> {
            // The server is queried when the cached query time has expired or the user is not
            // recorded as signed; otherwise onSigned(false) reports the cached state.
            if (ProtocolCacheManager.isQueryTimeExpired() || !ProtocolCacheManager.isSignedForUser()) {
                AgreementLog.LOG.i(TAG,"Enter query.");
                protocolQueryTask();
            } else {
                AgreementLog.LOG.i(TAG,"Enter query, but not need.");
                TaskQueues.workQueue.handle(() -> mQueryCallback.onSigned(false));
            }
        });
    }

    /**
     * 注册回调，用于做签查询完成通知
     */
    public void setCallback(QueryTaskCallback queryCallback) {
        // A null argument is ignored, so the previous callback or the no-op default stays in
        // place.
        if (queryCallback != null) {
            this.mQueryCallback = queryCallback;
        }
    }
}
