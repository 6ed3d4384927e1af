/*
 * Turns the device's default locale into a lower-case language-region code drawn from a fixed JSON
 * table. getLanguage asks getLocalLanguage for an underscore-joined string of language, optional
 * script and region, converts it to lower case with hyphens, and looks it up whole. If that
 * misses, it makes one more lookup with a key built from the part up to the last hyphen, which can
 * match the table's keys ending in "-". A miss at both steps, or any failure, yields an empty
 * string. No state is kept between calls, and the table is parsed again on each call.
 */
package com.huawei.appgallery.agreementimpl.oobe.helper;

import android.text.TextUtils;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.secure.android.common.util.i;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Holds only static members, so callers use getLanguage directly.
 */
public class PrivacyLanguageHelper {

    private static final String TAG = "PrivacyLanguageHelper";

    /**
     * Keys are lower-case, hyphen-separated tags in the form getLanguage builds. A key ending in
     * "-" covers the regions not listed in full for that language or language-script pair. For
     * example, "fr-ca" has no entry, so "fr-" gives "fr-fr", while "en-au" is listed and gives
     * "en-gb". A language with no "-" key, such as "pl" with any region other than "pl", gets no
     * match.
     */
    private static final String LANGUAGE_JSON_MAP = "{"
            + "\"en-\":\"en-us\","
            + "\"es-\":\"es-es\","
            + "\"ko-\":\"ko-kr\","
            + "\"my-\":\"my-zg\","
            + "\"pt-\":\"pt-pt\","
            + "\"zh-hans-\":\"zh-cn\","
            + "\"zh-hant-\":\"zh-tw\","

            + "\"zh-hans-sg\":\"zh-cn\","
            + "\"zh-hans-mo\":\"zh-cn\","
            + "\"zh-hans-hk\":\"zh-cn\","
            + "\"zh-hans-cn\":\"zh-cn\","
            + "\"zh-hant-mo\":\"zh-hk\","
            + "\"zh-hant-hk\":\"zh-hk\","
            + "\"zh-hant-tw\":\"zh-tw\","

            + "\"am-\":\"am-et\","
            + "\"ar-\":\"ar-eg\","
            + "\"as-\":\"as-in\","
            + "\"az-\":\"az-az\","
            + "\"be-\":\"be-by\","
            + "\"bg-\":\"bg-bg\","
            + "\"bn-\":\"bn-bd\","
            + "\"bo-\":\"bo-cn\","
            + "\"bs-\":\"bs-ba\","
            + "\"ca-\":\"ca-es\","
            + "\"cs-\":\"cs-cz\","
            + "\"da-\":\"da-dk\","
            + "\"de-\":\"de-de\","
            + "\"el-\":\"el-gr\","

