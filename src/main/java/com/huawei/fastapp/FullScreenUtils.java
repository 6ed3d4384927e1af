package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * Hides and shows the status and navigation bars of the activity behind a context (full screen video, web video).
 */
public class FullScreenUtils {
    private static final int FULL_SCREEN_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

    public static void hideSystemUi(Context context) {
        View decorView = getDecorView(context);
        if (decorView != null) {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | FULL_SCREEN_FLAGS);
        }
    }

    /**
     * True while the bars are shown, i.e. hiding them would change the screen.
     */
    public static boolean shouldHideSystemUi(Context context) {
        View decorView = getDecorView(context);
        return decorView != null && (decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
    }

    public static void showSystemUi(Context context) {
        View decorView = getDecorView(context);
        if (decorView != null) {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~FULL_SCREEN_FLAGS);
        }
    }

    public static Activity toActivity(Context context) {
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * The activity behind wrapped contexts, or the context itself when there is none.
     */
    public static Context unwrapContext(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper && !(current instanceof Activity)) {
            Context base = ((ContextWrapper) current).getBaseContext();
            if (base == null || base == current) {
                break;
            }
            current = base;
        }
        return current;
    }

    private static View getDecorView(Context context) {
        Activity activity = toActivity(unwrapContext(context));
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        return activity.getWindow().getDecorView();
    }

}
