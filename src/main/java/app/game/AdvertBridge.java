/*
 * Connects the game's native layer to the platform's native and rewarded-video ad modules, keyed
 * by ad unit id. The two create methods get a module through GameBridge.callModule on "game.ad".
 * They attach the shared SDK instance, store the module in a static map under its adUnitId and
 * report the outcome through JNI. The remaining public methods look a module up in those maps, so
 * they do nothing useful until a create call has succeeded for the same id. Callback subclasses
 * carry the adUnitId and forward each event's payload to the matching JNI method, while exceptions
 * from module calls are caught inside each public method.
 */
package app.game;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cocos.game.JNI;
import com.huawei.fastapp.api.module.ad.NativeAdModule;
import com.huawei.fastapp.api.module.ad.RewardedVideoAdModule;
import com.huawei.fastapp.utils.j;
import com.huawei.fastapp.runtime.g;

import java.util.HashMap;
import java.util.Map;

public class AdvertBridge {
    private static final String TAG = "HwGameAdvert";
    /**
     * Static, so a module created through one AdvertBridge instance is visible to every instance.
     * A second create with the same adUnitId replaces the earlier entry. A null adUnitId is still
     * a valid HashMap key.
     */
    private static Map<String,NativeAdModule> nativeAdModules = new HashMap<>();
    /**
     * Same keying rules as nativeAdModules, but only the rewarded-video methods read and write
     * this map, so an id registered as a native ad is not found here.
     */
    private static Map<String,RewardedVideoAdModule> rewardedVideoAdModules = new HashMap<>();

    /**
     * Status values sent back to the game in the create results. Each constant also carries a
     * numeric code readable through getCode.
     */
    enum ResultCode{
        SUCCESS_CODE(0),
        FAILED_CODE(-1),
        EXEPTION_CODE(-2);
        private final int code;

        ResultCode(int code) {
            this.code = code;
        }

        public final int getCode() {
            return code;
        }
    }
    /**
     * Returns the parsed object, or null when parsing throws. Every caller treats null as bad
     * input and returns before touching any module, so malformed params never reach the ad SDK.
     */
    private JSONObject parseParams(String params){
        JSONObject jsonObj = null;
        try {
            jsonObj = JSON.parseObject(params);
        } catch (Exception e) {
            // invalid JSON: fall through and return null
        }
        return jsonObj;
    }
    /**
     * After params parse, every path ends in exactly one JNI.onCreateNativeAdComplete call.
     * Success comes once the module is stored. Failure comes when the callModule result or the
     * built instance is null. An exception result comes when anything inside the try throws.
     * Unparsable params return before the try and send no JNI result at all.
     */
    public void createNativeAd(String params) {
        j.a(TAG, "createNativeAd begin params : " + params);
        JSONObject paramsObj = parseParams(params);
        if (paramsObj == null) {
            j.b(TAG, "createNativeAd begin params error: object is not JSONObject");
            return;
        }

        // A missing adUnitId gives null, and that null is still used as the map key below, so
        // later calls must also omit the id to reach this module.
        String adUnitId = paramsObj.getString("adUnitId");
        try {

            // The callModule result is cast here. A mismatching type throws ClassCastException,
            // which the catch turns into an exception result rather than a failure result.
            g factory = (g) GameBridge.getInstance().callModule("game.ad", "createNativeAd", paramsObj);
            if (factory == null) {
                j.b(TAG, "createNativeAd call createNativeAd failed ! ");
                JNI.onCreateNativeAdComplete(GameCallback.buildErrorResult("call createNativeAd failed ! ", AdvertBridge.ResultCode.FAILED_CODE.ordinal()));
                return;
            }
            NativeAdModule nativeAdModule = (NativeAdModule) factory.buildInstance();
            if (nativeAdModule == null) {
                j.b(TAG, "createNativeAd call createNativeAd failed ! ");
                JNI.onCreateNativeAdComplete(GameCallback.buildErrorResult("call createNativeAd failed ! ", AdvertBridge.ResultCode.FAILED_CODE.ordinal()));
                return;
            }
            // The SDK instance is attached before the module is registered, so no later lookup can
            // return a module without it.
            nativeAdModule.mWXSDKInstance = GameBridge.getInstance().getSdkInstance();
            // Registration comes before the success report, so the game can call load or on*
            // methods for this id as soon as it receives success.
            nativeAdModules.put(adUnitId, nativeAdModule);
            JNI.onCreateNativeAdComplete(GameCallback.buildResult("success", new Object[]{ResultCode.SUCCESS_CODE.ordinal()}));
            return;
        } catch (Exception e) {
            j.b(TAG, "createNativeAd call createNativeAd Exception : " + e.getMessage());
            JNI.onCreateNativeAdComplete(GameCallback.buildErrorResult("call createNativeAd Exception ! ", ResultCode.EXEPTION_CODE.ordinal()));
            return;
        }

    }

