/*
 * Shares a text plus an image to Weibo through its SDK, inside a short-lived activity. startShare
 * packs both values into intent extras; onCreate checks them, creates and registers a
 * WbShareHandler, then sends one message. Results come back through onActivityResult or a later
 * onResume, both passing an intent to doResultIntent, which in turn calls one of the three
 * WbShareCallback methods. Every callback and every failure path finishes the activity. The
 * hasResumed flag separates the first resume from the return from Weibo.
 */
package com.huawei.fastapp.app.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;

import com.huawei.fastapp.app.activity.SafeActivity;
import com.huawei.fastapp.app.util.StatusBarUtil;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WBShareActivity extends SafeActivity implements WbShareCallback {

    public static final String EXTRA_SHARE_CONTENT = "intent_wb_share_content";

    public static final String EXTRA_SHARE_IMAGE_BYTES = "intent_wb_share_image_bytes";

    private static final String TAG = "WBShareActivity----------";

    /**
     * Stays false until the first onResume, so that call is not taken as a return from Weibo.
     */
    public boolean hasResumed = false;

    /**
     * Stays null unless onCreate gets as far as creating it; onActivityResult and onResume check
     * for null before use.
     */
    private WbShareHandler shareHandler = null;

    /**
     * A null context does nothing; a null text or image makes onCreate finish at once.
     */
    public static void startShare(Context context, String shareContent, byte[] shareImage) {
        if (context != null) {
            Intent intent = new Intent(context, WBShareActivity.class);
            intent.putExtra(EXTRA_SHARE_CONTENT, shareContent);
            intent.putExtra(EXTRA_SHARE_IMAGE_BYTES, shareImage);

            context.startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FastAppLog.debug(TAG, "WBShareActivity---------------------------------->onNewIntent");
        if (shareHandler != null) {
            shareHandler.doResultIntent(data, this);
        } else {
            FastAppLog.error(TAG, "onNewIntent wbShareApi is null.");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //刘海适配
        if (getWindow() != null) {
            StatusBarUtil.adaptImmersiveWindow(getWindow());
            // Window features must be requested before any content is added, which is why this
            // happens before the share starts.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        Intent intent = getIntent();
        if (intent == null || IntentUtils.isInvalidIntent(intent)) {
            IntentUtils.finishSafely(this);
            return;
        }
        String shareContent = intent.getStringExtra(EXTRA_SHARE_CONTENT);
        if (shareContent == null) {
            finish();
            return;
        }

        byte[] shareImageByteArray = intent.getByteArrayExtra(EXTRA_SHARE_IMAGE_BYTES);
        // Both extras are required, so a text-only share ends here without sending anything.
        if (shareImageByteArray == null) {
            finish();
            return;
        }

        // If creating or registering the handler throws, the activity closes and no share is
        // attempted.
        try {
            shareHandler = new WbShareHandler(this);
            shareHandler.registerApp();
        } catch (RuntimeException e) {
            finish();
            FastAppLog.error(TAG, "ignore");
            return;
        }

        shareToWeibo(shareContent, shareImageByteArray);
        FastAppLog.debug(TAG, "WBShareActivity---------------------------------->onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        FastAppLog.debug(TAG, "WBShareActivity---------------------------------->onResume");
        // For example, after onCreate the first onResume only sets the flag; when the user comes
        // back from Weibo, the second onResume hands the current intent to the handler.
        if (hasResumed) {
            if (shareHandler != null) {
                shareHandler.doResultIntent(getIntent(), this);
            }
        }
        // Any resume after the first closes the activity, even when the handler is null.
        if (hasResumed) {
            finish();
        }
        hasResumed = true;
    }

    @Override
    public void onWbShareCancel() {
        FastAppLog.error(TAG, "share cancel ");
        finish();
    }

    @Override
    public void onWbShareFail() {
        FastAppLog.error(TAG, "share fail ");
        finish();
    }

    @Override
    public void onWbShareSuccess() {
        FastAppLog.error(TAG, "share success ");
        finish();
    }

    /**
     * Puts the text and the image bytes into one multi-message, so both are sent in a single share
     * request.
     */
    private void shareToWeibo(String shareContent, byte[] shareImageByteArray) {
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = shareContent;
        weiboMultiMessage.textObject = textObject;

        ImageObject imageObject = new ImageObject();
        imageObject.imageData = shareImageByteArray;
        weiboMultiMessage.imageObject = imageObject;
        // If sending throws, the activity closes and none of the share callbacks are called.
        try {
            shareHandler.shareMessage(weiboMultiMessage, false);
        } catch (Exception e) {
            finish();
            FastAppLog.error(TAG, "error when share to sina weibo., e");
        }
    }

}
