/*
 * Callback that receives the same context, button, card and status arguments as the delegate's
 * clickToDownload.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

import android.content.Context;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;

public interface IButtonDelegateListener {
    void onClickToDownload(Context context, DownloadButton button, BaseDistCardBean data,
            DownloadButtonStatus extra);
}
