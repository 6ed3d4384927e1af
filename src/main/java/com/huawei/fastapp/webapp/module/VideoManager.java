/*
 * Serves the video functions that a JS page calls: picking a video from the camera or the album,
 * controlling playback of a VideoComponent on a page, and copying a video file into the public
 * camera folder. A chooseVideo call passes through two gates before anything opens. The first is a
 * dynamic permission check. The second is a system permission check. After that, handleChooseVideo
 * reads the options and shows a chooser dialog, launches the camera, or opens the album picker.
 * The activity result comes back through onActivityResult, which answers the stored JS callback
 * with media info or an error. Pending requests are parked in fields while a prompt or activity is
 * open: mChooseVideo and mChooseCallBack for choosing, mSaveVideoToAlbum and
 * mSaveVideoToAlbumCallback for saving. Permission results come back through
 * onRequestPermissionsResult, which routes on request codes 13, 19 and 41.
 */
package com.huawei.fastapp.webapp.module;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.ContextMenuAdapter;
import com.huawei.fastapp.MediaInfoUtils;
import com.huawei.fastapp.VideoComponent;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.DynamicPermissionResultListener;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.MediaFileUtils;
import com.huawei.fastapp.webapp.CallableTask;
import com.huawei.fastapp.webapp.AppInstance;
import com.huawei.fastapp.webapp.NativeComponent;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.webapp.R;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.dom.flex.Attributes;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Being destroyable lets the host call destroy, which closes any chooser dialog still open.
 */
public class VideoManager extends WXSDKEngine.DestroyableModule {
    /**
     * Holds the dynamic permission type last requested, either "CAMERA" or "STORAGE_READ".
     * mConnectPerCallBack uses it to decide which flow to resume.
     */
    private String mCurrHandlePermission;
    /**
     * Request code for the system camera permission. onRequestPermissionsResult matches it and
     * then launches the camera.
     */
    private static final int REQUEST_CODE_CAMERA_TAKE = 19;
    private static final String TAG_PAGE = "pageId";
    private static final String TAG_ID = "id";
    private static final String TAG_COMPONENT_ID = "componentId";
    private static final String TAG_NAME = "name";
    private static final String TAG_COMPRESSED = "compressed";
    private static final String TAG_SOURCE_TYPE = "sourceType";
    private static final String TAG_MAX_DURATION = "maxDuration";
    private static final String TAG_FILEPATH = "filePath";
    private static final String TAG_SPEED = "speed";
    private static final String TAG_DIRECTION = "direction";
    private static final String TAG_SEEK = "seek";
    private static final String TAG = "VideoManager";
    /**
     * The camera and album request codes get identical handling in onActivityResult. Any other
     * request code is ignored there.
     */
    private static int CAMERA_PICK_REQUESTCODE = 17;
    private static int ALBUM_PICK_REQUESTCODE = 18;
    private DynamicPermissionManager mDynamicPermission;
    /**
     * Sent to the camera as EXTRA_VIDEO_QUALITY: false gives 1 and true gives 0. doChooseVideo
     * sets it to true before the options are read, so a caller must pass a Boolean false to change
     * it.
     */
    private boolean mIsCompress = false;
    /**
     * Replaced by handleChooseVideo whenever options are present, then passed to the camera as
     * EXTRA_DURATION_LIMIT, which MediaStore reads in seconds.
     */
    private int mMaxDuration = 3000;
    /**
     * Single-entry cache for getVideoComponent, keyed by cachePageId and cacheComponentId. The
     * weak reference lets a removed component be collected even while it is cached.
     */
    private WeakReference<VideoComponent> cacheComponent = null;
    private String cachePageId = null;
    private String cacheComponentId = null;
    /**
     * The chooser dialog while it is showing. Its dismiss listener clears this field again.
     */
    private Dialog activityDialog = null;
    /**
     * Options of the pending chooseVideo call. They must outlive permission prompts and activity
     * launches, and they are cleared once the callback is answered.
     */
    private JSONObject mChooseVideo = null;
    /**
     * One object shared by every error path. Each failure overwrites its "errMsg" key before
     * handing it to a callback.
     */
    private JSONObject errMsg = new JSONObject();
    /**
     * Save request parked while write permission is asked with code 41. It is replayed or failed
     * in onRequestPermissionsResult and then cleared.
     */
    private JSONObject mSaveVideoToAlbum = null;
    private JSCallback mSaveVideoToAlbumCallback = null;
    /**
     * Set true only by chooseVideo and false by every other JS method. A granted STORAGE_READ
     * prompt continues choosing only while this is still true.
     */
    private boolean isChooseVideo = false;

