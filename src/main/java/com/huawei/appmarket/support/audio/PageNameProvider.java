package com.huawei.appmarket.support.audio;

/**
 * 定义统一接口，用来获取页面的pageName
 *
 */
public interface PageNameProvider {

    /**
     * 获取Fragment所在的页面名
     *
     * @return Fragment所在的页面名
     */
    String getPageName();
}
