package com.huawei.fastapp;

public class ClearRectCommand {
    public ClearRectCommand(float arg0, float arg1, float arg2, float arg3) {
    }

    public Object clearsCanvas(CanvasView arg0) {
        return null;
    }

}
