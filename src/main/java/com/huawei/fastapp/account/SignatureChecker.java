package com.huawei.fastapp.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

/**
 * Package signature validation utilities
 */
public class SignatureChecker {

    /**
     * App Market package name
     */
    public static final String PKG_APP_MARKET = "com.huawei.appmarket";

    /**
     * HwID package name
     */
    public static final String PKG_HWID = "com.huawei.hwid";

    /**
     * HMS Core package name
     */
    public static final String PKG_HMS = "com.huawei.hms";

    /**
     * SystemManager package name
     */
    public static final String PKG_SYSTEM_MANAGER = "com.huawei.systemmanager";

    /**
     * Intelligent package name
     */
    public static final String PKG_INTELLIGENT = "com.huawei.intelligent";

    /**
     * FastApp package name
     */
    public static final String PKG_FASTAPP = "com.huawei.fastapp";

    /**
     * Definition for SupportRpkType
     */
    public static final String SUPPORT_RPK_TYPE_KEY = "com.huawei.fastapp.supportRpkType";

    /**
     * FastApp dev package name
     */
    public static final String PKG_FASTAPP_DEV = "com.huawei.fastapp.dev";

    /**
     * GAMEBOX package name
     */
    public static final String PKG_GAMEBOX = "com.huawei.gamebox";

    /**
     * scenepack package name
     */
    public static final String PKG_SCENEPACK = "com.huawei.scenepack";

    /**
     * hiskytone package name
     */
    public static final String PKG_HISKYTONE = "com.huawei.hiskytone";

    /**
     * skytone package name
     */
    public static final String PKG_SKYTONE = "com.huawei.skytone";


    /**
     * Crowdtest
     */
    public static final String PKG_CROWDTEST = "com.huawei.deveco.crowdtest";

    /**
     * Huawei Browser
     */
    public static final String PKG_BROWSER = "com.huawei.browser";

    /**
     * Lives package name
     */
    private static final String PKG_LIVES = "com.huawei.lives";

    /**
     * Messaging package name
     */
    private static final String PKG_MMS = "com.android.mms";

    private static final String TAG = "CheckUtils";

    /**
     * Expected values are lowercase hex strings compared by exact equality with the output of
     * toHex.
     */
    private static final String SIG_APP_MARKET
            = "7f356a2e97930a43414d84f11d29d5a52a8355ad549cbb8e8aacbcee080ee12b";

    private static final String SIG_APP_MARKET_ALT
            = "330b3487cc4bb624fa16af716ca75f85538852d4c994326782347e254cc72d1e";

    private static final String SIG_GAMEBOX
            = "388dec495f1e93fffc91436e285a0d89b1499269b071d33ebbc7332ca7a2d426";

    private static final String SIG_BROWSER
            = "1e3eee2a88a6df75fb4af56adc8373bb818f3cb90a4935c7821582b8cebb694c";

    private static final String SIG_CROWDTEST
            = "8eb5236fc8d5483638b28b7822b5abf7f1a13af12a522ee8dbcec2d315332f43";

    /**
     * Maps a package name to its expected hash. Only four packages have a primary hash.
     */
    static final Map<String, String> signatureHashes = new HashMap<>();

    /**
     * Only key presence is checked, through isKnownPackage. The flag value is never read.
     */
    static final Map<String, Integer> knownPackages = new HashMap<>();

    /**
     * A second accepted hash, set only for PKG_APP_MARKET.
     */
    static final Map<String, String> alternateSignatureHashes = new HashMap<>();

    private static final int FLAG_ENABLED = 1;

    static {
        // primary signature hashes
        signatureHashes.put(PKG_APP_MARKET, SIG_APP_MARKET);
        signatureHashes.put(PKG_BROWSER, SIG_BROWSER);
        signatureHashes.put(PKG_GAMEBOX, SIG_GAMEBOX);
        signatureHashes.put(PKG_CROWDTEST, SIG_CROWDTEST);

        // known official package names
        knownPackages.put(PKG_APP_MARKET, FLAG_ENABLED);
        knownPackages.put(PKG_HWID, FLAG_ENABLED);
        knownPackages.put(PKG_HMS, FLAG_ENABLED);
        knownPackages.put(PKG_SYSTEM_MANAGER, FLAG_ENABLED);
        knownPackages.put(PKG_INTELLIGENT, FLAG_ENABLED);
        knownPackages.put(PKG_FASTAPP, FLAG_ENABLED);
        knownPackages.put(PKG_FASTAPP_DEV, FLAG_ENABLED);
        knownPackages.put(PKG_GAMEBOX, FLAG_ENABLED);
        knownPackages.put(PKG_LIVES, FLAG_ENABLED);
        knownPackages.put(PKG_MMS, FLAG_ENABLED);
        knownPackages.put(PKG_SCENEPACK, FLAG_ENABLED);
        knownPackages.put(PKG_HISKYTONE, FLAG_ENABLED);
        knownPackages.put(PKG_SKYTONE, FLAG_ENABLED);
        knownPackages.put(PKG_CROWDTEST, FLAG_ENABLED);
        knownPackages.put(PKG_BROWSER, FLAG_ENABLED);

        // alternate signature hash accepted for App Market
        alternateSignatureHashes.put(PKG_APP_MARKET, SIG_APP_MARKET_ALT);
    }

