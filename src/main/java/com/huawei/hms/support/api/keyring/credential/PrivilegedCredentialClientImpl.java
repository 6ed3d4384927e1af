/*
 * Implements the privileged credential client. Each public operation checks its arguments on the
 * calling thread and reports any problem straight to the caller's callback. Otherwise it packs the
 * arguments into a map and hands that map to the shared service. Results come back through small
 * listener classes that adapt the service's success and failure callbacks to the caller's
 * CredentialCallback. The get and find listeners rebuild each credential with the static service
 * field, which every constructor call overwrites, so copies made at callback time use the most
 * recently built client's service.
 */
package com.huawei.hms.support.api.keyring.credential;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.huawei.fastapp.FailureCallback;
import com.huawei.fastapp.OnSuccessListener;
import com.huawei.hms.common.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PrivilegedCredentialClientImpl implements PrivilegedCredentialClient {

    /**
     * Kept static so the static nested success listeners can pass it into credential copies; all
     * instances share whichever service was set last.
     */
    @SuppressLint("StaticFieldLeak")
    private static PrivilegedHmsService service;

    private final Context context;

    /**
     * A protected constructor that takes a context for all calls.
     */
    protected PrivilegedCredentialClientImpl(Context context) {
        this.context = context;
        PrivilegedHmsService service;
        // An Activity context goes to the service's Activity constructor, and any other context
        // goes to the plain Context one.
        if (context instanceof Activity) {
            service = new PrivilegedHmsService((Activity) context);
        } else {
            service = new PrivilegedHmsService(context);
        }
        setService(service);
    }

    private static void setService(PrivilegedHmsService service) {
        PrivilegedCredentialClientImpl.service = service;
    }

    /**
     * Parameters verification for getCredential.
     */
    private boolean validateGetParams(AppIdentity appIdentity, AppIdentity owner, CredentialType type,
                                      String username, CredentialCallback<PrivilegedCredential> callback) {
        // Returns false only after reporting exactly one failure to the callback, so callers just
        // return; true means the request may be built.
        try {
            if (appIdentity instanceof AndroidAppIdentity) {
                callback.onFailure(ErrorCode.INVOKER_ERROR.getCode(),
                        "Android apps are not supported. The invoking type should be fast apps or web apps.");
                return false;
            }
            // Checks run in this order, so when several arguments are null the error names
            // username first, then owner, type and finally invoker.
            ParamUtils.validateNotNull(context, "username", username);
            ParamUtils.validateNotNull(context, "owner", owner);
            ParamUtils.validateNotNull(context, "type", type);
            ParamUtils.validateNotNull(context, "invoker", appIdentity);
        } catch (KeyringException exception) {
            callback.onFailure(exception.getErrorCode(), exception.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Rejects Android app invokers and validates the invoker identity.
     */
    private boolean validateInvoker(AppIdentity appIdentity, final CredentialCallback<Void> callback) {
        // Same contract as validateGetParams: a false result means the callback has already
        // received a failure.
        try {
            if (appIdentity instanceof AndroidAppIdentity) {
                callback.onFailure(ErrorCode.INVOKER_ERROR.getCode(),
                        "Android apps are not supported. The invoking type should be fast apps or web apps.");
                return false;
            }

            ParamUtils.validateAppIdentity(context, appIdentity);
        } catch (KeyringException exception) {
            callback.onFailure(exception.getErrorCode(), exception.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Identical to validateInvoker except for the callback's result type, which the generic
     * parameter forces into a separate method.
     */
    private boolean validateInvokerList(AppIdentity appIdentity,
                                        final CredentialCallback<List<PrivilegedCredential>> callback) {
        try {
            if (appIdentity instanceof AndroidAppIdentity) {
                callback.onFailure(ErrorCode.INVOKER_ERROR.getCode(),
                        "Android apps are not supported. The invoking type should be fast apps or web apps.");
                return false;
            }

            ParamUtils.validateAppIdentity(context, appIdentity);
        } catch (KeyringException exception) {
            callback.onFailure(exception.getErrorCode(), exception.getMessage());
            return false;
        }

        return true;
    }

    @Override
    public void saveCredential(AppIdentity appIdentity, final Credential credential,
                               String sharingInfo, final CredentialCallback<Void> callback) {
        // Null arguments are rejected with a parameter error before the invoker check runs.
        if (appIdentity == null || credential == null) {
            callback.onFailure(ErrorCode.PARAM_ERROR.getCode(),
                    "the credential or invoker is empty.");
            return;
        }

        try {
            if (!validateInvoker(appIdentity, callback)) {
                return;
            }

            // May throw KeyringException, which is caught below and reported with its own error
            // code; no request is sent in that case.
            credential.checkParam(context);

            // The service serialises this map to JSON, so the keys become request field names;
            // sharingInfo is not checked and may be null.
            Map<String, Object> body = new HashMap<>();
            body.put("appIdentity", appIdentity);
            body.put("credential", credential);
            body.put("sharingInfo", sharingInfo);

            // The outcome arrives later through the listeners, not when this call returns.
            service.saveCredential(body, new VoidSuccessListener(callback), new ApiFailureListener(callback));
        } catch (KeyringException exception) {
            callback.onFailure(exception.getErrorCode(), exception.getMessage());
        }
    }

    @Override
    public void getCredential(AppIdentity invoker, AppIdentity owner, CredentialType type, String username,
                              CredentialCallback<PrivilegedCredential> callback) {
        // No separate null check is needed here, because validateGetParams reports null arguments
        // itself.
        if (!validateGetParams(invoker, owner, type, username, callback)) {
            return;
        }

        Map<String, Object> body = new HashMap<>();
        body.put("appIdentity", invoker);
        body.put("owner", owner);
        body.put("credentialType", type);
        body.put("username", username);

        service.getCredential(body, new CredentialSuccessListener(callback), new ApiFailureListener(callback));
    }

    @Override
    public void isSupported(CredentialCallback<Boolean> callback) {
        // API level 24 is Android 7.0; the answer is delivered synchronously on the caller's
        // thread.
        if (Build.VERSION.SDK_INT >= 24) {
            callback.onSuccess(true);
        } else {
            callback.onFailure(ErrorCode.ANDROID_VERSION_ERROR.getCode(),
                    "Only EMUI 5.0, Android 7.0, and later versions are supported.");
        }
    }

    @Override
    public void findCredential(AppIdentity invoker, List<AppIdentity> owners,
                               String sharingInfo, CredentialCallback<List<PrivilegedCredential>> callback) {
        // Only the invoker is required. The owners list and sharingInfo go into the request
        // unchecked, so either may be null.
        if (invoker == null) {
            callback.onFailure(ErrorCode.PARAM_ERROR.getCode(),
                    "the appIdentity is empty.");
            return;
        }

        if (!validateInvokerList(invoker, callback)) {
            return;
        }

        Map<String, Object> body = new HashMap<>();
        body.put("appIdentity", invoker);
        // The owners list is sent under the trustedApps key.
        body.put("trustedApps", owners);
        body.put("sharingInfo", sharingInfo);

        service.findCredential(body, new CredentialListSuccessListener(callback), new ApiFailureListener(callback));
    }

    @Override
    public void deleteCredential(AppIdentity appIdentity, Credential credential,
                                 CredentialCallback<Void> callback) {
        // Runs the same checks as saveCredential, but the request carries no sharing information.
        if (credential == null || appIdentity == null) {
            callback.onFailure(ErrorCode.PARAM_ERROR.getCode(),
                    "the credential or invoker is empty.");
            return;
        }

        try {
            if (!validateInvoker(appIdentity, callback)) {
                return;
            }

            credential.checkParam(context);

            Map<String, Object> body = new HashMap<>();
            body.put("appIdentity", appIdentity);
            body.put("credential", credential);

            service.deleteCredential(body, new VoidSuccessListener(callback), new ApiFailureListener(callback));
        } catch (KeyringException exception) {
            callback.onFailure(exception.getErrorCode(), exception.getMessage());
        }
    }

    /**
     * Shared by all four operations, which is why it holds a raw callback type that accepts any
     * result type.
     */
    private static final class ApiFailureListener implements FailureCallback {

        private final CredentialCallback callback;

        public ApiFailureListener(CredentialCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Exception exception) {
            // Expects the failure to be an ApiException. It is mapped through ErrorCodeUtil first,
            // then its status code and message reach the caller.
            exception = ErrorCodeUtil.mapInternalError((ApiException) exception);
            callback.onFailure(((ApiException) exception).getStatusCode(), exception.getMessage());
        }
    }

    private static final class VoidSuccessListener implements OnSuccessListener<Void> {

        private final CredentialCallback<Void> callback;

        public VoidSuccessListener(final CredentialCallback<Void> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Void unused) {
            callback.onSuccess(unused);
        }
    }

    private static final class CredentialSuccessListener implements OnSuccessListener<PrivilegedCredential> {

        private final CredentialCallback<PrivilegedCredential> callback;

        private CredentialSuccessListener(CredentialCallback<PrivilegedCredential> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(PrivilegedCredential credential) {
            // A null result is passed on as null. Otherwise the fields are copied into a new
            // credential built with the shared static service.
            if (credential != null) {
                PrivilegedCredential copy = new PrivilegedCredential(credential.getId(), credential.getUsername(),
                        credential.getType(), credential.getUserAuth(), credential.getAvailable(),
                        credential.getTimeCreated(), credential.getTimeUpdated(),
                        credential.getTimeUsed(), service);
                copy.setTag(credential.getTag());
                copy.setSyncable(credential.getSyncable());

                copy.setOwner(credential.getOwner());
                copy.setSyncable(credential.getSyncable());
                copy.setAvatarUrl(credential.getAvatarUrl());
                copy.setSharedWith(credential.getSharedWith());
                copy.setDisplayName(credential.getDisplayName());
                callback.onSuccess(copy);
            } else {
                callback.onSuccess(null);
            }
        }

    }

    private static final class CredentialListSuccessListener
            implements OnSuccessListener<List<PrivilegedCredential>> {

        private final CredentialCallback<List<PrivilegedCredential>> callback;

        public CredentialListSuccessListener(final CredentialCallback<List<PrivilegedCredential>> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(List<PrivilegedCredential> list) {
            // The caller always receives a list: it is empty when the service returned null, and
            // never null itself.
            List<PrivilegedCredential> data = new ArrayList<>();
            if (list != null) {
                for (PrivilegedCredential credential : list) {
                    // Each entry is rebuilt the same way as in CredentialSuccessListener, keeping
                    // the order of the response.
                    PrivilegedCredential copy = new PrivilegedCredential(credential.getId(), credential.getUsername(),
                            credential.getType(), credential.getUserAuth(), credential.getAvailable(),
                            credential.getTimeCreated(), credential.getTimeUpdated(), credential.getTimeUsed(), service);
                    copy.setTag(credential.getTag());
                    copy.setOwner(credential.getOwner());
                    copy.setSyncable(credential.getSyncable());
                    copy.setSyncable(credential.getSyncable());
                    copy.setAvatarUrl(credential.getAvatarUrl());
                    copy.setSharedWith(credential.getSharedWith());
                    copy.setDisplayName(credential.getDisplayName());
                    data.add(copy);
                }
            }

            callback.onSuccess(data);
        }

    }

}
