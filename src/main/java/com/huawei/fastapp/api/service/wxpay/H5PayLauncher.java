/*
 * Shows a non-cancellable dialog that holds a WebView loading a payment page, and reports
 * completion through a PayCallback. launch copies the URL, the optional referer and the callback
 * into a new H5PayDialogFragment and shows it through the AppCompat fragment manager.
 * onCreateDialog builds the WebView, loads the page and schedules a five-second timeout.
 * Navigation to a non-web URL is turned into an intent for WX_PACKAGE_NAME. That hand-off and the
 * timeout both call notifyPayResult, which dismisses the dialog and calls onSuccess.
 */
package com.huawei.fastapp.api.service.wxpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.huawei.fastapp.SslErrorUtils;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class H5PayLauncher {
    private static final String TAG = "H5PayDialog";
    private static final int TIMEOUT_MS = 5 * 1000;
    public static final Pattern URL_PATTERN = Pattern.compile("(?i)((?:http|https|file):" + "\\/\\/|(?:inline|data|about|javascript):)(.*)");

    public static class H5PayDialogFragment extends DialogFragment {
        private String url;
        private String referer = null;
        private PayCallback callback;
        private AlertDialog dialog;
        private Handler handler = new Handler(Looper.getMainLooper());
        private Runnable temoutRunnable;

        private class H5PayWebViewClient extends WebViewClient {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                SslErrorUtils.handleSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (H5PayLauncher.URL_PATTERN.matcher(url).matches()) {
                    FastLogUtils.w(TAG, "shouldOverrideUrlLoading: url match system,open by own IE ");
                    return false;
                }

                try {
                    // Other schemes are parsed as intent URIs, the BROWSABLE category is added,
                    // and setPackage limits delivery to that one app. If parsing or starting
                    // fails, false is returned and the WebView tries the URL itself.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setPackage(WXPay.WX_PACKAGE_NAME);
                    view.getContext().startActivity(intent);

                    // Success is reported as soon as the intent is started; no result is read back
                    // from the other app.
                    notifyPayResult();
                    FastLogUtils.i(TAG, "WX h5 pay request sended");
                    return true;
                } catch (Exception exception) {
                    FastLogUtils.e(TAG, "h5 pay failed.");
                }
                return false;
            }
        }

        private void configureWebView(WebView webView) {
            com.huawei.secure.android.common.webview.b.f(webView);
            webView.getSettings().setJavaScriptEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            webView.setWebViewClient(new H5PayWebViewClient());
        }

        public void notifyPayResult() {
            FastLogUtils.i(TAG, "notifyPayResult");

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }

            if (callback != null) {
                callback.onSuccess();
                // Nulling the callback makes onSuccess fire at most once, whichever of the intent
                // hand-off or the timeout comes first.
                callback = null;
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);

            // Removes the pending timeout so it cannot fire after the dialog has gone.
            if (temoutRunnable != null) {
                handler.removeCallbacks(temoutRunnable);
                temoutRunnable = null;
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.wx_h5_pay_dialog, null);
            builder.setView(view);
            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            WebView webView = (WebView) view.findViewById(R.id.wx_h5_pay_webview);
            configureWebView(webView);
            // The Referer header is sent only when a non-empty referer was passed in.
            if (!TextUtils.isEmpty(referer)) {
                Map<String, String> extraHeaders = new HashMap<>(1);
                extraHeaders.put("Referer", referer);
                webView.loadUrl(url, extraHeaders);
            } else {
                webView.loadUrl(url);
            }
            // With both the fragment and its dialog non-cancellable, back presses and outside
            // touches do not close it; the dismiss in notifyPayResult does.
            this.setCancelable(false);
            temoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // After TIMEOUT_MS (5000 ms), the request is reported through the same success
                    // path as a completed hand-off.
                    if (H5PayDialogFragment.this.url != null) {
                        notifyPayResult();
                        FastLogUtils.w(TAG, "Process h5 pay timeout, url ");
                    }
                }
            };

            handler.postDelayed(temoutRunnable, TIMEOUT_MS);

            this.dialog = dialog;
            return dialog;
        }
    }

    public static void launch(Activity activity, String url, String referer, PayCallback callback) {
        // A finishing activity ends the request without showing a dialog or invoking the callback.
        if (activity.isFinishing()) {
            FastLogUtils.w(TAG, "H5 pay request received, but activity finished or distoryed. ");
            return;
        }

        H5PayDialogFragment fragment = new H5PayDialogFragment();
        // The fields are assigned before show because onCreateDialog reads url and referer when it
        // builds the dialog.
        fragment.url = url;
        fragment.referer = referer;
        fragment.callback = callback;

        if (activity instanceof AppCompatActivity) {
            fragment.show(((AppCompatActivity) activity).getSupportFragmentManager(), "mCheckableAlertDialog");
        } else {
            // Without an AppCompatActivity no dialog is shown and the callback is never invoked.
            FastLogUtils.e(TAG, "activity can not cast to AppCompatActivity");
        }
    }
}
