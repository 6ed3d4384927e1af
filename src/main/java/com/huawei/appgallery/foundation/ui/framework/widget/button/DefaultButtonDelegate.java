/*
 * Serves as the fallback delegate that ButtonFactory returns when no delegate class is registered
 * for a button. Its click and download callbacks do nothing, and status refresh returns a fresh
 * Status. Both style factories return an empty DefaultDownloadButtonStyle and ignore any colors
 * given. redressPrompt returns an empty string, so a button using this delegate shows no text.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

import android.content.Context;
import android.widget.TextView;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;

/**
 * 默认进度条的代理类，子类可继承该类，实现自己逻辑.
 *
 */
public class DefaultButtonDelegate implements IButtonDelegate {

    private Context context;

    public DefaultButtonDelegate(Context context) {
        this.context = context;
    }

    @Override
    public void setIDelegateListener(IButtonDelegateListener iDelegateListener) {

    }

    @Override
    public Status refreshStatus(BaseDistCardBean cardBean) {
        // Whatever defaults Status carries become the button's status, prompt and percent in
        // DownloadButton.refreshStatus.
        return new Status();
    }

    @Override
    public void onClick(DownloadButton button, BaseDistCardBean cardBean, DownloadButtonStatus status) {

    }

    @Override
    public void clickToDownload(Context context,DownloadButton button, BaseDistCardBean cardBean, DownloadButtonStatus status) {

    }

    @Override
    public void downloadApp(Context context,DownloadButton button, BaseDistCardBean cardBean, DownloadButtonStatus status) {

    }

    @Override
    public DefaultDownloadButtonStyle createDownloadStyle(int fontColor, int backBroundColor) {
        return new DefaultDownloadButtonStyle();
    }

    @Override
    public DefaultDownloadButtonStyle createDefaultDownloadStyle() {
        return new DefaultDownloadButtonStyle();
    }

    @Override
    public CharSequence redressPrompt(BaseDistCardBean cardBean, DownloadButtonStatus status, CharSequence prompt,TextView percentage) {
        // DownloadButton.refreshStatus replaces its prompt with this value, so the prompt computed
        // during refreshStatus is discarded.
        return "";
    }


}
