package com.huawei.fastapp;

public interface FormElement {
    Object setHostViewChecked(boolean arg0);

}
