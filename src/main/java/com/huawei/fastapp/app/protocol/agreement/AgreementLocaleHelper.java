/*
 * Builds a locale code for agreement content from the device's language, script and country, and
 * holds the agreement date and version constants.
 */
package com.huawei.fastapp.app.protocol.agreement;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.weex.R;
import com.huawei.fastapp.utils.FastAppLog;

public class AgreementLocaleHelper {
    private static final String TAG = "FetchAgreementHelper";

    // 协议补丁日期版本
    public static final String AGREEMENT_DATE = "20190722";

    public static final int AGREEMENT_VERSION = 3;

    /**
     * 根据设备信息获取当前语种
     */
    public static String getLocaleCode(Context context) {


        // Logs one string resource from the app; this line does not affect the returned code.
        FastAppLog.debug(TAG, "privacy_above:" + context.getResources().getString(R.string.privacy_above));

        String language = context.getResources().getConfiguration().locale.getLanguage();// zh/en
        String script = context.getResources().getConfiguration().locale.getScript();// Hans/Hant/null
        String country = context.getResources().getConfiguration().locale.getCountry();// CN/TW/US

        // Missing parts fall back to English and US, so an empty locale gives "en_US".
        language = TextUtils.isEmpty(language) ? "en" : language;
        country = TextUtils.isEmpty(country) ? "US" : country;
        StringBuilder localeCode = new StringBuilder();
        localeCode.append(language);
        localeCode.append("_");
        // The script part is added only when present: zh, Hans, CN gives "zh_Hans_CN", while en
        // with no script and US gives "en_US".
        if (!TextUtils.isEmpty(script)) {
            localeCode.append(script);
            localeCode.append("_");
        }
        localeCode.append(country);
        return localeCode.toString();
    }
}
