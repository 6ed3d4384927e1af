/*
 * Builds a capsule menu bar from an inflated layout that holds a mini button and a more button
 * separated by a divider. Their icons and backgrounds follow a darkMode flag that this class reads
 * but does not declare. The constructors chain down to the three-argument one, which inflates the
 * layout and stores its child views. It then hands the more icon to initController and applies the
 * theme before adding the root as a child. setDarkMode passes the flag to the superclass and then
 * reapplies the theme. The click setters attach listeners to the containers rather than to the
 * icons.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * Capsule menu bar view with a mini button and a more button, supporting dark mode
 *
 */
public class NormalMenuView extends MenuBarLayout implements MoreButtonHost, PageLifecycle {

    private static final String TAG = "NormalMenuView";

    /**
     * Menu bar
     */
    private LinearLayout menuBar;

    private ImageView miniIcon;

    private ImageView moreIcon;

    private View divider;

    private View miniContainer;

    private View moreContainer;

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

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initView(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);

        // The root is inflated with a null parent, so it gets no layout params from the XML; they
        // are built and set explicitly below before addView.
        View root = LinearLayout.inflate(context, R.layout.menu_view_layout, null);
        menuBar = root.findViewById(R.id.ll_menubar);
        divider = root.findViewById(R.id.vline);
        miniContainer = root.findViewById(R.id.rl_menu_mini);
        miniIcon = root.findViewById(R.id.menu_mini);
        moreContainer = root.findViewById(R.id.rl_menu_dots);
        moreIcon = root.findViewById(R.id.menu_dots);
        // updateTheme has to run after the view fields are assigned, because it skips any view
        // that is still null.
        initController(context, moreIcon);
        updateTheme();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.action_bar_menu_margin));
        params.setMarginStart(0);
        params.gravity = Gravity.CENTER_VERTICAL;
        root.setLayoutParams(params);

        this.addView(root);
    }

    /**
     * Apply the icons and backgrounds matching the current dark mode setting
     */
    private void updateTheme() {
        // Each view is skipped if null and otherwise takes its dark or light drawable from the
        // same darkMode flag.
        if (this.miniIcon != null) {
            this.miniIcon.setImageResource(darkMode ? R.drawable.ic_menubar_mini_darkmode : R.drawable.ic_menubar_mini);
        }
        if (this.miniContainer != null) {
            this.miniContainer.setBackgroundResource(darkMode ? R.drawable.menubar_darkmode_right : R.drawable.menubar_right);
        }
        if (this.moreContainer != null) {
            this.moreContainer.setBackgroundResource(darkMode ? R.drawable.menubar_darkmode_left : R.drawable.menubar_left);
        }
        if (this.divider != null) {
            this.divider.setBackgroundResource(darkMode ? R.drawable.capsule_white_line : R.drawable.capsule_black_line);
        }
    }

    @Override
    public void initIcons() {
        // Unlike updateTheme, this applies the dark-mode container backgrounds whatever the
        // darkMode flag says, and it does not null-check the containers.
        miniContainer.setBackground(null);
        moreContainer.setBackground(null);
        miniContainer.setBackgroundResource(R.drawable.menubar_darkmode_right);
        moreContainer.setBackgroundResource(R.drawable.menubar_darkmode_left);
    }

    /**
     * Return the more menu container
     *
     * @return layout of more menu
     */
    public View getRlMore() {
        return this.moreContainer;
    }

    /**
     * Return the menu bar layout
     *
     * @return Menu bar control
     */
    public LinearLayout getlMenuBar() {
        return this.menuBar;
    }

    @Override
    public void setDarkMode(boolean darkMode) {
        // The superclass records the flag first, so updateTheme reads the new value.
        super.setDarkMode(darkMode);
        updateTheme();
    }

    /**
     * Set menu bar hide button click event
     *
     * @param listener The click event to to set
     */
    @Override
    public void setMiniBtnClickListener(OnClickListener listener) {
        miniContainer.setOnClickListener(listener);
    }

    @Override
    public void setMoreClickListener(OnClickListener listener) {
        moreContainer.setOnClickListener(listener);
    }
}
