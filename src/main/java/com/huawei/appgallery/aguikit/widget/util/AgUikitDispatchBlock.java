package com.huawei.appgallery.aguikit.widget.util;

/**
 * 任务runnable
 *
 */
public interface AgUikitDispatchBlock extends Runnable {

}
