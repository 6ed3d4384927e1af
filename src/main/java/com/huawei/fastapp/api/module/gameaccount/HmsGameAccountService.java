/*
 * Implements game sign-in and player services on top of HMS. login checks the JSON parameters and
 * verifies the app's certificate through AuthManager. It then initialises JosApps, signs in a
 * Huawei ID, fetches the current player and reports that player as JSON. Sign-in goes directly,
 * through a silent sign-in first, or only when forceLogin is 1, depending on the reported login
 * state. The sign-in result, the PlayersClient and the Player are kept in fields. savePlayerInfo,
 * getPlayerExtraInfo, getCachePlayerId and submitPlayerEvent need those fields to be set by a
 * prior login, and answer through their callbacks, passing HMS status codes through when the
 * failure is an ApiException.
 */
package com.huawei.fastapp.api.module.gameaccount;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AuthManager;
import com.huawei.fastapp.FailureCallback;
import com.huawei.fastapp.OnSuccessListener;
import com.huawei.fastapp.SignInCallback;
import com.huawei.fastapp.SignInManager;
import com.huawei.fastapp.Task3;
import com.huawei.fastapp.api.service.hmsaccount.HwIdLoginStatus;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.AppPlayerInfo;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.game.ui.topnotice.TopNoticeService;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.hms.utils.HMSPackageManager;
import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;

public class HmsGameAccountService implements GameAccountService {

    private static final String TAG = "GameAccountManager";

    /**
     * HMS version threshold given to hmsVerHigherThan; the top login notice is shown only when the
     * installed HMS is not higher than this.
     */
    private static final int MIN_HMS_VERSION = 50008300;

    /**
     * Supplies the context that login checks and initJosApps uses, and, when it is a
     * FastSdkInstance, the page config holding the package name and certificate.
     */
    private WXSDKInstance instance;

    /**
     * Context from the constructor; loginWithHuaweiId needs it to be an Activity and also uses it
     * for the login-state lookup and the silent sign-in service.
     */
    private Context context;

    /**
     * Stays null until fetchPlayerInfo runs; the other public methods treat null here as "not
     * logged in".
     */
    private PlayersClient playersClient = null;

    /**
     * Set only when getCurrentPlayer succeeds; its player id feeds savePlayerInfo and
     * submitPlayerEvent, and is the fallback in getCachePlayerId.
     */
    private Player player;

    /**
     * Read from the "appid" key of the login JSON and applied as the sub app id on the sign-in
     * service and the PlayersClient.
     */
    private String appId;

    /**
     * Validated by login to be 0 or 1; 1 means sign-in is started even when no Huawei ID is logged
     * in.
     */
    private int forceLogin;

    /**
     * Written by every sign-in result, including failed ones, and used by fetchPlayerInfo to build
     * the PlayersClient.
     */
    private AuthHuaweiId authHuaweiId;

    /**
     * Only stores the references; no HMS work happens until login is called.
     */
    public HmsGameAccountService(WXSDKInstance instance, Context context) {
        this.instance = instance;
        this.context = context;
    }

    // 先进行配置验证，成功后再初始化JosApps并登录
    private void configAuth(LoginParams params, final Context context, final GameAccountCallbacks.LoginCallback callback) {
        //配置验证
        AuthManager.AuthCallback authCallback = new AuthManager.AuthCallback() {
            // Result code from AuthManager; 0 is the only value that lets the login continue.
            @Override
            public void onResult(int i) {
                String desMessage;
                // The negative cases and the default differ only in the logged text; for example,
                // code 5 logs "CONFIG_RET_CODE_GW_ERROR5".
                switch (i) {
                    case 0:
                        FastLogUtils.i(TAG, " configAuthSUC");
                        // Continues the chain: JosApps initialisation, then Huawei ID sign-in,
                        // then player fetch.
                        initJosApps(params, callback);
                        break;
                    case -4:
                        //其他错误
                        desMessage = " AUTH_FAIL_OTHER";
                        FastLogUtils.e(TAG, desMessage);
                        break;
                    case -1:
                        //错误
                        desMessage = " AUTH_FAIL";
                        FastLogUtils.e(TAG, desMessage);
                        break;
                    case -2:
                        //无网络
                        desMessage = " AUTH_FAIL_NO_NET";
                        FastLogUtils.e(TAG, desMessage);
                        break;
                    case -3:
                        //网络错误
                        desMessage = " AUTH_FAIL_NET_ERROR";
                        FastLogUtils.e(TAG, desMessage);
                        break;
                    default:
                        desMessage = "CONFIG_RET_CODE_GW_ERROR" + i;
                        FastLogUtils.e(TAG, desMessage);
                }
                // Every non-zero code is reported to the caller as -1 "AUTH FAIL", whatever the
                // specific reason logged above.
                if (i != 0) {
                    callback.onLogin(-1, "AUTH FAIL", null);
                }
            }
        };
        // An empty scope list is passed, so the check relies on the app id and certificate alone.
        ArrayList<String> scopeList = new ArrayList<String>();
        // 使用快应用的签名信息进行验证
        AuthManager.getInstance().authenticate(params.getAppId(), params.getCertificate(), scopeList, authCallback, context);
    }

