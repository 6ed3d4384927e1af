/*
 * Registers the dialog builder classes with a service registry. Each builder class is bound to a
 * dialog interface name in a ServiceConfig, and that config is attached through a ModuleProxy
 * under the tag from getDialogTag.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.ui.dialog.AGDialogDefine;
import com.huawei.appgallery.ui.dialog.impl.CheckBoxFragmentDialogBuilder;
import com.huawei.appgallery.ui.dialog.impl.DialogConfigRegister;
import com.huawei.appgallery.ui.dialog.impl.FragmentDialogBuilder;
import com.huawei.appgallery.ui.dialog.impl.activity.ActivityDialogBuilder;
import com.huawei.appgallery.ui.dialog.impl.activity.CheckBoxActivityDialogBuilder;

public final class AGDialogUtils {
    public static final String getDialogTag() {
        return "AGDialog";
    }

    public static final void registerDialogBuilders(ServiceRegistry serviceRegistry) {
        ServiceConfig.Builder builder = ServiceConfig.builder();
        builder.add(CheckBoxFragmentDialogBuilder.class, "com.huawei.appgallery.ui.dialog.api.ISingleCheckBoxDialog");
        builder.add(FragmentDialogBuilder.class, "com.huawei.appgallery.ui.dialog.api.IAlertDialog");
        // FragmentDialogBuilder and ActivityDialogBuilder are both added under the same
        // alert-dialog interface name, as are the two checkbox builders under the single-checkbox
        // name.
        builder.add(ActivityDialogBuilder.class, "com.huawei.appgallery.ui.dialog.api.IAlertDialog");
        builder.add(CheckBoxActivityDialogBuilder.class, "com.huawei.appgallery.ui.dialog.api.ISingleCheckBoxDialog");
        builder.add(DialogConfigRegister.class, "com.huawei.appgallery.ui.dialog.api.IDialogConfigRegister");
        // The config is built only after every builder has been added, so this is the set that
        // gets attached below.
        ServiceConfig config = builder.build();
        AGDialogDefine aGDialogDefine = new AGDialogDefine();
        new ModuleProxy(aGDialogDefine, 1).attach(serviceRegistry, getDialogTag(), config);
    }
}
