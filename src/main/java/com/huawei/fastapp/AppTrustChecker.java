/*
 * Decides whether another installed package, content provider authority or host app can be
 * trusted, by combining Android system-app flags with SHA-256 hashes of its signing data. Two hash
 * forms are used: getSigningKeyHash hashes the Base64 text of the first certificate's public key
 * and feeds isSignatureTrusted and isTrustedApp, while getAppSignSha256 hashes the raw first
 * signature bytes and feeds isTrustedHost. isTrustedContentProvider resolves an authority to the
 * package that owns it and then defers to isTrustedApp. Lookups read static maps filled at class
 * load, plus an error listener and a white list injected through setters; setWhiteList must run
 * before isTrustedHost checks a non-system host.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * app trust check
 *
 */
public class AppTrustChecker {

    public static final String APPMARKET_PACKAGE = "com.huawei.appmarket";

    public static final String APPMARKET_CAR_PACKAGE = "com.huawei.appmarket.car";

    public static final String APPMARKET_CAR_LANDSCAPE_PACKAGE = "com.huawei.appmarket.car.landscape";

    public static final String HWID_PACKAGE = "com.huawei.hwid";

    public static final String HMS_PACKAGE = "com.huawei.hms";

    public static final String SYSTEMMANAGER_PACKAGE = "com.huawei.systemmanager";

    public static final String INTELLIGENT_PACKAGE = "com.huawei.intelligent";

    public static final String INTELLIGENTCAR_PACKAGE = "com.huawei.intelligentcar";

    public static final String FASTAPP_PACKAGE = "com.huawei.fastapp";

    public static final String FASTAPPAUTO_PACKAGE = "com.huawei.fastappauto";

    public static final String SUPPORT_RPK_TYPE_KEY = "com.huawei.fastapp.supportRpkType";

    public static final String DEV_PACKAGE = "com.huawei.fastapp.dev";

    public static final String GAMEBOX_PACKAGE = "com.huawei.gamebox";

    public static final String SCENEPACK_PACKAGE = "com.huawei.scenepack";

    public static final String HISKYTONE_PACKAGE = "com.huawei.hiskytone";

    public static final String SKYTONE_PACKAGE = "com.huawei.skytone";

    public static final String CROWDTEST_PACKAGE = "com.huawei.deveco.crowdtest";

    public static final String BROWSER_PACKAGE = "com.huawei.browser";

    public static final String PARENTCONTROL_PACKAGE = "com.huawei.parentcontrol";

    public static final String HONOR_PARENTCONTROL_PACKAGE = "com.hihonor.parentcontrol";

    public static final String MYCENTER_PACKAGE = "com.huawei.mycenter";

    public static final String VOICE_CAR_PACKAGE = "com.huawei.voice.car";

    public static final String SPEECH_AUTO_PACKAGE = "com.speech.auto";

    public static final String IFLYTEK_SPEECHCLIENT_PACKAGE = "com.iflytek.cutefly.speechclient.hmi";

    private static final String LIVES_PACKAGE = "com.huawei.lives";

    private static final String MMS_PACKAGE = "com.android.mms";

    private static final String LOG_TAG = "CheckUtils";

    /**
     * Expected hashes are lowercase 64-digit hex strings. They are matched with String.equals
     * against getSigningKeyHash output or a caller-supplied value, so any difference in case or
     * format fails the match.
     */
    private static final String APPMARKET_SIGN_HASH =
        "7f356a2e97930a43414d84f11d29d5a52a8355ad549cbb8e8aacbcee080ee12b";

    /**
     * Second accepted value for the market package, stored both in localSignatureHashes and in
     * that package's local allow list.
     */
    private static final String APPMARKET_SIGN_HASH_2 =
            "330b3487cc4bb624fa16af716ca75f85538852d4c994326782347e254cc72d1e";

    private static final String APPMARKET_CAR_SIGN_HASH =
            "70dd93a49da5e0a217cd78292ef749508551b898fb2efef3899fadf4a8c7396e";

    private static final String APPMARKET_CAR_LANDSCAPE_SIGN_HASH =
            "6a7574ced9ed87d0c57d28d69ee31497ba3bb89c019657a39b297a2733b0f371";

