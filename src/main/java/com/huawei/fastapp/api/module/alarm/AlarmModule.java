/*
 * Exposes a script-callable setAlarm that turns a JSON description (hour, minute, days, message,
 * vibrate, ringtone) into an intent for a system clock app, then launches it after the user
 * confirms a dialog. setAlarm stores the callback and activity, setIntent validates fields and
 * picks the target package, and setIntentForAlarm either shows the confirmation dialog at once or,
 * when a ringtone is given, first copies the audio into the app's alarm folder and registers it in
 * MediaStore through setIntentRingtone and insertRingtone. Missing storage permissions divert
 * through a request with code 32, and its result resumes the ringtone step with the saved path.
 * The fields mCallback, activity, intent, path and oldRingtonePath carry state between these
 * steps, so each setAlarm call overwrites the previous call's state. onActivityResult turns the
 * clock app's result for request code 22 into success or cancellation.
 */
package com.huawei.fastapp.api.module.alarm;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.hms.agent.common.s;
import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.api.module.file.FileStorageHelper;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.AppFileUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.DeviceInfoUtil2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.MediaFileUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 构建设置闹钟能力模块
 *
 */
public class AlarmModule extends WXModule {
    private static final String TAG = "AlarmModule";

    // 小时 0-23
    private static final String KEY_HOUR = "hour";

    // 分钟 0-59
    private static final String KEY_MINUTES = "minute";

    // 闹钟重复的时间 0 ~ 6 的一个或多个
    private static final String KEY_DAYS = "days";

    // 备注，限度200个字符
    private static final String KEY_MESSAGE = "message";

    // 是否震动
    private static final String KEY_VIBRATE = "vibrate";

    // 闹钟铃聲的臨時路徑
    private static final String KEY_RINGTONE = "ringtone";

    /**
     * These are the candidate clock packages; setIntent picks one of the first and third only
     * after isSystemAppExist confirms it is a system app, and uses the generic package without any
     * check.
     */
    private static final String ALARM_PACKAGE_HUAWEI = "com.huawei.deskclock";

    private static final String ALARM_PACKAGE_ANDROID = "com.android.deskclock";

    private static final String ALARM_PACKAGE_HIHONOR = "com.hihonor.deskclock";

    /**
     * This action serves two purposes: it is what isIntentAvailable resolves to find a handler,
     * and it is the action of the launched intent that carries the extras below.
     */
    private static final String ALARM_ACTION = "com.huawei.deskclock.android.intent.action.SET_ALARM";

    private static final String ALARM_HOUR = "android.intent.extra.alarm.HOUR";

    private static final String ALARM_MINUTES = "android.intent.extra.alarm.MINUTES";

    private static final String ALARM_DAYS = "android.intent.extra.alarm.DAYS";

    private static final String ALARM_MESSAGE = "android.intent.extra.alarm.MESSAGE";

    private static final String ALARM_VIBRATE = "android.intent.extra.alarm.VIBRATE";

    private static final String ALARM_RINGTONE = "android.intent.extra.alarm.RINGTONE";

    /**
     * setIntent always sets this extra to true.
     */
    private static final String ALARM_SKIP_UI = "android.intent.extra.alarm.SKIP_UI";

    /**
     * Ringtone files are copied into this subfolder under the app's package directory before being
     * registered.
     */
    private static final String FILE_NAME_ALARM = "CustomAlarm";

    /**
     * Holds the callback from the latest setAlarm call; every later step reports through it, so a
     * second call redirects the first call's pending result.
     */
    private JSCallback mCallback;

    private Activity activity;

    /**
     * setIntent builds this intent and later steps add extras to it; goSetAlarm launches whatever
     * it holds when the dialog is confirmed.
     */
    private Intent intent;

    /**
     * The dialog is created once and reused, so its message and button handlers stay as they were
     * first set; it is cleared only in onActivityDestroy.
     */
    private AlertDialog mAlarmDialog;

    /**
     * Holds the file path registered in MediaStore: the transformed ringtone path, or its copy
     * inside the alarm folder when the source lies elsewhere.
     */
    private String path = "";

    /**
     * The last requested ringtone path is kept so that a permission grant can retry
     * setIntentRingtone with it.
     */
    private String oldRingtonePath = "";

