/*
 * Module class whose initialize adds nothing beyond ModuleBase's own initialization.
 */
package com.huawei.appgallery.agreement.data

import com.huawei.fastapp.ModuleBase

class AgreementDataModule : ModuleBase() {

    /**
     * 本模块初始化
     */
    override fun initialize() {
        super.initialize()
    }
}
