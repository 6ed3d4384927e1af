/*
 * Shows a bottom sheet that lets the user pick one share platform and returns the choice to the
 * starting activity under request code 20. launch packs the platform list, the original param and
 * the callback ids into the intent. onCreate reads them back and hides the options that are not
 * listed or not installed. A click stores a RESULT_OK intent naming the chosen platform. Every
 * exit goes through finish, which posts finishWithResult to the UI thread; that method sets
 * RESULT_CANCELED with the ids when no choice was made.
 */
package com.huawei.fastapp.api.service.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.fastapp.WXShareHelper;
import com.huawei.fastapp.api.service.share.view.ThirdShareBottomSheet;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;

/**
 * 分享平台选择框
 */

public class SharePlatformsDialogActivity extends Activity {
    private static final String TAG = "SharePlatformsDialogAct";


    private ThirdShareBottomSheet bottomSheet;
    /**
     * Maps each row id to the platform string that ServiceShareModule.doShare expects. The sheet
     * is hidden after any click, including one on an unknown id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            int id = v.getId();
            if (id == R.id.llShareToWeiXinCircle) {
                sendPlatformResult("WEIXIN_CIRCLE");
            } else if (id == R.id.llShareToWeiXinFriend) {
                sendPlatformResult("WEIXIN");
            } else if (id == R.id.llShareSystem) {
                sendPlatformResult("SYSTEM");
            } else {
                FastLogUtils.d(TAG,"Other cases.");
            }
            bottomSheet.setVisibility(View.GONE);
        }
    };

    private WXShareHelper shareHelper;

    private ArrayList<String> platforms;
    private String instanceId;
    private String callbackId;
    private String param;
    /**
     * Set once a platform is chosen, so that finishWithResult does not replace the RESULT_OK
     * intent with a cancel.
     */
    private boolean resultSent;


    private void initShareHelper() {
        shareHelper = WXShareHelper.getInstance();
    }

    /**
     * bottomSheet must already be bound; onCreate does that before calling this. The view named
     * wechatFriend is the WEIXIN_CIRCLE row, and WeiXin is the WEIXIN row.
     */
    private void initViews() {

        View shareView = LayoutInflater.from(this).inflate(R.layout.dialog_sdk_share, null);

        if (CommonUtils.isDarkMode(this)) {
            shareView.setBackgroundResource(R.color.emui_dialog_bg_dark);
        }


        bottomSheet.addContent(shareView);
        LinearLayout wechatFriend = (LinearLayout) shareView.findViewById(R.id.llShareToWeiXinCircle);
        LinearLayout WeiXin = (LinearLayout) shareView.findViewById(R.id.llShareToWeiXinFriend);
        LinearLayout systemShare = (LinearLayout) shareView.findViewById(R.id.llShareSystem);
        wechatFriend.setOnClickListener(clickListener);
        WeiXin.setOnClickListener(clickListener);
        systemShare.setOnClickListener(clickListener);
        updatePlatformVisibility(systemShare, wechatFriend, WeiXin);
    }

    private void updatePlatformVisibility(LinearLayout systemShare, LinearLayout wechatFriend, LinearLayout WeiXin) {

        // WXShareHelper availability gates both WEIXIN rows, while the SYSTEM row depends only on
        // the list. For example, ["WEIXIN", "SYSTEM"] with WEIXIN unavailable shows just the
        // system row.
        boolean isWeiXinInstalled = shareHelper.isAvailable(SharePlatformsDialogActivity.this);
        boolean isShowWX = false;
        boolean isShowCircle = false;
        boolean isShowSystem;


        FastLogUtils.i(TAG," share platforms is :"+platforms );
        if (null == platforms) {
            // 不传平台默认显示三个平台
            isShowWX = isWeiXinInstalled;
            isShowCircle = isWeiXinInstalled;
            isShowSystem = true;
        } else {

            //展示需要展示的平台
            isShowWX = platforms.contains("WEIXIN") && isWeiXinInstalled;
            isShowCircle = platforms.contains("WEIXIN_CIRCLE") && isWeiXinInstalled;
            isShowSystem = platforms.contains("SYSTEM");
        }

        systemShare.setVisibility(isShowSystem ? View.VISIBLE : View.GONE);
        WeiXin.setVisibility((isShowWX ? View.VISIBLE : View.GONE));
        wechatFriend.setVisibility((isShowCircle ? View.VISIBLE : View.GONE));
    }



