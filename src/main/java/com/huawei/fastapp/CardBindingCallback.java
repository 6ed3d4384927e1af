/*
 * Defines an IApi contract for binding card beans to a Context, with one method for general cards
 * and one for distribution cards.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;

public interface CardBindingCallback extends IApi {
    void bindCard(@NonNull Context context, @NonNull BaseCardBean cardBean);

    /**
     * Unlike bindCard, this method puts no non-null annotations on its parameters.
     */
    void bindDistCard(Context context, BaseDistCardBean cardBean);
}
