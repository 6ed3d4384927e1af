// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.keyring.credential.ContentRequest, the keyring call
// that reads a credential's content (a Base64 text in the reply).
package com.huawei.hms.support.api.keyring.credential;

import android.content.Context;
import android.util.Base64;

public class ContentRequest extends BaseCredentialTask<byte[]> {
    public ContentRequest(Context context, String apiName, String params, boolean requiredSign) {
        super(context, apiName, params, requiredSign);
    }

    @Override
    public byte[] parseResponse(String data, int type, String typeInfo) {
        return data == null ? new byte[0] : Base64.decode(data, Base64.DEFAULT);
    }
}
