package com.huawei.fastapp;

public interface Interrupter {
    public static class Listener {
    }

    void doInterruption();

    boolean needInterruption();

    Object setListener(Listener arg0);

}
