/*
 * Lets the skinning library restyle TextInputLayout's password toggle. The class annotation maps
 * the tint attribute to a setter, and setPasswordToggleDrawable adapts the drawable attribute.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;

import com.google.android.material.textfield.TextInputLayout;
import com.huawei.skinner.annotation.SkinAdapter;
import com.huawei.skinner.annotation.SkinMethod;
import com.huawei.skinner.annotation.SkinMethods;

/**
 * 支持皮肤化
 */
@SkinMethods({
        // Tells the skinner to apply the passwordToggleTint attribute by calling
        // setPasswordVisibilityToggleTintList on a TextInputLayout.
        @SkinMethod(
                attribute = "passwordToggleTint",
                method = "setPasswordVisibilityToggleTintList",
                type = TextInputLayout.class),
})
public class PasswordToggleSkin {
    /**
     * 支持皮肤化
     *
     * @param textInputLayout 输入框布局
     * @param drawable 切换图片
     */
    @SkinAdapter("passwordToggleDrawable")
    public static void setPasswordToggleDrawable(TextInputLayout textInputLayout, Drawable drawable) {
        textInputLayout.setPasswordVisibilityToggleDrawable(drawable);
    }
}
