/*
 * Lets the user pick a map app and hands navigation off to it, then closes without a transition.
 * onCreate stops with a toast when there is no network; otherwise it makes the status bar
 * translucent, drops the title and calls showNavigationDialog, which builds the options from the
 * intent extras. A tapped option goes to launchNavigation, which maps the label back to a package
 * and passes the address and name extras to MapNavigationHelper. Every way of closing the dialog
 * reaches its dismiss listener, which finishes the activity.
 */
package com.huawei.fastapp.app.management.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.MapNavigationHelper;
import com.huawei.fastapp.NetworkChecker;
import com.huawei.fastapp.StatusBarUtils;
import com.huawei.fastapp.app.FastAppBaseActivity;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.List;

public class MapDialogActivity extends FastAppBaseActivity {
    private static final String TAG = "MapDialogActivity";

    private AlertDialog dialog;

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The package is chosen by comparing the tapped label with the same string resources used to
     * build the list; a label matching neither is logged and ignored.
     */
    private void launchNavigation(String navigation) {
        SafeIntent intent = new SafeIntent(getIntent());
        String address = intent.getStringExtra("address");
        String pointer = intent.getStringExtra("name");
        String packageName;
        if (getResources().getString(R.string.navigation_baidu).equals(navigation)) {
            packageName = "com.baidu.BaiduMap";
        } else if (getResources().getString(R.string.navigation_gaode).equals(navigation)) {
            packageName = "com.autonavi.minimap";
        } else {
            FastLogUtils.d(TAG, " ");
            return;
        }
        MapNavigationHelper.navigateWithApp(this, packageName, address, pointer);
    }

    private void showNavigationDialog() {
        SafeIntent secureIntent = new SafeIntent(getIntent());
        String baiduMapName = secureIntent.getStringExtra("baiduName");
        String gaoDeMapName = secureIntent.getStringExtra("gaodeName");
        String navigationBaidu = getResources().getString(R.string.navigation_baidu);
        String navigationGaoDe = getResources().getString(R.string.navigation_gaode);
        List<String> itemList = new ArrayList<>();
        // Options follow which name extras are non-empty, and both are offered when both are
        // empty. Example: only baiduName set gives a one-item list holding the navigation_baidu
        // label.
        if (TextUtils.isEmpty(baiduMapName) && TextUtils.isEmpty(gaoDeMapName)) {
            itemList.add(navigationBaidu);
            itemList.add(navigationGaoDe);
        } else {
            if (!TextUtils.isEmpty(baiduMapName)) {
                itemList.add(navigationBaidu);
            }
            if (!TextUtils.isEmpty(gaoDeMapName)) {
                itemList.add(navigationGaoDe);
            }
        }
        final String[] NAMES = itemList.toArray(new String[0]);
        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(MapDialogActivity.this);
        builder.setTitle(R.string.select_navigation);
        builder.setCancelable(true);
        builder.setItems(NAMES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (ContextUtils.isActivityDestroyed(MapDialogActivity.this)) {
                    return;
                }

                // An index past the array finishes the activity instead of launching.
                if (i < NAMES.length) {
                    launchNavigation(NAMES[i]);
                } else {
                    finish();
                }
            }
        });
        // An item tap, the Cancel button, back or an outside touch all dismiss the dialog, so each
        // ends here in finish(); the destroyed check skips that once ContextUtils reports the
        // activity destroyed.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (ContextUtils.isActivityDestroyed(MapDialogActivity.this)) {
                    return;
                }
                finish();
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, null);

        // No dialog is created for an activity that is already destroyed.
        if (ContextUtils.isActivityDestroyed(this)) {
            return;
        }

        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources turn off the exit transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Empty, so this activity runs no theme code in this base-class hook.
     */
    @Override
    protected void applyTheme() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no network no option is shown; the toast gives the reason and the method returns
        // right after finish().
        if (!NetworkChecker.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.fastapp_net_connect_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (getWindow() != null) {
            StatusBarUtils.setTranslucentStatusBar(getWindow());
            // Window features must be requested before content is added, so this runs ahead of
            // showNavigationDialog.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        showNavigationDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity.
        dismissDialog();
    }
}
