/*
 * Builds a capsule-style menu bar: it inflates a layout holding a more button and a mini button
 * split by a divider, and adds it as a child with an end margin. The inherited darkMode flag
 * chooses between two drawable sets; setDarkMode stores the new value through the superclass and
 * reapplies them. Click listeners passed in through MenuClickListener go straight to the two
 * buttons. MenuTip reads getRlMore and getlMenuBar to measure where its arrow should point.
 */
package com.huawei.fastapp.app.ui.menu;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.weex.R;

public  class NormalMenuView extends MenuBarView implements MenuClickListener, MenuLifecycle {

    private static final String TAG = "NormalMenuView";

    private LinearLayout menuBar;

    private View miniButton;

    private ImageView miniIcon;

    private View moreButton;

    private ImageView moreIcon;

    private View divider;

    public NormalMenuView(Context context) {
        this(context, null);
    }

    public NormalMenuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * setMarginStart and setMarginEnd need API 17, which is what the annotation declares.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initView(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        View root = LinearLayout.inflate(context, R.layout.menu_view_layout, null);
        menuBar = root.findViewById(R.id.ll_menubar);
        divider = root.findViewById(R.id.vline);
        miniButton = root.findViewById(R.id.rl_menu_mini);
        miniIcon = root.findViewById(R.id.menu_mini);
        moreButton = root.findViewById(R.id.rl_menu_dots);
        moreIcon = root.findViewById(R.id.menu_dots);
        attachStatusView(context, moreIcon);
        // Icons are applied once here with the current darkMode value; later changes arrive
        // through setDarkMode.
        scheduleIconUpdate();

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Start/end margins follow layout direction, so the action_bar_menu_margin gap stays on
        // the trailing side in RTL as well.
        layoutParams.setMarginStart(0);
        layoutParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.action_bar_menu_margin));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        root.setLayoutParams(layoutParams);

        addView(root);
    }

    /**
     * Each view is checked for null and skipped if absent, so the method only styles views that
     * initView has already found.
     */
    private void scheduleIconUpdate() {
        if (null != miniIcon) {
            miniIcon.setImageResource(darkMode ? R.drawable.ic_menubar_mini_darkmode : R.drawable.ic_menubar_mini);
        }
        if (null != miniButton) {
            miniButton.setBackgroundResource(darkMode ? R.drawable.menubar_darkmode_right : R.drawable.menubar_right);
        }
        if (null != moreButton) {
            moreButton.setBackgroundResource(darkMode ? R.drawable.menubar_darkmode_left : R.drawable.menubar_left);
        }
        if (null != divider) {
            divider.setBackgroundResource(darkMode ? R.drawable.capsule_white_line : R.drawable.capsule_black_line);
        }
    }

    /**
     * Returns the more button; MenuTip uses its width to centre the tip's triangle.
     */
    public View getRlMore() {
        return moreButton;
    }

    public LinearLayout getlMenuBar() {
        return menuBar;
    }

    @Override
    public void setDarkMode(boolean darkMode) {
        super.setDarkMode(darkMode);
        scheduleIconUpdate();
    }

    @Override
    public void setMiniBtnClickListener(View.OnClickListener l) {
        // miniButton is found in initView during construction, so this must not be called before
        // construction completes.
        miniButton.setOnClickListener(l);
    }

    @Override
    public void setMoreClickListener(View.OnClickListener l) {
        moreButton.setOnClickListener(l);
    }

}
