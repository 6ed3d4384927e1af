package com.huawei.fastapp.app.card.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.app.processManager.H5MessageSender;
import com.huawei.fastapp.utils.ProcessUtils;

/**
 * History manager that supplies its own delete callback to the delete action
 */
public class DeletableHistoryManager extends HistoryManager {
    /**
     * H5-generated packages are handed to the H5 side by a message carrying the package name. All
     * others fall back to the base cleanAppFiles, which removes the app's recorded process task.
     */
    private DeleteCallback deleteCallback = (context, packageName) -> {
        if (ProcessUtils.isH5Generated(packageName)) {
            Intent intent = new Intent();
            intent.putExtra("rpk_load_package", packageName);
            H5MessageSender.sendMessageToH5(context, intent, 12);
        } else {
            super.cleanAppFiles(context, packageName);
        }
    };

    /**
     * constructor
     *
     * @param activity uiContext
     */
    public DeletableHistoryManager(Activity activity) {
        super(activity);
    }

    /**
     * Passes this class's delete callback to the base dispatcher; any action other than
     * ACTION_DELETE clears the cache instead.
     */
    public void handleAction(String packageName, int action) {
        super.dispatchAction(packageName, action, deleteCallback);
    }

    /**
     * public this callback interface to support call delete
     * 公开删除接口，确保能够成功调用。
     *
     * @param context uiContext
     * @param packageName appPackageName
     */
    public void callDeleteCallback(Context context, String packageName) {
        // Runs the same callback that deleteAppData uses, so both paths treat H5 and other
        // packages the same way.
        deleteCallback.onDelete(context, packageName);
    }
}