    /**
     * Without a chosen platform the result is RESULT_CANCELED carrying both ids, which
     * ServiceShareModule turns into a cancel for the saved callback. super.finish is called
     * directly because the overridden finish would post back here again.
     */
    private void finishWithResult() {
        if (!resultSent) {
            Intent intent = new Intent();
            intent.putExtra("__instance_id__", instanceId);
            intent.putExtra("__callback_id__", callbackId);
            setResult(Activity.RESULT_CANCELED, intent);
        }


        if (null != bottomSheet) {
            bottomSheet.slideOut();
        }

        super.finish();
        overridePendingTransition(0, R.anim.activity_sdk_share_close_exit);
    }


    /**
     * Request code 20 is the value that ServiceShareModule.onActivityResult matches. A null
     * platforms list passes through unchanged and means all options are shown.
     */
    public static void launch(Activity context, ArrayList<String> platforms, String param, String sdkInstanceId,
            String callbackId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SharePlatformsDialogActivity.class);
        intent.putStringArrayListExtra("lists", platforms);
        intent.putExtra("__instance_id__", sdkInstanceId);
        intent.putExtra("param", param);
        intent.putExtra("__callback_id__", callbackId);
        context.startActivityForResult(intent, 20);
        context.overridePendingTransition(0, 0);
    }

    /**
     * The parameter holds whichever platform was clicked. The ids and param are sent back so the
     * module can rebuild the callback and parse the share request again.
     */
    private void sendPlatformResult(String shareWeixinCircle) {

        resultSent = true;

        Intent intent = new Intent();
        intent.putExtra("__instance_id__", instanceId);
        intent.putExtra("__callback_id__", callbackId);
        intent.putExtra("param", param);
        intent.putExtra("platform", shareWeixinCircle);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    /**
     * Every finish, including those from onStop and from onCreate's early exits, is routed through
     * finishWithResult on the UI thread so that the result is set first.
     */
    @Override
    public void finish() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishWithResult();
            }
        });

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultSent = false;

        // Saved values are loaded first but are then overwritten from the launch intent, which the
        // activity keeps across re-creation.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }

        Intent intent = getIntent();
        // A missing or unparsable intent, or a missing id or param, ends the activity at once. It
        // then returns RESULT_CANCELED with whatever ids were read.
        if (intent == null || CommonUtils.hasParseException(intent)) {
            finish();
            return;
        }

        platforms = intent.getStringArrayListExtra("lists");
        instanceId = intent.getStringExtra("__instance_id__");
        callbackId = intent.getStringExtra("__callback_id__");
        param = intent.getStringExtra("param");

        if (param == null || instanceId == null || callbackId == null) {
            finish();
            return;
        }
        // requestFeature must run before setContentView, otherwise Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sdk_share_dialog);

        bottomSheet = (ThirdShareBottomSheet) findViewById(R.id.vShareBottomSheet);

        initShareHelper();
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        FastLogUtils.d(TAG,"ShareDialogActivity------onDestroy-------------------->");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        platforms = savedInstanceState.getStringArrayList("lists");
        instanceId = savedInstanceState.getString("__instance_id__");
        callbackId = savedInstanceState.getString("__callback_id__");
        param = savedInstanceState.getString("param");    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putStringArrayList("lists", platforms);
        outState.putString("__instance_id__", instanceId);
        outState.putString("__callback_id__", callbackId);
        outState.putString("param", param);
        super.onSaveInstanceState(outState);
    }

    /**
     * Moving to the background ends the picker, so a dialog left behind reports a cancel instead
     * of staying open.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }
}
