/*
 * Implements AgreementProvider from one stored integer, "key_loader_region" in FastAppPreferences.
 * The value 0, which is also the default when the key is unset, maps country and country code to
 * CN and locale to zh-CN. Any other value maps them to US and en-rUS.
 */
package com.huawei.fastapp.agreement;

import android.app.Application;

import com.huawei.fastapp.app.permission.prefs.FastAppPreferences;
import com.huawei.fastapp.utils.FastAppLog;

public class AgreementImpl implements AgreementProvider {

    private static final String TAG = "AgreementImpl";
    private static final String LOCALE_EN_US = "en-rUS";
    private static final String COUNTRY_US = "US";

    /**
     * Re-reads the preference on each call, so a change applies to the next query; for example, a
     * stored 2 gives false and therefore US.
     */
    private boolean isChinaRegion(Application application) {
        FastAppPreferences fastAppPreferences = FastAppPreferences.getInstance(application);
        int loader = fastAppPreferences.getInt("key_loader_region", 0);
        FastAppLog.info(TAG, "isChinaRegion : " + loader);
        return loader == 0;
    }

    @Override
    public String getCountry(Application application) {
        if (isChinaRegion(application)) {
            return AgreementUtil.COUNTRY_CN;
        } else {
            //海外
            return COUNTRY_US;
        }
    }

    @Override
    public void setCountry(Application application, String code) {

    }

    @Override
    public String getCountryCode(Application application) {
        if (isChinaRegion(application)) {
            return AgreementUtil.COUNTRY_CN;
        }
        return COUNTRY_US;
    }

    @Override
    public String getLocale(Application application) {
        //获取语言
        if (isChinaRegion(application)) {
            return AgreementUtil.LOCALE_CN;
        } else {
            return LOCALE_EN_US;
        }
    }
}
