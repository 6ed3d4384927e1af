/*
 * Supplies the caller identity for the quick app shown on the top page: its name, its package
 * name, and its certificate string turned into colon-separated pairs.
 */
package com.huawei.fastapp.api.module.securitydatashield;

import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.hms.support.api.keyring.credential.AppIdentity;
import com.huawei.hms.support.api.keyring.credential.QuickAppIdentity;

public class QuickAppDataShieldModule extends BaseDataShieldModule {
    private String arrayToString(String[] str) {
        StringBuffer sb = new StringBuffer();
        for (String temp : str) {
            sb.append(temp);
        }
        // Drops the leading colon added to the first pair. getSignature only calls this with at
        // least one element, so the buffer is never empty.
        return sb.substring(1, sb.length());
    }

    /**
     * Splits an even-length string into two-character groups joined by colons; for "ABCD" the
     * array becomes [":AB", ":CD"] and the result "AB:CD". Null, shorter than 2 or odd-length
     * input gives an empty string.
     */
    private String getSignature(String signature) {
        if (null == signature || signature.length() < 2 || signature.length() % 2 != 0) {
            return "";
        }
        int length = signature.length();
        // The length is always even here, so the array size is simply length / 2.
        String[] str = new String[length / 2 * 2 < length ? length / 2 + 1 : length / 2];
        int index = 0;
        for (int i = 0;i < signature.length();i++) {
            if (i % 2 == 0) {
                str[index] = ":" + signature.charAt(i);
            } else {
                str[index] = str[index] + signature.charAt(i);
                index ++;
            }
        }
        return arrayToString(str);
    }

    @Override
    protected AppIdentity getCurrentAppIdentity() {
        RuntimeAppInfo currentAppInfo = AppRuntime.INSTANCE.getTopPage();

        // With no top page there is no identity, so the base class methods report "api invoker is
        // null".
        if (currentAppInfo == null) {
            return null;
        }
        return new QuickAppIdentity(currentAppInfo.getName(), currentAppInfo.getPackageName(),
            getSignature(currentAppInfo.getCertificate()));
    }
}