            + "\"en-ws\":\"en-gb\","
            + "\"en-vg\":\"en-gb\","
            + "\"en-vc\":\"en-gb\","
            + "\"en-tv\":\"en-gb\","
            + "\"en-tt\":\"en-gb\","
            + "\"en-tk\":\"en-gb\","
            + "\"en-tc\":\"en-gb\","
            + "\"en-sz\":\"en-gb\","
            + "\"en-sx\":\"en-gb\","
            + "\"en-ss\":\"en-gb\","
            + "\"en-sl\":\"en-gb\","
            + "\"en-sh\":\"en-gb\","
            + "\"en-sg\":\"en-gb\","
            + "\"en-sd\":\"en-gb\","
            + "\"en-sc\":\"en-gb\","
            + "\"en-sb\":\"en-gb\","
            + "\"en-pw\":\"en-gb\","
            + "\"en-pn\":\"en-gb\","
            + "\"en-pk\":\"en-gb\","
            + "\"en-pg\":\"en-gb\","
            + "\"en-nz\":\"en-gb\","
            + "\"en-nu\":\"en-gb\","
            + "\"en-nr\":\"en-gb\","
            + "\"en-nf\":\"en-gb\","
            + "\"en-my\":\"en-gb\","
            + "\"en-mt\":\"en-gb\","
            + "\"en-ms\":\"en-gb\","
            + "\"en-mo\":\"en-gb\","
            + "\"en-ls\":\"en-gb\","
            + "\"en-lr\":\"en-gb\","
            + "\"en-lc\":\"en-gb\","
            + "\"en-ky\":\"en-gb\","
            + "\"en-kn\":\"en-gb\","
            + "\"en-ki\":\"en-gb\","
            + "\"en-je\":\"en-gb\","
            + "\"en-io\":\"en-gb\","
            + "\"en-in\":\"en-gb\","
            + "\"en-im\":\"en-gb\","
            + "\"en-ie\":\"en-gb\","
            + "\"en-hk\":\"en-gb\","
            + "\"en-gy\":\"en-gb\","
            + "\"en-gi\":\"en-gb\","
            + "\"en-gg\":\"en-gb\","
            + "\"en-gd\":\"en-gb\","
            + "\"en-gb\":\"en-gb\","
            + "\"en-fm\":\"en-gb\","
            + "\"en-fk\":\"en-gb\","
            + "\"en-er\":\"en-gb\","
            + "\"en-dg\":\"en-gb\","
            + "\"en-cx\":\"en-gb\","
            + "\"en-ck\":\"en-gb\","
            + "\"en-cc\":\"en-gb\","
            + "\"en-bz\":\"en-gb\","
            + "\"en-bs\":\"en-gb\","
            + "\"en-bm\":\"en-gb\","
            + "\"en-be\":\"en-gb\","
            + "\"en-bb\":\"en-gb\","
            + "\"en-au\":\"en-gb\","
            + "\"en-ai\":\"en-gb\","
            + "\"en-ag\":\"en-gb\","
            + "\"en-zw\":\"en-us\","
            + "\"en-zm\":\"en-us\","
            + "\"en-za\":\"en-us\","
            + "\"en-xa\":\"en-us\","
            + "\"en-vu\":\"en-us\","
            + "\"en-vi\":\"en-us\","
            + "\"en-us\":\"en-us\","
            + "\"en-um\":\"en-us\","
            + "\"en-ug\":\"en-us\","
            + "\"en-tz\":\"en-us\","
            + "\"en-to\":\"en-us\","
            + "\"en-si\":\"en-us\","
            + "\"en-se\":\"en-us\","
            + "\"en-rw\":\"en-us\","
            + "\"en-pr\":\"en-us\","
            + "\"en-ph\":\"en-us\","
            + "\"en-nl\":\"en-us\","
            + "\"en-ng\":\"en-us\","
            + "\"en-na\":\"en-us\","
            + "\"en-mw\":\"en-us\","
            + "\"en-mu\":\"en-us\","
            + "\"en-mp\":\"en-us\","
            + "\"en-mh\":\"en-us\","
            + "\"en-mg\":\"en-us\","
            + "\"en-ke\":\"en-us\","
            + "\"en-jm\":\"en-us\","
            + "\"en-il\":\"en-us\","
            + "\"en-gu\":\"en-us\","
            + "\"en-gm\":\"en-us\","
            + "\"en-gh\":\"en-us\","
            + "\"en-fj\":\"en-us\","
            + "\"en-fi\":\"en-us\","
            + "\"en-dm\":\"en-us\","
            + "\"en-dk\":\"en-us\","
            + "\"en-de\":\"en-us\","
            + "\"en-cy\":\"en-us\","
            + "\"en-cm\":\"en-us\","
            + "\"en-ch\":\"en-us\","
            + "\"en-ca\":\"en-us\","
            + "\"en-bw\":\"en-us\","
            + "\"en-bi\":\"en-us\","
            + "\"en-at\":\"en-us\","
            + "\"en-as\":\"en-us\","

            + "\"es-ph\":\"es-es\","
            + "\"es-ic\":\"es-es\","
            + "\"es-gq\":\"es-es\","
            + "\"es-es\":\"es-es\","
            + "\"es-ea\":\"es-es\","

