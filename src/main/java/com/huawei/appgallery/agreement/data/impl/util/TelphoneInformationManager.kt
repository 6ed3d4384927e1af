/*
 * Builds a locale tag such as en_US or zh_Hant_CN from the device's default Locale, using en and
 * US when language or country is blank.
 */
package com.huawei.appgallery.agreement.data.impl.util

import android.os.Build
import android.text.TextUtils
import java.util.Locale

object TelphoneInformationManager {

    private const val DEFAULT_LANG = "en"
    private const val DEFAULT_COUNTRY = "US"
    private const val DEFAULT_SCRIPT = ""

    private fun assembleLang(language: String, script: String, country: String): String {
        // If language or country is empty, the bare language is returned without separators;
        // otherwise the script goes between them when present, so (zh, Hant, TW) gives zh_Hant_TW
        // and (zh, empty, CN) gives zh_CN.
        val combineLang:String = if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country)) {
            language
        } else {
            return language
        }
        return if (!TextUtils.isEmpty(script)) {
            "${combineLang}_${script}_$country"
        } else {
            if (!TextUtils.isEmpty(country)) {
                "${combineLang}_$country"
            } else combineLang
        }
    }

    fun getTelephoneLanguage(): String {
        val locale = Locale.getDefault()
        var language = locale.language
        // Locale.getScript exists only from API 21, so older devices use an empty script and get a
        // two-part tag.
        val script = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            locale.script
        } else {
            DEFAULT_SCRIPT
        }
        var country = locale.country
        if (TextUtils.isEmpty(language)) {
            language = DEFAULT_LANG
        }
        return assembleLang(
            language,
            if (TextUtils.isEmpty(script)) DEFAULT_SCRIPT else script,
            if (TextUtils.isEmpty(country)) DEFAULT_COUNTRY else country
        )
    }
}
