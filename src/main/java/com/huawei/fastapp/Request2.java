package com.huawei.fastapp;

public interface Request2 {
    boolean getParams();

}
