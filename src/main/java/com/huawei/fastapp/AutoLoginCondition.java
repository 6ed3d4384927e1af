/*
 * Declares a pluggable check, shouldAutoLogin, whose DefaultImpl annotation names
 * AlwaysTrueCondition as the default implementation.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

@DefaultImpl(AlwaysTrueCondition.class)
public interface AutoLoginCondition extends IApi
{
    boolean shouldAutoLogin();
}
