/*
 * A Weex component that shows a CameraX preview in a CameraHostView and takes photos for a
 * quick-app page. Attaching the host view starts a two-stage permission check, first the app-level
 * CAMERA grant and then the system camera and storage permissions; only when both pass does
 * startCamera bind the preview and capture use cases to the activity's lifecycle. The flash and
 * deviceposition attributes update fields that startCamera and buildImageCapture read, and a lens
 * change rebinds the camera. takePhoto rechecks permission, rebuilds the capture use case for the
 * requested quality and crop, writes a JPEG under the app's external files directory, and returns
 * its internal URI and the device orientation through the JS callback.
 */
package com.huawei.fastapp.component.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Rational;
import android.view.OrientationEventListener;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.common.util.concurrent.ListenableFuture;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.DynamicPermissionResultListener;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.annotation.JSField;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

@Component(lazyload = false)
public class Camerax extends WXComponent<CameraHostView> implements DynamicPermissionResultListener {
    private static final String TAG = "Camerax";

    private static final String FLASH_OFF = "off";

    private static final String FLASH_ON = "on";

    private static final String FLASH_AUTO = "auto";

    private static final String FLASH_ALWAYS_ON = "torch";

    private static final String LOW = "low";

    private static final String NORMAL = "normal";

    private static final String HIGH = "high";

    private static final String QUALITY = "quality";

    private static final String CROP_IMAGE = "cropimage";

    /**
     * Reference ratios of long side to short side, against which aspectRatio measures the preview
     * size.
     */
    private static final double RATIO_4_3_VALUE = 4.0/3.0;

    private static final double RATIO_16_9_VALUE = 16.0/9.0;

    private static final String STR_ERR_MSG_NO_CAMERA_PERMISSION = "No permission for Camera";

    private CameraHostView previewView = null;

    private ProcessCameraProvider cameraProvider;

    private CameraSelector cameraSelector;

    private Camera camera = null;

    private Preview preview;

    private ImageCapture imageCapture;

    /**
     * takePicture delivers its save callbacks on this single background thread, so the JS callback
     * in takePhoto is invoked from there and not from the main thread.
     */
    private Executor cameraExecutor = Executors.newSingleThreadExecutor();

    /**
     * Flash mode given to each newly built ImageCapture; setFlashMode updates it.
     */
    private int mFlashModeInt = ImageCapture.FLASH_MODE_AUTO;

    /**
     * Lens for the next startCamera; setDeviceposition changes it and restarts only when a camera
     * is already bound.
     */
    private int mDevicePosition = CameraSelector.LENS_FACING_BACK;

    private DynamicPermissionManager mDynamicPermission;

    /**
     * When true, startCamera turns the torch on after binding, so torch mode survives a lens
     * switch; choosing auto, on or off clears it.
     */
    private boolean isAlwaysTorch = false;
    /**
     * Set once the page listens for "error"; until then notifyBindError stays silent.
     */
    private boolean mIsBindError = false;
    /**
     * AspectRatio constant that startCamera picks from the view size; buildImageCapture reuses it
     * when it rebuilds the capture use case.
     */
    private int mRadio = androidx.camera.core.AspectRatio.RATIO_16_9;

    /**
     * Last rotation bucket from the orientation listener, one of 0, 90, 180 or 270 degrees,
     * reported with each photo.
     */
    private int mOrientation = 0;
    private final OrientationEventListener orientationEventListener;

    private WXSDKInstance mWXSDKInstance;

