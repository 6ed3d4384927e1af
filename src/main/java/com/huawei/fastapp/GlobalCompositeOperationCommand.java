package com.huawei.fastapp;

public class GlobalCompositeOperationCommand {
    public GlobalCompositeOperationCommand(String arg0) {
    }

}
