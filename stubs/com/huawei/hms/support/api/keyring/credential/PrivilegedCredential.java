// Stands in for the maker's keyring kit (com.huawei.hms.support.api.keyring.credential): PrivilegedCredential, a credential read from the keyring; its content is fetched
// from the keyring service on demand (which fails here: HMS Core is not on this device).
package com.huawei.hms.support.api.keyring.credential;

import com.huawei.fastapp.FailureCallback;
import com.huawei.fastapp.OnSuccessListener;
import com.huawei.hms.common.ApiException;

import java.util.HashMap;
import java.util.Map;

public class PrivilegedCredential extends Credential {
    private final String id;

    private final boolean available;

    private final PrivilegedHmsService service;

    private byte[] newContent;

    public PrivilegedCredential(String id, String username, CredentialType type, Boolean userAuth, boolean available,
        long timeCreated, long timeUpdated, long timeUsed, PrivilegedHmsService service) {
        this.id = id;
        this.available = available;
        this.service = service;
        setUsername(username);
        setType(type);
        setUserAuth(userAuth);
        setTimes(timeCreated, timeUpdated, timeUsed);
    }

    public String getId() {
        return id;
    }

    public boolean getAvailable() {
        return available;
    }

    public void setNewContent(byte[] content) {
        this.newContent = content;
    }

    public byte[] getNewContent() {
        return newContent;
    }

    public void getContent(AppIdentity invoker, final CredentialCallback<byte[]> callback) {
        if (service == null) {
            callback.onFailure(ErrorCode.SYSTEM_INNER_ERROR.getValue(), "no keyring service");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("invoker", invoker == null ? null : invoker.getName());
        service.getContentPrivileged(params, new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] result) {
                callback.onSuccess(result);
            }
        }, new FailureCallback() {
            @Override
            public void onFailure(Exception e) {
                long code = e instanceof ApiException ? ((ApiException) e).getStatusCode()
                    : ErrorCode.SYSTEM_INNER_ERROR.getValue();
                callback.onFailure(code, e.getMessage());
            }
        });
    }
}