    /**
     * Check whether the package is a known package
     *
     * @param packageName Package name of sign
     * @return boolean
     */
    public static boolean isKnownPackage(Object packageName) {
        // Takes an Object, and any key that was not put here gives false.
        return knownPackages.containsKey(packageName);
    }

    /**
     * Verifies the validity of the {@link #getSignatureHash} data signature package
     *
     * @param context     Application context
     * @param packageName Package name of sign
     * @return boolean
     */
    public static boolean hasValidSignature(Context context, String packageName) {
        String sign = getSignatureHash(context, packageName);

        // Accepts either the primary or the alternate hash. For an unlisted package both lookups
        // give null and equals(null) is false, so it never passes. An empty hash never passes
        // either.
        return !TextUtils.isEmpty(sign)
                && (sign.equals(signatureHashes.get(packageName))
                || sign.equals(alternateSignatureHashes.get(packageName)));
    }

    /**
     * Gets the signature data of the application package
     *
     * @param context     The context
     * @param packageName Package name of sign
     * @return The signature packet
     */
    public static String getSignatureHash(Context context, String packageName) {
        // Returns "" on any lookup or certificate failure, which hasValidSignature treats as not
        // valid.
        String sign = "";
        if (context == null || TextUtils.isEmpty(packageName)) {
            return sign;
        }

        PackageManager packageManager = context.getPackageManager();
        if (null == packageManager) {
            FastAppLog.error(TAG, "isCorrectSign PackageManager null!");
            return sign;
        }

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            if (null == packageInfo) {
                FastAppLog.error(TAG, "isCorrectSign PackageInfo null!");
                return sign;
            }

            Signature[] signs = packageInfo.signatures;

            if (null == signs) {
                FastAppLog.error(TAG, "isCorrectSign signs null!");
                return sign;
            } else {
                FastAppLog.info(TAG, "signs.length: " + signs.length);
            }

            // Only the first signature is hashed, and the hash covers its public key rather than
            // the whole certificate.
            if (null != signs[0]) {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                ByteArrayInputStream bis = new ByteArrayInputStream(signs[0].toByteArray());
                X509Certificate cert =
                        IntentUtils.cast(cf.generateCertificate(bis), X509Certificate.class, true);
                PublicKey key = cert.getPublicKey();
                byte[] encoded = key.getEncoded();
                // The hash is SHA-256 over the Base64 text of the encoded public key, including
                // the line breaks that Base64.DEFAULT adds. Switching to NO_WRAP or hashing the
                // raw bytes would change every result and stop it matching the stored hashes.
                sign = sha256Hex(Base64.encodeToString(encoded, Base64.DEFAULT));
            }
            FastAppLog.debug(TAG, "sign " + sign);
        } catch (PackageManager.NameNotFoundException e) {
            FastAppLog.error(TAG, "isCorrectSign PackageManager.NameNotFoundException!");
        } catch (CertificateException ce) {
            FastAppLog.error(TAG, "CertificateException!");
        }

        return sign;
    }

    /**
     * Packages that match the signature validity
     *
     * @param packageName Package name of sign
     * @param sign        Results of the validation package signature
     * @return Matching result
     */
    public static boolean matchesSignature(String packageName, String sign) {
        // Checks only the primary hash, never the alternate one.
        return !TextUtils.isEmpty(sign) && sign.equals(signatureHashes.get(packageName));
    }

    /**
     * SHA-256 hex digest of the value
     *
     * @param val Conversion value
     * @return Hex digest
     */
    private static String sha256Hex(String val) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA256");
            digest.update(val.getBytes("UTF-8"));
            byte[] digestResult = digest.digest();
            // A 32-byte digest becomes 64 lowercase hex characters, the same form as the stored
            // hashes.
            return toHex(digestResult);
        } catch (NoSuchAlgorithmException e) {
            FastAppLog.warn(TAG, "NoSuchAlgorithmException!");
        } catch (UnsupportedEncodingException e) {
            FastAppLog.warn(TAG, "UnsupportedEncodingException!");
        }
        return "";
    }

    /**
     * Hexadecimal encoding conversion
     *
     * @param bytes Byte array
     * @return Hexadecimal conversion results
     */
    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0x0FF turns the signed byte into 0..255. A single digit gets a leading
            // zero: byte 10 gives "a", written as "0a", and byte -1 gives "ff".
            String byteString = Integer.toHexString(bytes[i] & 0x0FF);
            sb.append(byteString.length() == 1 ? '0' : "");
            sb.append(byteString);
        }
        return sb.toString();
    }
}
