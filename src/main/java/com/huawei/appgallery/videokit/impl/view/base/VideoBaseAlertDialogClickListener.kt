/*
 * Declares three no-argument callbacks, one each for cancel, confirm and neutral, all implemented
 * by the listener's owner.
 */
package com.huawei.appgallery.videokit.impl.view.base

/**
 * 定义dialog内部按钮被点击的事件
 */
interface VideoBaseAlertDialogClickListener {

    fun performCancel()

    fun performConfirm()

    fun performNeutral()
}
