/*
 * Handles the cancel button of a permission dialog: it maps the first Android permission to a
 * PermissionType, reports it through onGranted without a prior denial, and then closes the dialog.
 */
package com.cocos.game;

import android.content.DialogInterface;

final class PermissionCancelListener implements DialogInterface.OnClickListener {
    final PermissionAuthorizer authorizer;
    final String[] permissions;

    PermissionCancelListener(PermissionAuthorizer authorizer, String[] permissions) {
        this.authorizer = authorizer;
        this.permissions = permissions;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // permissions must hold at least one entry; an unmapped permission skips the report, and
        // the dialog is still dismissed.
        GameHost.PermissionType permissionType = PermissionAuthorizer.toPermissionType(this.permissions[0]);
        if (permissionType != null) {
            this.authorizer.onGranted(permissionType, false);
        }
        dialog.dismiss();
    }
}
