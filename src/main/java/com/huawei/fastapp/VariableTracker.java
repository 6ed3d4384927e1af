package com.huawei.fastapp;

import java.util.List;

public class VariableTracker {
    public void track(List<String> arg0) {
    }

}
