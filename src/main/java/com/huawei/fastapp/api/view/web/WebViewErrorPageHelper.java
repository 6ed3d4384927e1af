/*
 * Overlays a network or server error page on a WebView and removes it once a load succeeds.
 * attachErrorView adds the inflated layout as a child of the WebView and looks up its views, so it
 * must run before any show, hide or error call. Load errors pass a filter for main-frame,
 * portrait, mostly full-height views, then set title, text and code before the overlay is shown.
 * The refresh button swaps in a loading bar and reloads, and onPageLoaded either keeps the error
 * or hides it.
 */
package com.huawei.fastapp.api.view.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.account.NetworkUtil;

/**
 * Webview error page tool class
 *
 */
public class WebViewErrorPageHelper {
    private static final String TAG = "WebViewErrorPageHelper";
    /**
     * Selects the network texts plus the settings button; any other type shows the server texts.
     */
    private static final int NET_ERROR_TYPE = 1001;
    private static final int SERVER_ERROR_TYPE = 1002;
    private WebView webView;
    private RelativeLayout rootLayout;
    private LinearLayout loadingBar;
    private LinearLayout noNetLayout;
    private TextView titleView;
    private TextView contentView;
    private TextView errorCodeView;
    private View errorView;
    private Button refreshButton;
    private Button setNetButton;

    private Context context;
    private boolean savedHorizontalScroll;
    private boolean savedVerticalScroll;

    /**
     * True once an error has been reported for the current load; the refresh button clears it
     * before reloading.
     */
    private boolean errorShown = false;
    /**
     * True between a refresh press and the next onPageLoaded, while the loading bar replaces the
     * error message.
     */
    private boolean reloadRequested = false;
    /**
     * True while the overlay is up, which is also when the saved scrollbar settings are valid to
     * restore.
     */
    private boolean errorVisible = false;

    public WebViewErrorPageHelper(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
        errorView = View.inflate(context, R.layout.webview_no_net, null);
    }

