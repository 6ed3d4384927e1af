/*
 * Resolves localized strings for a package from JSON files kept in the i18n directory under that
 * package's rpk path. The locale comes from LocaleConfigStore for the package, or from the system
 * Locale plus a language-region resource string when nothing is stored. buildLanguageFiles builds
 * a priority list of parsed files: language-country, then language, then other language-* files,
 * then defaults.json. A lookup takes the first file that holds the dotted key path. translate
 * keeps a static cache of these lists keyed by locale JSON text, guarded by cacheLock and cleared
 * when the package changes, and setPackageAndPreload fills that cache on a background thread.
 * onConfigurationChanged compares the new system locale with the stored one and, when they differ,
 * updates LocaleConfigStore and pushes full locale info through FastBridgeManager.
 */
package com.huawei.fastapp.api.configuration;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.RpkUtils;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.FastBridgeManager;
import com.huawei.fastapp.core.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ThreadUtils;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class I18nProvider {
    private static final String logTag = "I18nProvider";

    public static final String LOCALE_KEY = "locale";
    public static final String LANGUAGE_KEY = "language";
    public static final String LANGUAGE_REGION_KEY = "languageRegion";
    public static final String COUNTRY_OR_REGION_KEY = "countryOrRegion";
    private static final String I18N_DIR_NAME = "i18n";

    /**
     * Package whose files the cache currently holds; translate clears the cache when the
     * provider's package differs from it.
     */
    private static String currentPackage;
    /**
     * Maps a locale's JSON text to its ordered list of parsed files; translate and
     * setPackageAndPreload touch it under cacheLock, and retainCurrentCache is only called from
     * inside that lock.
     */
    private static Map<String, List<JSONObject>> i18nCache = new HashMap<>();
    protected String packageName;
    private static final Object cacheLock = new Object();

    public I18nProvider() {
        this(RpkUtils.getCurrentRpkName());
    }

    /**
     * The system locale, not the stored one, is passed to LocaleConfigStore.initialize for this
     * package.
     */
    public I18nProvider(String packageName) {
        this.packageName = packageName;
        LocaleConfigStore.initialize(packageName, getCurrentLocale());
    }

    /**
     * loadI18nFile returns null for missing or unparsable files, so the built list can hold nulls
     * that are stripped here before callers iterate it.
     */
    private void removeNullAndEmpty(List<JSONObject> list) {
        list.removeAll(Collections.singleton(null));
        list.removeAll(Collections.singleton(""));
    }

    /**
     * includeResources is passed on as the includeDefaults flag, so the only difference it makes
     * is whether defaults.json is appended to "resources"; the language files are listed either
     * way.
     */
    private JSONObject buildLocaleInfo(boolean includeResources) {
        JSONObject result = new JSONObject();
        result.put("_isStandard", hasI18nFiles());
        result.put(LOCALE_KEY, getStoredLocale());
        result.put("resources", buildLanguageFiles(includeResources));
        return result;
    }

    @Nullable
    private JSONObject loadI18nFile(String fileName) {
        // The file is looked up at rpkPath/i18n/fileName; null comes back when the rpk path is
        // empty, the file is absent, its content is blank or it does not parse as a JSON object.
        String rpkPath = RpkUtils.getRpkPath(packageName);
        if (!rpkPath.equals("")) {
            String dirPath = rpkPath
                    + File.separator
                    + I18N_DIR_NAME
                    + File.separator + fileName;
            File file = new File(dirPath);
            if (file.exists()) {
                String fileContent = WXFileUtils.loadFileOrAsset(dirPath, null);
                if (!isBlank(fileContent)) {
                    try {
                        return JSON.parseObject(fileContent);
                    } catch (JSONException exception) {
                        FastLogUtils.e(logTag,
                                "i18n file content can not cast to JSONObject.");
                    }
                }
            }
        }
        return null;
    }

    private JSONObject loadLanguageRegionFile(String language, String country) {
        if (isBlank(language)) {
            FastLogUtils.w(logTag, "language is empty when get i18n data.");
        }
        if (isBlank(country)) {
            FastLogUtils.w(logTag, "country is empty when get i18n data.");
        }
        // For language "en" and country "US" this asks for "en-US.json"; blank parts only log a
        // warning, the name is still built, and a file that is not found yields null.
        String fileName = language + "-" + country + ".json";
        FastLogUtils.w(logTag, "fileName." + fileName);
        return loadI18nFile(fileName);
    }

    private JSONObject loadLanguageFile(String language) {
        if (isBlank(language)) {
            FastLogUtils.w(logTag, "language is empty when get i18n data.");
        }
        String fileName = language + ".json";
        return loadI18nFile(fileName);
    }

    /**
     * Collects the files whose name starts with language + "-", skipping the exact
     * language-country file that buildLanguageFiles loads earlier; for "zh" and "CN", zh-HK.json
     * and zh-TW.json are kept and zh-CN.json is skipped. A missing i18n directory gives an empty
     * list.
     */
    private List<JSONObject> loadOtherLanguageFiles(String language, String country) {
        List<JSONObject> result = new ArrayList<>();
        List<String> otherLanguageFiles = new ArrayList<>();
        String rpkPath = RpkUtils.getRpkPath(packageName);
        String i18nDirPath = rpkPath + File.separator + I18N_DIR_NAME;
        File i18nDir = new File(i18nDirPath);
        if (!i18nDir.exists()) {
            return result;
        }
        File[] files = i18nDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    if (file.getName().startsWith(language + "-")
                            && !file.getName().equals(language + "-" + country + ".json")) {
                        try {
                            otherLanguageFiles.add(file.getCanonicalPath());
                        } catch (IOException e) {
                            FastLogUtils.e(logTag,
                                    "getLanguagePreData i18n file path fail.");
                        }
                    }
                }
            }
        }
        // listFiles gives no fixed order, so sorting by path without regard to case makes the
        // fallback order the same on every run.
        Collections.sort(otherLanguageFiles, String.CASE_INSENSITIVE_ORDER);
        for (int i = 0, size = otherLanguageFiles.size(); i < size; i++) {
            // Only the name is passed on because loadI18nFile rebuilds the full path under the
            // i18n directory itself.
            JSONObject startsWith = loadI18nFile(
                    new File(otherLanguageFiles.get(i)).getName());
            if (startsWith != null) {
                result.add(startsWith);
            }
        }
        return result;
    }

    /**
     * getLanguageRegion
     *
     * @return languageRegion
     */
    public static String getLanguageRegion() {
        // Returns "" when there is no application or no resources; otherwise the value is
        // R.string.launge_reg as resolved by the application's current resources.
        Application context = AppRuntime.INSTANCE.getApplication();
        if (context == null) {
            FastLogUtils.e(logTag, "context == null");
            return "";
        }

        Resources resources = context.getResources();
        if (resources == null) {
            FastLogUtils.e(logTag, "resources == null");
            return "";
        }
        FastLogUtils.i(logTag, "getLanguageRegion " + resources.getString(R.string.launge_reg));
        return resources.getString(R.string.launge_reg);
    }

    private String getPackageName() {
        // An empty packageName falls back to the current rpk name.
        return TextUtils.isEmpty(packageName) ? RpkUtils.getCurrentRpkName() : packageName;
    }

    public static JSONObject getCurrentLocale() {
        // Reads the system default Locale, not the stored one; Locale en_US gives language "en"
        // and countryOrRegion "US", with languageRegion taken from the resource string.
        JSONObject data = new JSONObject();
        data.put(LANGUAGE_KEY, Locale.getDefault().getLanguage());
        data.put(COUNTRY_OR_REGION_KEY, Locale.getDefault().getCountry());
        data.put(LANGUAGE_REGION_KEY, getLanguageRegion());
        return data;
    }

    /**
     * Walks keys as nested objects and reads the last key as a string; keys ["msg","hi"] on
     * {"msg":{"hi":"Hi"}} give "Hi". A missing key, an intermediate value that is not an object, a
     * null argument or an empty key array all give null.
     */
    protected static String getStringByPath(JSONObject jsonObject, String[] keys) {
        if (jsonObject != null && keys != null) {
            JSONObject json = jsonObject;
            for (int i = 0; i < keys.length && json != null; i++) {
                String k = keys[i];

                // The leaf is returned even when absent, so the null sends translate on to the
                // next file.
                if (i == (keys.length - 1)) {
                    return json.getString(k);
                }

                try {
                    json = json.getJSONObject(k);
                } catch (Exception e) {
                    json = null;
                }
            }
        }
        return null;
    }

    /**
     * currentPackage is set at once, but the list is built later on a worker thread; the cache key
     * is the stored locale's JSON text, the same form translate uses when followSystem is false.
     */
    public static void setPackageAndPreload(String packageName) {
        currentPackage = packageName;

        ThreadUtils.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                I18nProvider i18nProvider = new I18nProvider(packageName);
                String key = i18nProvider.getStoredLocale().toJSONString();
                List<JSONObject> jsonObjectList = i18nProvider.getLanguageFiles();

                synchronized (cacheLock) {
                    // The cache is replaced with this single entry, dropping lists built for any
                    // other locale or package.
                    i18nCache.clear();
                    i18nCache.put(key, jsonObjectList);
                }
            }
        });
    }

    public static boolean isBlank(String value) {
        // A null value or one that is only whitespace counts as blank.
        if (value == null || value.trim().equals("")) {
            return true;
        }
        return false;
    }

    public static boolean isLocaleChanged(Locale locale) {
        // Compares the given Locale and the current language-region resource with the entry stored
        // for the current rpk; when nothing is stored the result is false.
        JSONObject localeInfo = LocaleConfigStore.get(RpkUtils.getCurrentRpkName());
        String languageRegion = I18nProvider.getLanguageRegion();
        if (localeInfo != null && (!locale.getCountry().equals(localeInfo.get(COUNTRY_OR_REGION_KEY))
                || !locale.getLanguage().equals(localeInfo.get(LANGUAGE_KEY))
                || !languageRegion.equals(localeInfo.get(LANGUAGE_REGION_KEY)))) {
            return true;
        }
        return false;
    }

    /**
     * Keeps only the entry keyed by the current system locale, and drops even that when its list
     * is empty. translate calls this before adding a new entry, so the cache never holds more than
     * two lists.
     */
    private static void retainCurrentCache() {
        String key = I18nProvider.getCurrentLocale().toJSONString();
        List<JSONObject> jsonObjectList = i18nCache.get(key);
        i18nCache.clear();
        if (jsonObjectList != null && !jsonObjectList.isEmpty()) {
            i18nCache.put(key, jsonObjectList);
        }
    }

    public static String translate(String messageTemplate, boolean followSystem) {
        if (TextUtils.isEmpty(messageTemplate)) {
            return messageTemplate;
        }
        // Whitespace is removed so "{{ $t('a.b') }}" matches the same pattern as "{{$t('a.b')}}";
        // text that matches neither form is returned with its original whitespace.
        String template = messageTemplate.replaceAll("\\s", "");

        int start, end;
        // For "{{$t('msg.hi')}}" start is 6 and end is length minus 4, leaving "msg.hi"; for
        // "${msg.hi}" start is 2 and end is length minus 1.
        if ((template.startsWith("{{$t('") && template.endsWith("')}}"))
                || (template.startsWith("{{$t(\"") && template.endsWith("\")}}"))) {
            start = 6;
            end = template.length() - 4;
        } else if (template.startsWith("${") && template.endsWith("}")) {
            start = 2;
            end = template.length() - 1;
        } else {
            return messageTemplate;
        }

        // "msg.hi" gives ["msg","hi"]; text made only of dots, as in "${..}", splits to an empty
        // array because trailing empty strings are dropped.
        String[] keys = template.substring(start, end).split("\\.");

        if (keys.length == 0) {
            return "";
        }

        I18nProvider i18nProvider = new I18nProvider();
        // followSystem picks the system locale over the stored one, and that choice also decides
        // the cache key.
        JSONObject locale = followSystem ? I18nProvider.getCurrentLocale() : i18nProvider
                .getStoredLocale();

        String key = locale.toJSONString();
        List<JSONObject> jsonObjectList;

        synchronized (cacheLock) {
            // The cache is keyed only by locale, so lists built for another package must be thrown
            // away first.
            if (!TextUtils.equals(currentPackage, i18nProvider.packageName)) {
                i18nCache.clear();
                currentPackage = i18nProvider.packageName;
            }

            jsonObjectList = i18nCache.get(key);

            if (jsonObjectList == null) {
                // A cache miss builds the list with defaults.json included.
                jsonObjectList = i18nProvider.buildLanguageFiles(locale, true);
                retainCurrentCache();
                i18nCache.put(key, jsonObjectList);
            }
        }


        // When no file was found the result is "", not the template.
        if (jsonObjectList.isEmpty()) {
            return "";
        }

        String value = null;

        // The first file in priority order that gives a value wins; if none does, "" is returned.
        for (JSONObject lang : jsonObjectList) {
            value = getStringByPath(lang, keys);
            if (value != null) {
                break;
            }
        }


        return value == null ? "" : value;
    }

    public void onConfigurationChanged(String tag, Configuration newConfig) {
        String packageName = getPackageName();

        // Without a package there is no stored locale to compare against or update.
        if (isBlank(packageName)) {
            FastLogUtils.w(logTag, "Package name is empty.");
            return;
        }

        FastLogUtils.i(logTag, "onActivityConfigurationChanged");
        Locale locale = newConfig.locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String languageRegion = I18nProvider.getLanguageRegion();

        JSONObject localeObject = getStoredLocale();
        String localeStrLang = localeObject.getString(LANGUAGE_KEY);
        String localeStrCountry = localeObject.getString(COUNTRY_OR_REGION_KEY);
        String localeStrLanguageRegion = localeObject.getString(LANGUAGE_REGION_KEY);

        // A change in any of language, country or language region triggers the update and the push
        // to the JS side.
        if (!localeStrLang.equals(language)
                || !localeStrCountry.equals(country)
                || !localeStrLanguageRegion.equals(languageRegion)) {
            // getFullLocaleInfo reads the locale back from LocaleConfigStore through
            // getStoredLocale, so the update is made first.
            LocaleConfigStore.update(packageName, language, country, languageRegion);
            JSONObject localeInfo = getFullLocaleInfo();
            FastBridgeManager.getInstance().callUpdateLocale(tag, packageName, localeInfo);
        }
    }

    public JSONObject getStoredLocale() {
        // When nothing is stored the system locale is used; when a stored entry lacks
        // languageRegion, the current resource value is put into the object LocaleConfigStore.get
        // returned.
        JSONObject localeObject = LocaleConfigStore.get(getPackageName());

        if (localeObject == null || localeObject.isEmpty()) {
            return getCurrentLocale();
        } else {
            String languageRegion = localeObject.getString(LANGUAGE_REGION_KEY);
            if (TextUtils.isEmpty(languageRegion)) {
                localeObject.put(LANGUAGE_REGION_KEY, getLanguageRegion());
            }
            return localeObject;
        }
    }

    public JSONObject loadDefaults() {
        // Null when the package has no defaults.json or it does not parse.
        return loadI18nFile("defaults.json");
    }

    public List<JSONObject> getLanguageFiles() {
        return buildLanguageFiles(true);
    }

    public List<JSONObject> buildLanguageFiles(boolean includeDefaults) {
        // Uses the stored locale; translate calls the private overload directly so it can pass the
        // system locale instead.
        return buildLanguageFiles(getStoredLocale(), includeDefaults);
    }

    private List<JSONObject> buildLanguageFiles(JSONObject locale, boolean includeDefaults) {
        String language = locale.getString(LANGUAGE_KEY);
        String country = locale.getString(COUNTRY_OR_REGION_KEY);
        FastLogUtils.w(logTag, "language." + language + " country " + country);
        List<JSONObject> data = new ArrayList<>();
        // The language-country file is only tried when both parts are present, and it comes first
        // in the list.
        if (!I18nProvider.isBlank(language) && !I18nProvider.isBlank(country)) {
            data.add(loadLanguageRegionFile(language, country));
        }

        // Without a language no language files are loaded, so the list holds at most
        // defaults.json.
        if (!I18nProvider.isBlank(language)) {
            data.add(loadLanguageFile(language));
            data.addAll(loadOtherLanguageFiles(language, country));
        }

        if (includeDefaults) {
            data.add(loadDefaults());
        }

        removeNullAndEmpty(data);
        return data;
    }

    public JSONObject getFullLocaleInfo() {
        return buildLocaleInfo(true);
    }

    public String getDefaultPackageName() {
        return RpkUtils.getCurrentRpkName();
    }

    public JSONObject getLocaleInfoWithoutResources() {
        return buildLocaleInfo(false);
    }

    /**
     * True as soon as any entry in the i18n directory has a name ending in ".json"; the file is
     * not opened or parsed.
     */
    public boolean hasI18nFiles() {
        String rpkPath = RpkUtils.getRpkPath(packageName);
        String dirPath = rpkPath + File.separator + I18N_DIR_NAME;
        File i18nDir = new File(dirPath);
        if (!i18nDir.exists() || !i18nDir.isDirectory() || !i18nDir.isDirectory()) {
            return false;
        }
        File[] files = i18nDir.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            String fileName = file.getName();
            if (fileName.endsWith(".json")) {
                return true;
            }
        }

        return false;
    }

    public void saveLocale(JSONObject localeObject) {
        // A null argument is ignored; a missing languageRegion is filled from the current resource
        // before the object is saved under getPackageName().
        if (localeObject != null) {
            String languageRegion = localeObject.getString(LANGUAGE_REGION_KEY);
            if (TextUtils.isEmpty(languageRegion)) {
                localeObject.put(LANGUAGE_REGION_KEY, getLanguageRegion());
            }
            LocaleConfigStore.save(getPackageName(), localeObject);
        }
    }
}
