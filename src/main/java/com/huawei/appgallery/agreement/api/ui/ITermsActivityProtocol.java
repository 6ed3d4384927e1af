/*
 * Carries the parameters of a terms screen: a nullable dialog id, the service type, the view type,
 * whether signing is per user or per device, and a sign type.
 */
package com.huawei.appgallery.agreement.api.ui;

import androidx.annotation.Nullable;

import com.huawei.fastapp.PreloadListener;

public interface ITermsActivityProtocol extends PreloadListener {
    /**
     * SIGN_TYPE_DEFAULT (0) is the initial value in TermsActivityProtocol, while
     * SIGN_TYPE_JUST_PRIVACY (1) means only the privacy agreement is signed.
     */
    public static final int SIGN_TYPE_DEFAULT = 0;

    // 1项同意，只签约隐私协议
    public static final int SIGN_TYPE_JUST_PRIVACY = 1;

    @Nullable
    String getDialogId();

    /**
     * 获取服务类型
     */
    int getServiceType();

    /**
     * 获取视图类型
     */
    int getViewType();

    boolean isSignForUser();

    /**
     * 设置当前请求的记录的唯一标识
     */
    void setDialogId(@Nullable String dialogId);

    /**
     * 设置服务类型
     */
    void setServiceType(int serviceType);

    /**
     * 设置是否为用户维度。true，用户维度；false，设备维度
     */
    void setSignForUser(boolean signForUser);

    /**
     * 设置视图类型
     */
    void setViewType(int viewType);

    int getSignType();

    void setSignType(int signType);

}