    private boolean checkStoragePermission() {
        // Returns true only when both read and write external storage are granted; a false result
        // makes setIntentRingtone request them.
        boolean unRead =
                SystemDynamicPermissionManager.isPermissionGranted(mWXSDKInstance.getContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean unWrite =
                SystemDynamicPermissionManager.isPermissionGranted(mWXSDKInstance.getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return unRead && unWrite;
    }

    private void goSetAlarm() {
        // Does nothing until setAlarm has stored an activity and setIntent has built an intent; a
        // missing handler is only logged, so the callback is not invoked in that case.
        if (activity != null && intent != null) {
            try {
                // Request code 22 is what onActivityResult matches to report the outcome.
                activity.startActivityForResult(intent, 22);
            } catch (ActivityNotFoundException e) {
                FastLogUtils.e(TAG, "start activity throw");
            }
        }
    }

    /**
     * 在有动态权限的手机存在动态权限申请重新响应在onRequestPermissionsResult执行
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] allowed) {
        FastLogUtils.d(TAG, "onRequestPermissionsResult()," + "requestCode = " + requestCode);
        // Every grant result is checked, as read and write are both requested.
        boolean success = allowed.length > 0;
        for (int result : allowed) {
            // For example, grants {GRANTED, DENIED} end with success false.
            success = success && result == PackageManager.PERMISSION_GRANTED;
        }
        // Only the storage request code 32 from requestStoragePermission is handled here. On a
        // grant the ringtone step reruns with the saved path; on a denial the dialog is shown, so
        // the alarm can still be set without the custom ringtone.
        if (32 == requestCode) {
            if (success) {
                try {
                    setIntentRingtone(oldRingtonePath);
                } catch (IOException e) {
                    FastLogUtils.iF(TAG, "setIntentRingtone IOException error:");
                }
            } else {
                showMessageTip();
            }
            SystemDynamicPermissionManager.onWeexPermissionResult(mWXSDKInstance, permissions, allowed);
        }
    }

    private void setIntentRingtone(String ringtonePath) throws IOException {
        // An empty path skips the ringtone and goes straight to the confirmation dialog; every
        // failure further down invokes the callback with code 300 and ends the flow without
        // showing the dialog.
        if (TextUtils.isEmpty(ringtonePath)) {
            showMessageTip();
            return;
        }
        // The path is saved before any check so that a later permission grant can resume with the
        // same path.
        oldRingtonePath = ringtonePath;
        final String transformedPath = FileUriUtils.transformToPath(mWXSDKInstance, ringtonePath);
        // A null file type is reported as a missing file.
        if (MediaFileUtils.getFileType(transformedPath) == null) {
            mCallback.invoke(Result.builder().fail("ringtone file is not exist.", 300));
        } else {
            if (MediaFileUtils.isAudioFileType(MediaFileUtils.getFileType(transformedPath).fileType)) {
                FastLogUtils.d(TAG, "Other cases.");
                path = transformedPath;
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    mCallback.invoke(Result.builder().fail("sdcard is not exist", 300));
                    return;
                }
                if (activity.getExternalFilesDir(null) == null) {
                    mCallback.invoke(Result.builder().fail("external file dir is not exist", 300));
                    return;
                }
                final Context context = mWXSDKInstance.getContext();
                if (context == null) {
                    mCallback.invoke(Result.builder().fail("instance context is null", 300));
                    return;
                }
                // The alarm folder is the package name followed by CustomAlarm; for example,
                // package com.example.app gives com.example.app/CustomAlarm. For an instance that
                // is not a FastSdkInstance, temp stays null and the call fails.
                String temp = null;
                if (mWXSDKInstance instanceof FastSdkInstance) {
                    temp = ((FastSdkInstance) mWXSDKInstance).getPageConfig().getPackageName() + File.separator
                            + FILE_NAME_ALARM;
                }
                if (TextUtils.isEmpty(temp)) {
                    mCallback.invoke(Result.builder().fail("instance is not adapted", 300));
                    return;
                }
                final File generalFile = AppFileUtils.getExternalFilesEngineDir(context, temp, true);
                if (generalFile == null) {
                    mCallback.invoke(Result.builder().fail("can not create alarm dir", 300));
                    return;
                }
                final String tmpDirPath = generalFile.getPath();
                // This check runs only after the folder exists; with permissions missing the flow
                // pauses here, and onRequestPermissionsResult re-enters this method with
                // oldRingtonePath.
                if (!checkStoragePermission()) {
                    requestStoragePermission();
                    return;
                }
                final File sourceFile = new File(transformedPath);
                // The copy and the follow-up are handed to s.b.a as a Runnable; insertRingtone is
                // posted back through runOnUiThread because it may show the dialog, which Android
                // requires on the UI thread.
                s.b.a(new Runnable() {
                    @Override
                    public void run() {
                        // A file already inside the alarm folder is used in place; anything else
                        // is copied there under its own name, so /sdcard/Music/bell.mp3 becomes
                        // tmpDirPath/bell.mp3. Only copy results 3 and 4 count as success.
                        if (!transformedPath.startsWith(tmpDirPath)) {
                            String tempFile = tmpDirPath + File.separator + sourceFile.getName();
                            int copyResult = FileStorageHelper.copyGeneralFile(transformedPath, tempFile, false);
                            if (copyResult == 3 || copyResult == 4) {
                                path = tempFile;
                            } else {
                                mCallback.invoke(Result.builder().fail("copy ringtone failed.", 300));
                                return;
                            }
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                insertRingtone();
                            }

                        });
                    }

                });
            } else {
                mCallback.invoke(Result.builder().fail("ringtone file is not audiotype.", 300));
            }
        }
    }

    /**
     * Registers path in MediaStore as an alarm sound, puts its content URI into the intent, then
     * shows the confirmation dialog; any failure here reports code 200.
     */
    private void insertRingtone() {
        // 1.build the media store values for the ringtone file
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        File sFile = new File(path);
        // The title is the file name without its last extension, so bell.mp3 gives bell.
        values.put(MediaStore.MediaColumns.TITLE, sFile.getName().substring(0, sFile.getName().lastIndexOf(".")));
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        // 2.ringtone insert
        Cursor cursor = null;
        try {
            Uri ringUri = MediaStore.Audio.Media.getContentUriForPath(path);
            Uri uri = null;
            try {
                cursor = activity.getContentResolver().query(ringUri, null, "_data= ?", new String[]{path}, null);
                // An existing row with the same _data path is reused instead of inserting a
                // duplicate.
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String rowId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    // The existing row's URI is built by appending its _ID to the collection URI.
                    uri = Uri.parse(ringUri.toString() + File.separator + rowId);
                } else {
                    uri = activity.getContentResolver().insert(ringUri, values);
                }
            } catch (SecurityException e) {
                FastLogUtils.e("SecurityException");
                mCallback.invoke(Result.builder().fail("setRingtone" + "------"
                        + "uri insert " + " fail!", 200));
                return;
            } catch (Exception e) {
                FastLogUtils.e(TAG, "setRingtone" + ": " + "Exception.");
                FastLogUtils.print2Ide(6, "setRingtone" + ": " + "Exception.");
                mCallback.invoke(Result.builder().fail("setRingtone" + "------"
                        + "uri insert " + " fail!", 200));
                return;
            }
            // A null insert result is reported the same way as an exception.
            if (uri == null) {
                FastLogUtils.e(TAG, "setRingtone" + ": " + "Exception.");
                FastLogUtils.print2Ide(6, "setRingtone" + ": " + "Exception.");
                mCallback.invoke(Result.builder().fail("setRingtone" + "------"
                        + "uri insert " + " fail!", 200));
                return;
            }

            // 3.attach the ringtone to the alarm intent
            intent.putExtra(ALARM_RINGTONE, uri.toString());

            showMessageTip();
        } finally {
            // The cursor is closed on every path, including the early returns above.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void showMessageTip() {
        // Cancel reports code 201; OK launches the alarm intent, whose outcome arrives in
        // onActivityResult.
        if (mAlarmDialog == null) {
            final Context context = mWXSDKInstance.getContext();
            AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(context);
            builder.setMessage(getMessage());
            builder.setNegativeButton(context.getString(R.string.sdk_dialog_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            mCallback.invoke(Result.builder().fail("user denied and no permission!", 201));
                        }
                    });
            builder.setPositiveButton(context.getString(R.string.sdk_dialog_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            goSetAlarm();
                        }
                    });
            mAlarmDialog = builder.create();
        }
        mAlarmDialog.show();

        // Applied on each show, so back or an outside tap cannot dismiss the dialog without a
        // button choice.
        mAlarmDialog.setCancelable(false);
    }

