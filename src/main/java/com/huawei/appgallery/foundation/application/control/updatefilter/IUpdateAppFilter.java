/*
 * Decides per package name whether an app is filtered.
 */
package com.huawei.appgallery.foundation.application.control.updatefilter;

public interface IUpdateAppFilter {

    boolean isFilter(String pkgName);
}
