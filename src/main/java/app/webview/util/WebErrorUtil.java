/*
 * Wires up the buttons of a web page's load-error view. bindErrorActions makes the settings button
 * open network settings through NetworkSettingsLauncher. When the layout has a net-diagnose
 * button, it hides that button if NetDiagnoseConfig reports diagnosis disabled, and makes it open
 * network diagnosis. initSettingsButton only sizes the settings button through
 * UiHelper.setDialogWidth.
 */
package app.webview.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.log.HiAppLogger;

import app.common.UiHelper;
import v1.core.framework.common.network.NetDiagnoseConfig;
import v1.core.framework.common.network.NetworkSettingsLauncher;

/**
 * 处理网页在加载过程中出现异常,展示的提示界面<br>
 */
public class WebErrorUtil
{
    /**
     * tag
     */
    private static final String TAG = "WebViewErrorUtil";

    /**
     * 给网络异常时设置、网络诊断按钮增加响应事件<br>
     *
     * @param view
     */
    public static void bindErrorActions(View view, final Context context)
    {
        // The settings button is used without a null check, so the given view must contain
        // R.id.setting.
        view.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The context is captured at bind time. If it is null, the click is only logged
                // and does nothing.
                if (context == null)
                {
                    HiAppLogger.warn2(TAG, "webErrorGlobalView onSetting, context is null");
                }
                else
                {
                    NetworkSettingsLauncher.open(context);
                }
            }
        });

        View netDiagnose = view.findViewById(R.id.go_to_net_diagnose);
        // The diagnose button is optional in the layout. Its listener is attached even when it is
        // hidden.
        if (netDiagnose != null)
        {
            // The config is read once per bind, not per click, so a later change does not show or
            // hide the button.
            NetDiagnoseConfig config = InterfaceBusManager.callMethod(NetDiagnoseConfig.class);
            if (!config.isNetDiagnoseEnabled())
            {
                netDiagnose.setVisibility(View.GONE);
            }
            netDiagnose.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    NetworkSettingsLauncher.openNetDiagnose(context);
                }
            });
        }

    }

    public static void initSettingsButton(Activity activity, View accessErrorView)
    {
        UiHelper.setDialogWidth(activity, accessErrorView.findViewById(R.id.setting));
    }

}
