package app.lifecycle.impl;

import com.huawei.hms.support.api.client.Result;

/**
 * Java接口名：ResultCallback2
 * 功能描述：结果回调
 */
public interface ResultCallback2
{
    /**
     * 结果回调
     *
     * @param result 结果
     */
    void onResult(Result result);

}