    public Camerax(WXSDKInstance instance, String ref, WXVContainer rootComponent) {
        super(instance, ref, rootComponent);
        mWXSDKInstance = instance;
        // Maps the sensor angle to a quarter turn in the opposite direction: 100 falls in 46–135
        // and gives 270, 200 gives 180, 300 gives 90, and 10 or 330 give 0.
        orientationEventListener = new OrientationEventListener(mWXSDKInstance.getContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                // An unknown angle, as when the device lies flat, keeps the previous value instead
                // of resetting it.
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                } else if(orientation > 45 && orientation <= 135) {
                    mOrientation = 270;
                } else if (orientation > 135 && orientation <= 225) {
                    mOrientation = 180;
                } else if (orientation > 225 && orientation <= 315){
                    mOrientation = 90;
                } else {
                    mOrientation = 0;
                }
            }
        };
    }

    @Override
    protected CameraHostView createViewImpl() {
        // Kept in previewView because startCamera, buildImageCapture and the permission flow read
        // its size, surface provider and post queue.
        previewView = new CameraHostView(getContext());
        previewView.setComponent(this);
        return previewView;
    }

    /**
     * Handles the two camera attributes here and passes every other key to WXComponent. A flash or
     * deviceposition value that WXUtils.getString turns into null is ignored but still counts as
     * handled (true).
     */
    private boolean setPropertyInternal(String key, Object value) {
        boolean result;
        switch (key) {
            case "flash":
                String flash = WXUtils.getString(value, null);
                if (flash != null) {
                    setFlash(flash);
                }
                result = true;
                break;
            case "deviceposition":
                String devicePosition = WXUtils.getString(value, null);
                if (devicePosition != null) {
                    setDeviceposition(devicePosition);
                }
                result = true;
                break;
            default:
                result = super.setAttribute(key, value);
                break;
        }
        return result;
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        return setPropertyInternal(key, value);
    }

    /**
     * if access property,then js module will init the property realtime.
     */
    @JSField(alias = "deviceposition", uiThread = false)
    private String deviceposition = "back";

    @JSField(alias = "flash", uiThread = false)
    private String flash = "auto";

    @Override
    protected boolean addEvent(String event) {
        if (event == null) {
            return false;
        }

        // Records the listener so that permission failures can be reported as error events.
        if ("error".equals(event)) {
            mIsBindError = true;
        }
        return super.addEvent(event);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public JSONObject getComputedStyle() {
        // The live camera state is added on top of the base style, but only once the selector or
        // the camera exists.
        JSONObject style = super.getComputedStyle();

        if(cameraSelector != null) {
            Integer cameraLens = cameraSelector.getLensFacing();
            String cameralensStr = "back";
            if (cameraLens != null && cameraLens == CameraSelector.LENS_FACING_FRONT) {
                cameralensStr = "front";
            }
            style.put("deviceposition", cameralensStr);
        }

        if(camera != null) {
            String flashMode = "auto";
            // A torch state of 1 (TorchState.ON) means the torch is lit; this is reported as torch
            // whatever the capture flash mode is.
            Integer value = camera.getCameraInfo().getTorchState().getValue();
            if(value != null && value == 1) {
                flashMode = "torch";
            } else if(imageCapture != null) {
                switch (imageCapture.getFlashMode()) {
                    case ImageCapture.FLASH_MODE_AUTO:
                        flashMode = "auto";
                        break;
                    case ImageCapture.FLASH_MODE_ON:
                        flashMode = "on";
                        break;
                    case ImageCapture.FLASH_MODE_OFF:
                        flashMode = "off";
                        break;
                }
            }
            style.put("flash", flashMode);
        }

        return style;
    }

    /**
     * Both checks passing posts startCamera to the view's queue on the main thread. A failed
     * native check has already sent a system request, whose answer arrives in
     * onRequestPermissionsResult.
     */
    private void checkCameraPermissionOn() {
        if (checkDynamicPermission()) {
            if (checkNativePermission()) {
                previewView.post(() -> startCamera());
            }
        } else {
            // Without the app-level grant, the request goes through requestDynamicPermission and
            // its answer comes back in onRequestDynamicPermissionResult.
            requestDynamicPermission();
        }
    }

    private boolean checkDynamicPermission() {
        // The app-level grant is keyed by the quick app's package name, or by null when the
        // instance is not a FastSdkInstance; the manager is created lazily and then reused by
        // requestDynamicPermission.
        String appId = mWXSDKInstance instanceof FastSdkInstance ? ((FastSdkInstance) mWXSDKInstance).getPageConfig().getPackageName() : null;
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermissionManager(mWXSDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(appId, "CAMERA");
    }

    private boolean checkNativePermission() {
        boolean gotCameraPermission = SystemDynamicPermissionManager.isPermissionGranted
                (mWXSDKInstance.getContext(), Manifest.permission.CAMERA);
        boolean gotWritePermission = SystemDynamicPermissionManager.isPermissionGranted
                (mWXSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Camera and storage access are both required. If either is missing, both are requested
        // with code 501 and false is returned, so the camera does not start until the result comes
        // back.
        if (gotCameraPermission && gotWritePermission) {
            return true;
        } else {
            SystemDynamicPermissionManager.requestActivityPermissions((Activity) mWXSDKInstance.getContext(),
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    501, this::onRequestPermissionsResult);
            return false;
        }
    }

    /**
     * Used by takePhoto, which needs only the camera grant; storage is not checked here.
     */
    private boolean checkPermission() {
        boolean gotCameraPermission = SystemDynamicPermissionManager.isPermissionGranted(mWXSDKInstance.getContext(), Manifest.permission.CAMERA);
        return gotCameraPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a non-empty result for request 501 on Android 6.0 or later retries through
        // initEvent; in every case the result is also passed on to SystemDynamicPermissionManager.
        if (grantResults.length == 0) {
            FastLogUtils.e(TAG, "onRequestPermissionsResult grantResults is null");
        } else if (requestCode == 501) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                initEvent();
            }
        }

        SystemDynamicPermissionManager.onActivityPermissionResult((Activity) mWXSDKInstance.getContext(), permissions,
                grantResults);
    }

    /**
     * Rechecks both permissions instead of reading grantResults, so if either one is denied the
     * error event fires instead of the camera starting.
     */
    private void initEvent() {
        boolean gotCameraPermission = SystemDynamicPermissionManager.isPermissionGranted
                (mWXSDKInstance.getContext(), Manifest.permission.CAMERA);
        boolean gotWritePermission = SystemDynamicPermissionManager.isPermissionGranted
                (mWXSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (gotCameraPermission && gotWritePermission) {
            startCamera();
        } else {
            notifyBindError();
        }
    }

    @Override
    public void onHostViewAttached(ViewGroup view) {
        checkCameraPermissionOn();
        super.onHostViewAttached(view);
    }

    @Override
    public void onRequestDynamicPermissionResult(boolean isPermit) {
        FastLogUtils.d(TAG, "onRequestDynamicPermissionResult()," + "isAgree=" + isPermit);
        // An app-level grant still needs the system permissions; a refusal is reported as an error
        // event.
        if (isPermit) {
            if (checkNativePermission()) {
                startCamera();
            }
        } else {
            notifyBindError();
        }
    }

    private void notifyBindError() {
        //如果没有绑定，不发送error事件
        if (!mIsBindError) {
            return;
        }
        // Event payload: the current time in milliseconds and a fixed message about the missing
        // camera permission.
        Map<String, Object> map = new HashMap<>(2);
        map.put("timeStamp", System.currentTimeMillis());
        map.put("detail", STR_ERR_MSG_NO_CAMERA_PERMISSION);
        fireEvent("error", map);
    }

    private void requestDynamicPermission() {
        // Does nothing if checkDynamicPermission has not created the manager; on the path from
        // checkCameraPermissionOn it always has.
        if (mDynamicPermission != null) {
            mDynamicPermission.requestPermissionSilently(mWXSDKInstance, this, "CAMERA");
        }
    }

    private void startCamera() {
        if (previewView == null) {
            FastLogUtils.e(TAG, "Cannot start camera. previewView is null");
            return;
        }
        // Select the resolution according to the width and height.
        mRadio = aspectRatio(previewView.getWidth(), previewView.getHeight());
        FastLogUtils.d(TAG, "radio = " + mRadio);

        // The provider arrives asynchronously and the listener runs on the main executor. Every
        // use case is unbound before binding, so a lens change replaces the old binding. The
        // context must be an AppCompatActivity to serve as lifecycle owner, and the torch flag and
        // surface are applied only after binding.
        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                ProcessCameraProvider.getInstance(mWXSDKInstance.getContext());
        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = cameraProviderFuture.get();
                preview = new Preview.Builder().setTargetAspectRatio(mRadio).build();
                imageCapture =
                        new ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                                .setFlashMode(mFlashModeInt)
                                .setTargetAspectRatio(mRadio)
                                .build();
                cameraSelector = new CameraSelector.Builder()
                        .requireLensFacing(mDevicePosition)
                        .build();
                cameraProvider.unbindAll();
                // bind device preview view
                camera = cameraProvider.bindToLifecycle((AppCompatActivity) mWXSDKInstance.getContext(), cameraSelector, preview, imageCapture);
                camera.getCameraControl().enableTorch(isAlwaysTorch);
                Preview.SurfaceProvider surfaceProvider = previewView.getSurfaceProvider();
                preview.setSurfaceProvider(surfaceProvider);
            } catch (InterruptedException | ExecutionException e) {
                // A failed provider future is only logged; the component is left without a camera
                // and no error event fires.
                FastLogUtils.e(TAG, "Got exception " + e.toString());
            }
        }, ContextCompat.getMainExecutor(getContext()));
    }

    /**
     * Picks 4:3 or 16:9, whichever is closer to the given size; 16:9 when a side is zero.
     */
    private int aspectRatio(int width, int height) {
        if(width==0 ||height ==0){
            return AspectRatio.RATIO_16_9;
        }
        // Example: a 1080x1440 view gives 1.333, which is closest to 4:3; a 1080x1920 view gives
        // 1.778, so 16:9. Equal offsets pick 4:3. The long side is always divided by the short
        // one, so portrait and landscape give the same answer.
        double previewRatio = (double) Math.max(width, height) / Math.min(width, height);
        double offsetA = Math.abs(previewRatio - RATIO_4_3_VALUE);
        double offsetB = Math.abs(previewRatio - RATIO_16_9_VALUE);
        if (offsetA <= offsetB) {
            return AspectRatio.RATIO_4_3;
        }
        return AspectRatio.RATIO_16_9;
    }

    /**
     * Only "high" maps to maximize-quality; "low", "normal" and any other string map to
     * minimize-latency. The switch throws on null, so takePhoto replaces an empty quality with
     * "normal" first.
     */
    private int getPictureQuality(String qualityString) {
        int ret = ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY;
        switch (qualityString) {
            case LOW:
            case NORMAL:
                ret = ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY;
                break;
            case HIGH:
                break;
            default:
                ret = ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY;
                break;
        }
        return ret;
    }

    /**
     * Relies on startCamera having set cameraProvider, imageCapture and cameraSelector. The
     * capture use case is rebuilt and rebound only when its capture mode differs, and it keeps the
     * current flash mode and ratio. The crop is reset on every call, either to the view's current
     * width:height or cleared.
     */
    private void buildImageCapture(int quality, boolean cropImage) {
        if (imageCapture.getCaptureMode() != quality) {
            // unbind old.
            if (cameraProvider.isBound(imageCapture)) {
                cameraProvider.unbind(imageCapture);
            }

            ImageCapture.Builder builder = new ImageCapture.Builder();
            builder.setCaptureMode(quality).setFlashMode(mFlashModeInt).setTargetAspectRatio(mRadio);
            imageCapture = builder.build();
            // re-bind camera
            camera = cameraProvider.bindToLifecycle((AppCompatActivity) mWXSDKInstance.getContext(), cameraSelector, imageCapture);
        }
        if (cropImage) {
            Rational rational = new Rational(previewView.getWidth(), previewView.getHeight());
            imageCapture.setCropAspectRatio(rational);
        } else {
            imageCapture.setCropAspectRatio(null);
        }
    }

    @JSMethod
    public void takePhoto(final String params, final JSCallback callback) {
        // Needs both the app-level grant and the system camera permission; no permission request
        // is made from here.
        if (!(checkDynamicPermission() && checkPermission())) {
            callback.invoke(Result.builder().fail( "user denied and no permission!", 0x0C9));
            return;
        }
        String quality = "normal";
        boolean cropImage = false;
        try {
            // If parsing gives null, the defaults stay: normal quality and no crop. A missing
            // quality key gives null, which is replaced with normal below.
            JSONObject object = JSON.parseObject(params);
            if (object != null) {
                quality = object.getString(QUALITY);
                cropImage =  Attributes.getBoolean(object.getBoolean(CROP_IMAGE), false);
            }
        } catch (JSONException e) {
            callback.invoke(Result.builder().fail( "parse params failed."));
            return;
        }

        if (TextUtils.isEmpty(quality)) {
            quality = NORMAL;
        }
        int pictureQuality = getPictureQuality(quality);

        final long startTime = System.currentTimeMillis();
        // getFile reports its own failure to the callback, so returning here needs no second
        // invoke.
        File fileDir = getFile(mWXSDKInstance.getContext(), callback);
        if (fileDir == null) {
            FastLogUtils.w(TAG, "doSaveCameraForImage fileDir is null");
            return;
        }
        // The file name has the form Img_yyyyMMdd_HHmmss.jpg, placed in the app's Img directory.
        String filePath = fileDir.getPath() + File.separator + getPhotoFileName() + ".jpg";
        final File outputFile = new File(filePath);
        ImageCapture.Metadata imageMetaData =
                new ImageCapture.Metadata();

        // 0 is the value of CameraX's LENS_FACING_FRONT, so only front-lens photos are saved
        // mirrored.
        if(mDevicePosition == 0) {
            // Desired effect for front-camera
            imageMetaData.setReversedHorizontal(true);
        }

        // Create output options object which contains file + metadata
        ImageCapture.OutputFileOptions outputFileOptions =
                new ImageCapture.OutputFileOptions.Builder(outputFile)
                        .setMetadata(imageMetaData)
                        .build();
        if(cameraProvider == null) {
            callback.invoke(Result.builder().fail("camera provider is null."));
            return ;
        }
        buildImageCapture(pictureQuality, cropImage);
        // The orientation listener runs only while a capture is pending and is disabled in both
        // the saved and the error callbacks; the reported orientation is the last value seen
        // before saving finished.
        orientationEventListener.enable();
        imageCapture.takePicture(outputFileOptions, cameraExecutor, new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                long finishedStamp = System.currentTimeMillis();
                FastLogUtils.d(TAG, "Capture cost = " + (finishedStamp - startTime));
                FastLogUtils.d(TAG, "Capture orientation = " + mOrientation );
                orientationEventListener.disable();
                JSONObject result = new JSONObject();
                // The uri is the internal form of the saved path, or empty when the instance is
                // not a FastSdkInstance.
                result.put("uri", getInternalPath(filePath));
                result.put("orientation", mOrientation);
                callback.invoke(Result.builder().success(result));

            }
            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                callback.invoke(Result.builder().fail(exception.getMessage()));
                orientationEventListener.disable();
            }
        });
    }


    /**
     * Builds <external files dir>/fastappEngine/<package name>/Img and creates it if needed. Each
     * failure (no external directory, an instance that is not a FastSdkInstance, or mkdirs
     * failing) invokes the callback with a failure and returns null.
     */
    private File getFile(Context context, JSCallback callback) {
        File file = context.getExternalFilesDir(null);
        String rootPath = file != null ? file.getPath() : null;
        if (rootPath == null) {
            FastLogUtils.w(TAG, "Failed get external path.");
            callback.invoke(Result.builder().fail( "get external path failed."));
            return null;
        }
        String appId = null;
        File fileDir = null;
        if (mWXSDKInstance instanceof FastSdkInstance) {
            appId = ((FastSdkInstance) mWXSDKInstance).getPageConfig().getPackageName();
            fileDir = new File(rootPath,
                    "fastappEngine" + File.separator + appId + File.separator + "Img");
        }

        if (fileDir == null) {
            FastLogUtils.w(TAG, "doSaveCameraForImage fileDir is null");
            callback.invoke(Result.builder().fail( "invalid file path"));
            return null;
        }

        if (!fileDir.exists() && !fileDir.mkdirs()) {
            FastLogUtils.w(TAG, "create dir failed.");
            callback.invoke(Result.builder().fail( "create dir path failed."));
            return null;
        }
        return fileDir;
    }

    @Override
    @JSMethod
    public void toTempFilePath(final String params, JSCallback callback) {
        if(callback != null) {
            callback.invoke(Result.builder().fail("this component is not supported to create snapshot", 203));
        }
    }

    /**
     * Converts an absolute path to the app-facing internal URI through the instance's callback
     * helper; other instance types get an empty string.
     */
    private String getInternalPath(String tempPath) {
        String uriPath = "";
        if (mWXSDKInstance instanceof FastSdkInstance) {
            uriPath = FileUriUtils.toInternalUri(((FastSdkInstance) mWXSDKInstance).getCallbackHelper(), tempPath);
        }
        return uriPath;
    }

    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // Uses local time at the moment of the call, to the second, with the literal prefix Img.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'Img'_yyyyMMdd_HHmmss");
        return dateFormat.format(date);
    }

    public String getFlash() {
        return flash;
    }

    public void setFlash(final String flash) {
        this.flash = flash;
        switchFlashMode(flash);
    }

    public String getDeviceposition() {
        return deviceposition;
    }

    public void setDeviceposition(@NonNull final String devicePosition) {
        // Only "front" and "back" change the lens; any other string is logged and leaves the lens
        // unchanged, but the string itself is still stored.
        switch (devicePosition) {
            case "front":
                mDevicePosition = CameraSelector.LENS_FACING_FRONT;
                break;
            case "back":
                mDevicePosition = CameraSelector.LENS_FACING_BACK;
                break;
            default:
                FastLogUtils.e(TAG, "not support device position");
                break;
        }

        this.deviceposition = devicePosition;
        // A change made before the first bind is only stored until startCamera runs; after that,
        // startCamera rebinds with the new selector.
        if (camera != null) {
            startCamera();
        }
    }

    /**
     * Choosing a regular flash mode ends torch mode. The live capture use case and the torch are
     * updated only once imageCapture exists; until then the mode waits in mFlashModeInt for the
     * next build.
     */
    private void setFlashMode(int flashMode){
        mFlashModeInt = flashMode;
        isAlwaysTorch = false;
        if(imageCapture != null) {
            imageCapture.setFlashMode(flashMode);
            // set torch off
            camera.getCameraControl().enableTorch(false);
        }
    }

    public void switchFlashMode(String flash) {
        // torch sets the always-on flag and lights the torch now if a camera is bound; the flag
        // also makes startCamera light it after every rebind. Unknown strings are logged and
        // change only the stored string. The switch throws on null, which setPropertyInternal
        // filters out.
        switch (flash) {
            case FLASH_AUTO:
                setFlashMode(ImageCapture.FLASH_MODE_AUTO);
                break;
            case FLASH_ON:
                setFlashMode(ImageCapture.FLASH_MODE_ON);
                break;
            case FLASH_OFF:
                setFlashMode(ImageCapture.FLASH_MODE_OFF);
                break;
            case FLASH_ALWAYS_ON:
                isAlwaysTorch = true;
                if (camera!=null) {
                    // torch on always
                    camera.getCameraControl().enableTorch(true);
                }
                break;
            default:
                FastLogUtils.e(TAG, "invalid flash mode.");
                break;
        }
        this.flash = flash;
    }

}
