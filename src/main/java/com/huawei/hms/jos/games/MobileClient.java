package com.huawei.hms.jos.games;

import com.huawei.fastapp.Task3;
import com.huawei.hms.common.HuaweiApiInterface;
import com.huawei.hms.jos.games.mobile.CheckResult;

/**
 * Both checkMobile overloads take the same signed inputs, and the second also passes a userId.
 * Each call returns a task that completes with a CheckResult rather than returning the result
 * directly.
 */
public interface MobileClient extends HuaweiApiInterface {

    /**
     * set sub app id: the app the checks are made for
     *
     * @param subAppId sub app id
     */
    void setSubAppId(String subAppId);

    /**
     * check whether mobile correct
     *
     * @param mobile mobile
     * @param mcc mcc
     * @param appId appId
     * @param signature signature
     * @param nonceStr nonce str
     * @param timeStamp time stamp
     * @return task check result
     */
    Task3<CheckResult> checkMobile(String mobile, String mcc, String appId, String signature, String nonceStr, String
        timeStamp);

    /**
     * check whether mobile correct
     *
     * @param mobile mobile
     * @param mcc mcc
     * @param appId appId
     * @param signature signature
     * @param nonceStr nonce str
     * @param timeStamp time stamp
     * @param userId userId
     * @return task check result
     */
    Task3<CheckResult> checkMobile(String mobile, String mcc, String appId,
        String signature, String nonceStr, String timeStamp, String userId);
}
