/*
 * Parses the privileged get response by mapping its JSON text onto a single credential object; the
 * type and typeInfo arguments are ignored.
 */
package com.huawei.hms.support.api.keyring.credential;

import android.content.Context;

public class GetCredentialTask extends BaseCredentialTask<PrivilegedCredential> {

    public GetCredentialTask(Context context, String apiName, String params, boolean requiredSign) {
        super(context, apiName, params, requiredSign);
    }

    @Override
    public PrivilegedCredential parseResponse(String data, int type, String typeInfo) {
        return JsonUtil.fromJson(data, PrivilegedCredential.class);
    }

}
