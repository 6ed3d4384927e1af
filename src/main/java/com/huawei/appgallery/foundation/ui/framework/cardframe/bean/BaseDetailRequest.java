/*
 * Base for detail-page requests to the store API. The constructor selects the "clientApi"
 * endpoint, and defaults ask for page 1 with at most 25 results. createRequestId joins page
 * number, uri and device language into a key, so two requests differ in id whenever any of the
 * three differ.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.bean;

import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.fastapp.DeviceUtil;

/**
 * 详情页面请求基类
 */
public class BaseDetailRequest extends BaseRequestBean {
    /**
     * Default page size, copied into maxResults_ at construction; changing it changes every
     * request that does not call setMaxResults_.
     */
    private static final int MAX_LIST_NUM = 25;

    public static final int DEFAULT_PAGENUM = 1;

    /**
     * 最大获取数据
     */
    protected int maxResults_ = MAX_LIST_NUM;

    /**
     * 详情地址
     */
    protected String uri_;

    /**
     * 请求页数
     */
    protected int reqPageNum_ = DEFAULT_PAGENUM;

    private boolean isPreLoad;

    public BaseDetailRequest() {
        // Every subclass goes through this constructor, so all detail requests start on the
        // "clientApi" store API unless they override it afterwards.
        setStoreApi("clientApi");
    }

    /**
     * 创建请求的id
     */
    public String createRequestId() {
        // Example: page 2, uri "abc" and language "en" give "2|abc|en"; a null uri appears as the
        // text "null", since StringBuilder appends it that way.
        StringBuilder builder = new StringBuilder();
        builder.append(getReqPageNum_()).append("|");
        builder.append(getUri_()).append("|");
        builder.append(DeviceUtil.getLanguage());
        return builder.toString();
    }

    public int getMaxResults_() {
        return maxResults_;
    }

    public void setMaxResults_(int maxResults_) {
        this.maxResults_ = maxResults_;
    }

    public String getUri_() {
        return uri_;
    }

    public void setUri_(String uri_) {
        this.uri_ = uri_;
    }

    public int getReqPageNum_() {
        return reqPageNum_;
    }

    public void setReqPageNum_(int reqPageNum_) {
        this.reqPageNum_ = reqPageNum_;
    }

    /**
     * @return the isPreLoad
     */
    public boolean isPreLoad() {
        return isPreLoad;
    }

    /**
     * @param isPreLoad the isPreLoad to set
     */
    public void setPreLoad(boolean isPreLoad) {
        this.isPreLoad = isPreLoad;
    }
}
