package com.huawei.fastapp;

import com.taobao.weex.WXSDKInstance;

public class DrawImageCommand {
    public DrawImageCommand(WXSDKInstance arg0, Float arg1, Float arg2, Float arg3, Float arg4, String arg5, Float arg6, Float arg7, Float arg8, Float arg9) {
    }

}
