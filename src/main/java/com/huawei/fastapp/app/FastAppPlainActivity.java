/*
 * Base for lighter fast-app activities: onCreate applies a system theme and pushes the activity
 * onto ActivityStackManager, and onDestroy pops it again. Unlike FastAppBaseActivity it listens
 * for no exit broadcasts, keeps no cleanup job and no record card data. applyTheme records whether
 * the EMUI no-title style exists, and initActionBar uses that flag to paint the status and
 * navigation bars white, so initActionBar belongs after onCreate.
 */
package com.huawei.fastapp.app;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.ActivityStackManager;
import com.huawei.fastapp.R;
import com.huawei.fastapp.StatusBarUtils;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.TextSizeUtils;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Base activity that sets up the theme and the app bar.
 */
public class FastAppPlainActivity extends FragmentActivity {
    private static final String TAG = "BaseFastAppActivity";

    /**
     * True only when the EMUI no-title style was found by applyTheme.
     */
    private boolean noTitleBarTheme;

    /**
     * Guards the one-time padding step in initActionBar.
     */
    private boolean actionBarInitialized = false;

    @Override
    public void finish() {
        try {
            super.finish();
        } catch (Exception e) {
            FastLogUtils.e(TAG, "Activity finish error");
        }
    }

    protected void applyTheme() {
        int theme = 0;
        int id = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui.NoTitleBar", null, null);
        // A zero identifier means the EMUI style is absent, so the device-default no-action-bar
        // style is tried next.
        noTitleBarTheme = id != 0;
        if (noTitleBarTheme) {
            theme = id;
        } else {
            id = Resources.getSystem().getIdentifier("@android:style/Theme.DeviceDefault.Light.NoActionBar", null, null);
            theme = id;
        }
        // When both lookups return 0, the activity keeps its declared theme.
        if (theme != 0) {
            setTheme(theme);
        }
    }

    protected void hideActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
            || getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            closeContextMenu();
        } else {
            FastLogUtils.d(TAG, "Other orientation");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme is applied after super.onCreate and before any subclass content is set.
        applyTheme();
        ActivityStackManager.getInstance().push2(FastAppPlainActivity.this);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pops the same instance that onCreate pushed, keeping the shared stack in step with live
        // activities.
        ActivityStackManager.getInstance().pop(FastAppPlainActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * title is a string resource id, or -1 to clear the title; views missing from the layout are
     * skipped.
     */
    protected void initActionBar(int title) {
        if (noTitleBarTheme) {
            StatusBarUtils.setStatusAndNavColor(this, R.color.emui_white, R.color.emui_white);
        }
        // After its first inflate the stub is gone from the hierarchy, so repeated calls find null
        // here and skip inflation.
        ViewStub viewStub = findViewById(R.id.hwappbarpattern_cancel_icon_container);
        if (viewStub != null) {
            viewStub.inflate();
        }
        ImageView imageView = findViewById(R.id.hwappbarpattern_cancel_icon);
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.hwsearchview_ic_public_back);
            UiHelper.setBackIconSpace(imageView, this);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        HwTextView hwTextView = findViewById(R.id.hwappbarpattern_title);
        if (hwTextView != null) {
            // -1 clears the text and skips text sizing; any other value is set as a resource id
            // and then sized between the normal and maximum title dimensions.
            if (-1 == title) {
                hwTextView.setText(null);
            } else {
                hwTextView.setText(title);
                TextSizeUtils.applyTextSize(this, hwTextView, getResources()
                    .getDimension(R.dimen.actionbar_title_normal_size),
                    getResources().getDimension(R.dimen.actionbar_title_size));
            }
        }
        // The flag is set before the lookup, so even if the title container is missing the padding
        // step is not retried on later calls.
        if (!actionBarInitialized) {
            actionBarInitialized = true;
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.hwappbarpattern_title_container);
            if (linearLayout != null) {
                ViewParent viewGroup = linearLayout.getParent();
                if (viewGroup instanceof View) {
                    ScreenUiHelper.setViewLayoutPadding((View) viewGroup);
                }
            }
        }
        hideActionBar();
    }
}
