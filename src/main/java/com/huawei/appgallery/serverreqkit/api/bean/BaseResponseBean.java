package com.huawei.appgallery.serverreqkit.api.bean;

/**
 * Base of the store's response beans: a ResponseBean whose json fields the subclasses declare.
 */
public class BaseResponseBean extends ResponseBean {
}
