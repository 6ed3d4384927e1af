/*
 * Skin adapters for Spinner. The popup background maps straight to Spinner's own setter through
 * the annotation. The dropdown selector has no such setter, so the private mPopup field is read by
 * reflection and setListSelector is called on it.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;

import com.huawei.skinner.annotation.SkinAdapter;
import com.huawei.skinner.annotation.SkinMethod;
import com.huawei.skinner.annotation.SkinMethods;
import com.huawei.skinner.reflect.ReflectUtils;

/**
 * Dynamic skin for Spinner
 */
@SkinMethods({
        @SkinMethod(type = Spinner.class, method = "setPopupBackgroundDrawable", attribute = "popupBackground")
})
public class SpinnerPopupSkin {

    // for spinner dropdown selector skin
    @SkinAdapter("android:dropDownSelector")
    public static void setDropDownSelector(Spinner view, Drawable selector) {
        // AppCompatSpinner is read through its own class and the androidx popup type; when the
        // popup is not a ListPopupWindow, for example a dialog or null, the instanceof check
        // leaves the selector unset.
        if (view instanceof AppCompatSpinner) {
            Object popup = ReflectUtils.getFieldValue(AppCompatSpinner.class, view, "mPopup");
            if (popup instanceof androidx.appcompat.widget.ListPopupWindow) {
                ((androidx.appcompat.widget.ListPopupWindow)popup).setListSelector(selector);
            }
        } else {
            Object popup = ReflectUtils.getFieldValue(Spinner.class, view, "mPopup");
            if (popup instanceof ListPopupWindow) {
                ((ListPopupWindow)popup).setListSelector(selector);
            }
        }
    }
}
