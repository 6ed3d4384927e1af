// Stand-in for the JS bridge's image loader adapter (com.taobao.weex.adapter.IWXImgLoaderAdapter).
package com.taobao.weex.adapter;

import android.widget.ImageView;

import com.taobao.weex.common.WXImageQuality;
import com.taobao.weex.common.WXImageStrategy;

public interface IWXImgLoaderAdapter {
    void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy);
}
