/*
 * Looks up the signed-in cloud account for a supported host package and hands one piece of it, or
 * an error code, to a caller's callback. Four public entry points share one path: reject a null
 * context, map the package name to a numeric login channel through the static table, build a
 * Bundle of request options, then call CloudAccountManager.getAccountsByType with an anonymous
 * LoginHandler that picks accounts[index]. Validation failures are posted to the main looper
 * through postError, while handler outcomes reach the callback directly on whatever thread the
 * account library invokes the handler. The hashed variant turns the user ID into an uppercase
 * SHA-256 hex string before delivery.
 */
package com.huawei.fastapp.api.service.hmsaccount.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudAccountManager;
import com.huawei.cloudservice.LoginHandler;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 用于获取用户数据的类
 */
public final class AdvancedAccountHelper {
    /**
     * 日志标签
     */
    private static final String logTag = "AdvancedAccount";

    /**
     * 登录账号无效
     */
    private static final int ERROR_ACCOUNTS_INVALID = -1;

    /**
     * 无效的索引
     */
    private static final int ERROR_WRONG_INDEX = -2;

    /**
     * 无效的错误
     */
    private static final int ERROR_NULL_STATUS = -3;

    /**
     * 无效的上下文
     */
    private static final int ERROR_CONTEXT_NULL = -4;

    /**
     * 不支持的包名
     */
    private static final int ERROR_PACKAGE_INVALID = -5;

    /**
     * 单例
     */
    public static final AdvancedAccountHelper INSTANCE = new AdvancedAccountHelper();

    /**
     * 系统内置渠道号
     */
    private static Map<String, String> loginChannels = new HashMap<>();

    static {
        // The table is the whole whitelist of supported packages; a package missing from it makes
        // get return null, which TextUtils.isEmpty catches below, so the request is refused with
        // -5 before the account library is contacted.
        loginChannels.put("com.huawei.fastapp", "4000500");
        loginChannels.put("com.huawei.fastapptv", "4000501");
        loginChannels.put("com.huawei.fastappauto", "4000502");
        loginChannels.put("com.huawei.fastapp.dev", "4000503");
    }

    /**
     * Delivers the user ID of the selected account unchanged through onSuccess; failures before
     * the request are posted asynchronously, so the callback always runs after this method has
     * returned in those cases.
     */
    public void getUserId2(final Context context, final String packageName, final LoginCallback callback) {
        if (context == null) {
            postError(callback, ERROR_CONTEXT_NULL, "context is null");
            return;
        }
        String channelId = loginChannels.get(packageName);
        // The digits-only match keeps non-numeric text away from Integer.parseInt below; for
        // example "4000500" passes, while a null lookup or text containing a letter or a minus
        // sign is rejected with -5.
        if (TextUtils.isEmpty(channelId) || !channelId.matches("\\d+")) {
            postError(callback, ERROR_PACKAGE_INVALID, "package name is error");
            return;
        }

        // These four option entries are built identically in every public method, so a change to
        // the request must be repeated in each of them to keep the variants consistent.
        Bundle options = new Bundle();
        options.putInt("loginChannel", Integer.parseInt(channelId));
        options.putInt("reqClientType", 7);
        options.putBoolean("AIDL", true);
        // 不需要鉴权
        options.putBoolean("needAuth", false);

        // The result comes back only through the handler methods below; nothing is returned from
        // this call, and the callback is invoked on the thread the library uses rather than being
        // reposted to the main looper as postError does.
        CloudAccountManager.getAccountsByType(context, packageName, options, new LoginHandler() {
            @Override
            public void onLogin(final CloudAccount[] accounts, int index) {
                if (accounts == null) {
                    // A null accounts array is reported as -1, the same as an empty one.
                    FastAppLog.error(logTag, "aidl login, accounts is null");
                    callback.onError(ERROR_ACCOUNTS_INVALID, "aidl login, mAccounts is invalid");
                } else {
                    if (accounts.length <= 0) {
                        FastAppLog.error(logTag, "aidl login, accounts is invalid");
                        callback.onError(ERROR_ACCOUNTS_INVALID, "aidl login, mAccounts is invalid");
                    } else {
                        FastAppLog.info(logTag, "onLogin: index=" + index);
                        // Guards the array access: with two accounts only index 0 or 1 is
                        // accepted, while -1 or 2 is reported as -2 instead of throwing
                        // ArrayIndexOutOfBoundsException.
                        if (index >= 0 && index < accounts.length) {
                            CloudAccount account = accounts[index];
                            callback.onSuccess(account.getUserId());
                        } else {
                            FastAppLog.error(logTag, "wrong index");
                            callback.onError(ERROR_WRONG_INDEX, "wrong index");
                        }
                    }
                }
            }

            // onLogout and onFinish only log, so if the library calls only these, the caller's
            // callback receives neither a value nor an error.
            @Override
            public void onLogout(CloudAccount[] accounts, int index) {
                FastAppLog.info(logTag, "onLogout");
            }

            @Override
            public void onError(final ErrorStatus error) {
                // A missing status object is mapped to -3; otherwise the library's own code and
                // reason are passed through, which is where codes outside -1 to -5 come from.
                if (null == error) {
                    FastAppLog.error(logTag, "error is null");
                    callback.onError(ERROR_NULL_STATUS, "error is null");
                } else {
                    int retCode = error.getErrorCode();
                    String errorInfo = error.getErrorReason();
                    callback.onError(retCode, errorInfo);
                }
            }

            @Override
            public void onFinish(CloudAccount[] accounts) {
                FastAppLog.info(logTag, "finish");
            }

        });
    }

