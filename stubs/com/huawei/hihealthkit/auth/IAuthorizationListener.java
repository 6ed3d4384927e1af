// Stand-in for com.huawei.hihealthkit.auth.IAuthorizationListener of the phone maker's health kit, which no registry serves.
// It answers as a device without the health service does.
package com.huawei.hihealthkit.auth;

/**
 * Result of an authorization request or query.
 */
public interface IAuthorizationListener {
    void onResult(int resultCode, Object result);
}
