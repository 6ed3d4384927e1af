/*
 * Banner that inflates its own layout and offers two rows: one opens FindManagerActivity, the
 * other only dismisses the banner. Both paths set the view to GONE and then tell the registered
 * OnHideListener, so the host can react to either choice.
 */
package com.huawei.fastapp.app.management.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.app.management.ui.activity.FindManagerActivity;

// Reminder banner that can lead the user to the discover manager page
public class NewServiceRemindView extends LinearLayout {
    private static final String TAG = "NewServiceRemindView";

    private OnHideListener onHideListener;

    /**
     * Shared by both rows and dispatched on the clicked view's id; any other id does nothing.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.llGoDiscoverManager:
                    goToDiscoverManager();
                    break;
                case R.id.llGotIt:
                    hideView();
                    break;
                default:
                    break;
            }
        }
    };

    public NewServiceRemindView(Context context) {
        this(context, null);
    }

    public NewServiceRemindView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewServiceRemindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Padding is applied after inflation because llContainer exists only once the layout has
        // been inflated.
        initViews(context);
        setupLayoutPadding();
    }

    private void setupLayoutPadding() {
        ScreenUiHelper.setViewLayoutPadding(findViewById(R.id.llContainer));
    }

    private void hideView() {
        setVisibility(GONE);
        notifyHide();
    }

    private void initViews(Context context) {
        // Inflates with this view as the root, so the layout's views become children of the banner
        // and findViewById can reach them.
        inflate(context, R.layout.view_new_service_remind, this);

        LinearLayout llGotIt = findViewById(R.id.llGotIt);
        LinearLayout llGoDiscoverManager = findViewById(R.id.llGoDiscoverManager);
        llGotIt.setOnClickListener(clickListener);
        llGoDiscoverManager.setOnClickListener(clickListener);
    }

    private void notifyHide() {
        // The listener is optional; hiding still works when none is set.
        if (onHideListener != null) {
            onHideListener.onHide();
        }
    }

    private void goToDiscoverManager() {
        // The activity starts only from an Activity context; in every case the banner still hides
        // and notifies.
        if (getContext() instanceof Activity) {
            Intent intent = new Intent(getContext(), FindManagerActivity.class);
            getContext().startActivity(intent);
        }
        setVisibility(GONE);
        notifyHide();
    }

    public void setOnHideListener(OnHideListener onHideListener) {
        this.onHideListener = onHideListener;
    }

    public interface OnHideListener {
        void onHide();
    }
}