    @Override
    public void destroy() {
        // Dismissing also runs the dismiss listener set in showChooseDialog, which resets
        // activityDialog to null.
        if (activityDialog != null && activityDialog.isShowing()) {
            FastLogUtils.w("Dismiss the active dialog");
            activityDialog.dismiss();
        }
    }

    /**
     * Receives the answer to requestDynamicPermission. A grant for CAMERA goes on to the system
     * camera check. A grant for STORAGE_READ continues choosing only if chooseVideo is still the
     * latest call. A refusal, or a grant that matches neither case, fails the pending choose
     * callback with "No permission".
     */
    private DynamicPermissionResultListener mConnectPerCallBack = new DynamicPermissionResultListener() {

        @Override
        public void onRequestDynamicPermissionResult(boolean isAgree) {
            FastLogUtils.d(TAG, "mConnectPerCallBack--onRequestDynamicPermissionResult(),isAgree=" + isAgree);
            if (isAgree && "CAMERA".equals(mCurrHandlePermission)) {
                handleStartCameraAction();
            } else if (isAgree && isChooseVideo && "STORAGE_READ".equals(mCurrHandlePermission)) {
                doChooseVideo();
            }
            else {
                handlerCallBackFail("No permission");
            }
        }
    };

    /**
     * Second gate after the dynamic check. If the system storage check passes, it resets
     * compression to true and processes the options. Otherwise it asks for the system permission,
     * and the answer arrives in onRequestPermissionsResult under code 13, which calls
     * handleChooseVideo directly.
     */
    private void doChooseVideo(){
        if (checkReadStoragePermission()) {
            mIsCompress = true;
            handleChooseVideo();
        }
        else {
            requestReadStoragePermission();
        }

    }

    /**
     * Request Storage Permission
     */
    private void requestReadStoragePermission(){
        // Request code 13 is what onRequestPermissionsResult matches to resume handleChooseVideo
        // or to fail with "No permission".
        ActivityCompat.requestPermissions(CommonUtils.castTo(mWXSDKInstance.getContext(), Activity.class, false), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                13);
    }

