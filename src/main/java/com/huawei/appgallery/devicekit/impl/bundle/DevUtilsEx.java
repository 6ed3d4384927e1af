package com.huawei.appgallery.devicekit.impl.bundle;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Device facts sent with app bundle requests: ABIs, screen density, preferred languages, system
 * features, and which feature or language splits are already installed.
 */
public final class DevUtilsEx {
    private static final String CONFIG_PREFIX = "config.";

    private static volatile String cachedFeatures;

    private DevUtilsEx() {
    }

    /**
     * The features that have no installed split of the same name.
     */
    public static List<String> removeInstalledFeature(Set<String> features, String[] splitsInfo) {
        List<String> result = new ArrayList<>();
        if (features == null) {
            return result;
        }
        Set<String> installed = splitsInfo == null ? new HashSet<>() : new HashSet<>(Arrays.asList(splitsInfo));
        for (String feature : features) {
            if (!installed.contains(feature)) {
                result.add(feature);
            }
        }
        return result;
    }

    /**
     * The languages that have no installed "config.LANG" split.
     */
    public static List<String> removeInstalledLanguage(List<String> languages, String[] splitNames) {
        List<String> result = new ArrayList<>();
        if (languages == null) {
            return result;
        }
        Set<String> installed = new HashSet<>();
        if (splitNames != null) {
            for (String split : splitNames) {
                if (split != null && split.startsWith(CONFIG_PREFIX)) {
                    installed.add(split.substring(CONFIG_PREFIX.length()));
                }
            }
        }
        for (String language : languages) {
            if (!installed.contains(language)) {
                result.add(language);
            }
        }
        return result;
    }

    /**
     * The user's languages in order of preference (language codes, no duplicates).
     */
    public static List<String> getPreferredLanguages(Context context) {
        List<String> result = new ArrayList<>();
        LocaleList locales = context == null ? LocaleList.getDefault()
            : context.getResources().getConfiguration().getLocales();
        for (int i = 0; i < locales.size(); i++) {
            Locale locale = locales.get(i);
            String language = locale.getLanguage();
            if (!TextUtils.isEmpty(language) && !result.contains(language)) {
                result.add(language);
            }
        }
        return result;
    }

    public static List<String> getSupportedAbis() {
        return new ArrayList<>(Arrays.asList(Build.SUPPORTED_ABIS));
    }

    public static int getDensityDpi(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * The names of the system's features, comma separated (read once).
     */
    public static String getDeviceCachedFeatures(Context context) {
        String features = cachedFeatures;
        if (features != null || context == null) {
            return features == null ? "" : features;
        }
        List<String> names = new ArrayList<>();
        FeatureInfo[] infos = context.getPackageManager().getSystemAvailableFeatures();
        if (infos != null) {
            for (FeatureInfo info : infos) {
                if (info != null && info.name != null) {
                    names.add(info.name);
                }
            }
        }
        features = TextUtils.join(",", names);
        cachedFeatures = features;
        return features;
    }
}
