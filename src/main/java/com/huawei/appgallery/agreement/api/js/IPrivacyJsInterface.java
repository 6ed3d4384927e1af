/*
 * Script-bridge contract for a privacy page: it supplies the phone brand and theme mode, and
 * controls whether and how "read more" opens.
 */
package com.huawei.appgallery.agreement.api.js;

import android.content.Context;

public interface IPrivacyJsInterface {

    /**
     * 获取手机品牌
     */
    String getPhoneBrand();

    /**
     * 获取主题模式
     */
    String getThemeMode();

    /**
     * 是否展示“了解更多”
     */
    boolean needShowReadMore();

    /**
     * 打开了解更多
     */
    void openReadMore(Context context);
}