    /**
     * Sends a method name and its result array to the game as a native-ad create result.
     */
    private static class CreateNativeCallback extends GameCallback {
        @Override
        public void handleResult(String methd, Object[] params) {
            JNI.onCreateNativeAdComplete(GameCallback.buildResult(methd, params));
        }
    }


    /**
     * Looks up the rewarded-video module by adUnitId and removes its close listener by calling
     * offClose with null. Bad params or an unknown id return with nothing sent back to the game.
     */
    public void offCloseRewardedVideoAd(String params) {
        try {
            j.a(TAG, "offCloseRewardedVideoAd begin params : " + params);
            JSONObject paramsObj = parseParams(params);
            if (paramsObj == null) {
                j.b(TAG, "offCloseRewardedVideoAd begin params error: object is not JSONObject");
                return;
            }

            String adUnitId = paramsObj.getString("adUnitId");
            RewardedVideoAdModule rewardedVideoAdModule = rewardedVideoAdModules.get(adUnitId);

            if (rewardedVideoAdModule == null) {
                j.b(TAG, "offCloseRewardedVideoAd call offClose failed ! ");
                return;
            }
            rewardedVideoAdModule.offClose(null);
            return;
        } catch (Exception e) {
            j.b(TAG, "offCloseRewardedVideoAd call offClose Exception : " + e.getMessage());
            return;
        }
    }

    /**
     * Same lookup as offCloseRewardedVideoAd, but calls offError with null on the rewarded-video
     * module.
     */
    public void offErrorRewardedVideoAd(String params) {
        try {
            j.a(TAG, "offErrorRewardedVideoAd begin params : " + params);
            JSONObject paramsObj = parseParams(params);
            if (paramsObj == null) {
                j.b(TAG, "offErrorRewardedVideoAd begin params error: object is not JSONObject");
                return;
            }

            String adUnitId = paramsObj.getString("adUnitId");
            RewardedVideoAdModule rewardedVideoAdModule = rewardedVideoAdModules.get(adUnitId);

            if (rewardedVideoAdModule == null) {
                j.b(TAG, "offErrorRewardedVideoAd call offError failed ! ");
                return;
            }
            rewardedVideoAdModule.offError(null);
            return;
        } catch (Exception e) {
            j.b(TAG, "offErrorRewardedVideoAd call offError Exception : " + e.getMessage());
            return;
        }
    }

    /**
     * Same lookup pattern, calling offLoad with null on the rewarded-video module for this
     * adUnitId.
     */
    public void offLoadRewardedVideoAd(String params) {
        try {
            j.a(TAG, "offLoadRewardedVideoAd begin params : " + params);
            JSONObject paramsObj = parseParams(params);
            if (paramsObj == null) {
                j.b(TAG, "offLoadRewardedVideoAd begin params error: object is not JSONObject");
                return;
            }

            String adUnitId = paramsObj.getString("adUnitId");
            RewardedVideoAdModule rewardedVideoAdModule = rewardedVideoAdModules.get(adUnitId);

            if (rewardedVideoAdModule == null) {
                j.b(TAG, "offLoadRewardedVideoAd call offLoad failed ! ");
                return;
            }
            rewardedVideoAdModule.offLoad(null);
            return;
        } catch (Exception e) {
            j.b(TAG, "offLoadRewardedVideoAd call offLoad Exception : " + e.getMessage());
            return;
        }
    }

    /**
     * Registers a CloseCallback tagged with this adUnitId, so close events come back to the game
     * together with the ad unit that raised them.
     */
    public void onCloseRewardedVideoAd(String params) {
        try {
            j.a(TAG, "onCloseRewardedVideoAd begin params : " + params);
            JSONObject paramsObj = parseParams(params);
            if (paramsObj == null) {
                j.b(TAG, "onCloseRewardedVideoAd begin params error: object is not JSONObject");
                return;
            }

            String adUnitId = paramsObj.getString("adUnitId");
            RewardedVideoAdModule rewardedVideoAdModule = rewardedVideoAdModules.get(adUnitId);

            if (rewardedVideoAdModule == null) {
                j.b(TAG, "onCloseRewardedVideoAd call onClose failed ! ");
                return;
            }
            CloseCallback closeCallback = new CloseCallback();
            // Must be set before onClose registers the callback, because invoke reads adUnitId
            // when the event arrives.
            closeCallback.adUnitId = adUnitId;
            rewardedVideoAdModule.onClose(closeCallback);
            return;
        } catch (Exception e) {
            j.b(TAG, "onCloseRewardedVideoAd call onClose Exception : " + e.getMessage());
            return;
        }
    }