    private static final String GAMEBOX_SIGN_HASH =
        "388dec495f1e93fffc91436e285a0d89b1499269b071d33ebbc7332ca7a2d426";

    private static final String BROWSER_SIGN_HASH =
        "39588966da8a4fe03a69dc5e9f5caf659ac1fa0d04473419e99b78b277089cef";

    private static final String CROWDTEST_SIGN_HASH =
            "8eb5236fc8d5483638b28b7822b5abf7f1a13af12a522ee8dbcec2d315332f43";

    private static final String MYCENTER_SIGN_HASH =
        "39588966da8a4fe03a69dc5e9f5caf659ac1fa0d04473419e99b78b277089cef";

    private static final String MYCENTER_SIGN_HASH_2 =
        "70b23a27791ce1c19aa5dae54c86af7ce21be08bf7dc4aa8bb88c72f325c1947";

    private static final String HWID_SIGN_HASH =
            "388dec495f1e93fffc91436e285a0d89b1499269b071d33ebbc7332ca7a2d426";

    private static final String HMS_SIGN_HASH =
            "75a6d55de68c8babffb9414d79093dfa6d7bc6217f37f6352dd2a0ff4141590c";


    private static final String INTELLIGENT_SIGN_HASH =
            "39588966da8a4fe03a69dc5e9f5caf659ac1fa0d04473419e99b78b277089cef";

    /**
     * Value stored for every knownPackages entry; only the keys of that map are ever read.
     */
    private static final int ALLOWED_VALUE = 1;

    /**
     * One expected key hash per package, read by isSignatureTrusted and isSignatureMatch. For a
     * package absent here, get returns null, so the equals check fails.
     */
    static final Map<String, String> appSignatureHashes = new HashMap<>();

    /**
     * Only the keys matter: isKnownPackage calls containsKey and never reads the stored
     * ALLOWED_VALUE.
     */
    static final Map<String, Integer> knownPackages = new HashMap<>();

    /**
     * 额外兼容的签名
     */
    static final Map<String, String> localSignatureHashes = new HashMap<>();

    /**
     * 本地包名与可信签名列表的对应关系
     */
    static final Map<String, List<String>> localAllowLists = new HashMap<>();


