package com.huawei.appgallery.serverreqkit.api.task;

import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;

import java.util.List;

/**
 * 用于处理从服务器返回字节数组的封装类
 *
 */
public interface IResponseProcessor {
    // 服务器地址
    void setCurHost(String curHost);

    /**
     * 得到服务器的地址
     *
     * @return 返回类型：String 当前处理的服务器地址
     */
    String getCurHost();

    /**
     * 得到当前的请求对象
     *
     * @return 返回类型：RequestBean
     */
    RequestBean getRequest();

    /**
     * 设置重试的次数 让当前返回处理类知道，此次请求处于第几次重试。
     *
     * @param times int 当前请求重试的次数
     */
    void setRetryTimes(int times);

    /**
     * 打印调试的日志信息
     *
     * @param tag 传入日志TAG标识
     * @param message 传入的异常
     */
    void printErrorInfo(String tag, Throwable message);

    /**
     * DNKeeper URL list for the request being processed. The setter takes the list that the getter
     * later returns.
     */
    List<String> getDNKeeperData();

    void setDNKeeperData(List<String> url);
}
