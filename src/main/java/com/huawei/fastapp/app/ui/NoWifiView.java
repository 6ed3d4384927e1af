/*
 * Shows a prompt for when WLAN is unavailable, built from an inflated layout. Tapping the failure
 * area notifies the listener set through setOnWifiRetryListener. The button opens the network
 * settings. Each time this view itself becomes visible, it shows the button and the WLAN tip text
 * without checking the network state. The child views are inflated and wired before padding is
 * applied, because the padding step needs a view from the inflated layout.
 */
package com.huawei.fastapp.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.NetworkUtils;

/**
 * WLAN unavailable prompt
 *
 */
public class NoWifiView extends FrameLayout {

    private LinearLayout failLayout;

    private Button setNetButton;

    private TextView tipsText;

    private WifiRetryListener retryListener;

    /**
     * Dispatches on the clicked view's id: the failure area asks for a retry and the button opens
     * network settings; other ids are ignored.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.lay_nonet_fail:
                    notifyRetry();
                    break;
                case R.id.setNetBtn:
                    NetworkUtils.gotoNetworkSettings(getContext());
                    break;
                default:
                    break;
            }
        }
    };

    public NoWifiView(Context context) {
        this(context, null);
    }

    public NoWifiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoWifiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initViews has to come before applyLayoutPadding, which looks up R.id.nonetLayout inside
        // the just-added inflated layout.
        initViews(context, attrs, defStyle);
        applyLayoutPadding();
    }

    private void applyLayoutPadding() {
        ScreenUiHelper.setViewLayoutPadding(findViewById(R.id.nonetLayout));
    }

    private void initViews(Context context, AttributeSet attrs, int defStyle) {
        // Inflated with a null root and then added, so the child gets FrameLayout's default layout
        // params.
        View view = FrameLayout.inflate(context, R.layout.no_wifi_fail_common, null);
        addView(view);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.nonetLayout);
        relativeLayout.setVisibility(VISIBLE);
        failLayout = (LinearLayout) view.findViewById(R.id.lay_nonet_fail);
        setNetButton = (Button) view.findViewById(R.id.setNetBtn);
        tipsText = (TextView) view.findViewById(R.id.tvNetWorkTips);

        failLayout.setOnClickListener(clickListener);
        setNetButton.setOnClickListener(clickListener);
    }

    /**
     * Taps before a listener is registered have no effect.
     */
    private void notifyRetry() {
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this view turning VISIBLE counts, not a visibility change of an ancestor. The
        // button and tip are then set unconditionally.
        if (changedView instanceof NoWifiView && visibility == VISIBLE) {
            setNetButton.setVisibility(View.VISIBLE);
            tipsText.setText(R.string.no_wlan_open_prompt_tip);
        }
    }

    /**
     * Replaces any earlier listener; null disables retry notifications.
     */
    public void setOnWifiRetryListener(WifiRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public interface WifiRetryListener {
        /**
         * Called when the user taps the retry area
         *
         */
        void onRetry();
    }
}
