/*
 * Serves the exchange store to other apps as a ContentProvider under the authority "<host
 * package>.exchange". insert stores a value (data path) or grants access (permission path). query
 * reads a value. delete removes a value, a grant, or all data of a package (clear path). update
 * and getType do nothing. insert, query and delete first resolve the caller's package and
 * signature with getCallerInfo, then pass them with URI query parameters to the single
 * DefaultExchange created in onCreate.
 */
package com.huawei.fastapp.api.module.exchange;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.InstalledPackageUtils;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * ExchangeProvider
 */
public class ExchangeProvider extends ContentProvider {
    private static final String TAG = "ExchangeProvider";
    private static final int MATCH_DATA = 1;
    private static final int MATCH_PERMISSION = 2;
    private static final int MATCH_CLEAR = 3;
    private static final String PATH_DATA = "data";
    private static final String PATH_PERMISSION = "permission";
    private static final String PATH_CLEAR = "clear";
    public String authority;
    private UriMatcher uriMatcher;
    private DefaultExchange adapter;

    /**
     * isCallingSelf
     *
     * @param packageID String
     * @return isCallingSelf
     */
    public boolean isCallingSelf(final String packageID) {
        // getContext() is null until the provider is attached; in that case no caller counts as
        // self.
        if (getContext() != null) {
            return TextUtils.equals(packageID, getContext().getPackageName());
        }
        return false;
    }

    @Nullable
    @Override
    public String getType(@NonNull final Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull final Uri uri, @Nullable final ContentValues values) {
        // Caller info is resolved before the path is checked. An unknown caller therefore gets
        // IllegalArgumentException even on an unmatched URI, and a known caller on an unmatched
        // path gets null.
        final int mathCode = uriMatcher.match(uri);

        // caller package and signature
        String[] callerInfo = getCallerInfo(uri);
        if (mathCode == MATCH_DATA) {
            return setData(uri, callerInfo);
        } else if (mathCode == MATCH_PERMISSION) {
            return grantPermission(uri, callerInfo);
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        adapter = new DefaultExchange(getContext());
        // Registers the data, permission and clear paths as codes 1 to 3 under this authority; any
        // other path matches NO_MATCH.
        authority = getContext().getPackageName() + ".exchange";
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, PATH_DATA, MATCH_DATA);
        uriMatcher.addURI(authority, PATH_PERMISSION, MATCH_PERMISSION);
        uriMatcher.addURI(authority, PATH_CLEAR, MATCH_CLEAR);
        return false;
    }

    @Nullable
    @Override
    public Cursor query(
            @NonNull final Uri uri,
            @Nullable final String[] projection,
            @Nullable final String selection,
            @Nullable final String[] selectionArgs,
            @Nullable final String sortOrder) {
        final int mathCode = uriMatcher.match(uri);

        // caller package and signature
        String[] callerInfo = getCallerInfo(uri);

        // Only the data path can be queried; the permission and clear paths throw
        // IllegalArgumentException.
        if (mathCode == MATCH_DATA) {
            return queryData(uri, callerInfo);
        }
        throw new IllegalArgumentException("Illegal Uri");
    }

    @Override
    public int update(
            @NonNull final Uri uri,
            @Nullable final ContentValues values,
            @Nullable final String selection,
            @Nullable final String[] selectionArgs) {
        return 0;
    }

    /**
     * 删除数据或权限或清空所有
     *
     * @param uri           uri
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @return Integer
     */
    @Override
    public int delete(
            @NonNull final Uri uri,
            @Nullable final String selection,
            @Nullable final String[] selectionArgs) {
        // Each branch needs its own query parameter and throws IllegalArgumentException when it is
        // empty. Only UnsupportedOperationException is caught, and an unmatched path ends at -1.
        try {
            final int mathCode = uriMatcher.match(uri);

            // caller package and signature
            String[] callingInfo = getCallerInfo(uri);
            if (mathCode == MATCH_DATA) {
                String key = uri.getQueryParameter("key");
                if (TextUtils.isEmpty(key)) {
                    throw new IllegalArgumentException("Illegal Params");
                }
                return deleteData(callingInfo[0], callingInfo[1], key);
            }

            if (mathCode == MATCH_PERMISSION) {
                String pkg = uri.getQueryParameter("pkg");
                if (TextUtils.isEmpty(pkg)) {
                    throw new IllegalArgumentException("Illegal Params");
                }
                String key = uri.getQueryParameter("key");
                // key may be absent and is then passed as null.
                return deletePermission(callingInfo[0], callingInfo[1], pkg, key);
            }

            if (mathCode == MATCH_CLEAR) {
                String pkg = uri.getQueryParameter("pkg");
                if (TextUtils.isEmpty(pkg)) {
                    throw new IllegalArgumentException("Illegal Params");
                }
                // callingInfo[0] is compared after any callingPkg substitution. A self call that
                // names another package in callingPkg is refused with SecurityException.
                if (!TextUtils.equals(getContext().getPackageName(), callingInfo[0])) {
                    throw new SecurityException("no permission");
                }
                return deletePackage(pkg);
            }
        } catch (UnsupportedOperationException ex) {
            FastLogUtils.e(TAG, "delete UnsupportedOperationException");
        }
        return -1;
    }

