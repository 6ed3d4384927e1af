package com.huawei.fastapp;

public class GradeRestrictionArgs {
    public Object initParams;
    public Object loadParams;
    public Object loaderInfo;
    public Object request;

}
