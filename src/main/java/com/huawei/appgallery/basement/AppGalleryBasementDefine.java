package com.huawei.appgallery.basement;

import com.huawei.fastapp.ModuleBase;

/**
 * This class is basement module define.
 * This is a extend class from ModuleBase.
 *
 */
public class AppGalleryBasementDefine extends ModuleBase {
}
