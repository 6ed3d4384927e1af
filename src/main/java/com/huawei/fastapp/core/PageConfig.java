/*
 * Holds mutable per-page display settings (title bar, status bar, orientation, keyboard mode, dark
 * mode, scale and menu), filled through setters and read back by getters. Setters store values as
 * given, without checks. The constructor and field initializers set the defaults. isEnabled is the
 * only getter that derives its result, combining enabled, displayMode and whether the code runs in
 * the host app.
 */
package com.huawei.fastapp.core;

import com.huawei.fastapp.utils.HostUtil;

/**
 * Cached page configuration.
 *
 */
public class PageConfig {
    /**
     * Constant for softInputMode. Pan mode for software keyboard.
     */
    public static final String SOFT_INPUT_PAN = "adjustPan";

    /**
     * Constant for softInputMode. Resize mode for software keyboard.
     */
    public static final String SOFT_INPUT_RESIZE = "adjustResize";

    /**
     * Constant for default title color.
     */
    public static final String DEFAULT_TITLE_COLOR = "#171717";

    /**
     * Constant for default light title color.
     */
    public static final String LIGHT_TITLE_COLOR = "#ffffff";

    /**
     * Constant for display mode.
     */
    public static final int MODE_NONE = 0;

    /**
     * Constant for status bar mode.
     */
    public static final int STATE_DEFAULT = 1;

    /**
     * Constant for status bar mode.
     */
    public static final int STATE_DISABLED = 0;

    /**
     * Constant for status bar mode.
     */
    public static final int STATE_ENABLED = 1;

    /**
     * Constant for status bar mode.
     */
    public static final int STATE_UNSET = -1;

    private String pageUrl;

    private String pageName;

    private String pageTitle;

    private String pageIcon;

    private String pageBackground;

    private String titleText;

    /**
     * Width and scale stay 0 until they are set.
     */
    private float pageWidth;

    private float pageScale;

    private boolean transparentTitle;

    private boolean hidden = false;

    private boolean immersive = false;

    private boolean fullScreen;

    private String titleBarColor;

    /**
     * Boxed, so the setter may store null; getTranslucent then returns null, and callers that
     * unbox it would throw.
     */
    private Boolean translucent = false;

    private String orientation;

    /**
     * The constructor sets this to 1; only MODE_NONE (0) changes the result of isEnabled.
     */
    private int displayMode;

    private boolean enabled;

    /**
     * Defaults to SOFT_INPUT_PAN; the setter accepts any string.
     */
    private String softInputMode = SOFT_INPUT_PAN;

    private int statusBarStyle;

    /**
     * Three states: null means the page sets nothing, which is distinct from false.
     */
    private Boolean darkMode = null;

    private String textSizeAdjust;

    private String titleBarTextColor;

    private String titleBarBackgroundColor;

    /**
     * 0 until it is set.
     */
    private int enhancedMode;

    private boolean titleBarVisible = true;

    /**
     * Whether the page shows the menu button; shown unless the page turns it off.
     */
    private boolean menu = true;


    public void setTitleBarVisible(boolean titleBarVisible) {
        this.titleBarVisible = titleBarVisible;
    }

    public void setStatusBarStyle(int statusBarStyle) {
        this.statusBarStyle = statusBarStyle;
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Constructor.
     */
    public PageConfig() {
        // These defaults hold for every new instance until a setter overrides them; statusBarStyle
        // 0 matches the field's own default value.
        orientation = "auto";
        enabled = true;
        displayMode = 1;
        statusBarStyle = 0;
    }

    public void setPageIcon(String pageIcon) {
        this.pageIcon = pageIcon;
    }

    public void setPageWidth(float pageWidth) {
        this.pageWidth = pageWidth;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setDarkMode(Boolean darkMode) {
        this.darkMode = darkMode;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * In the host app with displayMode MODE_NONE, setting false does not change what isEnabled
     * returns.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setPageScale(float pageScale) {
        this.pageScale = pageScale;
    }

    public void setPageBackground(String pageBackground) {
        this.pageBackground = pageBackground;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    /**
     * The value is not checked against SOFT_INPUT_PAN or SOFT_INPUT_RESIZE.
     */
    public void setSoftInputMode(String softInputMode) {
        this.softInputMode = softInputMode;
    }

    /**
     * Returns null only after setTranslucent(null).
     */
    public Boolean getTranslucent() {
        return translucent;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public String getTitleBarColor() {
        return titleBarColor;
    }

    public int getStatusBarStyle() {
        return statusBarStyle;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPageIcon() {
        return pageIcon;
    }

    public float getPageWidth() {
        return pageWidth;
    }

    /**
     * "auto" unless setOrientation replaced it, possibly with null.
     */
    public String getOrientation() {
        return orientation;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public float getPageScale() {
        return pageScale;
    }

    public String getPageBackground() {
        return pageBackground;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getSoftInputMode() {
        return softInputMode;
    }

    public boolean isTransparentTitle() {
        return transparentTitle;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean hasMenu() {
        return menu;
    }

    public void setMenu(boolean menu) {
        this.menu = menu;
    }

    /**
     * True by default.
     */
    public boolean isTitleBarVisible() {
        return titleBarVisible;
    }

    public boolean isImmersive() {
        return immersive;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Returns null when no dark mode was set, so callers must handle three states.
     */
    public Boolean isDarkMode() {
        return darkMode;
    }

    public boolean isEnabled() {
        // Outside the host app only the enabled flag counts.
        if (!HostUtil.isHostApp()) {
            return enabled;
        }
        // In the host app, MODE_NONE also counts as enabled: enabled false with displayMode 0
        // gives true, and with displayMode 1 gives false; outside the host app both give false.
        return enabled || (displayMode == MODE_NONE);
    }

    public void setTranslucent(Boolean translucent) {
        this.translucent = translucent;
    }

    /**
     * In the host app, setting this to MODE_NONE or away from it can change the result of
     * isEnabled.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setTransparentTitle(boolean transparentTitle) {
        this.transparentTitle = transparentTitle;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setTitleBarColor(String titleBarColor) {
        this.titleBarColor = titleBarColor;
    }

    /**
     * The manifest's display "textSizeAdjust" ("auto" or "none"); null when the page sets nothing.
     */
    public String getTextSizeAdjust() {
        return textSizeAdjust;
    }

    /**
     * Stored as given; the getter's documented "auto" and "none" values are not enforced here.
     */
    public void setTextSizeAdjust(String textSizeAdjust) {
        this.textSizeAdjust = textSizeAdjust;
    }

    public String getTitleBarTextColor() {
        return titleBarTextColor;
    }

    public void setTitleBarTextColor(String titleBarTextColor) {
        this.titleBarTextColor = titleBarTextColor;
    }

    public String getTitleBarBackgroundColor() {
        return titleBarBackgroundColor;
    }

    public void setTitleBarBackgroundColor(String titleBarBackgroundColor) {
        this.titleBarBackgroundColor = titleBarBackgroundColor;
    }

    /**
     * 0 unless it was set.
     */
    public int getEnhancedMode() {
        return enhancedMode;
    }

    public void setEnhancedMode(int enhancedMode) {
        this.enhancedMode = enhancedMode;
    }
}
