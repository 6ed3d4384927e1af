/*
 * Drives a loading page view through two states: a spinner while work runs, and a tips panel with
 * a message and optional buttons once it stops. attach binds the view parts. The stopLoading
 * overloads turn a return code or a text into a message and a button set, and all of them end in
 * the three-argument form, which updates the views. The last stop is kept in fields so that a
 * later attach can redraw it. Tapping the stopped panel goes back to the spinner before the retry
 * listener is called.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.ui.framework.listener.LoadingControler;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.appmarket.framework.widget.RenderButton;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.ActivityListenerRegistry;
import com.huawei.fastapp.ActivityStateUtils;
import com.huawei.fastapp.AppContextHolder;
import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.NetworkSettingsUtils;
import com.huawei.fastapp.QuickCardApi;

public class DefaultLoadingController implements LoadingControler {

    private static final String TAG = "DefaultLoadingController";

    /**
     * Threshold in seconds for the flow-control prompt; doubled, it is also the threshold in
     * minutes for the maintenance prompt.
     */
    private static final int ONE_MINUTE = 60;

    /**
     * Minutes per hour, used to split a maintenance time given in minutes.
     */
    private static final int ONE_HOUR = 60;

    protected Boolean isTabListView = false;

    protected View loadingPager;
    protected TextView tipsTitleView;
    protected ImageView noWifiImage;
    protected ImageView inMaintenanceImage;
    protected View tipsPanelView;
    protected TextView tipsContentView;
    private View mLoadingLayout;

    private ProgressBar loadingBar;
    private View.OnClickListener retryOnClickListener;
    private String title;
    /**
     * bStopLoading, title, bRetry and hasSetting hold the last stopped state, and attach reads
     * them to redraw it on a newly bound view.
     */
    private boolean bStopLoading = false;
    private boolean hasSetting = true;
    /**
     * Once set to true it stays true, because only the catch-all return-code branch and the
     * four-argument stopLoading write it.
     */
    private boolean hasNetDiagnose = false;
    private boolean bRetry = false;
    private boolean isFromAppdetail = false;

    public DefaultLoadingController() {

    }

    public DefaultLoadingController(boolean tmpListView) {
        isTabListView = tmpListView;
    }

    /**
     * Builds title from the server's retry-after time. For example, a retry time 90,500 ms ahead
     * gives delay 90, which is not under 60, so minute = ceil(90/60) = 2 and the minute plural is
     * used. A delay of 45 uses the seconds plural, and a past time uses the prompt with no number.
     */
    private void handleServerFlowControlError() {
        // 请求接口服务端流控处理
        int delay = (int) ((ServerTask.getRetryAfterTime() - System.currentTimeMillis()) / 1000);
        if (RecordLogger.isDebugEnabled()) {
            AppLogger.infoLog(TAG, "delay : " + delay);
        }
        int minute = (int) Math.ceil(delay * 1.0 / 60);
        Resources resources = AppContextHolder.getInstance().getContext().getResources();
        if (delay <= 0) {
            title = resources.getString(R.string.server_flow_control_prompt_new);
        } else if (delay < ONE_MINUTE) {
            String delayString = resources.getQuantityString(R.plurals.format_second, delay, delay);
            title = resources.getString(R.string.server_flow_control_prompt_one_param, delayString);
        } else {
            String minuteString = resources.getQuantityString(R.plurals.format_minute, minute, minute);
            title = resources.getString(R.string.server_flow_control_prompt_one_param, minuteString);
        }
    }

    /**
     * Builds title from the maintenance time string, read as minutes. Null or unparsable text
     * leaves -1, which gives the prompt with no number. Values under 120 are shown as minutes, so
     * 90 gives 90 minutes. 180 divides evenly into 3 hours, and 150 gives 2 hours and 30 minutes
     * through the two-parameter prompt.
     */
    private void handleServerUpgradesError() {
        String maintainTime = ServerTask.getMaintainTime();
        if (RecordLogger.isDebugEnabled()) {
            AppLogger.infoLog(TAG, "maintainTime : " + maintainTime);
        }
        int maintainTimeInt = -1;
        try {
            if (maintainTime != null) {
                maintainTimeInt = Integer.parseInt(maintainTime);
            }
        } catch (NumberFormatException e) {
            if (RecordLogger.isDebugEnabled()) {
                AppLogger.infoLog(TAG, "NumberFormatException: " + e.getMessage());
            }
        }
        Resources resources = AppContextHolder.getInstance().getContext().getResources();
        if (maintainTimeInt <= 0) {
            title = resources.getString(R.string.server_upgrades_prompt);
        } else if (maintainTimeInt < ONE_MINUTE * 2) {
            String maintainString = resources.getQuantityString(R.plurals.format_minute, maintainTimeInt, maintainTimeInt);
            title = resources.getString(R.string.server_upgrades_prompt_one_param, maintainString);
        } else {
            int minute = maintainTimeInt % ONE_HOUR;
            if (minute == 0) {
                int hour = maintainTimeInt / ONE_HOUR;
                String maintainString = resources.getQuantityString(R.plurals.format_hour, hour, hour);
                title = resources.getString(R.string.server_upgrades_prompt_one_param, maintainString);
            } else {
                // For positive values this matches integer division: floor(150 / 60.0) = 2.
                int hour = (int) Math.floor(maintainTimeInt / 60.0);
                String maintainHour = resources.getQuantityString(R.plurals.format_hour, hour, hour);
                String maintainMinute = resources.getQuantityString(R.plurals.format_minute, minute, minute);
                title = resources.getString(R.string.server_upgrades_prompt_two_param, maintainHour, maintainMinute);
            }
        }
    }


    /**
     * Sets up the network diagnosis button; the argument tells whether the settings button shares
     * its row.
     */
    private void showNetDiagnose(boolean bShowSettingNetDiagnose) {
        View goToNetDiagnoseBt = loadingPager.findViewById(R.id.go_to_net_diagnose);
        if (goToNetDiagnoseBt == null) {
            return;
        }
        HwConfigurationUtils.setButtonTextSizeHugeLevel2(loadingPager.getContext(), (RenderButton) goToNetDiagnoseBt,
                loadingPager.getContext().getResources().getDimension(R.dimen.appgallery_text_size_button1));
        QuickCardApi quickCardApi = InterfaceBusManager.callMethod(QuickCardApi.class);
        // The button is hidden when the quick card service is off, but its weight and click
        // handler are still set.
        if (!quickCardApi.isEnabled()) {
            goToNetDiagnoseBt.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) goToNetDiagnoseBt.getLayoutParams();
        if (params != null) {
            // 当显示两个按钮时，需要分别占50%宽度才能水平居中
            params.weight = bShowSettingNetDiagnose ? 1f : 0f;
        }
        // The spacer between the two buttons is only needed when both of them are visible.
        if (!hasSetting || !bShowSettingNetDiagnose) {
            loadingPager.findViewById(R.id.blank_view).setVisibility(View.GONE);
        }

        goToNetDiagnoseBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkSettingsUtils.openNetConfig(loadingPager.getContext());
            }
        });
    }

    /**
     * Binds the given view as the loading page. The view must contain loadingBar_layout and tips,
     * because both are used here without null checks.
     */
    public void attach(final View view) {
        loadingPager = view;
        loadingBar = (ProgressBar) view.findViewById(R.id.loadingBar);
        tipsTitleView = (TextView) view.findViewById(R.id.title);
        tipsPanelView = view.findViewById(R.id.tips);
        noWifiImage = (ImageView) view.findViewById(R.id.no_wifi);
        inMaintenanceImage = (ImageView) view.findViewById(R.id.in_maintenance);
        mLoadingLayout = view.findViewById(R.id.loadingBar_layout);
        mLoadingLayout.setBackgroundColor(mLoadingLayout.getResources().getColor(
                R.color.appgallery_color_sub_background));

        // Both tap handlers do nothing until a retry listener is set. Once one is set, a tap
        // brings the spinner back before the listener starts new work.
        tipsPanelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != retryOnClickListener) {
                    reset(view);
                    retryOnClickListener.onClick(tipsPanelView);
                }
            }
        });

        View noWifiLayout = view.findViewById(R.id.no_wifi_layout);
        if (noWifiLayout != null) {
            noWifiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != retryOnClickListener) {
                        reset(view);
                        retryOnClickListener.onClick(tipsPanelView);
                    }
                }
            });
        }

        // Redraws a stop recorded before this view was bound; otherwise the page starts in the
        // spinner state.
        if (bStopLoading) {
            stopLoading(title, bRetry, hasSetting);
        } else {
            reset(view);
        }
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // The page starts hidden; callers make it visible through show or onEvent.
        View view = inflater.inflate(R.layout.loading_fragment, null);
        ScreenUiHelper.setViewLayoutPadding(view);
        attach(view);
        setVisibility(View.GONE);
        return view;
    }

    public Boolean getIsTabView() {
        return isTabListView;
    }

    public View getLoadingPager() {
        return this.loadingPager;
    }

    public void hide() {
        loadingBar.clearAnimation();
        setVisibility(View.GONE);
    }

    @Override
    public boolean isShowing() {
        if (loadingPager == null) {
            return false;
        }
        return loadingPager.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onEvent(int event) {
        // Event 0 hides the page. Any other value is treated as a return code for stopLoading with
        // retry enabled, and then the page is shown.
        if (event == 0) {
            if (null != loadingPager && loadingPager.getVisibility() == View.GONE) {
                return;
            }
            setVisibility(View.GONE);
        } else {
            stopLoading(event, true);
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void reset() {
        if (null != loadingPager) {
            reset(loadingPager);
        }
    }

    /**
     * Returns to the spinner state. The tips panel is made unclickable so that taps during loading
     * don't start another retry.
     */
    protected void reset(View view) {
        bStopLoading = false;
        tipsPanelView.setClickable(false);
        loadingBar.setVisibility(View.VISIBLE);
        tipsPanelView.setVisibility(View.GONE);
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setFromAppdetail(boolean fromAppdetail) {
        this.isFromAppdetail = fromAppdetail;
    }

    @Override
    public void setRetryClickListener(View.OnClickListener listener) {
        retryOnClickListener = listener;
    }

    public void setVisibility(int visibility) {
        if (loadingPager != null) {
            loadingPager.setVisibility(visibility);
        }
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void showMaintenanceImage() {
        noWifiImage.setVisibility(View.GONE);
        inMaintenanceImage.setVisibility(View.VISIBLE);
    }

    /**
     * Maps a return code to a message and a button set, then passes them to the three-argument
     * form. Code 3 means no network and offers the settings button. 537 (server maintenance) and
     * 503 (flow control) both show the maintenance image and no settings button. Any other code
     * shows the connect-failure text with only the diagnosis button.
     */
    public void stopLoading(final int returnCode, final boolean bRetry) {
        // 检测是否有已注册的listener，若有则交由其处理，此处直接返回。
        if (returnCode == -405 && ActivityListenerRegistry.getInstance().hasListeners()) {
            setVisibility(View.GONE);
            ActivityListenerRegistry.getInstance()
                    .dispatchActivity(ActivityStateUtils.getActivity(mLoadingLayout.getContext()));
            return;
        }
        if (returnCode == 3) {
            title = AppContextHolder.getInstance().getContext()
                    .getResources()
                    .getString(R.string.no_available_network_prompt_title);
            hasSetting = true;
        } else if (returnCode == 537) { // 请求接口服务端升级
            handleServerUpgradesError();
            showMaintenanceImage();
            hasSetting = false;
        } else if (returnCode == 503) { // 请求接口服务端流控
            handleServerFlowControlError();
            showMaintenanceImage();
            hasSetting = false;
        } else {
            title = AppContextHolder.getInstance().getContext()
                    .getResources()
                    .getString(R.string.connect_server_fail_prompt_toast);
            hasSetting = false;
            hasNetDiagnose = true;
        }
        stopLoading(title, bRetry, hasSetting);
    }

    /**
     * Always offers the settings button. Unlike the three-argument form, it records the state
     * before the null-view check, so a stop issued before attach is redrawn by attach.
     */
    public void stopLoading(String string, boolean bRetry) {
        bStopLoading = true;
        hasSetting = true;
        this.title = string;
        this.bRetry = bRetry;
        stopLoading(title, bRetry, hasSetting);
    }

    /**
     * Applies a stop to the views. Without a bound view it only logs and leaves the fields
     * unchanged.
     */
    public void stopLoading(String string, boolean bRetry, boolean show) {
        if (loadingPager == null) {
            com.huawei.fastapp.AppLogger.warnLog(TAG, "stopLoading, loadingPager == null");
            return;
        }
        bStopLoading = true;
        title = string;
        this.bRetry = bRetry;
        hasSetting = show;
        View settingBt = loadingPager.findViewById(R.id.setting);
        HwConfigurationUtils.setButtonTextSizeHugeLevel2(loadingPager.getContext(), (RenderButton) settingBt,
                loadingPager.getContext().getResources().getDimension(R.dimen.appgallery_text_size_button1));
        // The button row is made visible first, so each call starts with it shown whatever the
        // last call hid.
        loadingPager.findViewById(R.id.setting_content).setVisibility(View.VISIBLE);
        if (show) {
            settingBt.setVisibility(View.VISIBLE);
            settingBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NetworkSettingsUtils.openWirelessSettings(loadingPager.getContext());
                }
            });

            // 在没网的情况下显示“网络诊断”按钮
            showNetDiagnose(true);
        } else if (hasNetDiagnose) {
            // 只显示“网络诊断”按钮
            settingBt.setVisibility(View.GONE);
            showNetDiagnose(false);
        } else {
            // This hides the whole button row. A later stop with buttons makes it visible again.
            loadingPager.findViewById(R.id.setting_content).setVisibility(View.GONE);
        }

        loadingBar.setVisibility(View.GONE);
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }

        tipsPanelView.setVisibility(View.VISIBLE);
        tipsTitleView.setText(title);
        // When bRetry is false the panel is not made unclickable here; only reset does that.
        if (bRetry) {
            tipsPanelView.setClickable(true);
        }
    }

    /**
     * Lets callers choose the diagnosis button directly; the choice only matters when hasSetting
     * is false.
     */
    public void stopLoading(String string, boolean bRetry, boolean hasSetting, boolean hasNetDiagnose) {
        this.hasNetDiagnose = hasNetDiagnose;
        stopLoading(string, bRetry, hasSetting);
    }
}