    /**
     * Check Storage Permission (checks the write permission)
     *
     * @return true has permission, false does not have permission
     */
    private boolean checkReadStoragePermission(){
        return ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * System-level camera check. It is separate from checkDynamicPermission("CAMERA"), and the
     * camera opens only after both pass.
     */
    private boolean checkPermission(){
        boolean isSuccess = SystemDynamicPermissionManager.isPermissionGranted(mWXSDKInstance.getContext(),
                Manifest.permission.CAMERA);
        return isSuccess;
    }

    private void requestPermission(){
        FastLogUtils.d(TAG, "Request system dynamic permission of camera");
        // The answer is forwarded to onRequestPermissionsResult under REQUEST_CODE_CAMERA_TAKE.
        // There a grant starts the camera with the current mIsCompress and mMaxDuration values.
        SystemDynamicPermissionManager.requestPermissions2(mWXSDKInstance, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_TAKE, new SystemDynamicPermissionManager.PermissionResultCallback() {
            @Override
            public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                FastLogUtils.d(TAG, "onPermissionCallback:requestCode = " + requestCode);
                VideoManager.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }

    private boolean checkWriteExternalStoragePermission(){
        // Gate for saving to the album. If it fails, saveVideoToPhotosAlbum parks the request and
        // asks under code 41.
        boolean isSuccess = SystemDynamicPermissionManager.isPermissionGranted(mWXSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return isSuccess;
    }

    private void requestWriteExternalStoragePermission(){
        // Code 41 is matched in onRequestPermissionsResult, which replays or fails the parked save
        // request.
        SystemDynamicPermissionManager.requestPermissions2(mWXSDKInstance, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                41, new SystemDynamicPermissionManager.PermissionResultCallback() {
            @Override
            public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                VideoManager.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });

    }

    /**
     * Starts the camera at once when the system camera permission is held. Otherwise it asks for
     * it, and the launch happens from the permission result.
     */
    private void handleStartCameraAction(){
        if(checkPermission()) {
            startCameraVideo(mIsCompress, mMaxDuration);
        }else {
            requestPermission();
        }
    }

    /**
     * The page id is the package name when the instance is a FastSdkInstance, and null otherwise.
     * The manager is created here on first use. requestDynamicPermission does nothing while the
     * manager is null, so every caller checks before requesting.
     */
    private boolean checkDynamicPermission(String type){
        String pageId = null;
        if(mWXSDKInstance instanceof FastSdkInstance){
            pageId = ((FastSdkInstance)mWXSDKInstance).getPageConfig().getPackageName();
        }
        if(mDynamicPermission == null){
            mDynamicPermission = new DynamicPermissionManager(mWXSDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(pageId, type);
    }

    private void requestDynamicPermission(String type){
        if(mDynamicPermission != null){
            // Recorded before the request so that mConnectPerCallBack can tell which flow the
            // answer belongs to.
            mCurrHandlePermission = type;
            mDynamicPermission.requestPermission(mWXSDKInstance, mConnectPerCallBack, type);
        }
    }

    @JSMethod
    public void chooseVideo(JSONObject obj, JSCallback callback) {
        isChooseVideo = true;
        mChooseVideo = obj;
        mChooseCallBack = callback;
        // Dynamic Authorization
        if(checkDynamicPermission("STORAGE_READ")) {
            doChooseVideo();
        }else {
            requestDynamicPermission("STORAGE_READ");
        }
    }

    /**
     * Validates the options, then picks the source. For example, sourceType ["album"] opens the
     * picker and ["camera"] goes to the camera gates. ["camera","album"], an empty array, or a
     * missing key shows the chooser dialog.
     */
    private void handleChooseVideo(){
        JSONArray sourceType = null;
        if (mChooseVideo != null) {
            if (mChooseVideo.containsKey(TAG_MAX_DURATION)) {
                Object mmMaxDuration = mChooseVideo.get(TAG_MAX_DURATION);
                // A maxDuration that is present but not a Number, such as the string "10", fails
                // at once without opening anything.
                if (!(mmMaxDuration instanceof Number)) {
                    errMsg.put("errMsg", "chooseVideo: fail, param " + TAG_MAX_DURATION + " should be positive Number");
                    mChooseCallBack.invoke(Result.builder().fail(errMsg));
                    return;
                }
            }
            mMaxDuration = Attributes.getInt(mWXSDKInstance,mChooseVideo.getInteger(TAG_MAX_DURATION),60);
            // Zero or a negative result fails with the same message as a non-number value.
            if (mMaxDuration <= 0) {
                errMsg.put("errMsg", "chooseVideo: fail, param " + TAG_MAX_DURATION + " should be positive Number");
                mChooseCallBack.invoke(Result.builder().fail(errMsg));
                return;
            }
            // Only a real Boolean is applied. A string such as "true" leaves the value set by
            // doChooseVideo.
            if (mChooseVideo.containsKey(TAG_COMPRESSED) && mChooseVideo.get(TAG_COMPRESSED) instanceof Boolean) {
                mIsCompress = Attributes.getBoolean(mChooseVideo.getBoolean(TAG_COMPRESSED), mIsCompress);
            }
            // A sourceType that is not a JSONArray is treated as absent, so the chooser dialog is
            // shown.
            if (mChooseVideo.get(TAG_SOURCE_TYPE) instanceof JSONArray) {
                try {
                    sourceType = mChooseVideo.getJSONArray(TAG_SOURCE_TYPE);
                } catch (JSONException e) {
                    FastLogUtils.w(TAG, "input parameter " + TAG_SOURCE_TYPE + " is illegal", e);
                    sourceType = null;
                }
            }
        }

        int size = sourceType == null ? 0 : sourceType.size();
        boolean cameraFlag = false;
        boolean albumFlag = false;
        // Entries that are not strings, and strings other than "camera" and "album", are skipped.
        // For example, ["video"] sets neither flag and shows the dialog.
        for (int i = 0; i < size; i++) {
            Object temp = sourceType.get(i);
            if (temp instanceof String) {
                if (temp.equals("camera"))
                    cameraFlag = true;
                if (temp.equals("album"))
                    albumFlag = true;
            }
        }

        if ((cameraFlag && albumFlag) || (!cameraFlag && !albumFlag)) {
            showChooseDialog(mWXSDKInstance.getContext());
        } else if (cameraFlag) {
            if(checkDynamicPermission("CAMERA")) {
                handleStartCameraAction();
            }else {
                requestDynamicPermission("CAMERA");
            }
        } else {
            startAlbumPicker();
        }
    }

    /**
     * The index follows the list order built in showChooseDialog. Index 0, the record entry, goes
     * through both camera gates, and any other index opens the album picker.
     */
    private void chooseCallback(int checkid) {
        if (checkid == 0) {
            if(checkDynamicPermission("CAMERA")){
                handleStartCameraAction();
            }else {
                requestDynamicPermission("CAMERA");
            }
        } else {
            startAlbumPicker();
        }
    }

    /**
     * Builds the capture intent from the compression flag and the duration limit. The URI grant
     * flags are added, and a missing camera app or a SecurityException is only logged here.
     */
    private void startCameraVideo(boolean isCompress, int duration) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, !isCompress ? 1 : 0);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, duration);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        FastLogUtils.d("begin to start camera take. isCompress:" + isCompress + "| duration:" + mMaxDuration);
        try {
            Activity activity = CommonUtils.castTo(mWXSDKInstance.getContext(), Activity.class, false);
            activity.startActivityForResult(intent, CAMERA_PICK_REQUESTCODE);
        } catch (ActivityNotFoundException e) {
            FastLogUtils.e(TAG,"Take video error: ActivityNotFoundException.msg: " + e.getMessage());
        } catch (SecurityException e) {
            FastLogUtils.e(TAG,"startActivity failed, have no read or write uri permission");
        }
    }

    /**
     * The result comes back in onActivityResult under ALBUM_PICK_REQUESTCODE. A missing picker
     * activity is only logged.
     */
    private void startAlbumPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");

        try {
            Activity activity = CommonUtils.castTo(mWXSDKInstance.getContext(), Activity.class, false);
            activity.startActivityForResult(intent, ALBUM_PICK_REQUESTCODE);
        } catch (ActivityNotFoundException e) {
            FastLogUtils.e(TAG,"picker video error: ActivityNotFoundException.msg: " + e.getMessage());
        }
    }

    /**
     * Turns the picked media's path into an internal URI and reports the duration, size, height
     * and width. It then clears the callback and options, so a later failure finds no callback to
     * invoke.
     */
    private void handlerCallBackSuccess(MediaInfoUtils.MediaDataInfo info) {
        JSONObject params = new JSONObject();
        params.put("tempFilePath", getInternalPath(info.path));
        params.put("duration", info.duration);
        params.put("size", info.size);
        params.put("height", info.height);
        params.put("width", info.width);
        mChooseCallBack.invoke(Result.builder().success(params));
        mChooseCallBack = null;
        mChooseVideo = null;
    }

    /**
     * Invokes the choose callback only when one is still pending, and always drops the parked
     * options.
     */
    private void handlerCallBackFail(String msg) {
        if(mChooseCallBack != null) {
            mChooseCallBack.invoke(Result.builder().fail(msg));
            mChooseVideo = null;
        }
        mChooseVideo = null;
    }

    /**
     * JS callback of the pending chooseVideo call. It is set in chooseVideo and cleared by a
     * successful result.
     */
    private JSCallback mChooseCallBack = null;
    /**
     * Shows the two-entry chooser, with its text color set for dark or light mode. A click goes to
     * chooseCallback. A cancel, such as a touch outside the dialog, or a failure to show the
     * dialog fails the pending callback with "Not select option".
     */
    private void showChooseDialog(Context context) {
        List<String> source = new ArrayList<>();
        Resources resources = mWXSDKInstance.getContext().getResources();
        source.add(resources.getString(R.string.web_record_video));
        source.add(resources.getString(R.string.web_select_video));
        String color = CommonUtils.isDarkMode(mWXSDKInstance.getContext()) ? "#ffffffff": "#ff000000";
        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(context);
        builder.setAdapter(new ContextMenuAdapter(mWXSDKInstance, source, color), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                chooseCallback(i);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                FastLogUtils.d(TAG, "builder.setOnCancelListener");
                handlerCallBackFail("Not select option");
            }
        });
        AlertDialog dialogForAlbum = builder.create();
        dialogForAlbum.setCancelable(false);
        dialogForAlbum.setCanceledOnTouchOutside(true);
        try {
            dialogForAlbum.show();
        }catch (Exception e){
            FastLogUtils.d(TAG, "create dialog failed" + e.toString());
            handlerCallBackFail("Not select option");
        }
        // The reference is kept so that destroy can dismiss the dialog. The dismiss listener below
        // resets it when the dialog closes.
        activityDialog = dialogForAlbum;
        dialogForAlbum.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activityDialog = null;
            }
        });
    }

    /**
     * Resolves the target component from pageId and id, and returns null when either is empty or
     * no VideoComponent matches. A repeat call with the same pair reuses the cached weak reference
     * until that component is collected. A different pair replaces the cache.
     */
    private VideoComponent getVideoComponent(JSONObject obj) {
        if (obj == null)
            return null;
        String pageId = obj.getString(TAG_PAGE);
        String id = obj.getString(TAG_ID);
        if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(id))
            return null;
        if (pageId.equals(cachePageId) && id.equals(cacheComponentId) && cacheComponent != null) {
            VideoComponent videoComponent = cacheComponent.get();
            if (videoComponent != null) {
                return videoComponent;
            }
        }
        NativeComponent component = AppInstance.getInstance().getComponent(pageId, id);
        if (component == null) {
            FastLogUtils.e(TAG,"Find camera component failed");
            return null;
        }
        if (!(component instanceof VideoComponent)) {
            FastLogUtils.e(TAG,"Find camera component failed, type not match");
            return null;
        }
        FastLogUtils.d(TAG,"Find component,id:" + id);
        cachePageId = pageId;
        cacheComponentId = id;
        cacheComponent = new WeakReference<>((VideoComponent) component);
        // The local component still holds a strong reference here, so this get cannot return null.
        return cacheComponent.get();
    }

    /**
     * Returns an empty string when the instance is not a FastSdkInstance. In that case the success
     * result carries an empty tempFilePath.
     */
    private String getInternalPath(String src) {
        if (mWXSDKInstance instanceof FastSdkInstance) {
            return FileUriUtils.toInternalUri(((FastSdkInstance) mWXSDKInstance).getCallbackHelper(), src);
        }
        return "";
    }


    /**
     * Handles the result of the camera capture or the album picker.
     *
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is wrapped before it reaches the base class. A null data intent ends handling
        // here unless the result is a cancel, which still reaches the choose callback.
        SafeIntent safeIntent = data != null ? new SafeIntent(data) : null;
        super.onActivityResult(requestCode, resultCode, safeIntent);
        if (safeIntent == null) {
            Log.d(TAG, "onActivityResult data is null: " + requestCode + "|" + resultCode);
            if (resultCode != Activity.RESULT_CANCELED) {
                return;
            }
        }

        // A cancelled result can arrive with no data intent, so the URI may be null here. Only the
        // RESULT_OK branch reads it.
        Uri resultUri = safeIntent != null ? safeIntent.getData() : null;
        //get from camera or album
        if (requestCode == CAMERA_PICK_REQUESTCODE || requestCode == ALBUM_PICK_REQUESTCODE ) {
            if (resultCode == Activity.RESULT_OK) {
                // If the media info cannot be read from the URI, the choose callback fails with
                // "get MediaDataInfo failed".
                MediaInfoUtils.MediaDataInfo mediaDataInfo = MediaInfoUtils.getMediaInfo(mWXSDKInstance.getContext(), resultUri);
                if (mediaDataInfo != null) {
                    handlerCallBackSuccess(mediaDataInfo);
                } else {
                    String msgError = "get MediaDataInfo failed";
                    handlerCallBackFail(msgError);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                String msgError = "User cancel";
                handlerCallBackFail(msgError);
            } else {
                String msgError = "Unknown resultCode";
                handlerCallBackFail(msgError);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FastLogUtils.e(TAG, "onRequestPermissionsResult:" + "," + "requestCode = " + requestCode);
        // Code 13 is the system storage prompt issued by doChooseVideo. A grant resumes
        // handleChooseVideo with the parked options. An empty result array counts as a refusal.
        if (requestCode == 13) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handleChooseVideo();
            } else {
                String msg = "No permission";
                handlerCallBackFail(msg);
            }
            return;
        }

        if (requestCode == REQUEST_CODE_CAMERA_TAKE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCameraVideo(mIsCompress, mMaxDuration);
            } else {
                String msg = "No permission";
                handlerCallBackFail(msg);
            }
            // The camera result is also passed to
            // SystemDynamicPermissionManager.onWeexPermissionResult after the launch or failure
            // above.
            SystemDynamicPermissionManager.onWeexPermissionResult(mWXSDKInstance, permissions, grantResults);
            return;
        }

        // Code 41 replays the parked save on a grant. On either outcome the parked request and
        // callback are cleared, so each request is answered at most once.
        if (requestCode == 41){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveVideoToAlbumAction(mSaveVideoToAlbum, mSaveVideoToAlbumCallback);
            } else {
                if (mSaveVideoToAlbumCallback != null)
                    mSaveVideoToAlbumCallback.invoke(Result.builder().fail("No write storage permission."));
            }
            mSaveVideoToAlbum = null;
            mSaveVideoToAlbumCallback = null;
        }

    }

    @JSMethod(uiThread = false)
    public JSONObject createVideoContext(JSONObject obj) {
        isChooseVideo = false;
        if (obj == null)
            return null;
        String pageId = obj.containsKey(TAG_PAGE) ? obj.getString(TAG_PAGE) : null;
        if (!obj.containsKey(TAG_ID)) {
            FastLogUtils.e(TAG,"CreateVideoContext must contains video component id");
            return null;
        }
        String id = obj.getString(TAG_ID);
        // Missing componentId and name values are sent as empty strings so the lookup map always
        // has all three keys.
        String _componentId = obj.containsKey(TAG_COMPONENT_ID) ? obj.getString(TAG_COMPONENT_ID) : "";
        String _name = obj.containsKey(TAG_NAME) ? obj.getString(TAG_NAME) : "";
        String componentId = CommonUtils.castTo(new CallableTask(null) {
            @Override
            public Object onExecute(Object result) {
                Map<String, String> params = new HashMap<>();
                params.put(TAG_ID, id);
                params.put(TAG_COMPONENT_ID, _componentId);
                params.put(TAG_NAME, _name);

                NativeComponent component = AppInstance.getInstance().findComponentByParams(pageId, params);
                if (component == null) {
                    FastLogUtils.e(TAG, "find video context failed(-1)");
                    return null;
                }
                if (!(component instanceof VideoComponent)) {
                    FastLogUtils.e(TAG, "find video context failed(-2)");
                    return null;
                }
                VideoComponent videoComponent = (VideoComponent) component;
                return videoComponent.getComponentId();
            }
        }.execute(), String.class, true);
        if (componentId == null)
            return null;
        JSONObject result = new JSONObject();
        result.put(TAG_PAGE, pageId);
        result.put(TAG_COMPONENT_ID, componentId);
        FastLogUtils.d(TAG, "Find video component id:" + pageId + "|" + componentId);
        return result;
    }

    @JSMethod
    public void pause(JSONObject obj) {
        isChooseVideo = false;
        VideoComponent videoComponent = getVideoComponent(obj);
        if (videoComponent == null) {
            FastLogUtils.e(TAG,"Cannot find video component");
            return;
        }
        videoComponent.pausePlayback();
    }

    @JSMethod
    public void play(JSONObject obj) {
        isChooseVideo = false;
        VideoComponent videoComponent = getVideoComponent(obj);
        if (videoComponent == null) {
            FastLogUtils.e(TAG,"Cannot find video component");
            return;
        }
        videoComponent.resumePlayback();
    }

    @JSMethod
    public void stop(JSONObject obj) {
        isChooseVideo = false;
        VideoComponent videoComponent = getVideoComponent(obj);
        if (videoComponent == null) {
            FastLogUtils.e(TAG,"Cannot find video component");
            return;
        }
        videoComponent.stopPlayback();
    }

    @JSMethod
    public void seek(JSONObject obj) {
        isChooseVideo = false;
        VideoComponent videoComponent = getVideoComponent(obj);
        if (videoComponent == null) {
            FastLogUtils.e(TAG,"Cannot find video component");
            return;
        }
        // A missing seek key seeks to 0.
        videoComponent.seekTo(obj.containsKey(TAG_SEEK) ? obj.getInteger(TAG_SEEK) : 0);
    }

    @JSMethod
    public void playbackRate(JSONObject obj) {
        isChooseVideo = false;
        VideoComponent videoComponent = getVideoComponent(obj);
        if (videoComponent == null) {
            FastLogUtils.e(TAG,"Cannot find video component");
            return;
        }
        // A missing speed key passes 0 to applySpeed.
        videoComponent.applySpeed(obj.containsKey(TAG_SPEED) ? obj.getFloat(TAG_SPEED) : 0);
    }

    @JSMethod
    public void requestFullScreen(JSONObject obj) {
        isChooseVideo = false;
        VideoComponent videoComponent = getVideoComponent(obj);
        if (videoComponent == null) {
            FastLogUtils.e(TAG,"Cannot find video component");
            return;
        }
        // A missing direction key passes 0.
        videoComponent.setDirectionAndRefresh(obj.containsKey(TAG_DIRECTION) ? obj.getInteger(TAG_DIRECTION) : 0);
    }

    @JSMethod
    public void exitFullScreen(JSONObject obj) {
        isChooseVideo = false;
        VideoComponent videoComponent = getVideoComponent(obj);
        if (videoComponent == null) {
            FastLogUtils.e(TAG,"Cannot find video component");
            return;
        }
        videoComponent.exitFullscreen();
    }

    /**
     * Resolves filePath to a local path. It checks that the file exists and that it is a video,
     * then copies it into the public DCIM/Camera folder under the same file name. For example, a
     * file named clip.mp4 lands at DCIM/Camera/clip.mp4. A media scan broadcast then makes it
     * visible in the gallery. Each outcome is reported only when a callback was given.
     */
    public void saveVideoToAlbumAction(JSONObject obj, JSCallback callback){
        String filePath = obj.getString(TAG_FILEPATH);
        // A null result means the path could not be resolved, and it is reported the same way as a
        // missing file.
        String inputPath = FileUriUtils.transformToPath(mWXSDKInstance, filePath);
        if (inputPath != null){
            File file = new File(inputPath);
            if (!file.exists()){
                if(callback != null){
                    callback.invoke(Result.builder().fail("File not exist."));
                }
                return;
            }

            MediaFileUtils.FileTypeInfo fileTypeInfo = MediaFileUtils.getFileType(inputPath);
            // An unknown file type is rejected the same way as a type that is not video.
            if (fileTypeInfo == null || !MediaFileUtils.isVideoFileType(fileTypeInfo.fileType)){
                if(callback != null){
                    callback.invoke(Result.builder().fail("Not video type."));
                }
                return;
            }

            String galleryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Camera/" + file.getName();
            try {
                FileUriUtils.copyFile(inputPath, galleryPath);
                mWXSDKInstance.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + galleryPath)));
                if(callback != null){
                    callback.invoke(Result.builder().success());
                }
            } catch (IOException e) {
                FastLogUtils.e(TAG, "copy exception : " + e.toString());
                FastLogUtils.print2Ide(6, "copy exception.");
                if(callback != null){
                    // A copy failure is reported with code 300 in addition to the message.
                    callback.invoke(Result.builder().fail("saveVideoToPhotosAlbum------copy exception", 300));
                }
            }

        }else {
            if(callback != null){
                callback.invoke(Result.builder().fail("File not exist."));
            }
        }
    }

    @JSMethod(uiThread = false)
    public void saveVideoToPhotosAlbum(JSONObject obj,JSCallback callback){
        isChooseVideo = false;
        if (!(obj == null || !obj.containsKey(TAG_FILEPATH))) {

            if(!checkWriteExternalStoragePermission()){
                mSaveVideoToAlbum = obj;
                mSaveVideoToAlbumCallback = callback;
                requestWriteExternalStoragePermission();
            }else {
                saveVideoToAlbumAction(obj, callback);
            }

        }else {
            errMsg.put("errMsg", "saveVideoToPhotosAlbum fail, filePath invalid");
            callback.invoke(Result.builder().fail(errMsg));
        }
    }

}
