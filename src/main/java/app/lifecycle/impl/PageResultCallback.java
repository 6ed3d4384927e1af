package app.lifecycle.impl;

import com.huawei.hms.support.api.client.Result;

/**
 * Java接口名：PageResultCallback
 * 功能描述：结果回调
 */
public interface PageResultCallback
{
    /**
     * 结果回调
     *
     * @param result 结果
     */
    void onResult(Result result);

}
