/*
 * Shows the system permission prompt for the request carried in its PermissionsProtocol, then
 * turns the outcome into a single report to PermissionRequestManager under the same request code
 * and closes itself. When a permission is refused and the request carries a positive tip resource,
 * it may show an explanation dialog. Confirming that dialog either asks again or opens the app's
 * system details page, and cancelling it reports denial. The request code and tip id survive
 * recreation through the saved state, and the prompt is issued only when no saved request code
 * exists. showTips records whether a rationale could be shown before the first prompt, and this
 * feeds the dialog decision.
 */
package com.huawei.appmarket.service.permissions;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;

import com.huawei.appgallery.foundation.ui.support.widget.dialog.BaseAlertDialogClickListener;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.context.SdkContext;

import app.memory.util.ArrayUtils;
import v1.app.foundation.support.manager.LoginStateManager;
import app.common.util.AppSettingUtil;
import v1.app.foundation.ui.activity.ProtocolActivity;

public final class PermissionsActivity extends ProtocolActivity<PermissionsProtocol> {
    
    public static final String REQUESTED_PERMISSIONS = "requested_permissions";

    private static final String TAG = "PermissionsActivity";

    private static final int DEFAULT_REQUEST_CODE = -1;

    private static final String REQUEST_CODE_KEY = "request_code";
    private static final String TIPS_RES_ID_KEY = "tips_res_id";

    /**
     * -1 means no request is in progress yet; onCreate replaces it from the saved state or from
     * the protocol.
     */
    private int requestCode = DEFAULT_REQUEST_CODE;
    private int tipResId = 0;
    /**
     * This is not written to the instance state, so after recreation it is back to true.
     */
    private boolean showTips = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }

        requestCode = (savedInstanceState != null)
                ? savedInstanceState.getInt(REQUEST_CODE_KEY, DEFAULT_REQUEST_CODE)
                : DEFAULT_REQUEST_CODE;

        tipResId = (savedInstanceState != null)
                ? savedInstanceState.getInt(TIPS_RES_ID_KEY, 0)
                : 0;

        // Only a fresh start, or a saved -1, reads the protocol and issues the prompt; a recreated
        // screen does not prompt again.
        if (DEFAULT_REQUEST_CODE == requestCode) {
            PermissionsProtocol protocol = getProtocol();
            // Without a protocol or request, the screen stays open and nothing is reported.
            if (null == protocol) {
                return;
            }

            PermissionsProtocol.Request request = protocol.getRequest();
            if (null == request) {
                return;
            }
            String[] permissions = request.getPermissionStrings();
            requestCode = request.getRequestCode();
            tipResId = request.getTipResId();
            // Read before the prompt so it reflects the rationale state before this denial, not
            // after it.
            showTips = shouldShowRationale(permissions);
            HiAppLogger.debug2(TAG, "onCreate() isShow : " + showTips);
            PermissionHelper.requestPermissions(this, requestCode, permissions);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        this.requestCode = requestCode;
        // allGranted returns true for an empty array, so an interrupted prompt also takes this
        // branch; the manager then reports it as not granted because it checks the length itself.
        if (PermissionHelper.allGranted(grantResults)) {
            PermissionRequestManager.getInstance().onPermissionsResult(requestCode, grantResults);
            finish();
        } else if (tipResId > 0) {
            boolean isCanShowPermission = shouldShowRationale(permissions);
            HiAppLogger.debug2(TAG, "onRequestPermissionsResult() isCanShowPermission : " + isCanShowPermission + " showTipsDialog : " + shouldShowTipsDialog());
            // Example: an optional request whose permission showed no rationale before or after
            // the prompt gives false || (false || !true) = false, so denial is reported at once; a
            // mandatory request in the same state still gets the dialog, whose confirm leads to
            // the settings page.
            if (isCanShowPermission || shouldShowTipsDialog()) {
                showTipsDialog(isCanShowPermission, permissions, tipResId);
            } else {
                // -1 equals PackageManager.PERMISSION_DENIED, so the manager reports false.
                PermissionRequestManager.getInstance().onPermissionsResult(this.requestCode,
                        new int[] {-1});
                finish();
            }
        } else {
            PermissionRequestManager.getInstance().onPermissionsResult(this.requestCode,
                    grantResults);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(REQUEST_CODE_KEY, requestCode);

        // A missing key restores as 0, which disables the dialog path just as an unset tip id
        // does.
        if (tipResId > 0) {
            outState.putInt(TIPS_RES_ID_KEY, tipResId);
        }
    }

    /**
     * True when a rationale was available before the first prompt or when the request is not
     * optional; a missing protocol or request gives false.
     */
    public boolean shouldShowTipsDialog() {
        PermissionsProtocol protocol = getProtocol();
        if (null == protocol) {
            return false;
        }

        PermissionsProtocol.Request request = protocol.getRequest();
        if (null == request) {
            return false;
        }

        boolean isOptional = request.isOptional();
        return showTips || !isOptional;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean shouldShowRationale(String[] permissions) {
        if (ArrayUtils.isEmpty(permissions)) {
            return false;
        }

        for (String permission : permissions) {
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }

        return false;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private void showTipsDialog(boolean isShow, String[] permissions, int tipResId) {
        // isShow chooses what confirm will do: true asks again, false opens the settings page.
        PermissionDialogListener listener = new PermissionDialogListener(isShow, permissions);
        LoginStateManager.getInstance().showDialog(this, listener, tipResId);
    }

    /**
     * Reads the activity's requestCode field at click time, which onRequestPermissionsResult has
     * set to the code of the result being handled.
     */
    private class PermissionDialogListener implements BaseAlertDialogClickListener {

        private boolean isShow;
        private String[] permissions;

        public PermissionDialogListener(boolean isShow, String[] permissions) {
            this.isShow = isShow;
            this.permissions = permissions;
        }

        @Override
        public void performCancel() {
            PermissionRequestManager.getInstance().onPermissionsResult(requestCode,
                    new int[] {-1});
            finish();
        }

        @Override
        public void performConfirm() {
            if (isShow) {
                // Asking again sends the next outcome back through onRequestPermissionsResult,
                // which may show this dialog once more.
                requestPermissions(permissions, requestCode);
            } else {
                try {
                    // Denial is reported right after the settings page is opened, without waiting
                    // for the user to return; a failure to open it is only logged.
                    AppSettingUtil.openAppDetails(getApplicationContext(),
                            SdkContext.getInstance().getContext().getPackageName());
                } catch (Exception e) {
                    HiAppLogger.error(TAG, "startActivity MANAGE_APP_PERMISSIONS failed! e = " + e.getMessage());
                }
                PermissionRequestManager.getInstance().onPermissionsResult(requestCode,
                        new int[] {-1});
                finish();
            }
        }

        @Override
        public void performNeutral() {

        }
    }

}
