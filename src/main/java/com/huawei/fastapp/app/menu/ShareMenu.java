/*
 * Narrows the history context menu for use in a share dialog. It inflates the parent menu, hides
 * the add-to-My-Apps and remove-from-My-Apps items, and starts sharing with the fixed source code
 * 6 instead of a per-menu one. Menu type 2 identifies it to the parent's reporting.
 */
package com.huawei.fastapp.app.menu;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.callback.ContextMenuInfoResolver;
import com.huawei.fastapp.app.db.AppInfo;
import com.huawei.fastapp.app.share.ShareDialogActivity;

/**
 * History menu without the My Apps add and remove actions
 */
public class ShareMenu extends HistoryMenu {

    /**
     * Constructor with info resolver
     *
     * @param context
     * @param resolver
     */
    public ShareMenu(Context context, @NonNull ContextMenuInfoResolver<AppInfo> resolver) {
        super(context, resolver);
    }

    @Override
    public void createMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // The parent has to inflate the items first; only then can findItem return them so they
        // can be hidden.
        super.createMenu(menu, view, menuInfo);
        if (menu == null) {
            return;
        }

        // remove the unrelated menu which should not be used in this dialog
        MenuItem addShortcut = menu.findItem(R.id.action_add_to_my);
        // Items are hidden rather than removed, and each lookup is null-checked in case the parent
        // did not inflate it.
        MenuItem setting = menu.findItem(R.id.action_remove_from_my);
        if (addShortcut != null) {
            addShortcut.setVisible(false);
        }
        if (setting != null) {
            setting.setVisible(false);
        }
    }

    @Override
    protected void shareApp(String packageName, int version, String icon) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        // Always passes source 6 to the share activity, whatever getSourceType returns.
        ShareDialogActivity.startShareUrlWithFlags(context, packageName, version, icon, 6);
    }

    @Override
    protected int getMenuType() {
        // Menu type 2 is reported for this menu.
        return 2;
    }
}
