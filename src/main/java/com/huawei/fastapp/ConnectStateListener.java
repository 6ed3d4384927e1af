package com.huawei.fastapp;

import android.os.Handler;
import com.taobao.weex.bridge.JSCallback;

public class ConnectStateListener {
    public ConnectStateListener(JSCallback arg0, JsResultSender arg1, Handler arg2) {
    }

}
