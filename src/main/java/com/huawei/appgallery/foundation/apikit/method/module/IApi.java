/*
 * Empty marker interface that the module service interfaces here extend.
 */
package com.huawei.appgallery.foundation.apikit.method.module;

public interface IApi {

}
