/*
 * Registered as the IAlertDialog implementation. It shows a dialog by recording the tag and
 * hosting an AGFragmentDialog bound to this builder, falling back to the class TAG when the tag is
 * empty. getPendingIntent always returns null.
 */
package com.huawei.appgallery.ui.dialog.impl;

import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.ui.dialog.api.IAlertDialog;
import com.huawei.appgallery.ui.dialog.impl.activity.ActivityDialogBuilder;
import com.huawei.appgallery.ui.dialog.util.Utils;
import com.huawei.hmf.annotation.ApiDefine;

/**
 * 使用Fragment方式的Dialog实现
 *
 */
@ApiDefine(uri = IAlertDialog.class)
public class FragmentDialogBuilder extends ActivityDialogBuilder {
    private static final String TAG = "FragmentDialogBuilder";

    @Override
    public void show(Context context, String dialogTag) {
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
