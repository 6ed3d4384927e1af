package com.huawei.appgallery.ui.dialog.api;

import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * 这是一个带CheckBox的Dialog
 *
 */
public interface ISingleCheckBoxDialog extends IAlertDialog {

    /**
     * 设置checkBox 文字
     * @param txtId 文字id
     * @return 当前ISingleCheckBoxDialog
     */
    ISingleCheckBoxDialog setCheckBoxText(@StringRes int txtId);

    /**
     * 设置checkBox 文字
     * @param txt 文字
     * @return 当前ISingleCheckBoxDialog
     */
    ISingleCheckBoxDialog setCheckBoxText(String txt);

    /**
     * checkBox 状态监听
     * @param listener 监听器
     * @return 当前ISingleCheckBoxDialog
     */
    ISingleCheckBoxDialog setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener);

    /**
     * 设置checkBox 是否勾选
     * @param check 是否勾选
     * @return 当前ISingleCheckBoxDialog
     */
    ISingleCheckBoxDialog setChecked(boolean check);

    /**
     * checkBox 是否勾选
     * @return checkBox 是否勾选
     */
    boolean isChecked();
}
