/*
 * Picks the localized name of an MBMS service for the device's locale preferences. Returns null
 * when there is no usable match or when the platform is older than API 28.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.mbms.ServiceInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Locale helpers for MBMS service info.
 *
 */
public final class ContentLocaleUtils {

    private ContentLocaleUtils() {
    }

    /**
     * Get localized content name.
     *
     * @param context Context
     * @param serviceInfo service info
     * @return content name
     */
    @TargetApi(28)
    @SuppressLint("BanTargetApiAnnotation")
    @Nullable
    public static CharSequence getLocalizedContentName(@NonNull Context context, @NonNull ServiceInfo serviceInfo) {
        if (Build.VERSION.SDK_INT < 28) {
            return null;
        }
        LocaleList localeList = context.getResources().getConfiguration().getLocales();
        int valueNum = serviceInfo.getNamedContentLocales().size();
        // With no named locales there is nothing to match, so null is returned before the
        // language-tag array is built.
        if (valueNum == 0) {
            return null;
        }
        String[] valueArray = new String[valueNum];
        int j = 0;
        for (Locale name : serviceInfo.getNamedContentLocales()) {
            valueArray[j] = name.toLanguageTag();
            j++;
        }
        // The device list is matched against the service's tags first. That result is then matched
        // back against the service's own locales, and only a service locale with the same language
        // is used, so a device locale in another language never selects a name.
        Locale bestLocale = localeList.getFirstMatch(valueArray);
        if (bestLocale == null) {
            return null;
        }
        LocaleList serviceLocales = new LocaleList(serviceInfo.getNamedContentLocales().toArray(new Locale[0]));
        Locale serviceLocale = serviceLocales.getFirstMatch(new String[] {bestLocale.toLanguageTag()});
        if (serviceLocale == null || !serviceLocale.getLanguage().equals(bestLocale.getLanguage())) {
            return null;
        }
        return serviceInfo.getNameForLocale(serviceLocale);
    }
}
