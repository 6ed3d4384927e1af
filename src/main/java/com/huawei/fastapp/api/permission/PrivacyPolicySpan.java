/*
 * Clickable text span that opens the privacy policy. Inside an Activity it starts the in-app
 * policy web view; otherwise it sends a view intent for a URL read from the bundled server config
 * JSON asset. The link keeps its color but loses its underline.
 */
package com.huawei.fastapp.api.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ServerConfigReader;

/**
 * 可以跳转隐私政策协议的span
 */
public class PrivacyPolicySpan extends ClickableSpan {

    private Context context;

    public PrivacyPolicySpan(Context context){
        this.context = context;
    }

    private void openPolicyInBrowser(){
        Uri uri = Uri.parse(ServerConfigReader.readAssetJsonValue(context
                ,"fast_sdk_server_config.json","baiduMapPrivacy"));
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        // Starting an activity from a non-Activity context requires this flag, and that is the
        // only case that reaches this method.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Catches the failure when no app can handle the URL, so the click then only logs.
        try{
            context.startActivity(intent);
        }catch (Exception e){
            FastLogUtils.e("there is no Browser.");
        }
    }

    @Override
    public void onClick(View v) {
        if(v == null){
            return;
        }
        if(context instanceof Activity){
            Intent intent = new Intent(context, BaiduPolicyWebviewActivity.class);
            context.startActivity(intent);
        }else{
            openPolicyInBrowser();
        }
    }

    /**
     * 重置样式，去掉下划线
     *
     * @param ds TextPaint
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // 去掉下划线
        ds.setUnderlineText(false);
    }
}
