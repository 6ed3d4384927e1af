package com.cocos.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * HostActivity
 */
public interface HostActivity {

    /**
     * 请求权限状态
     */
    enum PermissionType {
        /**
         * 定位权限
         */
        LOCATION,
        /**
         * 录音权限
         */
        RECORD,
        /**
         * 授权用户信息 权限
         */
        USER_INFO,
        /**
         * 写相册 权限
         */
        WRITE_PHOTOS_ALBUM,
        /**
         * 使用摄像头/相机 权限
         */
        CAMERA
    }

    /**
     * 定位权限 请求码
     */
    int REQUEST_CODE_LOCATION = 65001;
    /**
     * 录音权限 请求码
     */
    int REQUEST_CODE_RECORD = 65002;
    /**
     * 个人信息权限 请求码
     */
    int REQUEST_CODE_USER_INFO = 65003;
    /**
     * 写相册权限 请求码
     */
    int REQUEST_CODE_ALBUM = 65004;

    /**
     * DataResultCallback
     */
    interface DataResultCallback {
        /**
         * onDoubleResult
         * @param result
         */
        void onDoubleResult(@NonNull double result);

        /**
         * onLongResult
         * @param result
         */
        void onLongResult(@NonNull long result);

        /**
         * onByteArrayResult
         * @param result
         */
        void onByteArrayResult(@NonNull byte[] result);

        /**
         * onStringResult
         * @param result
         */
        void onStringResult(@NonNull String result);

        /**
         * onEmpty
         */
        void onEmpty();

        /**
         * onBooleanResult
         * @param result
         */
        void onBooleanResult(@NonNull boolean result);

        /**
         * onDoubleArrayResult
         * @param result
         */
        void onDoubleArrayResult(@NonNull double[] result);

        /**
         * onFloatArrayResult
         * @param result
         */
        void onFloatArrayResult(@NonNull float[] result);

        /**
         * onIntArrayResult
         * @param result
         */
        void onIntArrayResult(@NonNull int[] result);

        /**
         * onStringArrayResult
         * @param result
         */
        void onStringArrayResult(@NonNull String[] result);

        /**
         * onShortArrayResult
         * @param result
         */
        void onShortArrayResult(@NonNull short[] result);

        /**
         * onBooleanArrayResult
         * @param result
         */
        void onBooleanArrayResult(@NonNull boolean[] result);

        /**
         * onError
         * @param error
         */
        void onError(@NonNull String error);

        /**
         * success
         */
        void success(); // no args
    }

    /**
     * BundleCallback
     */
    interface BundleCallback {
        /**
         * onBundleResult
         *
         * @param callback Callback
         * @param bundle   Bundle
         */
        void onBundleResult(DataResultCallback callback, Bundle bundle);
    }


    /**
     * ListBundleCallback
     */
    interface ListBundleCallback extends ResultIntCallback {
        /**
         * onListBundle
         *
         * @param callback Callback
         * @param bundle   Bundle
         */
        void onListBundle(ListCallback callback, @NonNull Bundle bundle);
    }

    /**
     * ResultIntCallback
     */
    interface ResultIntCallback {
        /**
         * onResultInt
         *
         * @param callback Callback
         * @param result   result
         */
        void onResultInt(ListCallback callback, int result);
    }

    /**
     * ListCallback
     */
    interface ListCallback {
        /**
         * onStart
         */
        void onStart();

        /**
         * cancel
         */
        void cancel();

        /**
         * onList
         *
         * @param list List
         */
        void onList(ArrayList<HashMap<String, String>> list);
    }

    /**
     * AlbumSelectCallback
     */
    interface AlbumSelectCallback {
        /**
         * onAlbumSelected
         *
         * @param callback CancelableCallback
         * @param type     type
         * @param result   ArrayList
         */
        void onAlbumSelected(CancelableCallback callback, int type, ArrayList<String> result);
    }

    /**
     * CancelableCallback
     */
    interface CancelableCallback {
        /**
         * onStart
         */
        void onStart();

        /**
         * cancel
         */
        void cancel();

        /**
         * success
         */
        void success();
    }

    /**
     * ShareCallback
     */
    interface ShareCallback {
        /**
         * onShareStart
         *
         * @param callback UserInfoCallback
         * @param version  version
         */
        void onShareStart(UserInfoCallback callback, String version);

        /**
         * onShareResult
         *
         * @param result result
         */
        void onShareResult(String result);
    }

    /**
     * UserInfoCallback
     */
    interface UserInfoCallback {
        /**
         * onStart
         */
        void onStart();

        /**
         * onBundle
         *
         * @param bundle Bundle
         */
        void onBundle(@NonNull Bundle bundle);

        /**
         * cancel
         */
        void cancel();

        /**
         * success
         */
        void success();
    }

    /**
     * FileInfoCallback
     */
    interface FileInfoCallback {

        /**
         * onFileInfo
         *
         * @param resultCode result code
         * @param info       info
         */
        void onFileInfo(int resultCode, String info);
    }

    /**
     * PermissionFinishCallback
     */
    interface PermissionFinishCallback {
        /**
         * on permission the request  has changed.
         *
         * @param type   request permission type
         * @param isOpen true if permission has open
         */
        void onPermissionChanged(PermissionType type, boolean isOpen);

        /**
         * finish
         */
        void finish();
    }

