/*
 * Stores system settings in the private settingDB preferences file through one lazily created
 * instance, adding named accessors on top of BaseSharedPref. The setters commit synchronously.
 * Several getters read preferences directly, so a stored value of the wrong type throws unless
 * that getter has its own catch. The button status and clean-memory flag are mirrored in fields.
 * isPushOpen checks protocol consent, then the home country, then the user session, and only then
 * consults the stored push flag.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences.Editor;

import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.appmarket.sdk.log.HiAppLogger;

import app.country.HomeCountryUtils;
import app.protocol.agreement.ProtocolManager;

import java.util.Set;

/**
 * 系统设置的存储数据
 * <p>
 */
public final class SettingDB extends BaseSharedPref {
    
    private static final String TAG = "SettingDB";

    private static final String KEY_ALLOW_GET_USER_ACCOUNT = "allow_get_user_account";

    private static final String KEY_ALLOW_GET_NICKNAME = "allow_get_nickname";

    private static final boolean DEFAULT_ENABLED = true;
    private static final String KEY_DEEPLINK_JUMP_WHITELIST = "deeplink_jump_whitelist";
    private boolean cleanMemFlag;
    /**
     * -1 means not loaded yet: getButtonStatus reads the stored value on first use and caches it
     * until setButtonStatus or resetButtonStatus changes it.
     */
    private int buttonStatus = -1;

    private static volatile SettingDB instance;

    private SettingDB() {
        // Sets the base class's preferences field, which every inherited helper needs before use.
        preferences = SdkContext.getInstance().getContext().getSharedPreferences("settingDB", Context.MODE_PRIVATE);
    }

    public static synchronized SettingDB getInstance() {

        if (instance == null) {
            instance = new SettingDB();
        }
        return instance;
    }

    public void setAppSynFlag(boolean value) {
        Editor editor = preferences.edit();
        editor.putBoolean("appSynFlag", value);
        editor.commit();
    }

    public boolean isAppSynFlag() {
        // No catch here: a non-boolean stored under appSynFlag throws ClassCastException to the
        // caller, whereas the inherited getBoolean would delete it and return the default.
        return preferences.getBoolean("appSynFlag", false);
    }

    /**
     * 设置允许获取昵称标志
     *
     * @param allowGetNickname 允许标志
     */
    public void setAllowGetNickname(boolean allowGetNickname) {
        Editor editor = preferences.edit();
        editor.putBoolean(KEY_ALLOW_GET_NICKNAME, allowGetNickname);
        editor.commit();
    }

    /**
     * 设置允许获取用户账号标志
     *
     * @param allowGetUserAccount 允许标志
     */
    public void setAllowGetUserAccount(boolean allowGetUserAccount) {
        Editor editor = preferences.edit();
        editor.putBoolean(KEY_ALLOW_GET_USER_ACCOUNT, allowGetUserAccount);
        editor.commit();
    }

    /**
     * Feeds isPushOpen, which reads this key only when the home country is China.
     */
    public void setPushSmsFlag(boolean pushFlag) {
        Editor editor = preferences.edit();
        editor.putBoolean("pushsmsFlag", pushFlag);
        editor.commit();
    }

    /**
     * Both pause times default to 0 when never set, and neither getter catches a wrong stored
     * type.
     */
    public int getDownloadPauseTime1() {
        return preferences.getInt("download_pause_time1", 0);
    }

    public int getDownloadPauseTime2() {
        return preferences.getInt("download_pause_time2", 0);
    }

    public boolean isPushOpen() {
        // The checks run in order. Without an agreed protocol, push is off whatever is stored.
        // Outside China the user session decides. Only in China does the stored pushsmsFlag count,
        // and it defaults to true.
        if (!ProtocolManager.getInstance().isProtocolAgreed()) {
            HiAppLogger.error(TAG, "has not agree protocol");
            return false;
        }

        if (!HomeCountryUtils.isChina()) {
            return UserSession.getInstance().isUserPushOpen();
        }

        return preferences.getBoolean("pushsmsFlag", true);
    }

