/*
 * Embeds a Cocos game runtime in a FrameLayout. createViewImpl shows a progress bar and starts the
 * runtime asynchronously, with storage paths built from the page's package name. When the game
 * page is ready, its view is added and the progress bar is hidden. The callbacks run after
 * createViewImpl has already returned, so they rely on the frameLayout and mProgress fields that
 * it set.
 */
package com.huawei.fastapp.api.component;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cocos.game.GameHost;
import com.cocos.game.GameRuntimeConfig;
import com.cocos.game.sdk.CocosGame;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.io.File;
import java.io.IOException;

public class CocosComponent extends WXComponent<FrameLayout> {

    private static final String APP_NAME = "com.huawei.fastapp.dev";

    private static final String TAG = "CocosComponent";

    private Activity mActivity;

    private WXSDKInstance mInstance;
    private GameRuntimeConfig mRuntime;
    private FrameLayout frameLayout;
    private ProgressBar mProgress;

    public CocosComponent(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
        mInstance = instance;
        Context context = instance.getContext();
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    protected FrameLayout createViewImpl() {
        frameLayout = new FrameLayout(mContext);
        mProgress = new ProgressBar(mContext);
        frameLayout.addView(mProgress);
        final FastSdkInstance mInstance = CommonUtils.castTo(getInstance(), FastSdkInstance.class, false);
        final String appName = mInstance.getPageConfig().getPackageName();


        // With the standard data directory "/data", the path becomes "/data/data/" + APP_NAME +
        // "/app_resource/fastappEngine/" + the package name.
        String productRoot = Environment.getDataDirectory().getPath()+ "/data/"+APP_NAME;
        String appPath = productRoot + File.separator + "app_resource" +File.separator+"fastappEngine" + File.separator + appName;

        FastLogUtils.d(TAG, "appPath = " + appPath);


        CocosGame.initRuntime(mActivity, "", buildRuntimeOptions(mContext, appPath), new GameRuntimeConfig.ConfigCallback() {
            @Override
            public void onLoaded(final GameRuntimeConfig runtime) {
                mRuntime = runtime;
                FastLogUtils.d(TAG, "initRuntime onSuccess");

                Bundle launchOptions = new Bundle();
                // Runs inside the runtime callback, so the game starts only after initialisation
                // succeeds, with empty launch options.
                mRuntime.runGame(mActivity, appName, launchOptions, new GameRuntimeConfig.ViewLoadCallback() {
                    @Override
                    public void onSuccess() {
                        //do nothing
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        FastLogUtils.e(TAG, "runGame onFailure:", throwable);
                        // On failure the spinner is hidden and no game view is added.
                        mProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPageReady(View view, GameHost gameHost) {
                        frameLayout.addView(view);
                        mProgress.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                // An initialisation failure is only logged, and the progress bar stays visible.
                FastLogUtils.e(TAG, "initRuntime onFailure:", throwable);
            }
        });


        return frameLayout;
    }

    /**
     * Fills three storage keys; if a canonical path cannot be resolved, the value is left as an
     * empty string after a warning.
     */
    private Bundle buildRuntimeOptions(Context context, String appPath) {
        Bundle options = new Bundle();
        options.putString("rt_storage_path_app", appPath);
        String cachePath = "";
        try {
            cachePath = context.getCacheDir().getCanonicalPath();
        } catch (IOException e) {
            FastLogUtils.w(TAG, "get cache dir failed.");
        }
        options.putString("rt_storage_path_cache", cachePath);
        String userPath = "";
        try {
            userPath = new File(context.getFilesDir(), "user").getCanonicalPath();
        } catch (IOException e) {
            FastLogUtils.w(TAG, "get user dir failed.");
        }
        options.putString("rt_storage_path_user", userPath);
        return options;
    }


    @Override
    protected boolean setAttribute(String key, Object val) {
        // The "jsbundle" attribute is consumed here and is not passed to the parent class.
        if (JS_BUNDLE.equals(key)) {
            setJSBundle(Attributes.getString(val));
            return true;
        }
        return super.setAttribute(key, val);
    }

    private void setJSBundle(String jsBundle){
        WXSDKInstance instance = this.getInstance();
        if (instance instanceof FastSdkInstance) {
            final String appName = ((FastSdkInstance) instance).getPageConfig().getPackageName();
            String productRoot = Environment.getDataDirectory().getPath()+ "/data/"+APP_NAME;
            String appPath = productRoot + File.separator + "app_resource" +File.separator+"fastappEngine" + File.separator + appName +jsBundle+".js";
            FastLogUtils.e(TAG, "set jsBundle:"+appPath);
        }

    }

    private static final String JS_BUNDLE = "jsbundle";


}
