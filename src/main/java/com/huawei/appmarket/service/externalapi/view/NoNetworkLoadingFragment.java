/*
 * Full-screen page shown when no network is available. It switches between a loading indicator and
 * a tips panel with network settings and diagnosis buttons. onCreateView builds the views and
 * starts in the tips state. Tapping the tips panel, or a retry from the network remind bar, calls
 * excute, which shows the loading bar unless onPrepareRequestParams found no request params.
 * showTips switches back to the tips panel. The back control finishes the host activity, and the
 * action bar is hidden so the page's own title bar is used.
 */
package com.huawei.appmarket.service.externalapi.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.TaskFragment;
import com.huawei.appgallery.foundation.ui.framework.widget.NetworkRemindBar;
import com.huawei.appmarket.hiappbase.R;

import huawei.widget.HwButton;

import java.util.List;

import v1.core.framework.common.network.NetDiagnoseConfig;
import v1.core.framework.common.network.NetworkSettingsLauncher;
import app.memory.util.ListUtils;

public class NoNetworkLoadingFragment extends TaskFragment
        implements NetworkRemindBar.NetworkRemindBarListener, View.OnClickListener {
    public static final String TAG = "NoNetworkLoadingFragment";
    private ProgressBar loadingBar;
    private View loadingBarLayout;
    private View tipsView;
    /**
     * Set by onPrepareRequestParams. When true, excute still runs the base task but leaves the
     * views unchanged.
     */
    private boolean skipExecute = false;

    private HwButton settingButton;
    private HwButton diagnoseButton;
    private ImageView noWifiView;
    private TextView titleView;

    @Override
    protected void excute() {
        // The base task runs before the check, so skipping affects only the visibility switch.
        super.excute();
        if (this.skipExecute) {
            return;
        }
        // Visibility values 0 and 8 are View.VISIBLE and View.GONE: show the loading bar, hide the
        // tips.
        this.loadingBar.setVisibility(0);
        this.loadingBarLayout.setVisibility(0);
        this.tipsView.setVisibility(8);
    }

    /**
     * Reverse of excute. It needs onCreateView to have run, since the view fields are null before
     * that.
     */
    public void showTips() {
        this.loadingBarLayout.setVisibility(8);
        this.loadingBar.setVisibility(8);
        this.tipsView.setVisibility(0);
    }

    @Override
    public void onShowRemindBar() {
    }

    @Override
    public void onHideRemindBar() {
    }

    @Override
    public void retryConnect() {
        // A remind-bar retry takes the same path as tapping the tips panel.
        excute();
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            int viewId = view.getId();
            // Both ids are checked independently. A click matches at most one of them, since a
            // view has a single id.
            if (viewId == R.id.setting) {
                NetworkSettingsLauncher.openNetworkSettings(getActivity());
            }
            if (viewId == R.id.go_to_net_diagnose) {
                NetworkSettingsLauncher.openNetDiagnose(getActivity());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate, so it is already in place while the base onCreate
        // runs.
        setDataReady(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the view is not attached here and root layout params
        // from the XML are not applied.
        View view = inflater.inflate(R.layout.no_network_loading_fragment_with_title, null);
        ScreenUiHelper.setViewLayoutPadding(view);
        this.loadingBar = (ProgressBar) view.findViewById(R.id.loadingBar);
        this.loadingBar.setVisibility(8);
        this.loadingBarLayout = view.findViewById(R.id.loadingBar_layout);
        this.loadingBarLayout.setBackgroundColor(view.getContext().getResources().getColor(R.color.emui_white));
        this.loadingBarLayout.setVisibility(8);
        // The action bar is hidden only when both the activity and its action bar exist; the
        // custom title layout below takes its place.
        if (!(getActivity() == null || getActivity().getActionBar() == null)) {
            getActivity().getActionBar().hide();
        }
        view.findViewById(R.id.titlelayout).setVisibility(0);
        view.findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoNetworkLoadingFragment.this.getActivity() != null) {
                    NoNetworkLoadingFragment.this.getActivity().finish();
                }
            }
        });
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.titleView.setText(getResources().getString(R.string.no_available_network_prompt_title));
        this.noWifiView = (ImageView) view.findViewById(R.id.no_wifi);
        this.tipsView = view.findViewById(R.id.tips);
        this.tipsView.setBackgroundColor(getResources().getColor(R.color.emui_white));
        // Starts in the tips state; the loading bar and its layout were hidden above.
        this.tipsView.setVisibility(0);
        this.tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NoNetworkLoadingFragment.this.excute();
            }
        });
        this.settingButton = (HwButton) view.findViewById(R.id.setting);
        this.diagnoseButton = (HwButton) view.findViewById(R.id.go_to_net_diagnose);
        // When the config disables diagnosis the button is hidden, but it still gets the click
        // listener below.
        if (!InterfaceBusManager.callMethod(NetDiagnoseConfig.class).isNetDiagnoseEnabled()) {
            this.diagnoseButton.setVisibility(8);
        }
        this.diagnoseButton.setOnClickListener(this);
        this.settingButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens without onCreateView having run.
        if (this.loadingBar != null) {
            this.loadingBar.setVisibility(8);
        }
    }

    @Override
    public void onPrepareRequestParams(TaskFragment task, List list) {
        // The check comes after super, so it sees any entries the base call placed in list.
        super.onPrepareRequestParams(task, list);
        // Without request params the loading state is not shown on execute
        this.skipExecute = ListUtils.isEmpty(list);
    }
}