            + "\"es-ve\":\"es-us\","
            + "\"es-uy\":\"es-us\","
            + "\"es-us\":\"es-us\","
            + "\"es-sv\":\"es-us\","
            + "\"es-py\":\"es-us\","
            + "\"es-pr\":\"es-us\","
            + "\"es-pe\":\"es-us\","
            + "\"es-pa\":\"es-us\","
            + "\"es-ni\":\"es-us\","
            + "\"es-mx\":\"es-us\","
            + "\"es-hn\":\"es-us\","
            + "\"es-gt\":\"es-us\","
            + "\"es-ec\":\"es-us\","
            + "\"es-do\":\"es-us\","
            + "\"es-cu\":\"es-us\","
            + "\"es-cr\":\"es-us\","
            + "\"es-co\":\"es-us\","
            + "\"es-cl\":\"es-us\","
            + "\"es-bo\":\"es-us\","
            + "\"es-ar\":\"es-us\","

            + "\"et-\":\"et-ee\","
            + "\"eu-\":\"eu-es\","
            + "\"fa-\":\"fa-ir\","
            + "\"fi-\":\"fi-fi\","
            + "\"fr-\":\"fr-fr\","
            + "\"gl-\":\"gl-es\","
            + "\"gu-\":\"gu-in\","
            + "\"hi-\":\"hi-in\","
            + "\"hr-\":\"hr-hr\","
            + "\"hu-\":\"hu-hu\","
            + "\"hy-\":\"hy-am\","
            + "\"in-\":\"in-id\","
            + "\"is-\":\"is-is\","
            + "\"it-\":\"it-it\","
            + "\"iw-\":\"iw-il\","
            + "\"ja-\":\"ja-jp\","
            + "\"jv-\":\"jv-id\","
            + "\"ka-\":\"ka-ge\","
            + "\"kk-\":\"kk-kz\","
            + "\"km-\":\"km-kh\","
            + "\"kn-\":\"kn-in\","
            + "\"ko-kp\":\"ko-kp\","
            + "\"ko-kr\":\"ko-kr\","
            + "\"ky-\":\"ky-kg\","
            + "\"lo-\":\"lo-la\","
            + "\"lt-\":\"lt-lt\","
            + "\"lv-\":\"lv-lv\","
            + "\"mai-\":\"mai-in\","
            + "\"mi-\":\"mi-nz\","
            + "\"mk-\":\"mk-mk\","
            + "\"ml-\":\"ml-in\","
            + "\"mn-\":\"mn-mn\","
            + "\"mr-\":\"mr-in\","
            + "\"ms-\":\"ms-my\","
            + "\"my-mm\":\"my-mm\","
            + "\"my-zg\":\"my-zg\","
            + "\"nb-\":\"nb-no\","
            + "\"ne-\":\"ne-np\","
            + "\"nl-\":\"nl-nl\","
            + "\"or-\":\"or-in\","
            + "\"pa-\":\"pa-in\","
            + "\"pl-pl\":\"pl-pl\","

            + "\"pt-br\":\"pt-br\","
            + "\"pt-tl\":\"pt-pt\","
            + "\"pt-st\":\"pt-pt\","
            + "\"pt-pt\":\"pt-pt\","
            + "\"pt-mz\":\"pt-pt\","
            + "\"pt-mo\":\"pt-pt\","
            + "\"pt-gw\":\"pt-pt\","
            + "\"pt-cv\":\"pt-pt\","
            + "\"pt-ao\":\"pt-pt\","

