/*
 * Card display choices that CardConfigRegister creates from the registered class.
 */
package com.huawei.appgallery.foundation.application.control;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;

public interface ICardConfig {

    boolean isShowDeprecatedPrice(BaseDistCardBean baseDistCardBean);

    String getMarkIconUrl(String str);
}