    /**
     * 获取双按钮的状态
     *
     * @return 双按钮的状态
     */
    public int getButtonStatus() {
        if (buttonStatus == -1) {
            // Uses the inherited getInt, which deletes a non-int value and falls back to 1;
            // storing -1 through setButtonStatus would make every call read preferences again.
            buttonStatus = getInstance().getInt("button_status", 1);
        }
        return buttonStatus;
    }

    /**
     * 获取是否要删除文件清理内存
     *
     * @return true:删除文件清理内存 false:不删除文件清理内存
     */
    public boolean getCleanMemFlag() {

        try {
            // On a read failure, true is written back through setCleanMemFlag, which replaces the
            // bad value with a boolean so later reads succeed, and the cached field is updated
            // too.
            cleanMemFlag = preferences.getBoolean("cleanMemFlag", true);
        } catch (Exception e) {
            HiAppLogger.errorWithThrowable("SettingDB", "getCleanMemFlag error", e);
            preferences.edit().remove("cleanMemFlag");
            setCleanMemFlag(true);
            return true;
        }

        return cleanMemFlag;
    }

    /**
     * 获取允许获取昵称标志
     *
     * @return 是否允许获取
     */
    public boolean isAllowGetNickname() {
        return preferences.getBoolean(KEY_ALLOW_GET_NICKNAME, false);
    }

    /**
     * 获取允许获取用户账号标志
     *
     * @return 是否允许获取
     */
    public boolean isAllowGetUserAccount() {
        return preferences.getBoolean(KEY_ALLOW_GET_USER_ACCOUNT, false);
    }

    /**
     * 设置是否要删除文件清理内存
     *
     * @param clean true:删除文件清理内存 false:不删除文件清理内存
     */
    public void setCleanMemFlag(boolean clean) {

        cleanMemFlag = clean;
        Editor editor = preferences.edit();
        editor.putBoolean("cleanMemFlag", clean);
        editor.commit();
    }

    public void setDeeplinkJumpWhitelist(Set<String> deeplinkJumpSet) {
        // The set goes to the editor and is committed at once; getDeeplinkJumpWhitelist returns
        // null when nothing was ever stored.
        preferences.edit().putStringSet(KEY_DEEPLINK_JUMP_WHITELIST, deeplinkJumpSet).commit();
    }

    /**
     * 设置下载暂停时间段1
     *
     * @param downloadPauseTime1 时间段1
     */
    public void setDownloadPauseTime1(int downloadPauseTime1) {
        preferences.edit().putInt("download_pause_time1", downloadPauseTime1).commit();
    }

    /**
     * 设置下载暂停时间段2
     *
     * @param downloadPauseTime2 时间段2
     */
    public void setDownloadPauseTime2(int downloadPauseTime2) {
        preferences.edit().putInt("download_pause_time2", downloadPauseTime2).commit();
    }

    public int getMyWishFlag() {
        return preferences.getInt("my_wish_flag", 0);
    }

    /**
     * 设置单双按钮的状态
     *
     * @param status 按钮状态
     */
    public void setButtonStatus(int status) {
        this.buttonStatus = status;
        preferences.edit().putInt("button_status", status).commit();
    }

    public Set<String> getDeeplinkJumpWhitelist() {
        try {
            // Only a ClassCastException clears the key, and the default is null, not an empty set.
            return preferences.getStringSet(KEY_DEEPLINK_JUMP_WHITELIST, null);
        } catch (ClassCastException cce) {
            preferences.edit().remove(KEY_DEEPLINK_JUMP_WHITELIST).commit();
            return null;
        }
    }

    public long getLastTimeRecommendContent() {
        try {
            // A missing value yields 0; a value that is not a long also yields 0 and is removed.
            return preferences.getLong("lastTime_recommendContent", 0L);
        } catch (ClassCastException cce) {
            preferences.edit().remove("lastTime_recommendContent").commit();
            return 0L;
        }
    }

    public void setMyWishFlag(int myWishFlag) {
        preferences.edit().putInt("my_wish_flag", myWishFlag).commit();
    }

    /**
     * 重置按钮状态
     */
    public void resetButtonStatus() {
        // Clearing both the cache and the key makes the next getButtonStatus return the default 1.
        buttonStatus = -1;
        preferences.edit().remove("button_status").commit();
    }
}
