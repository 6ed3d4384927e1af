/*
 * Serves the save and delete calls, whose responses carry nothing to read, so parsing always
 * yields null and ignores its arguments.
 */
package com.huawei.hms.support.api.keyring.credential;

import android.content.Context;

final class WriteCredentialTask extends BaseCredentialTask<Void> {

    public WriteCredentialTask(Context context, String apiName, String params, boolean requiredSign) {
        super(context, apiName, params, requiredSign);
    }

    @Override
    public Void parseResponse(String data, int type, String typeInfo) {
        return null;
    }

}
