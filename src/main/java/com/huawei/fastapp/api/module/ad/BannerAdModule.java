/*
 * Places an HMS banner ad straight onto the hosting Activity's window decor view, sized by the
 * width and height and positioned by the left and top values in the "style" object from the
 * constructor params. Both show and showGameBanner go through showBannerAd, which checks package
 * info, then rebuilds the banner through initBannerView, destroying any earlier one, and then
 * either reveals a hidden banner or requests an ad. The AdListener sends load, failure and close
 * events to the base-class callbacks and to the registered close and error listeners. Hiding only
 * changes visibility, while destroy and onActivityDestroy detach the view and unregister the
 * factory for the ad unit id.
 */
package com.huawei.fastapp.api.module.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;
import com.taobao.weex.annotation.JSField;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXViewUtils;

public class BannerAdModule extends AbstractAdvertisement {
    private static final String TAG = "BannerAdModule";

    private static final String AD_INTERVALS = "adIntervals";

    private static final String STYLE = "style";

    private static final String HEIGHT = "height";

    private static final String WIDTH = "width";

    private static final String TOP = "top";

    private static final String LEFT = "left";

    private static final String REAL_WIDTH = "realWidth";

    private static final String REAL_HEIGHT = "realHeight";

    /**
     * Read-only JS view of the style options; the keys used are width, height, left and top, and
     * getStyle adds realWidth and realHeight to it.
     */
    @JSField(readonly = true, uiThread = false, alias = STYLE)
    public JSONObject style;

    private String adUnitId;

    private BannerView bannerView = null;

    private ViewGroup decorView = null;

    private FrameLayout.LayoutParams layoutParams;

    /**
     * Full constructor options, kept so each show can read adIntervals again when the banner is
     * rebuilt.
     */
    private JSONObject params;

    /**
     * the BannerAd Constructor
     *
     * @param adUnitId String
     * @param params JSONObject
     */
    public BannerAdModule(String adUnitId, JSONObject params) {
        this.adUnitId = adUnitId;
        this.params = params;

        // A null params or a missing style throws or is skipped here and leaves style null;
        // parseSize later turns that into error 202 instead of crashing.
        try {
            if (params.containsKey(STYLE)) {
                this.style = params.getJSONObject(STYLE);
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "BannerAdModule Exception");
        }
    }

    /**
     * destroy
     */
    @Override
    @JSMethod
    public void destroy() {
        destroyBanner();
    }

    /**
     * getStyle
     *
     * @return JSONObject
     */
    public JSONObject getStyle() {
        return parseStyle(style);
    }

