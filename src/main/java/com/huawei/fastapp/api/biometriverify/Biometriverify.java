/*
 * Exposes a JS-callable liveness check to Weex pages. verifyLivingPerson validates the call and
 * gates it by service region, host package and whitelist. It then checks an app-level camera grant
 * and the Android camera permission before launching SilentLivenessActivity for a result.
 * onActivityResult turns the activity's result code into an error code or builds a JSON payload:
 * with a clientToken the face image is encrypted through a GmSSL class loaded by reflection,
 * otherwise a faceUri is returned. mCallback, clientToken and mIsExecutingFlag carry state across
 * these asynchronous steps, and notifyFail or notifySuccess with a non-null callback clears the
 * busy flag so a new call can start.
 */
package com.huawei.fastapp.api.biometriverify;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.api.biometriverify.livedetect.SilentLivenessActivity;
import com.huawei.fastapp.api.module.DeviceModule;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.DynamicPermissionResultListener;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.core.AppPathResolver;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

/**
 * Biometric verification module
 * 
 */
public class Biometriverify extends WXModule {

    private static final String TAG = "Biometriverify";

    /**
     * Identifies the Android camera permission request; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private static final int REQUEST_CODE = 39;

    /**
     * Matched in onActivityResult to recognise the result of SilentLivenessActivity; other request
     * codes are ignored there.
     */
    private static final int LIVE_DETECT_REQUEST_CODE = 27;

    /**
     * Key read from the JS arguments; a non-empty value selects the encrypted result.
     */
    private static final String CLIENT_TOKEN = "clientToken";

    /**
     * Extra name under which the liveness activity returns the face image path, and also the
     * result key used when no encryption is done.
     */
    private static final String FACE_URI = "faceUri";

    /**
     * Result keys for the encrypted branch, each holding URL-safe Base64 text.
     */
    private static final String IV = "iv";

    private static final String FACE_TEXT = "faceText";

    private static final String ENCRYPTED_KEY = "encryptedKey";

    /**
     * Cipher name passed to GmSSL symmetricEncrypt when encrypting the image bytes.
     */
    private static final String SMS4 = "SMS4-CBC";

    /**
     * Algorithm name passed to GmSSL publicKeyEncrypt when wrapping the random key with the client
     * token.
     */
    private static final String SMS2 = "sm2encrypt-with-sm3";

    /**
     * Held while the permission requests and the liveness activity run, so the asynchronous steps
     * can report back; cleared by reset.
     */
    private JSCallback mCallback = null;

    /**
     * Set from the most recent call whose args was a JSONObject; reset does not clear it.
     */
    private String clientToken;

    /**
     * Busy flag set before the checks run and cleared by reset when a result is delivered.
     */
    private boolean mIsExecutingFlag = false;

    /**
     * Created lazily in checkDynamicPermission and reused for later calls;
     * requestDynamicPermission does nothing while it is null.
     */
    private DynamicPermissionManager mDynamicPermission;

