/*
 * Turns the JSON array returned by the privileged find call into a list of credentials.
 */
package com.huawei.hms.support.api.keyring.credential;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class FindCredentialTask extends BaseCredentialTask<List<PrivilegedCredential>> {

    public FindCredentialTask(Context context, String apiName, String params, boolean requiredSign) {
        super(context, apiName, params, requiredSign);
    }

    @Override
    public List<PrivilegedCredential> parseResponse(String data, int type, String typeInfo) {
        // Arrays.asList wraps the parsed array, so the list is fixed-size and cannot be added to
        // or removed from.
        return Arrays.asList(JsonUtil.fromJson(data, PrivilegedCredential[].class));
    }

}
