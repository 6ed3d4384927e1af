/*
 * Static entry points for opening web pages. Each method resolves WebviewApi through
 * InterfaceBusManager at call time and passes its arguments unchanged to the matching method.
 */
package app.webview;

import android.content.Context;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;

/**
 * Java类名：WebviewLauncher
 * 功能描述：打开网页
 */
public class WebviewLauncher
{
    private static final String TAG = "WebviewLauncher";

    /**
     * The private constructor keeps the class static-only.
     */
    private WebviewLauncher()
    {

    }

    // 打开网页
    public static void openUrlWithTitle(Context context, String url, String title)
    {
        WebviewApi webviewApi = InterfaceBusManager.callMethod(WebviewApi.class);
        webviewApi.openUrlWithTitle(context, url, title);
    }

    // 打开网页
    public static void openUrl(Context context, String url)
    {
        WebviewApi webviewApi = InterfaceBusManager.callMethod(WebviewApi.class);
        webviewApi.openUrl(context, url);
    }

    // 打开网页
    public static void openUrlWithOptions(Context context, String url, boolean ifBackDontAllow, String title)
    {
        // What ifBackDontAllow and title do is decided by the resolved WebviewApi, not here.
        WebviewApi webviewApi = InterfaceBusManager.callMethod(WebviewApi.class);
        webviewApi.openUrlWithOptions(context, url, ifBackDontAllow, title);
    }

}