    /**
     * Forwards a close event only when its payload is a JSONObject. The payload is serialised back
     * to a JSON string and passed to JNI with the ad unit id. Any other payload type is dropped.
     * handleResult does nothing for this callback.
     */
    private static class CloseCallback extends GameCallback{
        @Override
        public void invoke(Object object) {
            if (!(object instanceof JSONObject)) {
                j.b(TAG, "GameRewardedVideoAdOnCloseCallback invoke begin : object is not JSONObject");
                return;
            }

            String jsonStr = JSON.toJSONString(object);
            j.a(TAG, "GameRewardedVideoAdOnCloseCallback invoke jsonStr : " + jsonStr);
            JNI.onCloseRewardedVideoAdComplete(jsonStr, adUnitId);
            return;
        }

        @Override
        public void handleResult(String method, Object[] params) {}
    }

    /**
     * Starts loading the native ad registered under adUnitId, passing no callback. Load results
     * reach the game only through a listener added earlier with onLoadNativeAd.
     */
    public void loadNativeAd(String params) {
        try {
            j.a(TAG, "loadNativeAd begin params : " + params);
            JSONObject paramsObj = parseParams(params);
            if (paramsObj == null) {
                j.b(TAG, "loadNativeAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = paramsObj.getString("adUnitId");
            NativeAdModule nativeAdModule = nativeAdModules.get(adUnitId);

            if (nativeAdModule == null) {
                j.b(TAG, "loadNativeAd call loadNativeAd failed ! ");
                return;
            }
            nativeAdModule.load(null);
            return;
        } catch (Exception e) {
            j.b(TAG, "loadNativeAd call loadNativeAd Exception : " + e.getMessage());
            return;
        }

    }

    /**
     * Removes the native ad's error listener by calling offError with null. An unknown adUnitId
     * returns without any report.
     */
    public void offErrorNativeAd(String params) {
        try {
            j.a(TAG, "offErrorNativeAd begin params : " + params);
            JSONObject paramsObj = parseParams(params);
            if (paramsObj == null) {
                j.b(TAG, "offErrorNativeAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = paramsObj.getString("adUnitId");
            NativeAdModule nativeAdModule = nativeAdModules.get(adUnitId);

            if (nativeAdModule == null) {
                j.b(TAG, "offErrorNativeAd call offError failed ! ");
                return;
            }
            nativeAdModule.offError(null);
            return;
        } catch (Exception e) {
            j.b(TAG, "offErrorNativeAd call offError Exception : " + e.getMessage());
            return;
        }

    }

    /**
     * Removes the native ad's load listener by calling offLoad with null, following the same
     * lookup and early-return rules.
     */
    public void offLoadNativeAd(String params) {
        try {
            j.a(TAG, "offLoadNativeAd begin params : " + params);
            JSONObject paramsObj = parseParams(params);
            if (paramsObj == null) {
                j.b(TAG, "offLoadNativeAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = paramsObj.getString("adUnitId");
            NativeAdModule nativeAdModule = nativeAdModules.get(adUnitId);

            if (nativeAdModule == null) {
                j.b(TAG, "offLoadNativeAd call offLoad failed ! ");
                return;
            }
            nativeAdModule.offLoad(null);
            return;
        } catch (Exception e) {
            j.b(TAG, "offLoadNativeAd call offLoad Exception : " + e.getMessage());
            return;
        }

    }

    /**
     * Registers a NativeErrorCallback tagged with adUnitId, so native-ad errors are reported to
     * the game per ad unit through JNI.onErrorNativeAdComplete.
     */
    public void onErrorNativeAd(String params) {
        try {

            j.a(TAG, "onErrorNativeAd begin params : " + params);
            JSONObject paramsObj = parseParams(params);
            if (paramsObj == null) {
                j.b(TAG, "onErrorNativeAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = paramsObj.getString("adUnitId");
            NativeAdModule nativeAdModule = nativeAdModules.get(adUnitId);

            if (nativeAdModule == null) {
                j.b(TAG, "onErrorNativeAd call onError failed ! ");
                return;
            }
            // A new callback is made on each call, so every registration carries its own adUnitId
            // and no callback object is shared between ad units.
            GameCallback errorCallback = new NativeErrorCallback();
            errorCallback.adUnitId = adUnitId;
            nativeAdModule.onError(errorCallback);
            return;
        } catch (Exception e) {
            j.b(TAG, "onErrorNativeAd call onError Exception : " + e.getMessage());
            return;
        }

    }

    /**
     * The ad unit id arrives as a separate argument instead of inside params. The whole parsed
     * params object is passed unchanged to the module's reportAdClick. Params must still parse as
     * JSON, or nothing is reported.
     */
    public void reportAdClick(String params, String adUnitId) {
        try {
            j.a(TAG, "reportAdClick begin params : " + params + ", adUnitId : " + adUnitId);
            JSONObject paramsObj = parseParams(params);
            if (paramsObj == null) {
                j.b(TAG, "reportAdClick begin params error: object is not JSONObject");
                return;
            }
            NativeAdModule nativeAdModule = nativeAdModules.get(adUnitId);

            if (nativeAdModule == null) {
                j.b(TAG, "reportAdClick call reportAdClick failed ! ");
                return;
            }
            nativeAdModule.reportAdClick(paramsObj);
            return;
        } catch (Exception e) {
            j.b(TAG, "reportAdClick call reportAdClick Exception : " + e.getMessage());
            return;
        }

    }

    /**
     * Mirrors reportAdClick. The id comes from the second argument, and the parsed params object
     * is passed whole to reportAdShow.
     */
    public void reportAdShow(String params, String adUnitId) {
        try {
            j.a(TAG, "reportAdShow begin params : " + params + " , adUnitId : " + adUnitId);
            JSONObject paramsObj = parseParams(params);
            if (paramsObj == null) {
                j.b(TAG, "reportAdShow begin params error: object is not JSONObject");
                return;
            }
            NativeAdModule nativeAdModule = nativeAdModules.get(adUnitId);

            if (nativeAdModule == null) {
                j.b(TAG, "reportAdShow call reportAdShow failed ! ");
                return;
            }
            nativeAdModule.reportAdShow(paramsObj);
            return;
        } catch (Exception e) {
            j.b(TAG, "reportAdShow call reportAdShow Exception : " + e.getMessage());
            return;
        }

    }

    /**
     * Forwards a native-ad error payload as a JSON string plus its adUnitId when the payload is a
     * JSONObject, and drops anything else.
     */
    private static class NativeErrorCallback extends GameCallback {
        @Override
        public void invoke(Object object) {
            if (!(object instanceof JSONObject)) {
                j.b(TAG, "GameNativeOnErrorCallback invoke begin : object is not JSONObject");
                return;
            }

            String jsonStr = JSON.toJSONString(object);
            j.a(TAG, "GameNativeOnErrorCallback invoke jsonObj : " + jsonStr);
            JNI.onErrorNativeAdComplete(jsonStr,adUnitId);
            return;
        }

        @Override
        public void handleResult(String method, Object[] params) {}

    }

    /**
     * Registers a NativeLoadCallback for this adUnitId. It should run before loadNativeAd, so the
     * load result has a listener when it arrives.
     */
    public void onLoadNativeAd(String params) {
        try {
            j.a(TAG, "onLoadNativeAd begin params : " + params);
            JSONObject paramsObj = parseParams(params);
            if (paramsObj == null) {
                j.b(TAG, "onLoadNativeAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = paramsObj.getString("adUnitId");
            NativeAdModule nativeAdModule = nativeAdModules.get(adUnitId);

            if (nativeAdModule == null) {
                j.b(TAG, "onLoadNativeAd call onLoad failed ! ");
                return;
            }
            GameCallback loadCallback = new NativeLoadCallback();
            loadCallback.adUnitId = adUnitId;
            nativeAdModule.onLoad(loadCallback);
            return;
        } catch (Exception e) {
            j.b(TAG, "onLoadNativeAd call onLoad Exception : " + e.getMessage());
            return;
        }

    }

    /**
     * Passes the loaded native-ad data to the game as a JSON string with its adUnitId.
     * Non-JSONObject payloads are dropped, so the game gets no load notice for them.
     */
    private static class NativeLoadCallback extends GameCallback{
        @Override
        public void invoke(Object object) {
            if (!(object instanceof JSONObject)) {
                j.b(TAG, "GameNativeOnloadCallback invoke begin : object is not JSONObject");
                return;
            }

            String jsonStr = JSON.toJSONString(object);
            j.a(TAG, "GameNativeOnloadCallback invoke begin : " + jsonStr);
            JNI.onLoadedNativeAdComplete(jsonStr,adUnitId);
            return;
        }

        @Override
        public void handleResult(String method, Object[] params) {}
    }

    /**
     * Starts loading the rewarded video registered under adUnitId, with no callback. The outcome
     * reaches the game only through listeners added earlier with onLoadRewardedVideoAd or
     * onErrorRewardedVideoAd.
     */
    public void loadRewardedVideoAd(String params) {
        try {
            j.a(TAG, "loadRewardedVideoAd begin params : " + params);
            JSONObject paramsObj = parseParams(params);
            if (paramsObj == null) {
                j.b(TAG, "loadRewardedVideoAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = paramsObj.getString("adUnitId");
            RewardedVideoAdModule nativeAdModule = rewardedVideoAdModules.get(adUnitId);

            if (nativeAdModule == null) {
                j.b(TAG, "loadRewardedVideoAd call load failed ! ");
                return;
            }
            nativeAdModule.load(null);
            return;
        } catch (Exception e) {
            j.b(TAG, "loadRewardedVideoAd call load Exception : " + e.getMessage());
            return;
        }

    }

    /**
     * Registers a RewardedErrorCallback tagged with adUnitId on the rewarded-video module, so
     * errors are routed to JNI.onErrorRewardedVideoAdComplete.
     */
    public void onErrorRewardedVideoAd(String params) {
        try {
            j.a(TAG, "onErrorRewardedVideoAd begin params : " + params);
            JSONObject paramsObj = parseParams(params);
            if (paramsObj == null) {
                j.b(TAG, "onErrorRewardedVideoAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = paramsObj.getString("adUnitId");
            RewardedVideoAdModule nativeAdModule = rewardedVideoAdModules.get(adUnitId);

            if (nativeAdModule == null) {
                j.b(TAG, "onErrorRewardedVideoAd call onError failed ! ");
                return;
            }
            GameCallback errorCallback = new RewardedErrorCallback();
            errorCallback.adUnitId = adUnitId;
            nativeAdModule.onError(errorCallback);
            return;
        } catch (Exception e) {
            j.b(TAG, "onErrorRewardedVideoAd call onError Exception : " + e.getMessage());
            return;
        }
    }

    /**
     * Same filtering as NativeErrorCallback. Only JSONObject payloads are serialised and sent,
     * here to the rewarded-video error entry point.
     */
    private static class RewardedErrorCallback extends GameCallback {
        @Override
        public void invoke(Object object) {
            if (!(object instanceof JSONObject)) {
                j.b(TAG, "GameRewardedVideoAdOnErrorCallback invoke begin : object is not JSONObject");
                return;
            }

            String jsonStr = JSON.toJSONString(object);
            j.a(TAG, "GameNativeOnErrorCallback invoke jsonObj : " + jsonStr);
            JNI.onErrorRewardedVideoAdComplete(jsonStr,adUnitId);
            return;
        }

        @Override
        public void handleResult(String method, Object[] params) {}

    }

    /**
     * Registers a RewardedLoadCallback for this adUnitId. It must be in place before
     * loadRewardedVideoAd for the game to learn that the video is ready.
     */
    public void onLoadRewardedVideoAd(String params) {
        try {

            j.a(TAG, "onLoadRewardedVideoAd begin params : " + params);
            JSONObject paramsObj = parseParams(params);
            if (paramsObj == null) {
                j.b(TAG, "loadRewardedVideoAd begin params error: object is not JSONObject");
                return;
            }
            String adUnitId = paramsObj.getString("adUnitId");
            RewardedVideoAdModule nativeAdModule = rewardedVideoAdModules.get(adUnitId);

            if (nativeAdModule == null) {
                j.b(TAG, "onLoadRewardedVideoAd call onLoad failed ! ");
                return;
            }
            GameCallback loadCallback = new RewardedLoadCallback();
            loadCallback.adUnitId = adUnitId;
            nativeAdModule.onLoad(loadCallback);
            return;
        } catch (Exception e) {
            j.b(TAG, "onLoadRewardedVideoAd call onLoad Exception : " + e.getMessage());
            return;
        }

    }

    /**
     * Unlike the other callbacks, it ignores the event payload entirely and reports only the
     * adUnitId. The game learns that a load happened but receives no load data.
     */
    private static class RewardedLoadCallback extends GameCallback {
        @Override
        public void invoke(Object object) {

            j.a(TAG, "GameRewardedVideoAdOnLoadCallback invoke adUnitId : " + adUnitId);
            JNI.onLoadedRewardedVideoAdComplete(adUnitId);
            return;
        }

        @Override
        public void handleResult(String method, Object[] params) {}
    }

    /**
     * Here params is used directly as the map key, not parsed as JSON, so callers pass the bare
     * adUnitId. A JSON string would never match a stored key.
     */
    public void showRewardedVideo(String params) {
        try {
            j.a(TAG, "showRewardedVideo begin params : " + params);
            RewardedVideoAdModule nativeAdModule = rewardedVideoAdModules.get(params);

            if (nativeAdModule == null) {
                j.b(TAG, "showRewardedVideo call show failed ! ");
                return;
            }
            nativeAdModule.show(null);
            return;
        } catch (Exception e) {
            j.b(TAG, "showRewardedVideo call show Exception : " + e.getMessage());
            return;
        }

    }


    /**
     * Also takes the bare adUnitId as its key rather than JSON, and calls destroy on the module
     * found under it.
     */
    public void destroyRewardedVideo(String params) {
        try {

            j.a(TAG, "destroyRewardedVideo begin params : " + params);
            RewardedVideoAdModule nativeAdModule = rewardedVideoAdModules.get(params);
            if (nativeAdModule == null) {
                j.b(TAG, "destroyRewardedVideo call destroy failed ! ");
                return;
            }
            nativeAdModule.destroy();
            return;
        } catch (Exception e) {
            j.b(TAG, "destroyRewardedVideo call destroy Exception : " + e.getMessage());
            return;
        }

    }

    /**
     * Follows the same flow and result rules as createNativeAd, but uses the
     * "createRewardedVideoAd" module method, the rewarded-video map and
     * JNI.onCreateRewardedVideoAdComplete.
     */
    public void createRewardedVideoAd(String params) {
        j.a(TAG, "createRewardedVideoAd begin params : " + params);
        JSONObject paramsObj = parseParams(params);
        if (paramsObj == null) {
            j.b(TAG, "createRewardedVideoAd begin params error: object is not JSONObject");
            return;
        }

        String adUnitId = paramsObj.getString("adUnitId");
        try {

            // A result of the wrong type makes the cast throw, which is reported as an exception
            // result rather than a failure result.
            g factory = (g) GameBridge.getInstance().callModule("game.ad", "createRewardedVideoAd", paramsObj);
            if (factory == null) {
                j.b(TAG, "createRewardedVideoAd call createRewardedVideoAd failed ! ");
                JNI.onCreateRewardedVideoAdComplete(GameCallback.buildErrorResult("call createRewardedVideoAd failed ! ", AdvertBridge.ResultCode.FAILED_CODE.ordinal()));
                return;
            }
            RewardedVideoAdModule rewardedVideoAdModule = (RewardedVideoAdModule) factory.buildInstance();
            if (rewardedVideoAdModule == null) {
                j.b(TAG, "createRewardedVideoAd call createRewardedVideoAd failed ! ");
                JNI.onCreateRewardedVideoAdComplete(GameCallback.buildErrorResult("call createRewardedVideoAd failed ! ", AdvertBridge.ResultCode.FAILED_CODE.ordinal()));
                return;
            }
            rewardedVideoAdModule.mWXSDKInstance = GameBridge.getInstance().getSdkInstance();
            // The module is stored before success is reported, so the game's next call for this id
            // finds it.
            rewardedVideoAdModules.put(adUnitId, rewardedVideoAdModule);
            JNI.onCreateRewardedVideoAdComplete(GameCallback.buildResult("success", new Object[]{ResultCode.SUCCESS_CODE.ordinal()}));
            return;
        } catch (Exception e) {
            j.b(TAG, "createRewardedVideoAd call createRewardedVideoAd Exception : " + e.getMessage());
            JNI.onCreateRewardedVideoAdComplete(GameCallback.buildErrorResult("call createRewardedVideoAd Exception ! ",  ResultCode.EXEPTION_CODE.ordinal()));
            return;
        }

    }

}
