package com.huawei.skinner.attr;

/**
 * Base of the skin attributes of the skinner SDK's widgets; the attribute model itself is the
 * app's com.huawei.fastapp.SkinAttr, so both kinds sit in the same attribute maps.
 */
public abstract class SkinAttr extends com.huawei.fastapp.SkinAttr {
}
