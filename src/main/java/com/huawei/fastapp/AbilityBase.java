package com.huawei.fastapp;

import com.huawei.quickcard.extension.global.api.IGlobalFunction;

public class AbilityBase {
    public AbilityBase(IGlobalFunction arg0) {
    }

    public AbilityBase() {
    }

}
