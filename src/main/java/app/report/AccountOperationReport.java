/*
 * Reports account-operation results under event code 016, which is appended to the shared
 * operation event prefix. reportHwIdResult looks up the handler registered for this class and
 * sends two values. The first joins the flag and the result code with an underscore, and the
 * second is the action. The base class stores them as error_code and error_desc.
 */
package app.report;

import app.DeviceIdentity;
import app.ReportRegistry;
import com.huawei.appgallery.foundation.bireport.BIPrefixManager;

public class AccountOperationReport extends BaseOperationReport {
    public static final String INITIAL = "initial";
    public static final String LOGOUT_HWID_BY_USER_ID = "logoutHwIDByUserID";
    public static final String UPDATE_HWID = "updateHwID";
    public static final String GET_VERIFIED_PHONE_OR_EMAIL = "getVerifiedPhoneOrEmail";
    public static final String GET_USER_INFO = "getUserInfo";
    public static final String GET_ACCOUNTS_BY_TYPE = "getAccountsByType";
    public static final String GET_HOME_COUNTRY_CHANGE_INTENT = "getHomeCountryChangeIntent";
    private static final String EVENT_ID_CODE = "016";

    public static void reportHwIdResult(int resultCode, String action, String flag) {
        // For flag login and result 3 the first value is login_3; String.valueOf turns a null
        // action into the text null.
        DeviceIdentity.report(ReportRegistry.getHandler(AccountOperationReport.class), flag + "_" + resultCode, String.valueOf(action));
    }

    @Override
    public String createDataEventID() {
        return BIPrefixManager.getAppOperationEventIdPrefix() + EVENT_ID_CODE;
    }

    @Override
    protected String[] fieldList() {
        return new String[]{"error_code", "error_desc"};
    }
}
