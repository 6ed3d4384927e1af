/*
 * Shows a prompt for when location is unavailable, built from an inflated layout. Tapping the
 * failure area notifies the listener registered through setOnLocationRetryListener. The button
 * opens the system location settings. When this view itself becomes visible and location is off,
 * it shows that button and switches the tip text. The constructor inflates and wires the child
 * views before padding is applied, because the padding step looks up a view that exists only after
 * inflation.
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
import com.huawei.fastapp.LocationGuideHelper;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideHelper;

/**
 * Location permission prompt
 *
 */
public class NoLocationView extends FrameLayout {
    private static final String TAG = "NoLocationView";

    private LinearLayout failLayout;

    private Button setNetButton;

    private TextView tipsText;

    private LocationRetryListener retryListener;

    public NoLocationView(Context context) {
        this(context, null);
    }

    public NoLocationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoLocationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initViews must run first, since applyLayoutPadding finds R.id.nonetLayout only after the
        // inflated layout has been added as a child.
        initViews(context, attrs, defStyle);
        applyLayoutPadding();
    }

    private void applyLayoutPadding() {
        ScreenUiHelper.setViewLayoutPadding(findViewById(R.id.nonetLayout));
    }

    private void initViews(Context context, AttributeSet attrs, int defStyle) {
        // The layout is inflated with a null root and then added with addView, so it gets
        // FrameLayout's default layout params rather than root attributes from the XML.
        View view = FrameLayout.inflate(context, R.layout.no_location_fail_common, null);
        addView(view);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.nonetLayout);
        relativeLayout.setVisibility(VISIBLE);
        failLayout = (LinearLayout) view.findViewById(R.id.lay_nonet_fail);
        setNetButton = (Button) view.findViewById(R.id.setNetBtn);
        tipsText = (TextView) view.findViewById(R.id.tvNetWorkTips);

        // Both clickable views share one listener, which tells them apart by view id.
        failLayout.setOnClickListener(clickListener);
        setNetButton.setOnClickListener(clickListener);
    }

    /**
     * Dispatches on the clicked view's id: the failure area asks for a retry and the button opens
     * location settings; any other id is ignored.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.lay_nonet_fail:
                    notifyRetry();
                    break;
                case R.id.setNetBtn:
                    PermissionsGuideHelper.gotoLocationSettings(getContext());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Does nothing until a listener has been set, so taps before setOnLocationRetryListener are
     * dropped.
     */
    private void notifyRetry() {
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView can be an ancestor whose visibility changed, so the check limits the update
        // to this view becoming VISIBLE. The button and tip are changed only while location is
        // disabled, and nothing here hides them again.
        if (changedView instanceof NoLocationView && visibility == VISIBLE) {
            LocationGuideHelper locationHelper = new LocationGuideHelper();
            if (!locationHelper.isLocationEnabled(getContext())) {
                setNetButton.setVisibility(View.VISIBLE);
                tipsText.setText(R.string.no_location_open_prompt_tip);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops retry notifications.
     */
    public void setOnLocationRetryListener(LocationRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public interface LocationRetryListener {
        /**
         * Called when the user taps the retry area
         *
         */
        void onRetry();
    }
}
