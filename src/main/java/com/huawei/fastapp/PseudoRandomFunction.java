package com.huawei.fastapp;

public class PseudoRandomFunction {
    public byte[] doFinal(byte[] arg0) {
        return null;
    }

    public int getMacLength() {
        return 0;
    }

    public void init(byte[] arg0) {
    }

}
