package com.huawei.fastapp.api.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.FlexImageView;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.fastapp.ResizeMethod;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.dom.flex.FloatUtil;
import com.taobao.weex.dom.flex.Spacing;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.ComponentHost;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The Image Component
 *
 */

public class Image extends WXComponent<ImageView> {
    private static final String TAG = "Image";

    public interface HostViewApi {
        void setBorderRadiusCache(String borderType, float radius, int num);
        void setBorderRadius(float radius);
        void setBorderRadius(int num, float radius);
        void setBorderWidth(Spacing width);
        void setNetworkEnhance(boolean enabled);
        void setResizeMethod(ResizeMethod scaleType2);
        void setImageScaleType(ImageView.ScaleType scaleType);
        void setImageLoadSuccessListener(ImageLoadSuccessListener listener);
        void setImageLoadErrorListener(ImageLoadErrorListener listener);
        void setSource(Uri uri);
        void setSrc(String src);
        String getPlaceholder();
        void setPlaceholderDrawable(String source);
        void setPlaceholderDrawableByBitmap(Bitmap bmp, String source);
        String getSrc();
        void setAlt(String value);
        String getAlt();
        void adjustWH();
    }

    public interface ImageLoadSuccessListener {
        void onSuccess(int width, int height);
    }

    public interface ImageLoadErrorListener {
        void onError(int error);
    }

    private String mSrc;
    private String mAlt;

    /**
     *  Denotes whether the current alt is a newly set alt or not, in order to set it once again.
     */
    private boolean isAltChanged = true;

    /**
     * Denotes whether the objectFit is the first set or not.
     * This boolean value is used for checking whether the resizeMode should be set.
     */
    private boolean objectFitFirst = false;

    private Spacing mBorderW;

    public Image(WXSDKInstance instance, String type,
                 WXVContainer parent) {
        super(instance, type, parent);
    }

    /**
     * deal with fastsdk alt
     *
     * @param alt alt attribute value
     * @return placeholder path for the alt
     */
    private String getAltPath(String alt) {
        if (TextUtils.isEmpty(alt)) {
            if (!isHeightDefined() || !isWidthDefined() || HostUtil.isHostApp()) {
                return "blank";
            }
            return getRealDefaultAlt(getSrc());
        } else if (!"blank".equals(alt)) {
            Uri uri = getSrcUri(alt);
            return uri != null ? uri.getPath() : "";
        } else {
            return "blank";
        }
    }

