/*
 * Collects user-info fields from the host and reports them to native code through
 * JNI.onGetUserInfo: code 0 with a JSON object on success, 1 with an error text, 2 on cancel.
 * onResult has to arrive before success, because success sends data only when a user ID has been
 * stored and otherwise reports the error. Fields missing from a later bundle keep their earlier
 * values, while gender is overwritten every time and defaults to 0.
 */
package com.cocos.game;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoHandler implements GameHost.ActionCallback {

    private String userId;
    private String avatarUrl;
    private String nickName;
    private String city;
    private String country;
    private String province;
    private int gender;

    @Override
    public final void onStart() {
        // Reports the error case, code 1 with "app response throw error", by passing a
        // UserInfoErrorTask to the activity's b method; success reuses this path.
        Cocos2dxHelper.getCocos2dxActivity().b(new UserInfoErrorTask(this,"app response throw error"));
    }

    @Override
    public final void onResult(@NonNull Bundle data) {
        // Each key is read independently, so a bundle may carry any subset of the fields.
        String userIdTmp = data.getString("rt_game_userinfo_user_id");
        String avatarUrlTmp = data.getString("rt_game_userinfo_avatar_url");
        String nickNameTmp = data.getString("rt_game_userinfo_nick_name");
        String cityTmp = data.getString("rt_game_userinfo_city");
        String countryTmp = data.getString("rt_game_userinfo_country");
        String provinceTmp = data.getString("rt_game_userinfo_province");
        int genderTmp = data.getInt("rt_game_userinfo_gender", 0);
        if (userIdTmp != null) {
            userId = userIdTmp;
        }
        if (avatarUrlTmp != null) {
            avatarUrl = avatarUrlTmp;
        }
        if (nickNameTmp != null) {
            nickName = nickNameTmp;
        }
        if (cityTmp != null) {
            city = cityTmp;
        }
        if (countryTmp != null) {
            country = countryTmp;
        }
        if (provinceTmp != null) {
            province = provinceTmp;
        }
        gender = genderTmp;
    }

    @Override
    public final void cancel() {
        // The cancel report goes through the same b method as the error report.
        Cocos2dxHelper.getCocos2dxActivity().b(new Runnable() {
            @Override
            public final void run() {
                // code 2 for cancel
                JNI.onGetUserInfo(2, "");
            }
        });
    }

    @Override
    public final void success() {
        if (userId != null) {
            // Fields other than userID may still be null here; JSONObject.put with a null value
            // removes the key, so such fields are simply absent from the JSON.
            JSONObject userInfoJson = new JSONObject();
            try {
                userInfoJson.put("userID", userId);
                userInfoJson.put("avatarUrl", avatarUrl);
                userInfoJson.put("city", city);
                userInfoJson.put("country", country);
                userInfoJson.put("gender", gender);
                userInfoJson.put("nickName", nickName);
                userInfoJson.put("province", province);
            } catch (JSONException e) {
                FastLogUtils.w("UserInfoHandler", "json parse failed.", e);
                onStart();
            }
            JNI.onGetUserInfo(0, userInfoJson.toString());
        } else {
            onStart();
        }
    }
}
