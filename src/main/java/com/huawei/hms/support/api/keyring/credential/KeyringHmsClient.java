/*
 * Client for the keyring service API. Each request method packs its arguments into a
 * ContentRequest named by a service method string. It then sends the request with doWrite and
 * attaches the caller's success and failure listeners to the returned task, which delivers the
 * content as bytes.
 */
package com.huawei.hms.support.api.keyring.credential;

import android.app.Activity;
import android.content.Context;

import com.huawei.fastapp.FailureCallback;
import com.huawei.fastapp.OnSuccessListener;
import com.huawei.hms.api.Api;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.support.log.HMSLog;

import java.util.Map;

class KeyringHmsClient extends HuaweiApi<KeyringOptions> {
    /**
     * Key Ring 接口名字
     */
    private static final Api<KeyringOptions> keyringApi = new Api<KeyringOptions>("Keyring.API");

    private static final KeyringOptions defaultOptions = new KeyringOptions();

    private static final ClientSettings clientFactory = new ClientSettings();


    /**
     * Constructor Key Ring Hms Client object.
     *
     * @param activity activity
     */
    public KeyringHmsClient(Activity activity) {
        super(activity, keyringApi, defaultOptions, clientFactory, 60101302);
    }

    public KeyringHmsClient(Context context) {
        super(context, keyringApi, defaultOptions, clientFactory, 60101302);
    }

    /**
     * Get content.
     *
     * @param id Get password Id.
     */

    public void getContent(String id, OnSuccessListener<byte[]> successListener,
                           FailureCallback failureListener) {
        HMSLog.i("CredentialHmsService", "Begin get Content.");

        // The id is passed on as given; this method does no null or length check.
        ContentRequest contentRequest = new ContentRequest(
                getContext(),
                "keyring.getContent", id,
                true
        );

        // Results arrive only through the listeners; the method itself returns nothing.
        doWrite(contentRequest)
                .addOnSuccessListener(successListener)
                .addOnFailureListener(failureListener);
    }


    public void getContentPrivileged(Map<String, Object> params,
                                     OnSuccessListener<byte[]> successListener,
                                     FailureCallback failureListener) {
        HMSLog.i("CredentialHmsService", "Begin get Content privileged.");

        // The parameters are serialized with JsonUtil.toJson, so an empty map is sent as null and
        // a null map as the text null.
        ContentRequest contentRequest = new ContentRequest(
                getContext(),
                "keyring.getContentPrivileged", JsonUtil.toJson(params),
                true
        );

        doWrite(contentRequest)
                .addOnSuccessListener(successListener)
                .addOnFailureListener(failureListener);
    }



    /**
     * Get the API version of the service client.
     *
     * @return API version.
     */
    @Override
    public int getApiLevel() {
        // Fixed API level that this client reports to the base class.
        return 100;
    }

}