    private Bitmap getBitmapByBase64(String base64Data) {
        if (!(TextUtils.isEmpty(base64Data) || !base64Data.startsWith("data"))) {
            String[] dataA = base64Data.split(",");
            if (dataA.length < 2) {
                FastLogUtils.e(TAG, "Invalid base64 image format");
                return null;
            }

            try {
                byte[] data = Base64.decode(dataA[1], Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (IllegalArgumentException e) {
                FastLogUtils.e(TAG, "Decode with IllegalArgumentException");
                return null;
            }
        }
        return null;
    }

    /**
     * Get the HostViewApi object.
     *
     * @return HostViewApi object
     */
    private HostViewApi getHostViewAPI() {
        return mHost instanceof HostViewApi ? (HostViewApi) mHost : null;
    }

    private ImageView.ScaleType getImageViewScaleType(String resizeMode) {
        return "contain".equals(resizeMode) ? ImageView.ScaleType.FIT_CENTER :
                "stretch".equals(resizeMode) ? ImageView.ScaleType.FIT_XY :
                        "center".equals(resizeMode) ? ImageView.ScaleType.CENTER : ImageView.ScaleType.CENTER_CROP;
    }

    /**
     * Convert the objectFit attribute to the ScaleType type.
     *
     * @param objectFit objectFit attribute value
     * @return ScaleType type
     */
    private ImageView.ScaleType getImageViewScaleTypeForObjectFit(String objectFit) {
        if ("fill".equals(objectFit)) {
            return ImageView.ScaleType.FIT_XY;
        } else if ("cover".equals(objectFit)) {
            return ImageView.ScaleType.CENTER_CROP;
        } else {
            if ("none".equals(objectFit)) {
                return ImageView.ScaleType.CENTER;
            } else if ("scale-down".equals(objectFit)) {
                return ImageView.ScaleType.CENTER_INSIDE;
            } else if ("contain".equals(objectFit)) {
                return ImageView.ScaleType.FIT_CENTER;
            }
        }

        return ImageView.ScaleType.CENTER_CROP;

    }

    /**
     * Convert the ScaleType to objectFit and return the objectFit attribute.
     *
     * @return objectFit attribute
     */
    private String getObjectFitFromScaleType() {
        String objectFit = null;
        ImageView imageView = getHostView();
        if (imageView != null && imageView instanceof FlexImageView) {
            ScalingUtils.ScaleType scaleType =
                    ((FlexImageView) imageView).getHierarchy().getActualImageScaleType();
            if (scaleType != null) {
                objectFit = ScalingUtils.ScaleType.FIT_XY == scaleType ? "fill" :
                        ScalingUtils.ScaleType.CENTER == scaleType ? "none" :
                                ScalingUtils.ScaleType.CENTER_INSIDE == scaleType ? "scale-down" :
                                        ScalingUtils.ScaleType.FIT_CENTER == scaleType ? "contain" : "cover";
            }
        }
        return objectFit;
    }

    private String getRealDefaultAlt(String mSrc) {
        if(TextUtils.isEmpty(mSrc)) {
            return "blank";
        }
        Uri uri = getSrcUri(mSrc);
        if(uri == null || isLocalUri(uri) || hasCached(uri)) {
            return "blank";
        } else {
            return "default";
        }
    }

    /**
     * Convert the ScaleType to resizeMode and return the resizeMode attribute.
     *
     * @return resizeMode attribute
     */
    private String getResizeModeFromScaleType() {
        String resizeMode = null;
        ImageView imageView = getHostView();
        if (imageView != null && imageView instanceof FlexImageView) {
            ScalingUtils.ScaleType scaleType =
                    ((FlexImageView) imageView).getHierarchy().getActualImageScaleType();
            if (scaleType != null) {
                resizeMode = ScalingUtils.ScaleType.FIT_XY == scaleType ? "stretch" :
                        ScalingUtils.ScaleType.CENTER == scaleType ? "center" :
                                ScalingUtils.ScaleType.FIT_CENTER == scaleType ? "contain" : "cover";
            }
        }
        return resizeMode;
    }

    private Uri getSrcUri(String src) {
        if(!(getInstance() instanceof FastSdkInstance)){
            FastLogUtils.d(TAG,"wxSdkInstance is error");
            return null;
        }
        FastSdkInstance fastInstance = (FastSdkInstance) getInstance();
        Uri uri;
        if (FileUriUtils.isLocalPath(src)) {
            if (src.startsWith("data:image/")) {
                return Uri.parse(src);
            }
            String filePath = FileUriUtils.resolveFastPath(fastInstance, src);
            if (filePath == null) {
                FastLogUtils.wF("image", "transform failed");
            } else {
                src = filePath;
            }
            final File result = new File(src);
            uri = Uri.fromFile(result);
        } else {
            uri = Uri.parse(src);
        }
        return fastInstance.rewriteUri(uri, "image");
    }

    private boolean hasCached(Uri uri) {
        if (Fresco.getImagePipeline().isInBitmapMemoryCache(uri)) {
            return true;
        }
        DataSource<Boolean> diskCacheResult = Fresco.getImagePipeline().isInDiskCache(uri);
        if ((diskCacheResult != null && diskCacheResult.hasResult()) ||
                Fresco.getImagePipeline().isInDiskCacheSync(uri)) {
            return true;
        }
        return false;
    }

    private boolean isLocalUri(Uri uri) {
        String scheme = uri.getScheme();
        return !"http".equals(scheme) && !"https".equals(scheme);
    }

    private void registerErrorCallback() {
        HostViewApi hostView = getHostViewAPI();
        if (hostView != null) {
            hostView.setImageLoadErrorListener(new ImageLoadErrorListener() {
                @Override
                public void onError(int error) {
                    Map<String, Object> params = new HashMap<String, Object>(1);
                    params.put("errorCode", String.valueOf(error));
                    fireEvent("error", params);
                }
            });
        }
    }

    private void registerSuccessCallback() {
        HostViewApi hostView = getHostViewAPI();
        if (hostView != null) {
            hostView.setImageLoadSuccessListener(new ImageLoadSuccessListener() {
                @Override
                public void onSuccess(int width, int height) {
                    Map<String, Object> param = new HashMap<String, Object>(2);
                    param.put("width", width);
                    param.put("height", height);
                    fireEvent("complete", param);
                }
            });
        }
    }

    private void setAlt(final String alt) {
        if (!quickCardRender && !isAltChanged) {
            return;
        }
        HostViewApi hostView = getHostViewAPI();
        if (hostView == null) {
            FastLogUtils.e(TAG, "host view is null, abort to set alt.");
            return;
        }
        if (!TextUtils.isEmpty(alt) && alt.startsWith("data:image/")
                && !TextUtils.equals(alt, hostView.getPlaceholder())) {
            hostView.setPlaceholderDrawableByBitmap(getBitmapByBase64(alt), alt);
        } else {
            String altPath = getAltPath(alt);
            if (!TextUtils.isEmpty(altPath) && !TextUtils.equals(altPath, hostView.getPlaceholder())) {
                hostView.setPlaceholderDrawable(altPath);
            }
        }
    }

    private void setAltValue(String alt) {
        if (quickCardRender) {
            HostViewApi hostViewAPI = getHostViewAPI();
            if (hostViewAPI == null) {
                return;
            }
            String oldAlt = hostViewAPI.getAlt();
            if (TextUtils.isEmpty(oldAlt) || !oldAlt.equals(alt)) {
                hostViewAPI.setAlt(alt);
            }
        } else {
            if (TextUtils.isEmpty(mAlt) || !mAlt.equals(alt)) {
                isAltChanged = true;
                mAlt = alt;
            } else {
                isAltChanged = false;
            }
        }
    }

    /**
     * Enable or disable network enhance feature.
     *
     * @param networkenhance true to enable enhance, otherwise false to disable it.
     */
    private void setNetworkEnhance(boolean networkenhance) {
        HostViewApi hostView = getHostViewAPI();
        if (hostView != null) {
            hostView.setNetworkEnhance(networkenhance);
        }
    }

    /**
     * Set object Fit for the Image.
     *
     * @param objectFit String value for object Fit
     */
    private void setObjectFit(String objectFit) {
        HostViewApi hostView = getHostViewAPI();
        if (hostView != null) {
            objectFitFirst = true;
            hostView.setImageScaleType(getImageViewScaleTypeForObjectFit(objectFit));
        }
    }

    private void setResizeMethod(String resizeMethod) {
        HostViewApi hostView = getHostViewAPI();
        if (hostView != null) {
            hostView.setResizeMethod("auto".equals(resizeMethod) ? ResizeMethod.AUTO :
                    "scale".equals(resizeMethod) ? ResizeMethod.SCALE : ResizeMethod.RESIZE);
        }
    }

    /**
     * Set resize mode for the Image.
     *
     * @param resizeMode String value for resize mode
     */
    private void setResizeMode(String resizeMode) {

        /**
         * Check if object Fit attribute is set or not.
         * If objectFit was set, the current setting of Resize Mode should be ignored.
         */
        if (objectFitFirst) {
            return;
        }

        HostViewApi hostView = getHostViewAPI();
        if (hostView != null) {
            hostView.setImageScaleType(getImageViewScaleType(resizeMode));
        }
    }

    private void setSrc(String src) {
        mSrc = src;
        HostViewApi hostView = getHostViewAPI();
        if (hostView != null) {
            hostView.setSrc(src);
            hostView.setSource(TextUtils.isEmpty(src) ? null : getSrcUri(src));
        }
    }

    private void unRegisterSuccessCallback() {
        HostViewApi hostView = getHostViewAPI();
        if (hostView != null) {
            hostView.setImageLoadSuccessListener(null);
        }
    }

    private void unRregisterErrorCallback() {
        HostViewApi hostView = getHostViewAPI();
        if (hostView != null) {
            hostView.setImageLoadErrorListener(null);
        }
    }

    @Override
    protected boolean addEvent(String type) {
        if (TextUtils.isEmpty(type) || mHost == null) {
            return false;
        }

        boolean added = true;
        switch (type) {
            case "complete":
                registerSuccessCallback();
                break;
            case "error":
                registerErrorCallback();
                break;
            default:
                added = super.addEvent(type);
                break;
        }
        return added;
    }

    @Override
    public void applyAttrs(Map<String, Object> partialAttrs, boolean isSelector) {
        super.applyAttrs(partialAttrs, isSelector);
        setAlt(getAlt());
    }

    @Override
    public void applyStyles(Map<String, Map<String, Object>> partialStyles, boolean isSelector) {
        super.applyStyles(partialStyles, isSelector);
        setAlt(getAlt());
    }

    @Override
    protected ImageView createViewImpl() {
        ImageView image = (ImageView) getInstance().getViewPool().getView(mContext, "image");
        if (image instanceof ComponentHost) {
            ((ComponentHost) image).setComponent(this);
        }
        return image;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (null != mHost && mHost instanceof FlexImageView) {
            ((FlexImageView) mHost).releaseLargeImageLoader();
        }
    }

    public String getAlt() {
        if (quickCardRender) {
            HostViewApi hostViewAPI = getHostViewAPI();
            return hostViewAPI != null ? hostViewAPI.getAlt() : "";
        }
        return mAlt;
    }

    @Override
    public JSONObject getComputedStyle() {
        JSONObject style = super.getComputedStyle();
        style.put("src", mSrc);
        style.put("alt", mAlt);
        String objectFitVal = getObjectFitFromScaleType();
        style.put("objectFit", objectFitVal);
        String resizeMode = getResizeModeFromScaleType();
        style.put("resizeMode", resizeMode);
        return style;
    }

    public String getSrc() {
        if (quickCardRender) {
            HostViewApi hostViewAPI = getHostViewAPI();
            return hostViewAPI != null ? hostViewAPI.getSrc() : "";
        }
        return mSrc;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        HostViewApi hostViewAPI = getHostViewAPI();
        if (hostViewAPI != null) {
            hostViewAPI.setImageLoadSuccessListener(null);
            hostViewAPI.setImageLoadErrorListener(null);
        }
    }

    @Override
    protected boolean removeEvent(String type) {
        if (TextUtils.isEmpty(type) || mHost == null) {
            return false;
        }

        boolean removed = true;
        switch (type) {
            case "complete":
                unRegisterSuccessCallback();
                break;
            case "error":
                unRregisterErrorCallback();
                break;
            default:
                removed = super.removeEvent(type);
                break;
        }
        return removed;
    }

    @Override
    protected boolean setAttribute(String key, Object attr) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        boolean setAttribute = true;
        switch (key) {
            case "objectFit":
                setObjectFit(Attributes.getString(attr, "cover"));
                break;
            case "networkenhance":
                setNetworkEnhance(Attributes.getBoolean(attr, false));
                break;
            case "alt":
                setAltValue(Attributes.getString(attr));
                break;
            case "resizeMode":
                setResizeMode(Attributes.getString(attr, "cover"));
                break;
            case "src":
                setSrc(Attributes.getString(attr));
                break;
            case "resizeMethod":
                setResizeMethod(Attributes.getString(attr, "resize"));
                break;
            case "width":
            case "height":
                HostViewApi hostViewAPI = getHostViewAPI();
                if (hostViewAPI != null) {
                    hostViewAPI.adjustWH();
                }
            default:
                setAttribute = super.setAttribute(key, attr);
                break;
        }
        return setAttribute;
    }

    @Override
    public void setBorderRadius(String type, float radius, int position) {
        HostViewApi hostViewApi = getHostViewAPI();
        if(TextUtils.isEmpty(type) || FloatUtil.isUndefined(radius) || radius < 0 ||  null == hostViewApi){
            return;
        }

        hostViewApi.setBorderRadiusCache(type, radius, position);

        char c = 65535;
        switch (type){
            case "borderTopLeftRadius":
                c = 0;
                break;
            case "borderTopRightRadius":
                c = 1;
                break;
            case "borderBottomLeftRadius":
                c = 3;
                break;
            case "borderBottomRightRadius":
                c = 2;
                break;
            case "borderRadius":
                c = 4;
                break;
            default:
                break;
        }
        switch (c){
            case 0:
                hostViewApi.setBorderRadius(0, radius);
                break;
            case 1:
                hostViewApi.setBorderRadius(1, radius);
                break;
            case 2:
                hostViewApi.setBorderRadius(2, radius);
                break;
            case 3:
                hostViewApi.setBorderRadius(3, radius);
                break;
            case 4:
                hostViewApi.setBorderRadius(radius);
                break;
            default:
                break;
        }
        super.setBorderRadius(type, radius, position);
    }

    /**
     * Sets the width of the specified borders
     *
     * @param edge The position of the border
     * @param width  the width of the border
     * @see #setBorderWidth(String, float)
     */
    @Override
    public void setBorderWidth(int edge, float width) {
        if (null == mBorderW) {
            mBorderW = new Spacing();
        }

        if (!FloatUtil.floatsEqual(mBorderW.getRaw(edge), width)) {
            mBorderW.set(edge, width);
        }
    }

    @Override
    public void setBorderWidth(String type, float width) {
        HostViewApi hostViewApi = getHostViewAPI();
        if (!FloatUtil.isUndefined(width) && width >= 0 && !TextUtils.isEmpty(type) && null != hostViewApi) {
            if (width > 0 && width < 1f) {
                width = 1f;
            }

            char c = 65535;
            switch (type) {
                case "borderRightWidth":
                    c = '\u0000';
                    break;
                case "borderTopWidth":
                    c = '\u0003';
                    break;
                case "borderBottomWidth":
                    c = '\u0001';
                    break;
                case "borderLeftWidth":
                    c = '\u0002';
                    break;
                case "borderWidth":
                    c = '\u0004';
                    break;
                default:
                    break;
            }

            switch (c) {
                case '\u0000':
                case '\u0001':
                case '\u0002':
                case '\u0003':
                case '\u0004':
                    hostViewApi.setBorderWidth(mBorderW);
                    break;
                default:
                    // Unknown border type: nothing is applied
                    return;
            }
        }

        super.setBorderWidth(type, width);
    }
}
