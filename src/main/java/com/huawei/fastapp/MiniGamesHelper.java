package com.huawei.fastapp;

import android.content.Context;

public class MiniGamesHelper {
    private boolean openAfterInstall;

    public MiniGamesHelper(Context arg0) {
    }

    public void downloadMiniGamesWithAgd() {
    }

    public void setOpenAfterInstall(boolean openAfterInstall) {
        this.openAfterInstall = openAfterInstall;
    }

}
