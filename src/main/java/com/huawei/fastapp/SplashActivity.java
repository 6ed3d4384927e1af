/*
 * Shows a splash screen with the app's version name and a one-second scale-up animation, then
 * starts a background path-loading task. When the animation ends, a new thread runs PathLoaderTask
 * with this activity's callback. Only onHandleCachePath reacts: given a non-empty package name it
 * opens RpkLoaderActivity in a fresh task, and in that callback the splash finishes whether or not
 * a package came back.
 */
package com.huawei.fastapp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.RpkLoaderActivity;
import com.huawei.fastapp.app.bean.LoaderInfo;
import com.huawei.fastapp.app.processManager.LoaderCallback;
import com.huawei.fastapp.app.processManager.PathLoaderTask;
import com.huawei.fastapp.utils.Logger;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";

    /**
     * onCacheResult and onGetLoaderPath are empty, so the splash stays open unless the task
     * reports through onHandleCachePath.
     */
    private final LoaderCallback cacheCallback = new LoaderCallback() {

        @Override
        public void onCacheResult(String cachePath, boolean result) {

        }

        @Override
        public void onGetLoaderPath(LoaderInfo loaderInfo) {

        }

        @Override
        public void onHandleCachePath(String pCache, String pDefaultApp) {
            Logger.debug(TAG, "onHandleCachePath: path=" + pCache + ", pkgName=" + pDefaultApp);
            if (!TextUtils.isEmpty(pDefaultApp)) {
                Intent leadTouristAppIntent = new Intent(SplashActivity.this, RpkLoaderActivity.class);
                // CLEAR_TASK together with NEW_TASK empties the current task, so pressing back in
                // the loaded app does not return to this splash.
                leadTouristAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                leadTouristAppIntent.putExtra("packagename", pDefaultApp);
                leadTouristAppIntent.putExtra("debugmode", 3);
                startActivity(leadTouristAppIntent);
            }
            // Runs even when pDefaultApp is null or empty, so the splash closes instead of staying
            // on screen with nothing launched.
            SplashActivity.this.finish();
        }
    };

    private String getVersionName() {
        String versionName;
        try {
            versionName = getApplicationContext().getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(TAG, "get pkg version failed, name not found.");
            // An empty string keeps onCreate going and leaves the version label blank.
            versionName = "";
        }
        return versionName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        TextView fastappVersion = (TextView) findViewById(R.id.fastapp_version);
        fastappVersion.setText(getVersionName());
        // Grows from zero to full size on both axes, pivoting at the view's center (0.5 of its own
        // width and height).
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(scaleAnimation);
        // The duration set on the AnimationSet applies to its scale child.
        set.setDuration(1000);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Loading starts only after the animation finishes, and its work runs on a
                // separate thread rather than the UI thread.
                new Thread(new PathLoaderTask(getApplicationContext(), cacheCallback)).start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        View fullscreenContent = findViewById(R.id.fullscreen_content);
        fullscreenContent.startAnimation(set);
    }

}
