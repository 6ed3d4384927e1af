/*
 * Protocol dialog shown as a themed AlertDialog whose window is sized after it appears. In
 * landscape it is centred at 60% of the screen width and the full height less 32dp. In portrait it
 * is docked at the bottom at the full width less 32dp and 60% of the height.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.DisplayUtil;

public class MiniAlertDialog extends AlertDialog implements IProtocolDialog {
    private Activity mActivity;

    public MiniAlertDialog(Activity activity) {
        super(activity, R.style.MiniDialog);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the window background with the mini-dialog drawable when the dialog is created.
        getWindow().getDecorView().setBackgroundResource(R.drawable.c_mini_dialog_bg);
    }

    @Override
    public void show() {
        // The size below is applied after the dialog is shown, overriding its default window
        // layout.
        super.show();

        final Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                wlp.gravity = Gravity.CENTER;
                // The cast truncates; a 2400px-wide landscape screen gives 1440px.
                wlp.width = (int) (ScreenUiHelper.getScreenWidth(AppEnvironment.getInstance().getContext()) * 0.6);
                wlp.height = DisplayUtil.getScreenHeight(AppEnvironment.getInstance().getContext()) - DisplayUtil.dpToPx(
                    AppEnvironment.getInstance().getContext(), 32);
            } else {
                wlp.gravity = Gravity.BOTTOM;
                wlp.width = ScreenUiHelper.getScreenWidth(AppEnvironment.getInstance().getContext()) - DisplayUtil.dpToPx(
                    AppEnvironment.getInstance().getContext(), 32);
                // For a 2340px-high portrait screen this gives 1404px.
                wlp.height = (int) (DisplayUtil.getScreenHeight(AppEnvironment.getInstance().getContext()) * 0.6);
            }
            window.setAttributes(wlp);
        }
    }

    @Override
    public void show(View contentView) {
        show();
        // The content is set after show(), which has already created the dialog and applied the
        // background from onCreate.
        setContentView(contentView);
    }
}
