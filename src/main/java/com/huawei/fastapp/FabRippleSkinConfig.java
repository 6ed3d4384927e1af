package com.huawei.fastapp;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.huawei.skinner.annotation.SkinMethod;
import com.huawei.skinner.annotation.SkinMethods;

/**
 * skin reflect config
 *
 */
@SkinMethods(@SkinMethod(attribute = "rippleColor",method = "setRippleColor", type = FloatingActionButton.class))
public class FabRippleSkinConfig {
}