    static {
        // The maps are filled once when the class loads, and no method in this class changes them
        // afterwards. A package may sit in several maps; the market package, for example, is in
        // appSignatureHashes, knownPackages, localAllowLists and localSignatureHashes.
        appSignatureHashes.put(APPMARKET_PACKAGE, APPMARKET_SIGN_HASH);
        appSignatureHashes.put(APPMARKET_CAR_PACKAGE, APPMARKET_CAR_SIGN_HASH);
        appSignatureHashes.put(APPMARKET_CAR_LANDSCAPE_PACKAGE, APPMARKET_CAR_LANDSCAPE_SIGN_HASH);
        appSignatureHashes.put(BROWSER_PACKAGE, BROWSER_SIGN_HASH);
        appSignatureHashes.put(GAMEBOX_PACKAGE, GAMEBOX_SIGN_HASH);
        appSignatureHashes.put(CROWDTEST_PACKAGE, CROWDTEST_SIGN_HASH);
        appSignatureHashes.put(MYCENTER_PACKAGE, MYCENTER_SIGN_HASH);
        // The car variant is registered with INTELLIGENT_SIGN_HASH, while INTELLIGENT_PACKAGE
        // itself has no expected hash and appears only in knownPackages.
        appSignatureHashes.put(INTELLIGENTCAR_PACKAGE, INTELLIGENT_SIGN_HASH);
        knownPackages.put(APPMARKET_PACKAGE, ALLOWED_VALUE);
        knownPackages.put(HWID_PACKAGE, ALLOWED_VALUE);
        knownPackages.put(HMS_PACKAGE, ALLOWED_VALUE);
        knownPackages.put(SYSTEMMANAGER_PACKAGE, ALLOWED_VALUE);
        knownPackages.put(INTELLIGENT_PACKAGE, ALLOWED_VALUE);
        knownPackages.put(INTELLIGENTCAR_PACKAGE, ALLOWED_VALUE);
        knownPackages.put(FASTAPP_PACKAGE, ALLOWED_VALUE);
        knownPackages.put(FASTAPPAUTO_PACKAGE, ALLOWED_VALUE);
        knownPackages.put(DEV_PACKAGE, ALLOWED_VALUE);
        knownPackages.put(GAMEBOX_PACKAGE, ALLOWED_VALUE);
        knownPackages.put(LIVES_PACKAGE, ALLOWED_VALUE);
        knownPackages.put(MMS_PACKAGE, ALLOWED_VALUE);
        knownPackages.put(SCENEPACK_PACKAGE, ALLOWED_VALUE);
        knownPackages.put(HISKYTONE_PACKAGE, ALLOWED_VALUE);
        knownPackages.put(SKYTONE_PACKAGE, ALLOWED_VALUE);
        knownPackages.put(CROWDTEST_PACKAGE, ALLOWED_VALUE);
        knownPackages.put(BROWSER_PACKAGE, ALLOWED_VALUE);
        knownPackages.put(MYCENTER_PACKAGE, ALLOWED_VALUE);
        knownPackages.put(VOICE_CAR_PACKAGE, ALLOWED_VALUE);   // 智能语音
        knownPackages.put(SPEECH_AUTO_PACKAGE, ALLOWED_VALUE);
        knownPackages.put(IFLYTEK_SPEECHCLIENT_PACKAGE, ALLOWED_VALUE);
        // Fallback lists that isTrustedApp reads only after the injected provider list fails to
        // match. Only three packages have entries, so any other non-system package is rejected at
        // that stage.
        localAllowLists.put(APPMARKET_PACKAGE, Arrays.asList(APPMARKET_SIGN_HASH, APPMARKET_SIGN_HASH_2));
        localAllowLists.put(HWID_PACKAGE, Arrays.asList(HWID_SIGN_HASH));
        localAllowLists.put(HMS_PACKAGE, Arrays.asList(HMS_SIGN_HASH));
        // Extra hashes read only by isSignatureTrusted; isSignatureMatch ignores them.
        localSignatureHashes.put(APPMARKET_PACKAGE, APPMARKET_SIGN_HASH_2);
        localSignatureHashes.put(MYCENTER_PACKAGE, MYCENTER_SIGN_HASH_2);
    }


