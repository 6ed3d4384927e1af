// Stand-in for androidx.appcompat.app.ActionBar (androidx.appcompat): the support action bar; this stand-in
// hands every call on to the platform android.app.ActionBar of the activity's window.
package androidx.appcompat.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public abstract class ActionBar {
    public static final int NAVIGATION_MODE_STANDARD = 0;
    public static final int DISPLAY_USE_LOGO = 0x1;
    public static final int DISPLAY_SHOW_HOME = 0x2;
    public static final int DISPLAY_HOME_AS_UP = 0x4;
    public static final int DISPLAY_SHOW_TITLE = 0x8;
    public static final int DISPLAY_SHOW_CUSTOM = 0x10;

    public interface OnMenuVisibilityListener {
        void onMenuVisibilityChanged(boolean isVisible);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int gravity = 0;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
            this.gravity = android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.START;
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height);
            this.gravity = gravity;
        }

        public LayoutParams(int gravity) {
            this(WRAP_CONTENT, MATCH_PARENT, gravity);
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            this.gravity = source.gravity;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public abstract void setCustomView(View view);

    public abstract void setCustomView(View view, LayoutParams layoutParams);

    public abstract void setCustomView(int resId);

    public abstract View getCustomView();

    public abstract void setIcon(int resId);

    public abstract void setIcon(Drawable icon);

    public abstract void setLogo(int resId);

    public abstract void setLogo(Drawable logo);

    public abstract void setTitle(CharSequence title);

    public abstract void setTitle(int resId);

    public abstract CharSequence getTitle();

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setSubtitle(int resId);

    public abstract CharSequence getSubtitle();

    public abstract void setDisplayOptions(int options);

    public abstract void setDisplayOptions(int options, int mask);

    public abstract int getDisplayOptions();

    public abstract void setDisplayUseLogoEnabled(boolean useLogo);

    public abstract void setDisplayShowHomeEnabled(boolean showHome);

    public abstract void setDisplayHomeAsUpEnabled(boolean showHomeAsUp);

    public abstract void setDisplayShowTitleEnabled(boolean showTitle);

    public abstract void setDisplayShowCustomEnabled(boolean showCustom);

    public abstract void setBackgroundDrawable(Drawable d);

    public abstract int getHeight();

    public abstract void show();

    public abstract void hide();

    public abstract boolean isShowing();

    public void setHomeButtonEnabled(boolean enabled) {
    }

    public void setShowHideAnimationEnabled(boolean enabled) {
    }

    public void setHomeAsUpIndicator(Drawable indicator) {
    }

    public void setHomeAsUpIndicator(int resId) {
    }

    public void setElevation(float elevation) {
    }

    public float getElevation() {
        return 0;
    }

    public Context getThemedContext() {
        return null;
    }

    public void setHideOnContentScrollEnabled(boolean hideOnContentScroll) {
    }

    public void addOnMenuVisibilityListener(OnMenuVisibilityListener listener) {
    }

    public void removeOnMenuVisibilityListener(OnMenuVisibilityListener listener) {
    }

    /** The support action bar over the platform one. */
    static final class PlatformActionBar extends ActionBar {
        final android.app.ActionBar bar;

        PlatformActionBar(android.app.ActionBar bar) {
            this.bar = bar;
        }

        @Override
        public void setCustomView(View view) {
            bar.setCustomView(view);
        }

        @Override
        public void setCustomView(View view, LayoutParams lp) {
            android.app.ActionBar.LayoutParams p = new android.app.ActionBar.LayoutParams(lp.width, lp.height,
                    lp.gravity);
            p.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
            bar.setCustomView(view, p);
        }

        @Override
        public void setCustomView(int resId) {
            bar.setCustomView(resId);
        }

        @Override
        public View getCustomView() {
            return bar.getCustomView();
        }

        @Override
        public void setIcon(int resId) {
            bar.setIcon(resId);
        }

        @Override
        public void setIcon(Drawable icon) {
            bar.setIcon(icon);
        }

        @Override
        public void setLogo(int resId) {
            bar.setLogo(resId);
        }

        @Override
        public void setLogo(Drawable logo) {
            bar.setLogo(logo);
        }

        @Override
        public void setTitle(CharSequence title) {
            bar.setTitle(title);
        }

        @Override
        public void setTitle(int resId) {
            bar.setTitle(resId);
        }

        @Override
        public CharSequence getTitle() {
            return bar.getTitle();
        }

        @Override
        public void setSubtitle(CharSequence subtitle) {
            bar.setSubtitle(subtitle);
        }

        @Override
        public void setSubtitle(int resId) {
            bar.setSubtitle(resId);
        }

        @Override
        public CharSequence getSubtitle() {
            return bar.getSubtitle();
        }

        @Override
        public void setDisplayOptions(int options) {
            bar.setDisplayOptions(options);
        }

        @Override
        public void setDisplayOptions(int options, int mask) {
            bar.setDisplayOptions(options, mask);
        }

        @Override
        public int getDisplayOptions() {
            return bar.getDisplayOptions();
        }

        @Override
        public void setDisplayUseLogoEnabled(boolean useLogo) {
            bar.setDisplayUseLogoEnabled(useLogo);
        }

        @Override
        public void setDisplayShowHomeEnabled(boolean showHome) {
            bar.setDisplayShowHomeEnabled(showHome);
        }

        @Override
        public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
            bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }

        @Override
        public void setDisplayShowTitleEnabled(boolean showTitle) {
            bar.setDisplayShowTitleEnabled(showTitle);
        }

        @Override
        public void setDisplayShowCustomEnabled(boolean showCustom) {
            bar.setDisplayShowCustomEnabled(showCustom);
        }

        @Override
        public void setBackgroundDrawable(Drawable d) {
            bar.setBackgroundDrawable(d);
        }

        @Override
        public int getHeight() {
            return bar.getHeight();
        }

        @Override
        public void show() {
            bar.show();
        }

        @Override
        public void hide() {
            bar.hide();
        }

        @Override
        public boolean isShowing() {
            return bar.isShowing();
        }

        @Override
        public void setHomeButtonEnabled(boolean enabled) {
            bar.setHomeButtonEnabled(enabled);
        }

        @Override
        public void setHomeAsUpIndicator(Drawable indicator) {
            bar.setHomeAsUpIndicator(indicator);
        }

        @Override
        public void setHomeAsUpIndicator(int resId) {
            bar.setHomeAsUpIndicator(resId);
        }

        @Override
        public void setElevation(float elevation) {
            bar.setElevation(elevation);
        }

        @Override
        public float getElevation() {
            return bar.getElevation();
        }

        @Override
        public Context getThemedContext() {
            return bar.getThemedContext();
        }

        @Override
        public void setHideOnContentScrollEnabled(boolean hideOnContentScroll) {
            bar.setHideOnContentScrollEnabled(hideOnContentScroll);
        }
    }
}
