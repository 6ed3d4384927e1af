/*
 * Bridges ad requests from the game's native layer to the fast-app ad modules and sends ad events
 * back through JNI. Each create method asks the bridge's "game.ad" module for a factory. It builds
 * a banner, interstitial, rewarded-video or native ad module from that factory, attaches the
 * bridge's current SDK instance, and records the module in a static map keyed by ad unit id. Most
 * later calls find the ad in that map, usually after parsing a JSON argument for its "adUnitId",
 * so a create call must come first or the call only logs an error. Listener registrations wrap the
 * ad unit id in a GameJsCallback subclass whose invoke forwards the event to a JNI method. The
 * maps are static, so every instance of this class sees the same ads.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cocos.game.JNI;
import com.huawei.fastapp.api.module.ad.BannerAdModule;
import com.huawei.fastapp.api.module.ad.InterstitialAdModule;
import com.huawei.fastapp.api.module.ad.NativeAdModule;
import com.huawei.fastapp.api.module.ad.RewardedVideoAdModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.common.DynaTypeModuleFactory;

import java.util.HashMap;
import java.util.Map;

public class GameAdvertModule {
    /**
     * Shared log tag; the static nested callback classes below use it too, so their log lines
     * appear under the same tag as the outer methods.
     */
    private static final String TAG = "HwGameAdvert";
    /**
     * Native ads by ad unit id. createNativeAd replaces any earlier entry for the same id, and
     * destroyNativeAd destroys the module but leaves its entry here.
     */
    private static Map<String, NativeAdModule> nativeAds = new HashMap<>();
    /**
     * Holds the most recently created rewarded-video module for each ad unit id, whether or not it
     * was created as multiton. Every rewarded-video call after creation looks its ad up here.
     */
    private static Map<String, RewardedVideoAdModule> rewardedVideoAds = new HashMap<>();
    /**
     * Holds only the rewarded-video modules created without "multiton". The next non-multiton
     * create for the same id reads its previous module from here to copy the cached listeners, and
     * destroyRewardedVideoAd drops entries from here.
     */
    private static Map<String, RewardedVideoAdModule> singleRewardedVideoAds = new HashMap<>();
    /**
     * Banner modules by ad unit id. createBannerAd reuses an entry while its factory reports the
     * ad still exists, and destroyBannerAd removes it.
     */
    private static Map<String, BannerAdModule> bannerAds = new HashMap<>();
    /**
     * Interstitial modules by ad unit id, kept with the same reuse and removal rules as the banner
     * map.
     */
    private static Map<String, InterstitialAdModule> interstitialAds = new HashMap<>();
    /**
     * JSON key that most methods read from their parsed params to choose which stored ad to act
     * on.
     */
    private static final String AD_UNIT_ID = "adUnitId";

    /**
     * Turns the JSON text into an object and maps any parse exception to null. Every caller treats
     * null as "params error", logs it and returns before it touches any ad.
     */
    private JSONObject parseParams(String params) {
        try {
            return JSON.parseObject(params);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Expects JSON with an "adUnitId". The whole object is also forwarded to the bridge as the
     * create arguments. Nothing is returned; success means only that the map now holds a module
     * for that id.
     */
    public void createBannerAd(String params) {
        FastLogUtils.d(TAG, "createBannerAd begin params : " + params);

        JSONObject object = parseParams(params);
        if (object == null) {
            FastLogUtils.e(TAG, "createBannerAd begin params error: object is not JSONObject");
            return;
        }
        // getString yields null when the key is absent. HashMap accepts a null key, so such an ad
        // is still stored, under null.
        String adUnitId = object.getString(AD_UNIT_ID);
        try {
            // The bridge call runs before the reuse check below, so it happens on every create,
            // even when the existing module is kept. A result of another type fails the cast with
            // ClassCastException, which the catch below logs.
            DynaTypeModuleFactory bannerAdFactory = (DynaTypeModuleFactory) BridgeManager.getInstance().invokeModule("game.ad",
                    "createBannerAd", object);
            if (bannerAdFactory != null) {
                // Reuse needs both conditions. A second create for "u1" while isExist() is true
                // returns here. If isExist() is false, a fresh module is built and overwrites the
                // "u1" entry.
                if (bannerAds.containsKey(adUnitId) && bannerAdFactory.isExist()) {
                    FastLogUtils.d(TAG, "use old banner ad");
                    return;
                }
                BannerAdModule bannerAd = (BannerAdModule) bannerAdFactory.buildInstance();
                if (bannerAd != null) {
                    // Set before the module is stored, so every module in the map carries the SDK
                    // instance that was current at creation time.
                    bannerAd.mWXSDKInstance = BridgeManager.getInstance().getSdkInstance();
                    bannerAds.put(adUnitId, bannerAd);
                    return;
                }
            }
            // Reached only when the bridge returned null or buildInstance returned null; the map
            // is left unchanged in both cases.
            FastLogUtils.e(TAG, "call createBannerAd failed ! ");
        } catch (Exception e) {
            FastLogUtils.e(TAG, "call createBannerAd Exception : " + e.getMessage());
        }
    }

    /**
     * Destroys the banner for the parsed "adUnitId" and forgets it, so later banner calls for that
     * id only log failures until it is created again.
     */
    public void destroyBannerAd(String params) {
        try {
            FastLogUtils.d(TAG, "destroyBannerAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "destroyBannerAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            BannerAdModule bannerAd = bannerAds.get(adUnitId);
            if (bannerAd != null) {
                bannerAd.destroy();
            } else {
                FastLogUtils.e(TAG, "destroyBannerAd call destroy failed ! ");
            }
            // Runs even when no module was found, which is a no-op. After removal, containsKey
            // fails in createBannerAd, so the next create builds a new module instead of reusing
            // one.
            bannerAds.remove(adUnitId);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "destroyBannerAd call destroy Exception : " + e.getMessage());
        }
    }

    /**
     * Shows the stored banner. An unknown id is skipped with no error log, unlike most other
     * lookups here.
     */
    public void showBannerAd(String params) {
        try {
            FastLogUtils.d(TAG, "showBannerAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "showBannerAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            BannerAdModule bannerAd = bannerAds.get(adUnitId);
            if (null != bannerAd) {
                // showGameBanner is the banner-specific show call; the interstitial and
                // rewarded-video paths call show(null) instead.
                bannerAd.showGameBanner();
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "showBannerAd call onLoad Exception : " + e.getMessage());
        }

    }

    /**
     * Hides the stored banner with a null callback argument. As in showBannerAd, an unknown id is
     * silently skipped.
     */
    public void hideBannerAd(String params) {
        try {
            FastLogUtils.d(TAG, "hideBannerAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "hideBannerAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            BannerAdModule bannerAd = bannerAds.get(adUnitId);
            if (null != bannerAd) {
                bannerAd.hide(null);
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "hideBannerAd call onLoad Exception : " + e.getMessage());
        }
    }

    /**
     * Registers a close listener on the stored banner. Each call builds a new BannerCloseCallback
     * tagged with the ad unit id, so several banners can report closes separately.
     */
    public void onCloseBannerAd(String params) {
        try {
            FastLogUtils.d(TAG, "onCloseBannerAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "onCloseBannerAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            BannerAdModule bannerAd = bannerAds.get(adUnitId);
            if (bannerAd != null) {
                GameJsCallback callback = new BannerCloseCallback();
                // callbackName is the only state the callback carries; it is passed to JNI so the
                // native side can tell which ad unit the event belongs to.
                callback.callbackName = adUnitId;
                bannerAd.onClose(callback);
            } else {
                FastLogUtils.e(TAG, "onCloseBannerAd call onClose failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "onCloseBannerAd call onClose Exception : " + e.getMessage());
        }
    }

    /**
     * Registers a load listener. When the module invokes it, BannerLoadCallback forwards the id
     * through JNI.onLoadedBannerAdComplete.
     */
    public void onLoadBannerAd(String params) {
        try {
            FastLogUtils.d(TAG, "onLoadBannerAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "onLoadBannerAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            BannerAdModule bannerAd = bannerAds.get(adUnitId);
            if (bannerAd != null) {
                GameJsCallback callback = new BannerLoadCallback();
                callback.callbackName = adUnitId;
                bannerAd.onLoad(callback);
            } else {
                FastLogUtils.e(TAG, "onLoadBannerAd call onLoad failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "onLoadBannerAd call onLoad Exception : " + e.getMessage());
        }
    }

    /**
     * Hands null rather than a callback to offLoad, unlike onLoadBannerAd, which hands a new
     * BannerLoadCallback.
     */
    public void offLoadBannerAd(String params) {
        try {
            FastLogUtils.d(TAG, "offLoadBannerAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "offLoadBannerAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            BannerAdModule bannerAd = bannerAds.get(adUnitId);
            if (bannerAd != null) {
                bannerAd.offLoad(null);
            } else {
                FastLogUtils.e(TAG, "offLoadBannerAd call offLoad failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "offLoadBannerAd call offLoad Exception : " + e.getMessage());
        }
    }

    /**
     * Same lookup pattern as offLoadBannerAd, calling offClose with null on the stored banner.
     */
    public void offCloseBannerAd(String params) {
        try {
            FastLogUtils.d(TAG, "offCloseBannerAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "offCloseBannerAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            BannerAdModule bannerAd = bannerAds.get(adUnitId);
            if (bannerAd != null) {
                bannerAd.offClose(null);
            } else {
                FastLogUtils.e(TAG, "offCloseBannerAd call offClose failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "offCloseBannerAd call offClose Exception : " + e.getMessage());
        }
    }

    /**
     * Same lookup pattern, calling offError with null on the stored banner.
     */
    public void offErrorBannerAd(String params) {
        try {
            FastLogUtils.d(TAG, "offErrorBannerAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "offErrorBannerAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            BannerAdModule bannerAd = bannerAds.get(adUnitId);
            if (bannerAd != null) {
                bannerAd.offError(null);
            } else {
                FastLogUtils.e(TAG, "offErrorBannerAd call offError failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "offErrorBannerAd call offError Exception : " + e.getMessage());
        }
    }

    /**
     * Registers an error listener. BannerErrorCallback forwards the module's JSON error payload
     * along with the ad unit id. Only bannerAds is consulted here.
     */
    public void onErrorBannerAd(String params) {
        try {
            FastLogUtils.d(TAG, "onErrorBannerAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "onErrorBannerAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            BannerAdModule bannerAd = bannerAds.get(adUnitId);
            if (bannerAd != null) {
                GameJsCallback callback = new BannerErrorCallback();
                callback.callbackName = adUnitId;
                bannerAd.onError(callback);
            } else {
                FastLogUtils.e(TAG, "onErrorNativeAd call onError failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "onErrorNativeAd call onError Exception : " + e.getMessage());
        }
    }

    /**
     * Returns the banner's style as JSON text, or null when parsing fails, the id is unknown or
     * any exception occurs. Callers must handle null.
     */
    public String getBannerStyle(String params) {
        String style = null;
        try {
            FastLogUtils.d(TAG, "getBannerStyle begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "getBannerStyle begin params error: object is not JSONObject");
                return null;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            BannerAdModule bannerAd = bannerAds.get(adUnitId);
            if (bannerAd != null) {
                // If getStyle() returned null, toJSONString would throw a NullPointerException.
                // The catch below logs it, and style stays null.
                style = bannerAd.getStyle().toJSONString();
            } else {
                FastLogUtils.e(TAG, "getBannerStyle call offError failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "getBannerStyle call offError Exception : " + e.getMessage());
        }
        return style;
    }

    /**
     * Follows the same steps and reuse rule as createBannerAd, but for interstitials. It sends no
     * completion event to JNI, unlike the rewarded-video and native create methods.
     */
    public void createInterstitialAd(String params) {
        FastLogUtils.d(TAG, "createInterstitialAd begin params : " + params);
        JSONObject object = parseParams(params);
        if (object == null) {
            FastLogUtils.e(TAG, "createInterstitialAd begin params error: object is not JSONObject");
            return;
        }
        String adUnitId = object.getString(AD_UNIT_ID);
        try {
            DynaTypeModuleFactory interstitialAdFactory = (DynaTypeModuleFactory) BridgeManager.getInstance().invokeModule("game.ad",
                    "createInterstitialAd", object);
            if (interstitialAdFactory != null) {
                // Reuse example: with "i1" stored and isExist() true, nothing new is built. If
                // isExist() is false, the entry is replaced by a fresh module.
                if (interstitialAds.containsKey(adUnitId) && interstitialAdFactory.isExist()) {
                    FastLogUtils.d(TAG, "use old interstitial ad");
                    return;
                }
                InterstitialAdModule interstitialAd = (InterstitialAdModule) interstitialAdFactory.buildInstance();
                if (interstitialAd != null) {
                    // As with banners, the SDK instance is attached before the module becomes
                    // reachable through the map.
                    interstitialAd.mWXSDKInstance = BridgeManager.getInstance().getSdkInstance();
                    interstitialAds.put(adUnitId, interstitialAd);
                    return;
                }
            }
            // Logged when the factory or the built module is null; no entry is added or changed.
            FastLogUtils.e(TAG, "call createInterstitialAd failed ! ");
        } catch (Exception e) {
            FastLogUtils.e(TAG, "call createInterstitialAd Exception : " + e.getMessage());
        }
    }

    /**
     * Destroys and removes the interstitial for the parsed id. Removal makes the next
     * createInterstitialAd build a new module.
     */
    public void destroyInterstitialAd(String params) {
        try {
            FastLogUtils.d(TAG, "destroyInterstitialAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "destroyInterstitialAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            InterstitialAdModule interstitialAd = interstitialAds.get(adUnitId);
            if (interstitialAd != null) {
                interstitialAd.destroy();
            } else {
                FastLogUtils.e(TAG, "destroyInterstitialAd call destroy failed ! ");
            }
            // Removal happens even if destroy() was skipped because the id was unknown.
            interstitialAds.remove(adUnitId);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "destroyInterstitialAd call destroy Exception : " + e.getMessage());
        }
    }

    /**
     * Shows the stored interstitial with a null callback. Result and failure events reach JNI only
     * through listeners registered with the on* methods.
     */
    public void showInterstitialAd(String params) {
        try {
            FastLogUtils.d(TAG, "showInterstitialAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "showInterstitialAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            InterstitialAdModule interstitialAd = interstitialAds.get(adUnitId);
            if (interstitialAd != null) {
                interstitialAd.show(null);
            } else {
                FastLogUtils.e(TAG, "showInterstitialAd call load failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "showInterstitialAd call load Exception : " + e.getMessage());
        }
    }

    /**
     * Registers InterstitialCloseCallback for the parsed id. Its invokeAndKeepAlive also forwards,
     * so repeated close events each reach JNI.onCloseInterstitialAdComplete.
     */
    public void onCloseInterstitialAd(String params) {
        try {
            FastLogUtils.d(TAG, "showInterstitialAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "showInterstitialAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            InterstitialAdModule interstitialAd = interstitialAds.get(adUnitId);
            if (interstitialAd != null) {
                GameJsCallback callback = new InterstitialCloseCallback();
                callback.callbackName = adUnitId;
                interstitialAd.onClose(callback);
            } else {
                FastLogUtils.e(TAG, "showInterstitialAd call load failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "showInterstitialAd call load Exception : " + e.getMessage());
        }
    }

    /**
     * Registers InterstitialLoadCallback. Both its invoke paths call
     * JNI.onLoadedInterstitialAdComplete with the ad unit id.
     */
    public void onLoadInterstitialAd(String params) {
        try {
            FastLogUtils.d(TAG, "showInterstitialAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "showInterstitialAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            InterstitialAdModule interstitialAd = interstitialAds.get(adUnitId);
            if (interstitialAd != null) {
                GameJsCallback callback = new InterstitialLoadCallback();
                callback.callbackName = adUnitId;
                interstitialAd.onLoad(callback);
            } else {
                FastLogUtils.e(TAG, "showInterstitialAd call load failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "showInterstitialAd call load Exception : " + e.getMessage());
        }
    }

    /**
     * Passes null to offLoad on the stored interstitial; unknown ids only log.
     */
    public void offLoadInterstitialAd(String params) {
        try {
            FastLogUtils.d(TAG, "offLoadInterstitialAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "offLoadInterstitialAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            InterstitialAdModule interstitialAd = interstitialAds.get(adUnitId);
            if (interstitialAd != null) {
                interstitialAd.offLoad(null);
            } else {
                FastLogUtils.e(TAG, "offLoadInterstitialAd call offLoad failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "offLoadInterstitialAd call offLoad Exception : " + e.getMessage());
        }
    }

    /**
     * Registers InterstitialErrorCallback, which drops any payload that is not a JSONObject and
     * otherwise forwards it as JSON text.
     */
    public void onErrorInterstitialAd(String params) {
        try {
            FastLogUtils.d(TAG, "showInterstitialAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "showInterstitialAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            InterstitialAdModule interstitialAd = interstitialAds.get(adUnitId);
            if (interstitialAd != null) {
                GameJsCallback callback = new InterstitialErrorCallback();
                callback.callbackName = adUnitId;
                interstitialAd.onError(callback);
            } else {
                FastLogUtils.e(TAG, "showInterstitialAd call load failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "showInterstitialAd call load Exception : " + e.getMessage());
        }
    }

    /**
     * Same pattern, calling offError with null on the stored interstitial.
     */
    public void offErrorInterstitialAd(String params) {
        try {
            FastLogUtils.d(TAG, "offErrorInterstitialAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "offErrorInterstitialAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            InterstitialAdModule interstitialAd = interstitialAds.get(adUnitId);
            if (interstitialAd != null) {
                interstitialAd.offError(null);
            } else {
                FastLogUtils.e(TAG, "offErrorInterstitialAd call offLoad failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "offErrorInterstitialAd call offLoad Exception : " + e.getMessage());
        }
    }

    /**
     * Same pattern, calling offClose with null on the stored interstitial.
     */
    public void offCloseInterstitialAd(String params) {
        try {
            FastLogUtils.d(TAG, "offCloseInterstitialAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "offCloseInterstitialAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            InterstitialAdModule interstitialAd = interstitialAds.get(adUnitId);
            if (interstitialAd != null) {
                interstitialAd.offClose(null);
            } else {
                FastLogUtils.e(TAG, "offCloseInterstitialAd call offLoad failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "offCloseInterstitialAd call offLoad Exception : " + e.getMessage());
        }
    }

    /**
     * Starts a load with no callback argument. Completion is reported only to a listener set
     * earlier through onLoadInterstitialAd.
     */
    public void loadInterstitialAd(String params) {
        try {
            FastLogUtils.d(TAG, "loadInterstitialAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "loadInterstitialAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            InterstitialAdModule interstitialAd = interstitialAds.get(adUnitId);
            if (interstitialAd != null) {
                interstitialAd.load(null);
            } else {
                FastLogUtils.e(TAG, "loadInterstitialAd call load failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "loadInterstitialAd call load Exception : " + e.getMessage());
        }
    }

    /**
     * Registers InterstitialClickCallback, which forwards each click, including keep-alive
     * invocations, to JNI.onClickInterstitialAdComplete.
     */
    public void onClickInterstitialAd(String params) {
        try {
            FastLogUtils.d(TAG, "showInterstitialAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "showInterstitialAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            InterstitialAdModule interstitialAd = interstitialAds.get(adUnitId);
            if (interstitialAd != null) {
                GameJsCallback callback = new InterstitialClickCallback();
                callback.callbackName = adUnitId;
                interstitialAd.onClick(callback);
            } else {
                FastLogUtils.e(TAG, "showInterstitialAd call load failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "showInterstitialAd call load Exception : " + e.getMessage());
        }
    }

    /**
     * Same pattern, calling offClick with null on the stored interstitial.
     */
    public void offClickInterstitialAd(String params) {
        try {
            FastLogUtils.d(TAG, "offClickInterstitialAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "offClickInterstitialAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            InterstitialAdModule interstitialAd = interstitialAds.get(adUnitId);
            if (interstitialAd != null) {
                interstitialAd.offClick(null);
            } else {
                FastLogUtils.e(TAG, "offClickInterstitialAd call offLoad failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "offClickInterstitialAd call offLoad Exception : " + e.getMessage());
        }
    }

    /**
     * Creates a rewarded-video ad. Unlike banners and interstitials, it has no reuse check and
     * reports its outcome to JNI.onCreateRewardedVideoAdComplete on every path that gets past
     * parsing.
     */
    public void createRewardedVideoAd(String params) {
        FastLogUtils.d(TAG, "createRewardedVideoAd begin params : " + params);
        JSONObject object = parseParams(params);
        if (object == null) {
            FastLogUtils.e(TAG, "createRewardedVideoAd begin params error: object is not JSONObject");
            return;
        }
        String adUnitId = object.getString(AD_UNIT_ID);
        // getBooleanValue returns false when "multiton" is missing, so by default an ad unit keeps
        // a single instance.
        boolean multiton = object.getBooleanValue("multiton");
        try {
            DynaTypeModuleFactory rewardedVideoAdFactory = (DynaTypeModuleFactory) BridgeManager.getInstance().invokeModule("game.ad",
                    "createRewardedVideoAd", object);
            if (rewardedVideoAdFactory != null) {
                // A new module is built on every call, even when one already exists for this id.
                RewardedVideoAdModule rewardedVideoAd = (RewardedVideoAdModule) rewardedVideoAdFactory.buildInstance();
                if (rewardedVideoAd != null) {
                    rewardedVideoAd.mWXSDKInstance = BridgeManager.getInstance().getSdkInstance();
                    // Always overwrites, so rewardedVideoAds points at the newest module in both
                    // modes; an older multiton module is no longer reachable from here.
                    rewardedVideoAds.put(adUnitId, rewardedVideoAd);
                    // 非多例时，同一广告位只保留一个实例
                    if (!multiton) {
                        // 已有旧实例时，在新创建实例中克隆旧实例中缓存的监听函数
                        if (singleRewardedVideoAds.containsKey(adUnitId)) {
                            // cloneFrom must run before the put below replaces the old entry,
                            // because the old module is read from this same map.
                            rewardedVideoAd.cloneFrom(singleRewardedVideoAds.get(adUnitId));
                        }
                        singleRewardedVideoAds.put(adUnitId, rewardedVideoAd);
                    }
                    // Success is reported only after the module is stored, so a native-side
                    // follow-up call for this id will find it.
                    JNI.onCreateRewardedVideoAdComplete(
                            GameJsCallback.buildCallbackJson("success", new Object[]{ResultCode.SUCCESS_CODE.ordinal()}));
                    return;
                }
            }
            FastLogUtils.e(TAG, "createRewardedVideoAd call createRewardedVideoAd failed ! ");
            // FAILED_CODE.ordinal() is 1; the code field of -1 is not what is sent.
            JNI.onCreateRewardedVideoAdComplete(
                    GameJsCallback.failure("call createRewardedVideoAd failed ! ", ResultCode.FAILED_CODE.ordinal()));
        } catch (Exception e) {
            FastLogUtils.e(TAG, "createRewardedVideoAd call createRewardedVideoAd Exception : " + e.getMessage());
            // EXEPTION_CODE.ordinal() is 2. This path also covers a ClassCastException from the
            // factory or module cast.
            JNI.onCreateRewardedVideoAdComplete(
                    GameJsCallback.failure("call createRewardedVideoAd Exception ! ", ResultCode.EXEPTION_CODE.ordinal()));
        }
    }

    /**
     * Takes the raw ad unit id as params, not JSON, so it must not be passed the JSON object
     * string used by the other rewarded-video methods.
     */
    public void destroyRewardedVideoAd(String params) {
        try {
            FastLogUtils.d(TAG, "destroyRewardedVideo begin params : " + params);
            RewardedVideoAdModule rewardedVideoAd = rewardedVideoAds.get(params);
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy();
            } else {
                FastLogUtils.e(TAG, "destroyRewardedVideo call destroy failed ! ");
            }
            // 从非多例集合中移除
            if (singleRewardedVideoAds.containsKey(params)) {
                // Only the single-instance map loses the entry. rewardedVideoAds still holds the
                // destroyed module, and later lookups for this id will find it.
                singleRewardedVideoAds.remove(params);
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "destroyRewardedVideo call destroy Exception : " + e.getMessage());
        }
    }

    /**
     * Also takes the raw ad unit id rather than JSON, and shows the newest module stored for it
     * with a null callback.
     */
    public void showRewardedVideoAd(String params) {
        try {
            FastLogUtils.d(TAG, "showRewardedVideo begin params : " + params);
            RewardedVideoAdModule rewardedVideoAd = rewardedVideoAds.get(params);
            if (rewardedVideoAd != null) {
                rewardedVideoAd.show(null);
            } else {
                FastLogUtils.e(TAG, "showRewardedVideo call show failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "showRewardedVideo call show Exception : " + e.getMessage());
        }
    }

    /**
     * Registers RewardedVideoCloseCallback, which forwards the module's JSON close payload and the
     * ad unit id to JNI.
     */
    public void onCloseRewardedVideoAd(String params) {
        try {
            FastLogUtils.d(TAG, "onCloseRewardedVideoAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "onCloseRewardedVideoAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            RewardedVideoAdModule rewardedVideoAd = rewardedVideoAds.get(adUnitId);
            if (rewardedVideoAd != null) {
                GameJsCallback callback = new RewardedVideoCloseCallback();
                callback.callbackName = adUnitId;
                rewardedVideoAd.onClose(callback);
            } else {
                FastLogUtils.e(TAG, "onCloseRewardedVideoAd call onClose failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "onCloseRewardedVideoAd call onClose Exception : " + e.getMessage());
        }
    }

    /**
     * Same lookup pattern, calling offClose with null on the newest module for the id.
     */
    public void offCloseRewardedVideoAd(String params) {
        try {
            FastLogUtils.d(TAG, "offCloseRewardedVideoAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "offCloseRewardedVideoAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            RewardedVideoAdModule rewardedVideoAd = rewardedVideoAds.get(adUnitId);
            if (rewardedVideoAd != null) {
                rewardedVideoAd.offClose(null);
            } else {
                FastLogUtils.e(TAG, "offCloseRewardedVideoAd call offClose failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "offCloseRewardedVideoAd call offClose Exception : " + e.getMessage());
        }
    }

    /**
     * Registers RewardedVideoErrorCallback. Non-JSONObject payloads are logged and dropped instead
     * of reaching JNI.
     */
    public void onErrorRewardedVideoAd(String params) {
        try {
            FastLogUtils.d(TAG, "onErrorRewardedVideoAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "onErrorRewardedVideoAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            RewardedVideoAdModule rewardedVideoAd = rewardedVideoAds.get(adUnitId);
            if (rewardedVideoAd != null) {
                GameJsCallback callback = new RewardedVideoErrorCallback();
                callback.callbackName = adUnitId;
                rewardedVideoAd.onError(callback);
            } else {
                FastLogUtils.e(TAG, "onErrorRewardedVideoAd call onError failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "onErrorRewardedVideoAd call onError Exception : " + e.getMessage());
        }
    }

    /**
     * Same lookup pattern, calling offError with null on the newest module.
     */
    public void offErrorRewardedVideoAd(String params) {
        try {
            FastLogUtils.d(TAG, "offErrorRewardedVideoAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "offErrorRewardedVideoAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            RewardedVideoAdModule rewardedVideoAd = rewardedVideoAds.get(adUnitId);
            if (rewardedVideoAd != null) {
                rewardedVideoAd.offError(null);
            } else {
                FastLogUtils.e(TAG, "offErrorRewardedVideoAd call offError failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "offErrorRewardedVideoAd call offError Exception : " + e.getMessage());
        }
    }

    /**
     * Registers RewardedVideoLoadCallback, which sends only the ad unit id, not any payload, to
     * JNI.onLoadedRewardedVideoAdComplete.
     */
    public void onLoadRewardedVideoAd(String params) {
        try {
            FastLogUtils.d(TAG, "onLoadRewardedVideoAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "loadRewardedVideoAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            RewardedVideoAdModule rewardedVideoAd = rewardedVideoAds.get(adUnitId);
            if (rewardedVideoAd != null) {
                GameJsCallback callback = new RewardedVideoLoadCallback();
                callback.callbackName = adUnitId;
                rewardedVideoAd.onLoad(callback);
            } else {
                FastLogUtils.e(TAG, "onLoadRewardedVideoAd call onLoad failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "onLoadRewardedVideoAd call onLoad Exception : " + e.getMessage());
        }
    }

    /**
     * Same lookup pattern, calling offLoad with null on the newest module.
     */
    public void offLoadRewardedVideoAd(String params) {
        try {
            FastLogUtils.d(TAG, "offLoadRewardedVideoAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "offLoadRewardedVideoAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            RewardedVideoAdModule rewardedVideoAd = rewardedVideoAds.get(adUnitId);
            if (rewardedVideoAd != null) {
                rewardedVideoAd.offLoad(null);
            } else {
                FastLogUtils.e(TAG, "offLoadRewardedVideoAd call offLoad failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "offLoadRewardedVideoAd call offLoad Exception : " + e.getMessage());
        }
    }

    /**
     * Loads the newest module for the parsed id. Completion arrives only through a listener set
     * with onLoadRewardedVideoAd.
     */
    public void loadRewardedVideoAd(String params) {
        try {
            FastLogUtils.d(TAG, "loadRewardedVideoAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "loadRewardedVideoAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            RewardedVideoAdModule rewardedVideoAd = rewardedVideoAds.get(adUnitId);
            if (rewardedVideoAd != null) {
                rewardedVideoAd.load(null);
            } else {
                FastLogUtils.e(TAG, "loadRewardedVideoAd call load failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "loadRewardedVideoAd call load Exception : " + e.getMessage());
        }
    }

    /**
     * Creates a native ad the same way as a rewarded video but with no multiton handling. Each
     * call builds and stores a fresh module and reports to JNI.onCreateNativeAdComplete.
     */
    public void createNativeAd(String params) {
        FastLogUtils.d(TAG, "createNativeAd begin params : " + params);
        JSONObject object = parseParams(params);
        if (object == null) {
            FastLogUtils.e(TAG, "createNativeAd begin params error: object is not JSONObject");
            return;
        }
        String adUnitId = object.getString(AD_UNIT_ID);
        try {
            DynaTypeModuleFactory nativeAdFactory = (DynaTypeModuleFactory) BridgeManager.getInstance().invokeModule("game.ad",
                    "createNativeAd", object);
            if (nativeAdFactory != null) {
                NativeAdModule nativeAd = (NativeAdModule) nativeAdFactory.buildInstance();
                if (nativeAd != null) {
                    nativeAd.mWXSDKInstance = BridgeManager.getInstance().getSdkInstance();
                    nativeAds.put(adUnitId, nativeAd);
                    // Sends ordinal 0 on success. The failure and exception paths below send
                    // ordinals 1 and 2.
                    JNI.onCreateNativeAdComplete(GameJsCallback.buildCallbackJson("success", new Object[]{ResultCode.SUCCESS_CODE.ordinal()}));
                    return;
                }
            }
            FastLogUtils.e(TAG, "createNativeAd call createNativeAd failed ! ");
            JNI.onCreateNativeAdComplete(GameJsCallback.failure("call createNativeAd failed ! ", ResultCode.FAILED_CODE.ordinal()));
        } catch (Exception e) {
            FastLogUtils.e(TAG, "createNativeAd call createNativeAd Exception : " + e.getMessage());
            JNI.onCreateNativeAdComplete(GameJsCallback.failure("call createNativeAd Exception ! ", ResultCode.EXEPTION_CODE.ordinal()));
        }
    }

    /**
     * Takes the raw ad unit id, not JSON. The module is destroyed but stays in nativeAds, so later
     * calls for this id still find it.
     */
    public void destroyNativeAd(String params) {
        try {
            FastLogUtils.d(TAG, "destroyNativeAd begin params : " + params);
            NativeAdModule nativeAd = nativeAds.get(params);
            if (nativeAd != null) {
                nativeAd.destroy();
            } else {
                FastLogUtils.e(TAG, "destroyNativeAd call destroy failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "destroyNativeAd call destroy Exception : " + e.getMessage());
        }
    }

    /**
     * Loads the stored native ad. The result reaches JNI through NativeLoadCallback if
     * onLoadNativeAd was called earlier.
     */
    public void loadNativeAd(String params) {
        try {
            FastLogUtils.d(TAG, "loadNativeAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "loadNativeAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            NativeAdModule nativeAd = nativeAds.get(adUnitId);
            if (nativeAd != null) {
                nativeAd.load(null);
            } else {
                FastLogUtils.e(TAG, "loadNativeAd call loadNativeAd failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "loadNativeAd call loadNativeAd Exception : " + e.getMessage());
        }
    }

    /**
     * Same lookup pattern, calling offError with null on the stored native ad.
     */
    public void offErrorNativeAd(String params) {
        try {
            FastLogUtils.d(TAG, "offErrorNativeAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "offErrorNativeAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            NativeAdModule nativeAd = nativeAds.get(adUnitId);
            if (nativeAd != null) {
                nativeAd.offError(null);
            } else {
                FastLogUtils.e(TAG, "offErrorNativeAd call offError failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "offErrorNativeAd call offError Exception : " + e.getMessage());
        }
    }

    /**
     * Registers NativeErrorCallback for the parsed id; it forwards JSON error payloads only.
     */
    public void onErrorNativeAd(String params) {
        try {
            FastLogUtils.d(TAG, "onErrorNativeAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "onErrorNativeAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            NativeAdModule nativeAd = nativeAds.get(adUnitId);
            if (nativeAd != null) {
                GameJsCallback callback = new NativeErrorCallback();
                callback.callbackName = adUnitId;
                nativeAd.onError(callback);
            } else {
                FastLogUtils.e(TAG, "onErrorNativeAd call onError failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "onErrorNativeAd call onError Exception : " + e.getMessage());
        }
    }

    /**
     * Registers NativeLoadCallback. Unlike the banner and interstitial load callbacks, it forwards
     * the module's whole JSON payload, not just the id.
     */
    public void onLoadNativeAd(String params) {
        try {
            FastLogUtils.d(TAG, "onLoadNativeAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "onLoadNativeAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            NativeAdModule nativeAd = nativeAds.get(adUnitId);
            if (nativeAd != null) {
                GameJsCallback callback = new NativeLoadCallback();
                callback.callbackName = adUnitId;
                nativeAd.onLoad(callback);
            } else {
                FastLogUtils.e(TAG, "onLoadNativeAd call onLoad failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "onLoadNativeAd call onLoad Exception : " + e.getMessage());
        }
    }

    /**
     * Same lookup pattern, calling offLoad with null on the stored native ad.
     */
    public void offLoadNativeAd(String params) {
        try {
            FastLogUtils.d(TAG, "offLoadNativeAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "offLoadNativeAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            NativeAdModule nativeAd = nativeAds.get(adUnitId);
            if (nativeAd != null) {
                nativeAd.offLoad(null);
            } else {
                FastLogUtils.e(TAG, "offLoadNativeAd call offLoad failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "offLoadNativeAd call offLoad Exception : " + e.getMessage());
        }
    }

    /**
     * Registers NativeStatusChangedCallback, whose keep-alive path also forwards, so every status
     * update reaches JNI.onStatusChangedNativeAdComplete.
     */
    public void onStatusChangedNativeAd(String params) {
        try {
            FastLogUtils.d(TAG, "onStatusChangedNativeAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "onStatusChangedNativeAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            NativeAdModule nativeAd = nativeAds.get(adUnitId);
            if (nativeAd != null) {
                GameJsCallback callback = new NativeStatusChangedCallback();
                callback.callbackName = adUnitId;
                nativeAd.onStatusChanged(callback);
            } else {
                FastLogUtils.e(TAG, "onStatusChangedNativeAd call failed !");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "call onStatusChangedNativeAd Exception : " + e.getMessage());
        }
    }

    /**
     * Same lookup pattern, calling offStatusChanged with null.
     */
    public void offStatusChangedNativeAd(String params) {
        try {
            FastLogUtils.d(TAG, "offStatusChangedNativeAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "offStatusChangedNativeAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            NativeAdModule nativeAd = nativeAds.get(adUnitId);
            if (nativeAd != null) {
                nativeAd.offStatusChanged(null);
            } else {
                FastLogUtils.e(TAG, "offStatusChangedNativeAd call failed !");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "call offStatusChangedNativeAd Exception : " + e.getMessage());
        }
    }

    /**
     * Registers NativeDownloadProgressCallback, which forwards each progress payload, including
     * keep-alive invocations, to JNI.
     */
    public void onDownloadProgressNativeAd(String params) {
        try {
            FastLogUtils.d(TAG, "onDownloadProgressNativeAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "onDownloadProgressNativeAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            NativeAdModule nativeAd = nativeAds.get(adUnitId);
            if (nativeAd != null) {
                GameJsCallback callback = new NativeDownloadProgressCallback();
                callback.callbackName = adUnitId;
                nativeAd.onDownloadProgress(callback);
            } else {
                FastLogUtils.e(TAG, "onDownloadProgressNativeAd call failed !");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "call onDownloadProgressNativeAd Exception : " + e.getMessage());
        }
    }

    /**
     * Same lookup pattern, calling offDownloadProgress with null.
     */
    public void offDownloadProgressNativeAd(String params) {
        try {
            FastLogUtils.d(TAG, "offDownloadProgressNativeAd begin params : " + params);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "offDownloadProgressNativeAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = object.getString(AD_UNIT_ID);
            NativeAdModule nativeAd = nativeAds.get(adUnitId);
            if (nativeAd != null) {
                nativeAd.offDownloadProgress(null);
            } else {
                FastLogUtils.e(TAG, "offDownloadProgressNativeAd call failed !");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "call offDownloadProgressNativeAd Exception : " + e.getMessage());
        }
    }

    /**
     * Unlike the listener methods, the ad unit id arrives as a separate argument and params is
     * only the payload handed to the module. Returns the module's result, or -1 on bad JSON, an
     * unknown id or an exception.
     */
    public int startDownloadNativeAd(String params, String adUnitId) {
        try {
            FastLogUtils.d(TAG, "startDownloadNativeAd begin params : " + params + ", adUnitId : " + adUnitId);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "startDownloadNativeAd begin params error: object is not JSONObject");
                return -1;
            }
            // The parsed object is not searched for "adUnitId"; only the second argument selects
            // the ad.
            NativeAdModule nativeAd = nativeAds.get(adUnitId);
            if (nativeAd != null) {
                return nativeAd.startDownload(object);
            } else {
                FastLogUtils.e(TAG, "call startDownloadNativeAd failed !");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "call startDownloadNativeAd Exception : " + e.getMessage());
        }
        return -1;
    }

    /**
     * Same argument split as startDownloadNativeAd but returns nothing, so bad JSON, an unknown id
     * and exceptions are visible only in the log.
     */
    public void pauseDownloadNativeAd(String params, String adUnitId) {
        try {
            FastLogUtils.d(TAG, "pauseDownloadNativeAd begin params : " + params + ", adUnitId : " + adUnitId);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "pauseDownloadNativeAd begin params error: object is not JSONObject");
                return;
            }
            NativeAdModule nativeAd = nativeAds.get(adUnitId);
            if (nativeAd != null) {
                nativeAd.pauseDownload(object);
            } else {
                FastLogUtils.e(TAG, "call pauseDownloadNativeAd failed !");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "call pauseDownloadNativeAd Exception : " + e.getMessage());
        }
    }

    /**
     * Same as pauseDownloadNativeAd, but calls cancelDownload with the parsed payload.
     */
    public void cancelDownloadNativeAd(String params, String adUnitId) {
        try {
            FastLogUtils.d(TAG, "cancelDownloadNativeAd begin params : " + params + ", adUnitId : " + adUnitId);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "cancelDownloadNativeAd begin params error: object is not JSONObject");
                return;
            }
            NativeAdModule nativeAd = nativeAds.get(adUnitId);
            if (nativeAd != null) {
                nativeAd.cancelDownload(object);
            } else {
                FastLogUtils.e(TAG, "call cancelDownloadNativeAd failed !");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "call cancelDownloadNativeAd Exception : " + e.getMessage());
        }
    }

    /**
     * Returns the module's resumeDownload result, or -1 in the same three failure cases as
     * startDownloadNativeAd.
     */
    public int resumeDownloadNativeAd(String params, String adUnitId) {
        try {
            FastLogUtils.d(TAG, "resumeDownloadNativeAd begin params : " + params + ", adUnitId : " + adUnitId);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "resumeDownloadNativeAd begin params error: object is not JSONObject");
                return -1;
            }
            NativeAdModule nativeAd = nativeAds.get(adUnitId);
            if (nativeAd != null) {
                return nativeAd.resumeDownload(object);
            } else {
                FastLogUtils.e(TAG, "call resumeDownloadNativeAd failed !");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "call resumeDownloadNativeAd Exception : " + e.getMessage());
        }
        return -1;
    }

    /**
     * Returns the module's app-status string, or null when parsing fails, the id is unknown or a
     * call throws.
     */
    public String getAppStatusNativeAd(String params, String adUnitId) {
        try {
            FastLogUtils.d(TAG, "getAppStatusNativeAd begin params : " + params + ", adUnitId : " + adUnitId);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "getAppStatusNativeAd begin params error: object is not JSONObject");
                return null;
            }
            NativeAdModule nativeAd = nativeAds.get(adUnitId);
            if (nativeAd != null) {
                return nativeAd.getAppStatus(object);
            } else {
                FastLogUtils.e(TAG, "call getAppStatus failed !");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "call getAppStatus Exception : " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the module's progress value, or -1 for any failure. A caller cannot distinguish a
     * failure from a genuine result of -1.
     */
    public int getDownloadProgressNativeAd(String params, String adUnitId) {
        try {
            FastLogUtils.d(TAG, "getDownloadProgressNativeAd begin params : " + params + ", adUnitId : " + adUnitId);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "getDownloadProgressNativeAd begin params error: object is not JSONObject");
                return -1;
            }
            NativeAdModule nativeAd = nativeAds.get(adUnitId);
            if (nativeAd != null) {
                return nativeAd.getDownloadProgress(object);
            } else {
                FastLogUtils.e(TAG, "call getDownloadProgress failed !");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "call getDownloadProgress Exception : " + e.getMessage());
        }
        return -1;
    }

    /**
     * Forwards the parsed payload to the stored native ad's reportAdClick. The ad is selected by
     * the adUnitId argument only.
     */
    public void reportAdClick(String params, String adUnitId) {
        try {
            FastLogUtils.d(TAG, "reportAdClick begin params : " + params + ", adUnitId : " + adUnitId);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "reportAdClick begin params error: object is not JSONObject");
                return;
            }
            NativeAdModule nativeAd = nativeAds.get(adUnitId);
            if (nativeAd != null) {
                nativeAd.reportAdClick(object);
            } else {
                FastLogUtils.e(TAG, "reportAdClick call reportAdClick failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "reportAdClick call reportAdClick Exception : " + e.getMessage());
        }
    }

    /**
     * Same as reportAdClick but calls reportAdShow; failures are only logged.
     */
    public void reportAdShow(String params, String adUnitId) {
        try {
            FastLogUtils.d(TAG, "reportAdShow begin params : " + params + " , adUnitId : " + adUnitId);
            JSONObject object = parseParams(params);
            if (object == null) {
                FastLogUtils.e(TAG, "reportAdShow begin params error: object is not JSONObject");
                return;
            }
            NativeAdModule nativeAd = nativeAds.get(adUnitId);
            if (nativeAd != null) {
                nativeAd.reportAdShow(object);
            } else {
                FastLogUtils.e(TAG, "reportAdShow call reportAdShow failed ! ");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "reportAdShow call reportAdShow Exception : " + e.getMessage());
        }
    }

    /**
     * Applies to the "game.ad" bridge module, not to one ad. The raw params string is forwarded
     * unparsed, and the result is ignored.
     */
    public void setAdContentClassification(String params) {
        try {
            BridgeManager.getInstance().invokeModule("game.ad", "setAdContentClassification", params);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "call setAdContentClassification Exception : " + e.getMessage());
        }
    }

    /**
     * Per-ad variant for rewarded video, acting on the newest module for the id. params is passed
     * through as raw text.
     */
    public void setAdContentClassificationRewardedVideoAd(String params, String adUnitId) {
        FastLogUtils.d(TAG, "setAdContentClassificationRewardVideoAd begin params : " + params);
        try {
            RewardedVideoAdModule rewardedVideoAd = rewardedVideoAds.get(adUnitId);
            if (rewardedVideoAd != null) {
                rewardedVideoAd.setAdContentClassification(params);
            } else {
                FastLogUtils.e(TAG, "setAdContentClassificationRewardVideoAd failed !");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "call setAdContentClassificationRewardVideoAd Exception : " + e.getMessage());
        }
    }

    /**
     * Native-ad variant of the classification setter; params is passed unparsed to the stored
     * module.
     */
    public void setAdContentClassificationeNativeAd(String params, String adUnitId) {
        FastLogUtils.d(TAG, "setAdContentClassificationeNativeAd begin params : " + params);
        try {
            NativeAdModule nativeAd = nativeAds.get(adUnitId);
            if (nativeAd != null) {
                nativeAd.setAdContentClassification(params);
            } else {
                FastLogUtils.e(TAG, "setAdContentClassificationeNativeAd failed !");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "call setAdContentClassificationeNativeAd Exception : " + e.getMessage());
        }
    }

    /**
     * Bridge-wide setter; raw params go straight to "game.ad", and only exceptions are logged.
     */
    public void setConsentStatus(String params) {
        try {
            BridgeManager.getInstance().invokeModule("game.ad", "setConsentStatus", params);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "call setConsentStatus Exception : " + e.getMessage());
        }
    }

    /**
     * Bridge-wide setter with the same pass-through behaviour as setConsentStatus.
     */
    public void setNonPersonalizedAd(String params) {
        try {
            BridgeManager.getInstance().invokeModule("game.ad", "setNonPersonalizedAd", params);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "call setNonPersonalizedAd Exception : " + e.getMessage());
        }
    }

    /**
     * Rewarded-video variant; it acts only when a module exists for adUnitId.
     */
    public void setNonPersonalizedAdRewardedVideoAd(String params, String adUnitId) {
        FastLogUtils.d(TAG, "setNonPersonalizedAdRewardVideoAd begin params : " + params);
        try {
            RewardedVideoAdModule rewardedVideoAd = rewardedVideoAds.get(adUnitId);
            if (rewardedVideoAd != null) {
                rewardedVideoAd.setNonPersonalizedAd(params);
            } else {
                FastLogUtils.e(TAG, "setNonPersonalizedAdRewardVideoAd failed !");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "call setNonPersonalizedAdRewardVideoAd Exception : " + e.getMessage());
        }
    }

    /**
     * Native-ad variant; unknown ids are logged and skipped.
     */
    public void setNonPersonalizedAdNativeAd(String params, String adUnitId) {
        FastLogUtils.d(TAG, "setNonPersonalizedAdNativeAd begin params : " + params);
        try {
            NativeAdModule nativeAd = nativeAds.get(adUnitId);
            if (nativeAd != null) {
                nativeAd.setNonPersonalizedAd(params);
            } else {
                FastLogUtils.e(TAG, "setNonPersonalizedAdNativeAd failed !");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "call setNonPersonalizedAdNativeAd Exception : " + e.getMessage());
        }
    }

    /**
     * Bridge-wide setter forwarding the raw params to "game.ad".
     */
    public void setTagForChildProtection(String params) {
        try {
            BridgeManager.getInstance().invokeModule("game.ad", "setTagForChildProtection", params);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "call setTagForChildProtection Exception : " + e.getMessage());
        }
    }

    /**
     * Rewarded-video variant applied to the newest module for the id.
     */
    public void setTagForChildProtectionRewardedVideoAd(String params, String adUnitId) {
        FastLogUtils.d(TAG, "setTagForChildProtectionRewardVideoAd begin params : " + params);
        try {
            RewardedVideoAdModule rewardedVideoAd = rewardedVideoAds.get(adUnitId);
            if (rewardedVideoAd != null) {
                rewardedVideoAd.setTagForChildProtection(params);
            } else {
                FastLogUtils.e(TAG, "setTagForChildProtectionRewardVideoAd failed !");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "call setTagForChildProtectionRewardVideoAd Exception : " + e.getMessage());
        }
    }

    /**
     * Native-ad variant applied to the stored module.
     */
    public void setTagForChildProtectionNativeAd(String params, String adUnitId) {
        FastLogUtils.d(TAG, "setTagForChildProtectionNativeAd begin params : " + params);
        try {
            NativeAdModule nativeAd = nativeAds.get(adUnitId);
            if (nativeAd != null) {
                nativeAd.setTagForChildProtection(params);
            } else {
                FastLogUtils.e(TAG, "setTagForChildProtectionNativeAd failed !");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "call setTagForChildProtectionNativeAd Exception : " + e.getMessage());
        }
    }

    /**
     * Bridge-wide setter forwarding the raw params to "game.ad".
     */
    public void setTagForUnderAgeOfPromise(String params) {
        try {
            BridgeManager.getInstance().invokeModule("game.ad", "setTagForUnderAgeOfPromise", params);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "call setTagForUnderAgeOfPromise Exception : " + e.getMessage());
        }
    }

    /**
     * Rewarded-video variant applied to the newest module for the id.
     */
    public void setTagForUnderAgeOfPromiseRewardedVideoAd(String params, String adUnitId) {
        FastLogUtils.d(TAG, "setTagForUnderAgeOfPromiseRewardVideoAd begin params : " + params);
        try {
            RewardedVideoAdModule rewardedVideoAd = rewardedVideoAds.get(adUnitId);
            if (rewardedVideoAd != null) {
                rewardedVideoAd.setTagForUnderAgeOfPromise(params);
            } else {
                FastLogUtils.e(TAG, "setTagForUnderAgeOfPromiseRewardVideoAd failed !");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "call setTagForUnderAgeOfPromiseRewardVideoAd Exception : " + e.getMessage());
        }
    }

    /**
     * Native-ad variant applied to the stored module.
     */
    public void setTagForUnderAgeOfPromiseNativeAd(String params, String adUnitId) {
        FastLogUtils.d(TAG, "setTagForUnderAgeOfPromiseNativeAd begin params : " + params);
        try {
            NativeAdModule nativeAd = nativeAds.get(adUnitId);
            if (nativeAd != null) {
                nativeAd.setTagForUnderAgeOfPromise(params);
            } else {
                FastLogUtils.e(TAG, "setTagForUnderAgeOfPromiseNativeAd failed !");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "call setTagForUnderAgeOfPromiseNativeAd Exception : " + e.getMessage());
        }
    }

    /**
     * Bridge-wide setter. No per-ad variant of this one appears here.
     */
    public void setUnderAgeOfPromise(String params) {
        try {
            BridgeManager.getInstance().invokeModule("game.ad", "setUnderAgeOfPromise", params);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "call setUnderAgeOfPromise Exception : " + e.getMessage());
        }
    }

    /**
     * Passes a ConsentUpdateCallback as the call's argument, so the normal result reaches JNI
     * through that callback's onCallback. Only an exception at call time is reported directly,
     * with ordinal 2.
     */
    public void requestConsentUpdate() {
        try {
            BridgeManager.getInstance().invokeModule("game.ad", "requestConsentUpdate", new ConsentUpdateCallback());
        } catch (Exception e) {
            FastLogUtils.e(TAG, "call requestConsentUpdate Exception : " + e.getMessage());
            JNI.onRequestConsentUpdateComplete(
                    GameJsCallback.failure("call requestConsentUpdate Exception !", ResultCode.EXEPTION_CODE.ordinal()));
        }
    }

    /**
     * Packs funcName and args with buildCallbackJson and hands the result to the same JNI method
     * that createNativeAd reports to.
     */
    static class NativeCreateCallback extends GameJsCallback {
        private NativeCreateCallback() {
        }

        @Override
        public void onCallback(String funcName, Object[] args) {
            JNI.onCreateNativeAdComplete(GameJsCallback.buildCallbackJson(funcName, args));
        }
    }

    /**
     * Its load event is forwarded from invoke; onCallback is empty, so the funcName/args path
     * sends nothing.
     */
    static class BannerLoadCallback extends GameJsCallback {
        private BannerLoadCallback() {
        }

        @Override
        public void onCallback(String funcName, Object[] args) {

        }

        @Override
        public void invoke(Object responseData) {
            FastLogUtils.d(TAG, "GameBannerAdOnLoadCallback invoke adUnitId : " + callbackName);
            // Sends only the ad unit id captured at registration; responseData is not read.
            JNI.onLoadedBannerAdComplete(callbackName);
        }
    }

    /**
     * Unlike the interstitial callbacks, both invoke paths call JNI directly rather than one
     * delegating to the other, with the same result.
     */
    static class BannerCloseCallback extends GameJsCallback {
        private BannerCloseCallback() {
        }

        @Override
        public void onCallback(String funcName, Object[] args) {

        }

        @Override
        public void invoke(Object responseData) {
            FastLogUtils.d(TAG, "GameBannerAdOnCloseCallback invoke ");
            JNI.onCloseBannerAdComplete(callbackName);
        }

        @Override
        public void invokeAndKeepAlive(Object responseData) {
            FastLogUtils.d(TAG, "GameBannerAdOnCloseCallback invokeAndKeepAlive ");
            JNI.onCloseBannerAdComplete(callbackName);
        }
    }

    /**
     * It has no invokeAndKeepAlive override of its own, so only the invoke path shown here
     * forwards errors.
     */
    static class BannerErrorCallback extends GameJsCallback {
        private BannerErrorCallback() {
        }

        @Override
        public void onCallback(String funcName, Object[] args) {

        }

        @Override
        public void invoke(Object responseData) {
            // Guards the cast below; a null or non-JSON payload is logged and the event never
            // reaches the native side.
            if (!(responseData instanceof JSONObject)) {
                FastLogUtils.e(TAG, "GameBannerOnErrorCallback invoke begin : object is not JSONObject");
                return;
            }
            JSONObject jsonObj = (JSONObject) responseData;
            // The JSON is re-serialized to text because the JNI method takes strings.
            String jsonStr = JSON.toJSONString(jsonObj);
            FastLogUtils.d(TAG, "GameBannerOnErrorCallback invoke jsonObj : " + jsonStr);
            JNI.onErrorBannerAdComplete(jsonStr, callbackName);
        }

    }

    /**
     * invokeAndKeepAlive delegates to invoke, so one-shot and repeated load events produce
     * identical JNI calls.
     */
    static class InterstitialLoadCallback extends GameJsCallback {
        private InterstitialLoadCallback() {
        }

        @Override
        public void onCallback(String funcName, Object[] args) {

        }

        @Override
        public void invoke(Object responseData) {
            FastLogUtils.d(TAG, "GameInterstitialAdOnLoadCallback invoke adUnitId : " + callbackName);
            JNI.onLoadedInterstitialAdComplete(callbackName);
        }

        @Override
        public void invokeAndKeepAlive(Object responseData) {
            invoke(responseData);
        }
    }

    /**
     * Forwards close events by ad unit id only; responseData is ignored on both paths.
     */
    static class InterstitialCloseCallback extends GameJsCallback {
        private InterstitialCloseCallback() {
        }

        @Override
        public void onCallback(String funcName, Object[] args) {
        }

        @Override
        public void invoke(Object responseData) {
            FastLogUtils.d(TAG, "GameInterstitialAdOnCloseCallback invoke adUnitId : " + callbackName);
            JNI.onCloseInterstitialAdComplete(callbackName);
        }

        @Override
        public void invokeAndKeepAlive(Object responseData) {
            invoke(responseData);
        }
    }

    /**
     * Forwards each click by ad unit id; repeated clicks come through invokeAndKeepAlive.
     */
    static class InterstitialClickCallback extends GameJsCallback {
        private InterstitialClickCallback() {
        }

        @Override
        public void onCallback(String funcName, Object[] args) {
        }

        @Override
        public void invoke(Object responseData) {
            FastLogUtils.d(TAG, "GameInterstitialAdOnClickCallback invoke adUnitId : " + callbackName);
            JNI.onClickInterstitialAdComplete(callbackName);
        }

        @Override
        public void invokeAndKeepAlive(Object responseData) {
            invoke(responseData);
        }
    }

    /**
     * Repeated errors also pass through the JSONObject check, because invokeAndKeepAlive delegates
     * to invoke.
     */
    static class InterstitialErrorCallback extends GameJsCallback {
        private InterstitialErrorCallback() {
        }

        @Override
        public void onCallback(String funcName, Object[] args) {

        }

        @Override
        public void invoke(Object responseData) {
            if (!(responseData instanceof JSONObject)) {
                FastLogUtils.e(TAG, "GameInterstitialAdOnErrorCallback invoke begin : object is not JSONObject");
                return;
            }
            JSONObject jsonObj = (JSONObject) responseData;
            String jsonStr = JSON.toJSONString(jsonObj);
            FastLogUtils.d(TAG, "GameInterstitialAdOnErrorCallback invoke jsonObj : " + jsonStr);
            JNI.onErrorInterstitialAdComplete(jsonStr, callbackName);
        }

        @Override
        public void invokeAndKeepAlive(Object responseData) {
            invoke(responseData);
        }
    }

    /**
     * Forwards the load payload as JSON text plus the ad unit id. There is no keep-alive override
     * here, unlike the status and progress callbacks.
     */
    static class NativeLoadCallback extends GameJsCallback {
        private NativeLoadCallback() {
        }

        @Override
        public void onCallback(String funcName, Object[] args) {

        }

        @Override
        public void invoke(Object responseData) {
            if (!(responseData instanceof JSONObject)) {
                FastLogUtils.e(TAG, "GameNativeOnloadCallback invoke begin : object is not JSONObject");
                return;
            }
            JSONObject jsonObj = (JSONObject) responseData;

            String jsonStr = JSON.toJSONString(jsonObj);
            FastLogUtils.d(TAG, "GameNativeOnloadCallback invoke begin : " + jsonStr);
            JNI.onLoadedNativeAdComplete(jsonStr, callbackName);
        }
    }

    /**
     * Same JSONObject guard and serialization as the other error callbacks, sent to the native-ad
     * error JNI method.
     */
    static class NativeErrorCallback extends GameJsCallback {
        private NativeErrorCallback() {
        }

        @Override
        public void onCallback(String funcName, Object[] args) {

        }

        @Override
        public void invoke(Object responseData) {
            if (!(responseData instanceof JSONObject)) {
                FastLogUtils.e(TAG, "GameNativeOnErrorCallback invoke begin : object is not JSONObject");
                return;
            }
            JSONObject jsonObj = (JSONObject) responseData;
            String jsonStr = JSON.toJSONString(jsonObj);
            FastLogUtils.d(TAG, "GameNativeOnErrorCallback invoke jsonObj : " + jsonStr);
            JNI.onErrorNativeAdComplete(jsonStr, callbackName);
        }
    }

    /**
     * Sends only the ad unit id on load; responseData is not used.
     */
    static class RewardedVideoLoadCallback extends GameJsCallback {
        private RewardedVideoLoadCallback() {
        }

        @Override
        public void onCallback(String funcName, Object[] args) {

        }

        @Override
        public void invoke(Object responseData) {
            FastLogUtils.d(TAG, "GameRewardedVideoAdOnLoadCallback invoke adUnitId : " + callbackName);
            JNI.onLoadedRewardedVideoAdComplete(callbackName);
        }
    }

    /**
     * Forwards rewarded-video error payloads. Its debug log reuses the native-ad callback's label,
     * but the JNI target is the rewarded-video one.
     */
    static class RewardedVideoErrorCallback extends GameJsCallback {
        private RewardedVideoErrorCallback() {
        }

        @Override
        public void onCallback(String funcName, Object[] args) {

        }

        @Override
        public void invoke(Object responseData) {
            if (!(responseData instanceof JSONObject)) {
                FastLogUtils.e(TAG, "GameRewardedVideoAdOnErrorCallback invoke begin : object is not JSONObject");
                return;
            }
            JSONObject jsonObj = (JSONObject) responseData;
            String jsonStr = JSON.toJSONString(jsonObj);
            FastLogUtils.d(TAG, "GameNativeOnErrorCallback invoke jsonObj : " + jsonStr);
            JNI.onErrorRewardedVideoAdComplete(jsonStr, callbackName);
        }
    }

    /**
     * The close payload is forwarded as JSON text; a payload that is not a JSONObject is dropped
     * after logging.
     */
    static class RewardedVideoCloseCallback extends GameJsCallback {
        private RewardedVideoCloseCallback() {
        }

        @Override
        public void onCallback(String funcName, Object[] args) {

        }

        @Override
        public void invoke(Object responseData) {
            if (!(responseData instanceof JSONObject)) {
                FastLogUtils.e(TAG, "GameRewardedVideoAdOnCloseCallback invoke begin : object is not JSONObject");
                return;
            }
            JSONObject jsonObj = (JSONObject) responseData;
            String jsonStr = JSON.toJSONString(jsonObj);
            FastLogUtils.d(TAG, "GameRewardedVideoAdOnCloseCallback invoke jsonStr : " + jsonStr);
            JNI.onCloseRewardedVideoAdComplete(jsonStr, callbackName);
        }
    }

    /**
     * Keep-alive delegation lets each status change reach JNI, not just the first one.
     */
    static class NativeStatusChangedCallback extends GameJsCallback {
        private NativeStatusChangedCallback() {
        }

        @Override
        public void onCallback(String funcName, Object[] args) {

        }

        @Override
        public void invoke(Object responseData) {
            if (!(responseData instanceof JSONObject)) {
                FastLogUtils.e(TAG, "GameNativeOnStatusChangedCallback invoke begin : object is not JSONObject");
                return;
            }
            JSONObject jsonObj = (JSONObject) responseData;
            String jsonStr = JSON.toJSONString(jsonObj);
            FastLogUtils.d(TAG, "GameNativeOnStatusChangedCallback invoke begin : " + jsonStr);
            JNI.onStatusChangedNativeAdComplete(jsonStr, callbackName);
        }

        @Override
        public void invokeAndKeepAlive(Object responseData) {
            invoke(responseData);
        }
    }

    /**
     * Forwards every progress payload. A non-JSONObject update is skipped, and later updates still
     * go through.
     */
    static class NativeDownloadProgressCallback extends GameJsCallback {
        private NativeDownloadProgressCallback() {
        }

        @Override
        public void onCallback(String funcName, Object[] args) {

        }

        @Override
        public void invoke(Object responseData) {
            if (!(responseData instanceof JSONObject)) {
                FastLogUtils.e(TAG, "GameNativeOnDownloadProgressCallback invoke begin : object is not JSONObject");
                return;
            }
            JSONObject jsonObj = (JSONObject) responseData;
            String jsonStr = JSON.toJSONString(jsonObj);
            FastLogUtils.d(TAG, "GameNativeOnStatusChangedCallback invoke begin : " + jsonStr);
            JNI.onDownloadProgressNativeAdComplete(jsonStr, callbackName);
        }

        @Override
        public void invokeAndKeepAlive(Object responseData) {
            invoke(responseData);
        }
    }

    /**
     * Its result is handled in onCallback rather than invoke. It packs funcName and args into the
     * JSON that requestConsentUpdate's native listener receives.
     */
    static class ConsentUpdateCallback extends GameJsCallback {
        private ConsentUpdateCallback() {
        }

        @Override
        public void onCallback(String funcName, Object[] args) {
            JNI.onRequestConsentUpdateComplete(GameJsCallback.buildCallbackJson(funcName, args));
        }

    }

    /**
     * The create methods send ordinal(), giving 0, 1 and 2, while the code field holds 0, -1 and
     * -2. Reordering the constants would change the numbers sent.
     */
    enum ResultCode {
        SUCCESS_CODE(0),
        FAILED_CODE(-1),
        EXEPTION_CODE(-2);

        private final int code;

        ResultCode(int code) {
            this.code = code;
        }

        /**
         * Returns the declared code, for example -2 for EXEPTION_CODE, which differs from its
         * ordinal of 2.
         */
        public final int getCode() {
            return code;
        }
    }
}
