/*
 * Collects a device description for network transmission. The Builder takes caller options, then
 * build() fills each annotated field from the DevUtilsEx, DeviceUserLibUtils and
 * DeviceGlExtensions helpers. ABIs and preferred languages are joined into comma-separated strings
 * before being stored. Setters can be called in any order, but only values set before build()
 * count, since build() reads the options at that moment. The language string depends on three
 * options together, and getLanguages holds that decision.
 */
package com.huawei.appgallery.devicekit.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.basement.utils.JoinUtils;
import com.huawei.appgallery.basement.utils.PackageManagerUtils;
import com.huawei.appgallery.devicekit.impl.bundle.DevUtilsEx;
import com.huawei.appgallery.devicekit.impl.bundle.DeviceGlExtensions;
import com.huawei.appgallery.devicekit.impl.bundle.DeviceUserLibUtils;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class DeviceSpec extends JsonBean {
    @NetworkTransmission
    private String abis;
    @NetworkTransmission
    private int dpi;
    @NetworkTransmission
    private String preferLan;
    @NetworkTransmission
    private String deviceFeatures;
    @NetworkTransmission
    private String usesLibrary;
    @NetworkTransmission
    private String openglExts;

    /**
     * True when preferLan is null or empty, because TextUtils.isEmpty covers both cases.
     */
    public boolean isEmptyLanguage() {
        return TextUtils.isEmpty(preferLan);
    }

    @Override
    public String toString() {
        return "DeviceSpec{" +
               "abis='" + abis + '\'' +
               ", dpi=" + dpi +
               ", preferLan='" + preferLan + '\'' +
               ", deviceFeatures='" + deviceFeatures + '\'' +
               ", usesLibrary='" + usesLibrary + '\'' +
               ", openglExts='" + openglExts + '\'' +
               '}';
    }

    public static class Builder {
        private final Context mContext;
        private String mPkgName;
        private Set<String> mLanguageSet;
        private boolean mLanguageChanged;
        private boolean mFilterLanguage;
        /**
         * Filled as a copy in setFilterLanguage; stays null if that setter is never called.
         */
        private String[] mSplitNames;
        private boolean mRequireBase;

        public Builder(@NonNull final Context context) {
            mContext = context;
        }

        public Builder setPkgName(final String pkgName) {
            mPkgName = pkgName;
            return this;
        }

        public Builder setLanguages(final Set<String> languages) {
            mLanguageSet = languages;
            return this;
        }

        public Builder setLanguageChanged(final boolean languageChanged) {
            mLanguageChanged = languageChanged;
            return this;
        }

        public Builder setFilterLanguage(final boolean filterLanguage,
                                         @NonNull final String[] splitNames) {
            mFilterLanguage = filterLanguage;
            // Copies the array so later edits by the caller do not change what build() uses.
            mSplitNames = Arrays.copyOf(splitNames, splitNames.length);
            return this;
        }

        public Builder setRequireBase(final boolean requireBase) {
            mRequireBase = requireBase;
            return this;
        }

        /**
         * Builds the preferred list first: the device's preferred languages in order, then each
         * entry of mLanguageSet not already present. For example, device languages [en, zh] with a
         * set of {fr, en} give [en, zh, fr], which is joined as "en,zh,fr" when neither flag is
         * set.
         */
        private String getLanguages() {
            List<String> languages = DevUtilsEx.getPreferredLanguages(mContext);
            final List<String> preferred = new ArrayList<>(languages);

            if (mLanguageSet != null) {
                for (final String s : mLanguageSet) {
                    if (!preferred.contains(s)) {
                        preferred.add(s);
                    }
                }
            }
            List<String> set = new ArrayList<>();
            // When the language changed, keep only the installed split names of mPkgName that also
            // appear in the preferred list, in the installed set's iteration order.
            if (mLanguageChanged) {
                final java.util.Set<String> installed = PackageManagerUtils.getSplitsInfo(
                        mContext, mPkgName);
                for (String s : installed) {
                    if (preferred.contains(s)) {
                        set.add(s);
                    }
                }
            }

            // A language change takes priority over filtering: the installed subset goes through
            // removeInstalledLanguage whatever mFilterLanguage says.
            if (mLanguageChanged) {
                final List<String> list = DevUtilsEx.removeInstalledLanguage(set, mSplitNames);
                return JoinUtils.join(list, ",");
            } else {
                if (mFilterLanguage) {
                    final List<String> list = DevUtilsEx.removeInstalledLanguage(preferred, mSplitNames);
                    return JoinUtils.join(list, ",");
                } else {
                    return JoinUtils.join(preferred, ",");
                }
            }
        }

        @NonNull
        public DeviceSpec build() {
            final DeviceSpec spec = new DeviceSpec();
            spec.abis = JoinUtils.join(DevUtilsEx.getSupportedAbis(), ",");
            spec.dpi = DevUtilsEx.getDensityDpi(mContext);
            spec.preferLan = getLanguages();
            // deviceFeatures is filled only on request; otherwise it stays null and toString
            // prints null for it.
            if (mRequireBase) {
                spec.deviceFeatures = DevUtilsEx.getDeviceCachedFeatures(mContext);
            }
            spec.usesLibrary = DeviceUserLibUtils.getDeviceCachedUserLibrary(mContext);
            spec.openglExts = DeviceGlExtensions.getDeviceCachedGlExtensions();
            return spec;
        }
    }
}
