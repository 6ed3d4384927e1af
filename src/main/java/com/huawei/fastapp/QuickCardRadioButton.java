package com.huawei.fastapp;

import com.huawei.fastapp.api.component.input.Radio;

public class QuickCardRadioButton {
    private Radio component;

    public void setComponent(Radio component) {
        this.component = component;
    }

}
