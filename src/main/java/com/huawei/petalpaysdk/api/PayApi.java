package com.huawei.petalpaysdk.api;

import com.huawei.petalpaysdk.entity.pay.PayResult;

/**
 * PayApiImpl blocks until a result arrives, so avoid the main thread.
 */
public interface PayApi {

    /**
     * 发起支付
     * @param json 签名的请求数据体，是json格式的字符串
     * @return 返回支付结果参数
     */
    PayResult pay(String json);
}
