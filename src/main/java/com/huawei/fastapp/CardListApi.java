/*
 * Declares an API that returns a list of names, with DefaultImpl naming DefaultCardListApi as its
 * default implementation.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

import java.util.List;

@DefaultImpl(DefaultCardListApi.class)
public interface CardListApi extends IApi {
    List<String> getNames();
}
