package com.huawei.fastapp;

import app.storage.BaseSharedPref;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.huawei.appgallery.foundation.account.control.ChildAccountProtect;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;

import java.util.Set;

/**
 * SettingDB
 *
 */
public final class SettingDB extends BaseSharedPref {
    private static final String TAG = "SettingDB";

    private boolean cleanMemFlag;

    private static volatile SettingDB instance;

    private static final String KEY_DEEPLINK_JUMP_WHITELIST = "deeplink_jump_whitelist";

    private static final String KEY_ALLOW_GET_NICKNAME = "allow_get_nickname";

    private static final String KEY_ALLOW_GET_USER_ACCOUNT = "allow_get_user_account";

    /**
     * get singleton instance
     *
     * @return SettingDB
     */
    public static synchronized SettingDB getInstance() {
        // Created on first call. The synchronized method ensures a single instance, and
        // AppContextHolder must already hold a context.
        if (instance == null) {
            instance = new SettingDB();
        }
        return instance;
    }

    private SettingDB() {
        Context context = AppContextHolder.getInstance().getContext();
        // Every key of this class lives in the app-private preference file "settingDB".
        preferences = context.getSharedPreferences("settingDB", Context.MODE_PRIVATE);
    }

    /**
     * get Preferences
     *
     * @return SharedPreferences
     */
    public SharedPreferences getPreferences() {
        return preferences;
    }

    private static final boolean DEFAULT_ENABLED = true;

    /**
     * get Push sms flag
     *
     * @return boolean
     */
    public boolean isPushSmsAllowed() {
        // Checks run in this order: unsigned terms give false, then a child-account block on
        // "marketingMsg" gives false. Non-overseas service then defers to PushSwitchHelper. Only
        // overseas service reads the stored flag, which defaults to true.
        if (!AgreementManager.getInstance().isLatestTermSigned()) {
            Logger.traceLog(TAG, "has not agree protocol");
            return false;
        }
        if (InterfaceBusManager.callMethod(ChildAccountProtect.class).isChildBlock("marketingMsg")) {
            return false;
        }
        if (!HomeCountryUtils.isOverseasService()) {
            return PushSwitchHelper.getInstance().isPushSwitchOn(preferences);
        }
        return preferences.getBoolean("pushsmsFlag", DEFAULT_ENABLED);
    }

    /**
     * set Push sms flag
     *
     * @param pushSmsFlag boolean
     */
    public void setPushSmsFlag(boolean pushSmsFlag) {
        // commit writes synchronously and blocks the calling thread until the file is written. The
        // same holds for every setter here.
        Editor editor = preferences.edit();
        editor.putBoolean("pushsmsFlag", pushSmsFlag);
        editor.commit();
    }

    /**
     * get Clean mem flag
     *
     * @return boolean
     */
    public boolean isCleanMemFlag() {
        // A stored value of another type makes getBoolean throw. The flag is then rewritten as
        // true through setCleanMemFlag.
        try {
            cleanMemFlag = preferences.getBoolean("cleanMemFlag", DEFAULT_ENABLED);
        } catch (Exception e) {
            Logger.warnLog(TAG, "getCleanMemFlag error: " + e.toString());
            preferences.edit().remove("cleanMemFlag");
            setCleanMemFlag(true);
            cleanMemFlag = true;
        }
        return cleanMemFlag;
    }

    /**
     * set clean mem flag
     *
     * @param cleanMemFlag boolean
     */
    public void setCleanMemFlag(boolean cleanMemFlag) {
        // The field is only a cache; isCleanMemFlag rereads the preference on every call.
        this.cleanMemFlag = cleanMemFlag;
        Editor editor = preferences.edit();
        editor.putBoolean("cleanMemFlag", cleanMemFlag);
        editor.commit();
    }

    /**
     * get AppSyn status flag
     *
     * @return boolean
     */
    public boolean isAppSynFlag() {
        return preferences.getBoolean("appSynFlag", false);
    }

    /**
     * set set appSyn flag
     *
     * @param flag boolean
     */
    public void setAppSynFlag(boolean flag) {
        Editor editor = preferences.edit();
        editor.putBoolean("appSynFlag", flag);
        editor.commit();
    }

    /**
     * get auto translate flag
     *
     * @return boolean
     */
    public boolean isAppDetailAutoTranslateFlag() {
        return preferences.getBoolean("appDetailAutoTranslateFlag", false);
    }

    /**
     * set auto translate flag
     *
     * @param flag boolean
     */
    public void setAppDetailAutoTranslateFlag(boolean flag) {
        Editor editor = preferences.edit();
        editor.putBoolean("appDetailAutoTranslateFlag", flag);
        editor.commit();
    }

    /**
     * get last time of recommend content
     *
     * @return long
     */
    public long getLastTimeRecommendContent() {
        // A value stored with the wrong type is removed and 0 returned, so later reads also get
        // the default 0.
        try {
            return preferences.getLong("lastTime_recommendContent", 0);
        } catch (ClassCastException e) {
            preferences.edit().remove("lastTime_recommendContent").commit();
            return 0;
        }
    }