    private void bindListeners() {
        // The overlay consumes every touch so the page underneath cannot be used while the error
        // shows.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Block all touch events
                return true;
            }
        });

        // Clearing errorShown before the reload lets onPageLoaded hide the overlay unless a new
        // error arrives during the reload.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadRequested = true;
                errorShown = false;
                updateVisibility();
                webView.reload();
            }
        });

        setNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system settings screen; NEW_TASK lets this start from a non-Activity
                // context, and a missing settings activity is only logged.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    FastAppLog.error(TAG, "Net settings activity not found.");
                }
            }
        });
    }

    /**
     * Shows the loading bar during a pending reload, otherwise the error message.
     */
    private void updateVisibility() {
        if (reloadRequested) {
            loadingBar.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);
        } else {
            noNetLayout.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the reload state, then hides the error page or refreshes its layout
     */
    public void onPageLoaded() {
        // If an error was reported during this load the overlay stays, now showing the message
        // instead of the loading bar; otherwise it is removed.
        reloadRequested = false;
        if (errorShown) {
            updateVisibility();
        } else {
            hideErrorPage();
        }
    }

    /**
     * show Error Page
     */
    public void showErrorPage() {
        errorVisible = true;
        // Saved before disabling, so hideErrorPage can put back the page's own setting.
        savedHorizontalScroll = webView.isHorizontalScrollBarEnabled();
        savedVerticalScroll = webView.isVerticalScrollBarEnabled();

        // when showing error page, we would hide scrollbar of web page.
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        noNetLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);

        rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * attach Error View to webview
     */
    public void attachErrorView() {
        FrameLayout containerFrameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        containerFrameLayout.addView(errorView, params);
        webView.addView(containerFrameLayout, 0);

        // The views are looked up only here, so every method that touches them depends on this
        // call having run.
        rootLayout = errorView.findViewById(R.id.netErrorRoot);
        loadingBar = errorView.findViewById(R.id.loadingBar);
        noNetLayout = errorView.findViewById(R.id.noNetLayout);
        titleView = errorView.findViewById(R.id.netErrorTitle);
        contentView = errorView.findViewById(R.id.netErrorContent);
        errorCodeView = errorView.findViewById(R.id.nerErrorCode);
        refreshButton = errorView.findViewById(R.id.refreshBtn);
        setNetButton = errorView.findViewById(R.id.setNetBtn);
        bindListeners();
    }

    /**
     * Shows the error page for a failed main frame load
     * @param request failed request
     * @param error load error
     */
    public void onReceivedError(WebResourceRequest request, WebResourceError error) {
        if (shouldSkipError(request)) {
            return;
        }

        // From API 23 the error code decides the type; earlier versions take the other branch and
        // fall back to whether the device has a network.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (error.getErrorCode()) {
                case -8 :
                    // WebViewClient.ERROR_TIMEOUT
                case -6 :
                    // WebViewClient.ERROR_CONNECT
                case -2 :
                    // WebViewClient.ERROR_HOST_LOOKUP
                    showErrorType(NET_ERROR_TYPE);
                    break;
                case -1 :
                    // WebViewClient.ERROR_UNKNOWN: no error page
                    return;
                default :
                    // other errors
                    showErrorType(SERVER_ERROR_TYPE);
                    break;
            }
        } else {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                showErrorType(NET_ERROR_TYPE);
            } else {
                showErrorType(SERVER_ERROR_TYPE);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getDescription() was introduced in API level 23 (M)
            errorCodeView.setText(error.getDescription());
        } else {
            // setText null means clear text
            errorCodeView.setText(null);
        }
        // Set only after the texts are filled, so a skipped or unknown error leaves the previous
        // state as it was.
        errorShown = true;
        showErrorPage();
    }

    /**
     * hide Error Page
     */
    public void hideErrorPage() {
        // Scrollbars are restored only if showErrorPage saved them, so hiding an overlay that was
        // never shown leaves the page's settings alone.
        if (errorVisible) {
            webView.setHorizontalScrollBarEnabled(savedHorizontalScroll);
            webView.setVerticalScrollBarEnabled(savedVerticalScroll);
        }
        rootLayout.setVisibility(View.GONE);
        errorVisible = false;
    }

    /**
     * Shows a server error with the status code as its text, so 404 becomes "404".
     */
    public void onReceivedHttpError(WebResourceRequest request, WebResourceResponse errorResponse) {
        if (shouldSkipError(request)) {
            return;
        }

        if (errorResponse.getStatusCode() == 403 || errorResponse.getStatusCode() == 405) {
            // do not show error for 403 Forbidden and 405 Method Not Allowed
            return;
        }

        showErrorType(SERVER_ERROR_TYPE);
        errorCodeView.setText(errorResponse.getStatusCode() + "");
        errorShown = true;
        showErrorPage();
    }

    /**
     * An error shows only for a main-frame request in portrait and, when the context is an
     * Activity, only when the WebView is taller than 80% of the window decor. A 2000-pixel decor
     * with a 1600-pixel WebView gives 0.8 and is skipped, while 1700 gives 0.85 and is shown.
     */
    private boolean shouldSkipError(WebResourceRequest request) {
        if (!request.isForMainFrame()) {
            // ignore failures of sub resources
            return true;
        }

        if (context.getResources().getConfiguration().orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // only handle error in portrait situation.
            return true;
        }

        if (context instanceof Activity) {
            double decorHeight = (double) ((Activity) context).getWindow().getDecorView().getHeight();
            double webViewHeight = (double) webView.getHeight();

            if (webViewHeight / decorHeight <= 0.8) {
                // ignore errors when webView height is at most 80% of the decor height
                return true;
            }
        }

        return false;
    }

    private void showErrorType(int type) {
        if (type == NET_ERROR_TYPE) {
            titleView.setText(R.string.net_error);
            contentView.setText(R.string.net_error_msg);
            setNetButton.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(R.string.server_error);
            contentView.setText(R.string.server_error_msg);
            setNetButton.setVisibility(View.GONE);
        }
    }

    /**
     * whether the error page is shown
     * @return true or false
     */
    public boolean isErrorVisible() {
        return errorVisible;
    }
}
