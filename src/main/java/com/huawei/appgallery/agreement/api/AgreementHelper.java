package com.huawei.appgallery.agreement.api;

import android.content.Context;

import com.huawei.appgallery.agreement.api.bean.AgreementPermissionStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementStringBean;

/**
 * Hooks the host supplies to the agreement module. Every method except savePushStatus must be
 * implemented.
 */
public abstract class AgreementHelper {
    public abstract String getTelePhoneLanguage();
    public abstract String getOverseaProtocolVersion();
    public abstract String getHomeCounrty();
    public abstract boolean getSignUIMode();
    public abstract String getAgreementUrl();
    public abstract String getPrivacyUrl();
    public abstract String getCBGUrl();
    public abstract AgreementPermissionStringBean getPermissionStringBean();
    public abstract String getProtocolVersion();
    public abstract String userId();
    public abstract boolean isLoginSuccessful();
    public abstract int getEmuiVersion();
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
}