    /**
     * Same request and error handling as getUserId2, differing only in that onSuccess receives the
     * hashed form of the user ID instead of the raw one.
     */
    public void getHashedUserId(final Context context, final String packageName, final LoginCallback callback) {
        if (context == null) {
            postError(callback, ERROR_CONTEXT_NULL, "context is null");
            return;
        }
        String channelId = loginChannels.get(packageName);
        if (TextUtils.isEmpty(channelId) || !channelId.matches("\\d+")) {
            postError(callback, ERROR_PACKAGE_INVALID, "package name is error");
            return;
        }

        Bundle options = new Bundle();
        options.putInt("loginChannel", Integer.parseInt(channelId));
        options.putInt("reqClientType", 7);
        options.putBoolean("AIDL", true);
        // 不需要鉴权
        options.putBoolean("needAuth", false);

        CloudAccountManager.getAccountsByType(context, packageName, options, new LoginHandler() {
            @Override
            public void onLogin(final CloudAccount[] accounts, int index) {
                if (accounts == null) {
                    FastAppLog.error(logTag, "aidl login, accounts is null");
                    callback.onError(ERROR_ACCOUNTS_INVALID, "aidl login, mAccounts is invalid");
                } else {
                    if (accounts.length <= 0) {
                        FastAppLog.error(logTag, "aidl login, accounts is invalid");
                        callback.onError(ERROR_ACCOUNTS_INVALID, "aidl login, mAccounts is invalid");
                    } else {
                        FastAppLog.info(logTag, "onLogin: index=" + index);
                        if (index >= 0 && index < accounts.length) {
                            CloudAccount account = accounts[index];
                            final String userId = account.getUserId();
                            // hashUserId yields a 64-character uppercase hex string for a 32-byte
                            // SHA-256 digest, or null or an empty string if encoding or hashing is
                            // unavailable.
                            callback.onSuccess(hashUserId(userId));
                        } else {
                            FastAppLog.error(logTag, "wrong index");
                            callback.onError(ERROR_WRONG_INDEX, "wrong index");
                        }
                    }
                }
            }

            @Override
            public void onLogout(CloudAccount[] accounts, int index) {
                FastAppLog.info(logTag, "onLogout");
            }

            @Override
            public void onError(final ErrorStatus error) {
                if (null == error) {
                    FastAppLog.error(logTag, "error is null");
                    callback.onError(ERROR_NULL_STATUS, "error is null");
                } else {
                    int retCode = error.getErrorCode();
                    String errorInfo = error.getErrorReason();
                    callback.onError(retCode, errorInfo);
                }
            }

            @Override
            public void onFinish(CloudAccount[] accounts) {
                FastAppLog.info(logTag, "finish");
            }

        });
    }

