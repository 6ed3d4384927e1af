/*
 * Resolves translated strings for quick apps from JSON files in the app's i18n resource directory.
 * Files are chosen by the locale stored for the package in I18nDataStore, or by the system locale
 * when none is stored. buildLanguageFileList loads files from most to least specific, resolveKey
 * walks a dotted key through one file, and translateKey tries each file in order. Loaded lists sit
 * in a static cache keyed by locale JSON text and guarded by lock, and it holds at most two lists.
 * Locale changes rewrite the store and push rebuilt locale info to AppDestroyManager.
 */
package com.huawei.fastapp.api.module.configuration;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.hms.agent.common.q;
import com.huawei.fastapp.runtime.AppDestroyManager;
import com.huawei.fastapp.runtime.AppInfo;
import com.huawei.fastapp.runtime.QuickAppManager;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.AppFileUtils;
import com.huawei.fastapp.utils.FastAppLog;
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
    private static final String TAG = "I18nProvider";

    public static final String LOCALE_KEY = "locale";

    public static final String LANGUAGE_KEY = "language";

    public static final String LANGUAGE_REGION_KEY = "languageRegion";

    public static final String COUNTRY_OR_REGION_KEY = "countryOrRegion";

    private static final String I18N_DIR = "i18n";

    /**
     * Keyed by the JSON text of a locale object; every read and write happens while holding lock.
     */
    private static Map<String, List<JSONObject>> cache = new HashMap<>();

    private static final Object lock = new Object();
    /**
     * Protected so I18nProviderInternal can set it; when empty, each lookup uses the currently
     * active app's package instead.
     */
    protected String packageName;

    public I18nProvider() {
        this(getAppLanguage());
    }

    /**
     * Seeds the store with the system locale only when the package has no entry yet.
     */
    public I18nProvider(String packageName) {
        this.packageName = packageName;
        I18nDataStore.putIfAbsent(packageName, getSystemLocale());
    }

    /**
     * Builds the file list for the package's current locale inside a task handed to q.b.a, then
     * replaces the whole cache with that single entry under lock.
     */
    public static void preloadAsync(final String packageName) {
        q.b.a(new Runnable() {
            @Override
            public void run() {
                I18nProvider provider = new I18nProvider(packageName);
                String cacheKey = provider.getLocale().toJSONString();
                List<JSONObject> resources = provider.buildLanguageFileList();
                synchronized (I18nProvider.lock) {
                    cache.clear();
                    cache.put(cacheKey, resources);
                }
            }
        });
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().equals("");
    }

    /**
     * Compares the given locale's country and language, plus the current languageRegion resource,
     * with the stored entry for the active app, and returns false when no entry exists. With no
     * active app the store returns an empty object whose fields never match, so the result is
     * true.
     */
    public static boolean isLocaleChanged(Locale locale) {
        JSONObject currentLocale = I18nDataStore.get(getAppLanguage());
        String languageRegion = getLanguageRegion();

        return currentLocale != null && (!locale.getCountry().equals(
                currentLocale.get(COUNTRY_OR_REGION_KEY))
                || !locale.getLanguage().equals(currentLocale.get(LANGUAGE_KEY))
                || !languageRegion.equals(currentLocale.get(LANGUAGE_REGION_KEY)));
    }

    /**
     * Returns the text for a placeholder key from the current locale's files, or from the system
     * locale's files when useSystemLocale is true, and returns "" when no file has the key. Text
     * that is not a placeholder comes back unchanged.
     */
    public static String translateKey(String key, boolean useSystemLocale) {
        if (TextUtils.isEmpty(key)) {
            return key;
        }

        // Stripping all whitespace first lets "{{ $t('a.b') }}" match the same way as
        // "{{$t('a.b')}}".
        String key2 = key.replaceAll("\\s", "");
        String[] subKeys;
        if (key2.startsWith("{{$t('") && key2.endsWith("')}}")
                || (key2.startsWith("{{$t(\"") && key2.endsWith("\")}}"))) {
            // Cuts the six-character prefix and four-character suffix, so "{{$t('menu.title')}}"
            // gives "menu.title", which splits on dots into ["menu","title"].
            subKeys = key2.substring(6, key2.length() - 4).split("\\.");
        } else if (key2.startsWith("${") && key2.endsWith("}")) {
            subKeys = key2.substring(2, key2.length() - 1).split("\\.");
        } else {
            return key;
        }

        if (subKeys.length == 0) {
            return "";
        }

        String result = null;
        // The override makes both the cache key and the files picked by buildLanguageFileList
        // follow the system locale rather than the stored one.
        I18nProvider provider = useSystemLocale ? new I18nProvider() {
            @Override
            public JSONObject getLocale() {
                return getSystemLocale();
            }
        } : new I18nProvider();
        String cacheKey = provider.getLocale().toJSONString();
        List<JSONObject> resources;
        // On a miss the list is built while holding lock. keepCurrentLocaleCache then drops all
        // entries except the system-locale one before the new list is stored, keeping the cache at
        // two entries or fewer.
        synchronized (lock) {
            resources = cache.get(cacheKey);
            if (resources == null) {
                resources = provider.buildLanguageFileList();
                keepCurrentLocaleCache();
                cache.put(cacheKey, resources);
            }
        }

        if (resources.isEmpty()) {
            return "";
        }
        // Files are tried in list order, so a key in the locale-specific file wins over the same
        // key in defaults.json.
        for (JSONObject resource : resources) {
            result = resolveKey(resource, subKeys);
            if (result != null) {
                break;
            }
        }
        return result == null ? "" : result;
    }

    /**
     * Returns the active app's package name, or "" when no app is active or its name is blank.
     */
    public static String getAppLanguage() {
        AppInfo info = QuickAppManager.INSTANCE.getActiveCallback();
        if (info != null) {
            String pkgName = info.getPackageName();
            if (!isBlank(pkgName)) {
                return pkgName;
            }
        }

        return "";
    }

    public static JSONObject getSystemLocale() {
        JSONObject obj = new JSONObject();
        obj.put(LANGUAGE_KEY, Locale.getDefault().getLanguage());
        obj.put(COUNTRY_OR_REGION_KEY, Locale.getDefault().getCountry());
        obj.put(LANGUAGE_REGION_KEY, getLanguageRegion());
        return obj;
    }

    /**
     * Reads the launge_reg string resource of the host application, returning "" when the
     * application or its resources are missing.
     */
    public static String getLanguageRegion() {
        Application context = QuickAppManager.INSTANCE.getApplication();
        if (context == null) {
            FastAppLog.error(TAG, "context == null");
            return "";
        }

        Resources resource = context.getResources();
        if (resource != null) {
            FastAppLog.info(TAG, "getLanguageRegion " + resource.getString(R.string.launge_reg));
            return resource.getString(R.string.launge_reg);
        } else {
            FastAppLog.error(TAG, "resources == null");
            return "";
        }
    }

    private String resolvePackageName() {
        return TextUtils.isEmpty(packageName) ? getAppLanguage() : packageName;
    }

    /**
     * Returns the canonical path of the package's resource directory. It gives "" when there is no
     * package name, no application, no such directory, or the canonical path cannot be read.
     */
    private String getRpkPath() {
        String name = resolvePackageName();
        Application context = QuickAppManager.INSTANCE.getApplication();
        if (name.equals("") || context == null) {
            return "";
        }
        File rpk = AppFileUtils.getResourceDir(context, name, false);
        if (rpk.exists()) {
            try {
                return rpk.getCanonicalPath();
            } catch (IOException e) {
                FastAppLog.error(TAG, "get rpk path error");
            }
        }
        return "";
    }

    /**
     * Canonical paths resolve "..", so a name like "../x.json" falls outside and is rejected. The
     * appended separator stops /r/i18n from accepting /r/i18nx/a.json.
     */
    private static boolean isInsideDir(String dirPath, String filePath) {
        try {
            String dir = new File(dirPath).getCanonicalPath();
            String file = new File(filePath).getCanonicalPath();
            return file.startsWith(dir + File.separator);
        } catch (IOException e) {
            FastAppLog.error(TAG, "get i18n file path error");
            return false;
        }
    }

    /**
     * Called only with lock held; keeps the non-empty list cached for the system locale and
     * discards every other entry.
     */
    private static void keepCurrentLocaleCache() {
        String desiredKey = getSystemLocale().toJSONString();
        List<JSONObject> data = cache.get(desiredKey);
        cache.clear();
        if (data != null && !data.isEmpty()) {
            cache.put(desiredKey, data);
        }
    }

    /**
     * Collects the i18n resource files for the current locale, most specific first,
     * ending with the defaults file.
     *
     * @return the loaded resource files
     */
    public List<JSONObject> buildLanguageFileList() {
        List<JSONObject> resources = new ArrayList<JSONObject>();

        JSONObject locale = this.getLocale();

        String language = locale.getString(LANGUAGE_KEY);
        String country = locale.getString(COUNTRY_OR_REGION_KEY);
        FastAppLog.warn(TAG, "language." + language + " country " + country);

        // For language en and country US the order is en-US.json, en.json, the other en-*.json
        // variants, then defaults.json. With a blank language only defaults.json is tried.
        if (!isBlank(language) && !isBlank(country)) {
            resources.add(loadLocaleFile(language, country));
        }

        if (!isBlank(language)) {
            resources.add(loadLanguageJson(language));
            resources.addAll(loadLanguageVariants(language, country));
        }

        resources.add(loadDefaults());

        // Files that are missing, blank or not JSON objects come back null and are removed here,
        // so the list may end up empty but holds no nulls.
        removeEmptyEntries(resources);

        return resources;
    }

    public JSONObject getLocaleInfo() {
        JSONObject currentLocaleInfo = new JSONObject();
        // _isStandard records whether the i18n directory holds any .json file; the info also
        // carries the current locale object and a freshly loaded file list.
        currentLocaleInfo.put("_isStandard", hasI18nFiles());
        currentLocaleInfo.put(LOCALE_KEY, this.getLocale());
        currentLocaleInfo.put("resources", this.buildLanguageFileList());

        return currentLocaleInfo;
    }

    public boolean hasI18nFiles() {
        String rpkPath = getRpkPath();
        String fullPath = rpkPath + File.separator + I18N_DIR;
        File file = new File(fullPath);
        if (!file.exists() || !file.isDirectory()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return false;
            }
            for (File f : files) {
                if (f.getName().endsWith(".json")) {
                    return true;
                }
            }
        }

        return false;
    }

    private void removeEmptyEntries(List<JSONObject> files) {
        files.removeAll(Collections.singleton(null));
        files.removeAll(Collections.singleton(""));
    }

    private JSONObject loadDefaults() {
        return loadJsonFile("defaults.json");
    }

    private JSONObject loadLanguageJson(String language) {
        if (isBlank(language)) {
            FastAppLog.warn(TAG, "language is empty when get i18n data.");
        }
        return loadJsonFile(language + ".json");
    }

    /**
     * Picks regular files whose names start with language + "-", skipping the exact
     * language-country file that loadLocaleFile already loaded. For en and US, en-GB.json and
     * en-AU.json qualify, and the case-insensitive sort places en-AU before en-GB.
     */
    private List<JSONObject> loadLanguageVariants(String language, String country) {
        List<JSONObject> variantFiles = new ArrayList<JSONObject>();
        List<String> variantFilePaths = new ArrayList<String>();
        String rpkPath = getRpkPath();
        String fullPath = rpkPath + File.separator + I18N_DIR;
        File file = new File(fullPath);
        if (!file.exists()) {
            return variantFiles;
        }
        File[] childFiles = file.listFiles();
        if (childFiles != null) {
            for (File childFile : childFiles) {
                if (childFile.isFile()
                        && childFile.getName().startsWith(language + "-") && (
                        !childFile.getName().equals(language + "-" + country + ".json"))) {
                    try {
                        variantFilePaths.add(childFile.getCanonicalPath());
                    } catch (IOException e) {
                        FastAppLog.error(TAG, "getLanguagePreData i18n file path fail.");
                    }
                }
            }
        }

        Collections.sort(variantFilePaths, String.CASE_INSENSITIVE_ORDER);

        for (String path : variantFilePaths) {
            JSONObject jsonObject = loadJsonFile(new File(path).getName());
            if (jsonObject != null) {
                variantFiles.add(jsonObject);
            }
        }

        return variantFiles;
    }

    /**
     * Walks every key but the last through nested objects and reads the last with getString; for
     * {"menu":{"title":"Home"}} and ["menu","title"] it returns "Home". A missing level, or one
     * where getJSONObject throws, ends the walk with null.
     */
    protected static String resolveKey(JSONObject json, String[] subKeys) {
        if (json == null || subKeys == null) {
            return null;
        }
        String res = null;

        for (int i = 0; i < subKeys.length && json != null; i++) {
            String key = subKeys[i];
            if (i == subKeys.length - 1) {
                res = json.getString(key);
            } else {
                try {
                    json = json.getJSONObject(key);
                } catch (Exception e) {
                    json = null;
                }
            }
        }
        return res;
    }

    /**
     * Compares the new configuration's language and country, plus the current languageRegion
     * resource, with the stored locale. Only when one differs does it update the store and push
     * rebuilt locale info for the instance. A blank package name stops it early.
     */
    public void onActivityConfigurationChanged(String instanceId, Configuration newConfig) {
        String packageName1 = resolvePackageName();
        if (isBlank(packageName1)) {
            FastAppLog.warn(TAG, "Package name is empty.");
            return;
        }

        FastAppLog.info(TAG, "onActivityConfigurationChanged");

        Locale locale = newConfig.locale;
        String language = locale.getLanguage();
        String countryOrRegion = locale.getCountry();
        String languageRegion = getLanguageRegion();

        JSONObject currentLocale = this.getLocale();
        String oldLanguage = currentLocale.getString(LANGUAGE_KEY);
        String oldCountryOrRegion = currentLocale.getString(COUNTRY_OR_REGION_KEY);
        String oldLanguageRegion = currentLocale.getString(LANGUAGE_REGION_KEY);

        if (!language.equals(oldLanguage) || !countryOrRegion.equals(oldCountryOrRegion)
                || !languageRegion.equals(oldLanguageRegion)) {
            I18nDataStore.updateLocale(packageName1, language, countryOrRegion, languageRegion);
            JSONObject currentLocaleInfo = this.getLocaleInfo();
            AppDestroyManager.getInstance().updateLocaleInfo(instanceId, packageName1, currentLocaleInfo);
        }
    }

    /**
     * Writes a missing languageRegion into data itself, then stores data as the package's whole
     * entry, replacing any previous one.
     */
    public void saveLocale(JSONObject data) {
        if (null == data) {
            return;
        }

        if (TextUtils.isEmpty(data.getString(LANGUAGE_REGION_KEY))) {
            data.put(LANGUAGE_REGION_KEY, getLanguageRegion());
        }

        String packageName1 = resolvePackageName();
        I18nDataStore.put(packageName1, data);
    }

    /**
     * With no entry or an empty one, returns a new system-locale object that is not stored.
     * Otherwise it returns the stored object, adding languageRegion to it in place when missing.
     */
    public JSONObject getLocale() {
        String packageName1 = resolvePackageName();
        JSONObject locale = I18nDataStore.get(packageName1);
        if (locale == null || locale.isEmpty()) {
            return getSystemLocale();
        }

        if (TextUtils.isEmpty(locale.getString(LANGUAGE_REGION_KEY))) {
            locale.put(LANGUAGE_REGION_KEY, getLanguageRegion());
        }

        return locale;
    }

    private JSONObject loadLocaleFile(String language, String country) {
        if (isBlank(language)) {
            FastAppLog.warn(TAG, "language is empty when get i18n data.");
        }
        if (isBlank(country)) {
            FastAppLog.warn(TAG, "country is empty when get i18n data.");
        }
        String fileName = language + "-" + country + ".json";
        FastAppLog.warn(TAG, "fileName." + fileName);

        return loadJsonFile(fileName);
    }

    @Nullable
    private JSONObject loadJsonFile(String fileName) {
        // Gives null when there is no resource directory, the name resolves outside the i18n
        // directory, or the file is absent, blank or not a JSON object.
        String rpkPath = getRpkPath();
        if (rpkPath.equals("")) {
            return null;
        }
        String i18nPath = rpkPath + File.separator + I18N_DIR;
        String fullPath = i18nPath + File.separator + fileName;
        if (!isInsideDir(i18nPath, fullPath)) {
            return null;
        }
        if (!new File(fullPath).exists()) {
            return null;
        }
        String content = WXFileUtils.loadFileOrAsset(fullPath, null);
        if (!isBlank(content)) {
            try {
                return JSON.parseObject(content);
            } catch (JSONException e) {
                FastAppLog.error(TAG, "i18n file content can not cast to JSONObject.");
            }
        }

        return null;
    }
}
