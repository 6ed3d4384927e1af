/*
 * Drives a key negotiation round trip with the server and reports how it went. requestKey sends a
 * freshly built NegotiateRequest with this object as the callback. prePostResult saves a non-empty
 * hcrId from a successful reply into HcridSession. notifyResult turns the same reply into a
 * success flag plus the transport response code for the optional listener.
 */
package com.huawei.appmarket.service.webview.agent;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;

/**
 * Key negotiation server callback class.
 */
public class NegotiateCallback implements IServerCallBack {

    /**
     * Stays null when the no-argument constructor is used; results are then not delivered to
     * anyone.
     */
    public ResultListener listener;

    public NegotiateCallback() {
    }

    public NegotiateCallback(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Request key.
     */
    public void requestKey() {
        NegotiateRequest request = new NegotiateRequest();
        ServerAgent.invokeServer(request, this);
    }

    /**
     * Does nothing when no user is logged in, so no request is sent and the listener is never
     * called in that case.
     */
    public void requestKeyIfLoggedIn() {
        if (UserSession.getInstance().isLoginSuccessful()) {
            requestKey();
        }
    }

    @Override
    public void notifyResult(RequestBean requestBean, ResponseBean response) {
        // A null response produces no listener call at all, not even a failure.
        if (response != null) {
            int responseCodeLocal = response.getResponseCode();
            boolean negotiateOk = false;
            // Success needs a zero transport code, a zero server return code and a non-empty
            // hcrId; for example, codes 0 and 0 with an empty hcrId still report false.
            if (responseCodeLocal == 0 && response.getRtnCode_() == 0) {
                negotiateOk = !TextUtils.isEmpty(((NegotiateResponse) response).getHcrId());
            }

            // Copied to a local so the null check and the call use the same listener even if the
            // field is reassigned in between.
            ResultListener resultListener = listener;
            if (resultListener != null) {
                resultListener.onResult(negotiateOk, responseCodeLocal);
            }
        }
    }

    @Override
    public void prePostResult(RequestBean requestBean, ResponseBean response) {
        if (response instanceof NegotiateResponse) {
            String hcrId = ((NegotiateResponse) response).getHcrId();
            // Applies the same success test as notifyResult, so this callback writes an id to the
            // session only from a fully successful reply.
            if (response.getResponseCode() == 0 && response.getRtnCode_() == 0
                && !TextUtils.isEmpty(hcrId)) {
                HcridSession.getInstance().setHcrId(hcrId);
            }
        }
    }

    /**
     * interface notifying the result.
     */
    public interface ResultListener {
        /**
         * notify the result of negotiate key.
         *
         * @param result
         *            <code>true</code> success;<code>false</code> failed
         * @param responseCode
         *            server interact status code.
         */
        void onResult(boolean result, int responseCode);
    }
}
