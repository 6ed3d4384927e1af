package com.huawei.fastapp;

import com.huawei.fastapp.app.RpkLoader;

/**
 * What RpkLoader hands to AppLinkHandler.canHandle for the grade check: the load's parameters and
 * the launch request.
 */
public class GradeRestrictionArgs {
    public Object initParams;
    public RpkLoader.LoadParams loadParams;
    public Object loaderInfo;
    public AppProcessInfo request;

}
