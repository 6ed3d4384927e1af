package com.huawei.appgallery.ui.dialog.api;

/**
 * IDialogConfigRegister
 *
 */
public interface IDialogConfigRegister {
    /**
     * 注册config
     * @param config config的实现类
     */
    void registerConfig(Class<? extends IDialogConfig> config);
}
