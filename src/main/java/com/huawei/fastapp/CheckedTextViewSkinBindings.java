/*
 * Skin bindings for CheckedTextView. The class annotation maps the checkMarkTint attribute to
 * setCheckMarkTintList. The adapter method handles the checkMark attribute by setting the supplied
 * drawable as the check mark.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.widget.CheckedTextView;

import com.huawei.skinner.annotation.SkinAdapter;
import com.huawei.skinner.annotation.SkinMethod;
import com.huawei.skinner.annotation.SkinMethods;

@SkinMethods(@SkinMethod(type = CheckedTextView.class, attribute = "checkMarkTint", method = "setCheckMarkTintList"))
public class CheckedTextViewSkinBindings {
    @SkinAdapter("checkMark")
    public static void setCheckMark(CheckedTextView checkedTextView, Drawable drawable) {
        checkedTextView.setCheckMarkDrawable(drawable);
    }
}
