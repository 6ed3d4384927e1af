/*
 * Resolves a key to a string resource of the given package, falling back to the caller's default.
 * The resource name is the agc_ prefix plus the hex SHA-256 of the key's UTF-8 bytes. A hashing
 * failure, an unknown name or a missing resource all yield the default.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class ResourceStringResolver implements KeyResolver {
    private final Context context;

    private final String packageName;

    ResourceStringResolver(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    private static String hashedResourceName(String key) {
        try {
            return "agc_" + HexUtils.toHexString(sha256(key.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            // The empty result is the failure signal that resolve checks before any lookup.
            return "";
        }
    }

    private static byte[] sha256(byte[] bs) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        return messageDigest.digest(bs);
    }

    @Override
    public String resolve(String key, String defaultValue) {
        String resourceName = hashedResourceName(key);
        if (TextUtils.isEmpty(resourceName)) {
            return defaultValue;
        }
        int resourceId = context.getResources().getIdentifier(resourceName, "string", packageName);
        // getIdentifier returns 0 when no string of that name exists in the package.
        if (resourceId == 0) {
            return defaultValue;
        }
        try {
            return context.getResources().getString(resourceId);
        } catch (Resources.NotFoundException notFoundException) {
            return defaultValue;
        }
    }
}
