/*
 * Parses a gateway reply to a scope query into a status code, a flat list of granted permission
 * strings and a certificate fingerprint. handle first needs a non-empty body that parses as a JSON
 * object. The NSP_STATUS header then decides between failure and success, and only a success reads
 * the scopes and the fingerprint. status2 stays -1 until handle sets it.
 */
package com.huawei.fastapp.api.service.hmsaccount.account;

import android.text.TextUtils;

import com.huawei.fastapp.api.service.hmsaccount.dispatch.request.ApiResult;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AuthResponse.
 */
public class AuthResponse extends ApiResult {
    /**
     * 日志tag
     */
    private static final String TAG = "AuthResponseBean";

    /**
     * 常量值.
     */
    private static final String STATUS_KEY = "NSP_STATUS";

    /**
     * 0：成功
     */
    private int status2 = -1;

    /**
     * 证书指纹
     */
    private String certFingerprint;

    /**
     * scopes
     */
    private List<String> scopes;

    /**
     * set cert fingerprint
     *
     * @param certFingerprint cert fingerprint.
     */
    public void setCertFingerprint(String certFingerprint) {
        this.certFingerprint = certFingerprint;
    }

    /**
     * set status2.
     *
     * @param status2 status
     */
    public void setStatus2(int status2) {
        this.status2 = status2;
    }

    public String getCertFingerprint() {
        return certFingerprint;
    }

    public List<String> getScopes() {
        return scopes;
    }

    public int getStatus2() {
        return status2;
    }

    public void setScopes(List<String> scopes) {
        this.scopes = scopes;
    }

    /**
     * 获取解析用的网关返回的header字段.
     *
     * @return 解析用的网关返回的header字段.
     */
    @Override
    public String[] getPermissions() {
        // Names the single header that handle looks up in its headers map to decide success or
        // failure.
        return new String[] {STATUS_KEY};
    }

    /**
     * 解析返回的json
     *
     * @param responseStr json字段串
     * @param headers 头信息
     */
    @Override
    public void handle(String responseStr, Map<String, String> headers) {
        // An empty body, or one that is not a JSON object, returns early and leaves status2 at -1
        // and the other fields unset.
        if (TextUtils.isEmpty(responseStr)) {
            return;
        }
        FastAppLog.debug(TAG, "getAuthFromGw responseStr" + responseStr);
        JSONObject resultObj;
        try {
            resultObj = new JSONObject(responseStr);
        } catch (JSONException e) {
            FastAppLog.error(TAG, "resultObj JSONException");
            return;
        }
        String status = headers.get(STATUS_KEY);
        // A missing, empty or "0" header counts as success; any other value is a failure code,
        // e.g. "401" stores 401 while a non-numeric value stores -1.
        if (!TextUtils.isEmpty(status) && !"0".equals(status)) {
            try {
                setStatus2(Integer.parseInt(status));
            } catch (NumberFormatException e) {
                setStatus2(-1);
            }
        } else {
            setStatus2(0);
            // Permissions from every scope object are flattened in order, so
            // [{permissions:[a,b]},{permissions:[c]}] yields [a, b, c]; entries that are not
            // objects or lack a permissions array are skipped.
            JSONArray jsonArray = resultObj.optJSONArray("scopes");
            try {
                if (jsonArray != null) {
                    List<String> permissions = new ArrayList<>();
                    JSONObject jsonChild;
                    JSONArray permissionArr;
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        jsonChild = jsonArray.optJSONObject(i);
                        if (jsonChild != null) {
                            permissionArr = jsonChild.optJSONArray("permissions");
                            if (permissionArr != null) {
                                int length1 = permissionArr.length();
                                for (int j = 0; j < length1; j++) {
                                    permissions.add(permissionArr.getString(j));
                                }
                            }
                        }
                    }
                    // Runs only after the whole loop completes; a JSONException from getString
                    // skips this and the fingerprint read, leaving both unset.
                    setScopes(permissions);
                }
                // optString gives an empty string for an absent key, so the fingerprint is stored
                // only when it has content.
                String certFingerprint = resultObj.optString("certFingerprint");
                if (!TextUtils.isEmpty(certFingerprint)) {
                    setCertFingerprint(certFingerprint);
                }
            } catch (JSONException e) {
                FastAppLog.error(TAG, "jsonArray JSONException");
            }
        }
    }
}
