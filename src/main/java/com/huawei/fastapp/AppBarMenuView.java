/*
 * Title-bar widget that holds a more button and an exit button in one inflated layout, and takes
 * their click listeners through TitleBarClickListeners. The constructors inflate and size that
 * layout once. setDisplayInfo may then switch it to the white-icon, dark-background variant, based
 * on the page title color, dark mode and the hosting activity.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.fastapp.app.aboutrpk.AboutRpkActivity;
import com.huawei.fastapp.core.PageConfig;
import com.huawei.fastapp.utils.ColorUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.taobao.weex.utils.WXResourceUtils;

public class AppBarMenuView extends LinearLayout implements TitleBarClickListeners{
    private static final String TAG = "InnerAppMenuView";
    private View menuView;
    private ImageView moreButton;
    private ImageView exitButton;
    private View divider;

    // set by the constructors
    private Context context;

    public AppBarMenuView(Context context){
        this(context,null);
        this.context=context;

    }

    public AppBarMenuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AppBarMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }



    private void initViews(Context context) {

        // Inflated without a parent, so the layout params set below are the only ones in effect
        // when addView runs.
        menuView = LinearLayout.inflate(context, R.layout.appbar_menu_layout, null);
        menuView.setBackground(getResources().getDrawable(R.drawable.appbar_menu_merge_bg));
        moreButton = (ImageView) menuView.findViewById(R.id.menu_more);
        exitButton = (ImageView) menuView.findViewById(R.id.menu_exit);
        divider = menuView.findViewById(R.id.divider);

        // The layout gets a fixed size of 96dp plus 2 pixels wide by 32dp high, is vertically
        // centered, and has resource-defined left and right margins.
        int width = UiHelper.dpToPx(context, 96) + 2;
        int height = UiHelper.dpToPx(context, 32);
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_m);
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.margin_l);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        menuView.setLayoutParams(layoutParams);
        addView(menuView);
    }

    public void setDisplayInfo(PageConfig config) {
        // With a null config the foreground counts as light. Otherwise the page title value is
        // parsed as a color and judged by ColorUtils. If it does not parse, the foreground counts
        // as light unless the system is in dark mode.
        boolean isLightForeground = true;
        if (config != null) {
            Integer color = WXResourceUtils.getColorInteger(config.getPageTitle());
            if (color != null) {
                isLightForeground = ColorUtils.isForegroundColorLight(color);
            }else {
                isLightForeground = !CommonUtils.isDarkMode(this.context);
            }
        }
        // Inside AboutRpkActivity only dark mode selects the dark variant; elsewhere only a
        // non-light foreground does. Example: a null config outside AboutRpkActivity keeps the
        // default drawables. No branch sets the default drawables back, so once the dark variant
        // is applied it stays.
        if ((CommonUtils.isDarkMode(this.context) && (getContext() instanceof AboutRpkActivity))
          ||(!isLightForeground && !(getContext() instanceof AboutRpkActivity))){
            int dividerColor = Color.parseColor("#1AFFFFFF");
            divider.setBackgroundColor(dividerColor);
            moreButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_appbar_more_white));
            exitButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_appbar_close_white));
            menuView.setBackground(getResources().getDrawable(R.drawable.appbar_menu_merge_bg_dark));
        }
    }


    /**
     * Forwards to the exit icon inside the inflated layout; this works as soon as construction has
     * finished.
     */
    @Override
    public void setExitClickListener(OnClickListener onClickListener) {
        exitButton.setOnClickListener(onClickListener);
    }


    @Override
    public void setMoreClickListener(OnClickListener onClickListener) {
        moreButton.setOnClickListener(onClickListener);
    }
}