    private void setIntent(JSONObject jsonObject) {
        // Null input is rejected with code 202. Any exception thrown in the try, by the range
        // checks, by a non-integer value or by setIntentForAlarm's validation, is caught below and
        // also reported as 202.
        Integer invalidParam = 202;
        if (jsonObject == null) {
            mCallback.invoke(Result.builder().fail("invalidParam.", invalidParam));
            return;
        }

        try {
            intent = new Intent(ALARM_ACTION);
            // On matching devices the alternate clock package wins when it is installed as a
            // system app; otherwise the first package is used if it is a system app, and the
            // generic one if not.
            if (DeviceInfoUtil2.isHonorDevice() && isSystemAppExist(ALARM_PACKAGE_HIHONOR)) {
                intent.setPackage(ALARM_PACKAGE_HIHONOR);
            } else {
                intent.setPackage(
                        isSystemAppExist(ALARM_PACKAGE_HUAWEI) ? ALARM_PACKAGE_HUAWEI : ALARM_PACKAGE_ANDROID);
            }
            intent.putExtra(ALARM_SKIP_UI, true);

            if (!jsonObject.containsKey(KEY_HOUR)) {
                mCallback.invoke(Result.builder().fail("invalidParam. no hour", invalidParam));
                return;
            } else {
                // For example, hour 24 throws and ends in the 202 failure; a null hour value also
                // throws, when the Integer is unboxed.
                if (jsonObject.getInteger(KEY_HOUR) < 0 || jsonObject.getInteger(KEY_HOUR) > 23) {
                    throw new IllegalArgumentException("illegal Params: hour");
                }
                intent.putExtra(ALARM_HOUR, jsonObject.getInteger(KEY_HOUR));
            }
            if (!jsonObject.containsKey(KEY_MINUTES)) {
                mCallback.invoke(Result.builder().fail("invalidParam. no minute", invalidParam));
                return;
            } else {
                if (jsonObject.getInteger(KEY_MINUTES) < 0 || jsonObject.getInteger(KEY_MINUTES) > 59) {
                    throw new IllegalArgumentException("illegal Params: minutes");
                }
                intent.putExtra(ALARM_MINUTES, jsonObject.getInteger(KEY_MINUTES));
            }
            setIntentForAlarm(jsonObject);
        } catch (Exception e) {
            FastLogUtils.d(TAG, "setIntent error:" + e.getMessage());
            FastLogUtils.print2Ide(6, "setIntent error:" + e.getMessage());
            mCallback.invoke(Result.builder().fail("invalidParam.", invalidParam));
        }
    }

