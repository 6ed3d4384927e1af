package com.huawei.fastapp;

import android.content.Context;

public class AppMenu {
    public AppMenu(Context arg0, boolean arg1) {
    }

    public void addShortCut(AppInfo2 arg0) {
    }

    public void addToMyAppsWithFullModeCheck(AppInfo2 arg0) {
    }

    public void detach() {
    }

    public void enterMyApps() {
    }

    public void goToManager(AppInfo2 arg0) {
    }

    public void openAboutActivity(AppInfo2 arg0) {
    }

    public void openFastAppCenter() {
    }

    public void openFeedback() {
    }

    public void openMiniGame() {
    }

    public void removeFromMyAppsWithFullModeCheck(AppInfo2 arg0) {
    }

    public void reopenQuickApp(AppInfo2 arg0) {
    }

    public void shareApp(AppInfo2 arg0) {
    }

}
