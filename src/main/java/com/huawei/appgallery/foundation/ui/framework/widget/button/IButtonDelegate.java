/*
 * Declares the work a download button hands to a delegate: building default or two-colour button
 * styles, handling clicks and download starts for a card, adjusting the prompt text, computing a
 * Status from card data, and registering a listener for download clicks.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

import android.content.Context;
import android.widget.TextView;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;

public interface IButtonDelegate {

    DefaultDownloadButtonStyle createDefaultDownloadStyle();

    DefaultDownloadButtonStyle createDownloadStyle(int mainColor, int secondaryColor);

    void clickToDownload(Context context, DownloadButton button, BaseDistCardBean data,
            DownloadButtonStatus extra);

    void downloadApp(Context ctx, DownloadButton button, BaseDistCardBean cardData,
            DownloadButtonStatus status);

    void onClick(DownloadButton button, BaseDistCardBean cardData, DownloadButtonStatus status);

    CharSequence redressPrompt(BaseDistCardBean cardData, DownloadButtonStatus status, CharSequence result, TextView button);

    Status refreshStatus(BaseDistCardBean cardData);

    void setIDelegateListener(IButtonDelegateListener listener);
}
