/*
 * Extends the activity dialog builder so the dialog shows a checkbox and a message from the
 * agdialog_checkbox layout. Setters only store values in private fields. show installs a
 * ViewInitListener that wraps any listener set earlier and sets the layout id, then uses the base
 * show. When the custom view is initialised, the wrapper fills in the checkbox and message,
 * attaches the change listener and then calls the wrapped listener.
 */
package com.huawei.appgallery.ui.dialog.impl.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.huawei.appgallery.agdialog.R;
import com.huawei.appgallery.ui.dialog.AGDialogDefine;
import com.huawei.appgallery.ui.dialog.api.ISingleCheckBoxDialog;
import com.huawei.appgallery.ui.dialog.api.OnCustomViewInitListener;
import com.huawei.hmf.annotation.ApiDefine;

@Keep
@ApiDefine(uri = ISingleCheckBoxDialog.class, alias = "Activity")
public class CheckBoxActivityDialogBuilder extends ActivityDialogBuilder implements ISingleCheckBoxDialog {

    private String checkBoxText;

    private boolean defaultChecked = false;

    private String checkBoxDlgContent;

    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    private CheckBox checkBox;

    /**
     * Overrides any layout id set earlier through setCustomViewLayoutId. Calling show twice wraps
     * the first ViewInitListener in a second one, so the setup runs twice.
     */
    protected void initCheckBoxConfig() {
        this.onCustomViewInitListener = new ViewInitListener(this.onCustomViewInitListener);
        // 设置复选框布局文件id
        this.mCustomViewLayoutId = R.layout.agdialog_checkbox;
    }

    @Override
    public ISingleCheckBoxDialog setCheckBoxText(@StringRes int checkBoxTextId) {
        this.checkBoxText = AGDialogDefine.getDialogContext().getResources().getString(checkBoxTextId);
        return this;
    }

    @Override
    public ISingleCheckBoxDialog setCheckBoxText(String checkBoxText) {
        this.checkBoxText = checkBoxText;
        return this;
    }

    @Override
    public ISingleCheckBoxDialog setChecked(boolean checked) {
        this.defaultChecked = checked;
        return this;
    }

    /**
     * Stores the text for the checkbox layout's message view only, leaving mContent and any live
     * dialog unchanged; the base setContent(int) also ends here.
     */
    @Override
    public ISingleCheckBoxDialog setContent(String content) {
        this.checkBoxDlgContent = content;
        return this;
    }

    @Override
    public ISingleCheckBoxDialog setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
        return this;
    }

    @Override
    public boolean isChecked() {
        // Returns false until the custom view has been initialised and the checkbox found.
        return checkBox != null && checkBox.isChecked();
    }

    @Override
    public void show(Context context, String dialogTag) {
        this.initCheckBoxConfig();
        super.show(context, dialogTag);
    }

    private class ViewInitListener implements OnCustomViewInitListener {

        private final OnCustomViewInitListener onCustomViewInitListener;

        public ViewInitListener(OnCustomViewInitListener onCustomViewInitListener) {
            this.onCustomViewInitListener = onCustomViewInitListener;
        }

        @Override
        public void onInited(@NonNull View customView) {
            // Kept in the outer builder's field, so isChecked can read the same view after setup.
            checkBox = (CheckBox) customView.findViewById(R.id.agdialog_checkbox);
            // A null or empty text keeps the checkbox text defined in the layout.
            if (!TextUtils.isEmpty(checkBoxText)) {
                checkBox.setText(checkBoxText);
            }
            checkBox.setChecked(defaultChecked);
            TextView checkBoxInfoView = (TextView) customView.findViewById(R.id.agdialog_checkbox_dlg_content);
            checkBoxInfoView.setText(checkBoxDlgContent);
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
            // The caller's own listener runs last, so it sees the checkbox already configured and
            // can change it.
            if (onCustomViewInitListener != null) {
                onCustomViewInitListener.onInited(customView);
            }
        }
    }
}
