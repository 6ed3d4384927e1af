/*
 * List detail request type whose public factory takes list and package details but builds a plain
 * request.
 */
package com.huawei.fastapp.app.listui.request;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;

public class ListDetailRequest extends BaseDetailRequest {


    private static ListDetailRequest newInstance(String uri, int page) {
        return new ListDetailRequest();
    }

    /**
     * Only listUri and page reach the private factory, and neither of them, nor pkgName or
     * serviceType, is stored on the result.
     */
    public static ListDetailRequest newInstance(
            String listUri, String pkgName, int serviceType, int page) {
        return newInstance(listUri, page);
    }
}
