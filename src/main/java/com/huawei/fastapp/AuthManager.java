/*
 * Decides whether a named bundle holds a given signed hash and scopes by checking three sources in
 * turn: an in-memory map, a persistent AuthCache, then a gateway request. authenticate answers at
 * once from the map; otherwise it hands a Runnable to s.b.a, which tries the cache and falls back
 * to fetchAuthFromGateway. A BundleInfo goes into the map only after AuthValidator accepts it, and
 * a gateway result is also saved to the cache. Each call to authenticate ends in exactly one
 * onResult call.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.DeviceInfoUtil2;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 校验签名、授权信息
 */
public final class AuthManager {
    private static final String TAG = "AuthManager";

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static AuthManager INSTANCE = new AuthManager();

    /**
     * Keyed by bundle name. Every read and write synchronizes on this map itself, and a later put
     * for the same name replaces the earlier entry.
     */
    private final HashMap<String, BundleInfo> authInfos = new HashMap<String, BundleInfo>();
    private final AuthCache authCache = new AuthCache();

    private AuthManager() {}

    /**
     * 授权结果回调接口
     */
    public interface AuthCallback {
        int SUCCESS = 0;
        int FAILURE = -1;
        int NETWORK_UNAVAILABLE = -2;
        int GATEWAY_ERROR = -3;
        int UNKNOWN_ERROR = -4;

        /**
         * 授权结果回调方法
         *
         * @param result 结果码
         */
        void onResult(int result);
    }

    private void persistAuth(BundleInfo info, Context context) {
        authCache.save(info, context);
    }

    private void putAuthInfo(final String name, final BundleInfo info) {
        synchronized (authInfos) {
            authInfos.put(name, info);
        }
    }

    private void fetchAuthFromGateway(final String hap, final String signedHash, final List<String> permissions,
        final AuthCallback callback, Context context) {
        // With no network, no request is built and the callback gets NETWORK_UNAVAILABLE.
        if (!DeviceInfoUtil2.isNetworkAvailable(context)) {
            callback.onResult(AuthCallback.NETWORK_UNAVAILABLE);
            return;
        }
        GatewayRequest req = new GatewayRequest(hap, context);
        GatewayResponse rsp = ModelFactory.create(req);
        // Stays UNKNOWN_ERROR when the status is none of 1, 2 or 3.
        int result = AuthCallback.UNKNOWN_ERROR;
        if (rsp.getStatus() == 1) {
            if (rsp.getResultCode() == 0) {
                FastLogUtils.i(TAG, "getAuthFromGw response success");

                BundleInfo info = new BundleInfo();
                info.setValue(rsp.getValue());
                info.setItems(rsp.getItems());
                info.setName(hap);
                info.setTimestamp(System.currentTimeMillis());
                if (AuthValidator.isAuthorized(signedHash, permissions, info)) {
                    // The callback fires before the entry is stored in the map and cache, so a
                    // hasValidAuth call made inside onResult can still return false.
                    callback.onResult(AuthCallback.SUCCESS);
                    putAuthInfo(hap, info);
                    persistAuth(info, context);
                    return;
                } else {
                    result = AuthCallback.FAILURE;
                }
            } else {
                FastLogUtils.e(TAG, (new StringBuilder("getAuthFromGw response fail").append(rsp.getResultCode())).toString());
                // The gateway's own non-zero result code is passed through, so onResult may get
                // values outside the AuthCallback constants.
                result = rsp.getResultCode();
            }
        } else if (rsp.getStatus() == 2) {
            // Status 2 reports the response's error code rather than its result code.
            result = rsp.getErrorCode();
        } else if (rsp.getStatus() == 3) {
            result = AuthCallback.GATEWAY_ERROR;
        }

        callback.onResult(result);
    }

    /**
     * 单例
     *
     * @return 本实例
     */
    public static AuthManager getInstance() {
        return INSTANCE;
    }

    /**
     * 授权接口，校验签名、校验授权结果
     *
     * @param name 校验对象名称
     * @param signedHash 校验签名
     * @param scopes 校验权限
     * @param callback 授权结果回调函数
     * @param context 上下文
     */
    public void authenticate(final String name, final String signedHash, final List<String> scopes,
        final AuthCallback callback, final Context context) {
        if (hasValidAuth(name, signedHash, scopes)) {
            callback.onResult(AuthCallback.SUCCESS);
            return;
        }
        com.huawei.android.hms.agent.common.s.b.a(new Runnable() {
            @Override
            public void run() {
                BundleInfo info = authCache.load(name, context);
                // A cached entry that fails validation falls through to the gateway, and a result
                // the gateway gets accepted replaces the map entry.
                if ((info != null) && (AuthValidator.isAuthorized(signedHash, scopes, info))) {
                    FastLogUtils.iF(TAG, "auth success from cache");
                    callback.onResult(AuthCallback.SUCCESS);
                    putAuthInfo(name, info);
                } else {
                    FastLogUtils.iF(TAG, "auth from GW");
                    fetchAuthFromGateway(name, signedHash, scopes, callback, context);
                }

            }

        });
    }

    /**
     * 校验授权
     *
     * @param name 校验对象名称
     * @param signedHash 校验签名
     * @param scopes 校验权限
     * @return true表示具备权限，false表示权限校验失败
     */
    public boolean hasValidAuth(final String name, final String signedHash, final List<String> scopes) {
        synchronized (authInfos) {
            // A name with no entry gives false without calling AuthValidator.
            BundleInfo info = authInfos.get(name);
            return (info != null) && (AuthValidator.isAuthorized(signedHash, scopes, info));
        }
    }
}