    // 使用华为账号登陆
    private void loginWithHuaweiId(final GameAccountCallbacks.LoginCallback callback) {
        FastLogUtils.i("game loginWithReal: begin");
        // Checks the constructor's context, not instance.getContext(); a non-Activity context ends
        // the login with 7005.
        if (!(context instanceof Activity)) {
            callback.onLogin(7005, "context is init fail!", null);
            return;
        }
        final Activity activity = (Activity) context;
        HuaweiIdAuthService authService = HuaweiIdAuthManager.getService(activity,
                new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams());
        // If the sub app id cannot be set, the login ends here with -1 and no sign-in is
        // attempted.
        try {
            authService.setSubAppId(appId);
        } catch (ApiException exception) {
            FastLogUtils.e(TAG, "gameLoginWithReal setSubAppId fail" + exception.getMessage());
            callback.onLogin(-1, "Game login fail", null);
            return;
        }
        final HuaweiIdAuthService service = authService;
        // One callback shared by the direct, forced and post-silent sign-in paths, so all of them
        // end in the same player fetch.
        final SignInCallback signInCallback = new SignInCallback() {
            @Override
            public void onResult(int resultCode, AuthHuaweiId authHuaweiId) {
                // Stored before the result is checked, so a failed sign-in replaces any earlier id
                // with what this attempt returned, possibly null.
                setAuthHuaweiId(authHuaweiId);
                // Both a zero code and a non-null id are required; a zero code with a null id is
                // reported as a failure carrying code 0.
                if (resultCode == 0 && authHuaweiId != null) {
                    HMSPackageManager hmsPackageManager = HMSPackageManager.getInstance(context);
                    // The version check is inverted on purpose: the notice appears only on HMS at
                    // or below MIN_HMS_VERSION.
                    if (!hmsPackageManager.hmsVerHigherThan(MIN_HMS_VERSION)) {
                        // 仅在不高于该版本的HMS上显示登录通知
                        TopNoticeService.getInstance().showLoginNotice(activity, authHuaweiId.getDisplayName());
                    }
                    // The login callback is not called here; it fires only once fetchPlayerInfo
                    // gets a player or an error.
                    fetchPlayerInfo(activity, callback);
                } else {
                    callback.onLogin(resultCode, "Game login fail", null);
                }

            }
        };

        //判断华为帐号当前是否已登录
        int loginState = HwIdLoginStatus.hasHwIdLogin(context.getApplicationContext());
        // Three branches: state 1 signs in directly, state 0 signs in only when forceLogin is 1,
        // and any other state tries a silent sign-in first.
        if (loginState == 1) {
            //已经登陆
            SignInManager.INSTANCE.signIn(signInCallback, service);
            FastLogUtils.d(TAG, "is login");
        } else if (loginState == 0) {
            //没有登陆
            // 此时如果 forceLogin 为 0 ，则不需要唤起登陆过程
            if (forceLogin == 1) {
                SignInManager.INSTANCE.signIn(signInCallback, service);
            } else {
                // Without forceLogin, a logged-out user gets 7013 and no sign-in UI.
                callback.onLogin(7013, "read hms provider error", null);
            }
            FastLogUtils.d(TAG, "not login");
        } else {
            // For an unknown login state, a silent sign-in decides: success continues as if logged
            // in, failure behaves like the logged-out branch.
            AccountAuthParamsHelper accountAuthParamsHelper = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM);
            AccountAuthParams accountAuthParams = accountAuthParamsHelper.createParams();
            AccountAuthService accountAuthService = AccountAuthManager.getService(context, accountAuthParams);
            Task3<AuthAccount> task = accountAuthService.silentSignIn();
            task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                @Override
                public void onSuccess(AuthAccount authAccount) {
                    // 静默登陆成功
                    SignInManager.INSTANCE.signIn(signInCallback, service);
                    FastLogUtils.d(TAG, "is login");
                }
            });

            task.addOnFailureListener(new FailureCallback() {
                @Override
                public void onFailure(Exception e) {
                    // 静默登陆失败
                    if (forceLogin == 1) {
                        // Same rule as the logged-out branch: only forceLogin 1 falls through to
                        // an interactive sign-in.
                        SignInManager.INSTANCE.signIn(signInCallback, service);
                    } else {
                        callback.onLogin(7013, "read hms provider error", null);
                    }
                    FastLogUtils.d(TAG, "not login");
                }
            });
        }
    }

    private void fetchPlayerInfo(Activity activity, final GameAccountCallbacks.LoginCallback callback) {
        // Built from the authHuaweiId stored by the sign-in callback, so it must run after
        // setAuthHuaweiId.
        PlayersClient client = Games.getPlayersClient(activity, getAuthHuaweiId());
        try {
            // A failure to set the sub app id is only logged; the player request still goes ahead.
            client.setSubAppId(appId);
        } catch (ApiException e) {
            FastLogUtils.e(TAG, e.getMessage());
        }
        // Assigned before the player request finishes, so later calls find a client even if
        // getCurrentPlayer fails and player stays null.
        playersClient = client;
        final PlayersClient gamePlayerClient = client;
        gamePlayerClient.getCurrentPlayer().addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                // Kept for later calls that need the player id.
                HmsGameAccountService.this.player = player;
                JSONObject playerJson = buildPlayerJson(player);
                callback.onLogin(0, "Login SUCCESS", playerJson);
                FastLogUtils.i(TAG, "getPlayerInfo Success, player info: " + player.toString());
            }
        }).addOnFailureListener(new FailureCallback() {
            @Override
            public void onFailure(Exception e) {
                // HMS failures pass their status code to the caller; any other exception becomes
                // -1.
                if (e instanceof ApiException) {
                    ApiException exception = (ApiException) e;
                    int errorCode = exception.getStatusCode();
                    callback.onLogin(errorCode, "get player info fail", null);
                    FastLogUtils.e(TAG, "getPlayerInfo failed, status: " + exception.getStatusCode());
                } else {
                    callback.onLogin(-1, "get player info fail", null);
                }
            }
        });
    }

    private AuthHuaweiId getAuthHuaweiId() {
        return authHuaweiId;
    }

    /**
     * Returns null for a null player; otherwise maps the player to the keys the login callback
     * delivers, with isAuth fixed at 1 and ts/gameAuthSign taken from the player's sign data.
     */
    private JSONObject buildPlayerJson(Player player) {
        if (null == player) {
            return null;
        }
        JSONObject playerJson = new JSONObject();
        playerJson.put("playerId", player.getPlayerId());
        playerJson.put("displayName", player.getDisplayName());
        playerJson.put("playerLevel", player.getLevel());
        playerJson.put("isAuth", 1);
        playerJson.put("ts", player.getSignTs());
        playerJson.put("gameAuthSign", player.getPlayerSign());
        playerJson.put("hiResImageUri", player.getHiResImageUri().toString());
        playerJson.put("imageUri", player.getIconImageUri().toString());
        return playerJson;
    }

    private void useHmsGameLogin() {
        //使用华为HMS游戏登录模块，进行游戏登录
        FastLogUtils.d(TAG, "modifyUsedService use hms game Login");
        // Nothing to flag without a runtime instance.
        if (instance == null) {
            return;
        }

        // Only a FastSdkInstance has page config, so only then is the feature flag set to true for
        // the app's package name.
        if (instance instanceof FastSdkInstance) {
            RuntimeAppInfo appInfo = ((FastSdkInstance)instance).getPageConfig();
            AppRuntime.INSTANCE.setFeatureFlag(appInfo.getPackageName(), true);
        }
    }

    private void initJosApps(LoginParams loginParams, GameAccountCallbacks.LoginCallbackBase baseCallback) {
        Context appContext = instance.getContext();
        // Continues only when the instance context is an Activity and the callback is a
        // LoginCallback; otherwise it returns straight away.
        if (!(appContext instanceof  Activity && baseCallback instanceof GameAccountCallbacks.LoginCallback)) {
            return;
        }
        JosAppsClient josAppsClient = JosApps.getJosAppsClient((Activity) appContext, null);
        // An init failure is only logged; sign-in is still attempted below.
        try {
            josAppsClient.setSubAppId(loginParams.getAppId());
            josAppsClient.init();
            FastLogUtils.i(TAG, "JosAppsClient has inited.");
        } catch (ApiException e) {
            FastLogUtils.e(TAG, "JosAppsClient init fail" + e.getMessage());
        }
        GameAccountCallbacks.LoginCallback callback = (GameAccountCallbacks.LoginCallback) baseCallback;
        // The cast is safe because of the instanceof check at the top.
        loginWithHuaweiId(callback);
    }

    /**
     * Carries the app id and certificate from login to configAuth; both default to "" and the
     * setters return this for chaining.
     */
    private static class LoginParams {
        private String appId = "";
        private String certificate = "";

        LoginParams() {

        }

        public String getAppId() {
            return appId;
        }

        public String getCertificate() {
            return certificate;
        }

        public LoginParams setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public LoginParams setCertificate(String certificate) {
            this.certificate = certificate;
            return this;
        }
    }

    /**
     * Called from the sign-in callback only.
     */
    private void setAuthHuaweiId(AuthHuaweiId authHuaweiId) {
        this.authHuaweiId = authHuaweiId;
    }

    @Override
    public void savePlayerInfo(@Nullable String playerInfoJson, final GameAccountCallbacks.SavePlayerInfoCallback callback) {
        // Needs both a client and a fetched player, since the saved record is keyed by the current
        // player id.
        if (playersClient != null && player != null) {
            AppPlayerInfo appPlayerInfo = new AppPlayerInfo();
            appPlayerInfo.playerId = player.getPlayerId();
            try {
                // When parsing yields null, only playerId is sent and the other fields stay unset;
                // invalid JSON ends with 7005 and nothing is saved.
                JSONObject json = JSON.parseObject(playerInfoJson);
                if (json != null) {
                    appPlayerInfo.rank = json.getString("rank");
                    appPlayerInfo.role = json.getString("role");
                    appPlayerInfo.area = json.getString("area");
                    appPlayerInfo.sociaty = json.getString("sociaty");
                }
            } catch (JSONException exception) {
                FastLogUtils.e(TAG, exception.getMessage());
                callback.onResult(7005);
                return;
            }
            // The callback gets 0 on success, the HMS status code on an ApiException, and 7001 for
            // any other failure.
            playersClient.savePlayerInfo(appPlayerInfo)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    callback.onResult(0);
                }
            }).addOnFailureListener(new FailureCallback() {
                @Override
                public void onFailure(Exception e) {
                    FastLogUtils.e(TAG, "savePlayerInfo fail" + e.getMessage());
                    if (e instanceof ApiException) {
                        ApiException exception = (ApiException) e;
                        int errorCode = exception.getStatusCode();
                        callback.onResult(errorCode);
                    } else {
                        callback.onResult(7001);
                    }
                }
            });
            // Prevents the fall-through to the "context error" result below once the request is
            // sent.
            return;
        }

        FastLogUtils.e(TAG, "getPlayerExtraInfo context error.");
        // Reached when login has not produced both a client and a player.
        callback.onResult(7005);
    }

    @Override
    public void login(String loginParamsJson, final GameAccountCallbacks.LoginCallback callback) {
        // Checks the instance and its context up front, since initJosApps later relies on
        // instance.getContext().
        if (TextUtils.isEmpty(loginParamsJson) || instance == null || instance.getContext() == null) {
            callback.onLogin(7005, "PARAM ERROR", null);
            return;
        }
        // Runs before the JSON is checked, so the feature flag is set even when the parameters are
        // later rejected.
        useHmsGameLogin();
        try {
            FastLogUtils.d(TAG, "loginJson " + loginParamsJson);
            JSONObject json = JSON.parseObject(loginParamsJson);
            if (null == json) {
                FastLogUtils.e(TAG, "authorize param empty!");
                callback.onLogin(7005, "PARAM ERROR", null);
                return;
            }
            appId = json.getString("appid");
            // getIntValue reads a missing key as 0; a non-numeric value throws
            // NumberFormatException and is caught below as a parameter error.
            forceLogin = json.getIntValue("forceLogin");
            // Rejects both an empty id and one made only of whitespace, such as "  ".
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appId.trim())) {
                FastLogUtils.e(TAG, "login appid empty!");
                callback.onLogin(7005, "PARAM ERROR", null);
                return;
            }
            // Only 0 and 1 are accepted; for example forceLogin 2 returns 7005 before any auth
            // work.
            if (forceLogin != 0 && forceLogin != 1) {
                FastLogUtils.e(TAG, "forcelogin not valid!");
                callback.onLogin(7005, "PARAM ERROR", null);
                return;
            }
            // The certificate comes from the page config, not from the login JSON, so
            // authentication happens only for a FastSdkInstance.
            if (instance instanceof FastSdkInstance) {
                RuntimeAppInfo appInfo = ((FastSdkInstance)instance).getPageConfig();
                String certificate = appInfo.getCertificate();
                FastLogUtils.d(TAG, "certificate" + certificate);
                if (TextUtils.isEmpty(certificate)) {
                    FastLogUtils.e(TAG, "certificate empty!");
                    callback.onLogin(7005, "PARAM ERROR", null);
                    return;
                }
                FastLogUtils.i(TAG, "appid :" + appId);
                // From here on, the result arrives asynchronously through the chain started by
                // configAuth.
                configAuth(new LoginParams()
                        .setAppId(appId)
                        .setCertificate(certificate), instance.getContext(), callback);
            }
        } catch (JSONException | NumberFormatException exception) {
            // Covers malformed JSON and a forceLogin that cannot be read as an int.
            FastLogUtils.e(TAG, "authorize json parse failed.");
            callback.onLogin(7005, "PARAM ERROR", null);
        }
    }

    @Override
    public void getPlayerExtraInfo(String payload, final GameAccountCallbacks.PlayerInfoCallback callback) {
        // A missing client gives -1, while bad input below gives 7005, so callers can tell "not
        // logged in" from "bad parameters".
        if (playersClient == null) {
            FastLogUtils.e(TAG, "getPlayerExtraInfo player client is null.");
            callback.onPlayerInfo(-1, null);
            return;
        }

        if (TextUtils.isEmpty(payload)) {
            FastLogUtils.e(TAG, "getPlayerExtraInfo param is null.");
            callback.onPlayerInfo(7005, null);
            return;
        }

        try {
            JSONObject json = JSON.parseObject(payload);
            String transactionId = null;
            // When the payload parses to null, transactionId stays null and the request is still
            // sent; a parsed object must contain "transactionId" or the call ends with 7005.
            if (json != null) {
                if (json.containsKey("transactionId")) {
                    transactionId = json.getString("transactionId");
                } else {
                    callback.onPlayerInfo(7005, null);
                    return;
                }
            }
            playersClient.getPlayerExtraInfo(transactionId).addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
                @Override
                public void onSuccess(PlayerExtraInfo playerExtraInfo) {
                    FastLogUtils.d(TAG, "getPlayerExtraInfo success");
                    // The PlayerExtraInfo object is handed over as returned by HMS, unchanged.
                    callback.onPlayerInfo(0, playerExtraInfo);
                }
            }).addOnFailureListener(new FailureCallback() {
                @Override
                public void onFailure(Exception e) {
                    FastLogUtils.e(TAG, e.getMessage());
                    if (e instanceof ApiException) {
                        ApiException exception = (ApiException) e;
                        int errorCode = exception.getStatusCode();
                        // HMS status code is passed through; other exceptions become -1 with no
                        // info.
                        callback.onPlayerInfo(errorCode, null);
                    } else {
                        callback.onPlayerInfo(-1, null);
                    }
                }
            });
        } catch (JSONException exception) {
            FastLogUtils.e(TAG, exception.getMessage());
            callback.onPlayerInfo(7005, null);
        }
    }

    @Override
    public void getCachePlayerId(final GameAccountCallbacks.CachePlayerIdCallback callback) {
        // Only the client is required here; player is used just as a fallback.
        if (playersClient == null) {
            FastLogUtils.e(TAG, "getCachePlayerId player client is null.");
            callback.onResult(-1, null);
            return;
        }

        playersClient.getCachePlayerId().addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String result) {
                String playerId = result;
                // When HMS returns an empty cached id, the logged-in player's id is used instead;
                // if player is null the empty value is returned with code 0.
                if (TextUtils.isEmpty(playerId) && player != null) {
                    playerId = player.getPlayerId();
                }
                callback.onResult(0, playerId);
            }
        }).addOnFailureListener(new FailureCallback() {
            @Override
            public void onFailure(Exception e) {
                FastLogUtils.e(TAG, e.getMessage());
                if (e instanceof ApiException) {
                    ApiException exception = (ApiException) e;
                    int errorCode = exception.getStatusCode();
                    // Failures report an empty string rather than null, unlike the other methods
                    // in this class.
                    callback.onResult(errorCode, "");
                } else {
                    callback.onResult(-1, "");
                }
            }
        });
    }

    @Override
    public void submitPlayerEvent(String params, final GameAccountCallbacks.SubmitEventCallback callback) {
        // Both the client and the player are needed, since the event is submitted under the
        // current player's id.
        if (playersClient == null || player == null) {
            FastLogUtils.e(TAG, "submitPlayerEvent player client is null.");
            callback.onResult(-1, null);
            return;
        }

        if (TextUtils.isEmpty(params)) {
            FastLogUtils.e(TAG, "submitPlayerEvent param is null.");
            callback.onResult(7005, null);
            return;
        }

        try {
            JSONObject json = JSON.parseObject(params);
            if (json == null) {
                callback.onResult(7005, null);
                return;
            }
            String playerId = player.getPlayerId();
            String eventId = json.getString("eventId");
            String eventType = json.getString("eventType");
            FastLogUtils.i(TAG, "submitPlayerEvent eventType:" + eventType);
            // Both eventId and eventType must be present; an empty JSON object such as {} ends
            // with 7005.
            if (eventId == null || eventType == null) {
                FastLogUtils.e(TAG, "param eventId or eventType is null.");
                callback.onResult(7005, null);
                return;
            }
            playersClient.submitPlayerEvent(playerId, eventId, eventType).addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // The HMS result is itself JSON; a null parse result gives 0 with "", and
                        // unparseable text gives -1.
                        JSONObject playerJson = JSON.parseObject(result);
                        if (playerJson != null) {
                            String transactionId = playerJson.getString("transactionId");
                            // transactionId may be null if the key is absent, still with code 0.
                            callback.onResult(0, transactionId);
                        } else {
                            callback.onResult(0, "");
                        }
                    } catch (JSONException exception) {
                        FastLogUtils.e(TAG, "parse jsonRequest fail.");
                        callback.onResult(-1, null);
                    }
                }
            }).addOnFailureListener(new FailureCallback() {
                @Override
                public void onFailure(Exception e) {
                    FastLogUtils.e(TAG, "submitPlayerEvent fail" + e.getMessage());
                    if (e instanceof ApiException) {
                        ApiException exception = (ApiException) e;
                        int errorCode = exception.getStatusCode();
                        callback.onResult(errorCode, null);
                    } else {
                        callback.onResult(-1, null);
                    }
                }
            });
        } catch (Exception e) {
            // Catches any exception thrown while parsing or starting the request and reports -1,
            // unlike the other methods, which report 7005 for parse errors.
            FastLogUtils.e(TAG, e.getMessage());
            callback.onResult(-1, null);
        }
    }
}