    private void setIntentForAlarm(JSONObject jsonObject) {
        // The optional extras are added first; the final step decides what comes next: a ringtone
        // key goes down the copy-and-register path, and its absence shows the dialog at once.
        if (jsonObject.containsKey(KEY_DAYS)) {
            intent.putExtra(ALARM_DAYS, getList(jsonObject.getJSONArray(KEY_DAYS)));
        }
        if (jsonObject.containsKey(KEY_MESSAGE)
                && !TextUtils.isEmpty(jsonObject.getString(KEY_MESSAGE))) {
            // An empty message is skipped rather than rejected; a message of 201 characters or
            // more throws to setIntent's catch.
            if (jsonObject.getString(KEY_MESSAGE).length() > 200) {
                throw new IllegalArgumentException("illegal Params: message");
            }
            intent.putExtra(ALARM_MESSAGE, jsonObject.getString(KEY_MESSAGE));
        }

        if (jsonObject.containsKey(KEY_VIBRATE)) {
            intent.putExtra(ALARM_VIBRATE, jsonObject.getBoolean(KEY_VIBRATE));
        }

        // A ringtone key with an empty value still goes to setIntentRingtone, which then shows the
        // dialog without a ringtone.
        if (jsonObject.containsKey(KEY_RINGTONE)) {
            try {
                setIntentRingtone(jsonObject.getString(KEY_RINGTONE));
            } catch (IOException e) {
                FastLogUtils.d(TAG, "setIntentRingtone IOException error:");
            }
        } else {
            showMessageTip();
        }
    }

    private ArrayList getList(JSONArray jarray) throws IllegalArgumentException {
        // A null array gives an empty list.
        if (jarray == null) {
            return new ArrayList();
        }
        ArrayList list = new ArrayList();
        try {
            // Entries are added in order until one fails; any exception, including an out-of-range
            // value, is logged and the entries gathered so far are returned, so [1, 9, 3] gives
            // [1].
            for (int i = 0; i < jarray.size(); i++) {
                int value = jarray.getInteger(i);
                if (value < 0 || value > 6) {
                    throw new IllegalArgumentException("illegal Params: days");
                }
                list.add(value);
            }
            // CHECKSTYLE:OFF
        } catch (JSONException e) {
            // CHECKSTYLE:ON
            FastLogUtils.e(TAG, "days parsed error.");
            FastLogUtils.print2Ide(6, "days parsed error.");
        } catch (Exception e) {
            FastLogUtils.e(TAG, "getList Exception.");
        }

        return list;
    }

