package com.huawei.fastapp;

public interface HostViewCheckable {
    void setHostViewChecked(boolean arg0);

}
