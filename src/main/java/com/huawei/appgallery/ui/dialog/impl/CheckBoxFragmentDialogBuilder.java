/*
 * Registered as the ISingleCheckBoxDialog implementation. Showing first runs initCheckBoxConfig,
 * then records the tag and hosts an AGFragmentDialog bound to this builder, so the fragment reads
 * this builder's state directly. When no tag is given, the class TAG is used as the fragment tag.
 */
package com.huawei.appgallery.ui.dialog.impl;

import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.ui.dialog.api.ISingleCheckBoxDialog;
import com.huawei.appgallery.ui.dialog.impl.activity.CheckBoxActivityDialogBuilder;
import com.huawei.appgallery.ui.dialog.util.Utils;
import com.huawei.hmf.annotation.ApiDefine;

@ApiDefine(uri = ISingleCheckBoxDialog.class)
public class CheckBoxFragmentDialogBuilder extends CheckBoxActivityDialogBuilder {
    private static final String TAG = "CheckBoxFragmentDialogBuilder";

    @Override
    public void show(Context context, String dialogTag) {
        initCheckBoxConfig();
        this.mDialogTag = dialogTag;
        AGFragmentDialog dialog = new AGFragmentDialog();
        dialog.setBuilder(this);
        Utils.show(
                dialog,
                context,
                TextUtils.isEmpty(this.mDialogTag) ? TAG : this.mDialogTag);
    }


    @Override
    public PendingIntent getPendingIntent(Context paramContext) {
        return null;
    }
}