    /**
     * JSMethod : verifyLivingPerson
     * 
     * @param args args
     * @param callback Callback to return the face image after verification
     */
    @JSMethod
    public void verifyLivingPerson(Object args, JSCallback callback) {
        FastLogUtils.d(TAG, "verifyLivingPerson start.");
        // Failed to invoke. No available callback process can be used.
        if (callback == null) {
            // Without a callback no result can be delivered, so this returns before the busy flag
            // is set.
            FastLogUtils.e(TAG, "Biometriverify module, verifyLivingPerson callback is null.");
            return;
        }

        // A second call while the first is pending gets code 205 at once and leaves the first
        // call's state untouched.
        if (mIsExecutingFlag) {
            FastLogUtils.e(TAG, "Frequent operations, the last operation has not been completed.");
            callback.invoke(Result.builder().fail("Frequent operations, the last operation has not been completed.",
                    BiometricErrorCodes.FREQUENT_OPERATION));
            return;
        }

        // Updates the mIsExecutingFlag flag.
        mIsExecutingFlag = true;

        // Args that are not a JSONObject leave clientToken with whatever value it already had.
        if (args instanceof JSONObject) {
            JSONObject json = (JSONObject) args;
            clientToken = json.getString(CLIENT_TOKEN);
        }

        // These early failures pass the callback directly because mCallback is not set yet;
        // notifyFail still resets the busy flag.
        if (this.mWXSDKInstance == null) {
            notifyFail(200, "mWXSDKInstance is null!", callback);
            return;
        } else if (mWXSDKInstance.getContext() == null) {
            notifyFail(200, "context is null!", callback);
            return;
        }

        // This feature is only available in supported service countries.
        if (!AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            notifyFail(BiometricErrorCodes.UNSUPPORTED_COUNTRY,
                "This feature is not supported in current service country!",
                callback);
            return;
        }

        // Obtains the rpk package name from the FastSdkInstance.
        if (!(this.mWXSDKInstance instanceof FastSdkInstance)) {
            notifyFail(200, "mWXSDKInstance is not FastSdkInstance!", callback);
            return;
        }
        // Package name of the running rpk, used for the whitelist check and the app-level
        // permission lookup.
        String packageName = ((FastSdkInstance) this.mWXSDKInstance).getPageConfig().getPackageName();

        // Within the com.huawei.fastapp host, only whitelisted apps may use this feature.
        if ("com.huawei.fastapp".equals(this.mWXSDKInstance.getContext().getPackageName())
                && !DeviceModule.isWhiteList(packageName)) {
            // Reported as code 1001 only when the host package matches and the rpk is not
            // whitelisted.
            notifyFail(BiometricErrorCodes.NO_FEATURE_PERMISSION, "No permission to use this feature!", callback);
            return;
        }

        // Stored only after every gate has passed, so later asynchronous steps report to this
        // caller.
        mCallback = callback;

        // Checks whether the permission has been dynamically requested.
        if (!checkDynamicPermission(packageName)) {
            // Dynamic permission request
            requestDynamicPermission();
            // Verification resumes in mConnectPerCallBack once the user answers the request.
            return;
        }
        // App-level grant already present, so go straight to the Android permission check.
        doVerify();
    }