    /**
     * Encodes the ID as UTF-8 before hashing so the digest does not depend on the platform's
     * default charset; returns null when UTF-8 is reported unsupported, and passes on whatever
     * sha256Hex returns otherwise.
     */
    private static String hashUserId(final String userId) {
        try {
            byte[] idBytes = userId.getBytes("UTF-8");
            return sha256Hex(idBytes);
        } catch (UnsupportedEncodingException e) {
            Log.e("HiPkgSignManager", "UnsupportedEncodingException");
            return null;
        }
    }

    /**
     * Unlike the other entry points, this one returns silently when no callback is given, before
     * the context is even checked; a successful lookup is delivered through onToken rather than
     * onSuccess.
     */
    public void getServiceToken(final Context context, final String packageName, final LoginCallback callback) {
        if (callback == null) {
            return;
        }
        if (context == null) {
            postError(callback, ERROR_CONTEXT_NULL, "context is null");
            return;
        }
        String channelId = loginChannels.get(packageName);
        if (TextUtils.isEmpty(channelId) || !channelId.matches("\\d+")) {
            postError(callback, ERROR_PACKAGE_INVALID, "package name is error");
            return;
        }

        Bundle options = new Bundle();
        options.putInt("loginChannel", Integer.parseInt(channelId));
        options.putInt("reqClientType", 7);
        options.putBoolean("AIDL", true);
        // 不需要鉴权
        options.putBoolean("needAuth", false);

        CloudAccountManager.getAccountsByType(context, packageName, options, new LoginHandler() {
            @Override
            public void onLogin(final CloudAccount[] accounts, int index) {
                if (accounts == null) {
                    FastAppLog.error(logTag, "aidl login, accounts is null");
                    callback.onError(ERROR_ACCOUNTS_INVALID, "aidl login, mAccounts is invalid");
                } else {
                    if (accounts.length <= 0) {
                        FastAppLog.error(logTag, "aidl login, accounts is invalid");
                        callback.onError(ERROR_ACCOUNTS_INVALID, "aidl login, mAccounts is invalid");
                    } else {
                        FastAppLog.info(logTag, "onLogin: index=" + index);
                        if (index >= 0 && index < accounts.length) {
                            CloudAccount account = accounts[index];
                            // The account's service token is forwarded as is through onToken; the
                            // error paths of this handler still use onError with the same codes as
                            // the other methods.
                            callback.onToken(account.getServiceToken());
                        } else {
                            FastAppLog.error(logTag, "wrong index");
                            callback.onError(ERROR_WRONG_INDEX, "wrong index");
                        }
                    }
                }
            }

            @Override
            public void onLogout(CloudAccount[] accounts, int index) {
                FastAppLog.info(logTag, "onLogout");
            }

            @Override
            public void onError(final ErrorStatus error) {
                if (null == error) {
                    FastAppLog.error(logTag, "error is null");
                    callback.onError(ERROR_NULL_STATUS, "error is null");
                } else {
                    int retCode = error.getErrorCode();
                    String errorInfo = error.getErrorReason();
                    callback.onError(retCode, errorInfo);
                }
            }

            @Override
            public void onFinish(CloudAccount[] accounts) {
                FastAppLog.info(logTag, "finish");
            }

        });
    }

