/*
 * Records each agree or disagree decision as a timestamped history entry tagged with the home
 * country and the current agreement version, and checks whether the newest entry still counts as
 * agreement. Both writes go through the ConsentRecordsSp singleton, which appends to a JSON array.
 * The read takes only the last element of that array, so the most recent onAgree or onDisagree
 * call decides the result.
 */
package com.huawei.appgallery.agreementimpl.impl.storage;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreementimpl.impl.bean.AgreementHistoryBean;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;
import com.huawei.fastapp.StringCheckUtils;

public class AgreementHistoryManager implements ILocalAgreementHistory {
    private static final String TAG = "AgreementHistoryManager";

    /**
     * Returns true only when the last stored record has operation 1, its home country equals the
     * argument, and its version equals the current agreement version. A later disagreement, a
     * country change or a version change each make it false, and having no record at all also
     * gives false.
     */
    public Boolean isRecordAgree(String homeCountry) {
        ConsentRecordsSp spInstance = ConsentRecordsSp.getInstance();
        AgreementHistoryBean bean = spInstance.getLastRecord();
        if (null != bean) {

            AgreementLog.LOG.d(TAG, "lastRecord:homeCountry: " + bean.getHomeCountry() + ", operation: "
                    + bean.getOperation()
                    + ", timestamp: "
                    + bean.getTimestamp() + ", version: " + bean.getVersion());
            // operation 1 means the user agreed
            boolean recordAgree = bean.getOperation() == 1
                    && StringCheckUtils.isEqual(homeCountry, bean.getHomeCountry())
                    && StringCheckUtils.isEqual(ProtocolCacheManager.getAgreementVer(), bean.getVersion());
            return recordAgree;
        }
        return false;
    }

    @Override
    public void onAgree() {
        AgreementHistoryBean bean = new AgreementHistoryBean.Builder().homeCountry(
                AgreementHomeCountryUtil.getHomeCountry()).operation(1).timestamp(
                System.currentTimeMillis()).version(ProtocolCacheManager.getAgreementVer()).build();
        ConsentRecordsSp spInstance = ConsentRecordsSp.getInstance();
        spInstance.saveRecord(bean);
    }

    @Override
    public void onDisagree() {
        // Same record as onAgree but with operation 0, so an isRecordAgree call after this returns
        // false.
        AgreementHistoryBean bean = new AgreementHistoryBean.Builder().homeCountry(
                AgreementHomeCountryUtil.getHomeCountry()).operation(0).timestamp(
                System.currentTimeMillis()).version(ProtocolCacheManager.getAgreementVer()).build();
        ConsentRecordsSp spInstance = ConsentRecordsSp.getInstance();
        spInstance.saveRecord(bean);
    }
}
