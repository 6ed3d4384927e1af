package com.huawei.appgallery.log;

import android.content.Context;

/**
 * 日志节点。
 *
 * <p>每个节点都可以实现这个接口，定制化自己的打印日志规则。</p>
 */
public interface LogNode {
    /**
     * 打印日志。
     *
     * @param buildLog 设置需要打印的日志内容
     * @param level 日志的等级
     * @param tag 日志标签
     * @param info 日志信息
     * @param throwable 报错异常记录
     */
    void println(String buildLog, int level, String tag, String info, Throwable throwable);

    /**
     * 初始化呢方法。
     *
     * @param context 上下文
     * @param logParam 初始化日志参数
     */
    void init(Context context, LogParam logParam);

}
