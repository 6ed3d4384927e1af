/*
 * Answers UI and device queries with standard Android calls: toasts and dialog builders come
 * straight from the platform, network state from ConnectivityManager, tablet, night mode and
 * orientation from the system Resources configuration, and language and layout direction from the
 * default Locale. The vibrate flags of the toast methods are ignored. Queries such as isInstalled,
 * isOnline and the host checks return a constant false, isEnabled returns true, and setFlag only
 * logs. Nothing is stored beyond two constants, so the methods can be called in any order.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Locale;

/**
 * The implementation used when no host sets its own: plain platform answers, host-only features off.
 */
public class DefaultUiHelper implements UiEnvironment {
    private static final String TAG = "DefaultUiHelper";

    /**
     * Smallest screen width in dp from which isTablet answers true: 600dp gives true, 599dp gives
     * false.
     */
    private static final int TABLET_MIN_WIDTH_DP = 600;

    @Override
    public Toast makeToast(Context context, String text, int duration, boolean vibrate) {
        return Toast.makeText(context, text, duration);
    }

    @Override
    public Toast makeToastRes(Context context, int resourceId, int duration, boolean vibrate) {
        return Toast.makeText(context, resourceId, duration);
    }

    @Override
    public void showDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public AlertDialog.Builder createAlertBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    /**
     * Forwards to createAlertBuilder, so a subclass overriding that method changes both builders.
     */
    @Override
    public AlertDialog.Builder getDialogBuilder(Context context) {
        return createAlertBuilder(context);
    }

    @Override
    public boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        // getSystemService may return null or another type; the instanceof check turns both into
        // false.
        Object manager = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager instanceof ConnectivityManager) {
            NetworkInfo info = ((ConnectivityManager) manager).getActiveNetworkInfo();
            // No active network, seen as null info, counts as unavailable.
            return info != null && info.isAvailable();
        }
        return false;
    }

    @Override
    public boolean isTablet() {
        // Uses the global system Resources rather than the resources of any Context.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
    }

    @Override
    public boolean isDarkMode() {
        // Masks uiMode down to its night bits, so the other uiMode type flags do not affect the
        // comparison.
        int mode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    @Override
    public boolean isDebug() {
        // True only while a debugger is attached, not for every debuggable build.
        return Debug.isDebuggerConnected();
    }

    @Override
    public String getLanguage() {
        // Only the language code of the default locale, without country, for example "en".
        return Locale.getDefault().getLanguage();
    }

    @Override
    public boolean isInstalled(Context context) {
        return false;
    }

    @Override
    public boolean isAvailable(Context context) {
        // Availability here is only network availability for the given context.
        return isNetworkAvailable(context);
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public boolean isRtl() {
        // Direction comes from the default locale, not from any view or configuration.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void setFullScreen(Activity activity, boolean enable) {
        // A missing activity or window leaves the window flags unchanged.
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        if (enable) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public boolean isLandscape() {
        // Any other orientation, including undefined, gives false.
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public boolean isFeatureEnabled() {
        return false;
    }

    @Override
    public boolean isPrivacyAccepted() {
        return false;
    }

    @Override
    public void setFlag(Activity activity, boolean flag) {
        // Only logs; neither the activity nor the flag is used.
        FastLogUtils.i(TAG, "setFlag: no host implementation");
    }

    @Override
    public boolean isHostCheckEnabled(Context context) {
        return false;
    }

    @Override
    public boolean isHostSettingEnabled(Context context) {
        return false;
    }

    @Override
    public boolean isHostAgentReady() {
        return false;
    }

    @Override
    public boolean isFullScreenSupported() {
        return false;
    }

    @Override
    public boolean isFullScreenForced() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
