/*
 * Connects a vision engine to one of two backends and drives it through prepare, run, stop and
 * release. The static init tries the plugin manager first and falls back to the vision manager
 * service. The static sPluginServiceFlag records which backend won, and it steers prepare,
 * release, stop, destroy and getAvailability for every instance. On the plugin path, the subclass
 * configuration's process mode chooses between two ways of reaching the engine: in mode 1 the
 * engine is a remote binder, and otherwise its class is loaded into this process by reflection.
 * prepare fills mReflect or mEngine and mAbility, and later calls rely on those fields. Helpers
 * validate frames, images and videos, and resize bitmaps to the engine's ability limits while
 * recording scale factors for mapping results back.
 */
package com.huawei.hiai.vision.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hiai.common.AIRuntimeException;
import com.huawei.hiai.pdk.pluginservice.ILoadPluginCallback;
import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.BitmapUtil;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.pdk.utils.Reflect;
import com.huawei.hiai.vision.internal.HwVisionManager;
import com.huawei.hiai.vision.internal.HwVisionManagerPlugin;
import com.huawei.hiai.vision.visionkit.IHwVisionService;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.BitmapUtils;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.PlatformUtil;
import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.ErrorResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must supply getEngineType. They normally override getAPIID, getConfiguration and
 * getPluginRequest, whose defaults here return 0 or null. With the default null configuration,
 * every plugin-path prepare, release and stop returns -1.
 */
public abstract class VisionBase {

    /**
     * The value getPicelLimit returns unless a subclass overrides that getter; nothing else in
     * this class reads it.
     */
    protected static final int PICEL_LIMIT = 20000000;

    /**
     * Neutral scale factor. getTargetBitmap resets both scale fields to it before computing, so an
     * image that needs no resize reports 1 on both axes.
     */
    protected static final float INIT_SCALE = 1;

    /**
     * Five seconds in milliseconds, kept for subclasses; nothing in this class reads it.
     */
    protected static final int MAX_DETECT_TIME = 5 * 1000;

    /**
     * The caller's callback stored by init. It is static, so it is shared by every instance, and
     * mCompatibleCallback forwards disconnects to it.
     */
    protected static ConnectionCallback sConnectionCallback;

    /**
     * The version string getVersionInfo reports while the plugin path is active.
     */
    private static final int DEFAULT_VERSION_PLUGIN = 2;

    /**
     * Shared by all instances. init clears it only when it switches to the fallback service, and
     * sets it back to true if that fallback also fails.
     */
    protected static boolean sPluginServiceFlag = true; // plugin service is used by default

    protected static Gson mGson = new Gson();

    private static final String TAG = "VisionBase";

    /**
     * Minimum bitmap sides that checkFrameLP enforces.
     */
    private static final int MIN_WIDTH = 64;

    private static final int MIN_HEIGHT = 64;

    /**
     * Binder to the vision manager service, filled by prepareService. While it is null, release
     * and stop on the service path return 521, and initVisionService treats a non-null value as
     * already connected.
     */
    protected IHwVisionService service = null;

    /**
     * Cached by getEngineInfo. If prepare fails, it keeps whatever value it held before.
     */
    protected EngineInfo mEngineInfo = null;

    private Context mContext;

    /**
     * Set by init only when it falls back, or by initVisionService. prepareService returns 521
     * while this is still null.
     */
    private static HwVisionManager sHwVisionManager;

    private static HwVisionManagerPlugin sHwVisionManagerPlugin;

    /**
     * Ratio of target size to original size from the last getTargetBitmap call that had an ability
     * bundle. Callers read it through getScaleX or getScaleY after that call, to map engine
     * coordinates back to the original image.
     */
    private float mScaleX = INIT_SCALE;

    private float mScaleY = INIT_SCALE;

    /**
     * Pairs with mCondition so that initVisionService can wait until mCompatibleCallback reports
     * the service connected.
     */
    private Lock mLock = new ReentrantLock();

    private Condition mCondition = mLock.newCondition();

    /**
     * Engine limits bundle that the engine returns during plugin-path prepare. getTargetBitmap
     * reads fix_width, fix_height, max_width and max_height from it, and getEngineInfo reads
     * engine_version.
     */
    protected Bundle mAbility;

