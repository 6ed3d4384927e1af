package com.huawei.fastapp;

import androidx.appcompat.widget.Toolbar;

import com.huawei.skinner.annotation.SkinMethod;
import com.huawei.skinner.annotation.SkinMethods;

/**
 * SkinConfig for Toolbar.
 */
@SkinMethods({@SkinMethod(method = "setTitleTextColor", attribute = "titleTextColor", type = Toolbar.class),
    @SkinMethod(method = "setSubtitleTextColor", attribute = "subtitleTextColor", type = Toolbar.class)})
public class ToolbarSkinConfig {
}
