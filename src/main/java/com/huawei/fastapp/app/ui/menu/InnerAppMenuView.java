/*
 * App bar menu with a more button and an exit button inside a fixed-size merged background,
 * implementing MenuActions by handing click listeners straight to the two buttons. setDisplayInfo
 * may switch it to white icons on a dark background, depending on the page colour, the platform
 * and the hosting activity.
 */
package com.huawei.fastapp.app.ui.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.aboutrpk.AboutRpkActivity;
import com.huawei.fastapp.app.util.UiHelper;
import com.huawei.fastapp.runtime.WindowConfig;
import com.huawei.fastapp.utils.DialogUtils;
import com.huawei.fastapp.utils.IntentUtils;
import com.taobao.weex.utils.WXResourceUtils;

public class InnerAppMenuView extends LinearLayout implements MenuActions {


    private static final String TAG = "InnerAppMenuView";
    private View menuLayout;
    private ImageView moreButton;
    private ImageView exitButton;

    private Context context;

    private View divider;


    public InnerAppMenuView(Context context) {
        this(context, null);
        this.context = context;
    }

    public InnerAppMenuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InnerAppMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        menuLayout = LinearLayout.inflate(context, R.layout.appbar_menu_layout, null);
        menuLayout.setBackground(getResources().getDrawable(R.drawable.appbar_menu_merge_bg));

        moreButton = menuLayout.findViewById(R.id.menu_more);

        exitButton = menuLayout.findViewById(R.id.menu_exit);

        divider = menuLayout.findViewById(R.id.divider);
        // Fixed size of 96 by 32 dp plus 2 extra pixels of width, with theme margins and vertical
        // centring.
        int mWidth = UiHelper.dpToPx(context, 96) + 2;
        int mHeight = UiHelper.dpToPx(context, 32);
        LayoutParams lp = new LayoutParams(mWidth, mHeight);
        lp.rightMargin = (int) getResources().getDimensionPixelSize(R.dimen.margin_m);
        lp.leftMargin = (int) getResources().getDimensionPixelSize(R.dimen.margin_l);
        lp.gravity = Gravity.CENTER_VERTICAL;
        menuLayout.setLayoutParams(lp);
        addView(menuLayout);
    }

    public void setDisplayInfo(WindowConfig windowConfig) {
        // With no config the menu counts as dark, so outside AboutRpkActivity it keeps the default
        // look.
        boolean isDarkMode = true;
        if (windowConfig != null) {
            // The value from getPageTitle is parsed as a colour; when it parses, its darkness
            // decides the mode, otherwise the mode is dark only when not on EMUI.
            Integer colorInteger = WXResourceUtils.getColorInteger(windowConfig.getPageTitle());
            if (colorInteger != null) {
                isDarkMode = DialogUtils.isDarkColor(colorInteger);
            } else {
                isDarkMode = !IntentUtils.isEmui(context);
            }
        }
        // White icons, a translucent white divider and the dark background apply inside
        // AboutRpkActivity on EMUI, or in any other activity when the mode is not dark; nothing
        // here switches back to the default look.
        if ((IntentUtils.isEmui(context) && getContext() instanceof AboutRpkActivity) || (!isDarkMode && !(getContext() instanceof AboutRpkActivity))) {
            int color = Color.parseColor("#1AFFFFFF");
            divider.setBackgroundColor(color);
            moreButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_appbar_more_white));
            exitButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_appbar_close_white));
            menuLayout.setBackground(getResources().getDrawable(R.drawable.appbar_menu_merge_bg_dark));
        }
    }

    @Override
    public void setExitClickListener(OnClickListener clickListener) {
        exitButton.setOnClickListener(clickListener);
    }

    @Override
    public void setMoreClickListener(OnClickListener clickListener) {
        moreButton.setOnClickListener(clickListener);
    }
}
