package com.huawei.fastapp;

import java.util.concurrent.Executor;

public class CardTask {
    public CardTask(QCardManager2 arg0, CardLoader arg1, String arg2) {
    }

    public void addListener(Object arg0) {
    }

    public void refresh(Executor arg0) {
    }

}