    /**
     * Posting to a Handler on the main looper defers the error delivery to the UI thread even when
     * the caller is already on it, so callers see errors only after the public method has
     * returned.
     */
    private void postError(final LoginCallback callback, final int errorCode, final String errorMsg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Converts each byte to exactly two hex digits and uppercases the result, returning null for a
     * null array.
     */
    private static String toHexString(byte[] urlSafeBase64) {
        if (urlSafeBase64 == null) {
            return null;
        }

        int i;
        int j = urlSafeBase64.length;
        StringBuffer sb1 = new StringBuffer();
        for (i = 0; i < j; ++i) {
            // Masking with 0xFF turns a signed byte into 0 to 255 so negative bytes do not
            // sign-extend; values below 16 get a leading zero, e.g. byte 0x0A gives "0a" and byte
            // -1 gives "ff", keeping every byte two characters wide.
            if ((urlSafeBase64[i] & 0xFF) < 16) {
                sb1.append("0" + Integer.toHexString(urlSafeBase64[i] & 0xFF));
            } else {
                sb1.append(Integer.toHexString(urlSafeBase64[i] & 0xFF));
            }
        }
        // Locale.ENGLISH fixes the case mapping so the hex letters a to f always become A to F
        // regardless of the device locale.
        return sb1.toString().toUpperCase(Locale.ENGLISH);
    }

    /**
     * Computes the SHA-256 digest of the input and hex-encodes it; saltStr starts as an empty
     * string, so if the algorithm is unavailable the method logs and returns "" rather than null.
     */
    private static String sha256Hex(byte[] input) {
        MessageDigest messageDigest;
        String saltStr = "";
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            byte digest[] = messageDigest.digest(input);
            saltStr = toHexString(digest);
        } catch (NoSuchAlgorithmException e) {
            Log.e("HiPkgSignManager", "NoSuchAlgorithmException" + e.getMessage());
        }
        return saltStr;
    }

    /**
     * Same validation and request as the other entry points, but hands the whole selected
     * CloudAccount to onAccount, leaving it to the caller to read whichever fields it needs.
     */
    public void getAccount(final Context context, final String packageName, final AccountCallback accountCallback) {
        if (context == null) {
            postError(accountCallback, ERROR_CONTEXT_NULL, "context is null");
            return;
        }
        String channelId = loginChannels.get(packageName);
        if (TextUtils.isEmpty(channelId) || !channelId.matches("\\d+")) {
            postError(accountCallback, ERROR_PACKAGE_INVALID, "package name is error");
            return;
        }

        Bundle options = new Bundle();
        options.putInt("loginChannel", Integer.parseInt(channelId));
        options.putInt("reqClientType", 7);
        options.putBoolean("AIDL", true);
        // 不需要鉴权
        options.putBoolean("needAuth", false);

        CloudAccountManager.getAccountsByType(context, packageName, options, new LoginHandler() {
            @Override
            public void onLogin(final CloudAccount[] accounts, int index) {
                if (accounts == null) {
                    FastAppLog.error(logTag, "aidl login, accounts is null");
                    accountCallback.onError(ERROR_ACCOUNTS_INVALID, "aidl login, mAccounts is invalid");
                } else {
                    if (accounts.length <= 0) {
                        FastAppLog.error(logTag, "aidl login, accounts is invalid");
                        accountCallback.onError(ERROR_ACCOUNTS_INVALID, "aidl login, mAccounts is invalid");
                    } else {
                        FastAppLog.info(logTag, "onLogin: index=" + index);
                        if (index >= 0 && index < accounts.length) {
                            CloudAccount account = accounts[index];
                            // The account object is passed as received from the handler's array.
                            accountCallback.onAccount(account);
                        } else {
                            FastAppLog.error(logTag, "wrong index");
                            accountCallback.onError(ERROR_WRONG_INDEX, "wrong index");
                        }
                    }
                }
            }

            @Override
            public void onLogout(CloudAccount[] accounts, int index) {
                FastAppLog.info(logTag, "onLogout");
            }

            @Override
            public void onError(final ErrorStatus error) {
                if (null == error) {
                    FastAppLog.error(logTag, "error is null");
                    accountCallback.onError(ERROR_NULL_STATUS, "error is null");
                } else {
                    int retCode = error.getErrorCode();
                    String errorInfo = error.getErrorReason();
                    accountCallback.onError(retCode, errorInfo);
                }
            }

            @Override
            public void onFinish(CloudAccount[] accounts) {
                FastAppLog.info(logTag, "finish");
            }

        });
    }

    /**
     * Overload for AccountCallback, needed because AccountCallback and LoginCallback share no
     * common type; it defers delivery to the main looper in the same way as the LoginCallback
     * version.
     */
    private void postError(final AccountCallback accountCallback, final int errorCode, final String errorMsg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                accountCallback.onError(errorCode, errorMsg);
            }
        });
    }

}
