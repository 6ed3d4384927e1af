package app.webview;

import android.content.Context;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * Java接口名：WebviewApi
 * 功能描述：网页Api
 */
public interface WebviewApi extends IApi
{
    /**
     * 打开网页
     *
     * @param context 页面
     * @param url     网址
     */
    void openUrl(Context context, String url);

    /**
     * 打开网页
     *
     * @param context 页面
     * @param url     网址
     * @param title   标题
     */
    void openUrlWithTitle(Context context, String url, String title);

    /**
     * 打开网页
     *
     * @param context         页面
     * @param url             网址
     * @param ifBackDontAllow 返回不允许
     * @param title           标题
     */
    void openUrlWithOptions(Context context, String url, boolean ifBackDontAllow, String title);

}
