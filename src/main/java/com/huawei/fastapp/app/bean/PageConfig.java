package com.huawei.fastapp.app.bean;

import android.text.TextUtils;

import com.huawei.fastapp.utils.FastAppLog;

import java.util.HashMap;
import java.util.Map;

/**
 * window configs.
 * this is the initial configuration of the quick app/game
 * and can be later changed.
 */

public class PageConfig {
    /**
     * navigation bar information
     * title name
     */
    private String titleText;

    /**
     * navigation bar information
     * hide the navigation bar
     */
    private boolean navBarHidden = false;

    /**
     * navigation bar information
     * show a back button
     */
    private boolean enableBack = true;

    /**
     * navigation bar information
     * background theme color
     */
    private String navBarColor;

    /**
     * background color
     */
    private String bgColor;

    /**
     * title bar font color
     */
    private String titleColor;

    /**
     * background text
     */
    private String backgroundText;

    /**
     * status bar opacity
     */
    private float statusBarOpacity = -1.0f;

    /**
     * launch mode
     */
    private String launchMode;

    /**
     * pull down to refresh the page
     */
    private Boolean pullRefresh;

    /**
     * allow transparent navigation
     */
    private Boolean transparentNav;

    /**
     * orientation
     */
    private String orientation = "portrait";

    /**
     * navigation bar information
     * status bar style
     */
    private String statusBarStyle = "auto";

    /**
     * navigation bar information
     * title bar transparency
     */
    private float titleBarOpacity = 1.0f;

    /**
     * background image
     */
    private String backgroundImage = null;

    /**
     * full screen mode
     */
    private Boolean fullscreen = null;

    /**
     * soft keyboard mode
     */
    private String softInputMode = "adjustPan";

    /**
     * page styles
     */
    private Map<String, PageConfig> pageStyles = new HashMap<>();

    /**
     * null until set. copy() does not carry it over.
     */
    private String rootPath;

    /**
     * Same as passing a null type, so the fast app nav bar and back button defaults apply.
     */
    public PageConfig() {
        this(null);
    }

    /**
     * Any non-empty type other than TYPE_FASTAPP, such as "fastgame", starts with the nav bar
     * hidden and no back button. A null or empty type keeps the field defaults.
     */
    public PageConfig(String appType) {
        if (!TextUtils.isEmpty(appType)) {
            if (!appType.equals(FastAppInfo.TYPE_FASTAPP)) {
                navBarHidden = true;
                enableBack = false;
            }
        }
    }

    /**
     * set title text
     *
     * @param title title
     */
    public void setTitleText(String title) {
        this.titleText = title;
    }

    /**
     * get title text
     *
     * @return title
     */
    public String getTitleText() {
        return titleText;
    }

    /**
     * enable quick app back button
     *
     * @param enable true:show back button false:not show back button
     */
    public void setEnableBack(boolean enable) {
        this.enableBack = enable;
    }

    /**
     * set display.orientation
     *
     * @param ori screen orientation
     */
    public void setOrientation(String ori) {
        this.orientation = ori;
    }

    /**
     * set title color
     *
     * @param titleColor title color
     * @param fallbackTitleColor used when titleColor is empty
     */
    public void setTitleColorFallback(final String titleColor, final String fallbackTitleColor) {
        // In these fallback setters an empty value means null or "". The fallback is used as it
        // is, even when it is empty too.
        if (!TextUtils.isEmpty(titleColor)) {
            setTitleColor(titleColor);
        } else {
            setTitleColor(fallbackTitleColor);
        }
    }

    /**
     * get display.orientation
     *
     * @return orientation
     */
    public String getOrientation() {
        return orientation;
    }

    /**
     * set background image
     *
     * @param image background image
     */
    public void setBackgroundImage(String image) {
        this.backgroundImage = image;
    }

    public void setNavBarColor(String color) {
        this.navBarColor = color;
    }

    public void setTitleColor(String color) {
        this.titleColor = color;
    }

