/*
 * Hosts the camera preview inside a Weex component and turns a captured picture into a cropped,
 * optionally mirrored JPEG file under the app's external files directory. A single
 * CameraTextureView, the picture callback, the quality and the component and screen sizes live in
 * static fields, so every CameraView and every ImageSaver share them. initView creates the texture
 * view and gives it the screen size and error callback. startCamera records quality and component
 * size, blocks further captures and calls takePicture. ImageSaver.run reads those statics to crop,
 * flip, compress and report through PictureCallback, then re-enables capture.
 */
package com.huawei.fastapp.api.view.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.media.Image;
import android.os.Build;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.huawei.fastapp.account.FilePathUtils;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;
import com.taobao.weex.utils.WXViewUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraView extends FrameLayout implements ComponentHost {
    private static final String FACING_BACK = "back";

    private static final String FACING_FRONT = "front";

    private static final String IMAGE_DIR_NAME = "Img";

    private static final String QUALITY_HIGH = "high";

    private static final int QUALITY_HIGH_VALUE = 100;

    private static final String QUALITY_LOW = "low";

    private static final int QUALITY_LOW_VALUE = 20;

    private static final String QUALITY_NORMAL = "normal";

    private static final int QUALITY_NORMAL_VALUE = 60;

    private static final int ROTATION_PORTRAIT = 90;

    private static final int ROTATION_REVERSE = 180;

    private static final String TAG = "CameraView";

    /**
     * Static, so shared by every CameraView; startCamera copies the hosting component's size here
     * for computeCropRect to read.
     */
    private static int cameraComponentHeight;

    private static int cameraComponentWidth;

    /**
     * Set through setPictureCallback or setCameraPictureCallback; ImageSaver and getImageDirectory
     * report results here only when it is non-null.
     */
    private static PictureCallback pictureCallback;

    /**
     * The one texture view shared by all CameraView instances; after release on any instance nulls
     * it, the setters below return without effect.
     */
    private static CameraTextureView cameraTextureView;

    private static int screenHeight;

    private static int screenWidth;

    /**
     * Raw quality string stored by startCamera; getQuality maps it to a JPEG quality and falls
     * back to 60 for null or unknown text.
     */
    private static String quality;

    public WXComponent component;

    private WXSDKInstance instance = null;

    /**
     * Becomes true once initView has run; isAttached reports it.
     */
    private boolean attached = false;

    /**
     * Kept so initView can hand it to a texture view created later; setBindStopCallback also
     * forwards it to an existing one.
     */
    private CameraErrorCallback bindStopCallback = null;

    /**
     * Saves one captured Image: copies its first plane, crops it to the component area, optionally
     * mirrors it, compresses it to a file and reports through PictureCallback, then re-enables
     * capture.
     */
    static class ImageSaver implements Runnable {

        private final Image image;

        private WXSDKInstance instance;

        ImageSaver(Image image, WXSDKInstance instance) {
            this.image = image;
            this.instance = instance;
        }

        /**
         * Maps the component's visible area onto the decoded picture, using the
         * component-to-preview ratios for the crop size and the excess preview size for the
         * offsets; which bitmap side each ratio scales depends on the current rotation and on
         * whether the camera ID is "1". Null or empty bytes, a missing texture view or an
         * undecodable picture give an all-zero Rect.
         */
        public static Rect computeCropRect(byte[] bytes) {
            int rectTop = 0;
            int rectLeft = 0;
            int rectRight = 0;
            int rectBottom = 0;
            CameraTextureView cameraTextureView = CameraView.cameraTextureView;
            if (bytes == null || bytes.length == 0 || cameraTextureView == null) {
                return new Rect(rectTop, rectLeft, rectRight, rectBottom);
            }
            float widthRatio = CameraView.cameraComponentWidth * 1.0F
                / cameraTextureView.getPreViewHeightOrg();
            float heightRatio = CameraView.cameraComponentHeight * 1.0F
                / cameraTextureView.getPreViewWithOrg();
            int orientation = cameraTextureView.getCurrentRotation();

            Bitmap bitmap = null;
            try {
                // Decodes the full picture only to learn its dimensions; an OutOfMemoryError is
                // logged and leads to the all-zero Rect below.
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (OutOfMemoryError e1) {
                FastAppLog.error(TAG, "getRect decodeByteArray OutOfMemoryError");
            }

            if (bitmap == null) {
                return new Rect(rectTop, rectLeft, rectRight, rectBottom);
            }
            // Rotation 0 or 180: the component width ratio scales the bitmap height and the
            // component height ratio scales the bitmap width.
            if (orientation == 0 || orientation == ROTATION_REVERSE) {
                rectBottom = (int) (bitmap.getHeight() * widthRatio);
                rectRight = (int) (bitmap.getWidth() * heightRatio);
                float previewWidthRatio = bitmap.getWidth() * 1.0F / cameraTextureView
                    .getPreViewWithOrg();
                float previewHeightRatio = bitmap.getHeight() * 1.0F / cameraTextureView
                    .getPreViewHeightOrg();
                if (orientation == 0) {
                    // At rotation 0 only camera "1" is shifted left by the excess preview width,
                    // converted to bitmap pixels; the top offset applies to every camera.
                    if (cameraTextureView.getCameraID().equals("1")) {
                        rectLeft = (int) ((cameraTextureView.getPreViewWithOrg()
                            - cameraComponentHeight) * previewWidthRatio);
                    }
                    rectTop = (int) ((cameraTextureView.getPreViewHeightOrg()
                        - cameraComponentWidth) * previewHeightRatio);
                } else {
                    // At 180 the left offset applies only to cameras other than "1", and rectTop
                    // stays 0.
                    if (cameraTextureView.getCameraID().equals("1")) {
                        rectLeft = 0;
                    } else {
                        rectLeft = (int) ((cameraTextureView.getPreViewWithOrg()
                            - cameraComponentHeight) * previewWidthRatio);
                    }
                }
            } else {
                // Rotation 90 or 270 example: component 600x800, getPreViewWithOrg 1600 and
                // getPreViewHeightOrg 1200 give both ratios 0.5, so a 3000x4000 bitmap yields a
                // crop 1500 wide and 2000 tall.
                rectBottom = (int) (bitmap.getHeight() * heightRatio);
                rectRight = (int) (bitmap.getWidth() * widthRatio);
                float previewWidthRatio = bitmap.getWidth() * 1.0F / cameraTextureView
                    .getPreViewHeightOrg();
                float previewHeightRatio = bitmap.getHeight() * 1.0F / cameraTextureView
                    .getPreViewWithOrg();
                if (orientation == 90) {
                    if (cameraTextureView.getCameraID().equals("1")) {
                        // At 90 only camera "1" shifts the crop down; other cameras keep the top
                        // edge, and rectLeft stays 0 in both cases.
                        rectTop = (int) ((cameraTextureView.getPreViewWithOrg()
                            - cameraComponentHeight) * previewHeightRatio);
                    } else {
                        rectTop = 0;
                    }
                } else {
                    // Continuing the example at 270: left = (1200 - 600) * 3000/1200 = 1500, and
                    // for a camera other than "1" top = (1600 - 800) * 4000/1600 = 2000, giving
                    // Rect(1500, 2000, 3000, 4000).
                    rectLeft = (int) ((cameraTextureView.getPreViewHeightOrg()
                        - cameraComponentWidth) * previewWidthRatio);
                    if (cameraTextureView.getCameraID().equals("1")) {
                        rectTop = 0;
                    } else {
                        rectTop = (int) ((cameraTextureView.getPreViewWithOrg()
                            - cameraComponentHeight)
                            * previewHeightRatio);
                    }
                }
            }

            // Until here rectRight and rectBottom held the crop width and height; adding the
            // offsets turns them into edge coordinates.
            rectRight += rectLeft;
            rectBottom += rectTop;
            return new Rect(rectLeft, rectTop, rectRight, rectBottom);
        }

        private String buildFileName(String tag) {
            Date date = new Date(System.currentTimeMillis());
            // The tag is quoted so the pattern copies it literally, giving names of the form Img_
            // then yyyyMMdd_HHmmss in the default time zone.
            SimpleDateFormat format = new SimpleDateFormat("'" + tag + "'_yyyyMMdd_HHmmss");
            return format.format(date);
        }

        /**
         * Acts on the shared texture view and undoes the setCanCaptuer(false) made in startCamera,
         * so the next startCamera can capture again.
         */
        private static void enableCapture() {
            CameraTextureView textureView = CameraView.cameraTextureView;
            if (textureView != null) {
                textureView.setCanCaptuer(true);
            }
        }

        @Override
        public void run() {
            if (image == null || instance == null) {
                return;
            }
            Image image = this.image;
            // Copies every byte of the first plane, which is then decoded as a compressed image,
            // so the data stays usable after the Image is closed.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            File fileDir = getImageDirectory(instance.getContext());
            // The Image is closed and capture re-enabled here because this early return skips the
            // finally block below.
            if (fileDir == null) {
                FastAppLog.warn(TAG, "doSaveCameraForImage fileDir is null");
                image.close();
                enableCapture();
                return;
            }
            String path = fileDir.getPath() + "/" + buildFileName(IMAGE_DIR_NAME) + ".jpg";
            File file = new File(path);
            Bitmap bmp = null;
            FileOutputStream output = null;
            try {
                // The output file is opened before decoding, so it is created even when decoding
                // later fails.
                output = new FileOutputStream(file);
                bmp = decodeCroppedBitmap(bytes, computeCropRect(bytes));
                CameraTextureView textureView = CameraView.cameraTextureView;
                // Flips horizontally only when the texture view reports no mirroring and camera
                // number 1 is selected, the number setDevicePositionAtCameraView uses for "front".
                if (bmp != null && textureView != null && !textureView.getIsMirror()
                    && textureView.getCameraNum() == 1) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(-1f, 1f);   //镜像水平翻转
                    bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix,
                        true);
                }
                // saved is false when cropping produced no bitmap or compress fails; the callback
                // then gets an error message instead of a path.
                boolean saved = bmp != null
                    && bmp.compress(Bitmap.CompressFormat.JPEG, getQuality(), output);
                if (pictureCallback != null) {
                    pictureCallback.onPictureSaved(saved,
                        saved ? buildFilePath(path) : "decode picture failed");
                }
            } catch (IOException e) {
                if (pictureCallback != null) {
                    pictureCallback.onPictureSaved(false, "invalid file path");
                }
            } finally {
                // Runs on success and on failure, so the Image is always closed and the bitmap
                // freed right after compression.
                image.close();
                if (bmp != null) {
                    bmp.recycle();
                }
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    FastAppLog.error(TAG, "stream close false");
                }
            }
            // Re-enabled only after the file work ends, so startCamera cannot start a second
            // capture while one is still being saved.
            enableCapture();
        }

        /**
         * Builds fastappEngine/<package name>/Img under the external files directory, creating it
         * when absent. Returns null when external storage is unavailable, the instance is not a
         * FastSDKInstance, or mkdirs fails; of these, only the non-FastSDKInstance case reports
         * through pictureCallback.
         */
        private File getImageDirectory(Context context) {
            String fileDirPath = null;
            File fileDir = context.getExternalFilesDir(null);
            if (fileDir != null) {
                fileDirPath = fileDir.getPath();
            }
            if (fileDirPath == null) {
                FastAppLog.warn(TAG, "Failed get external path.");
                return null;
            }
            if (instance instanceof FastSDKInstance) {
                FastSDKInstance fastSDKInstance = (FastSDKInstance) instance;
                fileDir = new File(fileDirPath, "fastappEngine"
                    + File.separator + fastSDKInstance.getPageState().getPackageName()
                    + File.separator + IMAGE_DIR_NAME);
            } else {
                fileDir = null;
            }
            if (fileDir == null) {
                FastAppLog.warn(TAG, "doSaveCameraForImage fileDir is null");
                if (pictureCallback != null) {
                    pictureCallback.onPictureSaved(false, "invalid file path");
                }
                return null;
            }
            if (!fileDir.exists()) {
                if (!fileDir.mkdirs()) {
                    FastAppLog.warn(TAG, "create dir failed.");
                    return null;
                }
            }
            return fileDir;
        }

        /**
         * Converts the absolute file path with FilePathUtils.getInternalPath and the instance's
         * event binder; a non-FastSDKInstance yields an empty string.
         */
        private String buildFilePath(String path) {
            if (instance instanceof FastSDKInstance) {
                FastSDKInstance fastSDKInstance = (FastSDKInstance) instance;
                return FilePathUtils.getInternalPath(fastSDKInstance.getEventBinder(), path);
            }
            return "";
        }

        /**
         * 删除文件
         */
        public static boolean deleteFile(File file) {
            // Returns false for null or a file that does not exist, otherwise whatever File.delete
            // reports.
            if (file == null) {
                FastAppLog.error("WXSDKInstance", "deletefile file is null");
                return false;
            }
            if (file.exists()) {
                boolean delete = file.delete();
                if (delete) {
                    FastAppLog.debug("WXSDKInstance", "clear file successfully!");
                }
                return delete;
            }
            return false;
        }

        /**
         * Decodes only the crop rectangle from the compressed bytes, then copies it into a bitmap
         * exactly rect.width by rect.height. A rectangle outside the image makes decodeRegion
         * throw IllegalArgumentException, which, like an IOException, is logged and yields null.
         */
        private Bitmap decodeCroppedBitmap(byte[] bytes, Rect rect) {
            Bitmap bitmap = null;
            Bitmap bmpTmp = null;
            InputStream inputStream = null;
            try {
                inputStream = new ByteArrayInputStream(bytes);
                BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(inputStream, false);
                bmpTmp = decoder.decodeRegion(rect, new BitmapFactory.Options());
                bitmap = Bitmap.createBitmap(bmpTmp, 0, 0, rect.width(), rect.height(), null,
                    true);
            } catch (IOException | IllegalArgumentException e) {
                FastAppLog.error(TAG, "have an exception");
            } finally {
                // createBitmap may return its source unchanged, so the temporary is recycled only
                // when a distinct bitmap was produced or creation failed.
                if (bmpTmp != null && bitmap != bmpTmp) {
                    bmpTmp.recycle();
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        FastAppLog.error(TAG, "stream close false");
                    }
                }
            }
            return bitmap;
        }
    }

    /**
     * On success filePath carries the path from buildFilePath; on failure it carries a short error
     * message.
     */
    public interface PictureCallback {
        void onPictureSaved(boolean success, String filePath);
    }

    /**
     * initView passes this instance on to the CameraTextureView it creates.
     */
    public CameraView(WXSDKInstance instance, Context context) {
        this(context);
        this.instance = instance;
    }

    public CameraView(Context context) {
        super(context);
    }

    @Override
    public WXComponent getComponent() {
        return component;
    }

    @Override
    public void setComponent(WXComponent component) {
        this.component = component;
    }

    public static void setPictureCallback(PictureCallback pictureCallback) {
        CameraView.pictureCallback = pictureCallback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Zero when no component is bound; computeCropRect then gets zero ratios and a zero-width,
     * zero-height crop.
     */
    private int getCameraComponentHeight() {
        WXComponent component = getComponent();
        if (component != null) {
            return component.getHeight();
        }
        FastAppLog.error(TAG, "CameraView::getCameraComponentHeight---getComponent camera is null");
        return 0;
    }

    private int getCameraComponentWidth() {
        WXComponent component = getComponent();
        if (component != null) {
            return component.getWidth();
        }
        FastAppLog.error(TAG, "CameraView::getCameraComponentWidth---getComponent camera is null");
        return 0;
    }

    /**
     * Returns 0 for a null context.
     */
    public static int getDisplayWidth(Context context) {
        return context != null ? context.getResources().getDisplayMetrics().widthPixels : 0;
    }

    public static CameraTextureView getCameraTextureView() {
        return cameraTextureView;
    }

    /**
     * Matches the stored string to low, normal or high, each hash case confirmed with equals: low
     * gives 20, normal 60, high 100; null or any other text gives 60.
     */
    public static int getQuality() {
        if (quality == null) {
            return QUALITY_NORMAL_VALUE;
        }
        char c = '\uffff';
        switch (quality.hashCode()) {
            case -1039745817:
                if (quality.equals(QUALITY_NORMAL)) {
                    c = 1;
                    break;
                }
                break;
            case 107348:
                if (quality.equals(QUALITY_LOW)) {
                    c = 0;
                    break;
                }
                break;
            case 3202466:
                if (quality.equals(QUALITY_HIGH)) {
                    c = 2;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                return QUALITY_LOW_VALUE;
            case 1:
                return QUALITY_NORMAL_VALUE;
            case 2:
                return QUALITY_HIGH_VALUE;
            default:
                return QUALITY_NORMAL_VALUE;
        }
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    private static void clearCameraTextureView() {
        cameraTextureView = null;
    }

    public static void setCameraComponentHeight(int cameraCompHeight) {
        cameraComponentHeight = cameraCompHeight;
    }

    public static void setCameraComponentWidth(int cameraCompWidth) {
        cameraComponentWidth = cameraCompWidth;
    }

    public static void setCameraTextureView(CameraTextureView textureView) {
        cameraTextureView = textureView;
    }

    public static void setQuality(String quality) {
        CameraView.quality = quality;
    }

    public static void setScreenHeight(int screen_Height) {
        screenHeight = screen_Height;
    }

    public static void setScreenWidth(int screen_Width) {
        screenWidth = screen_Width;
    }

    /**
     * Must run before the other instance setters act, since they return early while no texture
     * view exists. Adds the new shared texture view filling this layout (-1 is MATCH_PARENT) and
     * caches the screen size in the statics that applyScreenSize reuses.
     */
    public void initView(Context context) {
        setCameraTextureView(new CameraTextureView(context, instance));
        cameraTextureView.setCameraErrorCallback(bindStopCallback);
        LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1, 51);
        addView(cameraTextureView, layoutParams);
        setScreenWidth(getDisplayWidth(context));
        setScreenHeight(WXViewUtils.getScreenHeight(context));
        cameraTextureView.setScreenSize(getScreenWidth(), getScreenHeight());
        attached = true;
    }

    /**
     * Re-sends the screen size cached by initView; does nothing while no texture view exists.
     */
    public void applyScreenSize() {
        CameraTextureView cameraTextureView = CameraView.cameraTextureView;
        if (cameraTextureView == null) {
            return;
        }
        cameraTextureView.setScreenSize(screenWidth, screenHeight);
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * Releases the shared texture view and clears the static, so every CameraView loses it, not
     * just this one; a second call is a no-op.
     */
    public void release() {
        CameraTextureView cameraTextureView = CameraView.cameraTextureView;
        if (cameraTextureView == null) {
            return;
        }
        cameraTextureView.release();
        clearCameraTextureView();
    }

    public void setAutoOrientation(boolean autoOrientation) {
        if (cameraTextureView == null) {
            return;
        }
        FastAppLog.debug(TAG, "auto orientation:" + autoOrientation);
        cameraTextureView.setAutoOrientation(autoOrientation);
    }

    public void setBindStopCallback(CameraErrorCallback callback) {
        bindStopCallback = callback;
        CameraTextureView cameraTextureView = CameraView.cameraTextureView;
        if (cameraTextureView != null) {
            cameraTextureView.setCameraErrorCallback(bindStopCallback);
        }
    }

    public void setCameraPictureCallback(PictureCallback cameraPictureCallback) {
        setPictureCallback(cameraPictureCallback);
    }

    /**
     * direction must not be null, since equals is called on it. "back" selects camera number 0 and
     * "front" number 1; other text keeps the current camera. The preview is restarted only when
     * getPreviewState returns 2.
     */
    public void setDevicePositionAtCameraView(String direction) {
        if (CameraView.cameraTextureView == null) {
            FastAppLog.debug(TAG, "Camera textureview not created yet!");
            return;
        }
        FastAppLog.debug(TAG, "devicePosition:" + direction);
        if (direction.equals(FACING_BACK)) {
            CameraView.cameraTextureView.setCameraNum(0);
        } else if (direction.equals(FACING_FRONT)) {
            CameraView.cameraTextureView.setCameraNum(1);
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
        if (CameraView.cameraTextureView.getPreviewState() == 2) {
            CameraView.cameraTextureView.restartPreview();
        }
    }

    /**
     * A CameraAccessException from the texture view is logged and swallowed, so the caller gets no
     * failure signal.
     */
    public void setFlashMode(String mode) {
        if (cameraTextureView == null) {
            return;
        }
        FastAppLog.debug(TAG, "flashMode:" + mode);
        try {
            cameraTextureView.setFlashMode(mode);
        } catch (CameraAccessException e) {
            FastAppLog.error(TAG, e.getMessage());
        }
    }

    /**
     * Quality is stored even when no capture starts. A capture starts only if a texture view
     * exists and getCanCaptuer is true; setting it false blocks repeat calls until ImageSaver
     * re-enables it. An unset rotation of -1 becomes 90 for camera ID "0" and 270 for ID "1". The
     * component size is copied to the statics before takePicture so computeCropRect sees the size
     * at capture time.
     */
    public void startCamera(@Nullable String quality) {
        setQuality(quality);
        CameraTextureView cameraTextureView = CameraView.cameraTextureView;
        if (cameraTextureView != null && cameraTextureView.getCanCaptuer()) {
            CameraView.cameraTextureView.setCanCaptuer(false);
            if (CameraView.cameraTextureView.getCurrentRotation() == -1) {
                if (CameraView.cameraTextureView.getCameraID().equals("0")) {
                    CameraView.cameraTextureView.setCurrentRotation(90);
                } else if (CameraView.cameraTextureView.getCameraID().equals("1")) {
                    CameraView.cameraTextureView.setCurrentRotation(270);
                } else {
                    FastAppLog.debug(TAG, "Other cases.");
                }
            }
            setCameraComponentHeight(getCameraComponentHeight());
            setCameraComponentWidth(getCameraComponentWidth());
            CameraView.cameraTextureView.takePicture();
        }
    }
}
