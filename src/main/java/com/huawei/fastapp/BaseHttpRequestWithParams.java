/*
 * Base for store-server requests whose data is a string map. The base URL comes from
 * GrsServerUrls, and each call builds a parameter map from the subclass extras plus a user agent,
 * then submits it with the encoded request map.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送Http请求的基类。
 *
 */
public abstract class BaseHttpRequestWithParams<T> extends BaseHttpRequest<Map<String, String>, T>
{
    public BaseHttpRequestWithParams(Context context)
    {
        super(context);
    }

    @Override
    protected final String getBaseUrl()
    {
        return GrsServerUrls.getStoreServerUrl();
    }

    @Override
    protected Submit<ResponseBody> createCall(Map<String, String> url)
    {
        // An overriding getExtraParams may return null. It is replaced with an empty map so
        // addUserAgent has a map to write into.
        Map<String, String> params = getExtraParams();
        if (params == null)
        {
            params = new HashMap<>();
        }
        addUserAgent(params);
        return restClient.create(HttpService.class).submitRequest(params, encodeParams(url));
    }

    /**
     * 获取服务商添加的额外参数
     *
     * @return 额外的参数
     */
    public Map<String, String> getExtraParams()
    {
        return new HashMap<>();
    }
}
