// Stand-in for the JS bridge's URI rewriter (com.taobao.weex.adapter.URIAdapter).
package com.taobao.weex.adapter;

import android.net.Uri;

import com.taobao.weex.WXSDKInstance;

public interface URIAdapter {
    String LINK = "link";
    String IMAGE = "image";
    String WEB = "web";
    String VIDEO = "video";
    String BUNDLE = "bundle";
    String REQUEST = "request";
    String FONT = "font";
    String OTHERS = "others";

    Uri rewrite(WXSDKInstance instance, String type, Uri uri);
}
