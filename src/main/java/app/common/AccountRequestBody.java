/*
 * Builds account credentials for server requests from the current login session, in two forms.
 * createAccountReqBody fills an AccountReqBodyBean, and buildAccountQuery writes the same four
 * session values as a key=value query string. Both read the shared UserSession singleton at call
 * time, so they reflect whatever login state exists at that moment.
 */
package app.common;

import com.huawei.appgallery.foundation.account.bean.AccountReqBodyBean;
import com.huawei.appgallery.foundation.account.bean.UserSession;

/**
 * Account request body helper
 */
public class AccountRequestBody {
    private static final String TAG = "BodyUtil";

    private static final String SERVICE_TOKEN_KEY = "serviceToken";

    private static final String DEVICE_TYPE_KEY = "deviceType";

    private static final String DEVICE_ID_KEY = "deviceId";

    private static final String ACCOUNT_NAME_KEY = "accountName";

    /**
     * Returns a fresh bean on every call, so callers may change it without touching other
     * requests.
     */
    public static AccountReqBodyBean createAccountReqBody() {
        AccountReqBodyBean bean = new AccountReqBodyBean();
        UserSession session = UserSession.getInstance();
        // When the user is not logged in, the bean is returned with none of the four fields set,
        // not with partial values.
        if (session.isLoginSuccessful()) {
            bean.setServiceToken_(session.getServiceToken());
            bean.setAccountName_(session.getAuthAccount());
            bean.setDeviceType_(session.getDeviceType());
            bean.setDeviceId_(session.getDeviceId());
        }
        return bean;
    }

    /**
     * 构建账号信息
     *
     * @return 构建的账号信息
     */
    public static String buildAccountQuery() {
        // Unlike createAccountReqBody, this does not check the login state, so it runs even when
        // the session is not logged in.
        UserSession session = UserSession.getInstance();
        // Values are appended as-is, with no escaping, in the fixed order serviceToken,
        // deviceType, deviceId, accountName. For example, token T, type 0, id D and account A give
        // "serviceToken=T&deviceType=0&deviceId=D&accountName=A". A null session value is written
        // as the text "null".
        StringBuilder sb = new StringBuilder().append(SERVICE_TOKEN_KEY).append("=").append(session.getServiceToken())
                .append("&").append(DEVICE_TYPE_KEY).append("=").append(session.getDeviceType()).append("&")
                .append(DEVICE_ID_KEY).append("=").append(session.getDeviceId()).append("&").append(ACCOUNT_NAME_KEY)
                .append("=").append(session.getAuthAccount());
        return sb.toString();
    }
}
