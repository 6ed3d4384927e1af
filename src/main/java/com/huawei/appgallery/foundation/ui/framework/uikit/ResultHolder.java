/*
 * Pairs an Offer with the request code of a launch that waits for a result, and moves response
 * objects in and out of Intents. createResult encodes a Protocol.Response into a Bundle stored
 * under RESPONSE_KEY. get reads that Bundle back and, through ProtocolBuilder, decodes it into the
 * response field of the offer's protocol.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.appgallery.foundation.ui.framework.uikit.codec.MessageCodec;

/**
 * 组件跳转的响应结果包装类。
 */
public class ResultHolder
{
    /**
     * createResult writes and get reads under this one key, so both sides must use it.
     */
    private static final String RESPONSE_KEY = "_protocol.resp";
    
    /**
     * 请求信息。
     */
    protected Offer offer;
    
    /**
     * 同Activity跳转的唯一请求号。
     */
    protected int requestCode;

    /**
     * 构造函数
     * 
     * @param offer 请求信息
     * @param requestCode 请求号
     */
    public ResultHolder(Offer offer, int requestCode)
    {
        this.offer = offer;
        this.requestCode = requestCode;
    }

    /**
     * 创建返回消息。
     * 
     * @param response 结果消息
     * @return Intent对象
     */
    protected static Intent createResult(Protocol.Response response)
    {
        // With no response there is no result Intent, and the caller receives null.
        if (response == null)
        {
            return null;
        }
        Intent result = new Intent();
        MessageCodec codec = new MessageCodec();
        Bundle data = new Bundle();
        data = codec.encode(response, data);
        result.putExtra(RESPONSE_KEY, data);
        return result;
    }

    /**
     * 获取应答结果对象。
     * 
     * @param intent Intent对象
     * @return 返回应答对象
     */
    public <T extends Protocol> T get(Intent intent)
    {
        Bundle resp = intent.getBundleExtra(RESPONSE_KEY);
        // The builder wraps offer.protocol itself, so the decoded response is written into that
        // existing object and it is returned. If the Intent has no Bundle under the key, the
        // response field keeps its previous value. The cast to T is unchecked.
        return (T) (new ProtocolBuilder(offer.protocol)).setResponse(resp).create();
    }

    /**
     * 获取请求号
     * 
     * @return 请求号
     */
    public int getRequestCode()
    {
        return requestCode;
    }
}
