package com.huawei.fastapp.app.management.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.webview.b;

import java.util.Locale;

public class PluginDescDialog {
    private static final String TAG = "PluginDescDialog";

    public static void showPluginDesc(final Activity activity, PluginInfo pluginInfo) {
        FastLogUtils.d(TAG, "showPluginDesc");
        if (pluginInfo == null || activity == null) {
            FastLogUtils.w(TAG, "params is null");
            return;
        }
        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(activity);

        if (!TextUtils.isEmpty(pluginInfo.getPluginName())) {
            builder.setTitle(pluginInfo.getPluginName());
        }

        // Checked after the title is set, so a named plugin with no description still gets no
        // dialog.
        if (TextUtils.isEmpty(pluginInfo.getPluginDescription())) {
            FastLogUtils.d(TAG, "plugin desc is empty");
            return;
        }
        String descLower = pluginInfo.getPluginDescription().toLowerCase(Locale.US);
        if (descLower.startsWith("http://") || descLower.startsWith("https://")) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            LinearLayout contentView;
            try {
                // An InflateException here ends the call without a dialog.
                contentView = CommonUtils.castTo(inflater.inflate(R.layout.plugin_protocl_alert_dialog, null),
                    LinearLayout.class, false);
            } catch (InflateException e) {
                FastLogUtils.e(TAG, "Inflate webview throw Exception");
                return;
            }
            // Black only on Android 10 (Q) or later with dark mode active; older versions always
            // get white.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && CommonUtils.isDarkModeActive(activity)) {
                contentView.setBackgroundColor(Color.BLACK);
            } else {
                contentView.setBackgroundColor(Color.WHITE);
            }

            WebView webView = contentView.findViewById(R.id.webview);
            final ProgressBar progressBar = contentView.findViewById(R.id.webview_progressbar);
            // Starting visible at zero lets the bar show before the first progress report arrives.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 the bar is hidden; a later lower value, as when a new page starts
                    // loading, makes it visible again.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (progressBar.getVisibility() != View.VISIBLE) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        progressBar.setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
            b.f(webView);
            webView.loadUrl(pluginInfo.getPluginDescription());
            builder.setView(contentView);
        } else {
            builder.setMessage(pluginInfo.getPluginDescription());
        }
        // With a null listener the button just closes the dialog.
        builder.setPositiveButton(activity.getString(R.string.i_see), null);
        AlertDialog alertDialog = builder.create();
        if (alertDialog == null) {
            FastLogUtils.e(TAG, "alertDialog is null");
        } else {
            // Outside touches and the back key are both disabled, so the positive button is the
            // way to close the dialog.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }
}
