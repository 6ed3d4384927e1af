package app.protocol.agreement;

import android.content.Context;

import com.huawei.appgallery.agreement.api.AgreementHelper;
import com.huawei.appgallery.agreement.api.bean.AgreementPermissionStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementStringBean;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.FetchAgreementHelper;
import com.huawei.fastapp.ProtocolUtils;
import com.huawei.fastapp.R;

import app.country.HomeCountryUtils;

/**
 * The app's own agreement helper, registered with ProtocolHelperRegistry (and ProtocolHelperRegister) at
 * the app's start: the agreement module reads from it the app's texts, agreement versions, service
 * country and whether the device is still in its first-run setup.
 */
public class AppAgreementHelper extends AgreementHelper {
    private static final String TAG = "AppAgreementHelper";

    @Override
    public String getTelePhoneLanguage() {
        return FetchAgreementHelper.getLocaleTag(AppEnvironment.getInstance().getContext());
    }

    @Override
    public String getOverseaProtocolVersion() {
        return FetchAgreementHelper.getAgreementVersion();
    }

    @Override
    public String getProtocolVersion() {
        return FetchAgreementHelper.getAgreementVersion();
    }

    /**
     * The app names no web page of its own for the agreement or the privacy statement.
     */
    @Override
    public String getAgreementUrl() {
        return "";
    }

    @Override
    public String getPrivacyUrl() {
        return "";
    }

    @Override
    public String getServiceCountry() {
        return HomeCountryUtils.getHomeCountry2();
    }

    /**
     * The China signing entity (1) for the China service country, the second centre (3) elsewhere.
     */
    @Override
    public int getSigningEntity() {
        return "CN".equalsIgnoreCase(getServiceCountry()) ? 1 : 3;
    }

    @Override
    public AgreementPermissionStringBean getPermissionStringBean() {
        return new AgreementPermissionStringBean();
    }

    @Override
    public boolean isOOBE(Context context) {
        return ProtocolUtils.isSetupRequired(context);
    }

    @Override
    public void showPermissionIntroDlg(Context context) {
    }

    @Override
    public void time(String key, long value) {
        HiAppLogger.info2(TAG, key + " time: " + value);
    }

    @Override
    public void error(String tag, String message) {
        HiAppLogger.error(tag, message);
    }

    @Override
    public AgreementStringBean getProtocolStringBean() {
        Context context = AppEnvironment.getInstance().getContext();
        AgreementStringBean bean = new AgreementStringBean();
        bean.setIcon(R.drawable.ic_fastapp_launcher);
        bean.setPrivacyIcon(android.R.drawable.ic_lock_lock);
        bean.setWelcome(R.string.c_protocol_welcome);
        bean.setAppName(R.string.app_name);
        bean.setDescription(R.string.c_protocol_description);
        bean.setMiniDescription(R.string.c_protocol_description);
        bean.setAgreementName(context.getString(R.string.c_protocol_user_agreement));
        bean.setPrivacyName(context.getString(R.string.c_protocol_privacy_statement));
        return bean;
    }
}
