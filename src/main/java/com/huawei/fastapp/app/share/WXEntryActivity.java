/*
 * Receives callbacks from WeChat. On creation it checks that the launch came from the WeChat
 * package, lets the WeChat SDK parse the intent and then finishes. The SDK reports back through
 * onResp, which routes by the transaction string: package-tagged responses can be forwarded to
 * WEIXINShareActivity, account-tagged ones to WXAccountActivity, and any other response just
 * finishes. Forwarding copies this activity's current intent, so onNewIntent stores the new intent
 * before handing it to the SDK.
 */
package com.huawei.fastapp.app.share;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.fastapp.SafeActivity;
import com.huawei.fastapp.api.service.account.WXAccountActivity;
import com.huawei.fastapp.api.service.share.WEIXINShareActivity;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;

public class WXEntryActivity extends SafeActivity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * Substring of a response transaction that marks a share started for another package. It is
     * checked before the account marker, so a transaction holding both markers takes the package
     * path.
     */
    private static final String CP_TRANSACTION_MARKER = "__pkg__";

    private static final String REFERRER_FIELD = "mReferrer";

    /**
     * Set only in handleIntent once the caller check passes. onNewIntent needs it non-null, and
     * onDestroy detaches and clears it.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
        FastLogUtils.i(TAG, "WXEntryActivity------------------------->onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FastLogUtils.d(TAG, "WXEntryActivity------------------------->onDestroy");
        if (wxApi != null) {
            wxApi.detach();
            wxApi = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FastLogUtils.d(TAG, "WXEntryActivity------------------------->onNewIntent");
        String errMsg = null;
        if (wxApi != null) {
            errMsg = "wxshare exception";
            try {
                // Stored first because the forwarding helpers copy getIntent(), so the new
                // response extras must be the current intent before the SDK calls onResp.
                setIntent(intent);
                boolean ret = wxApi.handleIntent(intent, this);
                // A false result means the SDK did not handle the intent, so the activity closes
                // instead of staying open.
                if (!ret) {
                    finish();
                }

                // Success skips the error log below; an exception falls through and logs the
                // generic message set above.
                return;
            } catch (Exception e) {
                // handleIntent may throw exception
            }
        } else {
            errMsg = "onNewIntent wxShareApi is null.";
        }

        FastLogUtils.e(TAG, errMsg);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        FastLogUtils.d(TAG, "WXEntryActivity------------------------->onResp");
        // A null transaction skips both marker checks and is handled as a plain share response.
        if (resp.transaction != null && resp.transaction.contains(CP_TRANSACTION_MARKER)) {
            handleCpCallback(resp);
        } else if (resp.transaction != null && resp.transaction.contains("_WX_ACCOUNT_")) {
            handleAccountCallback(resp);
        } else {
            handleShareResponse(resp);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FastLogUtils.d(TAG, "WXEntryActivity------------------------->onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        FastLogUtils.d(TAG, "WXEntryActivity------------------------->onResume");
    }

    /**
     * Reads the referrer host while the referrer extras are removed from the intent, then puts them back.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private String getReferrerFromIntent() {
        // Extras are read through the wrapper, while getIntent() itself is used to remove and
        // restore them.
        SafeIntent safeIntent = new SafeIntent(getIntent());
        Uri referrerUri = null;
        String referrerString = null;
        try {
            referrerUri = safeIntent.getParcelableExtra(Intent.EXTRA_REFERRER);
            referrerString = safeIntent.getStringExtra(Intent.EXTRA_REFERRER_NAME);

            if (referrerUri != null) {
                getIntent().removeExtra(Intent.EXTRA_REFERRER);
            }
            if (referrerString != null) {
                getIntent().removeExtra(Intent.EXTRA_REFERRER_NAME);
            }
            // With both referrer extras removed, Activity.getReferrer reports the caller the
            // system recorded instead of a value the sender placed in the intent. Its host is that
            // package name.
            Uri referrer = getReferrer();
            return (referrer == null ? null : referrer.getHost());
        } catch (Exception e) {
            FastLogUtils.i(TAG, "get real referrer name wrong ");
        } finally {
            // Runs on every exit, including the normal return and any exception, so the intent
            // leaves this method with the same referrer extras it had.
            if (referrerUri != null) {
                getIntent().putExtra(Intent.EXTRA_REFERRER, referrerUri);
            }
            if (referrerString != null) {
                getIntent().putExtra(Intent.EXTRA_REFERRER_NAME, referrerString);
            }
        }
        return null;
    }

    private String getReferrerFromField() {
        try {
            // Before API 22 the referrer is read from Activity's private field by reflection. Any
            // failure or a non-String value yields null.
            Field field = Activity.class.getDeclaredField(REFERRER_FIELD);
            field.setAccessible(true);
            Object object = field.get(this);
            if (object instanceof String) {
                return (String) object;
            } else {
                return null;
            }
        } catch (Exception e1) {
            FastLogUtils.w(TAG, "getRealReferrerNameV1 Exception:");
        }
        return null;
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // Intents flagged by CommonUtils.hasParseException take the same path as a null intent and
        // close through CommonUtils.finishActivity.
        if (intent != null && !CommonUtils.hasParseException(intent)) {
            if (!isStartByWeChat()) {
                FastLogUtils.w(TAG, "handleIntent, !isStartByWeChat");
                finish();
                return;
            }
            // The API is created with a null app id and kept in wxApi for later intents and for
            // onDestroy.
            wxApi = WXAPIFactory.createWXAPI(this,
                    null);
            wxApi.handleIntent(intent, this);
            finish();
        } else {
            FastLogUtils.w(TAG, "handleIntent, null intent");
            CommonUtils.finishActivity(this);
        }
    }

    private void handleShareResponse(BaseResp resp) {
        FastLogUtils.i(TAG, "WXEntryActivity------------------------->onResp");
        if (resp != null) {
            FastLogUtils.d(TAG, "onResp ------------>" + String.valueOf(resp.errCode));
            switch (resp.errCode) {
                default:
                    break;
            }
        }
        finish();
        return;
    }

    private void forwardToShareActivity() {
        Intent intent = new Intent(getIntent());
        intent.setComponent(new ComponentName(this, WEIXINShareActivity.class));
        intent.putExtra("__is_req__", false);
        startActivity(intent);
        finish();
    }

    private void handleCpCallback(BaseResp resp) {
        // A response is forwarded only when it is a send-message response and WEIXINShareActivity
        // can parse a package name from its transaction.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            return;
        }
        String expectedPackage = WEIXINShareActivity.parsePackageName(resp.transaction);
        if (expectedPackage == null) {
            return;
        }
        FastLogUtils.i(TAG, " handle cp callback");
        forwardToShareActivity();
    }

    private boolean isStartByWeChat() {
        String referrer = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            referrer = getReferrerFromField();
        } else {
            referrer = getReferrerFromIntent();
        }
        // Exact match on the WeChat package; a null referrer or any other caller fails.
        if (referrer != null && referrer.equals(WECHAT_PACKAGE)) {
            return true;
        }
        return false;
    }

    private void handleAccountCallback(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            return;
        }
        Intent intent = new Intent(getIntent());
        intent.setComponent(new ComponentName(this, WXAccountActivity.class));
        intent.putExtra("__is_req__", false);
        startActivity(intent);
        finish();
    }
}
