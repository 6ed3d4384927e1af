/*
 * Sends the four privileged keyring operations to the service. Each method logs its start,
 * serialises the caller's parameter map to JSON and wraps it in a task that names the remote API.
 * It then attaches the caller's success and failure listeners to the result. Save and delete use a
 * task that yields no value, get parses one credential and find parses a list.
 */
package com.huawei.hms.support.api.keyring.credential;

import android.app.Activity;
import android.content.Context;

import com.huawei.fastapp.FailureCallback;
import com.huawei.fastapp.OnSuccessListener;
import com.huawei.hms.support.log.HMSLog;

import java.util.List;
import java.util.Map;

public class PrivilegedHmsService extends KeyringHmsClient {

    public PrivilegedHmsService(Activity activity) {
        super(activity);
    }

    public PrivilegedHmsService(Context context) {
        super(context);
    }

    /**
     * Call api to save credential.
     */
    public void saveCredential(Map<String, Object> params,
                               OnSuccessListener<Void> onSuccess,
                               FailureCallback onFailure) {
        HMSLog.i("PrivilegedHmsService", "Begin save credential privileged.");
        // Every operation goes through doWrite with requiredSign set to true, including get and
        // find.
        doWrite(new WriteCredentialTask(getContext(), "keyring.saveCredentialPrivileged",
                JsonUtil.toJson(params), true)).addOnSuccessListener(onSuccess).addOnFailureListener(onFailure);
    }

    /**
     * Call api to get credential.
     */
    public void getCredential(Map<String, Object> params,
                              OnSuccessListener<PrivilegedCredential> onSuccess,
                              FailureCallback onFailure) {
        HMSLog.i("PrivilegedHmsService", "Begin get credential.");
        // The API name string selects the remote operation, while the task class decides how its
        // response text is parsed.
        doWrite(new GetCredentialTask(getContext(), "keyring.getCredentialPrivileged",
                JsonUtil.toJson(params), true)).addOnSuccessListener(onSuccess).addOnFailureListener(onFailure);
    }

    /**
     * Call api to find credential.
     */
    public void findCredential(Map<String, Object> params,
                               OnSuccessListener<List<PrivilegedCredential>> onSuccess,
                               FailureCallback onFailure) {
        HMSLog.i("PrivilegedHmsService", "Begin find credential privileged.");
        // The find response is a JSON array, which FindCredentialTask turns into the list passed
        // to onSuccess.
        doWrite(new FindCredentialTask(getContext(), "keyring.findCredentialPrivileged",
                JsonUtil.toJson(params), true)).addOnSuccessListener(onSuccess).addOnFailureListener(onFailure);
    }

    /**
     * Call api to delete credential.
     */
    public void deleteCredential(Map<String, Object> params,
                                 OnSuccessListener<Void> onSuccess,
                                 FailureCallback onFailure) {
        HMSLog.i("PrivilegedHmsService", "Begin delete credential privileged.");
        doWrite(new WriteCredentialTask(getContext(), "keyring.deleteCredentialPrivileged",
                JsonUtil.toJson(params), true)).addOnSuccessListener(onSuccess).addOnFailureListener(onFailure);
    }

}
