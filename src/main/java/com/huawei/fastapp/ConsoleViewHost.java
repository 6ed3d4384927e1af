package com.huawei.fastapp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ConsoleViewHost {
    public View getContentView() {
        return null;
    }

    public Context getContext() {
        return null;
    }

    public View getHostView() {
        return null;
    }

    public ViewGroup getParentView() {
        return null;
    }

    public void refresh() {
    }

}
