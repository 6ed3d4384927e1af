/*
 * Checks keyring request parameters, throwing KeyringException with the PARAM_ERROR code. The
 * message is built from a string resource, the parameter name and, for limit checks, the limit.
 * Null and empty strings pass the length checks; only validateNotNull rejects null.
 * validateNotNull and validateIdentityList both apply the AppIdentity field checks of
 * validateAppIdentity.
 */
package com.huawei.hms.support.api.keyring.credential;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.support.log.HMSLog;

import java.nio.charset.Charset;
import java.util.List;

public class ParamUtils {

    private static final String TAG = "Keyring.ParamUtils";

    /**
     * Only the three known subtypes are checked, with strings measured in characters. The limit is
     * 128 for every field except the web domain, which allows 300. A null identity matches no
     * branch and passes.
     */
    public static void validateAppIdentity(Context context, AppIdentity identity) throws KeyringException {
        if (identity instanceof AndroidAppIdentity) {
            checkStringLength(context, "AndroidAppIdentity.packageName", ((AndroidAppIdentity) identity).getPackageName(), 128);
            checkStringLength(context, "AndroidAppIdentity.name", ((AndroidAppIdentity) identity).getName(), 128);
            checkStringLength(context, "AndroidAppIdentity.certHash", ((AndroidAppIdentity) identity).getCertHash(), 128);
        } else if (identity instanceof QuickAppIdentity) {
            checkStringLength(context, "QuickAppIdentity.certHash", ((QuickAppIdentity) identity).getCertHash(), 128);
            checkStringLength(context, "QuickAppIdentity.packageName", ((QuickAppIdentity) identity).getPackageName(), 128);
            checkStringLength(context, "QuickAppIdentity.name", ((QuickAppIdentity) identity).getName(), 128);
        } else if (identity instanceof WebAppIdentity) {
            checkStringLength(context, "WebAppIdentity.domain", ((WebAppIdentity) identity).getDomain(), 300);
            checkStringLength(context, "WebAppIdentity.name", ((WebAppIdentity) identity).getName(), 128);
        }
    }

    public static void validateNotNull(Context context, String name, Object value) throws KeyringException {
        if (value == null) {
            String message = String.format(context.getString(R.string.param_empty_kb), name);
            HMSLog.e(TAG, message);
            throw new KeyringException(ErrorCode.PARAM_ERROR.getValue(), message);
        }
        if (value instanceof AppIdentity) {
            validateAppIdentity(context, (AppIdentity) value);
        }
    }

    /**
     * Measures the encoded size in the platform default charset, UTF-8 on Android. A string of 100
     * 'é' characters is therefore 200 bytes and fails a limit of 150, even though
     * checkStringLength would pass it.
     */
    public static void checkByteLength(Context context, String name, String value, int maxLength) throws KeyringException {
        if (!TextUtils.isEmpty(value)) {
            byte[] bytes = value.getBytes(Charset.defaultCharset());
            if (bytes.length > maxLength) {
                String message = String.format(context.getString(R.string.param_error_kb), name, maxLength);
                HMSLog.e(TAG, message);
                throw new KeyringException(ErrorCode.PARAM_ERROR.getValue(), message);
            }
        }
    }

    /**
     * The size limit is checked before the elements, so an oversized list fails without any
     * identity being checked; a null list passes.
     */
    public static void validateIdentityList(Context context, String name, List<AppIdentity> identities, int maxSize) throws KeyringException {
        if (identities != null) {
            if (identities.size() > maxSize) {
                String message = String.format(context.getString(R.string.param_error_size), name, maxSize);
                HMSLog.e(TAG, message);
                throw new KeyringException(ErrorCode.PARAM_ERROR.getValue(), message);
            }
            for (AppIdentity identity : identities) {
                validateAppIdentity(context, identity);
            }
        }
    }

    public static void checkByteArrayLength(Context context, String name, byte[] value, int maxLength) throws KeyringException {
        // A null array passes, and a length equal to maxLength is allowed.
        if (value != null && value.length > maxLength) {
            String message = String.format(context.getString(R.string.param_error_kb), name, maxLength);
            HMSLog.e(TAG, message);
            throw new KeyringException(ErrorCode.PARAM_ERROR.getValue(), message);
        }
    }

    public static void checkStringLength(Context context, String name, String value, int maxLength) throws KeyringException {
        if (!TextUtils.isEmpty(value)) {
            // length counts UTF-16 units, so a character outside the Basic Multilingual Plane
            // counts as two.
            if (value.length() > maxLength) {
                String message = String.format(context.getString(R.string.param_error_length), name, maxLength);
                HMSLog.e(TAG, message);
                throw new KeyringException(ErrorCode.PARAM_ERROR.getValue(), message);
            }
        }
    }
}
