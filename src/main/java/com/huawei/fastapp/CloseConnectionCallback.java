package com.huawei.fastapp;

import com.taobao.weex.bridge.JSCallback;

public class CloseConnectionCallback {
    public CloseConnectionCallback(JSCallback arg0, ResultCallback4 arg1, ResultCallback4 arg2) {
    }

}
