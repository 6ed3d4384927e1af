package com.huawei.fastapp;

public interface HostViewCheckable {
    Object setHostViewChecked(boolean arg0);

}
