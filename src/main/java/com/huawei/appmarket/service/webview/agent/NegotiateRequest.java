/*
 * Assembles the client.negotiateKey request from the device's secret key and any hcrId already
 * held in HcridSession. The constructor does all the work: it sets the method, copies the secret,
 * derives its hash and picks up the stored hcrId. Each new instance therefore reflects session
 * state at the time it is constructed. The static block registers NegotiateResponse as the reply
 * type for this method.
 */
package com.huawei.appmarket.service.webview.agent;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.security.encrypt.EncryptUtil;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ByteArrayCodec;
import com.huawei.fastapp.DeviceSession;

/**
 * Key negotiation request.
 */
public class NegotiateRequest extends BaseRequestBean {

    private static final String APIMETHOD = "client.negotiateKey";

    /**
     * Protocol version sent with this call; the overridden getVer_ returns this field instead of
     * the base value.
     */
    private String ver_ = "2.0";

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String hcrId_;

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String secretHash_;

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String secret_;
    
    static {
        ServerAgent.registerResponse(APIMETHOD, NegotiateResponse.class);
    }

    public NegotiateRequest() {
        setMethod_(NegotiateRequest.APIMETHOD);
        secret_ = DeviceSession.getInstance().getSecretKey();
        try {
            // The hash is SHA-256 of the hex text of the secret's UTF-8 bytes: secret "ab" gives
            // bytes 0x61 0x62, hex "6162", and that text is hashed. On any exception, including a
            // null secret key, secretHash_ stays null and the request is still built.
            secretHash_ =
                EncryptUtil.sha256(ByteArrayCodec.bytesToHex(
                    DeviceSession.getInstance().getSecretKey().getBytes("UTF-8")));
        } catch (Exception e) {
            AppLogger.warnLog("NegotiateRequest", "Encrypt failed.");
        }

        // Use the hcrId from the session if one is present.
        if (!TextUtils.isEmpty(HcridSession.getInstance().getHcrId())) {
            // When the session holds no id, hcrId_ stays null and the request goes out without
            // one.
            hcrId_ = HcridSession.getInstance().getHcrId();
        }
    }

    @Override
    public String getVer_() {
        return ver_;
    }

    public String getHcrId2() {
        return hcrId_;
    }

    public String getSecretHash() {
        return secretHash_;
    }

    public String getSecret() {
        return secret_;
    }

    public void setHcrId(String hcrId) {
        hcrId_ = hcrId;
    }

    public void setSecretHash(String secretHash) {
        this.secretHash_ = secretHash;
    }

    public void setSecret(String secret) {
        this.secret_ = secret;
    }

    @Override
    public void setVer_(String ver) {
        ver_ = ver;
    }
}
