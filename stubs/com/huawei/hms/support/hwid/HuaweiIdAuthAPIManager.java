// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.hwid.HuaweiIdAuthAPIManager, the account API for HuaweiApiClient.
package com.huawei.hms.support.hwid;

import android.content.Intent;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.api.hwid.SignInResult;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;

public class HuaweiIdAuthAPIManager {
    public static final Api<HuaweiIdAuthParams> HUAWEI_OAUTH_API = new Api<>("HuaweiID.API");

    public static final Scope HUAWEIID_BASE_SCOPE = new Scope("https://www.huawei.com/auth/account/base.profile");

    public static final HuaweiIdAuthAPIService HuaweiIdAuthAPIService = new HuaweiIdAuthAPIService();

    public static class HuaweiIdAuthAPIService {
        /** Nobody signs in on this device: the answer is always "not signed in". */
        public SignInResult getHwIdSignInResultFromIntent(Intent data) {
            return new SignInResult(new Status(2001, "no account is signed in"), null);
        }

        /** Nobody signs in on this device: the pending result answers "not signed in". */
        public PendingResult<SignInResult> signInBackend(HuaweiApiClient client) {
            PendingResult<SignInResult> result = new PendingResult<SignInResult>() {
            };
            result.setResult(getHwIdSignInResultFromIntent(null));
            return result;
        }
    }
}