            + "\"ro-\":\"ro-ro\","
            + "\"ru-\":\"ru-ru\","
            + "\"si-\":\"si-lk\","
            + "\"sk-\":\"sk-sk\","
            + "\"sl-\":\"sl-si\","
            + "\"sq-\":\"sq-al\","
            + "\"sr-\":\"sr-rs\","
            + "\"sr-latn-\":\"sr-rs\","
            + "\"sv-\":\"sv-se\","
            + "\"sw-\":\"sw-tz\","
            + "\"ta-\":\"ta-in\","
            + "\"te-\":\"te-in\","
            + "\"th-\":\"th-th\","
            + "\"tl-\":\"tl-ph\","
            + "\"tr-\":\"tr-tr\","
            + "\"ug-\":\"ug-cn\","
            + "\"uk-\":\"uk-ua\","
            + "\"ur-\":\"ur-pk\","
            + "\"uz-\":\"uz-uz\","
            + "\"vi-\":\"vi-vn\","
            + "\"fil-\":\"tl-ph\","
            + "\"he-\":\"iw-il\","
            + "\"id-\":\"in-id\","
            + "\"zh-\":\"zh-cn\","
            + "\"zh-tw\":\"zh-tw\","
            + "\"zh-hk\":\"zh-hk\","

            + "\"my-qaag-\":\"my-zg\","
            + "\"en-qaag-\":\"en-gb\","
            + "\"fi-ph\":\"tl-ph\""
            + "}";

    /**
     * Returns the mapped code, such as "zh-cn", or "" when the locale has no entry or the lookup
     * throws. Every value in the table is a non-empty string, so the result is never null.
     */
    public static String getLanguage() {
        String localLanguage = getLocalLanguage();
        if (TextUtils.isEmpty(localLanguage)) {
            return "";
        }

        try {
            // Locale.ENGLISH keeps the lower-casing independent of the device locale, so the
            // result matches the ASCII keys. Underscores become hyphens to match the key format;
            // for example, "zh_Hans_CN" becomes "zh-hans-cn", which is found whole and gives
            // "zh-cn".
            String language = localLanguage.toLowerCase(Locale.ENGLISH)
                    .replaceAll("_", "-");
            // The table is parsed on every call rather than cached, so each call pays the parse
            // cost but shares no mutable state with other calls.
            JSONObject map = new JSONObject(LANGUAGE_JSON_MAP);
            if (map.has(language)) {
                return map.getString(language);
            }

            // fall back to the prefix up to and including the last '-'
            if (language.contains("-")) {
                // For "sr-latn-rs", lastIndexOf("-") is 7, so the arguments are 0 and 8. The
                // second lookup then tries the key "sr-latn-", which maps to "sr-rs".
                language = i.c(language, 0, language.lastIndexOf("-") + 1);
            }
            // Logs the key used for the second lookup, which helps trace why a locale fell through
            // to "".
            AgreementLog.LOG.d(TAG, "check sub:" + language);
            // Only one fallback level is tried. "zh-hant-xx" falls back to "zh-hant-", which gives
            // "zh-tw". A three-part tag whose language-script key is missing is not shortened
            // again to the bare language key such as "zh-".
            if (map.has(language)) {
                return map.getString(language);
            }
        } catch (Exception e) {
            // Catches JSON errors from parsing or lookup, as well as anything thrown by the prefix
            // step. It logs without the exception detail and falls through to "".
            AgreementLog.LOG.e(TAG, "getLanguage throw");
        }

        // Reached after a miss at both lookup levels or after an exception.
        return "";
    }

    /**
     * Builds "language_[script_]region" from the default locale, for example "zh_Hans_CN", or
     * "en_GB" when no script is set.
     */
    private static String getLocalLanguage() {
        String language = Locale.getDefault().getLanguage();
        String script = Locale.getDefault().getScript();
        String region = Locale.getDefault().getCountry();
        // An empty language becomes "en" here, and an empty region becomes "US" below. A bare
        // locale therefore yields "en_US", and the string always holds at least one separator.
        if (TextUtils.isEmpty(language)) {
            language = "en";
        }
        if (TextUtils.isEmpty(region)) {
            region = "US";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(language).append("_");
        // The script is added only when present, so the string has two or three parts. Three-part
        // strings can fall back to a language-script key in getLanguage.
        if (!TextUtils.isEmpty(script)) {
            builder.append(script).append("_");
        }
        // The region goes last, so the final separator in the string always sits right before it.
        builder.append(region);
        return builder.toString();
    }
}
