/*
 * Bridge activity between ServiceWXAccount and the WX SDK. When started with __is_req__ set, it
 * creates and registers an IWXAPI for appId and sends a SendAuth.Req. A later Intent without that
 * flag, arriving through onCreate or onNewIntent, goes to wxApi.handleIntent, which reports back
 * through onResp. onResp packs the outcome into a result Intent and finishes. accountState moves
 * from IDLE to REQUESTED when a request is sent, and to FINISHED on a response or in onDestroy. If
 * the user comes back with no response, onResume schedules a delayed finish through DelayFinisher.
 */
package com.huawei.fastapp.api.service.account;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.api.service.share.DelayFinisher;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXAccountActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXAccountActivity";

    /**
     * 用户没有触发跳转时
     */
    private static final int STATE_IDLE = 0;

    /**
     * 用户触发跳转請求
     */
    private static final int STATE_REQUESTED = 1;

    /**
     * 跳转后返回
     */
    private static final int STATE_FINISHED = 2;

    /**
     * Delay passed to DelayFinisher after a later resume. If onResp arrives first, accountState is
     * FINISHED and tryFinish does nothing.
     */
    private static final int DELAY_MS = 2000;

    private DelayFinisher finishChecker = new DelayFinisher(this);

    private String appId;

    private String scope;

    private String state;

    private String instanceId;

    private String callbackId;

    private IWXAPI wxApi;

    /**
     * Host app package name. getPackageName returns it while SDK calls run.
     */
    private String packageName;

    /**
     * 是否在调用微信的api的过程中
     */
    private boolean inWxCall = false;

    /**
     * The first onResume follows onCreate, which has just sent the request, so it must not
     * schedule a finish.
     */
    private boolean firstResume = true;

    /**
     * Only REQUESTED lets scheduleFinish and tryFinish act.
     */
    private int accountState = STATE_IDLE;

    /**
     * While inWxCall is set, this returns the host app's package instead of this one, so
     * createWXAPI, registerApp and sendReq see that name. At all other times the real package is
     * returned.
     */
    @Override
    public String getPackageName() {
        if (inWxCall) {
            return packageName;
        }
        return super.getPackageName();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null || CommonUtils.hasParseException(intent)) {
            CommonUtils.finishActivity(this);
            return;
        }

        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
        readExtras(intent);
        dispatchIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting FINISHED makes a tryFinish still scheduled after destruction return without
        // acting.
        accountState = STATE_FINISHED;
        if (wxApi != null) {
            // Pairs with the registerApp call in dispatchIntent.
            wxApi.unregisterApp();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(AccountUtil.TYPE_APP, appId);
        outState.putString(AccountUtil.STATE, state);
        outState.putString(AccountUtil.SCOPE, scope);
        outState.putString(AccountUtil.INSTANCE_ID, instanceId);
        outState.putString(AccountUtil.CALLBACK_ID, callbackId);
        outState.putString(AccountUtil.PACKAGE_NAME, packageName);
        // Keeping accountState lets a recreated activity still know a request is pending.
        outState.putInt(AccountUtil.ACCOUNT_STATE_KEY, accountState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        appId = savedInstanceState.getString(AccountUtil.APP_ID);
        scope = savedInstanceState.getString(AccountUtil.SCOPE);
        state = savedInstanceState.getString(AccountUtil.STATE);
        instanceId = savedInstanceState.getString(AccountUtil.INSTANCE_ID);
        callbackId = savedInstanceState.getString(AccountUtil.CALLBACK_ID);
        packageName = savedInstanceState.getString(AccountUtil.PACKAGE_NAME);
        accountState = savedInstanceState.getInt(AccountUtil.ACCOUNT_STATE_KEY);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new Intent, which is then dispatched the same way
        // as the first one.
        setIntent(intent);
        dispatchIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            FastLogUtils.i(TAG, "onResume, skip firstResume at wxAccount_state:" + accountState);
            return;
        }
        FastLogUtils.i(TAG, "onResume, wcAccount_state:" + accountState);

        // 请求已发出时，延迟2秒尝试结束页面
        scheduleFinish();
    }

    private void readExtras(Intent intent) {
        appId = intent.getStringExtra(AccountUtil.APP_ID);
        scope = intent.getStringExtra(AccountUtil.SCOPE);
        state = intent.getStringExtra(AccountUtil.STATE);
        instanceId = intent.getStringExtra(AccountUtil.INSTANCE_ID);
        callbackId = intent.getStringExtra(AccountUtil.CALLBACK_ID);
        packageName = intent.getStringExtra(AccountUtil.PACKAGE_NAME);
    }

    /**
     * Static, so ServiceWXAccount can start the activity. A null activity does nothing, and a
     * missing activity is only logged, so the caller then gets no result.
     */
    public static void startActivitySafely(Activity activity, Intent intent, int requestCode) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException exception) {
            FastLogUtils.e(TAG, "start activity throw");
        }
    }

    /**
     * Creates and registers wxApi once per instance and reuses it for later Intents. The
     * __is_req__ flag chooses between sending a new auth request and handing a reply to the SDK.
     */
    private void dispatchIntent(Intent intent) {
        if (wxApi == null) {
            try {
                // inWxCall is cleared in finally, so getPackageName returns this package again
                // even if the SDK throws.
                inWxCall = true;
                wxApi = WXAPIFactory.createWXAPI(this, appId, true);
                wxApi.registerApp(appId);
            } finally {
                inWxCall = false;
            }
        }

        if (intent.getBooleanExtra("__is_req__", false)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = scope;
            req.transaction = buildTransaction();
            // state is set only when non-empty; otherwise the request keeps its default.
            if (!TextUtils.isEmpty(state)) {
                req.state = state;
            }
            try {
                inWxCall = true;
                // A false result from sendReq is only logged. accountState still becomes
                // REQUESTED, so the resume timer can later end the activity.
                if (!wxApi.sendReq(req)) {
                    FastLogUtils.i(TAG, " send req to wei xin fail ");
                }
                accountState = STATE_REQUESTED;
            } finally {
                inWxCall = false;
            }
        } else {
            // handleIntent dispatches to onReq or onResp on this handler. finish then runs whether
            // or not a response was produced.
            wxApi.handleIntent(intent, this);
            // 微信处理后立即结束，不等待
            finish();
        }
    }

    /**
     * Does nothing unless a request is pending and a finisher exists.
     */
    private void scheduleFinish() {
        if (accountState != STATE_REQUESTED) {
            return;
        }

        if (null == finishChecker) {
            return;
        }

        finishChecker.scheduleFinish(DELAY_MS);
    }

    /**
     * Acts only while REQUESTED and not already finishing. It ends with RESULT_OK but no data, so
     * ServiceWXAccount drops the result and invokes no callback.
     */
    public void tryFinish() {
        FastLogUtils.i(TAG, "tryFinish onState:" + accountState);
        if (accountState != STATE_REQUESTED) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Builds the transaction id as a JSON object holding the marker and the current time in
     * milliseconds, so each request gets a distinct string.
     */
    private String buildTransaction() {
        JSONObject object = new JSONObject();
        object.put(AccountUtil.WX_ACCOUNT_MARKER, "WXAccountActivity");
        object.put(AccountUtil.TIME, System.currentTimeMillis());
        return object.toString();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only responses of type 1 produce a result. Any other type leaves the activity waiting.
        if (baseResp.getType() != 1) {
            return;
        }

        // The result Intent echoes the callback and instance ids so ServiceWXAccount can rebuild
        // the callback.
        Intent intent = new Intent();
        intent.putExtra(AccountUtil.CALLBACK_ID, callbackId);
        intent.putExtra(AccountUtil.INSTANCE_ID, instanceId);
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                accountState = STATE_FINISHED;
                // Round-trips the response through JSON to fill WXAuthResult by property name.
                // This reads code, state, lang and country without casting to a response subclass.
                WXAuthResult result = JSON.parseObject(JSON.toJSONString(baseResp), WXAuthResult.class);
                intent.putExtra(AccountUtil.CODE, result.getCode());
                intent.putExtra(AccountUtil.STATE, result.getState());
                intent.putExtra(AccountUtil.LANG, result.getLang());
                intent.putExtra(AccountUtil.COUNTRY, result.getCountry());
                intent.putExtra(AccountUtil.CALLBACK_RESULT, AccountUtil.RESULT_SUCCESS);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                accountState = STATE_FINISHED;
                intent.putExtra(AccountUtil.CALLBACK_RESULT, AccountUtil.RESULT_CANCEL);
                break;
            // Any other error code is sent as fail, with the SDK's errStr and the code as a
            // decimal string; for example, 5 becomes "5".
            default:
                accountState = STATE_FINISHED;
                intent.putExtra(AccountUtil.CALLBACK_RESULT, AccountUtil.RESULT_FAIL);
                intent.putExtra(AccountUtil.ERROR_MESSAGE, baseResp.errStr);
                intent.putExtra(AccountUtil.ERROR_CODE, String.valueOf(baseResp.errCode));
                break;
        }

        // Every response that reaches this point ends the activity with RESULT_OK, and the outcome
        // itself travels in CALLBACK_RESULT.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
