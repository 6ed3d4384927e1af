/*
 * Supplies a do-nothing AgreementHelper that AgreementInfoManager uses until a real helper is set.
 * Logging and UI hooks do nothing, list getters return new empty lists, strings are empty, flags
 * are false, and beans are newly built. Page info combines the home country from
 * AgreementHomeCountryUtil with signing entity 0.
 */
package com.huawei.appgallery.agreementimpl.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agreement.api.AgreementHelper;
import com.huawei.appgallery.agreement.api.IProtocolInterceptor;
import com.huawei.appgallery.agreement.api.bean.AgreementPageInfo;
import com.huawei.appgallery.agreement.api.bean.AgreementPermissionStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementUserOption;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;

import java.util.ArrayList;
import java.util.List;

class EmptyHelper extends AgreementHelper {

    EmptyHelper() {
    }

    @Override
    public void error(String tag, String msg) {

    }

    @Override
    public void time(String tag, long startTime) {

    }

    @NonNull
    @Override
    public AgreementPageInfo getAgreementPageInfo() {
        // The signing entity comes from this class's getSigningEntity, so it is always 0, paired
        // with a new empty list.
        AgreementPageInfo agreementPageInfo =
                new AgreementPageInfo(AgreementHomeCountryUtil.getHomeCountry(),
                        getSigningEntity(), new ArrayList<>());

        return agreementPageInfo;
    }

    @NonNull
    @Override
    public List<Integer> getAgreementIdList(Context context) {
        // A new list is made on each call, so a caller that adds to it changes nothing seen by
        // other callers.
        return new ArrayList<>();
    }

    @Override
    public String getAgreementUrl() {
        return "";
    }

    @NonNull
    @Override
    public List<Integer> getAssociateAgreementIdList(Context context) {
        return new ArrayList<>();
    }

    @NonNull
    @Override
    public List<Integer> getPrivacyIdList(Context context) {
        return new ArrayList<>();
    }

    @Override
    public String getPrivacyUrl() {
        return "";
    }

    @Override
    public String getPrivacyUrl(String signingEntity) {
        return "";
    }

    @Override
    public AgreementStringBean getProtocolStringBean() {
        return new AgreementStringBean();
    }

    @Override
    public String getProtocolVersion() {
        return "";
    }

    @Override
    public String getServiceCountry() {
        return "";
    }

    @Override
    public int getSigningEntity() {
        // Page info and any caller asking this helper get signing entity 0.
        return 0;
    }

    @Override
    public String getTelePhoneLanguage() {
        return "";
    }

    @Override
    public String getOverseaProtocolVersion() {
        return "";
    }

    @Override
    public AgreementPermissionStringBean getPermissionStringBean() {
        return new AgreementPermissionStringBean();
    }

    @Override
    public AgreementPermissionStringBean getPermissionStringBean(String permission) {
        return new AgreementPermissionStringBean();
    }

    @Override
    public boolean isOOBE(Context context) {
        return false;
    }


    /**
     * The user option is dropped; no intercept flags are acted on.
     */
    @Override
    public void applyUserOption(AgreementUserOption agreementUserOption,
                                boolean interceptedTermsShow, boolean interceptedPermissionShow) {
    }

    /**
     * The interceptor is never invoked. AgreementManager.showProtocolDialog waits for that
     * callback, so with this helper it never shows a dialog or answers its handler.
     */
    @Override
    public void interceptShowProtocol(Context context,
                                      IProtocolInterceptor interceptor) {

    }

    @Override
    public void showPermissionIntroDlg(Context context) {
    }

    @Override
    public boolean validateWebViewUrl(String url) {
        // Returns false for every URL, so any caller that relies on this check rejects all of
        // them.
        return false;
    }


}
