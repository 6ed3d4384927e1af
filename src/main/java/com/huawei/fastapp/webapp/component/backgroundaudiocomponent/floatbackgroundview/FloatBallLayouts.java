package com.huawei.fastapp.webapp.component.backgroundaudiocomponent.floatbackgroundview;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Window layout of the background audio float ball and its panel: both float over the app's
 * window (application panel type, so no overlay permission is needed), at the end edge, without
 * taking focus.
 */
public final class FloatBallLayouts {
    private static final int BALL_SIZE_DP = 48;

    private static final int PANEL_MARGIN = 16;

    private static int panelY;

    private FloatBallLayouts() {
    }

    static void setPanelY(int y) {
        panelY = y;
    }

    private static WindowManager.LayoutParams base() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        return params;
    }

    /**
     * The ball: a square of 48 dp at the end edge, vertically centred.
     */
    public static WindowManager.LayoutParams createBallLayoutParams(Activity activity) {
        WindowManager.LayoutParams params = base();
        float density = activity.getResources().getDisplayMetrics().density;
        int size = (int) (BALL_SIZE_DP * density);
        params.width = size;
        params.height = size;
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        if (activity.getWindow() != null) {
            params.token = activity.getWindow().getDecorView().getWindowToken();
        }
        return params;
    }

    /**
     * The panel: full width less a margin, as high as its content, at the y the ball was dragged
     * to (relative to the vertical centre).
     */
    public static WindowManager.LayoutParams createPanelLayoutParams() {
        WindowManager.LayoutParams params = base();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        params.x = PANEL_MARGIN;
        params.y = panelY;
        return params;
    }
}