    /**
     * PermissionStateCallback
     */
    interface PermissionStateCallback {
        /**
         * onPermissionState
         *
         * @param type    PermissionType
         * @param allowed allowed
         */
        void onPermissionState(PermissionType type, boolean allowed);

        /**
         * onPermissionsChecked
         *
         * @param finishCallback PermissionFinishCallback
         * @param checkedMap     Map<PermissionType, Boolean>
         */
        void onPermissionsChecked(PermissionFinishCallback finishCallback, Map<PermissionType, Boolean> checkedMap);
    }

    /**
     * PermissionListener
     */
    interface PermissionListener {
        /**
         * onGranted
         *
         * @param type     PermissionType
         * @param approved approved
         */
        void onGranted(@NonNull PermissionType type, boolean approved);

        /**
         * onDenied
         *
         * @param type    PermissionType
         * @param denined denined
         */
        void onDenied(@NonNull PermissionType type, boolean denined);
    }

    /**
     * PermissionGrantCallback
     */
    interface PermissionGrantCallback {
        /**
         * onGrantRequest
         *
         * @param listener PermissionListener
         * @param type     PermissionType
         */
        void onGrantRequest(PermissionListener listener, PermissionType type);
    }

    /**
     * PermissionDenyCallback
     */
    interface PermissionDenyCallback {
        /**
         * onDenyRequest
         *
         * @param listener PermissionListener
         * @param type     PermissionType
         */
        void onDenyRequest(PermissionListener listener, PermissionType type);
    }

    /**
     * ProgressCallback
     */
    interface ProgressCallback {
        /**
         * onProgress
         *
         * @param progress progress
         * @param total    total
         */
        void onProgress(long progress, long total);

        /**
         * success
         */
        void success();

        /**
         * onMessage
         *
         * @param info info
         */
        void onMessage(String info);
    }

    /**
     * PermissionRequester
     */
    interface PermissionRequester {
        /**
         * requestWithCallback
         *
         * @param callback ProgressCallback
         * @param appID    app id
         */
        void requestWithCallback(ProgressCallback callback, String appID);
    }

    /**
     * get the content view.
     *
     * @return content view
     */
    View getContentView();

    /**
     * get the app id.
     *
     * @return appID
     */
    String getAppID();

    /**
     * get the version info.
     *
     * @return version info
     */
    String getVersionInfo();

    /**
     * get SDK version.
     *
     * @return sdk version
     */
    String getSdkVersion();

    /**
     * request permissions.
     *
     * @param permissions permissions
     */
    void requestPermissions(String[] permissions);

    /**
     * setPermissionRequester
     *
     * @param requester PermissionRequester
     */
    void setPermissionRequester(PermissionRequester requester);

    /**
     * setFileInfoCallback
     *
     * @param callback FileInfoCallback
     */
    void setFileInfoCallback(FileInfoCallback callback);

    /**
     * setPermissionStateCallback
     *
     * @param callback PermissionStateCallback
     */
    void setPermissionStateCallback(PermissionStateCallback callback);

    /**
     * setBundleCallback
     *
     * @param callback BundleCallback
     */
    void setBundleCallback(BundleCallback callback);

    /**
     * setStorageProvider
     *
     * @param provider StorageProvider
     */
    void setStorageProvider(StorageHost.StorageProvider provider);

    /**
     * setAlbumCallback
     *
     * @param callback AlbumSelectCallback
     */
    void setAlbumCallback(AlbumSelectCallback callback);

    /**
     * setShareCallback
     *
     * @param callback ShareCallback
     */
    void setShareCallback(ShareCallback callback);

    /**
     * setAuthCallback
     *
     * @param callback ResultIntCallback
     */
    void setAuthCallback(ResultIntCallback callback);

    /**
     * setPermissionGrantCallback
     *
     * @param callback PermissionGrantCallback
     */
    void setPermissionGrantCallback(PermissionGrantCallback callback);

    /**
     * setPermissionDenyCallback
     *
     * @param callback PermissionDenyCallback
     */
    void setPermissionDenyCallback(PermissionDenyCallback callback);


    /**
     * onRequestPermissionsResult in Android Logical.
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    /**
     * onActivityResult
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        Intent
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * onWindowFocusChanged
     *
     * @param hasFocus hasFocus
     */
    void onWindowFocusChanged(boolean hasFocus);

    /**
     * onDestroy
     */
    void onDestroy();

    /**
     * onPause
     */
    void onPause();

    /**
     * onResume
     */
    void onResume();

    /**
     * onStop
     */
    void onStop();

    /**
     * Key UserID.
     */
    String KEY_USER_ID = "rt_game_userinfo_user_id";
    /**
     * Key AvatarUrl.
     */
    String KEY_AVATAR_URL = "rt_game_userinfo_avatar_url";
    /**
     * Key NickName
     */
    String KEY_NICK_NAME = "rt_game_userinfo_nick_name";
    /**
     * Key City.
     */
    String KEY_CITY = "rt_game_userinfo_city";
    /**
     * Key Country.
     */
    String KEY_COUNTRY = "rt_game_userinfo_country";
    /**
     * Key Province.
     */
    String KEY_PROVINCE = "rt_game_userinfo_province";
    /**
     * Key Gender.
     */
    String KEY_GENDER = "rt_game_userinfo_gender";

    /**
     * state idle
     */
    int STATE_IDLE = 0;
    /**
     * state active
     */
    int STATE_ACTIVE = 1;
    /**
     * state done
     */
    int STATE_DONE = 2;
}
