/*
 * Declares the host-side contract the game runtime calls to open a game view, request user info,
 * watch paths and release resources, along with the shared "_rt_" string keys and the five
 * game-side permission names. PermissionHandler converts those names to GameHost.PermissionType
 * values and records each choice through PermissionManager, passing one name in one of its two
 * arrays and null for the other. Results come back through the nested callback interfaces instead
 * of return values.
 */
package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import java.util.Map;

public interface GameBridge {

    /**
     * Like the other keys here it starts with "_rt_", while the permission names below are plain
     * words.
     */
    String CORE_SO_DIR_PATH = "_rt_core_so_dir_path";

    /**
     * 核心包路径
     */
    String CORE_PACKAGE_PATH = "_rt_file_core_package_path";

    /**
     * APP程序包存储路径；
     */
    String APP_PACKAGE_PATH = "_rt_file_app_package_path";

    /**
     * APP程序相关信息的存储路径；
     */
    String APP_DETAIL_PATH = "_rt_file_app_detail_path";

    /**
     * 用户临时数据目录
     */
    String USER_TEMP_PATH = "_rt_file_user_temp_path";

    /**
     * 用户数据目录
     */
    String USER_DATA_PATH = "_rt_file_user_data_path";

    /**
     * 本地存储路径的key
     */
    String LOCAL_STORAGE_PATH = "_rt_local_storage_path";

    /**
     * 游戏加载开始时间
     */
    String GAME_LOADING_START_TIME = "_rt_game_loading_start_time";

    /**
     * 用户信息权限
     */
    String USER_INFO_NAME = "userInfo";

    /**
     * 获取用户当前的地理位置的权限
     */
    String LOCATION_NAME = "location";

    /**
     * 录音功能的权限
     */
    String RECORD_NAME = "record";

    /**
     * 允许保存图片到系统相册的权限
     */
    String WRITE_PHOTOS_ALBUM_NAME = "writePhotosAlbum";

    /**
     * 摄像头权限
     */
    String CAMERA_NAME = "camera";


    /**
     * Permission state codes; the three values are distinct, from 0 to 2.
     */
    int STATE_GRANTED = 0;
    int STATE_ASK = 1;
    int STATE_DENIED = 2;

    /**
     * 请求用户信息的回调
     */
    interface CompletionCallback {
        void onSuccess();

        void onFailure(Throwable cause);
    }

    /**
     * 权限管理
     */
    interface PermissionManager {
        /**
         * 更新应用的权限状态
         *
         * @param appId            应用ID
         * @param setPermissions   已允许的权限数组
         * @param clearPermissions 已拒绝的权限数组
         */
        void requestPermissions(String appId, String[] setPermissions, String[] clearPermissions);

        /**
         * 通过权限名申请权限，并回调结果
         *
         * @param appId      应用ID
         * @param permission 要请求的权限名
         * @param callback   权限请求的结果回调
         */
        void requestPermissionsWithCallback(String appId, String permission, IntResultCallback callback) throws IllegalStateException;

        /**
         * 获取应用的权限状态
         *
         * @param appId 应用ID
         * @return 返回键值对, 权限名为key, 对应权限值为value
         */
        Map<String, Boolean> getPermissionStates(String appId);

        /**
         * Carries the outcome of requestPermissionsWithCallback as a single int.
         */
        interface IntResultCallback {
            void onResult(int result);
        }
    }

    /**
     * 加载View视图
     */
    interface LayoutCallback {
        /**
         * Receives the RelativeLayout produced for openAppView.
         */
        void onLayoutReady(RelativeLayout layout);

        void onSuccess();

        void onFailure(Throwable cause);
    }

    /**
     * Receives a path string once registered through setPathListener.
     */
    interface PathCallback {
        void onPath(String path);
    }

    /**
     * 请求用户信息。
     */
    void requestUserInfo(@NonNull String appId,
                                @NonNull CompletionCallback callback);

    /**
     * 加载游戏View视图。
     */
    void openAppView(@NonNull Activity act,
                            @NonNull String appId,
                            @NonNull Bundle options,
                            @NonNull LayoutCallback callback);

    /**
     * Registers the PathCallback that receives path strings.
     */
    void setPathListener(PathCallback callback);

    /**
     * 释放指定运行时环境的资源。
     */
    void release();
}