    private boolean isIntentAvailable() {
        // check is any app on the device, which can handle the action, like HUAWEI/AOSP
        Context context = mWXSDKInstance.getContext();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(ALARM_ACTION);
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        FastLogUtils.d(TAG, "list.size() = " + list.size());
        for (ResolveInfo res : list) {
            FastLogUtils.d(TAG, "res.resolvePackageName = " + res.activityInfo.packageName);
        }
        return list.size() > 0;
    }

    private boolean isSystemAppExist(String packagename) {
        // Returns true only for an installed package flagged as a system app; a missing package
        // throws inside getApplicationInfo and is logged as not existing.
        Context context = mWXSDKInstance.getContext();
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        if (packageManager == null) {
            return false;
        }
        try {
            applicationInfo = packageManager.getApplicationInfo(packagename, 0);
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return true;
            }
        } catch (Exception e) {
            FastLogUtils.d(TAG, packagename + " is not exist");
        }
        return false;
    }

    @JSMethod(uiThread = false)
    public String getProvider() {
        // Returns a fixed provider name when a handler for the alarm action exists, and an empty
        // string otherwise.
        String result = "";
        boolean isExist = isIntentAvailable();
        if (isExist) {
            result = "huawei";
        }
        return result;
    }

    /**
     * activity销毁是销毁弹窗
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // A dialog that is showing is dismissed and cleared, so the next showMessageTip builds a
        // fresh one.
        if (mAlarmDialog != null && mAlarmDialog.isShowing()) {
            mAlarmDialog.dismiss();
            mAlarmDialog = null;
        }
    }

    @Override
    @JSMethod(uiThread = false)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FastLogUtils.d(TAG, "onActivityResult: " + requestCode + " " + resultCode);
        // Only request code 22 from goSetAlarm is handled, and resultCode is not consulted.
        // Success needs a non-negative currentId extra in the returned data; a missing,
        // unparseable or negative id counts as cancellation with code 200.
        if (requestCode == 22) {
            int id = -1;
            if (data != null && !CommonUtils.hasParseException(data) && data.getExtras() != null) {
                id = data.getExtras().getInt("currentId", -1);
            }
            if (id >= 0) {
                mCallback.invoke(Result.builder().success());
            } else {
                mCallback.invoke(Result.builder().fail("user cancelled", 200));
            }
        }
    }

    @JSMethod(uiThread = true)
    public void setAlarm(JSONObject jsonObject, JSCallback callback) {
        // 必须要先确定回调方法，否则无法给前端返回数据。
        if (callback == null) {
            FastLogUtils.e(TAG, "AlarmModule setAlarm callback is null.");
            return;
        }
        // Storing the callback first means each failure below can be reported back.
        mCallback = callback;
        if (mWXSDKInstance == null) {
            FastLogUtils.e(TAG, "mWXSDKInstance is null!");
            FastLogUtils.print2Ide(6, "mWXSDKInstance is null!");
            mCallback.invoke(Result.builder().fail("sdk error", 200));
            return;
        }
        // 判断手机是否安装了闹钟app
        if (!isIntentAvailable()) {
            mCallback.invoke(Result.builder().fail("provider cant support alarm", 1003));
            return;
        }
        // 获取context判断是否是activity环境
        Context context = mWXSDKInstance.getContext();
        // An Activity is needed to launch the clock app for a result and to post work back to the
        // UI thread.
        if (context instanceof Activity) {
            activity = (Activity) context;
            setIntent(jsonObject);
        } else {
            FastLogUtils.e(TAG, "setAlarm failed with a wrong context");
            FastLogUtils.print2Ide(6, "setAlarm failed with a wrong context");
            mCallback.invoke(Result.builder().fail("wrong context", 200));
        }
    }

    private void requestStoragePermission() {
        // Asks for both storage permissions under request code 32 and sends the answer into
        // onRequestPermissionsResult.
        SystemDynamicPermissionManager.requestPermissions2(
                mWXSDKInstance,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                32,
                new SystemDynamicPermissionManager.PermissionResultCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                }
        );
    }

    private String getMessage() {
        String msg = null;
        // Fills the permission text with the app's name; for an instance that is not a
        // FastSdkInstance it returns null, which then becomes the dialog message.
        if (mWXSDKInstance instanceof FastSdkInstance) {
            FastSdkInstance instance = (FastSdkInstance) mWXSDKInstance;
            msg = instance.getContext().getString(R.string.permission_set_alarm,
                    instance.getPageConfig().getName());
        }
        return msg;
    }

}