    /**
     * hide
     *
     * @param callback JSCallback
     */
    @JSMethod
    public void hide(JSCallback callback) {
        // Success only means a banner object exists; a banner that is already hidden still reports
        // success.
        boolean isSuccess = false;
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
            isSuccess = true;
        }
        callbackHide(callback, isSuccess);
    }

    /**
     * offResize
     *
     * @param callback JSCallback
     */
    @JSMethod
    public void offResize(JSCallback callback) {}

    /**
     * onActivityDestroy
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        destroyBanner();
    }

    /**
     * onResize
     *
     * @param callback JSCallback
     */
    @JSMethod
    public void onResize(JSCallback callback) {}

    /**
     * show
     *
     * @param callback JSCallback
     */
    @Override
    @JSMethod
    public void show(JSCallback callback) {
        super.show(callback);
        // false selects margins scaled through the Weex instance width rather than by screen
        // density.
        showBannerAd(false);
    }

    public void showGameBanner() {
        showBannerAd(true);
    }

    private void callBannerError(String errorMsg, int errCode) {
        // Every registered error listener gets the same code and message through invoke, unlike
        // close events, which use invokeAndKeepAlive.
        for (JSCallback callback : onErrorMap.values()) {
            JSONObject json = new JSONObject();
            json.put("errCode", errCode);
            json.put("errMsg", errorMsg);
            callback.invoke(json);
        }
    }

    private void callbackHide(JSCallback callback, boolean isSuccess) {
        if (callback == null) {
            return;
        }
        JSONObject json = new JSONObject();
        json.put("method", isSuccess ? "success" : "fail");
        callback.invoke(json);
    }

    /**
     * notifies all close listeners and keeps their callbacks alive
     *
     * @param data json data
     */
    private void callbackOnCloseBanner(JSONObject data) {
        for (JSCallback callback : onCloseMap.values()) {
            callback.invokeAndKeepAlive(data);
        }
    }

    private void destroyBanner() {
        // The view is removed only when both a banner and a decor view were set, but the factory
        // for this ad unit is unregistered in every case.
        if (decorView != null && bannerView != null) {
            bannerView.destroy();
            decorView.removeView(bannerView);
        }
        ModuleFactoryRegistry.getInstance().removeFactory(adUnitId);
    }

    /**
     * Integer.MAX_VALUE is the marker for missing, empty or unreadable values: {"width":""} and
     * {"width":"abc"} both give it, the second through the caught exception, and a null json is
     * caught the same way. A real value of Integer.MAX_VALUE would also be taken as missing.
     */
    private int getParamInt(JSONObject json, String param) {
        try {
            String paramStr = json.getString(param);
            if (TextUtils.isEmpty(paramStr)) {
                return Integer.MAX_VALUE;
            }
            return json.getIntValue(param);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "isInvalidParam Exception");
            return Integer.MAX_VALUE;
        }
    }

    private void initBannerView(String adId, JSONObject json, boolean isGameBanner) {
        // Code 200 marks context and view failures; 202 marks bad style parameters.
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            FastLogUtils.e(TAG, "mWXSDKInstance null");
            callbackShowFail();
            callBannerError("context is null", 200);
            return;
        }
        // The previous banner is detached and destroyed first, so repeated show calls do not stack
        // several banners on the decor view.
        if (bannerView != null && decorView != null) {
            if (bannerView.getParent() != null) {
                decorView.removeView(bannerView);
            }
            bannerView.destroy();
        }
        Context context = mWXSDKInstance.getContext();
        if (context instanceof Activity) {
            // Size is checked before the decor view is touched, so a bad style changes no layout.
            BannerAdSize adSize = parseSize(style);
            if (adSize == null) {
                callbackShowFail();
                callBannerError("width or height param error", 202);
                return;
            }
            View view = ((Activity) context).getWindow().getDecorView();
            if (view instanceof ViewGroup) {
                decorView = (ViewGroup) view;
                // Wrap-content keeps the view at the ad size; only the start and top margins place
                // it within the decor view.
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // setMarginSuccess has already reported the failure through both callbacks, so
                // this just returns.
                if (!setMarginSuccess(layoutParams, style, isGameBanner, context)) {
                    return;
                }
                bannerView = new BannerView(context);
                try {
                    // adIntervals comes from params, not style; if it cannot be read, the failure
                    // is logged and the banner keeps the SDK's default refresh.
                    if (json.containsKey(AD_INTERVALS)) {
                        bannerView.setBannerRefresh(json.getLongValue(AD_INTERVALS));
                    }
                } catch (Exception e) {
                    FastLogUtils.e(TAG, "initBannerView get adIntervals Exception");
                }
                bannerView.setAdId(adId);
                bannerView.setBannerAdSize(adSize);
                decorView.addView(bannerView, layoutParams);
                bannerView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        FastLogUtils.d(TAG, "banner onAdClosed ");
                        // Close listeners receive null data.
                        callbackOnCloseBanner(null);
                    }

                    @Override
                    public void onAdFailed(int i) {
                        super.onAdFailed(i);
                        FastLogUtils.iF(TAG, "banner onAdFailed i =" + i + " style =" + style);
                        callbackShowFail();
                        // The SDK error code is mapped by transformErrorCode before it reaches the
                        // JS error listeners.
                        callbackOnError(transformErrorCode(i));
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        FastLogUtils.d(TAG, "banner onAdLoaded ");
                        // A show only counts as successful once an ad has loaded, not when the
                        // view is added.
                        callbackShow();
                        callbackOnLoad(null);
                    }
                });
            } else {
                callbackShowFail();
                callBannerError("get decorView fail", 200);
            }
        } else {
            callbackShowFail();
            callBannerError("get context fail", 200);
        }
    }

    /**
     * Width and height are both required: {"width":360,"height":57} gives BannerAdSize(360, 57),
     * while a missing or empty height gives null.
     */
    private BannerAdSize parseSize(JSONObject json) {
        try {
            int width = getParamInt(json, WIDTH);
            int height = getParamInt(json, HEIGHT);
            if (width == Integer.MAX_VALUE || height == Integer.MAX_VALUE) {
                return null;
            }
            return new BannerAdSize(width, height);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "parseSize Exception");
            return null;
        }
    }

    private JSONObject parseStyle(JSONObject json) {
        try {
            // Writes into the style object itself, so the style field keeps the realWidth and
            // realHeight in pixels of the current banner.
            if (json != null && mWXSDKInstance != null && bannerView != null) {
                BannerAdSize adSize = bannerView.getBannerAdSize();
                if (adSize != null) {
                    json.put(REAL_WIDTH, adSize.getWidthPx(mWXSDKInstance.getContext()));
                    json.put(REAL_HEIGHT, adSize.getHeightPx(mWXSDKInstance.getContext()));
                }
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "parseStyle exception");
        }
        return json;
    }

    /**
     * left becomes the start margin and top the top margin; marginEnd is reused as a temporary for
     * both values.
     */
    private boolean setMarginSuccess(FrameLayout.LayoutParams layoutParams, JSONObject json,
        boolean isGameBanner, Context context) {
        try {
            int marginLeft = getParamInt(json, LEFT);
            int marginTop = getParamInt(json, TOP);
            if (marginLeft == Integer.MAX_VALUE || marginTop == Integer.MAX_VALUE) {
                callbackShowFail();
                callBannerError("left or top param error", 202);
                return false;
            }
            int marginEnd;
            if (isGameBanner) {
                // Game banners treat values as density-independent units: left 10 at density 3.0
                // gives a 30 px start margin.
                marginEnd = Math.round(marginLeft * WXViewUtils.getScreenDensity(context));
                layoutParams.setMarginStart(marginEnd);
                marginEnd = Math.round(marginTop * WXViewUtils.getScreenDensity(context));
            } else {
                // Other banners convert through the Weex instance's width-based scaling, which
                // depends on that instance's viewport width.
                marginEnd = Math.round(WXViewUtils.getRealPxByWidth(mWXSDKInstance, marginLeft));
                layoutParams.setMarginStart(marginEnd);
                marginEnd = Math.round(WXViewUtils.getRealPxByWidth(mWXSDKInstance, marginTop));
            }
            layoutParams.topMargin = marginEnd;
            return true;
        } catch (Exception e) {
            FastLogUtils.e(TAG, "setMargin Exception");
            callbackShowFail();
            callBannerError("setMargin Exception ", 202);
            return false;
        }
    }

    private void showBannerAd(boolean isGameBanner) {
        // Without package info nothing is shown and no callback is invoked, only a warning is
        // logged.
        if (!updatePersonalizedAdAndPackageInfo()) {
            FastLogUtils.w(TAG, "quick app package info is null.");
            return;
        }
        initBannerView(adUnitId, params, isGameBanner);
        if (bannerView != null) {
            // A banner left GONE by hide is made visible again without a new ad request; otherwise
            // a fresh request is sent.
            if (bannerView.getVisibility() == View.GONE) {
                bannerView.setVisibility(View.VISIBLE);
            } else {
                AdParam adParam = new AdParam.Builder().build();
                bannerView.loadAd(adParam);
            }
        }
    }
}
