package com.huawei.fastapp;

import com.huawei.quickcard.extension.global.api.IGlobalFunction;

public class BaseGlobalAbility {
    public BaseGlobalAbility(IGlobalFunction arg0) {
    }

    public BaseGlobalAbility() {
    }

}
