package com.huawei.appgallery.agreement.api;

import android.content.Context;

import com.huawei.appgallery.agreement.api.bean.AgreementPageInfo;
import com.huawei.appgallery.agreement.api.bean.AgreementPermissionStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementUserOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Hooks the host supplies to the agreement module. Every method except savePushStatus must be
 * implemented.
 */
public abstract class AgreementHelper {
    public abstract String getTelePhoneLanguage();
    public abstract String getOverseaProtocolVersion();
    /** Older hosts answer the home country here; getServiceCountry falls back to it. */
    public String getHomeCounrty() {
        return "";
    }
    public abstract String getAgreementUrl();
    public abstract String getPrivacyUrl();
    public abstract AgreementPermissionStringBean getPermissionStringBean();
    public abstract String getProtocolVersion();
    public String userId() {
        return "";
    }
    public boolean isLoginSuccessful() {
        return false;
    }
    public int getEmuiVersion() {
        return 0;
    }
    public abstract boolean isOOBE(Context context);
    public abstract void showPermissionIntroDlg(Context context);
    public abstract void time(String key , long value);
    public abstract void error(String tag , String message);
    public abstract AgreementStringBean getProtocolStringBean();
    /**
     * Does nothing by default, so a subclass overrides it only when it needs to keep the push
     * status.
     */
    public void savePushStatus(boolean status){}

    /*
     * Members of the newer helper contract (see EmptyHelper). Each default answers as a host that
     * has nothing to add: empty lists and strings, signing entity 0, no interception.
     */

    /** Page info for the agreement dialog: service country, signing entity and user options. */
    public AgreementPageInfo getAgreementPageInfo() {
        return new AgreementPageInfo(getServiceCountry(), getSigningEntity(),
                new ArrayList<AgreementUserOption>());
    }

    /** Ids of the agreements (user agreement types) the host asks the user to sign. */
    public List<Integer> getAgreementIdList(Context context) {
        return new ArrayList<>();
    }

    /** Ids of agreements signed along with the main ones when the server supports it. */
    public List<Integer> getAssociateAgreementIdList(Context context) {
        return new ArrayList<>();
    }

    /** Ids of the privacy statements the host asks the user to sign. */
    public List<Integer> getPrivacyIdList(Context context) {
        return new ArrayList<>();
    }

    /** Privacy statement URL for the given signing entity. */
    public String getPrivacyUrl(String signingEntity) {
        return getPrivacyUrl();
    }

    /** Service country the agreements are signed for; defaults to getHomeCounrty. */
    public String getServiceCountry() {
        return getHomeCounrty();
    }

    public int getSigningEntity() {
        return 0;
    }

    /** Permission strings for one permission; defaults to the general permission strings. */
    public AgreementPermissionStringBean getPermissionStringBean(String permission) {
        return getPermissionStringBean();
    }

    /** Receives the options the user ticked in the agreement dialog. */
    public void applyUserOption(AgreementUserOption agreementUserOption,
                                boolean interceptedTermsShow, boolean interceptedPermissionShow) {
    }

    /**
     * Lets the host block the agreement UI. The default does not block: it answers the
     * interceptor at once with flag 0 and the helper's signing entity.
     */
    public void interceptShowProtocol(Context context, IProtocolInterceptor interceptor) {
        if (interceptor != null) {
            interceptor.afterIntercept(0, getSigningEntity());
        }
    }

    /**
     * Whether the agreement web view may open this http(s) address: an https one, as the web view
     * cancels every load with a certificate error and the app names no agreement host of its own.
     */
    public boolean validateWebViewUrl(String url) {
        return url != null && url.regionMatches(true, 0, "https://", 0, "https://".length());
    }
}
