package com.huawei.fastapp;

public interface FormElement {
    void setHostViewChecked(boolean arg0);

}