    public void setBgColor(String color) {
        this.bgColor = color;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getNavBarColor() {
        return navBarColor;
    }

    public float getTitleBarOpacity() {
        return titleBarOpacity;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getSoftInputMode() {
        return softInputMode;
    }

    public boolean isNavBarHidden() {
        return navBarHidden;
    }

    public Boolean getPullRefresh() {
        return pullRefresh;
    }


    public Boolean getFullscreen() {
        return fullscreen;
    }

    public boolean isEnableBack() {
        return this.enableBack;
    }

    /**
     * set title
     *
     * @param title title
     * @param quickApptitle used when title is empty
     */
    public void setTitleTextFallback(final String title, final String quickApptitle) {
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        } else {
            setTitleText(quickApptitle);
        }
    }

    /**
     * set navigation bar hidden or not
     *
     * @param navBarHidden whether the navigation bar is hidden
     */
    public void setNavBarHidden(boolean navBarHidden) {
        this.navBarHidden = navBarHidden;
    }

    public String getRootPath() {
        return rootPath;
    }

    /**
     * set nav color
     *
     * @param navBarColor navigation bar color
     * @param quickAppnavBarColor used when navBarColor is empty
     */
    public void setNavBarColorFallback(final String navBarColor, final String quickAppnavBarColor) {
        if (!TextUtils.isEmpty(navBarColor)) {
            setNavBarColor(navBarColor);
        } else {
            setNavBarColor(quickAppnavBarColor);
        }
    }

    /**
     * set background color
     *
     * @param bgColor background color
     * @param quickAppbgColor used when bgColor is empty
     */
    public void setBgColorFallback(final String bgColor, final String quickAppbgColor) {
        if (!TextUtils.isEmpty(bgColor)) {
            setBgColor(bgColor);
        } else {
            setBgColor(quickAppbgColor);
        }
    }

    /**
     * Returns the live map, so callers that change it change this config.
     */
    public Map<String, PageConfig> getPageStyles() {
        return pageStyles;
    }

    public String getBackgroundText() {
        return backgroundText;
    }

    /**
     * get status bar opacity
     *
     * @return opacity
     */
    public float getStatusBarOpacity() {
        return statusBarOpacity;
    }

    public String getStatusBarStyle() {
        return statusBarStyle;
    }

    public void setSoftInputMode(String softInputMode) {
        this.softInputMode = softInputMode;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    /**
     * set status bar style
     *
     * @param mainColor status bar style
     * @param quickAppMainColor used when mainColor is empty
     */
    public void setStatusBarStyleFallback(final String mainColor, final String quickAppMainColor) {
        // Goes through setStatusBarStyle, so when both values are empty the style becomes "auto".
        if (!TextUtils.isEmpty(mainColor)) {
            setStatusBarStyle(mainColor);
        } else {
            setStatusBarStyle(quickAppMainColor);
        }
    }

    /**
     * set soft keyboard mode
     *
     * @param inputMode soft keyboard mode
     * @param quickAppInputMode used when inputMode is empty
     */
    public void setSoftInputModeFallback(final String inputMode, final String quickAppInputMode) {
        // Writes the field directly. When both values are empty the mode becomes that empty value,
        // not "adjustPan".
        if (!TextUtils.isEmpty(inputMode)) {
            this.softInputMode = inputMode;
        } else {
            this.softInputMode = quickAppInputMode;
        }
    }

    /**
     * set background text
     *
     * @param backgroundText background text
     * @param quickAppBackgroundText used when backgroundText is empty
     */
    public void setBackgroundTextFallback(final String backgroundText, final String quickAppBackgroundText) {
        if (!TextUtils.isEmpty(backgroundText)) {
            setBackgroundText(backgroundText);
        } else {
            setBackgroundText(quickAppBackgroundText);
        }
    }

    /**
     * set background text
     *
     * @param backgroundText background text
     */
    public void setBackgroundText(String backgroundText) {
        this.backgroundText = backgroundText;
    }

    public void setPullRefresh(Boolean pullRefresh) {
        this.pullRefresh = pullRefresh;
    }

    public Boolean getTransparentNav() {
        return transparentNav;
    }

    /**
     * get launch mode
     *
     * @return mode
     */
    public String getLaunchMode() {
        return launchMode;
    }

    /**
     * set status bar style, empty means "auto"
     *
     * @param statusBarStyle status bar style
     */
    public void setStatusBarStyle(final String statusBarStyle) {
        // Maps null and "" to "auto", so getStatusBarStyle never returns an empty value after this
        // call.
        if (TextUtils.isEmpty(statusBarStyle)) {
            this.statusBarStyle = "auto";
        } else {
            this.statusBarStyle = statusBarStyle;
        }
    }

    public void setPageStyles(Map<String, PageConfig> pageStyles) {
        this.pageStyles = pageStyles;
    }

    /**
     * set launch mode
     *
     * @param mode launch mode
     */
    public void setLaunchMode(String mode) {
        this.launchMode = mode;
    }

    /**
     * set status bar opacity
     *
     * @param opacity opacity
     */
    public void setStatusBarOpacity(float opacity) {
        this.statusBarOpacity = opacity;
    }

    public void setFullscreen(Boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    /**
     * set title bar opacity
     *
     * @param opacity opacity
     */
    public void setTitleBarOpacity(float opacity) {
        this.titleBarOpacity = opacity;
    }

    /**
     * set title bar opacity
     *
     * @param opacity opacity
     * @param fallback backup opacity
     */
    public void setTitleBarOpacityFallback(final String opacity, final float fallback) {
        // Non-numeric text logs an error and uses the fallback. No range is checked, so "1.5" is
        // stored as 1.5f.
        if (!TextUtils.isEmpty(opacity)) {
            try {
                setTitleBarOpacity(Float.valueOf(opacity));
            } catch (NumberFormatException e) {
                setTitleBarOpacity(fallback);
                FastAppLog.error("[parse display] parse titleBar opacity error");
            }
        } else {
            setTitleBarOpacity(fallback);
        }
    }

    /**
     * Takes a primitive, so once this is called transparentNav is never null again. The getter
     * returns null until then.
     */
    public void setTransparentNav(boolean transparentNav) {
        this.transparentNav = transparentNav;
    }

    /**
     * set status bar opacity
     *
     * @param opacity opacity
     * @param fallback backup opacity
     */
    public void setStatusBarOpacityFallback(final String opacity, final float fallback) {
        if (!TextUtils.isEmpty(opacity)) {
            try {
                setStatusBarOpacity(Float.valueOf(opacity));
            } catch (NumberFormatException e) {
                setStatusBarOpacity(fallback);
                FastAppLog.error("[parse display] parse statusBar opacity error");
            }
        } else {
            setStatusBarOpacity(fallback);
        }
    }

    /**
     * copy configs, without page styles, background image and root path
     *
     * @return the copy
     */
    public PageConfig copy() {
        // Built with the no-arg constructor, whose nav bar and back button values are then
        // overwritten. pageStyles is a new empty map, and backgroundImage and rootPath are null in
        // the copy.
        PageConfig copied = new PageConfig();
        copied.titleText = this.titleText;
        copied.navBarHidden = this.navBarHidden;
        copied.enableBack = this.enableBack;
        copied.navBarColor = this.navBarColor;
        copied.bgColor = this.bgColor;
        copied.titleColor = this.titleColor;
        copied.pullRefresh = this.pullRefresh;
        copied.transparentNav = this.transparentNav;
        copied.launchMode = this.launchMode;
        copied.softInputMode = this.softInputMode;
        copied.orientation = this.orientation;
        copied.titleBarOpacity = this.titleBarOpacity;
        copied.fullscreen = this.fullscreen;
        copied.statusBarStyle = this.statusBarStyle;
        copied.backgroundText = this.backgroundText;
        copied.statusBarOpacity = this.statusBarOpacity;
        return copied;
    }
}
