package com.huawei.fastapp.start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.weex.R;
import com.huawei.fastapp.FastAppPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The host's part of the app's start, as Android does it: the manifest's Application is created (Robolectric does
 * that from the manifest), then the launcher activity (or the one named by -Dactivity) is built with an intent
 * carrying the extras given by -Dextras=key=value,key=value (key:int=value for a number), and set up. Prints the
 * title and the texts of the visible views, and saves a screenshot to -Dscreenshot (default target/screenshot.png).
 * A screen that hands on and closes is followed, with the services it starts, to the screen it opened (Host).
 * The Application is the manifest's, run as TestFastApplication (a set-up device), on a phone's screen of the
 * screenshot's size (1080 x 1920 px at xxhdpi), so that what the screens size from the display fits the screenshot.
 * -Dagreed=true starts with the user's agreement to the current agreement already given.
 * Run: mvn -B -ntp test -Dtest=AppStart [-Dactivity=CLASS] [-Dextras=k=v,...] [-Dagreed=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0);
            name = found.get(0).activityInfo.name;
        }
        if (Boolean.getBoolean("agreed")) {
            // -Dagreed=true: the user has agreed to the current agreement already
            FastAppPreferences.getInstance(RuntimeEnvironment.getApplication()).putStringByProvider("agreement_version",
                    RuntimeEnvironment.getApplication().getString(R.string.agreementVersion));
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), name));
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).endsWith(":int")) {
                intent.putExtra(pair.substring(0, eq - 4), Integer.parseInt(pair.substring(eq + 1)));
            } else if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        if (activity.isFinishing()) {
            // it handed on (the runner, a deep link): the screen it started is shown
            activity = new Host().follow(activity, 20000);
            name = activity.getClass().getName();
        }
        System.out.println("application: " + activity.getApplication().getClass().getName());
        System.out.println("activity: " + name);
        System.out.println("title: " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        print(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot", "target/screenshot.png"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