    /**
     * Turns each byte into two lowercase hex digits. Masking with 0xFF stops sign extension, so
     * byte -1 becomes 255 and then "ff", and a single digit is zero-padded, so 10 gives "a" and
     * then "0a". A 32-byte digest yields 64 characters.
     */
    private static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String h = Integer.toHexString(bytes[i] & 0xFF);
            if (h.length() == 1) {
                sb.append('0');
            }
            sb.append(h);
        }
        return sb.toString();
    }

    /**
     * Treats a package as system when its application flags carry FLAG_SYSTEM or
     * FLAG_UPDATED_SYSTEM_APP. Returns false for an empty name, a null context, a missing package
     * manager or a package that is not installed.
     */
    private static boolean isSystemApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName) || null == context) {
            return false;
        }

        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return false;
            }

            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            if (packageInfo != null) {
                return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
            }
        } catch (PackageManager.NameNotFoundException notFoundException) {
            FastLogUtils.e(LOG_TAG, "checkIfSystemApp PackageManager.NameNotFoundException!");
        }
        return false;
    }

    /**
     * Check if the package in the white list.
     * @param packageName
     *            Package name
     * @return True if in the white list, false otherwise.
     */
    public static boolean isKnownPackage(Object packageName) {
        // HashMap lookup on the keys of knownPackages; since every key is a String, a non-String
        // argument or null returns false.
        return knownPackages.containsKey(packageName);
    }

    /**
     * Get the SHA-256 of the application signature
     * @param packageName
     *            Package name
     * @return sign ,if success.null when fail.
     */
    public static String getAppSignSha256(PackageManager pm, String packageName) {
        // Goes through getPackageInfoOrNull with signatures requested, so a package that is not
        // installed yields null rather than an exception.
        PackageInfo pkgInfo = getPackageInfoOrNull(pm, packageName);
        if (pkgInfo == null) {
            FastLogUtils.e(LOG_TAG, "getAppSignSha256: null info");
            return null;
        }

        // Only the first signature is hashed, over its full encoded certificate bytes. For the
        // same app this form differs from the public-key hash that getSigningKeyHash produces.
        Signature[] signs = pkgInfo.signatures;
        if (signs.length > 0) {
            return sha256Hex(signs[0].toByteArray());
        }
        return null;
    }

    /**
     * Wraps getPackageInfo with GET_SIGNATURES, logging and returning null when the package is not
     * found; callers must null-check the result.
     */
    public static PackageInfo getPackageInfoOrNull(PackageManager pm, String packageName) {
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.e(LOG_TAG, "getPackageInfo exception");
        }
        return pkgInfo;
    }

    /**
     * Returns null both for null input and when SHA-256 is unavailable.
     */
    public static String sha256Hex(byte[] signBytes) {
        if (signBytes != null) {
            MessageDigest messageDigest = null;
            try {
                messageDigest = MessageDigest.getInstance("SHA-256");
                messageDigest.update(signBytes);
                // BigInteger with signum 1 reads the digest as unsigned, and %064X pads it back to
                // 64 hex digits, which a digest starting with a zero byte would otherwise lose.
                // The result is then lowercased to match the stored hash format.
                return String.format("%1$064X", new BigInteger(1, messageDigest.digest())).toLowerCase(Locale.ENGLISH);
            } catch (NoSuchAlgorithmException exception) {
                FastLogUtils.w(LOG_TAG, "getSha256 error", exception);
            }
        }
        return null;
    }

    /**
     * Get signing hash.
     *
     * @param  packageName
     *          Callback-packageName.
     *
     * @return String
     *          signing hash
     */
    public static String getSigningKeyHash(Context context, final String packageName) {
        // Every early exit and every caught exception leaves the result as the empty string, never
        // null, which callers here test with TextUtils.isEmpty.
        String sign = "";
        if (null == context || TextUtils.isEmpty(packageName)) {
            return sign;
        }

        PackageInfo pkgInfo;
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            FastLogUtils.e(LOG_TAG, "isCorrectSign PackageManager null!");
            return "";
        }
        try {
            pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (pkgInfo == null) {
                FastLogUtils.e(LOG_TAG, "isCorrectSign PackageInfo null!");
                return "";
            }
            Signature[] signs = pkgInfo.signatures;
            if (signs == null) {
                FastLogUtils.e(LOG_TAG, "isCorrectSign signs null!");
                return "";
            }
            FastLogUtils.i(LOG_TAG, "signs.length: " + signs.length);
            // Only the first signer is used. Its certificate is parsed as X.509 to reach the
            // public key, so the hash stays the same across certificates that share one key.
            if (signs[0] != null) {
                byte[] signByte = signs[0].toByteArray();
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                Certificate certInput = cf.generateCertificate(new ByteArrayInputStream(signByte));
                X509Certificate cert = CommonUtils.castTo(certInput, X509Certificate.class, true);
                byte[] pkEncoded = cert.getPublicKey().getEncoded();
                // Base64.DEFAULT wraps the output with line breaks and a trailing newline, and
                // those characters are part of the hashed text. Changing the flags would change
                // every computed hash and break matches with the stored constants.
                String pk = Base64.encodeToString(pkEncoded, Base64.DEFAULT);
                sign = sha256HexOfString(pk);
            }
            FastLogUtils.d(LOG_TAG, "sign " + sign);
        } catch (PackageManager.NameNotFoundException exception) {
            FastLogUtils.e(LOG_TAG, "isCorrectSign PackageManager.NameNotFoundException!");
        } catch (CertificateException exception) {
            FastLogUtils.e(LOG_TAG, "CertificateException!");
        }
        return sign;
    }

    /**
     * Hashes the UTF-8 bytes of the text and renders them with toHexString; returns the empty
     * string if the digest or the encoding is unavailable.
     */
    private static String sha256HexOfString(String str) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA256");

            digest.update(str.getBytes("UTF-8"));
            result = toHexString(digest.digest());
        } catch (NoSuchAlgorithmException exception) {
            FastLogUtils.w(LOG_TAG, "NoSuchAlgorithmException!");
        } catch (UnsupportedEncodingException e) {
            FastLogUtils.w(LOG_TAG, "UnsupportedEncodingException!");
        }
        return result;
    }

    /**
     * [安全规范]：校验服务提供者contentProvider的安全性
     * @param context 上下文
     * @param contentProvider contentProvider
     * @return true 表示可信， false 表示不可信
     */
    public static boolean isTrustedContentProvider(Context context, String contentProvider) {
        FastLogUtils.iF(LOG_TAG, "checkContentProvider, authority: " + contentProvider);
        if (TextUtils.isEmpty(contentProvider) || null == context) {
            // Error code 1 marks failures that happen before a package could be judged, and code 2
            // marks an app that was found but is not trusted. reportError does nothing when no
            // listener is set.
            reportError(contentProvider, "", "", 1, "context is null");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            reportError(contentProvider, "", "", 1, "packageManager is null");
            return false;
        }
        // Flags 0 resolve the authority to the ProviderInfo of the app that declares it; the trust
        // decision is then made about that owning package.
        ProviderInfo providerInfo = packageManager.resolveContentProvider(contentProvider, 0);
        if (providerInfo == null) {
            reportError(contentProvider, "", "", 1,
                "resolve contentProvider fail");
            return false;
        }

        String packageName = providerInfo.packageName;
        String versionName;
        try {
            // The version name is read only so that a trust-failure report can say which build was
            // rejected.
            PackageInfo pkgInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            versionName = pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            reportError(contentProvider, packageName, "", 1,
                "not find packageName");
            return false;
        }
        // Delegates to isTrustedApp, so system apps pass without any signature check.
        boolean isTrustApp = isTrustedApp(context, packageName);
        if (!isTrustApp) {
            reportError(contentProvider, packageName, versionName, 2,
                "contentProvider is not trusted");
        }
        FastLogUtils.iF(LOG_TAG, "providerPackageName: " + packageName + ", isTrustApp: " + isTrustApp);
        return isTrustApp;
    }

    /**
     * 校验签名结果接口
     *
     * **/
    public static boolean isSignatureTrusted(Context context, String packageName) {
        // A package with no entry in either map gets null from get, and equals(null) is false, so
        // unlisted packages are never trusted here.
        final String signature = getSigningKeyHash(context, packageName);
        if (TextUtils.isEmpty(signature)) {
            return false;
        }
        return (signature.equals(appSignatureHashes.get(packageName))) || (signature.equals(localSignatureHashes.get(packageName)));
    }

    public static boolean isSignatureMatch(String packageName, String signature) {
        if (TextUtils.isEmpty(signature)) {
            return false;
        }
        // Compares a caller-supplied hash with appSignatureHashes only, computing no hash itself;
        // values held only in localSignatureHashes do not match here.
        return (signature.equals(appSignatureHashes.get(packageName)));
    }

    /**
     * 校验APP来源、签名接口
     *
     * **/
    public static boolean isTrustedApp(Context context, String packageName) {
        // Checks run in order: system flags, then the injected provider list, then
        // localAllowLists, and the first match returns true. An empty key hash rejects any
        // non-system app before either list is read.
        if (TextUtils.isEmpty(packageName) || null == context) {
            return false;
        }
        // 系统应用直接可信
        if (isSystemApp(context, packageName)) {
            FastLogUtils.d(LOG_TAG, packageName + " is system app");
            return true;
        }

        // Computed only after the system check, so system apps skip certificate parsing.
        final String signature = getSigningKeyHash(context, packageName);
        if (TextUtils.isEmpty(signature)) {
            return false;
        }
        // 允许直接访问厂商指定APP
        if (AppAllowListProvider.getWhiteList() != null) {
            // The provider list maps package names to accepted key hashes; a missing or empty list
            // falls through to the local tables instead of rejecting.
            List<String> validSigns = AppAllowListProvider.getWhiteList().getAppAllowList().get(packageName);
            if (!CollectionUtils.isNullOrEmpty(validSigns)) {
                for (String validSign : validSigns) {
                    if (signature.equals(validSign)) {
                        FastLogUtils.d(LOG_TAG, packageName + " is in appAllowList");
                        return true;
                    }
                }
            }
        }

        List<String> appAllowList = AppTrustChecker.localAllowLists.get(packageName);
        if (CollectionUtils.isNullOrEmpty(appAllowList)) {
            return false;
        }
        // Reached when no provider list exists or none of its entries matched; this local list is
        // the last check.
        for (String validSign : appAllowList) {
            if (signature.equals(validSign)) {
                FastLogUtils.d(LOG_TAG, packageName + " is in localAllowList");
                return true;
            }
        }
        return false;
    }

    /*
     与framework签名一致或带系统标志的应用在华为设备上视为系统应用；
     其余宿主需在白名单中且签名匹配
    */
    public static boolean isTrustedHost(final Context context, String hostPkgName, boolean isNativeFa) {
        // hostSign is the certificate hash from getAppSignSha256, so white-list entries checked
        // below must be in that form, not the public-key form used by isTrustedApp.
        if (TextUtils.isEmpty(hostPkgName)) {
            FastLogUtils.i(LOG_TAG, "isTrustedHost: null package name");
            return false;
        }

        PackageManager pm = context.getPackageManager();
        String hostSign = AppTrustChecker.getAppSignSha256(pm, hostPkgName);
        if (TextUtils.isEmpty(hostSign)) {
            FastLogUtils.e(LOG_TAG, "isTrustedHost: null sign");
            return false;
        }

        PackageInfo hostPkgInfo = AppTrustChecker.getPackageInfoOrNull(pm, hostPkgName);
        if (hostPkgInfo == null) {
            return false;
        }

        // A host signed with the same certificate as the platform package "android" counts as
        // system, as do hosts flagged FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP.
        boolean isSystemApp = TextUtils.equals(hostSign, AppTrustChecker.getAppSignSha256(pm, "android"))
                || ((hostPkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                || ((hostPkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
        // The system shortcut applies only when Build.MANUFACTURER matches the checked name,
        // ignoring case; on other devices system hosts still need a white-list match.
        if (Build.MANUFACTURER.equalsIgnoreCase("huawei") && isSystemApp) {
            FastLogUtils.i(LOG_TAG, "isTrustedHost: system app");
            return true;
        }

        // Reads the list injected by setWhiteList, which must be set by this point. A host without
        // an entry, or with an empty list, is rejected.
        List<String> validSigns = appWhiteList.getAppAllowList().get(hostPkgName);
        if (validSigns == null || validSigns.size() == 0) {
            return false;
        }

        // Exact, case-sensitive comparison against each listed certificate hash.
        for (String validSign : validSigns) {
            if (hostSign.equals(validSign)) {
                FastLogUtils.i(LOG_TAG, "isTrustedHost: white list app");
                return true;
            }
        }
        return false;
    }

    /**
     * Forwards to the listener set by setErrorListener; with none set, failures leave only the
     * caller's own log lines.
     */
    private static void reportError(String rootName, String packageName, String versionName, int errorCode,
        String reason) {
        if (errorListener != null) {
            errorListener.report(rootName, packageName, versionName, errorCode, reason);
        }
    }

    /**
     * Single static listener shared by every caller; setErrorListener replaces it, and passing
     * null turns reporting off.
     */
    private static EventReporter errorListener;

    public static void setErrorListener(EventReporter errorListener) {
        AppTrustChecker.errorListener = errorListener;
    }

    /**
     * Static white list used only by isTrustedHost, separate from the list returned by
     * AppAllowListProvider that isTrustedApp reads.
     */
    private static IFastAppWhiteList appWhiteList;

    public static void setWhiteList(IFastAppWhiteList whiteList) {
        AppTrustChecker.appWhiteList = whiteList;
    }
}
