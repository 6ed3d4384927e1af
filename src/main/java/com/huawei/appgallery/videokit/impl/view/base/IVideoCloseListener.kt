/*
 * Declares one callback with no arguments and no return value, leaving the close handling to each
 * implementer.
 */
package com.huawei.appgallery.videokit.impl.view.base

/**
 * 定义关闭dlg的接口
 */
interface IVideoCloseListener {
    fun onCloseDlg()
}
