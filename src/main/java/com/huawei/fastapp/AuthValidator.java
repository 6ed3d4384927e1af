package com.huawei.fastapp;

import android.text.TextUtils;

import java.util.List;

/**
 * Checks a grant of the gateway against a request: the grant must be for the caller's signature hash
 * (its value) and hold every requested scope (its items).
 */
public class AuthValidator {
    public static boolean isAuthorized(String signedHash, List<String> scopes, BundleInfo grant) {
        if (grant == null || TextUtils.isEmpty(signedHash) || TextUtils.isEmpty(grant.getValue())) {
            return false;
        }
        if (!signedHash.equalsIgnoreCase(grant.getValue())) {
            return false;
        }
        if (scopes == null || scopes.isEmpty()) {
            return true;
        }
        List<String> granted = grant.getItems();
        return granted != null && granted.containsAll(scopes);
    }
}
