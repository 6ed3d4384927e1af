package com.huawei.fastapp;

public class SpringNode {
    public float getValue() {
        return 0f;
    }

    public float getVelocity() {
        return 0f;
    }

    public void resetNode(float arg0, float arg1) {
    }

}
