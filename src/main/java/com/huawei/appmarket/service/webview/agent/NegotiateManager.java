/*
 * Sends a negotiate request to the server and handles the reply in two parts. prePostResult stores
 * the returned hcrId in HcridSession when both the response and return codes are 0 and the id is
 * non-empty. notifyResult tells the optional listener whether those same conditions held, along
 * with the raw response code. The IfLoggedIn variant sends nothing, and so reports nothing, unless
 * the user session is logged in.
 */
package com.huawei.appmarket.service.webview.agent;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;

public class NegotiateManager implements IServerCallBack {

    public interface NegotiateListener {
        void onNegotiateResult(boolean result, int resultCode);
    }
    /**
     * Public and may stay null, for example with the no-argument constructor; each report checks
     * it first.
     */
    public NegotiateListener callback;

    public NegotiateManager() {
    }

    public void requestNegotiate() {
        ServerAgent.invokeServer(new NegotiateRequest(), this);
    }

    public void requestNegotiateIfLoggedIn() {
        if (UserSession.getInstance().isLoginSuccessful()) {
            ServerAgent.invokeServer(new NegotiateRequest(), this);
        }
    }

    @Override
    public void notifyResult(RequestBean request, ResponseBean response) {
        // A null response produces no callback at all, so a listener cannot count on hearing back.
        if (response != null) {
            int responseCode = response.getResponseCode();
            boolean result = false;
            // Example: response code 0, return code 0 and an empty hcrId give result false with
            // resultCode 0; a non-zero response code gives false with that code.
            if (responseCode == 0 && response.getRtnCode_() == 0) {
                result = !TextUtils.isEmpty(((NegotiateResponse) response).getHcrId());
            }
            if (callback != null) {
                callback.onNegotiateResult(result, responseCode);
            }
        }
    }

    @Override
    public void prePostResult(RequestBean request, ResponseBean response) {
        // Responses of any other type are ignored here, leaving the stored hcrId unchanged.
        if (!(response instanceof NegotiateResponse)) {
            return;
        }

        String hcrId = ((NegotiateResponse) response).getHcrId();
        if (response.getResponseCode() == 0
                && response.getRtnCode_() == 0
                && !TextUtils.isEmpty(hcrId)) {
            HcridSession.getInstance().setHcrId(hcrId);
        }
    }

    public NegotiateManager(NegotiateListener callback) {
        this.callback = callback;
    }
}
