package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * StorageHost
 */
public interface StorageHost {

    /**
     * StringCallback
     */
    interface StringCallback {
        /**
         * onString
         *
         * @param path path
         */
        void onString(String path);
    }

    /**
     * StorageProvider
     */
    interface StorageProvider {
        /**
         * getPermissionMap
         *
         * @param sdkVersion sdkVersion
         * @return Map<String, Boolean>
         */
        Map<String, Boolean> getPermissionMap(String sdkVersion);

        /**
         * IntCallback
         */
        interface IntCallback {
            /**
             * onResult
             *
             * @param result result
             */
            void onResult(int result);
        }

        /**
         * checkStorage
         *
         * @param appId    appId
         * @param version  version
         * @param callback IntCallback
         * @throws IllegalStateException throw
         */
        void checkStorage(String appId, String version, IntCallback callback) throws IllegalStateException;

        /**
         * mergeStorage
         *
         * @param src     src
         * @param fileSrc fileSrc
         * @param fileOut fileOut
         */
        void mergeStorage(String src, String[] fileSrc, String[] fileOut);
    }

    /**
     * ViewCallback
     */
    interface ViewCallback {
        /**
         * success
         */
        void onSuccess();

        /**
         * onViewAttached
         *
         * @param result result
         */
        void onViewAttached(RelativeLayout result);

        /**
         * onFailure
         *
         * @param reason reason
         */
        void onFailure(Throwable reason);
    }

    /**
     * FailureCallback
     */
    interface FailureCallback {
        /**
         * success
         */
        void onSuccess();

        /**
         * onFailure
         *
         * @param reason reason
         */
        void onFailure(Throwable reason);
    }

    /**
     * None MODE
     */
    int MODE_NONE = 0;
    /**
     * Read MODE
     */
    int MODE_READ = 1;
    /**
     * Write MODE
     */
    int MODE_WRITE = 2;

    /**
     * Key of user data path.
     */
    String KEY_USER_DATA_PATH = "_rt_file_user_data_path";
    /**
     * Key of user temp path.
     */
    String KEY_USER_TEMP_PATH = "_rt_file_user_temp_path";
    /**
     * Key of app detail path.
     */
    String KEY_APP_DETAIL_PATH = "_rt_file_app_detail_path";

    /**
     * Key of app package path.
     */
    String KEY_APP_PACKAGE_PATH = "_rt_file_app_package_path";

    /**
     * Key of core package path.
     */
    String KEY_CORE_PACKAGE_PATH = "_rt_file_core_package_path";

    /**
     * Key of local storage path.
     */
    String KEY_LOCAL_STORAGE_PATH = "_rt_local_storage_path";

    /**
     * Key of loading start time.
     */
    String KEY_LOADING_START_TIME = "_rt_game_loading_start_time";

    /**
     * Key of core so dir path.
     */
    String KEY_CORE_SO_DIR = "_rt_core_so_dir_path";


    /**
     * Scope userInfo.
     */
    String SCOPE_USER_INFO = "userInfo";

    /**
     * Scope location.
     */
    String SCOPE_LOCATION = "location";
    /**
     * Scope record.
     */
    String SCOPE_RECORD = "record";
    /**
     * Scope writePhotosAlbum.
     */
    String SCOPE_WRITE_PHOTOS_ALBUM = "writePhotosAlbum";
    /**
     * Scope camera.
     */
    String SCOPE_CAMERA = "camera";

    /**
     * launch
     *
     * @param activity     Activity
     * @param options      options
     * @param callback     Bundle
     * @param viewCallback ViewCallback
     */
    void launch(@NonNull Activity activity, @NonNull String options, @NonNull Bundle callback, @NonNull ViewCallback viewCallback);

    /**
     * setStringCallback
     *
     * @param callback StringCallback
     */
    void setStringCallback(StringCallback callback);

    /**
     * loadStorage
     *
     * @param path     path
     * @param callback FailureCallback
     */
    void loadStorage(@NonNull String path, @NonNull FailureCallback callback);

    /**
     * release
     */
    void release();
}
