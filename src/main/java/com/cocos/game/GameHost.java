/*
 * Declares the contract between a wrapping activity and the game: activity lifecycle and result
 * calls passed in, getters for platform, version and app id, and setters that install handler
 * objects for audio data, errors, permissions, lists, downloads, requests and authorization. Each
 * installed handler is given one of the nested callback interfaces to report through. Permission
 * work is split across check, request and flow handlers that answer through PermissionListener or
 * PermissionFlow. Shared constants fix permission states, activity request codes and the keys for
 * user info fields.
 */
package com.cocos.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public interface GameHost {

    /**
     * Result sink for a DataRequest: a handler reports through the typed method matching its
     * result, or through onFailure, onCancel or success.
     */
    interface CommandResultCallback {
        /**
         * bool
         */
        void onBoolean(@NonNull boolean result);

        /**
         * int Array
         */
        void onIntArray(@NonNull int[] array);

        /**
         * float Array
         */
        void onFloatArray(@NonNull float[] array);

        /**
         * double
         */
        void onDouble(@NonNull double result);

        /**
         * long
         */
        void onLong(@NonNull long result);


        /**
         * std::string
         */
        void onString(@NonNull String result);

        /**
         *bool Array
         */
        void onBooleanArray(@NonNull boolean[] array);

        /**
         * short Array
         */
        void onShortArray(@NonNull short[] array);

        /**
         * double Array
         */
        void onDoubleArray(@NonNull double[] array);


        /**
         * byte Array
         */
        void onByteArray(@NonNull byte[] array);

        /**
         * std::string Array
         *
         * @param array result
         */
        void onStringArray(@NonNull String[] array);

        /**
         * Reports failure with a message instead of a typed result.
         */
        void onFailure(@NonNull String result);

        void onCancel();

        /**
         * Success
         */
        void success();
    }


    /**
     * Implementations receive a CommandResultCallback and a Bundle of parameters; setAudioCallback
     * installs one.
     */
    interface DataRequest {
        void handle(CommandResultCallback callback, Bundle param);

    }

    /**
     * Permissions named by the check, request and flow handlers and reported back through
     * PermissionListener and PermissionFlowCallback.
     */
    enum PermissionType {
        LOCATION,
        RECORD,
        USER_INFO,
        WRITE_PHOTOS_ALBUM, //album permission
        CAMERA,
    }

    int STATE_NONE = 0;
    int STATE_GRANTED2 = 1;
    int STATE_DENIED2 = 2;

    /**
     * Receives the outcome of PermissionCheckHandler.check and PermissionRequestHandler.request
     * for the PermissionType passed to them.
     */
    interface PermissionListener {
        void onGranted(@NonNull PermissionType permission, boolean state);

        void onDenied(@NonNull PermissionType permission, boolean state);
    }

    // callbacks required by the wrapping activity
    void onResume();

    /**
     * The wrapping activity passes its permission results here in Android's requestCode,
     * permissions and grantResults form.
     */
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void setAudioCallback(DataRequest handler);

    void onWindowFocusChanged(boolean hasFocus);

    void setErrorHandler(ErrorCallback handler);

    View getView();

    void onPause();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setPermissionCheck(PermissionCheckHandler handler);

    void setPermissionRequest(PermissionRequestHandler handler);

    void setPermissionFlow(PermissionFlowCallback handler);

    /**
     * Drives a multi-permission flow: start receives the PermissionFlow to report to and a map
     * from PermissionType to Boolean; results then come back per permission through
     * onPermissionResult.
     */
    interface PermissionFlowCallback {
        void start(PermissionFlow flow, Map<PermissionType, Boolean> permissions);

        void onPermissionResult(PermissionType permissionType, boolean granted);
    }

    /**
     * Handle given to PermissionFlowCallback.start; results are reported one permission at a time,
     * and finish ends the flow.
     */
    interface PermissionFlow {
        void onPermissionResult(PermissionType permissionType, boolean granted);

        void finish();
    }

    /**
     * Installed by setPermissionRequest; request asks for one permission and answers through the
     * listener.
     */
    interface PermissionRequestHandler {
        void request(PermissionListener listener, PermissionType permission);
    }

    /**
     * Installed by setPermissionCheck; check looks at one permission and answers through the
     * listener.
     */
    interface PermissionCheckHandler {
        void check(PermissionListener listener, PermissionType permission);
    }

    void setShareHandler(GameBridge.PermissionManager manager);


    void onStop();

    void onDestroy();

    String getPlatformName();

    String getVersionInfo();

    String getAppID();

    void requestPermissions(String[] permissions);

    void setListHandler(ListRequest handler);

    /**
     * Callback handed to ListRequest.handle, carrying start, cancel and success signals.
     */
    interface SimpleCallback {
        /**
         * callback for starting
         */
        void onStart();

        void cancel();

        void success();
    }

    /**
     * Callback for RequestHandler and ExtendedRequest; onList delivers rows as maps from string
     * keys to string values.
     */
    interface ListCallback {
        void onStart();

        void onList(ArrayList<HashMap<String, String>> list);

        void cancel();
    }

    /**
     * Installed by setListHandler; handle receives a SimpleCallback, a count and a list of item
     * strings.
     */
    interface ListRequest {
        void handle(SimpleCallback callback, int count, ArrayList<String> items);
    }


    /**
     * Installed by setRequestHandler; onResult gets a ListCallback and an int type.
     */
    interface RequestHandler {
        void onResult(ListCallback callback, int type);
    }

    /**
     * Adds a Bundle-driven handle to RequestHandler, so one object serves both entry points.
     */
    interface ExtendedRequest extends RequestHandler {
        void handle(ListCallback callback, @NonNull Bundle params);
    }

    /**
     * Callback for DownloadRequest.start: onProgress takes loaded and total as longs, onComplete a
     * result string.
     */
    interface ProgressCallback {
        void onProgress(long loaded, long total);

        void onComplete(String result);

        void success();
    }

    interface DownloadRequest {
        void start(ProgressCallback callback, String name);
    }

    void setDownloadRequest(GameHost.DownloadRequest handler);

    void setRequestHandler(RequestHandler handler);

    /**
     * Callback given to AuthCallback.authorize for the named action; results arrive as a Bundle of
     * states.
     */
    interface ActionCallback {
        void onStart();

        /**
         * Delivers the result states of the action
         *
         * @param states result states
         */
        void onResult(@NonNull Bundle states);

        void cancel();

        void success();
    }

    /**
     * Told the player id once the game account sign-in has one.
     */
    interface GameLoginListener {
        void onPlayerId(String playerId);
    }

    interface ErrorCallback {
        /**
         * Reports an error code with its message
         */
        void onError(int code, String message);
    }

    void setAuthHandler(AuthCallback handler);

    /**
     * Installed by setAuthHandler; authorize runs one named action against an ActionCallback, and
     * onFailure takes a name.
     */
    interface AuthCallback {
        void authorize(ActionCallback callback, String actionName);

        void onFailure(String name);
    }

    /**
     * Consecutive request codes 65001 to 65004; each fits within the lower 16 bits Android allows
     * for activity request codes.
     */
    int REQUEST_CODE_1 = 65001;
    int REQUEST_CODE_2 = 65002;
    int REQUEST_CODE_3 = 65003;
    int REQUEST_CODE_4 = 65004;

    /**
     * All seven user info keys share one prefix and differ only in the field name.
     */
    String USER_INFO_USER_ID = "rt_game_userinfo_user_id";
    String USER_INFO_NICK_NAME = "rt_game_userinfo_nick_name";
    String USER_INFO_AVATAR_URL = "rt_game_userinfo_avatar_url";
    String USER_INFO_GENDER = "rt_game_userinfo_gender";
    String USER_INFO_PROVINCE = "rt_game_userinfo_province";
    String USER_INFO_CITY = "rt_game_userinfo_city";
    String USER_INFO_COUNTRY = "rt_game_userinfo_country";
}
