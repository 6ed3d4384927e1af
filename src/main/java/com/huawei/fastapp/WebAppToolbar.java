/*
 * Toolbar for a web app page with an optional back button, a small loading spinner and a spacer at
 * the end. Only the AppInstance constructor creates the spinner and the weak page reference. With
 * the XML constructors, loadingBar and pageRef stay null, so showLoading and hideLoading do
 * nothing and the back button does nothing. Back navigation first asks the page delegate to go
 * back one page, and finishes the hosting activity when that returns false.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.webapp.AppInstance;
import com.huawei.webapp.R;

import java.lang.ref.WeakReference;

public class WebAppToolbar extends Toolbar {
    private int backgroundColor = 0;
    private ProgressBar loadingBar;
    /**
     * Held weakly so the toolbar does not keep the app instance alive; once the reference is
     * cleared, the back handler returns without doing anything.
     */
    private WeakReference<AppInstance> pageRef;

    public WebAppToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebAppToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WebAppToolbar(Context context, AppInstance appInstance) {
        super(context);
        pageRef = new WeakReference<>(appInstance);
        loadingBar = new ProgressBar(context);
        int size = getResources().getDimensionPixelSize(R.dimen.webapp_loading_bar_default_size);
        addView(loadingBar, new Toolbar.LayoutParams(size, size));
        // A fixed-width, full-height spacer with END gravity reserves room at the right edge,
        // sized by the margin dimension.
        View marginRight = new View(context);
        int width = getResources().getDimensionPixelSize(R.dimen.webapp_float_navigation_bar_margin_right);
        ActionBar.LayoutParams lp2 = new Toolbar.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
        lp2.gravity = Gravity.END;
        addView(marginRight, lp2);
        // The spinner starts hidden until showLoading is called.
        hideLoading();
    }

    public void setBackButtonVisible(boolean visible) {
        OnClickListener listener = null;
        if (visible) {
            setNavigationIcon(R.drawable.ic_appbar_back);
            listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageRef == null) {
                        return;
                    }
                    AppInstance appInstance = pageRef.get();
                    if (appInstance == null) {
                        return;
                    }
                    // A true result means the page delegate handled the back step, so the activity
                    // stays open.
                    if (appInstance.getPageDelegate().navigateBack(1)) {
                        return;
                    }
                    Activity activity = CommonUtils.castTo(appInstance.getContext(), Activity.class, true);
                    if (activity != null) {
                        activity.finish();
                    }
                }
            };
        } else {
            setNavigationIcon(null);
        }
        // Passing null when the button is hidden removes any earlier back handler along with the
        // icon.
        setNavigationOnClickListener(listener);
    }

    public void hideLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(GONE);
        }
    }

    public void showLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(VISIBLE);
        }
    }


    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);
        // Stored so getBackgroundColor returns the last color set through this method; colors
        // applied in other ways are not tracked.
        backgroundColor = color;
    }

    @Override
    public void setTitleTextColor(int color) {
        super.setTitleTextColor(color);
        // Only an icon present at this moment is tinted; an icon set later by setBackButtonVisible
        // is not, so call that method first.
        Drawable navigationIcon = this.getNavigationIcon();
        if (navigationIcon != null) {
            navigationIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