    /**
     * Checks dynamic permissions.
     *
     * @param pkg APP package name
     * @return true:Permission allowed false:Permission disabled
     */
    private boolean checkDynamicPermission(String pkg) {
        // Needs a non-null context, which verifyLivingPerson has already checked before reaching
        // here.
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermissionManager(mWXSDKInstance.getContext());
        }
        // Checks the per-app "CAMERA" grant for this rpk, which is separate from the Android
        // runtime permission checked in doVerify.
        return mDynamicPermission.checkPermission(pkg, "CAMERA");
    }

    /**
     * Requests the dynamic camera permission.
     */
    private void requestDynamicPermission() {
        // In the shown flow it is already non-null, since verifyLivingPerson calls
        // checkDynamicPermission first.
        if (mDynamicPermission != null) {
            mDynamicPermission.requestPermissionSilently(mWXSDKInstance,
                mConnectPerCallBack, "CAMERA");
        }
    }

    /**
     * Receives the dynamic permission result and continues the verification if it was granted.
     */
    private DynamicPermissionResultListener mConnectPerCallBack = new DynamicPermissionResultListener() {
        @Override
        public void onRequestDynamicPermissionResult(final boolean isAgree) {
            // A grant moves on to the Android permission check; a denial ends the call with code
            // 201.
            FastLogUtils.d(TAG, "mConnectPerCallBack--onRequestDynamicPermissionResult(),isAgree=" + isAgree);
            // Permission allowed
            if (isAgree) {
                doVerify();
            } else {
                // You must allow permissions for face authentication.
                notifyFail(BiometricErrorCodes.CAMERA_PERMISSION_DENIED, "Camera permission request was denied.", mCallback);
            }
        }
    };

    /**
     * Executes the face authentication process.
     */
    private void doVerify() {
        // Second permission layer: the Android runtime CAMERA permission, after the app-level
        // grant has been obtained.
        if (checkCameraPermission()) {
            doLiveDetect();
            return;
        }
        requestCameraPermission();
    }

    /**
     * Checks whether the camera permission is enabled.
     *
     * @return true for enabled, false for disabled
     */
    private boolean checkCameraPermission() {
        return SystemDynamicPermissionManager.isPermissionGranted(mWXSDKInstance.getContext(), Manifest.permission.CAMERA);
    }

    /**
     * Requests the camera permission from the system.
     */
    private void requestCameraPermission() {
        // Uses request code 39 and routes the answer into onRequestPermissionsResult, so both ways
        // the result can arrive share one handler.
        SystemDynamicPermissionManager.requestPermissions2(mWXSDKInstance,
                new String[] {Manifest.permission.CAMERA}, REQUEST_CODE, new SystemDynamicPermissionManager.PermissionResultCallback() {
                    @Override
                    public void onPermissionResult(int code, String[] strings, int[] results) {
                        onRequestPermissionsResult(code, strings, results);
                    }
                });
    }

    /**
     * Handles the result of the system permission request.
     *
     * @param requestCode request code
     * @param permissions permission object
     * @param grantResults results
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FastLogUtils.iF(TAG, "onRequestPermissionsResult(),requestCode = " + requestCode);
        // Only one permission is requested, so only the first entry is checked; an empty result
        // array counts as a denial.
        boolean isAllow = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // Results for other request codes are ignored so they do not consume mCallback.
        if (REQUEST_CODE == requestCode) {
            if (isAllow) {
                // Permission enabling succeeded.
                doLiveDetect();
            } else {
                // Permission enabling failed.
                notifyFail(BiometricErrorCodes.CAMERA_PERMISSION_DENIED, "Camera permission request was denied.", mCallback);
            }
        }
    }

    /**
     * Starts the live detection activity.
     */
    private void doLiveDetect() {
        // The activity is needed both to build the intent and to receive the result back through
        // onActivityResult.
        Activity activity = CommonUtils.castTo(mWXSDKInstance.getContext(), Activity.class, true);
        if (activity == null) {
            String err = "activity is null.";
            FastLogUtils.eF(TAG, err);
            notifyFail(200, err, mCallback);
            return;
        }

        AppPathResolver appContext = getAppContext();
        if (appContext == null) {
            String err = "appContext is null.";
            FastLogUtils.eF(TAG, err);
            notifyFail(200, err, mCallback);
            return;
        }

        // The app data directory's canonical path is handed to the liveness activity; a null or
        // empty path ends the call with code 200.
        String canonicalPath = FileUriUtils.getCanonicalPathOrNull(appContext.getDataDir());
        if (TextUtils.isEmpty(canonicalPath)) {
            String canonicalPathErr = "Live detec canonicalPath is null.";
            FastLogUtils.eF(TAG, canonicalPathErr);
            notifyFail(200, canonicalPathErr, mCallback);
            return;
        }

        Intent silentLivenessIntent = new Intent(activity, SilentLivenessActivity.class);
        try {
            silentLivenessIntent.putExtra("canonicalPath", canonicalPath);
            // The outcome arrives in onActivityResult with request code 27.
            activity.startActivityForResult(silentLivenessIntent, LIVE_DETECT_REQUEST_CODE);
        } catch (ActivityNotFoundException exception) {
            // Only logged here; no callback is invoked on this path.
            FastLogUtils.eF(TAG, "ActivityNotFoundException.");
        }
    }

    /**
     * Handles the result of the live detection activity.
     *
     * @param requestCode request code
     * @param resultCode result code
     * @param data data obtained.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null data stays null and is reported as an intent error when the result is RESULT_OK.
        SafeIntent safeData = data != null ? new SafeIntent(data) : null;
        FastLogUtils.iF(TAG, "requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Results for unrelated request codes fall to default and leave mCallback and the busy
        // flag untouched.
        switch (requestCode) {
            case LIVE_DETECT_REQUEST_CODE:
                // RESULT_OK builds the payload; RESULT_CANCELED maps to 1002, result codes 1003,
                // 1006 and 1004 are passed on as the same error codes, and any other code, for
                // example 7, becomes 1005.
                if (resultCode == Activity.RESULT_OK) {
                    // The intent must be present and must not report a parse error before any
                    // extra is read.
                    if (safeData != null && !CommonUtils.hasParseException(safeData)) {
                        // Obtains appContext.
                        AppPathResolver appContext = getAppContext();
                        // If appContext is null, a failure is reported.
                        if (appContext != null) {
                            // Obtains the returned data.
                            JSONObject livingPersonInfo = new JSONObject();
                            // Path of the captured face image as returned by the liveness
                            // activity; it is converted to an app-internal URI used only in the
                            // unencrypted branch.
                            String faceUri = safeData.getStringExtra(FACE_URI);
                            String livingFaceUri = FileUriUtils.toInternalUri(appContext, faceUri);
                            // A non-empty token selects the encrypted payload; otherwise only the
                            // face URI is returned.
                            if (!TextUtils.isEmpty(clientToken)) {
                                try {
                                    // Dynamic load the GmSSL class.
                                    Class<?> encryptClass = Class.forName("GmSSL");
                                    Object tool = encryptClass.newInstance();
                                    // Obtains generateRandom(int)
                                    Method randomMeth = encryptClass.getMethod("generateRandom", int.class);
                                    byte[] key = null;
                                    // Generates the random DEK.
                                    Object keyRet = randomMeth.invoke(tool, 16);
                                    if (keyRet instanceof byte[]) {
                                        key = (byte[]) keyRet;
                                    }

                                    // Generates the random IV.
                                    byte[] iv = null;
                                    // A separate 16-byte random IV, also returned to the caller so
                                    // the ciphertext can be decrypted.
                                    Object ivRet = randomMeth.invoke(tool, 16);
                                    if (ivRet instanceof byte[]) {
                                        iv = (byte[]) ivRet;
                                        // For example, 16 bytes encode to 22 URL-safe characters
                                        // with no padding.
                                        livingPersonInfo.put(IV, base64URLSafeEncode(iv));
                                    }

                                    // Obtains symmetricEncrypt(String, byte[], byte[], byte[]).
                                    Method symEncMeth = encryptClass.getMethod("symmetricEncrypt",
                                                    String.class, byte[].class, byte[].class, byte[].class);
                                    // Encrypts the imageBytes to generate the faceText.
                                    Object faceObject = symEncMeth.invoke(tool, SMS4, imageToBytes(safeData.getStringExtra(FACE_URI)),
                                            key, iv);
                                    // A return value that is not a byte array leaves faceText out
                                    // of the result.
                                    if (faceObject instanceof byte[]) {
                                        // Base64 code, returned as faceText.
                                        byte[] face = (byte[]) faceObject;
                                        livingPersonInfo.put(FACE_TEXT, base64URLSafeEncode(face));
                                    }

                                    // Obtains publicKeyEncrypt(String, byte[], byte[]).
                                    Method publicKeyEncMeth = encryptClass.getMethod("publicKeyEncrypt",
                                                    String.class, byte[].class, byte[].class);
                                    // Encrypts the key to generate the encryptKey using the sm2.
                                    Object keyObject = publicKeyEncMeth.invoke(tool, SMS2, key,
                                                    Base64.decode(clientToken, Base64.DEFAULT));
                                    // The data key is encrypted with the client token,
                                    // Base64-decoded with the default flags, used as the public
                                    // key.
                                    if (keyObject instanceof byte[]) {
                                        // Base64 code, returned as encryptedKey.
                                        byte[] encKey = (byte[]) keyObject;
                                        livingPersonInfo.put(ENCRYPTED_KEY, base64URLSafeEncode(encKey));
                                    }
                                } catch (ClassNotFoundException | NoSuchMethodException notFoundException) {
                                    // A missing class or method ends the call with 1005 "Encrypt
                                    // data fail." and returns before any success is sent.
                                    FastLogUtils.eF(TAG, "class GmSSL or method not found!");
                                    notifyFail(BiometricErrorCodes.VERIFY_FAILED, "Encrypt data fail.", mCallback);
                                    return;
                                } catch (JSONException jsonException) {
                                    FastLogUtils.eF(TAG, "parse json fail!");
                                    notifyFail(BiometricErrorCodes.VERIFY_FAILED, "Encrypt data fail.", mCallback);
                                    return;
                                } catch (Exception exception) {
                                    // Any other failure, such as reflective invocation errors or
                                    // malformed Base64 in the token, also ends the call with 1005.
                                    FastLogUtils.eF(TAG, "other exception!");
                                    notifyFail(BiometricErrorCodes.VERIFY_FAILED, "Encrypt data fail.", mCallback);
                                    return;
                                }
                            } else {
                                // clientToken is empty, encryption is not required.
                                livingPersonInfo.put(FACE_URI, livingFaceUri);
                            }
                            // The payload holds either iv, faceText and encryptedKey, or faceUri
                            // alone.
                            notifySuccess(livingPersonInfo, "Verify living person success.", mCallback);
                        } else {
                            FastLogUtils.eF(TAG, "onActivityResult appContext is null.");
                            // Reached when the instance is not a FastSdkInstance, reported as
                            // generic code 200.
                            notifyFail(200, "appContext is null.", mCallback);
                        }
                    } else {
                        FastLogUtils.eF(TAG, "onActivityResult intent error.");
                        // Null data or a parse error in the returned intent, reported as code 200.
                        notifyFail(200, "intent error.", mCallback);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Canceled
                    notifyFail(BiometricErrorCodes.VERIFY_CANCELLED, "Cancel verify living person.", mCallback);
                } else if (resultCode == BiometricErrorCodes.OPEN_CAMERA_FAILED) {
                    // Failed to start the camera.
                    notifyFail(BiometricErrorCodes.OPEN_CAMERA_FAILED, "Open camera fail.", mCallback);
                } else if (resultCode == BiometricErrorCodes.VERIFY_TIMEOUT) {
                    // Timeout
                    notifyFail(BiometricErrorCodes.VERIFY_TIMEOUT, "Verify living person time out.", mCallback);
                } else if (resultCode == BiometricErrorCodes.VERIFY_INIT_FAILED) {
                    // Initialize failed.
                    notifyFail(BiometricErrorCodes.VERIFY_INIT_FAILED, "Verify living person init fail.", mCallback);
                } else  {
                    // The verification fails.
                    notifyFail(BiometricErrorCodes.VERIFY_FAILED, "Verify living person fail.", mCallback);
                }
                break;
            default:
                break;
        }
    }

    // Obtains the appContext object.
    private AppPathResolver getAppContext() {
        // Only a FastSdkInstance supplies the resolver, through its callback helper; any other
        // instance yields null, which callers report as code 200.
        if (mWXSDKInstance instanceof FastSdkInstance) {
            return ((FastSdkInstance) mWXSDKInstance).getCallbackHelper();
        } else {
            FastLogUtils.e(TAG, "getAppContext failed.");
            return null;
        }
    }

    // Executes the File-to-bytes conversion.
    private byte[] imageToBytes(String canonicalPath) {
        // Decodes the image file at the given path and re-encodes it as JPEG at quality 100; the
        // resulting bytes are what symmetricEncrypt encrypts.
        Bitmap bitmap = BitmapFactory.decodeFile(canonicalPath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    // URL-safe Base64 encoding without padding or line wraps.
    private String base64URLSafeEncode(byte[] input) {
        // '-' and '_' replace '+' and '/', with no '=' padding and no line breaks, so the text can
        // go straight into JSON.
        return Base64.encodeToString(input, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * Logs, then invokes the callback with a failure result and resets; with a null callback it
     * only logs and leaves mCallback and the busy flag unchanged.
     */
    private void notifyFail(int failCode, String info, JSCallback callback) {
        FastLogUtils.e(TAG, info);
        if (callback == null) {
            return;
        }

        callback.invoke(Result.builder().fail(info, failCode));
        reset();
    }

    /**
     * Wraps detectInfo in a success result, then resets so a new verification can start; a null
     * callback only logs.
     */
    private void notifySuccess(JSONObject detectInfo, String info, JSCallback callback) {
        FastLogUtils.d(TAG, info);
        if (callback == null) {
            return;
        }
        callback.invoke(Result.builder().success(detectInfo));
        reset();
    }

    // This method is called after the callback process is complete.
    private void reset() {
        // Sets mCallback to null.
        mCallback = null;
        // Resets the mIsExecutingFlag flag.
        mIsExecutingFlag = false;
    }
}
