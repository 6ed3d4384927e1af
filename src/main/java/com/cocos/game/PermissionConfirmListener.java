/*
 * Handles the confirm button of a permission dialog: it stores the permissions as pending, then
 * calls onGranted with the denied flag so the authorizer opens the app settings page, and finally
 * closes the dialog.
 */
package com.cocos.game;

import android.content.DialogInterface;

final class PermissionConfirmListener implements DialogInterface.OnClickListener {
    final PermissionAuthorizer authorizer;
    final String[] names;
    final String[] permissions;

    /**
     * The constructor takes permissions before names, which is the reverse of the field order.
     */
    PermissionConfirmListener(PermissionAuthorizer authorizer, String[] permissions, String[] names) {
        this.authorizer = authorizer;
        this.permissions = permissions;
        this.names = names;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // onGranted then replaces this with the single scope name it is handling.
        this.authorizer.pendingPermissions = this.permissions;
        GameHost.PermissionType permissionType = PermissionAuthorizer.toPermissionType(this.names[0]);
        if (permissionType != null) {
            this.authorizer.onGranted(permissionType, true);
        }
        dialog.dismiss();
    }
}
