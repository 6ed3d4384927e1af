/*
 * Marks the data objects passed between pages, with empty Request and Response markers for each
 * direction.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

/**
 *  UI跳转基础类
 */
public interface Protocol {

    interface Request {
    }

    /**
     * 反馈类
     *
     */
    interface Response {
    }
}
