/*
 * An error view for failed loads. A tap on the failure area notifies the registered RetryListener,
 * while the button opens the system network settings through NetworkUtils. Each time the view
 * itself becomes visible it checks connectivity and switches between a server-failure message with
 * the button hidden and a no-network message with the button shown. One click listener serves both
 * targets and tells them apart by view id.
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
import com.huawei.fastapp.app.util.NetworkUtils;

public class NoNetWorkView extends FrameLayout {
    private LinearLayout failLayout;
    private Button retryButton;
    private RetryListener retryListener;
    private TextView tipsText;

    /**
     * Ids other than the two registered targets are ignored.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lay_nonet_fail:
                    notifyRetry();
                    break;
                case R.id.setNetBtn:
                    openNetworkSettings();
                    break;
                default:
                    break;
            }
        }
    };

    public interface RetryListener {
        void onRetry();
    }

    /**
     * The name some screens use for RetryListener.
     */
    public interface NetWorkRetryListener extends RetryListener {
    }

    public NoNetWorkView(Context context) {
        this(context, null);
    }

    public NoNetWorkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoNetWorkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
        applyLayoutPadding();
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        View view = inflate(context, R.layout.nonet_fail_common, null);
        addView(view);
        RelativeLayout imageContainer = (RelativeLayout) view.findViewById(R.id.nonetLayout);
        // The image container is forced visible whatever the layout declares.
        imageContainer.setVisibility(View.VISIBLE);

        failLayout = (LinearLayout) view.findViewById(R.id.lay_nonet_fail);
        // Clicks on this button open network settings; retrying is triggered by taps on
        // failLayout.
        retryButton = (Button) view.findViewById(R.id.setNetBtn);
        tipsText = (TextView) view.findViewById(R.id.tvNetWorkTips);

        failLayout.setOnClickListener(clickListener);
        retryButton.setOnClickListener(clickListener);
    }

    private void notifyRetry() {
        // With no listener registered, a retry tap does nothing.
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    /**
     * Accepts either interface since NetWorkRetryListener extends RetryListener; a later call
     * replaces the earlier listener and null clears it.
     */
    public void setOnNetWorkRetryListener(RetryListener listener) {
        retryListener = listener;
    }

    private void openNetworkSettings() {
        NetworkUtils.openNetworkSettings(getContext());
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Reacts only when this view, not an ancestor, becomes visible, so the message reflects
        // connectivity at the moment it is shown.
        if (changedView instanceof NoNetWorkView && visibility == View.VISIBLE) {
            if (NetworkUtils.isNetworkConnected(getContext())) {
                retryButton.setVisibility(View.GONE);
                tipsText.setText(R.string.connect_server_fail_prompt_toast);
            } else {
                retryButton.setVisibility(View.VISIBLE);
                tipsText.setText(R.string.no_network_connection_prompt);
            }
        }
    }

    private void applyLayoutPadding() {
        View contentView = findViewById(R.id.lay_nonet_fail);
        ScreenUiHelper.setViewLayoutPadding(contentView);
    }
}
