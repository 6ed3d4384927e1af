package com.huawei.fastapp;

import android.content.SharedPreferences;

import com.huawei.appgallery.foundation.account.bean.UserSession;

public class PushSettingChecker implements PreferenceMigration {

    @Override
    public boolean shouldMigrate(SharedPreferences sharedPreferences) {
        // Migration applies only while the user session reports push as open. migrate itself does
        // nothing.
        return UserSession.getInstance().isUserPushOpen();
    }

    @Override
    public void migrate() {
    }

}
