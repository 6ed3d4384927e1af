package com.huawei.appgallery.agreementimpl.utils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.basement.utils.NonNullUtils;

/**
 * 国家工具类
 */
public class AgreementHomeCountryUtil {
    /**
     * 获取服务国家
     * @return 当前的国家码
     */
    @NonNull
    public static String getHomeCountry() {
        // The result is declared non-null, so callers such as getSigningEntity(String) can call
        // string methods on it without a null check.
        return NonNullUtils.toNonNull(AgreementInfoManager.getHelper().getServiceCountry());
    }

    /**
     * 国家实体编号
     *
     * @return int类型国家实体
     */
    public static int getSigningEntity() {
        return AgreementInfoManager.getHelper().getSigningEntity();
    }

    /**
     * 获取签约主体
     *
     * @param countryCode country code
     * @return signing entity code, 0 if the country is not the home country
     */
    public static int getSigningEntity(String countryCode) {
        // The match ignores case, so "cn" matches "CN". A null or different country code always
        // gives 0 rather than the helper's entity.
        if (!getHomeCountry().equalsIgnoreCase(countryCode)) {
            return 0;
        }
        return getSigningEntity();
    }
}