    /**
     * initVisionService passes this callback to the service manager. On connect it wakes the
     * waiter; on disconnect it relays the event to the static caller callback.
     */
    private ConnectionCallback mCompatibleCallback = new ConnectionCallback() {
        @Override
        public void onServiceConnect() {
            HiAILog.d(TAG, "vision service connected");
            // Signalling from a separate thread lets the connection callback return at once,
            // without waiting to acquire mLock.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mLock.lock();
                    try {
                        mCondition.signalAll();
                    } finally {
                        mLock.unlock();
                    }
                }
            }).start();
        }

        @Override
        public void onServiceDisconnect() {
            HiAILog.d(TAG, "vision service disconnected");
            sConnectionCallback.onServiceDisconnect();
        }
    };

    //reflect init
    protected Reflect mReflect;

    /**
     * Remote engine interface, bound when the process mode is 1. getAsyncResult and the
     * plugin-path release and stop use it in place of mReflect.
     */
    protected IHiAIVisionEngine mEngine;

    /**
     * Makes prepare idempotent. Once this is true, prepare returns 0 without contacting any
     * backend, until release or stop clears it.
     */
    protected boolean mIsPrepared;

    /**
     * When a subclass sets this to true, prepare, release and stop take the vision manager service
     * path even while sPluginServiceFlag is true.
     */
    protected boolean mPrivatePluginServiceFlag = false;

    protected VisionBase(Context context) {
        this.mContext = context;
    }

    /**
     * @return true if the plugin service or the vision service was initialized, false if both failed
     */
    public static boolean init(Context context, ConnectionCallback connectionCallback) {
        // A null context is rejected by throwing, before either manager is touched.
        if (context == null) {
            throw new AIRuntimeException(200);
        }

        // The plugin manager is tried first. The callback is stored before the result is checked,
        // so it is kept whichever backend ends up in use.
        sHwVisionManagerPlugin = HwVisionManagerPlugin.getInstance();
        boolean result = sHwVisionManagerPlugin.init(context, connectionCallback);
        sConnectionCallback = connectionCallback;
        if (result) {
            return true;
        }

        // The flag is cleared before the fallback init. It is restored to true if the fallback
        // fails too, so a double failure leaves the plugin path selected and the method returns
        // false.
        sPluginServiceFlag = false;

        sHwVisionManager = HwVisionManager.getInstance();
        result = sHwVisionManager.init(context, connectionCallback);
        if (!result) {
            sPluginServiceFlag = true;
        }

        return result;
    }

    /** destroy sdk */
    public static void destroy() {
        String info;
        // Tears down only the manager that the shared flag currently selects.
        if (sPluginServiceFlag) {
            sHwVisionManagerPlugin.destroy();
            info = "destroy vision manager plugin service";
        } else {
            sHwVisionManager.destroy();
            info = "destroy vision manager service";
        }
        HiAILog.d(TAG, info);
    }

    public Context getContext() {
        return mContext;
    }

    public Gson getGson() {
        return mGson;
    }

    public int getAvailability() {
        // On the plugin path the answer comes from the plugin service. Otherwise this calls
        // prepare, so on the service path it also starts the engine and sets mIsPrepared on
        // success.
        if (sPluginServiceFlag) {
            int availability = -1;
            IPluginService pluginService = getPluginService();
            if (pluginService == null) {
                HiAILog.e(TAG, "getAvailability, pluginService is null");
                return 521;
            }

            boolean isOpen;
            try {
                // Asks whether the plugin for this subclass's API id is open. A null plugin
                // service gives 521, and a remote failure gives -1.
                isOpen = pluginService.isOpen(getAPIID());
            } catch (RemoteException e) {
                HiAILog.e(TAG, "getAvailability, RemoteException: " + e.getMessage());
                return -1;
            }

            // a closed plugin can only be started with the component start permission
            if (!isOpen && Build.VERSION.SDK_INT >= 23
                    && mContext.checkSelfPermission("com.huawei.hiai.permission.HIAIENGINE_START_COMPONENT")
                    != PackageManager.PERMISSION_GRANTED) {
                // Returns -2 only when all three conditions hold: the plugin is closed, the device
                // runs API 23 or later, and the permission is missing. Below API 23 the permission
                // check is skipped entirely.
                return -2;
            }

            try {
                // The request list is null unless a subclass overrides getPluginRequest. A remote
                // failure here gives -1.
                availability = pluginService.checkPluginInstalled(getPluginRequest());
            } catch (RemoteException e) {
                HiAILog.e(TAG, "check pluginInstalled RemoteException: " + e.getMessage());
                availability = -1;
            }

            return availability;
        } else {
            return prepare();
        }
    }

    /**
     * When no plugin service exists, reports 521 through the callback if one was given. A
     * RemoteException is only logged, so the callback then receives nothing from this method.
     */
    public void loadPlugin(ILoadPluginCallback loadPluginCallback) {
        try {
            IPluginService pluginService = HwVisionManagerPlugin.getInstance().getPluginService();
            if (pluginService == null) {
                if (loadPluginCallback != null) {
                    loadPluginCallback.onResult(521);
                }
                HiAILog.e(TAG, "loadPlugin, pluginService is null");
                return;
            }
            // PlatformUtil.isOversea picks download-and-install over start-install. Both calls
            // pass this app's package name and the caller's callback.
            if (PlatformUtil.isOversea()) {
                pluginService.downloadInstallPlugin(getPluginRequest(), mContext.getPackageName(), loadPluginCallback);
            } else {
                pluginService.startInstallPlugin(getPluginRequest(), mContext.getPackageName(), loadPluginCallback);
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "startLoadPlugin error");
        }
    }

    /**
     * get version info
     */
    @Deprecated
    public String getVersionInfo() {
        // While the plugin path is active, returns the fixed default version "2" without asking
        // any service.
        if (sPluginServiceFlag) {
            HiAILog.d(TAG, "default version Info in plugin service");
            return String.valueOf(DEFAULT_VERSION_PLUGIN);
        } else {
            HiAILog.d(TAG, "get versionInfo by vision manager service");
            return sHwVisionManager.getVersionInfo();
        }
    }

    /**
     * @return true: initVisionService succeed, false: initVisionService failed.
     */
    protected boolean initVisionService(Context context) {
        // An existing service binder means an earlier prepareService already bound, so no new
        // connection is started.
        if (service != null) {
            return true;
        }

        sHwVisionManager = HwVisionManager.getInstance();
        boolean result = sHwVisionManager.init(context, mCompatibleCallback);
        if (result) {
            mLock.lock();
            try {
                // Waits up to five seconds for mCompatibleCallback to signal. A false return from
                // await means the wait timed out, which is only logged. Success is decided below
                // by whether the manager now holds a service binder.
                boolean isTimeOut = mCondition.await(5, TimeUnit.SECONDS);
                if (!isTimeOut) {
                    HiAILog.e(TAG, "connect service over wait");
                }
            } catch (InterruptedException e) {
                HiAILog.e(TAG, "thread interrupted");
            } finally {
                mLock.unlock();
            }

            if (sHwVisionManager.getHwVisionService() == null) {
                result = false;
            }
        }
        return result;
    }

    /**
     * For asynchronous calls, blocks on the caller's condition up to the timeout. It returns 0
     * when signalled, 102 on timeout and 101 if interrupted. For synchronous calls it returns 700
     * at once without waiting. The other side must signal the same condition while holding the
     * same lock.
     */
    protected int waitForResult(boolean isSync, Lock lock, Condition condition, int timeout, TimeUnit timeUnit) {
        if (!isSync) {
            lock.lock();
            try {
                boolean isTimedOut = condition.await(timeout, timeUnit);
                if (!isTimedOut) {
                    HiAILog.e(TAG, "time out for running");
                    return 102;
                }
            } catch (InterruptedException e) {
                HiAILog.e(TAG, "thread interrupted");
                return 101;
            } finally {
                lock.unlock();
            }
            return 0;
        }
        return 700;
    }

    /**
     * must recycle bitmap created from resize
     */
    protected void recyclerBitmap(Frame frame, Bitmap resizeBmp) {
        // Recycles only when the frame asked for a resize. Null or already recycled bitmaps are
        // skipped.
        if (frame.isNeedResize() && resizeBmp != null && !resizeBmp.isRecycled()) {
            resizeBmp.recycle();
        }
    }

    protected abstract int getEngineType();

    protected int getPicelLimit() {
        return PICEL_LIMIT;
    }

    /**
     * warning:only use in vision
     */
    protected int checkFrame(Frame frame) {
        // A frame passes when it has a file path or a bitmap that has not been recycled; otherwise
        // 200 is returned. A passing frame gets 211 when it asks for a resize and 210 otherwise.
        if (frame == null || (TextUtils.isEmpty(frame.getFilePath()) && (frame.getBitmap() == null
                || frame.getBitmap().isRecycled()))) {
            HiAILog.e(TAG, "Input frame or bitmap is null");
            return 200;
        }

        if (frame.isNeedResize()) {
            return 211;
        } else {
            return 210;
        }
    }

    /**
     * check params for liveproof
     */
    protected int checkFrameLP(Frame frame) {
        String warnInfo;
        // Unlike checkFrame, this null check does not test whether the bitmap is recycled. The
        // size check below applies only to frames that carry a bitmap and do not need a resize.
        if (frame == null || (TextUtils.isEmpty(frame.getFilePath()) && frame.getBitmap() == null)) {
            warnInfo = "Input frame or bitmap is null";
            HiAILog.e(TAG, warnInfo);
            return 200;
        }

        if (frame.isNeedResize()) {
            return 211;
        }

        // A bitmap's sides must both be 64 pixels or more; 64 x 63, for example, returns 200.
        Bitmap bitmap = frame.getBitmap();
        if (bitmap != null && (bitmap.getHeight() < MIN_HEIGHT || bitmap.getWidth() < MIN_WIDTH)) {
            warnInfo = "check input: input image width or height < 64";
            HiAILog.e(TAG, warnInfo);
            return 200;
        }

        return 210;
    }

    /**
     * warning:only use in vision
     *
     * @param image must not null and not be recycled
     */
    protected int checkVisionImage(VisionImage image) {
        // The image and its bitmap must exist and not be recycled; otherwise 200 is returned. A
        // valid image gives 210.
        if (image == null || image.getBitmap() == null || image.getBitmap().isRecycled()) {
            HiAILog.e(TAG, "Input image or bitmap is null");
            return 200;
        }

        return 210;
    }

    protected int checkVideo(Video video) {
        // Only a null video or a null path is rejected, so an empty path string passes with 210.
        if (video == null || video.getPath() == null) {
            HiAILog.e(TAG, "video file null");
            return 200;
        }

        return 210;
    }

    protected Bitmap getTargetBitmap(VisionImage image) {
        // Without an ability bundle from prepare, the original bitmap is used, and the scale
        // fields keep the values from the previous call.
        if (mAbility == null) {
            return image.getBitmap();
        }

        int targetFixHeight;
        int targetFixWidth;
        mScaleX = INIT_SCALE;
        mScaleY = INIT_SCALE;

        int width;
        int height;
        Bitmap originBmp = image.getBitmap();
        // Assigns width and height inside the test. A non-positive side returns null, which
        // callers must handle.
        if ((width = originBmp.getWidth()) <= 0 || (height = originBmp.getHeight()) <= 0) {
            HiAILog.e(TAG, "get bitmap from VisionImage is invalid");
            return null;
        }

        // Fixed dimensions win when both are positive. The bitmap is stretched to exactly those
        // sides, so the aspect ratio can change: 1000 x 500 resized to 200 x 200 gives scales 0.2
        // and 0.4.
        if ((targetFixHeight = mAbility.getInt("fix_height", 0)) > 0
                && (targetFixWidth = mAbility.getInt("fix_width", 0)) > 0) {
            mScaleX = targetFixWidth / (float) width;
            mScaleY = targetFixHeight / (float) height;
            return BitmapUtil.resizeBitmap(originBmp, targetFixWidth, targetFixHeight);
        }

        int targetMaxHeight = mAbility.getInt("max_height", 0);
        int targetMaxWidth = mAbility.getInt("max_width", 0);
        // Otherwise the bitmap is shrunk only if a side exceeds a positive maximum. A zero maximum
        // counts as unlimited and contributes a ratio of 1. The smaller ratio is applied to both
        // axes to keep the aspect ratio. For example, 2000 x 1000 with maximums of 1000 x 1000
        // gives 0.5 and 1, so both become 0.5 and the result is 1000 x 500.
        if ((targetMaxHeight > 0 && height > targetMaxHeight) || (targetMaxWidth > 0 && width > targetMaxWidth)) {
            mScaleX = targetMaxWidth > 0 ? targetMaxWidth / (float) width : INIT_SCALE;
            mScaleY = targetMaxHeight > 0 ? targetMaxHeight / (float) height : INIT_SCALE;
            if (mScaleX > mScaleY) {
                mScaleX = mScaleY;
            } else {
                mScaleY = mScaleX;
            }
            // The cast truncates, and any side that truncates to 0 is raised to 1 in the resize
            // call below.
            targetFixWidth = (int) (originBmp.getWidth() * mScaleX);
            targetFixHeight = (int) (originBmp.getHeight() * mScaleY);
            return BitmapUtil.resizeBitmap(originBmp, targetFixWidth > 0 ? targetFixWidth : 1,
                    targetFixHeight > 0 ? targetFixHeight : 1);
        }

        return originBmp;
    }

    protected float getScaleX() {
        return mScaleX;
    }

    protected float getScaleY() {
        return mScaleY;
    }

    /**
     * after build result imagebitmap != null and resultCode = 0 means detect succ
     */
    protected ImageResult buildImageResult(AnnotateResult annotateResult) {
        // A null result gives code -1 and no bitmap. Otherwise the code is read from the result's
        // JSON text.
        if (annotateResult == null) {
            return new ImageResult(null, -1);
        }
        return new ImageResult(annotateResult.getBitmap(), getErrorCodeFromAnnotateResult(annotateResult));
    }

    protected ImageResult buildImageResult(AnnotateResult annotateResult, Frame frame) {
        if (annotateResult == null) {
            return new ImageResult(null, -1);
        }

        // When the input frame was shrunk before detection, the output bitmap is scaled back by
        // dividing by the frame's scale. For example, scale 0.5 turns a 500 x 400 output into 1000
        // x 800.
        if (frame.isNeedResize() && annotateResult.getBitmap() != null) {
            float scale = frame.getScale();
            // A scale of zero or below would give an invalid target size, so it returns 200 with
            // no bitmap.
            if (scale <= 0) {
                HiAILog.e(TAG, "image resize scale is illegal");
                return new ImageResult(null, 200);
            }
            Bitmap targetBitmap = BitmapUtils.resizeBitmap(annotateResult.getBitmap(), (int) (annotateResult.getBitmap
                            ().getWidth() / scale), (int) (annotateResult.getBitmap().getHeight() / scale), getConfig
                    ());
            return new ImageResult(targetBitmap, getErrorCodeFromAnnotateResult(annotateResult));
        }

        return new ImageResult(annotateResult.getBitmap(), getErrorCodeFromAnnotateResult(annotateResult));
    }

    /**
     * The bitmap config used when scaling results back. Subclasses may override it.
     */
    protected Bitmap.Config getConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    /**
     * assembler engine result code
     */
    public JSONObject assemblerResultCode(int resultCode) {
        // Wraps the code as {"resultCode": n}, the same key that getResultCode reads back. A put
        // failure is only logged and yields an empty object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("resultCode", resultCode);
        } catch (JSONException e) {
            HiAILog.e(TAG, "assembler Result Code error");
        }
        return jsonObject;
    }

    /**
     * Serialized object
     */
    public JSONObject convertResult(Object object) {
        JSONObject result = null;
        try {
            // Serializes with the GsonUtil instance rather than mGson, then parses the text as a
            // JSONObject. It returns null when the Gson output is not a JSON object, such as a
            // serialized array.
            result = new JSONObject(GsonUtil.getGson().toJson(object));
        } catch (JSONException e) {
            HiAILog.e(TAG, "error convert result to json");
        }
        return result;
    }

    /**
     * Returns the resultCode field. It returns -1 when the object is null, lacks the field, or
     * holds a value that is not an int. errLog is set before parsing, so a failed parse logs the
     * json error message.
     */
    public int getResultCode(JSONObject jsonResult) {
        String errLog = null;
        if (jsonResult == null) {
            errLog = "getResultCode object is null ";
        } else if (jsonResult.has("resultCode")) {
            errLog = "getResultCode json error";
            try {
                return jsonResult.getInt("resultCode");
            } catch (JSONException e) {
                // do nothing
            }
        } else {
            errLog = "getResultCode no result code ";
        }
        HiAILog.e(TAG, errLog);
        return -1;
    }

    /**
     * get engine info, then release the engine
     *
     * @return EngineInfo
     */
    protected EngineInfo getEngineInfo() {
        // Prepares, reads the info, then calls release whether or not prepare succeeded. On the
        // plugin path only the version is filled in, and it comes from the ability bundle.
        if (prepare() == 0) {
            String errLog = null;
            if (sPluginServiceFlag) {
                Bundle result = mAbility;
                if (result != null) {
                    // getInt yields 0 when the bundle has no engine_version key.
                    int version = result.getInt("engine_version");
                    mEngineInfo = new EngineInfo();
                    mEngineInfo.setVersion(version);
                } else {
                    errLog = "get engine info error, Ability is null";
                    HiAILog.e(TAG, errLog);
                }
            } else {
                try {
                    mEngineInfo = service.getEngineInfo(getEngineType());
                } catch (RemoteException e) {
                    errLog = "get engine info, RemoteException: " + e.getMessage();
                    HiAILog.e(TAG, errLog);
                }
            }
        }
        release();
        return mEngineInfo;
    }

    /**
     * start engine can detect image and video
     */
    public int prepare() {
        if (mIsPrepared) {
            return 0;
        }

        // Takes the plugin path unless this instance opted out through mPrivatePluginServiceFlag.
        if (sPluginServiceFlag && !mPrivatePluginServiceFlag) {
            return prepareNew();
        }

        int engineType = getEngineType();
        HiAILog.d(TAG, "prepare() engine type:" + engineType + "thread" + Process.myTid());

        // Fetches the service binder from the manager. init or initVisionService must have run
        // first; otherwise this returns 521.
        if (prepareService() == 521) {
            return 521;
        }

        int returnCode;
        boolean result;
        // Servers at API level 2 or higher report a detailed code from loadEngine. Older servers
        // give only a boolean from startEngine, which maps to 0 or -1.
        boolean useLoadEngine = 2 <= sHwVisionManager.getCurrentServerAPILevel();

        try {
            if (useLoadEngine) {
                result = false;
                returnCode = service.loadEngine(engineType);
            } else {
                result = service.startEngine(engineType);
                returnCode = -1;
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "Start engine error: " + e.getMessage());
            return -1;
        }

        // The codes 0, 601, -2 and 101 pass through unchanged, and any other loadEngine code
        // becomes -1. Only 0 marks the engine as prepared.
        if (useLoadEngine) {
            if (returnCode == 0) {
                mIsPrepared = true;
                return 0;
            } else if (returnCode == 601) {
                return 601;
            } else if (returnCode == -2) {
                return -2;
            } else if (returnCode == 101) {
                return 101;
            } else {
                return -1;
            }
        } else {
            mIsPrepared = result;
            return result ? 0 : -1;
        }
    }

    /**
     * Dispatches on the subclass configuration: process mode 1 binds a remote engine, and any
     * other mode loads the engine into this process. Only a 0 result sets mIsPrepared.
     */
    private int prepareNew() {
        int ret;
        VisionConfiguration config = getConfiguration();
        if (config == null) {
            HiAILog.e(TAG, "get visionConfiguration is null");
            return -1;
        }

        if (config.getProcessMode() == 1) {
            ret = prepareNewOutMode();
        } else {
            ret = prepareNewInMode();
        }

        if (ret == 0) {
            mIsPrepared = true;
        }

        return ret;
    }

    /**
     * Loads the engine class through the plugin's class loader and builds it by reflection. It
     * then calls the engine's init, prepare and getAbility in that order, and init must return 0
     * before prepare runs.
     */
    private int prepareNewInMode() {
        HiAILog.d(TAG, "in mode prepare");
        try {
            IPluginService pluginService = getPluginService();
            if (pluginService == null) {
                HiAILog.e(TAG, "pluginService is null");
                return 521;
            }
            HiAILog.d(TAG, "getRemoteClassLoader");
            ClassLoader remoteClassLoader = getRemoteClassLoader(getAPIID());
            if (remoteClassLoader == null) {
                HiAILog.e(TAG, "get engine model is null");
                return 601;
            }

            // The plugin service names the class to instantiate for this API id.
            String name = pluginService.getSplitBinderName(getAPIID());
            HiAILog.d(TAG, "getRemoteInstance");
            mReflect = Reflect.Builder.on(name, remoteClassLoader).create();
            if (mReflect == null) {
                HiAILog.e(TAG, "Reflect is null");
                return -1;
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "RemoteException mix-built create error" + e.getMessage());
            return -1;
        } catch (ReflectiveOperationException e) {
            HiAILog.e(TAG, "mix-built create error" + e.getMessage());
            // A reflection failure while building the engine gives 601. A reflection failure in
            // the later calls gives -1.
            return 601;
        }

        HiAILog.d(TAG, "do in mode init");
        int ret;
        try {
            // The engine is initialised with a context for the plugin's split and the health
            // service binder. If either is null, the method stops with 200.
            Context context = getRemoteContext(getAPIID());
            IBinder binder = getHealthService();
            if (context == null || binder == null) {
                HiAILog.e(TAG, "remote context or health service is null");
                return 200;
            }
            ret = (Integer) mReflect.call("init", IBinder.class, Context.class).invoke(binder, context);
            if (ret != 0) {
                return ret;
            }
        } catch (ReflectiveOperationException e) {
            HiAILog.e(TAG, "mix-built init error" + e.getMessage());
            return -1;
        }

        try {
            // prepare's code is kept, but getAbility still runs afterwards, so mAbility is
            // refreshed even when prepare returns a non-zero code.
            ret = (Integer) mReflect.call("prepare").invoke();
        } catch (ReflectiveOperationException e) {
            HiAILog.e(TAG, "mix-built prepare error" + e.getMessage());
            return -1;
        }

        try {
            mAbility = (Bundle) mReflect.call("getAbility").invoke();
        } catch (ReflectiveOperationException e) {
            HiAILog.e(TAG, "Failed to get ability in MODE_IN mode, error: " + e.getMessage());
            return -1;
        }

        return ret;
    }

    /**
     * Gets the engine binder from the plugin service and wraps it. It returns 521, 601 or 500 when
     * the service, the binder or the interface is missing.
     */
    private int prepareNewOutMode() {
        HiAILog.d(TAG, "out mode prepare");
        int ret = -1;

        try {
            IPluginService pluginService = getPluginService();
            if (pluginService == null) {
                HiAILog.e(TAG, "prepareNewOutMode, pluginService is null");
                return 521;
            }

            IBinder iBinder = pluginService.getSplitBinder(getAPIID());

            if (iBinder == null) {
                HiAILog.e(TAG, "get engine iBinder is null");
                return 601;
            }
            mEngine = IHiAIVisionEngine.Stub.asInterface(iBinder);
            if (mEngine == null) {
                HiAILog.e(TAG, "get engine asInterface is null");
                return 500;
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "out-built init and prepare error" + e.getMessage());
            return -1;
        }

        try {
            // If prepare throws, ret stays -1. If only getAbility throws, prepare's code is still
            // returned and mAbility keeps its old value.
            ret = mEngine.prepare();
            mAbility = mEngine.getAbility();
        } catch (RemoteException e) {
            HiAILog.e(TAG, "out-built prepare error" + e.getMessage());
        }
        return ret;
    }

    /**
     * Either a missing manager or a missing binder gives 521. On success the binder is cached in
     * service for the later engine calls.
     */
    protected int prepareService() {
        if (sHwVisionManager == null) {
            HiAILog.e(TAG, "Bind service Failed.");
            return 521;
        }
        service = sHwVisionManager.getHwVisionService();
        if (service == null) {
            HiAILog.e(TAG, "Bind service Failed.");
            return 521;
        }
        return 0;
    }

    /**
     * release engine
     */
    public int release() {
        // Takes the same path choice as prepare, so a release matches the backend that prepared
        // the engine.
        if (sPluginServiceFlag && !mPrivatePluginServiceFlag) {
            return releaseNew();
        }

        int engineType = getEngineType();
        HiAILog.d(TAG, "release() engine type:" + engineType + "thread" + Process.myTid());
        boolean result;
        try {
            if (service == null) {
                HiAILog.e(TAG, "Service disconnected : this.service is null ");
                return 521;
            } else {
                result = service.stopEngine(engineType);
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "Stop engine error " + e.getMessage());
            return 521;
        }

        // Cleared even when stopEngine reports failure, so the next prepare starts the engine
        // again.
        mIsPrepared = false;

        if (result) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Mode 0 releases the engine through reflection; any other mode releases the remote binder. If
     * the needed object is missing, it returns -1 and leaves mIsPrepared unchanged.
     */
    private int releaseNew() {
        VisionConfiguration config = getConfiguration();
        if (config == null) {
            HiAILog.e(TAG, "get visionConfiguration is null");
            return -1;
        }

        int ret;
        if (config.getProcessMode() == 0) {
            if (mReflect == null) {
                return -1;
            }
            try {
                ret = (Integer) mReflect.call("release").invoke();
            } catch (ReflectiveOperationException e) {
                HiAILog.e(TAG, "mix-built release error" + e.getMessage());
                return -1;
            }
        } else {
            if (mEngine == null) {
                return -1;
            }
            try {
                ret = mEngine.release();
            } catch (RemoteException e) {
                HiAILog.e(TAG, "out-built release error" + e.getMessage());
                return -1;
            }
        }

        // Cleared once the engine's release call returns, whatever code it gave.
        mIsPrepared = false;
        return ret;
    }

    protected ClassLoader getRemoteClassLoader(int apiId) {
        return HwVisionManagerPlugin.getInstance().getRemoteClassLoader(apiId);
    }

    /**
     * Default API id. Subclasses override it to select their plugin for every plugin-service call
     * here.
     */
    protected int getAPIID() {
        return 0;
    }

    protected IBinder getHealthService() {
        return HwVisionManagerPlugin.getInstance().getHealthService();
    }

    /**
     * stop a method
     */
    public int stop(Bundle info, IHiAIVisionCallback cb) {
        // Takes the same path choice as prepare and release.
        if (sPluginServiceFlag && !mPrivatePluginServiceFlag) {
            return stopNew(info, cb);
        }

        int engineType = getEngineType();
        HiAILog.d(TAG, "Stop method type:" + engineType + "thread" + Process.myTid());
        boolean result;

        // Engine type -2 returns -2 without contacting the service.
        if (engineType == -2) {
            return -2;
        }

        try {
            if (service == null) {
                HiAILog.e(TAG, "Service disconnected : this.service is null ");
                return 521;
            } else {
                // Stops video detection for the path stored under video_input. info must be
                // non-null on this path, because it is read directly.
                Feature feature = new Feature();
                feature.addDetectType(getEngineType());
                result = service.visionStopDetectVideo(new String[]{info.getString("video_input")}, feature);
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "Stop method RemoteException error !");
            return 521;
        }

        mIsPrepared = false;

        if (result) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Passes info and cb to the engine's stop. The engine's reply is not read, so 0 only means the
     * call completed without an exception.
     */
    private int stopNew(Bundle info, IHiAIVisionCallback cb) {
        VisionConfiguration config = getConfiguration();
        if (config == null) {
            HiAILog.e(TAG, "get visionConfiguration is null");
            return -1;
        }

        if (config.getProcessMode() == 0) {
            if (mReflect == null) {
                return -1;
            }
            try {
                mReflect.call("stop", Bundle.class, Object.class).invoke(info, cb);
            } catch (ReflectiveOperationException e) {
                HiAILog.e(TAG, "mix-built release error" + e.getMessage());
                return -1;
            }
        } else {
            if (mEngine == null) {
                return -1;
            }
            try {
                mEngine.stop(info, cb);
            } catch (RemoteException e) {
                HiAILog.e(TAG, "out-built release error" + e.getMessage());
                return -1;
            }
        }

        mIsPrepared = false;
        return 0;
    }

    protected IPluginService getPluginService() {
        return HwVisionManagerPlugin.getInstance().getPluginService();
    }

    /**
     * Null by default; subclasses supply the plugin list used for install checks and loading.
     */
    protected List<PluginRequest> getPluginRequest() {
        return null;
    }

    /**
     * Builds a context for the plugin's split, which the plugin service names for apiId. Any
     * lookup failure gives null, which prepareNewInMode turns into 200.
     */
    protected Context getRemoteContext(int apiId) {
        try {
            Context remoteContext = HwVisionManagerPlugin.getInstance().getRemoteContext();
            if (remoteContext == null) {
                HiAILog.e(TAG, "remoteContext is null");
                return null;
            }

            IPluginService pluginService = getPluginService();
            if (pluginService == null) {
                HiAILog.e(TAG, "getRemoteContext, pluginService is null");
                return null;
            }

            return remoteContext.createContextForSplit(pluginService.getPluginName(apiId));
        } catch (PackageManager.NameNotFoundException e) {
            HiAILog.e(TAG, "get split context error" + e.toString());
            return null;
        } catch (RemoteException e) {
            HiAILog.e(TAG, "get split context error" + e.toString());
            return null;
        }
    }

    protected void onDetectedError(int returnCode, IVisionCallback cb) {
        // Without a callback the error is only logged. A remote failure while delivering it is
        // also only logged.
        if (cb == null) {
            HiAILog.e(TAG, "onDetectedError cb is null");
            return;
        }
        ErrorResult error = new ErrorResult(returnCode);
        try {
            cb.onDetectedError(error);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "RemoteException " + e.getMessage());
        }
    }

    /**
     * Null by default, which makes every plugin-path prepare, release and stop return -1 until a
     * subclass overrides it.
     */
    protected VisionConfiguration getConfiguration() {
        return null;
    }

    /**
     * Runs detection on the engine prepared for processMode: mode 1 uses mEngine, and any other
     * mode uses mReflect. Call it only after prepare succeeded in that mode, because neither field
     * is checked for null here. A failed call is reported to cb as onError(-1).
     */
    protected void getAsyncResult(Bundle info, int processMode, IHiAIVisionCallback cb) {
        if (processMode == 1) {
            HiAILog.e(TAG, "out mode detect");
            try {
                mEngine.run(info, cb);
            } catch (RemoteException e) {
                HiAILog.e(TAG, "out-built run error");
                try {
                    cb.onError(-1);
                } catch (RemoteException e1) {
                    HiAILog.e(TAG, "RemoteException error when call onError");
                }
            }
        } else {
            HiAILog.d(TAG, "in mode detect");
            try {
                mReflect.call("run", Bundle.class, Object.class).invoke(info, cb);
            } catch (ReflectiveOperationException e) {
                HiAILog.e(TAG, "mix-built run error");
                try {
                    cb.onError(-1);
                } catch (RemoteException e1) {
                    HiAILog.e(TAG, "RemoteException error in getAsyncResult reflect when call onError");
                }
            }
        }
    }

    /**
     * Null result text gives -1. Empty text is treated as success only if a bitmap is present, and
     * the log attributes that case to an old engine version. Otherwise resultCode is parsed from
     * the JSON, and a parse failure gives -1.
     */
    private int getErrorCodeFromAnnotateResult(AnnotateResult annotateResult) {
        if (annotateResult.getResult() == null) {
            HiAILog.e(TAG, "getErrorCodeFromAnnotateResult result is null ");
            return -1;
        } else if (annotateResult.getResult().length() == 0) {
            HiAILog.w(TAG, "old engine version,please check your rom version ");
            return annotateResult.getBitmap() != null ? 0 : -1;
        }

        try {
            JSONObject object = new JSONObject(annotateResult.getResult());
            return getResultCode(object);
        } catch (JSONException e) {
            HiAILog.e(TAG, "setSuperResolutionResult convert json error");
        }

        return -1;
    }

}
