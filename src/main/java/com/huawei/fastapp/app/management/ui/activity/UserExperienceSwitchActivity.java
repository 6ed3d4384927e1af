/*
 * Shows the user experience plan setting as one checkbox and saves each change through
 * UserExpSwitchHelper as the string "true" or "false". The title, description and checkbox texts
 * use one string set for China and another elsewhere, chosen by AgreementRegionHelper.
 * updateColumnLayout checks the column system once from onCreate: with twelve columns it calls
 * applyPortraitLayout, otherwise applyLandscapeLayout. It then sets the checkbox's left margin.
 * All views must be found before that call, because both layout methods use them.
 */
package com.huawei.fastapp.app.management.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.ColumnSystemUtils;
import com.huawei.fastapp.DisplayUtil;
import com.huawei.fastapp.NotchPaddingWatcher;
import com.huawei.fastapp.app.FastAppBaseActivity;
import com.huawei.fastapp.app.bi.UserExpSwitchHelper;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

public class UserExperienceSwitchActivity extends FastAppBaseActivity {
    private static final String TAG = "UserExperienceSwitchActivity";
    /**
     * Column type used to size the root layout's width in applyPortraitLayout.
     */
    private static final int MAX_COLUMN_TYPE = 6;

    private LinearLayout rootLayout;
    private LinearLayout listContainer;
    private ImageView landscapeImage;
    private ImageView portraitImage;
    private CheckBox userExpCheckBox;
    private HwColumnSystem columnSystem;

    /**
     * Used when the column system is not twelve columns: the image is set to half the screen
     * height, for example 2000 px gives 1000 px. The list gets equal side margins of (screen width
     * − minimum column width − 2 × content margin) / 2; with 1080, 600 and 48 px that is 384 / 2 =
     * 192 px per side.
     */
    private void applyLandscapeLayout() {
        int screenHeight = DisplayUtil.getScreenHeight(this);
        int imageHeight = screenHeight / 2;

        ViewGroup.LayoutParams imgLayoutParams = portraitImage.getLayoutParams();
        if (imgLayoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgLayoutParams;
            params.height = imageHeight;
            portraitImage.setLayoutParams(params);
        }

        columnSystem.setColumnType(0);
        int cm = columnSystem.getMinColumnWidth();
        int screenWidth = ScreenUiHelper.getScreenWidth(UserExperienceSwitchActivity.this);
        int margin = screenWidth - cm - ColumnSystemUtils.getContentMargin(
                UserExperienceSwitchActivity.this) * 2;
        int itemMargin = margin / 2;

        ViewGroup.LayoutParams userExpParams = listContainer.getLayoutParams();
        if (userExpParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) userExpParams;
            params.leftMargin = itemMargin;
            params.rightMargin = itemMargin;
            listContainer.setLayoutParams(params);
        }

        rootLayout.setGravity(Gravity.NO_GRAVITY);
        landscapeImage.setVisibility(View.GONE);
        portraitImage.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until rootLayout has been found. The column system is created once, then
     * refreshed for the current configuration before it is asked whether the layout has twelve
     * columns.
     */
    private void updateColumnLayout() {
        if (rootLayout == null) {
            return;
        }

        if (null == columnSystem) {
            columnSystem = new HwColumnSystem(UserExperienceSwitchActivity.this);
        }
        columnSystem.updateConfigation(UserExperienceSwitchActivity.this);
        boolean isTwelve = ColumnSystemUtils.isTwelveColumns(columnSystem);
        if (!isTwelve) {
            applyLandscapeLayout();
        } else {
            applyPortraitLayout();
        }

        if (userExpCheckBox != null) {
            // The checkbox's left margin is the content width minus one content margin; for 360
            // and 24 px that is 336 px.
            int marginRight = ColumnSystemUtils.getContentWidth(UserExperienceSwitchActivity.this)
                    - ColumnSystemUtils.getContentMargin(UserExperienceSwitchActivity.this);
            ViewGroup.LayoutParams layoutParams = userExpCheckBox.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                params.leftMargin = marginRight;
                userExpCheckBox.setLayoutParams(params);
            }
        }
    }

    /**
     * Used with twelve columns: the root is as wide as the column width for type MAX_COLUMN_TYPE
     * and is centered vertically. landscapeImage is shown and portraitImage is hidden.
     */
    private void applyPortraitLayout() {
        ViewGroup.LayoutParams userExpParams = rootLayout.getLayoutParams();
        if (userExpParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) userExpParams;
            params.width = (int) (columnSystem.getColumnWidth(MAX_COLUMN_TYPE));
            rootLayout.setLayoutParams(params);
        }
        rootLayout.setGravity(Gravity.CENTER_VERTICAL);
        landscapeImage.setVisibility(View.VISIBLE);
        portraitImage.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setBackgroundColor(getResources().getColor(R.color.appgallery_color_sub_background));
        StatusBarColorUtil.changeStatusBarColor(this, com.huawei.fastapp.R.color.appgallery_color_appbar_bg,
            com.huawei.fastapp.R.color.appgallery_color_appbar_bg);
        // The notchScreen
        (new NotchPaddingWatcher()).setupDisplayCutout(this, 1);
        setContentView(R.layout.activity_user_experience_switch);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        listContainer = (LinearLayout) findViewById(R.id.ll_user_exp);
        landscapeImage = (ImageView) findViewById(R.id.iv_user_exp_land);
        portraitImage = (ImageView) findViewById(R.id.iv_user_exp_port);
        userExpCheckBox = (CheckBox) findViewById(R.id.user_exp);
        updateColumnLayout();

        TextView userExpTitle = (TextView) findViewById(R.id.tv_user_exp);
        TextView userExpDesp = (TextView) findViewById(R.id.tv_user_exp_desp);
        if (userExpTitle != null && userExpDesp != null) {
            if (AgreementRegionHelper.INSTANCE.isChinaCountry()) {
                userExpTitle.setText(R.string.user_experience_plan_v2);
                userExpDesp.setText(R.string.user_experience_plan_tips_v2);
            } else {
                userExpTitle.setText(R.string.user_experience_plan_oversea);
                userExpDesp.setText(R.string.user_experience_plan_tips_oversea);
            }
        }

        if (userExpCheckBox != null) {
            if (AgreementRegionHelper.INSTANCE.isChinaCountry()) {
                userExpCheckBox.setText(R.string.user_experience_plan_v2);
            } else {
                userExpCheckBox.setText(R.string.user_experience_plan_oversea);
            }

            // The checkbox is set to the saved state before the listener is attached, so restoring
            // it writes nothing back.
            boolean isOpen = UserExpSwitchHelper.isUserExpSwitchOpened();
            userExpCheckBox.setChecked(isOpen);
            userExpCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    final String checked = isChecked ? "true" : "false";
                    UserExpSwitchHelper.setUserExpSwitchOpened(checked);
                }
            });
        }

        initActionBar(-1);
    }
}
