/*
 * Parses a gateway reply for user profile data into a status code plus the display name, head
 * picture URL, mobile number, openId and unionId. handle needs a non-empty body that parses as a
 * JSON object. The NSP_STATUS header then decides whether the call failed, and only a success
 * reads the profile fields from the body. status3 is -1 until handle sets it and 0 only on
 * success.
 */
package com.huawei.fastapp.api.service.hmsaccount.account;

import android.text.TextUtils;

import com.huawei.fastapp.api.service.hmsaccount.dispatch.request.ApiResult;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ProfileResponse.
 */
public class ProfileResponse extends ApiResult {
    /**
     * 日志tag
     */
    private static final String TAG = "ProfileResponseBean";

    /**
     * 常量值.
     */
    private static final String STATUS_KEY = "NSP_STATUS";

    /**
     * 0：成功，非0为失败
     */
    private int status3 = -1;


    /**
     * 用户昵称
     */
    private String displayName;

    /**
     * 用户头像链接
     */
    private String headPictureUrl;

    /**
     * 用户手机号
     */
    private String mobileNumber;

    /**
     * openId
     */
    private String openId;


    /**
     * unionId
     */
    private String unionId;


    /**
     * set nickName.
     *
     * @param displayName nickName
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * set headPictureUrl.
     *
     * @param headPictureUrl headPictureUrl
     */
    public void setHeadPictureUrl(String headPictureUrl) {
        this.headPictureUrl = headPictureUrl;
    }

    /**
     * set mobileNumber.
     *
     * @param mobileNumber mobileNumber
     */
    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * set OpenId.
     *
     * @param openId OpenId
     */
    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * get headPictureUrl.
     */
    public String getHeadPictureUrl() {
        return headPictureUrl;
    }

    /**
     * get mobileNumber.
     */
    public String getMobileNumber() {
        return mobileNumber;
    }

    /**
     * get openId.
     */
    public String getOpenId() {
        return openId;
    }

    /**
     * get status3.
     */
    public int getStatus3() {
        return status3;
    }

    /**
     * get unionId.
     */
    public String getUnionId() {
        return unionId;
    }

    /**
     * 获取解析用的网关返回的header字段.
     *
     * @return 解析用的网关返回的header字段.
     */
    @Override
    public String[] getPermissions() {
        // Names the single header that handle reads from its headers map.
        return new String[] {STATUS_KEY};
    }

    /**
     * set status3.
     *
     * @param status3 status
     */
    public void setStatus3(int status3) {
        this.status3 = status3;
    }

    /**
     * get displayName.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * set unionId.
     *
     * @param unionId unionId
     */
    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    /**
     * 解析返回的json
     *
     * @param responseStr json字段串
     * @param headers 头信息
     */
    @Override
    public void handle(String responseStr, Map<String, String> headers) {
        // Returning here or on a parse error leaves status3 at -1 and every profile field null.
        if (TextUtils.isEmpty(responseStr)) {
            return;
        }
        FastAppLog.debug(TAG, "getProfileFromGw responseStr" + responseStr);
        JSONObject resultObj;
        try {
            resultObj = new JSONObject(responseStr);
        } catch (JSONException e) {
            FastAppLog.error(TAG, "resultObj JSONException");
            return;
        }
        String status = headers.get(STATUS_KEY);
        // An absent, empty or "0" header means success; any other value is stored as the failure
        // code, e.g. "500" gives 500, while a value Integer.parseInt rejects gives -1. On failure
        // the profile fields in the body are ignored even though it parsed.
        if (!TextUtils.isEmpty(status) && !"0".equals(status)) {
            try {
                setStatus3(Integer.parseInt(status));
            } catch (NumberFormatException e) {
                setStatus3(-1);
            }
        } else {
            setStatus3(0);
            // Accepts either key spelling: "openID" is tried first, and "open_id" only when that
            // yields an empty string.
            String openId = resultObj.optString("openID");
            if (TextUtils.isEmpty(openId)) {
                openId = resultObj.optString("open_id");
            }

            // optString returns an empty string for absent keys, so after a success every profile
            // field is non-null, though possibly empty.
            String headPic = resultObj.optString("headPictureURL");
            String usrName = resultObj.optString("displayName");
            String mobileNo = resultObj.optString("mobileNumber");
            setDisplayName(usrName);
            setHeadPictureUrl(headPic);
            setMobileNumber(mobileNo);
            setOpenId(openId);
            // unionId is read only under the "union_id" key, with no fallback spelling.
            setUnionId(resultObj.optString("union_id"));
        }
    }
}
