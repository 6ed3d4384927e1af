/*
 * Request for the client.queryAgreementV2 call, built entirely in its constructor. It reads
 * agreement, associate and privacy id lists from the AgreementInfoManager helper and turns each id
 * into an AgreementInfoBean inside a QueryAgrReqBean. getSize then reports how many entries were
 * collected.
 */
package com.huawei.appgallery.agreementimpl.impl.bean;

import android.content.Context;

import com.huawei.appgallery.agreement.api.AgreementHelper;
import com.huawei.appgallery.agreementimpl.api.utils.BranchIdUtil;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.RouteStrategy;
import com.huawei.fastapp.AppContextHolder;

import java.util.ArrayList;

public class QueryAgreementV2ReqBean extends BaseRequestBean {
    /**
     * Used both by getMethod and by setMethod_ in the constructor, so the two always agree.
     */
    public static final String APIMETHOD = "client.queryAgreementV2";
    private QueryAgrReqBean request_;

    public String getMethod() {
        return APIMETHOD;
    }

    public QueryAgrReqBean getRequest_() {
        return this.request_;
    }

    public void setRequest_(QueryAgrReqBean queryAgrReqBean) {
        this.request_ = queryAgrReqBean;
    }

    /**
     * Returns 0 when request_ or its list is null; the constructor sets both, so this happens only
     * after setRequest_ replaces them.
     */
    public int getSize() {
        QueryAgrReqBean queryAgrReqBean = this.request_;
        if (queryAgrReqBean == null || queryAgrReqBean.getAgrInfo_() == null) {
            return 0;
        }
        return this.request_.getAgrInfo_().size();
    }

    public QueryAgreementV2ReqBean() {
        setNeedSign(false);
        setMethod_(APIMETHOD);
        setStoreApi("clientApi");
        // For every signing entity except 1, the request is routed to the home country from
        // AgreementHomeCountryUtil; entity 1 keeps the default route.
        if (AgreementHomeCountryUtil.getSigningEntity() != 1) {
            RouteStrategy routeStrategy = new RouteStrategy();
            routeStrategy.setSpecifiedHomeCountry(AgreementHomeCountryUtil.getHomeCountry());
            setRouteStrategy(routeStrategy);
        }
        // Entries are added in a fixed order: main agreements, then associate agreements only for
        // signing entity 3, then privacy ids. Example: 2 agreement ids, 1 associate id and 1
        // privacy id give 4 entries under entity 3 but 3 entries under entity 2.
        this.request_ = new QueryAgrReqBean();
        Context applicationContext = AppContextHolder.getInstance().getContext();
        ArrayList<AgreementInfoBean> agreementInfos = new ArrayList<>();
        AgreementHelper agreementInfoManager = AgreementInfoManager.getHelper();
        for (Integer agreementId : agreementInfoManager.getAgreementIdList(applicationContext)) {
            int intValue = agreementId.intValue();
            AgreementInfoBean agreementInfoBean = new AgreementInfoBean();
            // Sign type 1 is SIGN_TYPE_AGREEMENT; the service country and user protocol branch id
            // are fetched again for each id.
            agreementInfoBean.setSignType(1);
            agreementInfoBean.setCountry_(agreementInfoManager.getServiceCountry());
            agreementInfoBean.setAgrType_(intValue);
            agreementInfoBean.setBranchId_(BranchIdUtil.getUserProtocolBranchId(applicationContext));
            agreementInfos.add(agreementInfoBean);
        }
        if (AgreementHomeCountryUtil.getSigningEntity() == 3) {
            for (Integer associateAgreementId : agreementInfoManager.getAssociateAgreementIdList(applicationContext)) {
                int intValue = associateAgreementId.intValue();
                AgreementInfoBean agreementInfoBean = new AgreementInfoBean();
                // Sign type 2 is SIGN_TYPE_ASSOCIATE_AGREEMENT.
                agreementInfoBean.setSignType(2);
                agreementInfoBean.setCountry_(agreementInfoManager.getServiceCountry());
                agreementInfoBean.setAgrType_(intValue);
                agreementInfoBean.setBranchId_(BranchIdUtil.getUserProtocolBranchId(applicationContext));
                agreementInfos.add(agreementInfoBean);
            }
        }
        for (Integer privacyId : agreementInfoManager.getPrivacyIdList(applicationContext)) {
            int intValue = privacyId.intValue();
            AgreementInfoBean agreementInfoBean = new AgreementInfoBean();
            // Sign type 3 is SIGN_TYPE_PRIVACY; privacy entries take the app privacy branch id
            // instead of the user protocol branch id.
            agreementInfoBean.setSignType(3);
            agreementInfoBean.setCountry_(agreementInfoManager.getServiceCountry());
            agreementInfoBean.setAgrType_(intValue);
            agreementInfoBean.setBranchId_(BranchIdUtil.getAppPrivacyBranchId(applicationContext));
            agreementInfos.add(agreementInfoBean);
        }
        // If the helper returns no ids the list is empty, and getSize returns 0.
        this.request_.setAgrInfo_(agreementInfos);
    }
}