    /**
     * 设置数据
     *
     * @param uri        uri
     * @param callerInfo callerInfo
     * @return Uri
     */
    private Uri setData(Uri uri, String[] callerInfo) {
        // key and scope are required, while value may be absent and is passed on as null. In
        // global scope the caller identity is replaced by the fixed pair
        // "global.pkg"/"global.sign", so every global write reaches publishData under one shared
        // identity. The uri is returned only when publishData reports success, otherwise null.
        try {
            String key = uri.getQueryParameter("key");

            String scope = uri.getQueryParameter("scope");
            String value = uri.getQueryParameter("value");

            String reqPkg = callerInfo[0];
            String reqSign = callerInfo[1];
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(scope)) {
                throw new IllegalArgumentException("Illegal Params");
            }
            if ("global".equals(scope)) {
                reqPkg = "global.pkg";
                reqSign = "global.sign";
            }
            if (adapter.publishData(reqPkg, reqSign, scope, key, value)) {
                return uri;
            }
        } catch (UnsupportedOperationException ex) {
            FastLogUtils.e(TAG, "setData UnsupportedOperationException");
        }
        return null;
    }

    /**
     * 权限控制
     *
     * @param uri        uri
     * @param callerInfo callerInfo
     * @return Uri
     */
    private Uri grantPermission(Uri uri, String[] callerInfo) {
        // pkg and sign name the app receiving access and must be non-empty; key is optional. The
        // resolved caller is the granting side. Returns the uri on success, otherwise null.
        try {
            String pkg = uri.getQueryParameter("pkg");
            String sign = uri.getQueryParameter("sign");
            String key = uri.getQueryParameter("key");
            if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(sign)) {
                throw new IllegalArgumentException("Illegal Params");
            }
            String reqPkg = callerInfo[0];
            String reqSign = callerInfo[1];
            if (adapter.grantPermission(reqPkg, reqSign, pkg, sign, key)) {
                return uri;
            }
        } catch (UnsupportedOperationException ex) {
            FastLogUtils.e(TAG, "grantPermission UnsupportedOperationException");
        }
        return null;
    }

    /**
     * getCallerInfo
     *
     * @param uri uri
     * @return getCallerInfo
     * @throws IllegalArgumentException IllegalArgumentException
     */
    @NonNull
    private String[] getCallerInfo(final Uri uri) throws IllegalArgumentException {
        // getCallingPackage exists from API 19 (KITKAT). On older releases pkg stays null, and the
        // call fails as an unknown source.
        String pkg = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            pkg = getCallingPackage();
        }
        if (TextUtils.isEmpty(pkg)) {
            throw new IllegalArgumentException("Unknown source");
        }

        try {
            String tempCalling = uri.getQueryParameter("callingPkg");
            String tempSign;
            // Only when this app calls itself and supplies callingPkg does the identity come from
            // the callingPkg and callingSign parameters. Otherwise the real caller's signature
            // digest is looked up. For example, a self call with callingPkg=p but no callingSign
            // throws, while an external caller q yields {q, digest of q}.
            if (isCallingSelf(pkg) && !TextUtils.isEmpty(tempCalling)) {
                pkg = tempCalling;
                tempSign = uri.getQueryParameter("callingSign");
            } else {
                tempSign = InstalledPackageUtils.getSignatureDigest(getContext(), pkg);
            }
            if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(tempSign)) {
                throw new IllegalArgumentException("Unknown source");
            }
            return new String[] {pkg, tempSign};
        } catch (UnsupportedOperationException ex) {
            FastLogUtils.e(TAG, "getParam UnsupportedOperationException");
        }
        // Reached only when reading query parameters throws UnsupportedOperationException, as
        // getQueryParameter does for a non-hierarchical URI.
        throw new IllegalArgumentException("Unsupported url");
    }

    /**
     * revokePermission
     *
     * @param reqPkg String
     * @param reqSign String
     * @param pkg String
     * @param key String
     * @return Integer
     */
    private int deletePermission(String reqPkg, String reqSign, String pkg, String key) {
        // Turns the boolean result into 0 on success and -1 on failure.
        if (adapter.revokePermission(reqPkg, reqSign, pkg, key)) {
            return 0;
        }
        return -1;
    }

    /**
     * 删除数据
     *
     * @param reqPkg reqPkg
     * @param reqSign reqSign
     * @param key key
     * @return Integer
     */
    private int deleteData(String reqPkg, String reqSign, String key) {
        // Returns the count reported by deleteData unchanged.
        return adapter.deleteData(reqPkg, reqSign, key);
    }

    /**
     * queryData
     *
     * @param uri uri
     * @param callerInfo callerInfo
     * @return Cursor
     */
    private Cursor queryData(Uri uri, String[] callerInfo) {
        // Builds the same request shape as the JS get call: reqPkg/reqSign from getCallerInfo,
        // pubPkg/pubSign from the pkg and sign parameters, plus scope and key. Only key is checked
        // here, so pkg, sign and scope may be null. No callback is given. The result is null if
        // the parameters cannot be read.
        Cursor cursor = null;
        try {
            String key = uri.getQueryParameter("key");
            String pkg = uri.getQueryParameter("pkg");
            if (TextUtils.isEmpty(key)) {
                throw new IllegalArgumentException("Illegal Params Key");
            }
            JSONObject paramObj = new JSONObject();
            paramObj.put("reqPkg", callerInfo[0]);
            paramObj.put("reqSign", callerInfo[1]);
            paramObj.put("pubPkg", pkg);
            paramObj.put("pubSign", uri.getQueryParameter("sign"));
            paramObj.put("scope", uri.getQueryParameter("scope"));
            paramObj.put("key", key);
            cursor = adapter.queryData(paramObj, null);
        } catch (UnsupportedOperationException ex) {
            FastLogUtils.e(TAG, "getData UnsupportedOperationException");
        }
        return cursor;
    }

    /**
     * deletePackage
     *
     * @param packageValue packageValue
     * @return deletePackage
     */
    private int deletePackage(String packageValue) {
        // Reached only from the clear path, after delete has checked that the caller is this app.
        return adapter.deleteDataByPkg(packageValue);
    }

}