    /**
     * get comment switch flag
     *
     * @return boolean
     */
    public boolean isCommentSwitchFlag() {
        // Returns false before the latest terms are signed, whatever value is stored.
        if (!AgreementManager.getInstance().isLatestTermSigned()) {
            Logger.traceLog(TAG, "has not agree protocol");
            return false;
        }
        return preferences.getBoolean("commentSwitchFlag", true);
    }

    /**
     * set comment switch flag
     *
     * @param flag boolean
     */
    public void setCommentSwitchFlag(boolean flag) {
        Editor editor = preferences.edit();
        editor.putBoolean("commentSwitchFlag", flag);
        editor.commit();
    }

    /**
     * set DownloadPauseTime1
     *
     * @param pauseTime1 int
     */
    public void setDownloadPauseTime1(int pauseTime1) {
        preferences.edit().putInt("download_pause_time1", pauseTime1).commit();
    }

    /**
     * get DownloadPauseTime1
     *
     * @return int
     */
    public int getDownloadPauseTime1() {
        return preferences.getInt("download_pause_time1", 0);
    }

    /**
     * set DownloadPauseTime2
     *
     * @param pauseTime2 int
     */
    public void setDownloadPauseTime2(int pauseTime2) {
        preferences.edit().putInt("download_pause_time2", pauseTime2).commit();
    }

    /**
     * get DownloadPauseTime2
     *
     * @return int
     */
    public int getDownloadPauseTime2() {
        return preferences.getInt("download_pause_time2", 0);
    }

    /**
     * set MyWishFlag
     *
     * @param flag int
     */
    public void setMyWishFlag(int flag) {
        preferences.edit().putInt("my_wish_flag", flag).commit();
    }

    /**
     * get MyWishFlag
     *
     * @return int
     */
    public int getMyWishFlag() {
        return preferences.getInt("my_wish_flag", 0);
    }

    /**
     * set DeeplinkJumpWhitelist
     *
     * @param jumpWhitelist Set<String>
     */
    public void setDeeplinkJumpWhitelist(Set<String> jumpWhitelist) {
        preferences.edit().putStringSet(KEY_DEEPLINK_JUMP_WHITELIST, jumpWhitelist).commit();
    }

    /**
     * get DeeplinkJumpWhitelist
     *
     * @return Set<String>
     */
    public Set<String> getDeeplinkJumpWhitelist() {
        try {
            // Returns null when the key was never stored or held another type. The returned set
            // must not be modified, per SharedPreferences rules.
            return preferences.getStringSet(KEY_DEEPLINK_JUMP_WHITELIST, null);
        } catch (ClassCastException e) {
            preferences.edit().remove(KEY_DEEPLINK_JUMP_WHITELIST).commit();
            return null;
        }
    }

    /**
     * get button status
     *
     * @return int
     */
    public int getButtonStatus() {
        // -1 means not loaded. The first call reads through getInt with default 1, and the cached
        // value is returned until set or reset.
        if (buttonStatus == -1) {
            buttonStatus = getInstance().getInt("button_status", 1);
        }
        return buttonStatus;
    }

    /**
     * set button status
     *
     * @param status int
     */
    public void setButtonStatus(int status) {
        // The cache and the stored value are updated together so reads stay consistent.
        buttonStatus = status;
        preferences.edit().putInt("button_status", status).commit();
    }

    /**
     * isCloudGameAutoDownloadSelect
     *
     * @return boolean
     */
    public boolean isCloudGameAutoDownloadSelect() {
        return preferences.getBoolean("cloudgame_autodownload_select", false);
    }

    /**
     * setCloudGameAutoDownloadSelect
     *
     * @param isSelected boolean
     */
    public void setCloudGameAutoDownloadSelect(boolean isSelected) {
        Editor editor = preferences.edit();
        editor.putBoolean("cloudgame_autodownload_select", isSelected);
        editor.commit();
    }

    /**
     * 读取-按钮状态
     */
    private int buttonStatus = -1;

    /**
     * reset button status
     */
    public void resetButtonStatus() {
        // With the key removed, the next getButtonStatus reloads and gets the default 1.
        buttonStatus = -1;
        preferences.edit().remove("button_status").commit();
    }

    /**
     * get allow get nickname flag
     * default value: false
     * @return
     */
    public boolean isAllowGetNickname() {
        return preferences.getBoolean(KEY_ALLOW_GET_NICKNAME, false);
    }

    /**
     * set allow get nickname flag
     * @param flag
     */
    public void setAllowGetNickname(boolean flag) {
        Editor editor = preferences.edit();
        editor.putBoolean(KEY_ALLOW_GET_NICKNAME, flag);
        editor.commit();
    }

    /**
     * get allow get user account flag
     * default value: false
     * @return
     */
    public boolean isAllowGetUserAccount() {
        return preferences.getBoolean(KEY_ALLOW_GET_USER_ACCOUNT, false);
    }

    /**
     * set allow get user account flag
     * @param flag
     */
    public void setAllowGetUserAccount(boolean flag) {
        Editor editor = preferences.edit();
        editor.putBoolean(KEY_ALLOW_GET_USER_ACCOUNT, flag);
        editor.commit();
    }
}
