/*
 * Holds per-page window settings as a plain bean: orientation, title, path, colours, opacity,
 * status bar height, layout, soft input and theme modes, full-screen, immersive, transparent and
 * swipe-back flags, and a share title, each with a getter and setter. Defaults are enabled true,
 * layout mode "auto" and soft input "adjustPan". Full-screen, immersive, transparent and
 * swipe-back start false, opacity and status bar height start at 0, and other strings start null.
 * Nothing here validates or derives a value.
 */
package com.huawei.fastapp.runtime;

public class WindowConfig {
    /**
     * The two soft input values named here; softInputMode defaults to ADJUST_PAN.
     */
    public static final String ADJUST_PAN = "adjustPan";
    public static final String ADJUST_RESIZE = "adjustResize";
    private String pageOrientation;
    private boolean enabled = true;
    private String pagePath;
    private String pageTitle;
    private String backgroundImage;
    private String fontColor;
    /**
     * A primitive float, so an opacity that is never set reads as 0.
     */
    private float opacity;
    private String navigationBarColor;
    private String layoutMode = "auto";
    /**
     * Stored as given; no unit conversion happens here.
     */
    private float statusBarHeight;
    private boolean fullScreen = false;
    private boolean immersive = false;
    private String softInputMode = ADJUST_PAN;
    /**
     * A boxed Boolean, unlike the other flags, so setSwipeBack(null) stores null and getSwipeBack
     * can then return null.
     */
    private Boolean swipeBack = false;
    private String shareTitle;

    /**
     * The page's theme mode ("auto" follows the system); null when the page sets none.
     */
    private String themeMode;

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setPageOrientation(String pageOrientation) {
        this.pageOrientation = pageOrientation;
    }

    public String getPageOrientation() {
        return pageOrientation;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getPagePath() {
        return pagePath;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    /**
     * Any string is accepted; nothing checks it against ADJUST_PAN or ADJUST_RESIZE.
     */
    public void setSoftInputMode(String softInputMode) {
        this.softInputMode = softInputMode;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getSoftInputMode() {
        return softInputMode;
    }

    public boolean getFullScreen() {
        return fullScreen;
    }

    public boolean getImmersive() {
        return immersive;
    }
    /**
     * Declared among the accessors; like the other primitive flags it starts false.
     */
    private boolean transparent;

    public boolean getTransparent() {
        return transparent;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setStatusBarHeight(float statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public String getNavigationBarColor() {
        return navigationBarColor;
    }

    public float getStatusBarHeight() {
        return statusBarHeight;
    }

    public String getLayoutMode() {
        return layoutMode;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setSwipeBack(Boolean swipeBack) {
        this.swipeBack = swipeBack;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setNavigationBarColor(String navigationBarColor) {
        this.navigationBarColor = navigationBarColor;
    }

    public void setLayoutMode(String layoutMode) {
        this.layoutMode = layoutMode;
    }

    public Boolean getSwipeBack() {
        return swipeBack;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getThemeMode() {
        return themeMode;
    }

    public void setThemeMode(String themeMode) {
        this.themeMode = themeMode;
    }
}
